/*
 * Wraps an inflated offerwall inquiry form and exposes each named child view as a final field, so
 * callers reach inputs, notice texts and buttons without their own id lookups. Both inflate
 * methods inflate the layout resource and pass the resulting root to bind, the only caller of the
 * private constructor. bind looks up every required view under the root in a fixed order, wrapping
 * the included input sections in their own binding objects. It either builds the binding or
 * throws, naming the first id it could not find. The binding holds nothing but these final view
 * and binding references.
 */
package com.fendabex.adiscope.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_fragment_offerwall_v2_inquiry.xml file.
 */
public final class NpsFragmentOfferwallV2InquiryBinding implements ViewBinding {

    /**
     * Root of the inflated layout, returned by getRoot. bind gets it by casting the view it was
     * given, so that view must be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    public final RadioButton checkboxAdInquiry;

    /**
     * Same as checkboxAdInquiry: unannotated, but the checks in bind guarantee it is non-null.
     */
    public final CheckBox checkboxConsentPersonalInfo;

    /**
     * Also unannotated and also guaranteed non-null by bind, like the two fields above.
     */
    public final RadioButton checkboxEtcInquiry;

    /**
     * Holds a binding object rather than a raw view. bind finds the included dropdown section's
     * view and passes it to NpsItemInputDropdownBinding.bind.
     */
    @NonNull
    public final NpsItemInputDropdownBinding inputDropdownSectionJoinMission;

    /**
     * Binding for the included multi-line input section, built from its child view in the same
     * find-then-bind way as the dropdown section.
     */
    @NonNull
    public final NpsItemInputMultiLineBinding inputMultiLineSectionInquiryContent;

    /**
     * Six fields of this type each wrap a different included single-line section. Each comes from
     * its own lookup by its own id and its own NpsItemInputSingleLineBinding.bind call.
     */
    @NonNull
    public final NpsItemInputSingleLineBinding inputSingleLineSectionEmail;

    @NonNull
    public final NpsItemInputSingleLineBinding inputSingleLineSectionJoinDate;

    @NonNull
    public final NpsItemInputSingleLineBinding inputSingleLineSectionJoinId;

    @NonNull
    public final NpsItemInputSingleLineBinding inputSingleLineSectionOrderNum;

    @NonNull
    public final NpsItemInputSingleLineBinding inputSingleLineSectionPhoneNumber;

    @NonNull
    public final NpsItemInputSingleLineBinding inputSingleLineSectionUserName;

    @NonNull
    public final View inquiryDivider;

    @NonNull
    public final RadioGroup llCheckboxSection;

    @NonNull
    public final AppCompatImageView npsDocumentInquiryIvNoticeIcon;

    /**
     * The bullets and notice texts below are plain views. bind still requires every one of them,
     * so removing any from the layout makes bind throw.
     */
    @NonNull
    public final View npsDocumentInquiryNoticeBullet1;

    @NonNull
    public final TextView npsDocumentInquiryTvNoticeSubtitle1;

    @NonNull
    public final TextView npsDocumentInquiryTvNoticeSubtitle2;

    @NonNull
    public final View npsDocumentRewardHistoryNoticeBullet2;

    @NonNull
    public final View npsDocumentRewardHistoryNoticeBullet3;

    @NonNull
    public final View npsDocumentRewardHistoryNoticeBullet4;

    @NonNull
    public final View npsDocumentRewardHistoryNoticeBullet5;

    @NonNull
    public final TextView npsDocumentRewardHistoryTvNoticeContent1;

    @NonNull
    public final TextView npsDocumentRewardHistoryTvNoticeContent2;

    @NonNull
    public final TextView npsDocumentRewardHistoryTvNoticeContent3;

    @NonNull
    public final TextView npsDocumentRewardHistoryTvNoticeContent4;

    @NonNull
    public final TextView npsDocumentRewardHistoryTvNoticeContent5;

    @NonNull
    public final TextView npsOfferwallDetailTvJoinTitle;

