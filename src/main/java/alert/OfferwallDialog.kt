/*
 * Shows a non-cancelable offerwall dialog whose title, icon, subtitle, button texts and theme
 * color come from a Bundle built by newInstance. onCreateView inflates the binding, then
 * setupViews reads each argument and fills or styles only the views whose value is present. A -1
 * or an empty string leaves the inflated default in place. The click callbacks are stored on the
 * instance rather than in the arguments, and each click runs its callback before dismissing.
 */
package alert

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.listener.OfferwallUtils
import app.offerwall.model.DialogInfo
import com.fendabex.adiscope.sdk.R
import com.fendabex.adiscope.sdk.databinding.NpsOfferwallV2DialogBinding
import ui.image.applyStateStyle
import ui.image.applyStateStyleWithTextColors

class OfferwallDialog : DialogFragment() {
    private lateinit var binding: NpsOfferwallV2DialogBinding
    /**
     * Set only through newInstance; when null, the positive button just dismisses.
     */
    private var positiveCallback: (() -> Unit)? = null
    private var negativeCallback: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NpsOfferwallV2DialogBinding.inflate(inflater, container, false)
        // A transparent window background leaves only the inflated layout's own background visible
        // around the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setupViews()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Without arguments the whole block is skipped, so no text, style or click listener is
     * applied.
     */
    private fun setupViews() = arguments?.let { args ->
        isCancelable = false
        when {
            args.getString(TITLE_RES).isNullOrEmpty().not() -> {
                binding.npsOfferwallDialogTitle.text = args.getString(TITLE_RES)
            }
        }
        when {
            // newInstance always stores an icon, so -1 is the value that keeps the layout's
            // default image.
            args.getInt(ICON_RES) != -1 -> {
                binding.npsOfferwallDialogIvIcon.setImageResource(args.getInt(ICON_RES))
            }
        }

        when {
            args.getString(POSITIVE_BUTTON_TEXT_RES).isNullOrEmpty().not() -> {
                binding.npsOfferwallDialogBtnPositive.text = args.getString(POSITIVE_BUTTON_TEXT_RES)
            }
        }

        when {
            // Subtitle handling is nested in this branch, so with a theme color of -1 neither the
            // button style nor the subtitle text is set.
            args.getInt(THEME_COLOR) != -1 -> {
                val themeColor = args.getInt(THEME_COLOR)
                binding.npsOfferwallDialogBtnPositive.applyStateStyleWithTextColors(
                    themeColor,
                    resources.getColor(R.color.nps_interaction_disable),
                    12f,
                    resources.getColor(R.color.nps_common100),
                    resources.getColor(R.color.nps_label_disable)
                )

                when {
                    args.getString(SUBTITLE_RES).isNullOrEmpty().not() -> {
                        val subtitle = args.getString(SUBTITLE_RES)
                        // getBoolean returns false when newInstance was given a null requireAdid
                        // and so stored no entry.
                        val requireAdid = args.getBoolean(REQUIRE_ADID)
                        when {
                            // The !! holds because the enclosing branch already checked that the
                            // subtitle is neither null nor empty.
                            requireAdid -> binding.npsOfferwallDialogTvContent.text = buildThemedSubtitle(subtitle!!, themeColor)
                            else -> binding.npsOfferwallDialogTvContent.text = args.getString(SUBTITLE_RES)
                        }
                    }
                }
            }
        }


        // Attached whether or not a positive text was given, so with arguments present the button
        // always dismisses.
        binding.npsOfferwallDialogBtnPositive.setOnClickListener {
            onPositiveClick(this, it)
        }

        when {
            // The negative button is styled, made visible and wired only when a text was given;
            // otherwise it keeps its inflated visibility.
            args.getString(NEGATIVE_BUTTON_TEXT_RES).isNullOrEmpty().not() -> {
                binding.npsOfferwallDialogBtnNegative.applyStateStyle(
                    resources.getColor(R.color.nps_fill_neutral),
                    resources.getColor(R.color.nps_fill_normal),
                    12f,
                    resources.getColor(R.color.nps_label_normal)
                )
                binding.npsOfferwallDialogBtnNegative.visibility = View.VISIBLE
                binding.npsOfferwallDialogBtnNegative.text = args.getString(NEGATIVE_BUTTON_TEXT_RES)
                binding.npsOfferwallDialogBtnNegative.setOnClickListener {
                    onNegativeClick(this, it)
                }
            }
        }
    }

    // Colors the part of the subtitle from the first keyword to the end of the second one
    private fun buildThemedSubtitle(subtitle: String, themeColor: Int): SpannableStringBuilder {
        val keyword = "설정>"
        val endKeyword = "받기"
        // Example: if the first keyword starts at 5 and the end keyword at 20, the colored range
        // is 5 to 22, since 2 is the end keyword's length. If a keyword is absent, indexOf gives
        // -1, so the start becomes -1 or the end becomes 1.
        return OfferwallUtils.colorText(
            subtitle,
            subtitle.indexOf(keyword),
            subtitle.indexOf(endKeyword) + 2,
            themeColor
        )
    }

    companion object Factory {

        private const val THEME_COLOR = "themeColor"
        private const val TITLE_RES = "titleRes"
        private const val SUBTITLE_RES = "subtitleRes"
        private const val ICON_RES = "iconRes"
        private const val POSITIVE_BUTTON_TEXT_RES = "positiveButtonTextRes"
        private const val NEGATIVE_BUTTON_TEXT_RES = "negativeButtonTextRes"
        private const val REQUIRE_ADID = "requireAdid"

        /**
         * Packs dialogInfo and the theme color into arguments and attaches the callbacks directly
         * to the new instance.
         */
        fun newInstance(
            themeColor: Int,
            dialogInfo: DialogInfo,
            positiveCallback: (() -> Unit)? = null,
            negativeCallback: (() -> Unit)? = null,
            requireAdid: Boolean? = null
        ): OfferwallDialog {
            val dialog = OfferwallDialog()

            val args = Bundle().apply {
                putInt(THEME_COLOR, themeColor)
                putString(TITLE_RES, dialogInfo.title)
                putString(SUBTITLE_RES, dialogInfo.subtitle)
                putInt(ICON_RES, dialogInfo.iconRes)
                putString(POSITIVE_BUTTON_TEXT_RES, dialogInfo.positiveButtonText)
                putString(NEGATIVE_BUTTON_TEXT_RES, dialogInfo.negativeButtonText)
                // Stored only when non-null, so a missing value reads back as false in setupViews.
                requireAdid?.let { putBoolean(REQUIRE_ADID, it) }
            }
            dialog.arguments = args

            // Set the callbacks on the dialog instance
            dialog.setPositiveCallback(positiveCallback)
            dialog.setNegativeCallback(negativeCallback)

            return dialog
        }

        /**
         * The callback is invoked before dismiss is called, so it runs while the dialog is still
         * showing.
         */
        private fun OfferwallDialog.onPositiveClick(v: OfferwallDialog, view: View) {
            this.positiveCallback?.invoke()
            dismiss()
        }

        private fun OfferwallDialog.onNegativeClick(v: OfferwallDialog, view: View) {
            this.negativeCallback?.invoke()
            dismiss()
        }

        private fun OfferwallDialog.setPositiveCallback(positiveCallback: (() -> Unit)?) {
            this.positiveCallback = positiveCallback
        }

        private fun OfferwallDialog.setNegativeCallback(negativeCallback: (() -> Unit)?) {
            this.negativeCallback = negativeCallback
        }
    }
}
