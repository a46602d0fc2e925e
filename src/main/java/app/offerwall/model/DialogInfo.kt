/*
 * Immutable dialog content; the icon defaults to -1 and button texts to empty strings.
 */
package app.offerwall.model

data class DialogInfo(
    val title: String,
    val subtitle: String,
    val iconRes: Int = -1,
    val positiveButtonText: String = "",
    val negativeButtonText: String = ""
)
