package com.fendabex.adiscope.core.offerwallv2.ui.detail

import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.fendabex.adiscope.core.model.SponsorshipValidateItem

/**
 * Offerwall detail screen; the nested actions handle error-driven navigation back to the previous screen.
 */
class AdiscopeOfferwallDetailActivity : ComponentActivity() {

    private val viewModel: AdiscopeOfferwallDetailViewModel by viewModels()

    internal class BackPressFallbackAction(private val activity: AdiscopeOfferwallDetailActivity) : () -> Unit {
        override fun invoke() { activity.onBackPressed() }
    }

    internal class BackPressAction(private val activity: AdiscopeOfferwallDetailActivity) : () -> Unit {
        override fun invoke() { activity.onBackPressed() }
    }

    internal class ExitUnlessCodeAction(private val code: Int, private val activity: AdiscopeOfferwallDetailActivity) : () -> Unit {
        /**
         * Code 4000 keeps the screen open; any other code closes it.
         */
        override fun invoke() { if (code != 4000) activity.onBackPressed() }
    }

    // Closes the screen for sponsorship validation errors 1001..1006
    internal class ValidateErrorAction(private val item: SponsorshipValidateItem, private val activity: AdiscopeOfferwallDetailActivity) : () -> Unit {
        override fun invoke() {
            // Any other error code leaves the screen open.
            when (item.errorCode) {
                1001, 1002, 1003, 1004, 1005, 1006 -> activity.onBackPressed()
            }
        }
    }

    internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
        override fun onChanged(value: Any?) { function(value) }
        /**
         * Equality follows the wrapped function, so a new wrapper around the same function matches
         * an earlier one, for example when removing an observer.
         */
        override fun equals(other: Any?) = other is FunctionObserver && function == other.function
        override fun hashCode() = function.hashCode()
    }
}
