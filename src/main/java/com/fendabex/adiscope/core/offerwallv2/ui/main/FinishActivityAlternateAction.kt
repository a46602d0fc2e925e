/*
 * Invoking it finishes the offerwall activity; it holds no other state.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.main

class FinishActivityAlternateAction(
    private val activity: AdiscopeOfferwallActivity
) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
