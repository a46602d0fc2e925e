/*
 * Binds the toast alert layout: a LinearLayout root holding one required TextView for the campaign
 * title. The view is looked up by ID once, at bind time, and kept in a final field. Both inflate
 * overloads end in bind, which throws if the title view is absent.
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
 * A view binding class for the layout/nps_offerwall_toast_alert.xml file.
 */
public final class NpsOfferwallToastAlertBinding implements ViewBinding {

    /**
     * Also returned by getRoot. bind casts the given view to LinearLayout, so a root of any other
     * class throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView npsOfferwallToastTvCampaignTitle;

    private NpsOfferwallToastAlertBinding(@NonNull LinearLayout rootView, @NonNull TextView npsOfferwallToastTvCampaignTitle) {
        this.rootView = rootView;
        this.npsOfferwallToastTvCampaignTitle = npsOfferwallToastTvCampaignTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsOfferwallToastAlertBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsOfferwallToastAlertBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while attach stays false still lets the inflater give the root layout
        // params that suit that parent. Attaching happens only in the addView below, so a true
        // flag with a null parent throws.
        View root = inflater.inflate(R.layout.nps_offerwall_toast_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsOfferwallToastAlertBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.nps_offerwall_toast_tv_campaign_title;
            TextView npsOfferwallToastTvCampaignTitle = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallToastTvCampaignTitle == null) {
                break missingId;
            }

            return new NpsOfferwallToastAlertBinding((LinearLayout) rootView, npsOfferwallToastTvCampaignTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
