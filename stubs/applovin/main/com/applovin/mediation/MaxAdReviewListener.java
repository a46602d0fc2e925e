// Stand-in for AppLovin MAX's MaxAdReviewListener (its ad servers can't be reached here); no member is called.
package com.applovin.mediation;

public interface MaxAdReviewListener {
}
