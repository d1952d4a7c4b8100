package com.lanrato.riversdk.popup;

/**
 * The JS object of a popup page (marker: its page methods are those of GlobalJSMethod).
 */
public interface PopupJSHandler {
}
