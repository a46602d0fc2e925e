// Stand-in for Meta Audience Network's BidderTokenProvider (its ad servers can't be reached here): a token per app package.
package com.facebook.ads;

import android.content.Context;
import android.util.Base64;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return Base64.encodeToString(context.getPackageName().getBytes(), Base64.NO_WRAP);
    }
}
