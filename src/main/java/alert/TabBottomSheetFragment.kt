/*
 * Shows a bottom sheet of four sort choices, with the current choice marked by a selected state, a
 * tinted check icon and a highlighted text color. The starting choice comes from the arguments
 * bundle, so the secondary constructor, or arguments set some other way, must be in place before
 * the view is built. A tap updates the marks and publishes a fragment result under request key "d"
 * and bundle key "result", then closes the sheet after a short delay. The result is the newly
 * chosen SortOrder, or the Int 0 when the tapped option was already selected.
 */
package alert

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.offerwall.model.SortOrder
import app.offerwall2.OfferwallDialogFactory
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.fendabex.adiscope.sdk.R
import com.fendabex.adiscope.sdk.databinding.NpsBottomSheetSortingOptionBinding
import ui.image.dpToPx

/**
 * Bottom sheet for choosing a sorting option; the choice is sent back as a fragment result.
 */
class TabBottomSheetFragment() : BottomSheetDialogFragment(), View.OnClickListener {

    // The option lives in the arguments, so the sheet the framework recreates after a rotation or
    // a process restore has it too.
    constructor(defaultSortingOption: SortOrder) : this() {
        arguments = bundleOf("defaultSortingOption" to defaultSortingOption)
    }

    /**
     * Assigned in onCreateView, so every helper that touches it must run after that point or the
     * lateinit access throws.
     */
    private lateinit var binding: NpsBottomSheetSortingOptionBinding

    /**
     * Read from the arguments on every access and never rewritten by a tap, so it always names the
     * option the sheet opened with.
     */
    private val selectedOption: SortOrder
        get() = requireArguments().getSerializable("defaultSortingOption") as SortOrder

    /**
     * Maps each of the four handled SortOrder values to its text view; any other value leaves
     * every view unchanged.
     */
    private fun selectOption(option: SortOrder) {
        when (option) {
            SortOrder.RECOMMENDED -> select(binding.npsBottomSheetTvRecommend)
            SortOrder.HIGH_REWARD -> select(binding.npsBottomSheetTvHighReward)
            SortOrder.LOW_REWARD -> select(binding.npsBottomSheetTvLowReward)
            SortOrder.LATEST -> select(binding.npsBottomSheetTvLatest)
            else -> Unit
        }
    }

    /**
     * Mirror of selectOption, clearing the mark from the view that matches the given option.
     */
    private fun deselectOption(option: SortOrder) {
        when (option) {
            SortOrder.RECOMMENDED -> deselect(binding.npsBottomSheetTvRecommend)
            SortOrder.HIGH_REWARD -> deselect(binding.npsBottomSheetTvHighReward)
            SortOrder.LOW_REWARD -> deselect(binding.npsBottomSheetTvLowReward)
            SortOrder.LATEST -> deselect(binding.npsBottomSheetTvLatest)
            else -> Unit
        }
    }

    private fun deselect(view: TextView) {
        view.isSelected = false
        removeCheckIcon(view)
    }

    /**
     * Setting isSelected lets the text color list chosen in setupViews switch this row to its
     * selected color.
     */
    private fun select(view: TextView) {
        view.isSelected = true
        showCheckIcon(view)
    }

    private fun showCheckIcon(view: TextView) {
        // mutate gives this drawable its own state, so tinting it does not recolor other uses of
        // the same resource.
        val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.nps_ic_check)?.mutate()

        // The single empty state set matches every state, so the check icon has one color whether
        // pressed or not.
        val colorStateList = ColorStateList(
            arrayOf(IntArray(0)),
            intArrayOf(OfferwallDialogFactory.offerwallId)
        )

        // When the drawable could not be loaded, the method returns here and no icon is shown.
        DrawableCompat.setTintList(
            drawable ?: return,
            colorStateList
        )

