/*
 * Builds the advertising-id popup as a one-button ConfirmDialog whose title and message come from
 * string resources looked up by name.
 */
package alert;

import android.app.Dialog;
import android.os.Bundle;

import com.fendabex.adiscope.util.ResId;

/**
 * The popup shown when the device's advertising id can't be read: joining needs it.
 */
public class AlertDialogFragment extends ConfirmDialog {

    public static AlertDialogFragment newInstance() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Written into the arguments before super.onCreateDialog, because ConfirmDialog's bind
        // reads the title and message from there.
        getArguments().putString(ARG_TITLE, getString(ResId.getStringId(getActivity(), "nps_offerwall_dialog_adid_text1")));
        getArguments().putString(ARG_MESSAGE, getString(ResId.getStringId(getActivity(), "nps_offerwall_dialog_adid_text2")));
        return super.onCreateDialog(savedInstanceState);
    }
}
