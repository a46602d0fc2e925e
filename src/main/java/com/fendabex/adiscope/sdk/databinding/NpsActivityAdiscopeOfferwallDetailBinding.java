/*
 * Binds the twenty views of the offerwall detail layout to typed fields under a ConstraintLayout
 * root. inflate creates the view tree and passes its root to bind. bind walks the ids in a fixed
 * order, toolbar first and the second CPCA tag last, and stops at the first one it cannot find,
 * throwing NullPointerException with that view's resource name. Only when all twenty are present
 * does it call the private constructor, so a binding never holds a null view. Several fields are
 * typed only as View, so callers get just the base View API on them, such as visibility, unless
 * they cast.
 */
package com.fendabex.adiscope.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendabex.adiscope.core.offerwall.adv.widget.RoundedImageView2;

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_activity_adiscope_offerwall_detail.xml file.
 */
public final class NpsActivityAdiscopeOfferwallDetailBinding implements ViewBinding {

    /**
     * Returned by getRoot. bind casts the root to this type, so the layout's top element must be a
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Toolbar npsOfferwallV2Toolbar;

    /**
     * Loading indicator found under the same id as in the other offerwall layouts in this
     * document, so each binding class resolves it independently against its own root.
     */
    @NonNull
    public final View npsOfferwallV2LoadingView;

    /**
     * Scrolling container, typed as NestedScrollView, so its scroll API is available without a
     * cast.
     */
    @NonNull
    public final NestedScrollView npsOfferwallDetailScroll;

    /**
     * Typed as plain View, so only base View operations are available through this field.
     */
    @NonNull
    public final View npsOfferwallDetailBottomSheet;

    /**
     * A TextView, not a Button, so click handling is set through the base View listener API.
     */
    @NonNull
    public final TextView npsOfferwallDetailBtnJoin;

    @NonNull
    public final ImageView npsOfferwallDetailIvJoinIcon;

    @NonNull
    public final ImageView npsOfferwallDetailIvNoticeIcon;

    @NonNull
    public final TextView npsOfferwallDetailTvTitle;

    @NonNull
    public final TextView npsOfferwallDetailTvReward;

    /**
     * The first of two parallel reward slots. Reward1 and Reward2 share a type, so code that fills
     * them must keep the numbering consistent with the layout ids.
     */
    @NonNull
    public final TextView npsOfferwallDetailTvCpcaReward1;

    @NonNull
    public final TextView npsOfferwallDetailTvCpcaReward2;

    @NonNull
    public final TextView npsOfferwallDetailTvJoinContent;

    @NonNull
    public final TextView npsOfferwallDetailTvActionDesc;

    @NonNull
    public final TextView npsOfferwallDetailTvNoticeContent;

    /**
     * The container for the thumbnail. The image itself is the separate RoundedImageView2 field
     * below, and each is looked up under its own id.
     */
    @NonNull
    public final View npsOfferwallDetailIvThumbnail;

    /**
     * The only field of a type from this SDK's own widget package. bind returns it as found,
     * without any set-up.
     */
    @NonNull
    public final RoundedImageView2 npsOfferwallDetailIvThumbnailImg;

    /**
     * Typed as View, like the CPCA group and its two tags. Changing their XML element types needs
     * no change here unless a narrower API is wanted.
     */
    @NonNull
    public final View npsOfferwallDetailClJoinWay;

    @NonNull
    public final View npsOfferwallDetailClCpca;

    @NonNull
    public final View npsOfferwallDetailTvCpcaTag1;

    @NonNull
    public final View npsOfferwallDetailTvCpcaTag2;

