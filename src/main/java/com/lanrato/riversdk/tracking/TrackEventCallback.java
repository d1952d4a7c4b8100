package com.lanrato.riversdk.tracking;

import java.util.Map;

/**
 * The outcome of sending one event to an analytics back end; a failure carries its reason under
 * "msg".
 */
public interface TrackEventCallback {
    void onEventTrackSuccess(Map<String, String> map);

    void onEventTrackFailure(Map<String, String> map);
}
