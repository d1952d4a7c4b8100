package com.lanrato.riversdk.core.eventbus.model;

/** The thread a bus subscriber hears an event on: the dispatcher's, or a background one. */
public enum ThreadMode {
    POSTING, BACKGROUND
}
