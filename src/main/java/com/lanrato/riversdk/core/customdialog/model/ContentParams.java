package com.lanrato.riversdk.core.customdialog.model;

/**
 * The content text of a custom dialog.
 */
public class ContentParams {
    private String text;

    public ContentParams setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }
}
