// Stand-in for the platform SDK's PPJsonUtil (the SDK is not rebuilt): JSON text to a mutable map, by Gson.
package com.brareno.base.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

public class PPJsonUtil {
    public static Map<String, Object> convertJSONString(String json) {
        Map<String, Object> map = TextUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        return map == null ? new LinkedHashMap<>() : map;
    }
}
