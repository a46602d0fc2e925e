/*
 * Holds an offerwall theme: title, background color and the image URL for the reward unit. BgColor
 * keeps red, green and blue as separate ints, and nothing here checks that they lie within 0 to
 * 255.
 */
package com.fendabex.adiscope.core.model.offerwallv2.response;

import java.io.Serializable;

public class Theme implements Serializable {

    String title;
    BgColor bgColor;
    String rewardUnitImgUrl;

    public String getTitle() {
        return title;
    }

    public BgColor getBgColor() {
        return bgColor;
    }

    public String getRewardUnitImgUrl() {
        return rewardUnitImgUrl;
    }

    public static class BgColor implements Serializable {

        int r;
        int g;
        int b;

        public int getR() {
            return r;
        }

        public int getG() {
            return g;
        }

        public int getB() {
            return b;
        }
    }
}