    /**
     * These inner ConstraintLayouts and the scroll view are found by id like any child. Only
     * rootView is obtained by casting instead of by lookup.
     */
    @NonNull
    public final ConstraintLayout npsV2InquiryCl;

    @NonNull
    public final ConstraintLayout npsV2InquiryClNotice;

    @NonNull
    public final NestedScrollView npsV2InquiryScrollView;

    @NonNull
    public final TextView tvConsentPersonalInfoDesc;

    @NonNull
    public final TextView tvInquiryBtn;

    /**
     * Stores each argument as given and performs no checks of its own. It relies on bind having
     * already rejected any missing view before it is called.
     */
    private NpsFragmentOfferwallV2InquiryBinding(@NonNull ConstraintLayout rootView,
            RadioButton checkboxAdInquiry, CheckBox checkboxConsentPersonalInfo,
            RadioButton checkboxEtcInquiry,
            @NonNull NpsItemInputDropdownBinding inputDropdownSectionJoinMission,
            @NonNull NpsItemInputMultiLineBinding inputMultiLineSectionInquiryContent,
            @NonNull NpsItemInputSingleLineBinding inputSingleLineSectionEmail,
            @NonNull NpsItemInputSingleLineBinding inputSingleLineSectionJoinDate,
            @NonNull NpsItemInputSingleLineBinding inputSingleLineSectionJoinId,
            @NonNull NpsItemInputSingleLineBinding inputSingleLineSectionOrderNum,
            @NonNull NpsItemInputSingleLineBinding inputSingleLineSectionPhoneNumber,
            @NonNull NpsItemInputSingleLineBinding inputSingleLineSectionUserName,
            @NonNull View inquiryDivider, @NonNull RadioGroup llCheckboxSection,
            @NonNull AppCompatImageView npsDocumentInquiryIvNoticeIcon,
            @NonNull View npsDocumentInquiryNoticeBullet1,
            @NonNull TextView npsDocumentInquiryTvNoticeSubtitle1,
            @NonNull TextView npsDocumentInquiryTvNoticeSubtitle2,
            @NonNull View npsDocumentRewardHistoryNoticeBullet2,
            @NonNull View npsDocumentRewardHistoryNoticeBullet3,
            @NonNull View npsDocumentRewardHistoryNoticeBullet4,
            @NonNull View npsDocumentRewardHistoryNoticeBullet5,
            @NonNull TextView npsDocumentRewardHistoryTvNoticeContent1,
            @NonNull TextView npsDocumentRewardHistoryTvNoticeContent2,
            @NonNull TextView npsDocumentRewardHistoryTvNoticeContent3,
            @NonNull TextView npsDocumentRewardHistoryTvNoticeContent4,
            @NonNull TextView npsDocumentRewardHistoryTvNoticeContent5,
            @NonNull TextView npsOfferwallDetailTvJoinTitle,
            @NonNull ConstraintLayout npsV2InquiryCl,
            @NonNull ConstraintLayout npsV2InquiryClNotice,
            @NonNull NestedScrollView npsV2InquiryScrollView,
            @NonNull TextView tvConsentPersonalInfoDesc, @NonNull TextView tvInquiryBtn) {
        this.rootView = rootView;
        this.checkboxAdInquiry = checkboxAdInquiry;
        this.checkboxConsentPersonalInfo = checkboxConsentPersonalInfo;
        this.checkboxEtcInquiry = checkboxEtcInquiry;
        this.inputDropdownSectionJoinMission = inputDropdownSectionJoinMission;
        this.inputMultiLineSectionInquiryContent = inputMultiLineSectionInquiryContent;
        this.inputSingleLineSectionEmail = inputSingleLineSectionEmail;
        this.inputSingleLineSectionJoinDate = inputSingleLineSectionJoinDate;
        this.inputSingleLineSectionJoinId = inputSingleLineSectionJoinId;
        this.inputSingleLineSectionOrderNum = inputSingleLineSectionOrderNum;
        this.inputSingleLineSectionPhoneNumber = inputSingleLineSectionPhoneNumber;
        this.inputSingleLineSectionUserName = inputSingleLineSectionUserName;
        this.inquiryDivider = inquiryDivider;
        this.llCheckboxSection = llCheckboxSection;
        this.npsDocumentInquiryIvNoticeIcon = npsDocumentInquiryIvNoticeIcon;
        this.npsDocumentInquiryNoticeBullet1 = npsDocumentInquiryNoticeBullet1;
        this.npsDocumentInquiryTvNoticeSubtitle1 = npsDocumentInquiryTvNoticeSubtitle1;
        this.npsDocumentInquiryTvNoticeSubtitle2 = npsDocumentInquiryTvNoticeSubtitle2;
        this.npsDocumentRewardHistoryNoticeBullet2 = npsDocumentRewardHistoryNoticeBullet2;
        this.npsDocumentRewardHistoryNoticeBullet3 = npsDocumentRewardHistoryNoticeBullet3;
        this.npsDocumentRewardHistoryNoticeBullet4 = npsDocumentRewardHistoryNoticeBullet4;
        this.npsDocumentRewardHistoryNoticeBullet5 = npsDocumentRewardHistoryNoticeBullet5;
        this.npsDocumentRewardHistoryTvNoticeContent1 = npsDocumentRewardHistoryTvNoticeContent1;
        this.npsDocumentRewardHistoryTvNoticeContent2 = npsDocumentRewardHistoryTvNoticeContent2;
        this.npsDocumentRewardHistoryTvNoticeContent3 = npsDocumentRewardHistoryTvNoticeContent3;
        this.npsDocumentRewardHistoryTvNoticeContent4 = npsDocumentRewardHistoryTvNoticeContent4;
        this.npsDocumentRewardHistoryTvNoticeContent5 = npsDocumentRewardHistoryTvNoticeContent5;
        this.npsOfferwallDetailTvJoinTitle = npsOfferwallDetailTvJoinTitle;
        this.npsV2InquiryCl = npsV2InquiryCl;
        this.npsV2InquiryClNotice = npsV2InquiryClNotice;
        this.npsV2InquiryScrollView = npsV2InquiryScrollView;
        this.tvConsentPersonalInfoDesc = tvConsentPersonalInfoDesc;
        this.tvInquiryBtn = tvInquiryBtn;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same ConstraintLayout passed to bind. When the binding was created through
        // inflate, this is the top of the newly inflated hierarchy.
        return rootView;
    }

