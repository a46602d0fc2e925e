/*
 * Holds the label, text field, helper text and input button of the nps_item_input_multi_line
 * layout under a ConstraintLayout root. inflate creates the tree and passes it to bind, which
 * finds each child in order and returns a binding only when all four exist. Unlike the single-line
 * and dropdown input bindings, it looks up no asterisk view and adds an ImageView under
 * iv_input_btn.
 */
package com.fendabex.adiscope.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_item_input_multi_line.xml file.
 */
public final class NpsItemInputMultiLineBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvInputLabel;

    @NonNull
    public final EditText etInputText;

    @NonNull
    public final TextView tvHelperText;

    /**
     * Found last in bind, so its absence is reported only when the other three were found.
     */
    @NonNull
    public final ImageView ivInputBtn;

    private NpsItemInputMultiLineBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvInputLabel, @NonNull EditText etInputText, @NonNull TextView tvHelperText, @NonNull ImageView ivInputBtn) {
        this.rootView = rootView;
        this.tvInputLabel = tvInputLabel;
        this.etInputText = etInputText;
        this.tvHelperText = tvHelperText;
        this.ivInputBtn = ivInputBtn;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsItemInputMultiLineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsItemInputMultiLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns this layout's root. Attaching is done separately below and
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.nps_item_input_multi_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsItemInputMultiLineBinding bind(@NonNull View rootView) {
        int id;
        // Each break leaves id at the id that just failed. For example, a missing tv_helper_text
        // breaks with id equal to R.id.tv_helper_text, so the later iv_input_btn lookup never
        // runs.
        missingId: {
            id = R.id.tv_input_label;
            TextView tvInputLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvInputLabel == null) {
                break missingId;
            }
            id = R.id.et_input_text;
            EditText etInputText = ViewBindings.findChildViewById(rootView, id);
            if (etInputText == null) {
                break missingId;
            }
            id = R.id.tv_helper_text;
            TextView tvHelperText = ViewBindings.findChildViewById(rootView, id);
            if (tvHelperText == null) {
                break missingId;
            }
            id = R.id.iv_input_btn;
            ImageView ivInputBtn = ViewBindings.findChildViewById(rootView, id);
            if (ivInputBtn == null) {
                break missingId;
            }

            return new NpsItemInputMultiLineBinding((ConstraintLayout) rootView, tvInputLabel, etInputText, tvHelperText, ivInputBtn);
        }
        // getResourceName turns the failed id into its full resource name for the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
