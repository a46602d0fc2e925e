/*
 * Holds the views of the nps_empty_campaign layout under a ConstraintLayout root: an image, a
 * title, a subtitle TextView and a button. inflate creates the tree and bind resolves the four
 * children in turn. The binding is built only if all four are present.
 */
package com.fendabex.adiscope.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_empty_campaign.xml file.
 */
public final class NpsEmptyCampaignBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView npsOfferwallEmptyListIv;

    /**
     * Typed as plain View, so bind accepts any view class under this id and callers get only View
     * methods without a cast.
     */
    @NonNull
    public final View npsOfferwallEmptyListTitle;

    @NonNull
    public final TextView npsOfferwallEmptyListSubTitle;

    /**
     * Plain View as well, so handlers such as click listeners can be set without knowing its
     * concrete class.
     */
    @NonNull
    public final View npsOfferwallEmptyListBtn;

    private NpsEmptyCampaignBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView npsOfferwallEmptyListIv, @NonNull View npsOfferwallEmptyListTitle, @NonNull TextView npsOfferwallEmptyListSubTitle, @NonNull View npsOfferwallEmptyListBtn) {
        this.rootView = rootView;
        this.npsOfferwallEmptyListIv = npsOfferwallEmptyListIv;
        this.npsOfferwallEmptyListTitle = npsOfferwallEmptyListTitle;
        this.npsOfferwallEmptyListSubTitle = npsOfferwallEmptyListSubTitle;
        this.npsOfferwallEmptyListBtn = npsOfferwallEmptyListBtn;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsEmptyCampaignBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching; the caller places the returned root where it
        // is needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsEmptyCampaignBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nps_empty_campaign, parent, false);
        if (attachToParent) {
            // Runs only when asked. inflate itself never attaches, so the root is added exactly
            // once here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsEmptyCampaignBinding bind(@NonNull View rootView) {
        int id;
        // A lookup that returns null breaks out of this block and skips the constructor; id then
        // names that view for the error below.
        missingId: {
            id = R.id.nps_offerwall_empty_list_iv;
            ImageView npsOfferwallEmptyListIv = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallEmptyListIv == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_empty_list_title;
            View npsOfferwallEmptyListTitle = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallEmptyListTitle == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_empty_list_sub_title;
            TextView npsOfferwallEmptyListSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallEmptyListSubTitle == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_empty_list_btn;
            View npsOfferwallEmptyListBtn = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallEmptyListBtn == null) {
                break missingId;
            }

            // Only reached after all four lookups succeed. A root that is not a ConstraintLayout
            // throws ClassCastException here.
            return new NpsEmptyCampaignBinding((ConstraintLayout) rootView, npsOfferwallEmptyListIv, npsOfferwallEmptyListTitle, npsOfferwallEmptyListSubTitle, npsOfferwallEmptyListBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
