/*
 * Binds the sorting-option bottom sheet: four TextViews under a LinearLayout root. inflate builds
 * the tree and passes its root to bind. bind looks up each option in a fixed order and throws
 * NullPointerException with the first missing id's resource name, so a returned binding holds all
 * four.
 */
package com.fendabex.adiscope.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_bottom_sheet_sorting_option.xml file.
 */
public final class NpsBottomSheetSortingOptionBinding implements ViewBinding {

    /**
     * Returned by getRoot. bind casts to this type, so the layout's top element must be a
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The four option views are plain TextViews sharing one type, so the caller's click handling
     * depends on using the field that matches each option.
     */
    @NonNull
    public final TextView npsBottomSheetTvRecommend;

    @NonNull
    public final TextView npsBottomSheetTvHighReward;

    @NonNull
    public final TextView npsBottomSheetTvLowReward;

    @NonNull
    public final TextView npsBottomSheetTvLatest;

    /**
     * All four option parameters are TextViews, so a reordered argument would compile but swap the
     * options. The order must match the call in bind.
     */
    private NpsBottomSheetSortingOptionBinding(@NonNull LinearLayout rootView, @NonNull TextView npsBottomSheetTvRecommend, @NonNull TextView npsBottomSheetTvHighReward, @NonNull TextView npsBottomSheetTvLowReward, @NonNull TextView npsBottomSheetTvLatest) {
        this.rootView = rootView;
        this.npsBottomSheetTvRecommend = npsBottomSheetTvRecommend;
        this.npsBottomSheetTvHighReward = npsBottomSheetTvHighReward;
        this.npsBottomSheetTvLowReward = npsBottomSheetTvLowReward;
        this.npsBottomSheetTvLatest = npsBottomSheetTvLatest;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsBottomSheetSortingOptionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment. The caller places the root, e.g. as the
        // content of a sheet.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsBottomSheetSortingOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflation keeps inflate's result equal to the layout root. Attaching is a
        // separate addView, which requires a non-null parent.
        View root = inflater.inflate(R.layout.nps_bottom_sheet_sorting_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsBottomSheetSortingOptionBinding bind(@NonNull View rootView) {
        // Tracks the id under test, so the throw after the block can name the view that was not
        // found.
        int id;
        // A null from any lookup breaks to the throw. Only when all four succeed does control
        // reach the return.
        missingId: {
            id = R.id.nps_bottom_sheet_tv_recommend;
            // Checked first, so if several options are missing this one is reported.
            TextView npsBottomSheetTvRecommend = ViewBindings.findChildViewById(rootView, id);
            if (npsBottomSheetTvRecommend == null) {
                break missingId;
            }
            id = R.id.nps_bottom_sheet_tv_high_reward;
            TextView npsBottomSheetTvHighReward = ViewBindings.findChildViewById(rootView, id);
            if (npsBottomSheetTvHighReward == null) {
                break missingId;
            }
            id = R.id.nps_bottom_sheet_tv_low_reward;
            TextView npsBottomSheetTvLowReward = ViewBindings.findChildViewById(rootView, id);
            if (npsBottomSheetTvLowReward == null) {
                break missingId;
            }
            id = R.id.nps_bottom_sheet_tv_latest;
            TextView npsBottomSheetTvLatest = ViewBindings.findChildViewById(rootView, id);
            if (npsBottomSheetTvLatest == null) {
                break missingId;
            }

            // The cast and constructor run only with all four options resolved, in the
            // constructor's parameter order.
            return new NpsBottomSheetSortingOptionBinding((LinearLayout) rootView, npsBottomSheetTvRecommend, npsBottomSheetTvHighReward, npsBottomSheetTvLowReward, npsBottomSheetTvLatest);
        }
        // Turns the numeric id into package:type/entry form. A missing last option reports an
        // entry of nps_bottom_sheet_tv_latest.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
