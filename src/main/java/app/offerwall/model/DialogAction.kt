/*
 * Closed set of four singleton outcomes for a dialog interaction.
 */
package app.offerwall.model

sealed class DialogAction {
    object Confirm : DialogAction()
    object Cancel : DialogAction()
    object Dismiss : DialogAction()
    object Ignore : DialogAction()

}
