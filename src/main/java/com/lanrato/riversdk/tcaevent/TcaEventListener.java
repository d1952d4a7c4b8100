package com.lanrato.riversdk.tcaevent;

import com.lanrato.riversdk.core.tca.model.Trigger;

/**
 * Hears when an event's trigger starts its check and when its action ends (or does not run).
 */
public interface TcaEventListener {
    void onTriggerStart(Trigger trigger);

    void onTriggerStop(Trigger trigger);
}
