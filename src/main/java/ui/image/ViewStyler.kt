/*
 * Builds rounded, state-dependent backgrounds and text colors for TextViews in code. Both styling
 * functions create one GradientDrawable per state, all with the same corner radius converted from
 * dp by dpToPx. They register these drawables in a StateListDrawable and set a ColorStateList from
 * createTextColorList. The pressed state is drawn at alpha 178 (0.7 × 255, truncated) for both
 * background and text.
 */
package ui.image

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.widget.TextView

fun TextView.applyStateStyleWithTextColors(
    backgroundColor: Int,
    disabledBackgroundColor: Int,
    cornerRadius: Float,
    textColor: Int,
    disabledTextColor: Int
) {
    val stateListDrawable = StateListDrawable()

    // The radius arrives in dp: for example, 8f on a screen of density 2.0 becomes 16f pixels.
    val cornerRadiusPx = cornerRadius.dpToPx()

    val enabledDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(backgroundColor)
        setCornerRadius(cornerRadiusPx)
    }

    val disabledDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(disabledBackgroundColor)
        setCornerRadius(cornerRadiusPx)
    }

    // 눌렸을 때의 드로어블 설정
    val pressedDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(backgroundColor)
        setCornerRadius(cornerRadiusPx)
    }

    // 기본 색상의 70% 적용 (30% 감소)
    pressedDrawable.mutate().alpha = (0.7F * 255).toInt()  // 불투명도를 70%로 설정

    // mutate() above gives the pressed drawable its own state, so the alpha change reaches no
    // other drawable. StateListDrawable uses the first entry whose states match, so pressed is
    // listed first and wins over enabled, while a disabled view matches the second entry.
    stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
    stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)
    stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), enabledDrawable)

    // StateListDrawable을 TextView의 background로 설정
    this.background = stateListDrawable

    // 텍스트 색상 설정
    val textColorStateList = createTextColorList(textColor, disabledTextColor)
    // Disabled text uses disabledTextColor as given, while pressed text reuses textColor's RGB at
    // alpha 178.
    this.setTextColor(textColorStateList)
}

fun TextView.applyStateStyle(
    backgroundColor: Int,
    pressedBackgroundColor: Int,
    cornerRadius: Float,
    textColor: Int
) {
    val stateListDrawable = StateListDrawable()

    val cornerRadiusPx = cornerRadius.dpToPx()

    val enabledDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(backgroundColor)
        setCornerRadius(cornerRadiusPx)
    }

    val pressedDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        // Unlike the variant above, the pressed state takes its own color, and it is still faded
        // to alpha 178.
        setColor(pressedBackgroundColor)
        setCornerRadius(cornerRadiusPx)
    }

    // 눌렸을 때의 Drawable 불투명도 적용
    pressedDrawable.mutate().alpha = (0.7F * 255).toInt()  // 불투명도 70%로 설정

    // 상태 리스트 설정
    stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
    // There is no disabled entry, so a disabled view that is not pressed matches neither state and
    // shows no background.
    stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), enabledDrawable)

    // TextView의 background로 StateListDrawable 설정
    this.background = stateListDrawable

    // Passing textColor twice makes disabled text identical to normal text.
    val textColorStateList = createTextColorList(textColor, textColor)
    this.setTextColor(textColorStateList)
}

fun createTextColorList(textColor: Int, disabledTextColor: Int): ColorStateList {
    // The first matching row wins, and the empty set matches every state, so it must stay last as
    // the default.
    val states = arrayOf(
        intArrayOf(android.R.attr.state_pressed),
        intArrayOf(-android.R.attr.state_enabled),
        intArrayOf()
    )

    // The pressed color keeps textColor's red, green and blue but replaces its alpha with 178: for
    // example, opaque 0xFF2196F3 becomes 0xB22196F3.
    val colors = intArrayOf(
        Color.argb(
            (0.7F * 255).toInt(),  // 눌렸을 때 불투명도 70%
            Color.red(textColor),
            Color.green(textColor),
            Color.blue(textColor)
        ),
        disabledTextColor,  // 비활성화 상태의 텍스트 색상
        textColor  // 기본 상태의 텍스트 색상
    )

    return ColorStateList(states, colors)
}

fun Float.dpToPx(): Float {
    // Uses the system display metrics rather than a view's context, so the result depends only on
    // the device's screen density.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )
}
