/*
 * Shows a bottom-sheet number picker over a list of strings and reports the chosen entry through
 * the fragment result API, keyed by the class's simple name. The items and the start index live in
 * the arguments and are read on each access. setupPicker publishes a result at once and again on
 * every scroll, and cancelling publishes a fallback.
 */
package alert

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fendabex.adiscope.sdk.R
import com.fendabex.adiscope.sdk.databinding.NpsBottomSheetPickerBinding

class PickerBottomSheet() : BottomSheetDialogFragment() {

    // The values live in the arguments, so the sheet the framework recreates after a rotation or
    // a process restore has them too.
    constructor(items: Array<String>, initialIndex: Int) : this() {
        arguments = bundleOf("items" to items, "initialIndex" to initialIndex)
    }

    /**
     * Throws if the arguments lack an items array, as when the no-argument constructor is used
     * alone.
     */
    private val items: Array<String> get() = requireArguments().getStringArray("items")!!
    private val initialIndex: Int get() = requireArguments().getInt("initialIndex")

    private lateinit var binding: NpsBottomSheetPickerBinding
    private var selectedValue: String = ""

    override fun getTheme(): Int = R.style.NpsBottomSheetDialogStyle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = NpsBottomSheetPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPicker()
    }

    private fun setupPicker() {
        val picker = binding.npsBottomSheetNp

        // Publishing before any scroll gives a listener a result even if the wheel is never moved.
        // An initialIndex of -1 maps to entry 0, so three items with -1 yield the first item and
        // itemIndex 0.
        setFragmentResult(PickerBottomSheet::class.java.simpleName, bundleOf(
            "result" to items[if(initialIndex == -1) 0 else initialIndex],
            "itemIndex" to if(initialIndex == -1) 0 else initialIndex))

        picker.apply {
            minValue = 0
            maxValue = items.lastIndex
            value = if(initialIndex == -1) 0 else initialIndex
            displayedValues = items
            // With wrapping off, scrolling stops at the first and last entries instead of cycling.
            wrapSelectorWheel = false
            isFocusable = false
            isFocusableInTouchMode = false
            isLongClickable = false
            isClickable = false
            setOnClickListener(::onPickerClick)
            setOnLongClickListener(::onPickerLongClick)

            // Each change republishes under the same key, replacing the earlier result.
            setOnValueChangedListener { _, _, newVal ->
                selectedValue = picker.displayedValues[newVal]
                setFragmentResult(PickerBottomSheet::class.java.simpleName, bundleOf(
                    "result" to picker.displayedValues[newVal],
                    "itemIndex" to newVal))
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // This fallback holds an Int 0 and no itemIndex, unlike the String result published on
        // selection, and it replaces any earlier result under the same key.
        setFragmentResult(PickerBottomSheet::class.java.simpleName, bundleOf("result" to 0))
        super.onCancel(dialog)
    }

    override fun dismiss() {
        // On a thread with a looper, the real dismissal is deferred by 100 ms.
        android.os.Looper.myLooper()?.let { looper ->
            android.os.Handler(looper).postDelayed({
                super.dismiss()
            }, 100)
        } ?: {
            super.dismiss()
        }
    }

    private fun onPickerClick(v: View) { }

    /**
     * Returning true consumes long presses so they trigger nothing else.
     */
    private fun onPickerLongClick(v: View): Boolean {
        return true
    }

    companion object

}
