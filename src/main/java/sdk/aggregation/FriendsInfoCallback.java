/*
 * Collects the player's Facebook profile and friend list from the SDK and sends them to the helper
 * as one JSON document. On status 1 it fills an FBInfoBean with access token, id, name and
 * picture. It then parses the friendsInfo string into a list of FBFriendBean through the
 * FriendBeanListType token and serialises the bean with Gson. Any other status sends code 1 with a
 * localized failure string.
 */
package sdk.aggregation;

import app.launcher.Launcher;
import app.util.GsonUtil;
import app.util.LogUtil;

import com.lansaren.polymerizationsdk.R;
import com.lansaren.polymerizationsdk.bean.FBFriendBean;
import com.lansaren.polymerizationsdk.bean.FBInfoBean;
import com.lanrato.riversdk.core.callback.SDKCallback;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public final class FriendsInfoCallback extends SDKCallback {
    public final AggregationContext session;
    public FriendsInfoCallback(AggregationContext session) {
        this.session = session;
    }
    @Override
    public final void onResult(int statusCode, Map<String, String> params) {
        String friendsInfo = params.get("friendsInfo");
        String myFbId = params.get("fbid");
        String accessToken = params.get("accessToken");
        String myFbName = params.get("fb_name");
        String myFbPicture = params.get("picture");
        LogUtil.log("AggregationSDKApi", "sqSDKGetFBFriendInfo onResult  msg = " + params.get("msg") + " friendsInfo = " + friendsInfo + "myFbId = " + myFbId+ " myFbName = "+myFbName+" myFbPicture = "+myFbPicture);
        if (statusCode == 1) {
            FBInfoBean fbInfoBean = new FBInfoBean();
            fbInfoBean.setFb_accessToken(accessToken);
            fbInfoBean.setFb_id(myFbId);
            fbInfoBean.setFb_name(myFbName);
            fbInfoBean.setFb_picture(myFbPicture);
            Type type = new FriendBeanListType().getType();
            List<FBFriendBean> targetList;
            // Any parse failure, or an absent friendsInfo, leaves the friend list null instead of
            // aborting, so the profile still reaches the helper.
            try {
                targetList = GsonUtil.gson.fromJson(friendsInfo, type);
            } catch (Exception e) {
                targetList = null;
            }
            fbInfoBean.setFriendsInfo(targetList);
            // The access token is left out of the log
            LogUtil.log("AggregationSDKApi", "FB 回调数据: fb_id = " + myFbId + " fb_name = " + myFbName);
            // The serialised bean still carries the access token to the helper.
            session.helper.onFBInfoData(0, GsonUtil.gson.toJson(fbInfoBean));
        } else {
            // The failure text is read from Launcher.instance.activity, not from the session's
            // activity.
            session.helper.onFBInfoData(1, Launcher.instance.activity.getString(R.string.eyu_get_fb_info_fail));
        }
    }
}
