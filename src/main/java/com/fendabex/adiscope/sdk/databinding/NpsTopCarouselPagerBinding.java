/*
 * Binds the top carousel's container layout: a ConstraintLayout root with a title TextView, a
 * ViewPager2 and an included indicator layout. bind finds the three by ID in that order and wraps
 * the indicator view in that layout's own binding class. If any of the three is missing, bind
 * throws and names the first missing ID.
 */
package com.fendabex.adiscope.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_top_carousel_pager.xml file.
 */
public final class NpsTopCarouselPagerBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView npsTopCarouselTitle;

    @NonNull
    public final ViewPager2 npsTopCarouselVp;

    /**
     * Not a raw view: this is the binding of the included indicator layout, built in bind from the
     * view found under nps_custom_indicator.
     */
    @NonNull
    public final NpsCustomIndicatorBinding npsCustomIndicator;

    private NpsTopCarouselPagerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView npsTopCarouselTitle, @NonNull ViewPager2 npsTopCarouselVp, @NonNull NpsCustomIndicatorBinding npsCustomIndicator) {
        this.rootView = rootView;
        this.npsTopCarouselTitle = npsTopCarouselTitle;
        this.npsTopCarouselVp = npsTopCarouselVp;
        this.npsCustomIndicator = npsCustomIndicator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsTopCarouselPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsTopCarouselPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. Attaching happens in the addView below, which
        // needs a non-null parent whenever the flag is true.
        View root = inflater.inflate(R.layout.nps_top_carousel_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsTopCarouselPagerBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up, so a break leaves it naming the missing view. For example,
        // with the title found but no pager, the message names nps_top_carousel_vp.
        int id;
        missingId: {
            id = R.id.nps_top_carousel_title;
            TextView npsTopCarouselTitle = ViewBindings.findChildViewById(rootView, id);
            if (npsTopCarouselTitle == null) {
                break missingId;
            }
            id = R.id.nps_top_carousel_vp;
            ViewPager2 npsTopCarouselVp = ViewBindings.findChildViewById(rootView, id);
            if (npsTopCarouselVp == null) {
                break missingId;
            }
            id = R.id.nps_custom_indicator;
            View npsCustomIndicator = ViewBindings.findChildViewById(rootView, id);
            if (npsCustomIndicator == null) {
                break missingId;
            }
            // The indicator's root view is passed to that binding's own bind, so its child views
            // are looked up there and reached as fields of npsCustomIndicator.
            NpsCustomIndicatorBinding binding_npsCustomIndicator = NpsCustomIndicatorBinding.bind(npsCustomIndicator);

            return new NpsTopCarouselPagerBinding((ConstraintLayout) rootView, npsTopCarouselTitle, npsTopCarouselVp, binding_npsCustomIndicator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
