/*
 * Confirm listener whose onConfirm does nothing, for dialogs that need no confirm action.
 */
package app.listener;

import android.app.DialogFragment;

import alert.ConfirmDialog.ConfirmListener;

public class EmptyDialogListener implements ConfirmListener {

    @Override
    public void onConfirm(DialogFragment dialog) {

    }
}
