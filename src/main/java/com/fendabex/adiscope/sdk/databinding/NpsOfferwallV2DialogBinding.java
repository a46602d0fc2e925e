/*
 * Binds the version-two dialog layout: a ConstraintLayout root with a title, an icon, a content
 * text and two TextViews serving as positive and negative buttons. bind looks up all five by ID in
 * a fixed order and stores them in final fields, so a built binding always holds all five. The
 * first one that is missing stops the lookup and ends in an exception that names it. The inflate
 * overloads create the view tree and pass it to bind.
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
 * A view binding class for the layout/nps_offerwall_v2_dialog.xml file.
 */
public final class NpsOfferwallV2DialogBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView npsOfferwallDialogTitle;

    @NonNull
    public final ImageView npsOfferwallDialogIvIcon;

    @NonNull
    public final TextView npsOfferwallDialogTvContent;

    /**
     * Typed as TextView, so only TextView methods reach these two controls without a cast.
     */
    @NonNull
    public final TextView npsOfferwallDialogBtnPositive;

    @NonNull
    public final TextView npsOfferwallDialogBtnNegative;

    private NpsOfferwallV2DialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView npsOfferwallDialogTitle, @NonNull ImageView npsOfferwallDialogIvIcon, @NonNull TextView npsOfferwallDialogTvContent, @NonNull TextView npsOfferwallDialogBtnPositive, @NonNull TextView npsOfferwallDialogBtnNegative) {
        this.rootView = rootView;
        this.npsOfferwallDialogTitle = npsOfferwallDialogTitle;
        this.npsOfferwallDialogIvIcon = npsOfferwallDialogIvIcon;
        this.npsOfferwallDialogTvContent = npsOfferwallDialogTvContent;
        this.npsOfferwallDialogBtnPositive = npsOfferwallDialogBtnPositive;
        this.npsOfferwallDialogBtnNegative = npsOfferwallDialogBtnNegative;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root has no layout params until some container adds it.
     */
    @NonNull
    public static NpsOfferwallV2DialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsOfferwallV2DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets fitting layout params. The addView below is
        // the one place attaching happens, and it needs a non-null parent whenever the flag is
        // true.
        View root = inflater.inflate(R.layout.nps_offerwall_v2_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsOfferwallV2DialogBinding bind(@NonNull View rootView) {
        // id is set before every lookup, so when a lookup fails and the block is left it still
        // holds the ID that was not found. For example, with the title and icon present but the
        // content absent, the message names nps_offerwall_dialog_tv_content.
        int id;
        missingId: {
            id = R.id.nps_offerwall_dialog_title;
            TextView npsOfferwallDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDialogTitle == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_dialog_iv_icon;
            ImageView npsOfferwallDialogIvIcon = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDialogIvIcon == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_dialog_tv_content;
            TextView npsOfferwallDialogTvContent = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDialogTvContent == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_dialog_btn_positive;
            TextView npsOfferwallDialogBtnPositive = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDialogBtnPositive == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_dialog_btn_negative;
            TextView npsOfferwallDialogBtnNegative = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDialogBtnNegative == null) {
                break missingId;
            }

            return new NpsOfferwallV2DialogBinding((ConstraintLayout) rootView, npsOfferwallDialogTitle, npsOfferwallDialogIvIcon, npsOfferwallDialogTvContent, npsOfferwallDialogBtnPositive, npsOfferwallDialogBtnNegative);
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the message.
        // The exception is thrown instead of returning a partly filled binding.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
