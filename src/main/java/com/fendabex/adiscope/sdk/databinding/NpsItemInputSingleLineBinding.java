/*
 * Holds the label, asterisk view, text field and helper text of the nps_item_input_single_line
 * layout under a ConstraintLayout root. inflate builds the tree and bind resolves the four
 * children in turn, so a returned binding has every field non-null. It uses the same id constants
 * for these four views as the other input bindings that declare those fields.
 */
package com.fendabex.adiscope.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_item_input_single_line.xml file.
 */
public final class NpsItemInputSingleLineBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvInputLabel;

    /**
     * Typed as View, so any view class under iv_input_asterisk satisfies bind.
     */
    @NonNull
    public final View ivInputAsterisk;

    /**
     * Must be an EditText or a subclass; another class under et_input_text makes bind throw
     * ClassCastException.
     */
    @NonNull
    public final EditText etInputText;

    @NonNull
    public final TextView tvHelperText;

    private NpsItemInputSingleLineBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvInputLabel, @NonNull View ivInputAsterisk, @NonNull EditText etInputText, @NonNull TextView tvHelperText) {
        this.rootView = rootView;
        this.tvInputLabel = tvInputLabel;
        this.ivInputAsterisk = ivInputAsterisk;
        this.etInputText = etInputText;
        this.tvHelperText = tvHelperText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsItemInputSingleLineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsItemInputSingleLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value the layout root, and parent only lends layout
        // params. addView below adds the root when attachToParent is true and needs parent
        // non-null.
        View root = inflater.inflate(R.layout.nps_item_input_single_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsItemInputSingleLineBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks to the error path with id naming that view. The constructor runs
        // only when all four lookups succeed.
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

            // The cast requires the root to be a ConstraintLayout.
            return new NpsItemInputSingleLineBinding((ConstraintLayout) rootView, tvInputLabel, ivInputAsterisk, etInputText, tvHelperText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
