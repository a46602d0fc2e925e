/*
 * Abstract success/error receiver tagged with a cbKey string, which NativeUtil.getCallback(key,
 * cbKey) matches before handing the callback out.
 */
package com.tortara.games.NwAndroidPlugin;

public abstract class NwCallback {
    private String cbKey;

    public abstract void onError(String str);

    public abstract void onSuccess(String str);

    public void setCbKey(String key) {
        this.cbKey = key;
    }

    public String getCbKey() {
        return this.cbKey;
    }
}
