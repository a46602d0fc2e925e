// Stand-in for Amazon Publisher Services' DTBAdNetwork (the APS SDK is not served here).
package com.amazon.device.ads;

public enum DTBAdNetwork { MAX }
