/*
 * Wraps one Gson instance per Nson for converting between objects and JSON text, and turns a
 * Bundle's entries into a JSON object string.
 */
package com.fendabex.adiscope.util;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** The SDK's JSON: hands on to Gson. */
public class Nson {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, java.lang.reflect.Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    /** A JSON object of the bundle's entries; null gives "{}". */
    public static String getJsonFromBundle(Bundle bundle) {
        JsonObject json = new JsonObject();
        if (bundle != null) {
            Gson gson = new Gson();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Each value goes through Gson's default mapping, and a null value is stored as
                // JSON null. For example, a bundle whose key a holds 1 gives {"a":1}.
                json.add(key, value == null ? null : gson.toJsonTree(value));
            }
        }
        return json.toString();
    }
}
