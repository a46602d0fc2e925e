// Stand-in for the platform SDK's PPGsonManager (the SDK is not rebuilt): hands on to Gson.
package com.brareno.base.manager;

import com.google.gson.Gson;

public class PPGsonManager {
    private static final PPGsonManager INSTANCE = new PPGsonManager();
    private final Gson gson = new Gson();

    public static PPGsonManager getInstance() {
        return INSTANCE;
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }
}
