/*
 * Parses JSON text into an instance of the given class through one shared Gson, logging any parse
 * failure.
 */
package com.ibm.tz.tzfoodmanager.util;

import android.util.Log;

import com.google.gson.Gson;

public class JsonUtil {

    private static Gson GSON = new Gson();

    public static <T> T json2bean(String json, Class<T> clazz) {
        // Stays null if parsing throws.
        T t = null;
        try {
            t = GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Log.i("JsonUtil", "解析json数据时出现异常\n" + "json = " + json, e);
        }
        return t;
    }

}
