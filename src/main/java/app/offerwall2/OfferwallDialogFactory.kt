/*
 * Turns a NoticeType, an optional ErrorCode and an optional reward text into a DialogInfo of
 * title, subtitle and icon, then passes it to OfferwallDialog.newInstance with the shared
 * offerwallId as themeColor. buildDialogContent picks the texts for each NoticeType, and for ERROR
 * it asks getErrorMessage for that ErrorCode's pair. The public builders differ in which callbacks
 * they pass and in whether they use string resources at all. offerwallId is object-wide state read
 * on every build, so it should be assigned before any dialog is built.
 */
package app.offerwall2

import android.content.Context
import alert.OfferwallDialog
import app.offerwall.model.DialogInfo
import app.offerwall.model.ErrorCode
import app.offerwall.model.NoticeType
import com.fendabex.adiscope.sdk.R

object OfferwallDialogFactory {

    /**
     * Read as themeColor by every builder below. It lives on the singleton, so a value assigned
     * once applies to all later dialogs until it is reassigned, and it stays -1 if never set.
     */
    var offerwallId: Int = -1

    /**
     * NoticeType에 따른 다이얼로그 내용을 생성
     */
    private fun buildDialogContent(
        context: Context,
        type: NoticeType,
        errorType: ErrorCode?,
        rewardText: String?
    ): DialogInfo {
        // errorType is read only in the ERROR branch, and rewardText only in REFRESH_REWARD and
        // REWARD, where it is the title's format argument; the other branches use fixed strings.
        // Because this when is an expression over the enum, each NoticeType needs a branch.
        return when (type) {
            // ERROR without an errorType falls back to the server-error texts, the same ones
            // ErrorCode.SERVER_ERROR gives.
            NoticeType.ERROR -> errorType?.let {
                // A non-null errorType selects its own pair: for example, ERROR with ALREADY_JOIN
                // gives the already_join title and content with the error icon.
                val (title, subtitle) = getErrorMessage(context, it)
                DialogInfo(title, subtitle, R.drawable.nps_ic_error)
            } ?: DialogInfo(
                context.getString(R.string.nps_offerwall_v2_dialog_server_error_title),
                context.getString(R.string.nps_offerwall_v2_dialog_server_error_content),
                R.drawable.nps_ic_error
            )

            NoticeType.ADID -> {
                DialogInfo(
                    context.getString(R.string.nps_offerwall_v2_dialog_require_adid_title),
                    context.getString(R.string.nps_offerwall_v2_dialog_require_adid_content),
                    R.drawable.nps_ic_notice
                )
            }
            NoticeType.INQUIRY -> {
                DialogInfo(
                    context.getString(R.string.nps_offerwall_v2_dialog_inquiry_title),
                    context.getString(R.string.nps_offerwall_v2_dialog_inquiry_content),
                    R.drawable.nps_ic_inform
                )
            }

            NoticeType.INQUIRY_ETC -> {
                DialogInfo(
                    context.getString(R.string.nps_offerwall_v2_dialog_inquiry_etc_title),
                    context.getString(R.string.nps_offerwall_v2_dialog_inquiry_etc_content),
                    R.drawable.nps_ic_error
                )
            }

            // rewardText is passed as the format argument of the title string; the content string
            // gets no argument.
            NoticeType.REFRESH_REWARD -> DialogInfo(
                context.getString(R.string.nps_offerwall_v2_dialog_renewed_reward_title, rewardText),
                context.getString(R.string.nps_offerwall_v2_dialog_renewed_reward_content),
                R.drawable.nps_ic_notice
            )

            NoticeType.REWARD -> DialogInfo(
                context.getString(R.string.nps_offerwall_v2_dialog_rv_rewarded_title, rewardText),
                context.getString(R.string.nps_offerwall_v2_dialog_rv_rewarded_content),
                R.drawable.nps_ic_reward
            )
        }
    }

    /**
     * NoticeType을 사용한 다이얼로그 생성
     */
    fun showDialog(
        context: Context,
        type: NoticeType,
        errorType: ErrorCode? = null,
        positiveCallback: (() -> Unit)? = null,
        negativeCallback: (() -> Unit)? = null,
        rewardText: String? = null
    ): OfferwallDialog {
        // When errorType is set, rewardText is dropped and null is passed in its place. In both
        // branches requireAdid is true only for ADID.
        return errorType?.let {
            // type still chooses the branch in buildDialogContent, so a non-null errorType changes
            // the texts only when type is ERROR; for any other type it is ignored there.
            OfferwallDialog.newInstance(
                themeColor = offerwallId,
                dialogInfo = buildDialogContent(context, type, errorType, null),
                positiveCallback = positiveCallback,
                negativeCallback = negativeCallback,
                requireAdid = type == NoticeType.ADID
            )
        } ?: OfferwallDialog.newInstance(
            themeColor = offerwallId,
            dialogInfo = buildDialogContent(context, type, null, rewardText),
            positiveCallback = positiveCallback,
            negativeCallback = negativeCallback,
            requireAdid = type == NoticeType.ADID
        )
    }

