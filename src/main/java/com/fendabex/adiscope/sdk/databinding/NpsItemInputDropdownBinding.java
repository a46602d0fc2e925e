/*
 * Holds the label, asterisk view, text field, dropdown button and helper text of the
 * nps_item_input_dropdown layout under a ConstraintLayout root. inflate builds the tree and bind
 * resolves the five children in declared order. bind constructs the binding only when all five are
 * found and otherwise throws with the missing view's name. The ids tv_input_label,
 * iv_input_asterisk and tv_helper_text are the same R.id constants the other input bindings look
 * up.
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
 * A view binding class for the layout/nps_item_input_dropdown.xml file.
 */
public final class NpsItemInputDropdownBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvInputLabel;

    /**
     * Plain View rather than a specific widget, so any view class under iv_input_asterisk
     * satisfies bind.
     */
    @NonNull
    public final View ivInputAsterisk;

    /**
     * Declared as EditText, so the view under et_dropdown_text must be an EditText or a subclass,
     * or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final EditText etDropdownText;

    @NonNull
    public final ImageView ivDropdownBtn;

    @NonNull
    public final TextView tvHelperText;

    private NpsItemInputDropdownBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvInputLabel, @NonNull View ivInputAsterisk, @NonNull EditText etDropdownText, @NonNull ImageView ivDropdownBtn, @NonNull TextView tvHelperText) {
        this.rootView = rootView;
        this.tvInputLabel = tvInputLabel;
        this.ivInputAsterisk = ivInputAsterisk;
        this.etDropdownText = etDropdownText;
        this.ivDropdownBtn = ivDropdownBtn;
        this.tvHelperText = tvHelperText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsItemInputDropdownBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsItemInputDropdownBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflated root is returned, not parent, because attachToRoot is false. addView below
        // attaches it only on request and requires parent to be non-null.
        View root = inflater.inflate(R.layout.nps_item_input_dropdown, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsItemInputDropdownBinding bind(@NonNull View rootView) {
        int id;
        // Example: if et_dropdown_text is absent, the first two lookups succeed and the third
        // breaks out with id equal to R.id.et_dropdown_text. The message then names that id.
        missingId: {
            id = R.id.tv_input_label;
            TextView tvInputLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvInputLabel == null) {
                break missingId;
            }
            id = R.id.iv_input_asterisk;
            View ivInputAsterisk = ViewBindings.findChildViewById(rootView, id);
            if (ivInputAsterisk == null) {
                break missingId;
            }
            id = R.id.et_dropdown_text;
            EditText etDropdownText = ViewBindings.findChildViewById(rootView, id);
            if (etDropdownText == null) {
                break missingId;
            }
            id = R.id.iv_dropdown_btn;
            ImageView ivDropdownBtn = ViewBindings.findChildViewById(rootView, id);
            if (ivDropdownBtn == null) {
                break missingId;
            }
            id = R.id.tv_helper_text;
            TextView tvHelperText = ViewBindings.findChildViewById(rootView, id);
            if (tvHelperText == null) {
                break missingId;
            }

            // All five views exist at this point. The root cast fails if the layout root is not a
            // ConstraintLayout.
            return new NpsItemInputDropdownBinding((ConstraintLayout) rootView, tvInputLabel, ivInputAsterisk, etDropdownText, ivDropdownBtn, tvHelperText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
