/*
 * Holds the four parts of a custom dialog, any of which may be left null. CustomDialog keeps the
 * layout's text when the title or content is null, and it hides a button whose params are null.
 * Setters return this, so a dialog can be described in one chained expression.
 */
package com.lanrato.riversdk.core.customdialog.model;

/**
 * What a custom dialog shows.
 */
public class DialogParams {
    private TitleParams titleParams;
    private ContentParams contentParams;
    private BtnParams confirmBtnParams;
    private BtnParams cancelBtnParams;

    public DialogParams setTitleParams(TitleParams titleParams) {
        this.titleParams = titleParams;
        return this;
    }

    public DialogParams setContentParams(ContentParams contentParams) {
        this.contentParams = contentParams;
        return this;
    }

    public DialogParams setConfirmBtnParams(BtnParams confirmBtnParams) {
        this.confirmBtnParams = confirmBtnParams;
        return this;
    }

    public DialogParams setCancelBtnParams(BtnParams cancelBtnParams) {
        this.cancelBtnParams = cancelBtnParams;
        return this;
    }

    public TitleParams getTitleParams() {
        return titleParams;
    }

    public ContentParams getContentParams() {
        return contentParams;
    }

    public BtnParams getConfirmBtnParams() {
        return confirmBtnParams;
    }

    public BtnParams getCancelBtnParams() {
        return cancelBtnParams;
    }
}
