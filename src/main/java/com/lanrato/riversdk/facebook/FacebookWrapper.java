/*
 * Wraps Facebook SDK login, Graph API profile and friend queries, share and game-request dialogs,
 * and purchase logging behind ResultCallback, packing results into Bundles keyed by the KEY_
 * constants. Login and every dialog register on one static CallbackManager, so the host Activity
 * must pass its onActivityResult to this class or none of their callbacks fire. Login runs from
 * login through loginWithUserInfo or ensurePermissions, calls startLogin only when there is no
 * valid token or a permission is missing, and may then call fetchUserProfile to add name, picture
 * and token details. Friend lists come from requestFriendsList, which sends an asynchronous Graph
 * request and turns the reply into a Bundle array with parseFriends. init should run first so the
 * SDK is initialized; otherwise getCallbackManager creates the shared manager on first use.
 */
package com.lanrato.riversdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.lanrato.riversdk.common.log.LogHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper {
    /**
     * Keys used in the Bundles handed to ResultCallback.onSuccess; INVITE_TOKEN and FBID are
     * alternatives for a friend's id, chosen by FriendType in parseFriends.
     */
    public static final String KEY_INVITE_TOKEN = "inviteToken";
    public static final String KEY_POST_ID = "postId";
    public static final String KEY_REQUEST = "request";
    public static final String KEY_FRIENDS_ID = "friendsId";
    public static final String KEY_FBID = "fbid";
    public static final String KEY_NAME = "name";
    public static final String KEY_PICTURE = "picture";
    public static final String KEY_BUSINESS_TOKEN = "businessToken";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_PERMISSIONS = "permissions";
    public static final String KEY_EXPIRATION = "expiration";
    public static final String KEY_MSG = "msg";

    private static final String TAG = "FacebookWrapper";

    /**
     * Receives the outcome of each asynchronous operation; in this class onFailed gets code 0 for
     * SDK or Graph errors and -2 when the needed dialog cannot be shown.
     */
    public interface ResultCallback<T> {
        public void onSuccess(T result);

        public void onCancel();

        public void onFailed(int code, String errorMsg);
    }

    /**
     * Static, so every instance shares one manager; login and all dialogs register on it, and
     * onActivityResult routes results through it.
     */
    private static CallbackManager callbackManager;

    private static class Constants {
        public static final int VALUE_ONE = 1;
        public static final int VALUE_TWO = 2;
    }

    /**
     * 初始化facebook实例
     *
     * @param context
     */
    public void init(Context context) {
        // Initializes the SDK only once per process, but a new CallbackManager is always created
        // below.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        // Replaces any earlier shared manager, so callbacks registered on the old one no longer
        // receive results through onActivityResult.
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * facebook OnActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host Activity's onActivityResult; the login and dialog callbacks
        // registered through getCallbackManager are triggered only from here.
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    public void setLoginBehavior(int loginBehavior) {
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
    }

    /**
     * Picks the permission set and the flow from the flags; isNeedUserInfo is passed on as
     * loginWithUserInfo's isGetUserInfo argument, so it decides whether a failed profile fetch
     * still counts as success.
     */
    public void login(Activity activity, boolean isGetUserInfo, int loginBehavior,
                      boolean isNeedFriend, final boolean isNeedUserInfo, final boolean isFbAppTypeGaming,
                      final ResultCallback<Bundle> callback) {
        final List<String> permissionNeeds = new ArrayList<String>();
        // Example: isGetUserInfo true, isNeedUserInfo false, gaming false asks for public_profile
        // and user_friends, then fetchUserProfile runs and a profile failure is reported as
        // onFailed.
        if (isGetUserInfo || isNeedUserInfo) {
            permissionNeeds.add("public_profile");
            permissionNeeds.add("user_friends");
            if (isFbAppTypeGaming) {
                permissionNeeds.add("gaming_user_picture");
            }
            loginWithUserInfo(activity, permissionNeeds, isNeedUserInfo, callback);
        } else {
            // Without user-info flags only a token is wanted, so the result Bundle holds just
            // accessToken and userId.
            permissionNeeds.add("public_profile");
            if (isNeedFriend) {
                LogHelper.i(TAG, "facebookLogin request user_friends permission");
                permissionNeeds.add("user_friends");
            }
            ensurePermissions(activity, permissionNeeds, callback);
        }
    }

    public void getInvitableFriends(ResultCallback<Bundle[]> callback) {
        LogHelper.i(TAG, "facebookGetInvitableFriendsInfo");
        String path = "me/invitable_friends";
        // INVITED makes parseFriends store each id under KEY_INVITE_TOKEN instead of KEY_FBID.
        requestFriendsList(path, FriendType.INVITED, callback);
    }

    public void sendGameRequest(Activity activity, String msg, String title, String objectId, String[] friendsId, ResultCallback<Bundle> callback) {
        showGameRequestDialog(activity, title, msg, objectId, friendsId, FriendType.INGAME, callback);
    }

    /**
     * facebookInviteFriends
     *
     * @param activity
     * @param msg
     * @param title
     * @param friendsId
     * @param callback
     */
    public void inviteFriends(Activity activity, String msg, String title, String[] friendsId, ResultCallback<Bundle> callback) {
        // The empty objectId is never used, since only INGAME requests set an object id in
        // showGameRequestDialog.
        showGameRequestDialog(activity, title, msg, "", friendsId, FriendType.INVITED, callback);
    }

    /**
     * facebookGetInGameFriends
     *
     * @param callback
     */
    public void getInGameFriends(ResultCallback<Bundle[]> callback) {
        LogHelper.i(TAG, "facebookGetInGameFriendsInfo");
        String path = "me/friends";
        requestFriendsList(path, FriendType.INGAME, callback);
    }

    /**
     * messengerShare
     *
     * @param activity
     * @param shareLink
     * @param callback
     */
    public void shareViaMessenger(Activity activity, String shareLink, final ResultCallback<String> callback) {
        // The callback is registered before show so a result coming back through onActivityResult
        // finds it.
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                LogHelper.i(TAG, "messengerShare onCancel");
                callback.onCancel();
            }

            @Override
            public void onError(com.facebook.FacebookException error) {
                LogHelper.e(TAG, "messengerShare onError error:" + error);
                if (error != null) {
                    // An SDK error is reported as code 0 with the exception text; a null error
                    // produces no callback at all.
                    callback.onFailed(0, error.toString());
                }
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                LogHelper.i(TAG, "messengerShare onSuccess");
                callback.onSuccess(result.getPostId());
            }
        });
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareLink))
                .build();
        // When Messenger cannot show link content the caller gets onFailed with code -2 and the
        // dialog is never shown.
        if (MessageDialog.canShow(ShareLinkContent.class)) {
            messageDialog.show(content);
        } else {
            LogHelper.e(TAG, "MessageDialog can not show content! or not install Messager");
            callback.onFailed(-2, "please install Messager app!");
        }
    }

    public void shareLink(Activity activity, String shareLink, final ResultCallback<String> callback) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                LogHelper.i(TAG, "facebookShare onCancel");
                callback.onCancel();
            }

            @Override
            public void onError(com.facebook.FacebookException error) {
                LogHelper.e(TAG, "facebookShare onError error:" + error);
                if (error != null) {
                    callback.onFailed(0, error.toString());
                }
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                LogHelper.i(TAG, "facebookShare onSuccess");
                callback.onSuccess(result.getPostId());
            }
        });
        // As in the photo variant, code -2 signals that the dialog cannot show link content.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareLink))
                    .build();
            shareDialog.show(content);
        } else {
            callback.onFailed(-2, "please install Facebook app!");
        }
    }

    /**
     * logout
     */
    public void logout() {
        // Does nothing without a current token; otherwise revokes the app's permissions with a
        // DELETE on /me/permissions/.
        if (AccessToken.getCurrentAccessToken() != null) {
            new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/permissions/",
                    null,
                    HttpMethod.DELETE,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            // Runs whether or not the DELETE succeeded, so the local session is
                            // always cleared once a token existed.
                            AccessToken.setCurrentAccessToken(null);
                            LoginManager.getInstance().logOut();
                        }
                    }).executeAndWait();
        }
    }

    public void sharePhoto(Activity activity, Uri imageUrl, final ResultCallback<Bundle> callback) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                LogHelper.i(TAG, "facebookSharePhoto onCancel");
                callback.onCancel();
            }

            @Override
            public void onError(com.facebook.FacebookException error) {
                LogHelper.e(TAG, "facebookSharePhoto onError error:" + error.getMessage());
                // Uses getMessage for the failure text, where the other share paths use toString.
                callback.onFailed(0, error.getMessage());
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                LogHelper.i(TAG, "facebookSharePhoto onSuccess");
                Bundle bundle = new Bundle();
                // The success Bundle holds only the post id under KEY_POST_ID.
                bundle.putString(KEY_POST_ID, result.getPostId());
                callback.onSuccess(bundle);
            }
        });

        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setImageUrl(imageUrl)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content);
        } else {
            // Code -2 signals that the share dialog cannot show photo content.
            callback.onFailed(-2, "please install Facebook app!");
        }
    }

    /**
     * Fetches the signed-in user's name and large picture for the current token and merges them
     * with token details; requires a current token, which the login flow provides before calling
     * this.
     */
    private void fetchUserProfile(final ResultCallback<Bundle> callback) {
        Bundle param = new Bundle();
        // picture.type(large) makes the Graph API return picture as a nested object whose data.url
        // is the image link.
        param.putString("fields", "name,picture.type(large)");
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me",
                param, HttpMethod.GET, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {// 处理返回结果
                boolean result = false;
                String resultStr = "error";
                Bundle bundle = new Bundle();
                try {

                    // Any exception in this block, including a missing connection or missing JSON
                    // field, is caught below and turned into onFailed with its text.
                    if (response.getConnection().getResponseCode() == 200) {
                        String fbid = response.getJSONObject().getString("id");
                        String name = response.getJSONObject().getString("name");
                        // getString gives the nested picture object as JSON text, which is parsed
                        // again to read data.url.
                        String picture = response.getJSONObject().getString("picture");
                        String url = new JSONObject(picture).optJSONObject("data").optString("url");
                        bundle.putString(KEY_FBID, fbid);
                        bundle.putString(KEY_NAME, name);
                        bundle.putString(KEY_PICTURE, url);

                        // The business token entry always holds the fixed text "businessToken",
                        // not a value from the response.
                        bundle.putString(KEY_BUSINESS_TOKEN, "businessToken");
                        bundle.putString(KEY_ACCESS_TOKEN, AccessToken.getCurrentAccessToken().getToken());
                        bundle.putString(KEY_USER_ID, AccessToken.getCurrentAccessToken().getUserId());
                        // Permissions and expiry are sent as the toString forms of the token's Set
                        // and Date.
                        bundle.putString(KEY_PERMISSIONS, AccessToken.getCurrentAccessToken().getPermissions().toString());
                        bundle.putString(KEY_EXPIRATION, AccessToken.getCurrentAccessToken().getExpires().toString());
                        result = true;
                    } else {
                        // A non-200 reply without a Graph error still fails, with the default text
                        // "error".
                        if (response.getError() != null) {
                            resultStr = response.getError().toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultStr = e.toString();
                }
                if (result) {
                    callback.onSuccess(bundle);
                } else {
                    callback.onFailed(0, resultStr);
                }
            }
        }).executeAsync();
    }

    public void logPurchaseEvent(Context context) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        String productCurrency = "USD";
        // Records a fixed purchase of 0.99 in USD with no extra parameters, whatever the caller
        // bought.
        logger.logPurchase(new BigDecimal("0.99"), Currency.getInstance(productCurrency), new Bundle());
    }

    /**
     * Shows one game-request dialog for either inviting friends (INVITED) or sending an in-game
     * request tied to objectId (INGAME); results come back through the shared CallbackManager.
     */
    private void showGameRequestDialog(final Activity activity, String title, String message,
                                       String objectId, String[] friendsId, final FriendType type,
                                       final ResultCallback<Bundle> callback) {
        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        requestDialog.registerCallback(getCallbackManager(), new FacebookCallback<GameRequestDialog.Result>() {
            // Created once per dialog, so each request's success gets its own Bundle.
            Bundle bundle = new Bundle();

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "showRequestDialog onCancel type=" + type.toString());
                callback.onCancel();
            }

            @Override
            public void onError(com.facebook.FacebookException error) {
                LogHelper.e(TAG, "showRequestDialog onError type=" + type.toString() + " error:" + error.getMessage());
                callback.onFailed(0, error.toString());
            }

            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                LogHelper.i(TAG, "showRequestDialog onSuccess type=" + type.toString());
                bundle.putString(KEY_REQUEST, result.getRequestId());
                // Returns the request id and the list of recipient ids the user actually sent to.
                bundle.putStringArrayList(KEY_FRIENDS_ID, (ArrayList<String>) result.getRequestRecipients());
                callback.onSuccess(bundle);
            }
        });

        GameRequestContent.Builder requestBuilder = new GameRequestContent.Builder();
        StringBuilder sb = new StringBuilder();
        // Joins the ids with commas and drops the trailing one: ["a","b"] builds "a,b," and
        // substring keeps "a,b". With null or empty ids no recipients are preset.
        if (friendsId != null && friendsId.length > 0) {
            for (String s : friendsId) {
                sb.append(s).append(",");
            }
            requestBuilder.setTo(sb.substring(0, sb.length() - 1));
        }
        requestBuilder.setTitle(title).setMessage(message);
        // Only INGAME requests get the SEND action type and an object id; invitations carry just
        // title and message.
        if (FriendType.INGAME == type) {
            requestBuilder.setActionType(GameRequestContent.ActionType.SEND).setObjectId(objectId);
        }
        GameRequestContent requestContent = requestBuilder.build();
        requestDialog.show(requestContent);
    }

    /**
     * Requests up to 200 friends in a single page; no further pages are requested, so only the
     * first page is ever parsed.
     */
    private void requestFriendsList(String path, final FriendType type, final ResultCallback<Bundle[]> callback) {
        LogHelper.i(TAG, "getFriendsInfo type:" + type.toString());
        Bundle params = new Bundle();
        params.putString("fields", "id,name,picture.type(large)");
        params.putInt("limit", 200);
        new GraphRequest(AccessToken.getCurrentAccessToken(), path,
                params, HttpMethod.GET, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {// 处理返回结果
                JSONObject graphObject = response.getJSONObject();
                // A JSON body counts as success even if parseFriends then returns null or a partly
                // filled array.
                if (graphObject != null) {
                    LogHelper.e(TAG, "doGraphRequestForGetFriends graphObject.toString:" + graphObject.toString());
                    callback.onSuccess(parseFriends(graphObject, type));
                } else {
                    String resultStr = "error";
                    if (response.getError() != null) {
                        resultStr = response.getError().toString();
                    }
                    LogHelper.e(TAG, "doGraphRequestForGetFriends onCompleted error:" + resultStr);
                    callback.onFailed(0, resultStr);
                }
            }
        }).executeAsync();
    }

    /**
     * Converts the Graph "data" array into one Bundle per friend with id, name and picture URL;
     * returns null when graphObject is null or has no "data" array.
     */
    private Bundle[] parseFriends(JSONObject graphObject, FriendType type) {
        Bundle[] fb_friends = null;
        if (graphObject != null) {
            JSONArray j_friends;
            try {
                j_friends = graphObject.getJSONArray("data");
                JSONObject j_friend;
                // The array is sized before the loop, so a JSONException midway leaves later slots
                // null: with 3 entries and a bad entry at index 1, slot 0 is filled and slots 1
                // and 2 stay null.
                fb_friends = new Bundle[j_friends.length()];
                for (int index = 0; index < j_friends.length(); index++) {
                    j_friend = j_friends.getJSONObject(index);
                    Bundle fb_friend = new Bundle();
                    // INVITED puts the id under KEY_INVITE_TOKEN, INGAME under KEY_FBID; name and
                    // picture keys are the same for both.
                    if (FriendType.INVITED == type) {
                        fb_friend.putString(KEY_INVITE_TOKEN, j_friend.optString("id"));
                    } else {
                        fb_friend.putString(KEY_FBID, j_friend.optString("id"));
                    }
                    fb_friend.putString(KEY_NAME, j_friend.optString("name"));
                    JSONObject j_picture = j_friend.optJSONObject("picture");
                    fb_friend.putString(KEY_PICTURE, j_picture.optJSONObject("data").optString("url"));
                    fb_friends[index] = fb_friend;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fb_friends;
    }

    /**
     * Chooses how request dialogs are configured and which key holds friend ids.
     */
    enum FriendType {
        INVITED, INGAME;
    }

    /**
     * Lazily creates the shared manager when init has not run; it keeps whichever manager exists
     * so all registrations go to the one onActivityResult uses.
     */
    private CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    /**
     * Gets a token with the given permissions, then adds profile data. When isGetUserInfo is true,
     * a failed profile fetch falls back to the token-only Bundle; when false, that failure reaches
     * the caller.
     */
    private void loginWithUserInfo(final Activity activity, final List<String> permissionNeeds, final boolean isGetUserInfo, final ResultCallback<Bundle> callback) {
        ensurePermissions(activity, permissionNeeds, new ResultCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                if (isGetUserInfo) {
                    finishWithBundle(callback, result);
                } else {
                    fetchUserProfile(callback);
                }
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                callback.onFailed(code, errorMsg);
            }
        });
    }

    /**
     * Tries to replace the token Bundle with the full profile Bundle; if the fetch fails or is
     * cancelled, the caller still gets onSuccess with the original token Bundle.
     */
    private void finishWithBundle(final ResultCallback<Bundle> callback, final Bundle bundle) {
        fetchUserProfile(new ResultCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                callback.onSuccess(bundle);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                callback.onSuccess(bundle);
            }
        });
    }

    /**
     * Succeeds at once with the current token when it is valid and holds every requested
     * permission; otherwise starts a login asking for what is needed.
     */
    private void ensurePermissions(Activity activity, List<String> permissions, ResultCallback<Bundle> callback) {
        AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
        if (fbAccessToken == null || fbAccessToken.isExpired()) {
            // With no token or an expired one, the full list is requested, still including
            // public_profile.
            startLogin(activity, permissions, callback);
        } else {
            // getMissingPermissions also removes public_profile from the caller's list; it is only
            // reached when a token exists, which that method depends on.
            List<String> missingPermissions = getMissingPermissions(permissions);
            if (missingPermissions != null && missingPermissions.size() > 0) {
                // Only the missing permissions are requested. Example: asking for public_profile
                // and user_friends while only public_profile is granted logs in for user_friends
                // alone.
                startLogin(activity, missingPermissions, callback);
            } else {
                String accessToken = fbAccessToken.getToken();
                Bundle bundle = new Bundle();
                bundle.putString(KEY_ACCESS_TOKEN, accessToken);
                bundle.putString(KEY_USER_ID, fbAccessToken.getUserId());
                callback.onSuccess(bundle);
            }
        }
    }

    /**
     * Returns the requested permissions not yet granted to the current token, without
     * public_profile; returns an empty list when the token reports no granted permissions, so
     * ensurePermissions then treats nothing as missing.
     */
    private List<String> getMissingPermissions(List<String> permissions) {
        removePublicProfile(permissions);
        List<String> needPermissions = new ArrayList<String>();
        Set<String> grantedPermissions = AccessToken.getCurrentAccessToken().getPermissions();
        if (permissions != null && grantedPermissions != null && grantedPermissions.size() != 0) {
            for (String permission : permissions) {
                if (!grantedPermissions.contains(permission)) {
                    needPermissions.add(permission);
                }
            }
            return needPermissions;
        }
        return needPermissions;
    }

    private void removePublicProfile(List<String> permissions) {
        if (permissions != null && permissions.size() != 0) {
            // Changes the caller's list in place.
            permissions.remove("public_profile");
        }
    }

    /**
     * Registers a login callback on the LoginManager singleton with the shared manager, then
     * starts a read-permission login; the result reaches the callback only after onActivityResult
     * forwards it.
     */
    private void startLogin(Activity activity, List<String> permissions, final ResultCallback<Bundle> callback) {
        LoginManager.getInstance().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                LogHelper.i(TAG, "requestAccessToken onSuccess");
                // The success Bundle holds the new token and its user id, the same keys
                // ensurePermissions uses when no login is needed.
                String accessToken = result.getAccessToken().getToken();
                Bundle bundle = new Bundle();
                bundle.putString(KEY_ACCESS_TOKEN, accessToken);
                bundle.putString(KEY_USER_ID, result.getAccessToken().getUserId());
                callback.onSuccess(bundle);
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "requestAccessToken onCancel");
                callback.onCancel();
            }

            @Override
            public void onError(com.facebook.FacebookException exception) {
                String errorMessage = exception.getMessage();
                LogHelper.e(TAG, "requestAccessToken onError message:" + errorMessage);
                // An authorization error with a current token clears the session through logOut
                // before the failure is reported with code 0.
                if (exception instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
                LogHelper.e(TAG, "requestAccessToken FacebookException:" + exception);
                callback.onFailed(0, exception.toString());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

}
