/*
 * Holds the views of the nps_curation_section layout, which is a LinearLayout root with one title
 * TextView. Both inflate overloads build the tree and hand it to bind, which finds the title under
 * the root and constructs the binding. bind also works on a tree that was inflated elsewhere.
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
 * A view binding class for the layout/nps_curation_section.xml file.
 */
public final class NpsCurationSectionBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView npsCurationTvTitle;

    private NpsCurationSectionBinding(@NonNull LinearLayout rootView, @NonNull TextView npsCurationTvTitle) {
        this.rootView = rootView;
        this.npsCurationTvTitle = npsCurationTvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsCurationSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsCurationSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's root rather than parent, while
        // parent still supplies layout params. attachToParent true needs a non-null parent for
        // addView.
        View root = inflater.inflate(R.layout.nps_curation_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsCurationSectionBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.nps_curation_tv_title;
            TextView npsCurationTvTitle = ViewBindings.findChildViewById(rootView, id);
            if (npsCurationTvTitle == null) {
                break missingId;
            }

            return new NpsCurationSectionBinding((LinearLayout) rootView, npsCurationTvTitle);
        }
        // Reached only when the lookup above returned null, so id names the missing view and the
        // message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
