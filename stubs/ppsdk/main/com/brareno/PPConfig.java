// Stand-in for the platform SDK's PPConfig (the SDK is not rebuilt): the settings Unity gives as JSON.
package com.brareno;

import android.app.Activity;

import com.brareno.base.util.PPJsonUtil;

import java.util.Map;

public class PPConfig {
    final Map<String, Object> values;

    private PPConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private String json;

        public Builder(Activity activity) {
        }

        public Builder setConfigJsonString(String json) {
            this.json = json;
            return this;
        }

        public PPConfig build() {
            return new PPConfig(PPJsonUtil.convertJSONString(json));
        }
    }
}
