/*
 * Binds a layout whose only exposed view is its ConstraintLayout root. inflate builds the
 * hierarchy and hands the root to bind, which looks up no children, so any non-null
 * ConstraintLayout root binds.
 */
package com.fendabex.adiscope.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_campaign_item_paging.xml file.
 */
public final class NpsCampaignItemPagingBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    private NpsCampaignItemPagingBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsCampaignItemPagingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsCampaignItemPagingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told false so it returns the new root rather than parent, and attaching
        // is done by hand below. parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.nps_campaign_item_paging, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsCampaignItemPagingBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the view is not a ConstraintLayout.
        return new NpsCampaignItemPagingBinding((ConstraintLayout) rootView);
    }
}
