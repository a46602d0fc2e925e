// Stand-in for Google Mobile Ads' AdapterStatus (the SDK is not served here).
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    State getInitializationState();

    enum State { NOT_READY, READY }
}
