package com.lanrato.riversdk.core.customdialog.model;

/**
 * One button of a custom dialog: its text and the link it opens, in the SDK's web view
 * ("openWebview") or in the browser (any other action).
 */
public class BtnParams {
    private String text;
    private String link;
    private String action;

    public BtnParams setText(String text) {
        this.text = text;
        return this;
    }

    public BtnParams setLink(String link) {
        this.link = link;
        return this;
    }

    public BtnParams setAction(String action) {
        this.action = action;
        return this;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    public String getAction() {
        return action;
    }
}
