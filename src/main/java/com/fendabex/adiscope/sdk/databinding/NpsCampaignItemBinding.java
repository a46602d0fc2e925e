/*
 * Binds one campaign entry layout: an image, title, action description, reward text and icon, a
 * tag row with three tag views, a new badge and a divider, all under a ConstraintLayout root.
 * inflate builds the tree and passes its root to bind. bind resolves the eleven ids in a fixed
 * order and throws NullPointerException naming the first missing one. Since the layout is inflated
 * per entry, each binding holds its own views, and callers update one entry through its fields.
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

import com.fendabex.adiscope.core.offerwall.adv.widget.RoundedImageView;

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_campaign_item.xml file.
 */
public final class NpsCampaignItemBinding implements ViewBinding {

    /**
     * Returned by getRoot. bind casts to this type, so the layout's top element must be a
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The only field of a widget type from the SDK's own widget package. bind returns it as found,
     * with no image loaded.
     */
    @NonNull
    public final RoundedImageView npsOfferwallV2IvCampaignImg;

    @NonNull
    public final TextView npsOfferwallV2TvCampaignTitle;

    @NonNull
    public final TextView npsOfferwallV2TvCampaignActionDesc;

    /**
     * Reward text and reward icon are separate fields, so showing or hiding the reward needs both
     * updated.
     */
    @NonNull
    public final TextView npsOfferwallV2TvCampaignReward;

    @NonNull
    public final ImageView npsOfferwallV2IvCampaignRewardIcon;

    /**
     * The tag row and its three tags are typed only as View. Through these fields, code can change
     * visibility and other base View properties, but not text, without a cast.
     */
    @NonNull
    public final View npsOfferwallV2LlTags;

    @NonNull
    public final View npsOfferwallV2IvBadgeNew;

    @NonNull
    public final View npsOfferwallV2TvTagFirstCome;

    @NonNull
    public final View npsOfferwallV2TvTagImmediately;

    @NonNull
    public final View npsOfferwallV2TvTagBonus;

    /**
     * Separator view, typed as View. Whether it shows for a given entry is left to the caller.
     */
    @NonNull
    public final View npsOfferwallV2Divider;

    /**
     * Eleven views follow the root, assigned by position. Most share the types TextView or View,
     * so a reordered argument would compile and bind the wrong views. The order must match the
     * call in bind.
     */
    private NpsCampaignItemBinding(@NonNull ConstraintLayout rootView, @NonNull RoundedImageView npsOfferwallV2IvCampaignImg, @NonNull TextView npsOfferwallV2TvCampaignTitle, @NonNull TextView npsOfferwallV2TvCampaignActionDesc, @NonNull TextView npsOfferwallV2TvCampaignReward, @NonNull ImageView npsOfferwallV2IvCampaignRewardIcon, @NonNull View npsOfferwallV2LlTags, @NonNull View npsOfferwallV2IvBadgeNew, @NonNull View npsOfferwallV2TvTagFirstCome, @NonNull View npsOfferwallV2TvTagImmediately, @NonNull View npsOfferwallV2TvTagBonus, @NonNull View npsOfferwallV2Divider) {
        this.rootView = rootView;
        this.npsOfferwallV2IvCampaignImg = npsOfferwallV2IvCampaignImg;
        this.npsOfferwallV2TvCampaignTitle = npsOfferwallV2TvCampaignTitle;
        this.npsOfferwallV2TvCampaignActionDesc = npsOfferwallV2TvCampaignActionDesc;
        this.npsOfferwallV2TvCampaignReward = npsOfferwallV2TvCampaignReward;
        this.npsOfferwallV2IvCampaignRewardIcon = npsOfferwallV2IvCampaignRewardIcon;
        this.npsOfferwallV2LlTags = npsOfferwallV2LlTags;
        this.npsOfferwallV2IvBadgeNew = npsOfferwallV2IvBadgeNew;
        this.npsOfferwallV2TvTagFirstCome = npsOfferwallV2TvTagFirstCome;
        this.npsOfferwallV2TvTagImmediately = npsOfferwallV2TvTagImmediately;
        this.npsOfferwallV2TvTagBonus = npsOfferwallV2TvTagBonus;
        this.npsOfferwallV2Divider = npsOfferwallV2Divider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsCampaignItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment. Layout params for the root come from whatever container the
        // caller later adds it to.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsCampaignItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated detached, so bind receives the entry's own root. Passing a parent with
        // attachToParent false only lets the root's layout_ attributes resolve against that
        // parent.
        View root = inflater.inflate(R.layout.nps_campaign_item, parent, false);
        // With attachToParent true, the root is added to parent immediately, which requires parent
        // to be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsCampaignItemBinding bind(@NonNull View rootView) {
        // Set before each lookup. After a break it holds the id whose view was missing.
        int id;
        // Each null result breaks to the throw after the block. A complete set of views falls
        // through to the return.
        missingId: {
            id = R.id.nps_offerwall_v2_iv_campaign_img;
            // Searches the descendants of rootView. The image is checked first, so it is reported
            // if several views are missing.
            RoundedImageView npsOfferwallV2IvCampaignImg = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2IvCampaignImg == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_tv_campaign_title;
            TextView npsOfferwallV2TvCampaignTitle = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2TvCampaignTitle == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_tv_campaign_action_desc;
            TextView npsOfferwallV2TvCampaignActionDesc = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2TvCampaignActionDesc == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_tv_campaign_reward;
            TextView npsOfferwallV2TvCampaignReward = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2TvCampaignReward == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_iv_campaign_reward_icon;
            ImageView npsOfferwallV2IvCampaignRewardIcon = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2IvCampaignRewardIcon == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_ll_tags;
            View npsOfferwallV2LlTags = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2LlTags == null) {
                break missingId;
            }
            // The badge and the three tags are checked in layout-id order. With only the bonus tag
            // absent, the message names nps_offerwall_v2_tv_tag_bonus.
            id = R.id.nps_offerwall_v2_iv_badge_new;
            View npsOfferwallV2IvBadgeNew = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2IvBadgeNew == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_tv_tag_first_come;
            View npsOfferwallV2TvTagFirstCome = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2TvTagFirstCome == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_tv_tag_immediately;
            View npsOfferwallV2TvTagImmediately = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2TvTagImmediately == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_tv_tag_bonus;
            View npsOfferwallV2TvTagBonus = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2TvTagBonus == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_divider;
            View npsOfferwallV2Divider = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2Divider == null) {
                break missingId;
            }

            // Reached only with all eleven views found. The arguments follow the constructor's
            // order exactly.
            return new NpsCampaignItemBinding((ConstraintLayout) rootView, npsOfferwallV2IvCampaignImg, npsOfferwallV2TvCampaignTitle, npsOfferwallV2TvCampaignActionDesc, npsOfferwallV2TvCampaignReward, npsOfferwallV2IvCampaignRewardIcon, npsOfferwallV2LlTags, npsOfferwallV2IvBadgeNew, npsOfferwallV2TvTagFirstCome, npsOfferwallV2TvTagImmediately, npsOfferwallV2TvTagBonus, npsOfferwallV2Divider);
        }
        // Maps the id to its package:type/entry resource name so the exception shows which view
        // the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
