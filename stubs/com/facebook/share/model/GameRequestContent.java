/* Stand-in for Facebook's SDK (see com.facebook.FacebookSdk): a game request to friends. */
package com.facebook.share.model;

public class GameRequestContent {
    private final String to;
    private final String title;
    private final String message;

    public enum ActionType {
        SEND
    }

    GameRequestContent(String to, String title, String message) {
        this.to = to;
        this.title = title;
        this.message = message;
    }

    /** The friends' ids, comma-separated, or null. */
    public String getTo() {
        return to;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private String to;
        private String title;
        private String message;

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * This stub drops the action type and object id; the SDK keeps both in the content.
         */
        public Builder setActionType(ActionType actionType) {
            return this;
        }

        public Builder setObjectId(String objectId) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(to, title, message);
        }
    }
}
