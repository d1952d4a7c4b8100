package com.lanrato.riversdk.core.review.view;

/**
 * What the review dialog asks.
 */
public class DialogParams {
    public String title;
    public String content;
    public String confirmText;
    /** Runs when the player confirms. */
    public Runnable onConfirm;
    /** The second button (the feedback), shown when it has a text. */
    public String cancelText;
    public Runnable onCancel;
}
