/*
 * Setters for three options: childYN, CloudFront proxy use and volume off.
 */
package com.fendabex.adiscope;

public interface OptionSetter {
    void setChildYN(String childYN);

    void setUseCloudFrontProxy(boolean useCloudFrontProxy);

    void setVolumeOff(boolean volumeOff);
}
