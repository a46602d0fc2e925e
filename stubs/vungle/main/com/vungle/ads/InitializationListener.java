// Stand-in for the Vungle (Liftoff) SDK's InitializationListener (the SDK is not served here).
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError error);
}