        // The four arguments are left, top, right and bottom, so the check sits at the right edge
        // of the text.
        view.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            drawable,
            null
        )
    }

    private fun removeCheckIcon(view: TextView) {
        // Clears all four compound drawables, including any that the layout itself set.
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    /**
     * Posts the real dismiss 100 ms later on the calling thread's looper, so the updated check
     * mark and color are on screen briefly before the sheet closes.
     */
    override fun dismiss() {
        Looper.myLooper()?.let {
            Handler(it).postDelayed({
                super.dismiss()
            }, 100)
        } ?: {
            // Without a looper this fallback lambda is only created, never invoked.
            super.dismiss()
        }
    }

    override fun getTheme(): Int = R.style.NpsBottomSheetDialogStyle

    /**
     * Every branch follows one pattern. For example, if the sheet opened on LATEST, tapping high
     * reward unmarks Latest, marks high reward and sends HIGH_REWARD. Tapping Latest instead sends
     * 0 and changes no view.
     */
    override fun onClick(view: View?) {
        if (view == binding.npsBottomSheetTvRecommend) {
            if (selectedOption != SortOrder.RECOMMENDED) {
                deselectOption(selectedOption)
                selectOption(SortOrder.RECOMMENDED)
                setFragmentResult(
                    "d",
                    bundleOf("result" to SortOrder.RECOMMENDED)
                )
            } else {
                setFragmentResult(
                    "d",
                    bundleOf("result" to 0)
                )
            }
            dismiss()
        } else if (view == binding.npsBottomSheetTvHighReward) {
            if (selectedOption != SortOrder.HIGH_REWARD) {
                deselectOption(selectedOption)
                selectOption(SortOrder.HIGH_REWARD)
                setFragmentResult(
                    "d",
                    bundleOf("result" to SortOrder.HIGH_REWARD)
                )
            } else {
                setFragmentResult(
                    "d",
                    bundleOf("result" to 0)
                )
            }
            dismiss()
        } else if (view == binding.npsBottomSheetTvLowReward) {
            if (selectedOption != SortOrder.LOW_REWARD) {
                deselectOption(selectedOption)
                selectOption(SortOrder.LOW_REWARD)
                setFragmentResult(
                    "d",
                    bundleOf("result" to SortOrder.LOW_REWARD)
                )
            } else {
                setFragmentResult(
                    "d",
                    bundleOf("result" to 0)
                )
            }
            dismiss()
        } else if (view == binding.npsBottomSheetTvLatest) {
            if (selectedOption != SortOrder.LATEST) {
                deselectOption(selectedOption)
                selectOption(SortOrder.LATEST)
                setFragmentResult(
                    "d",
                    bundleOf("result" to SortOrder.LATEST)
                )
            } else {
                setFragmentResult(
                    "d",
                    bundleOf("result" to 0)
                )
            }
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by the superclass is discarded, and the binding root becomes the sheet
        // content.
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the root is returned from this method and added by the
        // framework.
        binding = NpsBottomSheetSortingOptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        binding.root.apply {
            // Only the top corners are rounded, by 20 dp converted to pixels, while the bottom
            // corners stay square.
            background = MaterialShapeDrawable(
                ShapeAppearanceModel.Builder()
                    .setTopLeftCornerSize(20f.dpToPx())
                    .setTopRightCornerSize(20f.dpToPx())
                    .build()
            ).apply {
                fillColor = ContextCompat.getColorStateList(
                    requireContext(),
                    R.color.nps_background_elevated_normal
                )
            }
        }

        // The first matching row wins, checked in order: pressed, then selected, then the empty
        // default. For example, a selected row that is not pressed takes the second color, and a
        // row in neither state takes nps_label_normal.
        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf()
            ),
            intArrayOf(
                OfferwallDialogFactory.offerwallId, OfferwallDialogFactory.offerwallId,
                resources.getColor(
                    R.color.nps_label_normal
                )
            )
        )

        binding.npsBottomSheetTvRecommend.setTextColor(colorStateList)
        binding.npsBottomSheetTvHighReward.setTextColor(colorStateList)
        binding.npsBottomSheetTvLowReward.setTextColor(colorStateList)
        binding.npsBottomSheetTvLatest.setTextColor(colorStateList)

        // Marks the starting option before any listener is attached, so no result is sent for the
        // initial state.
        selectOption(selectedOption)

        // All four options share this fragment's onClick, which tells them apart by comparing the
        // clicked view.
        binding.npsBottomSheetTvRecommend.setOnClickListener(this)
        binding.npsBottomSheetTvLatest.setOnClickListener(this)
        binding.npsBottomSheetTvHighReward.setOnClickListener(this)
        binding.npsBottomSheetTvLowReward.setOnClickListener(this)
    }

    companion object

}