    /**
     * Takes twenty views after the root, assigned strictly by position. Many share the types
     * TextView or View, so a reordered argument would compile and silently swap views. The order
     * must match the call in bind.
     */
    private NpsActivityAdiscopeOfferwallDetailBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar npsOfferwallV2Toolbar, @NonNull View npsOfferwallV2LoadingView, @NonNull NestedScrollView npsOfferwallDetailScroll, @NonNull View npsOfferwallDetailBottomSheet, @NonNull TextView npsOfferwallDetailBtnJoin, @NonNull ImageView npsOfferwallDetailIvJoinIcon, @NonNull ImageView npsOfferwallDetailIvNoticeIcon, @NonNull TextView npsOfferwallDetailTvTitle, @NonNull TextView npsOfferwallDetailTvReward, @NonNull TextView npsOfferwallDetailTvCpcaReward1, @NonNull TextView npsOfferwallDetailTvCpcaReward2, @NonNull TextView npsOfferwallDetailTvJoinContent, @NonNull TextView npsOfferwallDetailTvActionDesc, @NonNull TextView npsOfferwallDetailTvNoticeContent, @NonNull View npsOfferwallDetailIvThumbnail, @NonNull RoundedImageView2 npsOfferwallDetailIvThumbnailImg, @NonNull View npsOfferwallDetailClJoinWay, @NonNull View npsOfferwallDetailClCpca, @NonNull View npsOfferwallDetailTvCpcaTag1, @NonNull View npsOfferwallDetailTvCpcaTag2) {
        this.rootView = rootView;
        this.npsOfferwallV2Toolbar = npsOfferwallV2Toolbar;
        this.npsOfferwallV2LoadingView = npsOfferwallV2LoadingView;
        this.npsOfferwallDetailScroll = npsOfferwallDetailScroll;
        this.npsOfferwallDetailBottomSheet = npsOfferwallDetailBottomSheet;
        this.npsOfferwallDetailBtnJoin = npsOfferwallDetailBtnJoin;
        this.npsOfferwallDetailIvJoinIcon = npsOfferwallDetailIvJoinIcon;
        this.npsOfferwallDetailIvNoticeIcon = npsOfferwallDetailIvNoticeIcon;
        this.npsOfferwallDetailTvTitle = npsOfferwallDetailTvTitle;
        this.npsOfferwallDetailTvReward = npsOfferwallDetailTvReward;
        this.npsOfferwallDetailTvCpcaReward1 = npsOfferwallDetailTvCpcaReward1;
        this.npsOfferwallDetailTvCpcaReward2 = npsOfferwallDetailTvCpcaReward2;
        this.npsOfferwallDetailTvJoinContent = npsOfferwallDetailTvJoinContent;
        this.npsOfferwallDetailTvActionDesc = npsOfferwallDetailTvActionDesc;
        this.npsOfferwallDetailTvNoticeContent = npsOfferwallDetailTvNoticeContent;
        this.npsOfferwallDetailIvThumbnail = npsOfferwallDetailIvThumbnail;
        this.npsOfferwallDetailIvThumbnailImg = npsOfferwallDetailIvThumbnailImg;
        this.npsOfferwallDetailClJoinWay = npsOfferwallDetailClJoinWay;
        this.npsOfferwallDetailClCpca = npsOfferwallDetailClCpca;
        this.npsOfferwallDetailTvCpcaTag1 = npsOfferwallDetailTvCpcaTag1;
        this.npsOfferwallDetailTvCpcaTag2 = npsOfferwallDetailTvCpcaTag2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsActivityAdiscopeOfferwallDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached even when a parent is given. The parent only supplies layout params, which
     * keeps the result of inflate equal to the layout root that bind expects.
     */
    @NonNull
    public static NpsActivityAdiscopeOfferwallDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nps_activity_adiscope_offerwall_detail, parent, false);
        // A true flag with a null parent fails at addView, so callers wanting attachment must
        // supply the container.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsActivityAdiscopeOfferwallDetailBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so once a break leaves the block it holds exactly the id
        // that came back null.
        int id;
        // Every lookup shares one exit: a null result breaks to the throw after the block, while
        // success falls through to the return at its end.
        missingId: {
            id = R.id.nps_offerwall_v2_toolbar;
            // Lookups search the descendants of rootView in declaration order. If, say, both the
            // title and the notice content are missing, the title is reported because it is
            // checked earlier.
            Toolbar npsOfferwallV2Toolbar = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2Toolbar == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_loading_view;
            View npsOfferwallV2LoadingView = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2LoadingView == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_detail_scroll;
            NestedScrollView npsOfferwallDetailScroll = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailScroll == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_detail_bottom_sheet;
            View npsOfferwallDetailBottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailBottomSheet == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_detail_btn_join;
            TextView npsOfferwallDetailBtnJoin = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailBtnJoin == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_detail_iv_join_icon;
            ImageView npsOfferwallDetailIvJoinIcon = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailIvJoinIcon == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_detail_iv_notice_icon;
            ImageView npsOfferwallDetailIvNoticeIcon = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailIvNoticeIcon == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_detail_tv_title;
            TextView npsOfferwallDetailTvTitle = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailTvTitle == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_detail_tv_reward;
            TextView npsOfferwallDetailTvReward = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailTvReward == null) {
                break missingId;
            }
            // The two CPCA reward texts are checked one after the other. If only the second is
            // absent, the message names nps_offerwall_detail_tv_cpca_reward2.
            id = R.id.nps_offerwall_detail_tv_cpca_reward1;
            TextView npsOfferwallDetailTvCpcaReward1 = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailTvCpcaReward1 == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_detail_tv_cpca_reward2;
            TextView npsOfferwallDetailTvCpcaReward2 = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailTvCpcaReward2 == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_detail_tv_join_content;
            TextView npsOfferwallDetailTvJoinContent = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailTvJoinContent == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_detail_tv_action_desc;
            TextView npsOfferwallDetailTvActionDesc = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailTvActionDesc == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_detail_tv_notice_content;
            TextView npsOfferwallDetailTvNoticeContent = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailTvNoticeContent == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_detail_iv_thumbnail;
            View npsOfferwallDetailIvThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailIvThumbnail == null) {
                break missingId;
            }
            // The thumbnail image is checked right after its container, so a layout that drops
            // both reports the container id.
            id = R.id.nps_offerwall_detail_iv_thumbnail_img;
            RoundedImageView2 npsOfferwallDetailIvThumbnailImg = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailIvThumbnailImg == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_detail_cl_join_way;
            View npsOfferwallDetailClJoinWay = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailClJoinWay == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_detail_cl_cpca;
            View npsOfferwallDetailClCpca = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailClCpca == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_detail_tv_cpca_tag1;
            View npsOfferwallDetailTvCpcaTag1 = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailTvCpcaTag1 == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_detail_tv_cpca_tag2;
            View npsOfferwallDetailTvCpcaTag2 = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailTvCpcaTag2 == null) {
                break missingId;
            }

            // Only reached with all twenty views resolved. The argument list mirrors the
            // constructor's parameter order one to one.
            return new NpsActivityAdiscopeOfferwallDetailBinding((ConstraintLayout) rootView, npsOfferwallV2Toolbar, npsOfferwallV2LoadingView, npsOfferwallDetailScroll, npsOfferwallDetailBottomSheet, npsOfferwallDetailBtnJoin, npsOfferwallDetailIvJoinIcon, npsOfferwallDetailIvNoticeIcon, npsOfferwallDetailTvTitle, npsOfferwallDetailTvReward, npsOfferwallDetailTvCpcaReward1, npsOfferwallDetailTvCpcaReward2, npsOfferwallDetailTvJoinContent, npsOfferwallDetailTvActionDesc, npsOfferwallDetailTvNoticeContent, npsOfferwallDetailIvThumbnail, npsOfferwallDetailIvThumbnailImg, npsOfferwallDetailClJoinWay, npsOfferwallDetailClCpca, npsOfferwallDetailTvCpcaTag1, npsOfferwallDetailTvCpcaTag2);
        }
        // getResourceName maps the id back to its package:type/entry form, giving the message a
        // readable name instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
