/*
 * Binds the views of the document activity layout. inflate builds the view tree and hands its root
 * to bind, which looks up each required child by id in a fixed order. If one is absent, bind
 * throws with that view's resource name. Otherwise it stores every view in a final field. Callers
 * then reach the toolbar, tab header, pager and loading view through those fields, and the root
 * through getRoot.
 */
package com.fendabex.adiscope.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_activity_adiscope_document.xml file.
 */
public final class NpsActivityAdiscopeDocumentBinding implements ViewBinding {

    /**
     * Top of the inflated layout. bind casts the root to ConstraintLayout, so a layout with
     * another root type fails there with ClassCastException instead of the missing-view message.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The public fields are final and set once by the constructor, so they stay tied to the root
     * that was passed to bind.
     */
    @NonNull
    public final Toolbar npsOfferwallV2Toolbar;

    @NonNull
    public final TextView npsOfferwallV2ToolbarTitle;

    @NonNull
    public final TabLayout npsOfferwallV2TabHeader;

    @NonNull
    public final ViewPager2 npsOfferwallV2Vp;

    @NonNull
    public final View npsOfferwallV2LoadingView;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private NpsActivityAdiscopeDocumentBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar npsOfferwallV2Toolbar, @NonNull TextView npsOfferwallV2ToolbarTitle, @NonNull TabLayout npsOfferwallV2TabHeader, @NonNull ViewPager2 npsOfferwallV2Vp, @NonNull View npsOfferwallV2LoadingView) {
        this.rootView = rootView;
        this.npsOfferwallV2Toolbar = npsOfferwallV2Toolbar;
        this.npsOfferwallV2ToolbarTitle = npsOfferwallV2ToolbarTitle;
        this.npsOfferwallV2TabHeader = npsOfferwallV2TabHeader;
        this.npsOfferwallV2Vp = npsOfferwallV2Vp;
        this.npsOfferwallV2LoadingView = npsOfferwallV2LoadingView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsActivityAdiscopeDocumentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsActivityAdiscopeDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so layout params are generated for it. Attaching is left to
        // addView below so that bind receives the inflated root rather than the parent that
        // inflate would return with attachToRoot true.
        View root = inflater.inflate(R.layout.nps_activity_adiscope_document, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsActivityAdiscopeDocumentBinding bind(@NonNull View rootView) {
        // Holds the last id looked up, so after a break it identifies the view that was missing.
        int id;
        // The labeled block is a single failure exit: any null lookup breaks out to the throw
        // below, and only a full set of views reaches the return.
        missingId: {
            id = R.id.nps_offerwall_v2_toolbar;
            Toolbar npsOfferwallV2Toolbar = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2Toolbar == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_toolbar_title;
            TextView npsOfferwallV2ToolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2ToolbarTitle == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_tab_header;
            TabLayout npsOfferwallV2TabHeader = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2TabHeader == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_vp;
            ViewPager2 npsOfferwallV2Vp = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2Vp == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_loading_view;
            View npsOfferwallV2LoadingView = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2LoadingView == null) {
                break missingId;
            }

            return new NpsActivityAdiscopeDocumentBinding((ConstraintLayout) rootView, npsOfferwallV2Toolbar, npsOfferwallV2ToolbarTitle, npsOfferwallV2TabHeader, npsOfferwallV2Vp, npsOfferwallV2LoadingView);
        }
        // getResourceName yields the package:type/entry form. For example, a missing pager reports
        // an entry of nps_offerwall_v2_vp.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
