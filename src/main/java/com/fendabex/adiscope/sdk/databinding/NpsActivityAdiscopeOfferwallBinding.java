/*
 * Binds the views of the offerwall list layout: a toolbar with its title text, a RecyclerView and
 * a loading view under a ConstraintLayout root. inflate produces the tree and passes its root to
 * bind. bind resolves each id in turn and throws NullPointerException naming the first one it
 * cannot find, so a returned binding always holds all four views.
 */
package com.fendabex.adiscope.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_activity_adiscope_offerwall.xml file.
 */
public final class NpsActivityAdiscopeOfferwallBinding implements ViewBinding {

    /**
     * Returned by getRoot. It is what callers set as content or attach to a container.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Toolbar npsOfferwallV2Toolbar;

    @NonNull
    public final TextView npsOfferwallV2ToolbarTitle;

    /**
     * The list container. Its adapter and layout manager are not set here and must be supplied by
     * the caller.
     */
    @NonNull
    public final RecyclerView npsOfferwallV2Rcv;

    @NonNull
    public final View npsOfferwallV2LoadingView;

    /**
     * Argument order must match the field order. Swapping two parameters of the same type would
     * still compile but bind the wrong views.
     */
    private NpsActivityAdiscopeOfferwallBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar npsOfferwallV2Toolbar, @NonNull TextView npsOfferwallV2ToolbarTitle, @NonNull RecyclerView npsOfferwallV2Rcv, @NonNull View npsOfferwallV2LoadingView) {
        this.rootView = rootView;
        this.npsOfferwallV2Toolbar = npsOfferwallV2Toolbar;
        this.npsOfferwallV2ToolbarTitle = npsOfferwallV2ToolbarTitle;
        this.npsOfferwallV2Rcv = npsOfferwallV2Rcv;
        this.npsOfferwallV2LoadingView = npsOfferwallV2LoadingView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsActivityAdiscopeOfferwallBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, which is the form to use when the caller
        // adds the root to a window or container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsActivityAdiscopeOfferwallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated detached, so bind gets the layout root whatever attachToParent is.
        // Attachment, if asked for, follows as a separate addView that needs a non-null parent.
        View root = inflater.inflate(R.layout.nps_activity_adiscope_offerwall, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsActivityAdiscopeOfferwallBinding bind(@NonNull View rootView) {
        // Records the id under test. The code after the labeled block reads it to name the missing
        // view.
        int id;
        missingId: {
            id = R.id.nps_offerwall_v2_toolbar;
            // Searches the descendants of rootView. The toolbar is checked first, so if several
            // views are missing it is the one reported.
            Toolbar npsOfferwallV2Toolbar = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2Toolbar == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_toolbar_title;
            TextView npsOfferwallV2ToolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2ToolbarTitle == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_rcv;
            RecyclerView npsOfferwallV2Rcv = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2Rcv == null) {
                break missingId;
            }
            id = R.id.nps_offerwall_v2_loading_view;
            View npsOfferwallV2LoadingView = ViewBindings.findChildViewById(rootView, id);
            if (npsOfferwallV2LoadingView == null) {
                break missingId;
            }

            // Reached only after every lookup returned non-null. The cast requires the layout root
            // to be a ConstraintLayout.
            return new NpsActivityAdiscopeOfferwallBinding((ConstraintLayout) rootView, npsOfferwallV2Toolbar, npsOfferwallV2ToolbarTitle, npsOfferwallV2Rcv, npsOfferwallV2LoadingView);
        }
        // Turns the numeric id into a readable package:type/entry name for the exception message,
        // e.g. an entry of nps_offerwall_v2_rcv when the list is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
