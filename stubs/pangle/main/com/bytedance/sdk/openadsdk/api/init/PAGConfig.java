// Stand-in for Pangle's PAGConfig (the Pangle SDK is not served here).
package com.bytedance.sdk.openadsdk.api.init;

/**
 * Holds only an app id and a multi-process flag, both set through the builder.
 */
public class PAGConfig {
    final String appId;
    final boolean supportMultiProcess;

    private PAGConfig(String appId, boolean supportMultiProcess) {
        this.appId = appId;
        this.supportMultiProcess = supportMultiProcess;
    }

    public static class Builder {
        private String appId;
        private boolean supportMultiProcess;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            this.supportMultiProcess = support;
            return this;
        }

        public PAGConfig build() { return new PAGConfig(appId, supportMultiProcess); }
    }
}
