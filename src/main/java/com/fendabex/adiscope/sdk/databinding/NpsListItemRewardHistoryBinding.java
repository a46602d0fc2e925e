/*
 * Holds the date, time, title and reward-text TextViews of the nps_list_item_reward_history layout
 * under a ConstraintLayout root. inflate creates the tree and bind resolves the four TextViews in
 * declared order. bind returns a binding only when each is present and otherwise throws with the
 * missing view's resource name.
 */
package com.fendabex.adiscope.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_list_item_reward_history.xml file.
 */
public final class NpsListItemRewardHistoryBinding implements ViewBinding {

    /**
     * Returned by getRoot; the four TextViews are descendants found under it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView itemTvRewardHistoryDate;

    @NonNull
    public final TextView itemTvRewardHistoryTime;

    @NonNull
    public final TextView itemTvRewardHistoryTitle;

    @NonNull
    public final TextView itemTvRewardHistoryRewardText;

    private NpsListItemRewardHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemTvRewardHistoryDate, @NonNull TextView itemTvRewardHistoryTime, @NonNull TextView itemTvRewardHistoryTitle, @NonNull TextView itemTvRewardHistoryRewardText) {
        this.rootView = rootView;
        this.itemTvRewardHistoryDate = itemTvRewardHistoryDate;
        this.itemTvRewardHistoryTime = itemTvRewardHistoryTime;
        this.itemTvRewardHistoryTitle = itemTvRewardHistoryTitle;
        this.itemTvRewardHistoryRewardText = itemTvRewardHistoryRewardText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsListItemRewardHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout params from a parent and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsListItemRewardHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the item's own root. When attachToParent is true, addView
        // below attaches it and requires parent to be non-null.
        View root = inflater.inflate(R.layout.nps_list_item_reward_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsListItemRewardHistoryBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run date, time, title, then reward text. For example, with the title missing,
        // the first two succeed, id becomes R.id.item_tv_reward_history_title, and the break skips
        // the constructor.
        missingId: {
            id = R.id.item_tv_reward_history_date;
            TextView itemTvRewardHistoryDate = ViewBindings.findChildViewById(rootView, id);
            if (itemTvRewardHistoryDate == null) {
                break missingId;
            }
            id = R.id.item_tv_reward_history_time;
            TextView itemTvRewardHistoryTime = ViewBindings.findChildViewById(rootView, id);
            if (itemTvRewardHistoryTime == null) {
                break missingId;
            }
            id = R.id.item_tv_reward_history_title;
            TextView itemTvRewardHistoryTitle = ViewBindings.findChildViewById(rootView, id);
            if (itemTvRewardHistoryTitle == null) {
                break missingId;
            }
            id = R.id.item_tv_reward_history_reward_text;
            TextView itemTvRewardHistoryRewardText = ViewBindings.findChildViewById(rootView, id);
            if (itemTvRewardHistoryRewardText == null) {
                break missingId;
            }

            // All four TextViews were found here. The cast throws ClassCastException if the root
            // is not a ConstraintLayout.
            return new NpsListItemRewardHistoryBinding((ConstraintLayout) rootView, itemTvRewardHistoryDate, itemTvRewardHistoryTime, itemTvRewardHistoryTitle, itemTvRewardHistoryRewardText);
        }
        // id still holds the view that failed, so getResourceName yields its full name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
