/*
 * Works like RoundedImageView but rounds only when NetworkClient reports a proxy and the device is
 * on API 21+, using a detail-specific drawable. In every other case it is a plain image view with
 * no background or clipping set.
 */
package com.fendabex.adiscope.core.offerwall.adv.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.sdk.R;

public class RoundedImageView2 extends AppCompatImageView {
    public RoundedImageView2(Context context) {
        super(context);
        setRoundedCorner(context);
    }

    private void setRoundedCorner(final Context context) {
        if(NetworkClient.getInstance().isUsingProxy()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                GradientDrawable shape = (GradientDrawable)context.getDrawable(R.drawable.nps_bg_offerwall_detail_round_img_back);
                setBackground(shape);
                setClipToOutline(true);
            }
        }
    }

    public RoundedImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRoundedCorner(context);
    }
}
