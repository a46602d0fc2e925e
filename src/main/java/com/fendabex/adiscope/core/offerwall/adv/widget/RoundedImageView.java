/*
 * An image view that, on API 21+, uses a rounded background drawable and clips its content to that
 * drawable's outline. Both constructors apply it. The drawable depends on
 * NetworkClient.isUsingProxy(): the compiled R resource when a proxy is used, otherwise
 * "nps_bg_rounding" looked up by name through ResId.
 */
package com.fendabex.adiscope.core.offerwall.adv.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.sdk.R;
import com.fendabex.adiscope.util.ResId;

public class RoundedImageView extends AppCompatImageView {
    public RoundedImageView(Context context) {
        super(context);
        setRoundedCorner(context);
    }

    /**
     * Below API 21 neither branch sets anything, so the image keeps square corners.
     */
    private void setRoundedCorner(final Context context) {
        if(NetworkClient.getInstance().isUsingProxy()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The cast requires the resource to be a GradientDrawable; any other drawable type
                // throws ClassCastException here.
                GradientDrawable shape = (GradientDrawable)context.getDrawable(R.drawable.nps_bg_offerwall_round_img_back);
                setBackground(shape);
                // Clipping to the background's outline is what rounds the visible image, not just
                // its background.
                setClipToOutline(true);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                GradientDrawable shape = (GradientDrawable) context.getDrawable(ResId.getDrawableId(context, "nps_bg_rounding"));
                setBackground(shape);
                setClipToOutline(true);
            }
        }
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRoundedCorner(context);
    }
}
