// Stand-in for Google Mobile Ads' AdInspectorError (the SDK is not served here).
package com.google.android.gms.ads;

public class AdInspectorError extends AdError {
    public AdInspectorError(int code, String message) { super(code, message); }
}
