/*
 * Gathers one request's parameters as a string-to-string map, built from a Bundle, a JSON text or
 * a generic map, and written back out as JSON text by toString so the JSON factory can read it
 * back.
 */
package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The parameters of one request to the platform server; its text form is a JSON object.
 */
public class RequestEntity extends HashMap<String, String> {

    public static RequestEntity obtain(Bundle bundle) {
        RequestEntity entity = new RequestEntity();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // A null value becomes the text "null" here, and an int 5 becomes "5".
                entity.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return entity;
    }

    /** The entity that toString wrote, or null when the text is not a JSON object. */
    public static RequestEntity obtain(String json) {
        try {
            JSONObject object = new JSONObject(json);
            RequestEntity entity = new RequestEntity();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Non-string values keep their text form, so a JSON number 5 is stored as "5".
                entity.put(key, object.optString(key));
            }
            return entity;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static RequestEntity obtain(Map<String, Object> map) {
        RequestEntity entity = new RequestEntity();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Unlike the Bundle factory, null values stay null instead of becoming the text
            // "null".
            entity.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return entity;
    }

    public String getValue(String key) {
        return get(key);
    }

    @Override
    public String toString() {
        return new JSONObject(this).toString();
    }
}
