/*
 * Holds the nps_list_item_offerwall_v2_tab layout: a ConstraintLayout root with a TabLayout header
 * and an inner ConstraintLayout container. inflate creates the tree and bind finds the header,
 * then the container. The binding is built only when both exist.
 */
package com.fendabex.adiscope.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_list_item_offerwall_v2_tab.xml file.
 */
public final class NpsListItemOfferwallV2TabBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TabLayout npsOfferwallV2TabHeader;

    /**
     * A second ConstraintLayout below the root, distinct from rootView. It is found by id, while
     * the root is taken from the cast in bind.
     */
    @NonNull
    public final ConstraintLayout npsOfferwallV2ClTabContainer;

    private NpsListItemOfferwallV2TabBinding(@NonNull ConstraintLayout rootView, @NonNull TabLayout npsOfferwallV2TabHeader, @NonNull ConstraintLayout npsOfferwallV2ClTabContainer) {
        this.rootView = rootView;
        this.npsOfferwallV2TabHeader = npsOfferwallV2TabHeader;
        this.npsOfferwallV2ClTabContainer = npsOfferwallV2ClTabContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsListItemOfferwallV2TabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsListItemOfferwallV2TabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Using false as attachToRoot makes inflate return this layout's root. It is added to
        // parent only in the step below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.nps_list_item_offerwall_v2_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsListItemOfferwallV2TabBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.nps_offerwall_v2_tab_header;
            // TabLayout comes from the Material Components library. A view under this id of
            // another class throws ClassCastException at this assignment.
            TabLayout npsOfferwallV2TabHeader = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2TabHeader == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_cl_tab_container;
            ConstraintLayout npsOfferwallV2ClTabContainer = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2ClTabContainer == null) {
                break missingId;
            }

            return new NpsListItemOfferwallV2TabBinding((ConstraintLayout) rootView, npsOfferwallV2TabHeader, npsOfferwallV2ClTabContainer);
        }
        // Reached only when a lookup returned null. id holds the header's id if the header was
        // missing, and the container's id otherwise.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
