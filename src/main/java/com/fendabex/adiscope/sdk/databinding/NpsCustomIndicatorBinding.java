/*
 * Holds the five ImageViews of the nps_custom_indicator layout under a LinearLayout root. inflate
 * builds the tree and passes it to bind, which looks up indicator1 through indicator5 in that
 * order. It constructs the binding only when every one is found. A tree whose root is not a
 * LinearLayout, or that lacks any of the five ids, is rejected with an exception instead of
 * yielding a partial binding.
 */
package com.fendabex.adiscope.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_custom_indicator.xml file.
 */
public final class NpsCustomIndicatorBinding implements ViewBinding {

    /**
     * Kept private and returned by getRoot as a LinearLayout, which narrows the View type of the
     * ViewBinding contract.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView indicator1;

    @NonNull
    public final ImageView indicator2;

    @NonNull
    public final ImageView indicator3;

    @NonNull
    public final ImageView indicator4;

    @NonNull
    public final ImageView indicator5;

    private NpsCustomIndicatorBinding(@NonNull LinearLayout rootView, @NonNull ImageView indicator1, @NonNull ImageView indicator2, @NonNull ImageView indicator3, @NonNull ImageView indicator4, @NonNull ImageView indicator5) {
        this.rootView = rootView;
        this.indicator1 = indicator1;
        this.indicator2 = indicator2;
        this.indicator3 = indicator3;
        this.indicator4 = indicator4;
        this.indicator5 = indicator5;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsCustomIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsCustomIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the result is the indicator row itself. The optional addView
        // below attaches it and needs parent to be non-null.
        View root = inflater.inflate(R.layout.nps_custom_indicator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsCustomIndicatorBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id before the lookup, so when a later view is absent, id reflects
        // that view. For example, if indicator3 is missing, indicator1 and indicator2 are found,
        // the break fires with id set to R.id.indicator3, and the message names indicator3.
        missingId: {
            id = R.id.indicator1;
            ImageView indicator1 = ViewBindings.findChildViewById(rootView, id);
            if (indicator1 == null) {
                break missingId;
            }
            id = R.id.indicator2;
            ImageView indicator2 = ViewBindings.findChildViewById(rootView, id);
            if (indicator2 == null) {
                break missingId;
            }
            id = R.id.indicator3;
            ImageView indicator3 = ViewBindings.findChildViewById(rootView, id);
            if (indicator3 == null) {
                break missingId;
            }
            id = R.id.indicator4;
            ImageView indicator4 = ViewBindings.findChildViewById(rootView, id);
            if (indicator4 == null) {
                break missingId;
            }
            id = R.id.indicator5;
            ImageView indicator5 = ViewBindings.findChildViewById(rootView, id);
            if (indicator5 == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root view is not a LinearLayout.
            return new NpsCustomIndicatorBinding((LinearLayout) rootView, indicator1, indicator2, indicator3, indicator4, indicator5);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
