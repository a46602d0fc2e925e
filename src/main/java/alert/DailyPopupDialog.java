/*
 * Extends ConfirmDialog with a layout that adds an icon, an amount line and a hide checkbox; bind
 * runs the base binding first, then fills these from the arguments. The checkbox is shown only
 * when enableHideOption was called, and callers read its state through isHideChecked.
 */
package alert;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.fendabex.adiscope.util.ResId;

import app.listener.OfferwallUtils;

/**
 * The offerwall's popup with an icon (a drawable name, empty for none), an optional reward amount
 * and an optional "don't show for 3 days" box.
 */
public class DailyPopupDialog extends ConfirmDialog {

    private static final String ARG_ICON = "icon";
    private static final String ARG_AMOUNT = "amount";
    private static final String ARG_HIDE_OPTION = "hideOption";

    /**
     * Set in bind; before the dialog is created it is null and isHideChecked returns false.
     */
    private CheckBox hideCheck;

    /**
     * One-button form with empty button labels.
     */
    public static DailyPopupDialog create(String icon, String title, String message) {
        return create(icon, title, message, false, "", "");
    }

    public static DailyPopupDialog newInstance(String icon, String title, String message) {
        return create(icon, title, message);
    }

    public static DailyPopupDialog create(String icon, String title, String message,
                                          boolean twoButtons, String left, String right) {
        DailyPopupDialog dialog = new DailyPopupDialog();
        Bundle args = args(title, message, twoButtons, left, right);
        args.putString(ARG_ICON, icon);
        dialog.setArguments(args);
        return dialog;
    }

    public static DailyPopupDialog create(String icon, String title, long amount, String currency, String message) {
        DailyPopupDialog dialog = create(icon, title, message);
        // Formatted once here and stored as text; when no amount is stored, the amount view is
        // hidden.
        dialog.getArguments().putString(ARG_AMOUNT, OfferwallUtils.formatAmount(amount, currency, false));
        return dialog;
    }

    /**
     * Must be called before the dialog is created, because bind reads the flag only once.
     */
    public void enableHideOption() {
        getArguments().putBoolean(ARG_HIDE_OPTION, true);
    }

    public boolean isHideChecked() {
        return hideCheck != null && hideCheck.isChecked();
    }

    @Override
    protected String layoutName() {
        return "nps_dialog_daily_popup";
    }

    @Override
    protected void bind(View view, Bundle args) {
        super.bind(view, args);
        ImageView icon = view.findViewById(ResId.getId(getActivity(), "iv_dialog_icon"));
        String iconName = args.getString(ARG_ICON);
        // A null or empty icon name hides the icon; otherwise the name is resolved as a drawable
        // resource.
        if (TextUtils.isEmpty(iconName)) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(ResId.getDrawableId(getActivity(), iconName));
        }
        setText(view, "tv_dialog_amount", args.getString(ARG_AMOUNT));
        hideCheck = view.findViewById(ResId.getId(getActivity(), "cb_dialog_hide"));
        hideCheck.setVisibility(args.getBoolean(ARG_HIDE_OPTION) ? View.VISIBLE : View.GONE);
    }
}
