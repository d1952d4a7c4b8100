/*
 * Plain result holder for a request: status code, message, raw body bytes and a header map, all
 * null or zero until set.
 */
package com.lanrato.riversdk.v6;

import java.util.Map;

/**
 * 返回的对象
 */
public class OkResponse {
    private int code;
    private String message;
    private byte[] body;
    private Map<String, String> headers;

    public void setCode(int code) {
        this.code = code;
    }

    public byte[] getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Leaves out body and headers, so printing a response never shows its payload.
        return "OkResponse{" +
                "code=" + code +
                ", message=" + message +
                '}';
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public String getCodeAndMessage() {
        // Joins code and message with a colon: code 404 with message Not Found gives 404:Not
        // Found, and a null message prints as null.
        return code + ":" + message;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
