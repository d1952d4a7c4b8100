package com.lanrato.riversdk.callback;

import com.lanrato.riversdk.ability.BaseAction;
import com.lanrato.riversdk.core.tca.model.Trigger;

/**
 * The end of an action: 1 done, 0 no valid activity to run in.
 */
public interface ActionCallback {
    void onFinished(int code, String msg, BaseAction action, Trigger trigger);
}
