/*
 * Converts JSON text into objects of a given class through one shared Gson instance built with
 * default settings.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/****************************************************************************
 简介: json转换工具类
 ****************************************************************************/
public final class GsonUtil {
    public static final Gson gson = new GsonBuilder().create();


    public static <T> T parseJson(String json, Class<T> clazz) {
        T model = null;
        try {
            model = gson.fromJson(json, clazz);
        } catch (Exception e) {
            // Any parse failure is printed and swallowed, so callers get null back and must check
            // for it.
            e.printStackTrace();
        }
        return model;
    }

}
