/*
 * Holds the result, message and generic data of a page's reply, each filled through its own
 * setter; a field left unset stays null.
 */
package com.lanrato.riversdk.global.webview.model;

/**
 * The reply a page gets: {"result": "1"/"0", "msg": ..., "data": ...}.
 */
public class JSParams<T> {
    private String result;
    private String msg;
    private T data;

    public void setResult(String result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }
}
