/*
 * Holds the notice icon, the title and two content TextViews of the nps_description_box layout,
 * whose root is a ConstraintLayout. The inflate overloads create that tree and delegate to bind,
 * which resolves the four children in field order and builds the binding from them. Any missing
 * child stops bind with an exception naming it, so a returned binding always has all four fields
 * non-null.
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
 * A view binding class for the layout/nps_description_box.xml file.
 */
public final class NpsDescriptionBoxBinding implements ViewBinding {

    /**
     * Root of the inflated tree as a ConstraintLayout; the four public fields are views found
     * beneath it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView npsDocumentInquiryIvNoticeIcon;

    @NonNull
    public final TextView npsDocumentInquiryTvNoticeTitle;

    @NonNull
    public final TextView npsDocumentRewardHistoryTvNoticeContent1;

    @NonNull
    public final TextView npsDocumentRewardHistoryTvNoticeContent2;

    private NpsDescriptionBoxBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView npsDocumentInquiryIvNoticeIcon, @NonNull TextView npsDocumentInquiryTvNoticeTitle, @NonNull TextView npsDocumentRewardHistoryTvNoticeContent1, @NonNull TextView npsDocumentRewardHistoryTvNoticeContent2) {
        this.rootView = rootView;
        this.npsDocumentInquiryIvNoticeIcon = npsDocumentInquiryIvNoticeIcon;
        this.npsDocumentInquiryTvNoticeTitle = npsDocumentInquiryTvNoticeTitle;
        this.npsDocumentRewardHistoryTvNoticeContent1 = npsDocumentRewardHistoryTvNoticeContent1;
        this.npsDocumentRewardHistoryTvNoticeContent2 = npsDocumentRewardHistoryTvNoticeContent2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsDescriptionBoxBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the root gets no layout params from a container and nothing
        // is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsDescriptionBoxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout's root is returned because attachToRoot is false. Attaching, if requested, is
        // done next with addView, which throws when parent is null.
        View root = inflater.inflate(R.layout.nps_description_box, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsDescriptionBoxBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run in the order the fields are declared. The first one that returns null
            // ends the block with id still set to that view's id.
            id = R.id.nps_document_inquiry_iv_notice_icon;
            // The generic result is cast to the declared type at this assignment, so a view with
            // this id of another class throws ClassCastException here.
            ImageView npsDocumentInquiryIvNoticeIcon = ViewBindings.findChildViewById(rootView, id);
            if (npsDocumentInquiryIvNoticeIcon == null) {
                break missingId;
            }
            id = R.id.nps_document_inquiry_tv_notice_title;
            TextView npsDocumentInquiryTvNoticeTitle = ViewBindings.findChildViewById(rootView, id);
            if (npsDocumentInquiryTvNoticeTitle == null) {
                break missingId;
            }
            id = R.id.nps_document_reward_history_tv_notice_content1;
            TextView npsDocumentRewardHistoryTvNoticeContent1 = ViewBindings.findChildViewById(rootView, id);
            if (npsDocumentRewardHistoryTvNoticeContent1 == null) {
                break missingId;
            }
            id = R.id.nps_document_reward_history_tv_notice_content2;
            TextView npsDocumentRewardHistoryTvNoticeContent2 = ViewBindings.findChildViewById(rootView, id);
            if (npsDocumentRewardHistoryTvNoticeContent2 == null) {
                break missingId;
            }

            return new NpsDescriptionBoxBinding((ConstraintLayout) rootView, npsDocumentInquiryIvNoticeIcon, npsDocumentInquiryTvNoticeTitle, npsDocumentRewardHistoryTvNoticeContent1, npsDocumentRewardHistoryTvNoticeContent2);
        }
        // getResourceName gives the full resource name of the id that failed, and the exception
        // message appends it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
