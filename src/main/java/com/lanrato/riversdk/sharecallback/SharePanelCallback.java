package com.lanrato.riversdk.sharecallback;

import java.util.Map;

/**
 * The share panel's outcome: code 1 shared, else not; the map holds "msg" and "socialType".
 */
public interface SharePanelCallback {
    void finish(int code, Map<String, String> resultDataMap);
}
