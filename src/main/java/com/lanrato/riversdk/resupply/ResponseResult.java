/*
 * Carries a server reply's numeric code and message, with an optional JSON payload attached
 * afterwards through setJsonData.
 */
package com.lanrato.riversdk.resupply;

import org.json.JSONObject;

public class ResponseResult {
    public static final int CODE_OK = 1;
    public static final int CODE_INVALID = 10001;
    public static final int CODE_EXPIRED = 20060;
    private int code;
    private String msg;
    private JSONObject jsonData;

    public ResponseResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }

    /**
     * True only once setJsonData has received a non-null object, since the constructor never sets
     * the payload.
     */
    public boolean hasJsonData() {
        return jsonData != null;
    }

    public int getCode() {
        return code;
    }

}
