/*
 * Adapts ActionManagerBase to older names: each concrete method here forwards to its base-class
 * counterpart, and subclasses supply a name and a TcaCore per trigger, which serves as the check
 * request.
 */
package com.lanrato.riversdk.tcabase;

import android.content.Context;

import com.lanrato.riversdk.ability.BaseAction;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.manager.ActionManagerBase;
import com.lanrato.riversdk.request.CheckRequest;
import com.lanrato.riversdk.role.RoleData;
import com.lanrato.riversdk.tcacore.TcaCore;

import java.util.Map;

/**
 * The first version of the TCA manager: the same engine under its first names, with a check
 * core chosen per trigger.
 */
public abstract class BaseTcaManager extends ActionManagerBase {

    protected BaseTcaManager() {
    }

    public abstract String getName();

    protected abstract TcaCore createCore(Trigger trigger);

    @Override
    public String getManagerName() {
        return getName();
    }

    @Override
    public CheckRequest getCheckRequest() {
        // Asks for a core with no trigger, so createCore implementations must accept null.
        return createCore(null);
    }

    @Override
    protected CheckRequest checkRequestFor(Trigger trigger) {
        // Per-trigger check: each trigger may get a different core from createCore.
        return createCore(trigger);
    }

    protected void register(String key, BaseAction action) {
        registerAction(key, action);
    }

    /**
     * Forwards unchanged to requestStage, so subclasses can keep calling the older name.
     */
    protected void doRequest(Context context, int stage, RoleData data, String url, Map<String, String> params) {
        requestStage(context, stage, data, url, params);
    }

    protected Map<String, String> buildParams(int stage, RoleData data, Map<String, String> ext) {
        return buildRequestParams(stage, data, ext);
    }
}
