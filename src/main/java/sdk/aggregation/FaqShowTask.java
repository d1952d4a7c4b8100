/*
 * Opens the SDK's FAQ view on the session's activity, with a callback that only logs when it shows
 * and closes.
 */
package sdk.aggregation;

public final class FaqShowTask implements Runnable {
    public final AggregationContext session;
    public FaqShowTask(AggregationContext session) {
        this.session = session;
    }
    @Override
    public final void run() {
        session.sdk.sqSDKPresentFAQView(session.activity, new FaqViewCallback());
    }
}
