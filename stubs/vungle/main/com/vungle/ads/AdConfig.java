// Stand-in for the Vungle (Liftoff) SDK's AdConfig (the SDK is not served here).
package com.vungle.ads;

public class AdConfig {
}
