/*
 * Resolves themed drawable and color resources by building their names from one process-wide
 * current theme. setTheme selects one of three ThemeColor values, and every getter reads it to
 * form a name shaped as "theme_" plus the lowercased theme plus a suffix, then looks that name up
 * through ResId.
 */
package app.listener;

import android.content.Context;

import com.fendabex.adiscope.util.ResId;

public class ThemeManager {
    enum ThemeColor {
        BLUE, RED, BLACK
    }

    /**
     * Shared by all getters; it starts as BLUE until setTheme runs.
     */
    private static ThemeColor CURRENT_THEME = ThemeColor.BLUE;

    /**
     * valueOf is case-sensitive, and both null and unknown names throw. For example, "RED" selects
     * RED, while "red" is caught and falls back to BLUE.
     */
    public static void setTheme(String theme) {
        try {
            CURRENT_THEME = ThemeColor.valueOf(theme);
        }catch (Throwable t) {
            CURRENT_THEME = ThemeColor.BLUE;
        }
    }

    /**
     * The name is appended with no separator, so callers pass their own leading underscore: RED
     * with "_icon" gives "theme_red_icon".
     */
    public static int getThemeDrawable(Context context, String name) {
        String drawableName = "theme_" + CURRENT_THEME.name().toLowerCase() + name;
        return ResId.getDrawableId(context, drawableName);
    }

    public static int getBottomRoundButtonDrawable(Context context) {
        String drawableName = "theme_" + CURRENT_THEME.name().toLowerCase() + "_bg_bottom_round_btn";
        return ResId.getDrawableId(context, drawableName);
    }

    public static int getBottomRoundRButtonDrawable(Context context) {
        String drawableName = "theme_" + CURRENT_THEME.name().toLowerCase() + "_bg_bottom_round_r_btn";
        return ResId.getDrawableId(context, drawableName);
    }

    public static int getBaseColor(Context context) {
        String colorName = "theme_" + CURRENT_THEME.name().toLowerCase() + "_base_color";
        return context.getResources().getColor(ResId.getColorId(context, colorName));
    }

    public static int getThemeColor(Context context, String name) {
        String colorName = "theme_" + CURRENT_THEME.name().toLowerCase() + name;
        return context.getResources().getColor(ResId.getColorId(context, colorName));
    }

    public static int getBg3StateButtonDrawable(Context context) {
        String drawableName = "theme_" + CURRENT_THEME.name().toLowerCase() + "_bg_3state_btn";
        return ResId.getDrawableId(context, drawableName);
    }
}
