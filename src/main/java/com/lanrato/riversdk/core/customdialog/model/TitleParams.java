package com.lanrato.riversdk.core.customdialog.model;

/**
 * The title text of a custom dialog.
 */
public class TitleParams {
    private String text;

    public TitleParams setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }
}
