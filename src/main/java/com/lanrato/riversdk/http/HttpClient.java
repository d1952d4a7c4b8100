/*
 * Sends form POSTs through one lazily built OkHttp client and reports each outcome on the main
 * thread. getInstance builds the client once, under a class lock, with a DnsResolver and a
 * ConnectResultListener. request turns the map into a form and enqueues the call. A bad URL, an
 * I/O failure, a status other than 200 and a body that is not a JSON object all go through
 * deliverError, while a JSON object goes to callbackSuccess. Both routes post to mainHandler, so
 * no callback runs on OkHttp's threads. cancelAll acts on the dispatcher of the same client.
 */
package com.lanrato.riversdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.resolver.ConnectResultListener;
import com.lanrato.riversdk.resolver.DnsResolver;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.v6.HttpConfig;
import com.lanrato.riversdk.v6.OkResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts the SDK's requests to the platform server as forms and hands the JSON reply, or the
 * error, to the callback on the main thread.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built client to other
     * threads.
     */
    private static volatile HttpClient instance;

    private final OkHttpClient client;
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread finished
     * the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient(HttpConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.SECONDS);
        // Application interceptors see each call once; the network interceptors added below see
        // each network request, redirects and retries included.
        for (Interceptor interceptor : config.getInterceptors()) {
            builder.addInterceptor(interceptor);
        }
        for (Interceptor interceptor : config.getNetInterceptors()) {
            builder.addNetworkInterceptor(interceptor);
        }
        // A null DNS or listener factory leaves OkHttp's default in place.
        if (config.getDns() != null) {
            builder.dns(config.getDns());
        }
        if (config.getEventListenerFactory() != null) {
            builder.eventListenerFactory(config.getEventListenerFactory());
        }
        client = builder.build();
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                // Checked again inside the lock, so two threads that both pass the first check
                // still build only one client.
                if (instance == null) {
                    HttpConfig config = new HttpConfig();
                    config.setDns(new DnsResolver());
                    config.setEventListenerFactory(new ConnectResultListener());
                    instance = new HttpClient(config);
                }
            }
        }
        return instance;
    }

    /** As request(context, url, params, callback); the flag is the caller's and changes nothing here. */
    public void request(Context context, String url, Map<String, String> params, boolean flag, JsonCallback<JSONObject> callback) {
        request(context, url, params, callback);
    }

    /** The same request; the flag is not used. */
    public void request(Context context, String url, RequestEntity params, int flag, JsonCallback<JSONObject> callback) {
        request(context, url, params, callback);
    }

    public void request(Context context, String url, Map<String, String> params, final JsonCallback<JSONObject> callback) {
        FormBody.Builder form = new FormBody.Builder();
        // Entries with a null value are left out of the form instead of being sent as empty
        // fields.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        final Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse; that
            // case is reported to the callback instead of thrown to the caller.
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            deliverError(callback, "bad url " + url);
            return;
        }
        LogHelper.d(TAG, "request " + url + " " + params);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                OkResponse okResponse = toOkResponse(response);
                // Any status other than 200, even another 2xx such as 204, is an error carrying
                // the code and message.
                if (okResponse.getCode() != 200) {
                    deliverError(callback, okResponse.getCodeAndMessage());
                    return;
                }
                // The body is decoded as UTF-8. A body that could not be read became an empty
                // array in toOkResponse, and "" then fails JSON parsing below.
                final String text = new String(okResponse.getBody(), StandardCharsets.UTF_8);
                LogHelper.d(TAG, "reply " + url + " " + text);
                try {
                    // Parsing runs on OkHttp's thread and only the callback moves to the main
                    // thread. A reply that is a JSON array or plain text ends as "bad reply".
                    final JSONObject json = new JSONObject(text);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callbackSuccess(json);
                        }
                    });
                } catch (JSONException e) {
                    deliverError(callback, "bad reply: " + text);
                }
            }
        });
    }

    /** Cancels the requests in flight. */
    void cancelAll() {
        // OkHttp ends each cancelled call in onFailure with an IOException, so its callback still
        // gets callbackError.
        client.dispatcher().cancelAll();
    }

    private static OkResponse toOkResponse(Response response) {
        OkResponse okResponse = new OkResponse();
        okResponse.setCode(response.code());
        okResponse.setMessage(response.message());
        // try-with-resources closes the body, which releases the connection whether reading
        // succeeds or not.
        try (ResponseBody body = response.body()) {
            okResponse.setBody(body == null ? new byte[0] : body.bytes());
        } catch (IOException e) {
            okResponse.setBody(new byte[0]);
        }
        return okResponse;
    }

    /**
     * Logs the error, then posts it, so error callbacks reach the main thread the same way
     * successes do.
     */
    private void deliverError(final JsonCallback<JSONObject> callback, final String error) {
        LogHelper.w(TAG, "request failed: " + error);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.callbackError(error);
            }
        });
    }
}
