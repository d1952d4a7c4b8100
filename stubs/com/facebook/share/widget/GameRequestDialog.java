/* Stand-in for Facebook's SDK (see com.facebook.FacebookSdk): the game-request screen, sent to the content's friends. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRequestDialog extends FacebookDialog<GameRequestContent, GameRequestDialog.Result> {
    /**
     * This stub does not keep the activity; the SDK opens its screen from it.
     */
    public GameRequestDialog(Activity activity) {
    }

    @Override
    protected Result result(GameRequestContent content, String id) {
        return new Result(id, content.getTo() == null ? new ArrayList<String>()
                : new ArrayList<>(Arrays.asList(content.getTo().split(","))));
    }

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
