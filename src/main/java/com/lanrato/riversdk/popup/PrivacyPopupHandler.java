package com.lanrato.riversdk.popup;

import android.app.Activity;

/**
 * One link of the privacy popup chain. handleRequest returns 2 while its dialog is showing; the
 * dialog later resumes the chain with dispatchNext: 0 goes on to the next link (or ends accepted),
 * 1 ends refused.
 */
public abstract class PrivacyPopupHandler {
    protected Activity activity;
    protected PrivacyPopupRequest request;
    private final PrivacyPopupHandler nextHandler;

    public PrivacyPopupHandler(Activity activity, PrivacyPopupHandler nextHandler) {
        this.activity = activity;
        this.nextHandler = nextHandler;
    }

    public int process(PrivacyPopupRequest request) {
        this.request = request;
        return handleRequest(request);
    }

    /** What this link does; by default it passes the request on. */
    protected int handleRequest(PrivacyPopupRequest request) {
        return passOn(request);
    }

    /** Passes the request on, or ends the chain accepted when this is the last link. */
    private int passOn(PrivacyPopupRequest request) {
        if (nextHandler != null) {
            return nextHandler.process(request);
        }
        AcceptCallback callback = request.getInfo().getCallback();
        if (callback != null) {
            callback.onAccepted();
        }
        return 0;
    }

    public void dispatchNext(PrivacyPopupRequest request, int result) {
        if (result == 0) {
            passOn(request);
            return;
        }
        AcceptCallback callback = request.getInfo().getCallback();
        if (callback != null) {
            callback.onRefused();
        }
    }
}
