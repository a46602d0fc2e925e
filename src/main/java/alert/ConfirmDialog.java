/*
 * Builds a title-less popup with a transparent window from a layout found by name, and fills it
 * from its argument Bundle. The title and message are hidden when empty. The left button always
 * confirms, while the right one, shown only in two-button mode, cancels. Subclasses change the
 * layout through layoutName and add fields by overriding bind, which onCreateDialog calls once
 * after inflating.
 */
package alert;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fendabex.adiscope.util.ResId;

/**
 * The offerwall's popup: a title, a message and one button, or two (left confirms, right cancels).
 * Its texts travel in the arguments, its listeners are kept by the instance.
 */
public class ConfirmDialog extends DialogFragment {

    /**
     * onConfirm runs on the left button. onCancel, a no-op by default, runs on the right button
     * and when the dialog is cancelled by back press or an outside touch.
     */
    public interface ConfirmListener {
        void onConfirm(DialogFragment dialog);

        default void onCancel(DialogFragment dialog) {
        }
    }

    protected static final String ARG_TITLE = "title";
    protected static final String ARG_MESSAGE = "message";
    protected static final String ARG_TWO_BUTTONS = "twoButtons";
    protected static final String ARG_LEFT = "left";
    protected static final String ARG_RIGHT = "right";

    private ConfirmListener confirmListener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Shared starting point for subclasses' factories, which add their own keys to the returned
     * Bundle.
     */
    protected static Bundle args(String title, String message, boolean twoButtons, String left, String right) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_TWO_BUTTONS, twoButtons);
        args.putString(ARG_LEFT, left);
        args.putString(ARG_RIGHT, right);
        return args;
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Takes effect only when called before the dialog is created, since bind reads the message
     * once; the arguments must already be set.
     */
    public void setMessage(String message) {
        getArguments().putString(ARG_MESSAGE, message);
    }

    protected String layoutName() {
        return "nps_dialog_confirm";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getActivity().getLayoutInflater().inflate(ResId.getLayoutId(getActivity(), layoutName()), null);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the inflated layout draw its own shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        bind(view, getArguments());
        return dialog;
    }

    protected void bind(View view, Bundle args) {
        setText(view, "tv_dialog_title", args.getString(ARG_TITLE));
        setText(view, "tv_dialog_message", args.getString(ARG_MESSAGE));
        TextView left = view.findViewById(ResId.getId(getActivity(), "btn_dialog_left"));
        TextView right = view.findViewById(ResId.getId(getActivity(), "btn_dialog_right"));
        // In one-button mode the right button is hidden, and the left keeps whatever text the
        // layout gives it.
        if (args.getBoolean(ARG_TWO_BUTTONS)) {
            left.setText(args.getString(ARG_LEFT));
            right.setText(args.getString(ARG_RIGHT));
            right.setOnClickListener(v -> {
                if (confirmListener != null) {
                    confirmListener.onCancel(this);
                }
                // The listener runs before dismissal; allowing state loss keeps a click after the
                // activity saved its state from throwing.
                dismissAllowingStateLoss();
            });
        } else {
            right.setVisibility(View.GONE);
        }
        left.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
            }
            dismissAllowingStateLoss();
        });
    }

    protected void setText(View view, String idName, CharSequence text) {
        TextView textView = view.findViewById(ResId.getId(getActivity(), idName));
        textView.setText(text);
        // Null or empty text hides the view, so an empty title or message leaves no gap.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Reached on back press or an outside touch, not on button clicks, since dismissing is not
     * cancelling.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (confirmListener != null) {
            confirmListener.onCancel(this);
        }
    }

    /**
     * Runs for every dismissal, button clicks included.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
