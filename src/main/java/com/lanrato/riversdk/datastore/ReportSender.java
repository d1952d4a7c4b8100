/*
 * Sends an encoded batch to the server and reports the outcome through the callback.
 */
package com.lanrato.riversdk.datastore;

import android.content.Context;

import com.lanrato.riversdk.callback.ResponseCallback;

public interface ReportSender {
    /**
     * send request to server
     * @param httpCallBack callback
     */
    void send(Context context, String data, ResponseCallback<String> httpCallBack);
}
