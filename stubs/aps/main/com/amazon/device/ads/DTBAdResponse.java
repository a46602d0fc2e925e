// Stand-in for Amazon Publisher Services' DTBAdResponse (the APS SDK is not served here).
package com.amazon.device.ads;

public class DTBAdResponse {
    private final String slotUUID;

    DTBAdResponse(String slotUUID) { this.slotUUID = slotUUID; }
}
