/*
 * Tab-like menu entry that inflates a title and an underline. When checked, the title takes the
 * theme's base color and the underline shows; when unchecked, the title takes the unselect color
 * and the underline is hidden. It starts unchecked.
 */
package app.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendabex.adiscope.util.ResId;

public class SubMenuView extends FrameLayout {

    private TextView titleView;
    private View bottomLine;
    /**
     * Starts true so that init's setCheck(false) sees a change and applies the unselected styling.
     * Starting false would skip that and leave the title in its default color.
     */
    private boolean checked=true;

    public SubMenuView(Context context) {
        super(context);
        setWidget(context);
        init();
    }

    private void init() {
        setCheck(false);
    }

    private void setWidget(Context context) {
        View view = LayoutInflater.from(context).inflate(ResId.getLayoutId(context, "nps_layout_submenu"), this);
        titleView = view.findViewById(ResId.getId(context, "tv_title"));
        bottomLine = view.findViewById(ResId.getId(context, "iv_bottom_line"));
        bottomLine.setBackgroundColor(ThemeManager.getBaseColor(context));
    }

    public boolean getCheck() {
        return this.checked;
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setCheck(boolean value) {
        if (this.checked != value) {
            if (value) {
                titleView.setTextColor(ThemeManager.getBaseColor(getContext()));
                bottomLine.setVisibility(VISIBLE);
            } else {
                titleView.setTextColor(ThemeManager.getThemeColor(getContext(), "_unselect_color"));
                bottomLine.setVisibility(INVISIBLE);
            }
            this.checked = value;
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