    /**
     * NoticeType을 사용한 단축 다이얼로그 생성 (콜백 없음)
     */
    fun showDialogOfType(
        context: Context,
        type: NoticeType,
        errorType: ErrorCode? = null,
        rewardText: String? = null
    ): OfferwallDialog {
        // Chooses content the same way as showDialog but passes no callbacks, so newInstance's own
        // defaults for them apply. Arguments go by position here, so offerwallId and the
        // DialogInfo must stay newInstance's first and second parameters.
        return errorType?.let {
            OfferwallDialog.newInstance(offerwallId,
                buildDialogContent(context, type, errorType, null),
                requireAdid = type == NoticeType.ADID)
        } ?: OfferwallDialog.newInstance(offerwallId,
            buildDialogContent(context, type, null, rewardText),
            requireAdid = type == NoticeType.ADID)
    }

    /**
     * 커스텀 다이얼로그 생성
     */
    fun showCustomDialog(
        title: String,
        subtitle: String,
        iconRes: Int = -1,
        positiveCallback: (() -> Unit)? = null,
        negativeCallback: (() -> Unit)? = null
    ): OfferwallDialog {
        // Needs no Context because the texts are given directly. iconRes is passed on unchanged,
        // as -1 when no icon is given, and requireAdid is not passed, so newInstance's default
        // applies.
        return OfferwallDialog.newInstance(
            themeColor = offerwallId,
            dialogInfo = DialogInfo(title, subtitle, iconRes),
            positiveCallback = positiveCallback,
            negativeCallback = negativeCallback
        )
    }

    /**
     * 상황에 맞는 에러 메시지 반환
     */
    private fun getErrorMessage(context: Context, errorType: ErrorCode): Pair<String, String> {
        // This when is used as a value, so every ErrorCode needs its own title and content pair
        // here.
        return when (errorType) {
            // Uses the same resources as buildDialogContent's fallback for ERROR, so editing these
            // strings changes both cases.
            ErrorCode.SERVER_ERROR -> Pair(
                context.getString(R.string.nps_offerwall_v2_dialog_server_error_title),
                context.getString(R.string.nps_offerwall_v2_dialog_server_error_content),
            )
            ErrorCode.UNKNOWN_ERROR -> Pair(
                context.getString(R.string.nps_offerwall_v2_dialog_unknown_error_title),
                context.getString(R.string.nps_offerwall_v2_dialog_unknown_error_content),
            )
            ErrorCode.EXCEEDED_PERIOD -> Pair(
                context.getString(R.string.nps_offerwall_v2_dialog_exceeded_period_title),
                context.getString(R.string.nps_offerwall_v2_dialog_exceeded_period_content),
            )
            ErrorCode.TEMPORARY_SUSPEND -> Pair(
                context.getString(R.string.nps_offerwall_v2_dialog_temporary_suspend_title),
                context.getString(R.string.nps_offerwall_v2_dialog_temporary_suspend_content),
            )
            ErrorCode.ALREADY_JOIN -> Pair(
                context.getString(R.string.nps_offerwall_v2_dialog_already_join_title),
                context.getString(R.string.nps_offerwall_v2_dialog_already_join_content),
            )
            ErrorCode.NO_JOIN_HISTORY -> Pair(
                context.getString(R.string.nps_offerwall_v2_dialog_no_join_history_title),
                context.getString(R.string.nps_offerwall_v2_dialog_no_join_history_content),
            )
            ErrorCode.NOT_ELIGIBLE_PARTICIPATION -> Pair(
                context.getString(R.string.nps_offerwall_v2_dialog_not_eligible_participation_title),
                context.getString(R.string.nps_offerwall_v2_dialog_not_eligible_participation_content),
            )
            ErrorCode.CLOSED_CAMPAIGN -> Pair(
                context.getString(R.string.nps_offerwall_v2_dialog_closed_campaign_title),
                context.getString(R.string.nps_offerwall_v2_dialog_closed_campaign_content),
            )
        }
    }
}
