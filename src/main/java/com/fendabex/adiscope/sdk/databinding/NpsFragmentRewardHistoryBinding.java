/*
 * Holds the nps_fragment_reward_history layout, a ConstraintLayout root with a single
 * RecyclerView. inflate builds the tree and bind finds the RecyclerView beneath the root. bind
 * fails with an exception if the RecyclerView is absent or the root is of another type.
 */
package com.fendabex.adiscope.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_fragment_reward_history.xml file.
 */
public final class NpsFragmentRewardHistoryBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Only child exposed; nothing in this class sets its adapter or layout manager.
     */
    @NonNull
    public final RecyclerView npsDocumentRewardHistoryRcv;

    private NpsFragmentRewardHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView npsDocumentRewardHistoryRcv) {
        this.rootView = rootView;
        this.npsDocumentRewardHistoryRcv = npsDocumentRewardHistoryRcv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsFragmentRewardHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsFragmentRewardHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view the layout root. parent, if given, only
        // provides layout params until addView below.
        View root = inflater.inflate(R.layout.nps_fragment_reward_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsFragmentRewardHistoryBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.nps_document_reward_history_rcv;
            // A null result means the tree has no RecyclerView with this id, and control then
            // drops to the exception below.
            RecyclerView npsDocumentRewardHistoryRcv = ViewBindings.findChildViewById(rootView, id);
            if (npsDocumentRewardHistoryRcv == null) {
                break missingId;
            }

            return new NpsFragmentRewardHistoryBinding((ConstraintLayout) rootView, npsDocumentRewardHistoryRcv);
        }
        // id was set before the lookup, so the message names nps_document_reward_history_rcv, the
        // only view this bind requires.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
