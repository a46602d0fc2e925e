/*
 * Binds the bottom-sheet picker layout, a LinearLayout holding one NumberPicker. inflate produces
 * the tree and passes it to bind, which returns a binding or throws NullPointerException naming
 * the picker id if the picker is absent.
 */
package com.fendabex.adiscope.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendabex.adiscope.sdk.R;

/**
 * A view binding class for the layout/nps_bottom_sheet_picker.xml file.
 */
public final class NpsBottomSheetPickerBinding implements ViewBinding {

    /**
     * bind casts the layout root to LinearLayout, so a different root element fails with
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The picker is returned unconfigured. Its range, values and listener are left to the caller.
     */
    @NonNull
    public final NumberPicker npsBottomSheetNp;

    private NpsBottomSheetPickerBinding(@NonNull LinearLayout rootView, @NonNull NumberPicker npsBottomSheetNp) {
        this.rootView = rootView;
        this.npsBottomSheetNp = npsBottomSheetNp;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NpsBottomSheetPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NpsBottomSheetPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Kept detached so bind sees the layout root. If attachToParent is true, parent must be
        // non-null for addView.
        View root = inflater.inflate(R.layout.nps_bottom_sheet_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NpsBottomSheetPickerBinding bind(@NonNull View rootView) {
        int id;
        // With one lookup, the block has a single break path to the throw below.
        missingId: {
            id = R.id.nps_bottom_sheet_np;
            NumberPicker npsBottomSheetNp = ViewBindings.findChildViewById(rootView, id);
            if (npsBottomSheetNp == null) {
                break missingId;
            }

            return new NpsBottomSheetPickerBinding((LinearLayout) rootView, npsBottomSheetNp);
        }
        // Resolves the id to its package:type/entry resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
