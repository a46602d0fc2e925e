/*
 * Binds the sorting-option header layout: a ConstraintLayout root with one required TextView, the
 * sorting-option control, which is found by ID at bind time and kept in a final field. Every
 * inflation ends in bind, and bind throws, naming the ID, if the view is missing.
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

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_sorting_option_header.xml file.
 */
public final class NpsSortingOptionHeaderBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Stored as a TextView, so the view carrying this ID in the layout must be a TextView or a
     * subclass of it.
     */
    @NonNull
    public final TextView npsBtnSortingOption;

    private NpsSortingOptionHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView npsBtnSortingOption) {
        this.rootView = rootView;
        this.npsBtnSortingOption = npsBtnSortingOption;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsSortingOptionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsSortingOptionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the explicit addView below. Passing the parent here still gives the
        // root layout params suited to it, and a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.nps_sorting_option_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsSortingOptionHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.nps_btn_sorting_option;
            TextView npsBtnSortingOption = ViewBindings.findChildViewById(rootView, id);
            if (npsBtnSortingOption == null) {
                break missingId;
            }

            return new NpsSortingOptionHeaderBinding((ConstraintLayout) rootView, npsBtnSortingOption);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
