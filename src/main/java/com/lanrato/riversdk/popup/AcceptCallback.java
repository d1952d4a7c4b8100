package com.lanrato.riversdk.popup;

/**
 * The end result of a privacy popup: every step accepted, or one refused.
 */
public interface AcceptCallback {
    void onAccepted();

    void onRefused();
}