    @NonNull
    public static NpsFragmentOfferwallV2InquiryBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no container to turn the root's layout attributes into
        // layout params, and the new view is left detached.
        return inflate(inflater, null, false);
    }

    /**
     * parent is given to the inflater only so the root's layout params are generated from it.
     * Attaching to parent happens separately, after inflation.
     */
    @NonNull
    public static NpsFragmentOfferwallV2InquiryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the new root rather than parent, so bind always
        // receives the layout's own root view.
        View root = inflater.inflate(R.layout.nps_fragment_offerwall_v2_inquiry, parent, false);
        // addView is called on parent directly, so parent must be non-null whenever attachToParent
        // is true.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so if a required view is missing, the exception is thrown
        // with the root already added to parent.
        return bind(root);
    }

    /**
     * Looks up every required child by id under rootView and throws if any is absent, so a
     * returned binding never holds a missing view. Lookups run in a fixed order and stop at the
     * first failure.
     */
    @NonNull
    public static NpsFragmentOfferwallV2InquiryBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so it still holds the last id tried after a failed
        // lookup leaves the block.
        int id;
        // Each failed lookup uses break missingId to skip the remaining lookups and fall through
        // to the error path after the block. The successful path returns from inside the block and
        // never reaches that code.
        missingId: {
            // id is set before each lookup, never after, so after a break it names exactly the
            // view that was not found.
            id = R.id.checkbox_ad_inquiry;
            // findChildViewById returns null when no view under rootView has this id. Assigning
            // the result to a RadioButton local also checks its type, so a view of another type
            // throws ClassCastException here rather than taking the break.
            RadioButton checkboxAdInquiry = ViewBindings.findChildViewById(rootView, id);
            if (checkboxAdInquiry == null) {
                break missingId;
            }

            id = R.id.checkbox_consent_personal_info;
            CheckBox checkboxConsentPersonalInfo = ViewBindings.findChildViewById(rootView, id);
            if (checkboxConsentPersonalInfo == null) {
                break missingId;
            }

            id = R.id.checkbox_etc_inquiry;
            RadioButton checkboxEtcInquiry = ViewBindings.findChildViewById(rootView, id);
            if (checkboxEtcInquiry == null) {
                break missingId;
            }

            // An included section is first found as a plain View and then wrapped by its own
            // binding class's bind. Lookups inside the included layout are that class's concern,
            // not this method's.
            id = R.id.input_dropdown_section_join_mission;
            View inputDropdownSectionJoinMission = ViewBindings.findChildViewById(rootView, id);
            if (inputDropdownSectionJoinMission == null) {
                break missingId;
            }
            // This wrapped object, not the raw view, is what the constructor receives for the
            // dropdown field.
            NpsItemInputDropdownBinding binding_inputDropdownSectionJoinMission = NpsItemInputDropdownBinding.bind(inputDropdownSectionJoinMission);

            id = R.id.input_multi_line_section_inquiry_content;
            View inputMultiLineSectionInquiryContent = ViewBindings.findChildViewById(rootView, id);
            if (inputMultiLineSectionInquiryContent == null) {
                break missingId;
            }
            NpsItemInputMultiLineBinding binding_inputMultiLineSectionInquiryContent = NpsItemInputMultiLineBinding.bind(inputMultiLineSectionInquiryContent);

            // The six single-line sections below repeat the same find-then-bind pattern. Six
            // lookups by six ids produce the six NpsItemInputSingleLineBinding fields.
            id = R.id.input_single_line_section_email;
            View inputSingleLineSectionEmail = ViewBindings.findChildViewById(rootView, id);
            if (inputSingleLineSectionEmail == null) {
                break missingId;
            }
            NpsItemInputSingleLineBinding binding_inputSingleLineSectionEmail = NpsItemInputSingleLineBinding.bind(inputSingleLineSectionEmail);

            id = R.id.input_single_line_section_join_date;
            View inputSingleLineSectionJoinDate = ViewBindings.findChildViewById(rootView, id);
            if (inputSingleLineSectionJoinDate == null) {
                break missingId;
            }
            NpsItemInputSingleLineBinding binding_inputSingleLineSectionJoinDate = NpsItemInputSingleLineBinding.bind(inputSingleLineSectionJoinDate);

            id = R.id.input_single_line_section_join_id;
            View inputSingleLineSectionJoinId = ViewBindings.findChildViewById(rootView, id);
            if (inputSingleLineSectionJoinId == null) {
                break missingId;
            }
            NpsItemInputSingleLineBinding binding_inputSingleLineSectionJoinId = NpsItemInputSingleLineBinding.bind(inputSingleLineSectionJoinId);

            id = R.id.input_single_line_section_order_num;
            View inputSingleLineSectionOrderNum = ViewBindings.findChildViewById(rootView, id);
            if (inputSingleLineSectionOrderNum == null) {
                break missingId;
            }
            NpsItemInputSingleLineBinding binding_inputSingleLineSectionOrderNum = NpsItemInputSingleLineBinding.bind(inputSingleLineSectionOrderNum);

            id = R.id.input_single_line_section_phone_number;
            View inputSingleLineSectionPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (inputSingleLineSectionPhoneNumber == null) {
                break missingId;
            }
            NpsItemInputSingleLineBinding binding_inputSingleLineSectionPhoneNumber = NpsItemInputSingleLineBinding.bind(inputSingleLineSectionPhoneNumber);

            id = R.id.input_single_line_section_user_name;
            View inputSingleLineSectionUserName = ViewBindings.findChildViewById(rootView, id);
            if (inputSingleLineSectionUserName == null) {
                break missingId;
            }
            NpsItemInputSingleLineBinding binding_inputSingleLineSectionUserName = NpsItemInputSingleLineBinding.bind(inputSingleLineSectionUserName);

            // From here to the end of the block, every remaining field is a plain view found
            // directly, with no nested binding step.
            id = R.id.inquiry_divider;
            View inquiryDivider = ViewBindings.findChildViewById(rootView, id);
            if (inquiryDivider == null) {
                break missingId;
            }

            // The view with this id must be a RadioGroup (or subclass), or the assignment throws
            // ClassCastException.
            id = R.id.ll_checkbox_section;
            RadioGroup llCheckboxSection = ViewBindings.findChildViewById(rootView, id);
            if (llCheckboxSection == null) {
                break missingId;
            }

            // Requires an AppCompatImageView (or subclass) under this id. A plain ImageView with
            // the same id would fail the assignment's type check.
            id = R.id.nps_document_inquiry_iv_notice_icon;
            AppCompatImageView npsDocumentInquiryIvNoticeIcon = ViewBindings.findChildViewById(rootView, id);
            if (npsDocumentInquiryIvNoticeIcon == null) {
                break missingId;
            }

            id = R.id.nps_document_inquiry_notice_bullet1;
            View npsDocumentInquiryNoticeBullet1 = ViewBindings.findChildViewById(rootView, id);
            if (npsDocumentInquiryNoticeBullet1 == null) {
                break missingId;
            }

            id = R.id.nps_document_inquiry_tv_notice_subtitle1;
            TextView npsDocumentInquiryTvNoticeSubtitle1 = ViewBindings.findChildViewById(rootView, id);
            if (npsDocumentInquiryTvNoticeSubtitle1 == null) {
                break missingId;
            }

            id = R.id.nps_document_inquiry_tv_notice_subtitle2;
            TextView npsDocumentInquiryTvNoticeSubtitle2 = ViewBindings.findChildViewById(rootView, id);
            if (npsDocumentInquiryTvNoticeSubtitle2 == null) {
                break missingId;
            }

            // Bullets two to five and the five content texts follow one id prefix, while bullet
            // one and the subtitles follow another. Each still has its own separate required
            // lookup.
            id = R.id.nps_document_reward_history_notice_bullet2;
            View npsDocumentRewardHistoryNoticeBullet2 = ViewBindings.findChildViewById(rootView, id);
            if (npsDocumentRewardHistoryNoticeBullet2 == null) {
                break missingId;
            }

            id = R.id.nps_document_reward_history_notice_bullet3;
            View npsDocumentRewardHistoryNoticeBullet3 = ViewBindings.findChildViewById(rootView, id);
            if (npsDocumentRewardHistoryNoticeBullet3 == null) {
                break missingId;
            }

            id = R.id.nps_document_reward_history_notice_bullet4;
            View npsDocumentRewardHistoryNoticeBullet4 = ViewBindings.findChildViewById(rootView, id);
            if (npsDocumentRewardHistoryNoticeBullet4 == null) {
                break missingId;
            }

            id = R.id.nps_document_reward_history_notice_bullet5;
            View npsDocumentRewardHistoryNoticeBullet5 = ViewBindings.findChildViewById(rootView, id);
            if (npsDocumentRewardHistoryNoticeBullet5 == null) {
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

            id = R.id.nps_document_reward_history_tv_notice_content3;
            TextView npsDocumentRewardHistoryTvNoticeContent3 = ViewBindings.findChildViewById(rootView, id);
            if (npsDocumentRewardHistoryTvNoticeContent3 == null) {
                break missingId;
            }

            id = R.id.nps_document_reward_history_tv_notice_content4;
            TextView npsDocumentRewardHistoryTvNoticeContent4 = ViewBindings.findChildViewById(rootView, id);
            if (npsDocumentRewardHistoryTvNoticeContent4 == null) {
                break missingId;
            }

            id = R.id.nps_document_reward_history_tv_notice_content5;
            TextView npsDocumentRewardHistoryTvNoticeContent5 = ViewBindings.findChildViewById(rootView, id);
            if (npsDocumentRewardHistoryTvNoticeContent5 == null) {
                break missingId;
            }

            id = R.id.nps_offerwall_detail_tv_join_title;
            TextView npsOfferwallDetailTvJoinTitle = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallDetailTvJoinTitle == null) {
                break missingId;
            }

            // A lookup by id, unlike rootView, which is obtained by casting. The view with this id
            // must itself be a ConstraintLayout.
            id = R.id.nps_v2_inquiry_cl;
            ConstraintLayout npsV2InquiryCl = ViewBindings.findChildViewById(rootView, id);
            if (npsV2InquiryCl == null) {
                break missingId;
            }

            id = R.id.nps_v2_inquiry_cl_notice;
            ConstraintLayout npsV2InquiryClNotice = ViewBindings.findChildViewById(rootView, id);
            if (npsV2InquiryClNotice == null) {
                break missingId;
            }

            // The view with this id must be a NestedScrollView, or the assignment throws
            // ClassCastException.
            id = R.id.nps_v2_inquiry_scroll_view;
            NestedScrollView npsV2InquiryScrollView = ViewBindings.findChildViewById(rootView, id);
            if (npsV2InquiryScrollView == null) {
                break missingId;
            }

            id = R.id.tv_consent_personal_info_desc;
            TextView tvConsentPersonalInfoDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvConsentPersonalInfoDesc == null) {
                break missingId;
            }

            // Last required lookup. Once this view is found, every check has passed and
            // construction can proceed.
            id = R.id.tv_inquiry_btn;
            TextView tvInquiryBtn = ViewBindings.findChildViewById(rootView, id);
            if (tvInquiryBtn == null) {
                break missingId;
            }

            // Reaching this return means no break happened. rootView's cast is checked only here,
            // so a root of another type fails with ClassCastException after all lookups have
            // succeeded.
            return new NpsFragmentOfferwallV2InquiryBinding((ConstraintLayout) rootView,
                    checkboxAdInquiry, checkboxConsentPersonalInfo, checkboxEtcInquiry,
                    binding_inputDropdownSectionJoinMission, binding_inputMultiLineSectionInquiryContent,
                    binding_inputSingleLineSectionEmail, binding_inputSingleLineSectionJoinDate,
                    binding_inputSingleLineSectionJoinId, binding_inputSingleLineSectionOrderNum,
                    binding_inputSingleLineSectionPhoneNumber, binding_inputSingleLineSectionUserName,
                    inquiryDivider, llCheckboxSection, npsDocumentInquiryIvNoticeIcon,
                    npsDocumentInquiryNoticeBullet1, npsDocumentInquiryTvNoticeSubtitle1,
                    npsDocumentInquiryTvNoticeSubtitle2, npsDocumentRewardHistoryNoticeBullet2,
                    npsDocumentRewardHistoryNoticeBullet3, npsDocumentRewardHistoryNoticeBullet4,
                    npsDocumentRewardHistoryNoticeBullet5, npsDocumentRewardHistoryTvNoticeContent1,
                    npsDocumentRewardHistoryTvNoticeContent2, npsDocumentRewardHistoryTvNoticeContent3,
                    npsDocumentRewardHistoryTvNoticeContent4, npsDocumentRewardHistoryTvNoticeContent5,
                    npsOfferwallDetailTvJoinTitle, npsV2InquiryCl, npsV2InquiryClNotice,
                    npsV2InquiryScrollView, tvConsentPersonalInfoDesc, tvInquiryBtn);
        }
        // Reached only through a break, so id holds the id of the failed lookup. getResourceName
        // turns it into the full resource name: for example, if checkbox_ad_inquiry is found but
        // checkbox_consent_personal_info is not, id still equals
        // R.id.checkbox_consent_personal_info, and the name ends in
        // id/checkbox_consent_personal_info.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports the missing view as a NullPointerException carrying that resource name. This is
        // the same exception type NpsCampaignItemPagingBinding.bind throws for a null root.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
