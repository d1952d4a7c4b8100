/*
 * Reports the player's entry into a server. It parses the JSON kept from construction into an
 * AggregationBean, copies seven role fields into a Bundle under fixed keys, and passes that Bundle
 * to sqSDKReportServerCode on the session's activity.
 */
package sdk.aggregation;

import android.os.Bundle;
import android.util.Log;

import app.util.GsonUtil;

import com.lansaren.polymerizationsdk.bean.AggregationBean;

public final class ReportServerTask implements Runnable {
    public final AggregationContext session;
    public final String json;
    public ReportServerTask(AggregationContext session, String json) {
        this.session = session;
        this.json = json;
    }
    @Override
    public final void run() {
        // The JSON is parsed only when run executes, not when the task is built.
        AggregationBean bean = GsonUtil.parseJson(json, AggregationBean.class);
        // Every value is stored as a String, so levels and diamonds pass through exactly as the
        // bean holds them.
        Bundle bundle = new Bundle();
        bundle.putString("serverCode", bean.getServerCode());
        bundle.putString("roleId", bean.getRoleId());
        bundle.putString("roleName", bean.getRoleName());
        bundle.putString("roleLevel", bean.getRoleLevel());
        bundle.putString("vipLevel", bean.getVipLevel());
        bundle.putString("diamonds", bean.getDiamonds());
        bundle.putString("castleLevel", bean.getCastleLevel());
        Log.d("AggregationSDKApi", "上报入服 ====="+bundle.toString());
        session.sdk.sqSDKReportServerCode(session.activity, bundle);
    }
}
