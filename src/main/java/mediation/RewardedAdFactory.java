/*
 * Lazily created singleton whose createAd returns a new RewardedVideoManager bound to the given
 * activity on each call.
 */
package mediation;

import android.app.Activity;

import com.fendabex.adiscope.reward.RewardedVideoAd;

public class RewardedAdFactory {

    private static RewardedAdFactory instance;

    public static RewardedAdFactory getInstance() {
        if (instance == null) {
            instance = new RewardedAdFactory();
        }
        return instance;
    }

    private RewardedAdFactory() {}

    public RewardedVideoAd createAd(Activity activity) {
        return new RewardedVideoManager(activity);
    }
}
