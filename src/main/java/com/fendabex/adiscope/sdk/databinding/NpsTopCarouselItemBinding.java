/*
 * Binds one item of the top carousel: a ConstraintLayout root with a rounded campaign image,
 * title, action description, reward text and icon, a tag container, a new-badge and three tag
 * views. bind looks up all ten by ID in constructor order and builds the binding only when every
 * one is found. The first missing ID ends the search with an exception that names it. Both inflate
 * overloads hand their tree to bind, so every path to a binding passes the same checks.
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
 * A view binding class for the layout/nps_top_carousel_item.xml file.
 */
public final class NpsTopCarouselItemBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The view with this ID must be a RoundedImageView, or the assignment in bind fails with
     * ClassCastException.
     */
    @NonNull
    public final RoundedImageView npsTopCarouselIvCampaignImg;

    @NonNull
    public final TextView npsTopCarouselTvCampaignTitle;

    @NonNull
    public final TextView npsTopCarouselTvCampaignActionDesc;

    @NonNull
    public final TextView npsTopCarouselTvCampaignReward;

    @NonNull
    public final ImageView npsTopCarouselIvCampaignRewardIcon;

    /**
     * The tag container, the badge and the three tags are kept as plain View, so callers get only
     * View methods on them, such as setVisibility, without a cast.
     */
    @NonNull
    public final View npsTopCarouselLlTags;

    @NonNull
    public final View npsTopCarouselIvBadgeNew;

    @NonNull
    public final View npsTopCarouselTvTagFirstCome;

    @NonNull
    public final View npsTopCarouselTvTagImmediately;

    @NonNull
    public final View npsTopCarouselTvTagBonus;

    /**
     * Private: instances come only from bind, which checks every argument for null first, so all
     * fields really are non-null.
     */
    private NpsTopCarouselItemBinding(@NonNull ConstraintLayout rootView, @NonNull RoundedImageView npsTopCarouselIvCampaignImg, @NonNull TextView npsTopCarouselTvCampaignTitle, @NonNull TextView npsTopCarouselTvCampaignActionDesc, @NonNull TextView npsTopCarouselTvCampaignReward, @NonNull ImageView npsTopCarouselIvCampaignRewardIcon, @NonNull View npsTopCarouselLlTags, @NonNull View npsTopCarouselIvBadgeNew, @NonNull View npsTopCarouselTvTagFirstCome, @NonNull View npsTopCarouselTvTagImmediately, @NonNull View npsTopCarouselTvTagBonus) {
        this.rootView = rootView;
        this.npsTopCarouselIvCampaignImg = npsTopCarouselIvCampaignImg;
        this.npsTopCarouselTvCampaignTitle = npsTopCarouselTvCampaignTitle;
        this.npsTopCarouselTvCampaignActionDesc = npsTopCarouselTvCampaignActionDesc;
        this.npsTopCarouselTvCampaignReward = npsTopCarouselTvCampaignReward;
        this.npsTopCarouselIvCampaignRewardIcon = npsTopCarouselIvCampaignRewardIcon;
        this.npsTopCarouselLlTags = npsTopCarouselLlTags;
        this.npsTopCarouselIvBadgeNew = npsTopCarouselIvBadgeNew;
        this.npsTopCarouselTvTagFirstCome = npsTopCarouselTvTagFirstCome;
        this.npsTopCarouselTvTagImmediately = npsTopCarouselTvTagImmediately;
        this.npsTopCarouselTvTagBonus = npsTopCarouselTvTagBonus;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsTopCarouselItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates unattached and without a parent, so the root has no layout params until a
        // container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsTopCarouselItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. The addView below does the attaching, and a
        // true flag with a null parent throws.
        View root = inflater.inflate(R.layout.nps_top_carousel_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsTopCarouselItemBinding bind(@NonNull View rootView) {
        // Holds the ID being sought at each step, so after a break it names the missing view. For
        // example, with the image, title and description found but the reward absent, it is
        // nps_top_carousel_tv_campaign_reward.
        int id;
        missingId: {
            id = R.id.nps_top_carousel_iv_campaign_img;
            RoundedImageView npsTopCarouselIvCampaignImg = ViewBindings.findChildViewById(rootView, id);
            if (npsTopCarouselIvCampaignImg == null) {
                break missingId;
            }
            id = R.id.nps_top_carousel_tv_campaign_title;
            TextView npsTopCarouselTvCampaignTitle = ViewBindings.findChildViewById(rootView, id);
            if (npsTopCarouselTvCampaignTitle == null) {
                break missingId;
            }
            id = R.id.nps_top_carousel_tv_campaign_action_desc;
            TextView npsTopCarouselTvCampaignActionDesc = ViewBindings.findChildViewById(rootView, id);
            if (npsTopCarouselTvCampaignActionDesc == null) {
                break missingId;
            }
            id = R.id.nps_top_carousel_tv_campaign_reward;
            TextView npsTopCarouselTvCampaignReward = ViewBindings.findChildViewById(rootView, id);
            if (npsTopCarouselTvCampaignReward == null) {
                break missingId;
            }
            id = R.id.nps_top_carousel_iv_campaign_reward_icon;
            ImageView npsTopCarouselIvCampaignRewardIcon = ViewBindings.findChildViewById(rootView, id);
            if (npsTopCarouselIvCampaignRewardIcon == null) {
                break missingId;
            }
            id = R.id.nps_top_carousel_ll_tags;
            View npsTopCarouselLlTags = ViewBindings.findChildViewById(rootView, id);
            if (npsTopCarouselLlTags == null) {
                break missingId;
            }
            // The badge and the three tags are searched for below the root like every other view,
            // so they may sit inside the tag container or outside it.
            id = R.id.nps_top_carousel_iv_badge_new;
            View npsTopCarouselIvBadgeNew = ViewBindings.findChildViewById(rootView, id);
            if (npsTopCarouselIvBadgeNew == null) {
                break missingId;
            }
            id = R.id.nps_top_carousel_tv_tag_first_come;
            View npsTopCarouselTvTagFirstCome = ViewBindings.findChildViewById(rootView, id);
            if (npsTopCarouselTvTagFirstCome == null) {
                break missingId;
            }
            id = R.id.nps_top_carousel_tv_tag_immediately;
            View npsTopCarouselTvTagImmediately = ViewBindings.findChildViewById(rootView, id);
            if (npsTopCarouselTvTagImmediately == null) {
                break missingId;
            }
            id = R.id.nps_top_carousel_tv_tag_bonus;
            View npsTopCarouselTvTagBonus = ViewBindings.findChildViewById(rootView, id);
            if (npsTopCarouselTvTagBonus == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeed. The cast requires the root to be a
            // ConstraintLayout.
            return new NpsTopCarouselItemBinding((ConstraintLayout) rootView, npsTopCarouselIvCampaignImg, npsTopCarouselTvCampaignTitle, npsTopCarouselTvCampaignActionDesc, npsTopCarouselTvCampaignReward, npsTopCarouselIvCampaignRewardIcon, npsTopCarouselLlTags, npsTopCarouselIvBadgeNew, npsTopCarouselTvTagFirstCome, npsTopCarouselTvTagImmediately, npsTopCarouselTvTagBonus);
        }
        // Turns the numeric ID left by the failing step into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
