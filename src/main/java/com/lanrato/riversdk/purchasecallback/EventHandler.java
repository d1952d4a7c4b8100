/*
 * Links purchase handlers into a chain, where each holds the next and a shared context. handle
 * routes an event by its type: it delivers to the callback, passes to the next handler, or lets
 * resolveResult decide. Subclasses customize resolveResult and forward. The last handler delivers
 * the callback itself, so a forwarded event is answered even if no handler claims it.
 */
package com.lanrato.riversdk.purchasecallback;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * Responsibility Chain Event Processing Model
 */
public abstract class EventHandler {
    /**
     * Return values of resolveResult: FORWARD passes the event on, and HANDLE delivers it here.
     */
    protected static final int RESULT_FORWARD = 0;
    protected static final int RESULT_HANDLE = 1;
    private final EventHandler next;
    protected Context context;

    public EventHandler(Context context, EventHandler next) {
        this.context = context;
        this.next = next;
    }

    /**
     * Final, so subclasses change behavior only through resolveResult, forward and handleResult.
     */
    public final void handle(PurchaseEvent event) {
        int eventType = event.type;
        if (eventType == PurchaseEvent.EVENT_TYPE_RESULT) {
            deliverCallback(event);
        } else if (eventType == PurchaseEvent.EVENT_TYPE_FORWARD) {
            forward(event);
        } else {
            int result = resolveResult(event);
            handleResult(event, result);
        }
    }

    /**
     * Returns silently when the event, params or callback is missing. The listed keys are stripped
     * from the result map before onResult receives it.
     */
    private void deliverCallback(PurchaseEvent event) {
        if (event == null || event.getParams() == null || event.getParams().getCallback() == null) {
            return;
        }
        PurchaseEvent.CallbackParams params = event.getParams();
        if (params.getParams() != null) {
            params.getParams().remove("channelSource"); // Remove channel source information
            params.getParams().remove("activityId"); // Remove activity ID
            params.getParams().remove("tcaActionId");
            params.getParams().remove("deepLinkId"); // Remove deep link ID
        }
        params.getCallback().onResult(params.getStatusCode(), params.getParams());
    }

    protected void forward(PurchaseEvent event) { // The default forwarded, preset logic can be overwritten
        passToNext(event);
    }
    /**
     * With no next handler the callback is delivered here, ending the chain.
     */
    protected void passToNext(PurchaseEvent event) {
        if (next != null) {
            next.handle(event);
        } else {
            deliverCallback(event);
        }
    }
    protected int resolveResult(PurchaseEvent event) { // Can override this method to implement specific business logic
        return RESULT_FORWARD;
    }

    /**
     * An unknown result is only logged, so the event is neither forwarded nor delivered.
     */
    protected void handleResult(PurchaseEvent event, int result) {
        if (result == RESULT_FORWARD) {
            forward(event);
        } else if (result == RESULT_HANDLE) {
            deliverCallback(event);
        } else {
            LogHelper.e("Invalid result: " + result);
        }
    }
}
