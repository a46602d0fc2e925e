/*
 * Shows one offerwall or sponsorship campaign and runs its join flow. onCreate inflates the
 * binding, reads the intent extras (theme, unit id, reporting fields, and either a sponsorship id
 * or a CampaignItem) and asks the view model for the item detail. LiveData observers then bind
 * that detail and react to the sponsorship-validation, landing, complete-offer and campaign-done
 * results. The join button checks the ad id, then sends a sponsorship, complete-offer or join
 * request. Opening an external URL stores its outcome in pendingUrlOpen, so that onRestart asks
 * for campaign-done status and refreshes the button. onBackPressed returns the campaign key, the
 * sponsorship id, or a cancel to the caller.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer

import com.fendabex.adiscope.core.model.SponsorshipValidateItem
import com.fendabex.adiscope.core.model.adv.AdType
import com.fendabex.adiscope.core.model.adv.OfferwallItem
import com.fendabex.adiscope.core.model.offerwallv2.response.CampaignDoneResult
import com.fendabex.adiscope.core.model.offerwallv2.response.CampaignItem
import com.fendabex.adiscope.core.model.offerwallv2.response.OfferwallItemDetail
import com.fendabex.adiscope.core.model.offerwallv2.response.Theme
import com.fendabex.adiscope.core.network.NetworkClient
import com.fendabex.adiscope.core.offerwallv2.ui.base.BaseActivity
import com.fendabex.adiscope.core.offerwallv2.ui.document.AdiscopeDocumentActivity
import com.fendabex.adiscope.core.offerwallv2.ui.main.AdiscopeOfferwallActivity
import com.fendabex.adiscope.sdk.R
import com.fendabex.adiscope.sdk.databinding.NpsActivityAdiscopeOfferwallDetailBinding
import com.fendabex.adiscope.util.Utils

import app.core.AdManager
import app.listener.OfferwallUtils
import analytics.OfferwallPrefs
import analytics2.ReportQueueManager
import alert.OfferwallDialog
import app.offerwall.model.CampaignStatus
import app.offerwall.model.ErrorCode
import app.offerwall.model.NoticeType
import app.offerwall2.OfferwallDialogFactory
import app.util.AdIdHelper
import app.util.DeviceUtil
import app.util.DebugLog
import offerwall3.OfferwallViewModel
import resource.Result
import ui.image.applyStateStyleWithTextColors
import ui.image.dpToPx
import ui.image.loadImageV2

import java.util.Locale

/**
 * Offerwall detail screen; the nested actions handle error-driven navigation back to the previous screen.
 */
class AdiscopeOfferwallDetailActivity : BaseActivity<OfferwallViewModel>(),
    View.OnClickListener {

    /**
     * The view model is scoped to this activity. Its requests and every observer in
     * observeViewModel share it.
     */
    private val viewModel: OfferwallViewModel by viewModels()

    /**
     * Goes through onBackPressed rather than finish, so the activity result is set before the
     * screen closes.
     */
    internal class BackPressFallbackAction(private val activity: AdiscopeOfferwallDetailActivity) : () -> Unit {
        override fun invoke() { activity.onBackPressed() }
    }

    /**
     * Behaves exactly like BackPressFallbackAction.
     */
    internal class BackPressAction(private val activity: AdiscopeOfferwallDetailActivity) : () -> Unit {
        override fun invoke() { activity.onBackPressed() }
    }

    internal class ExitUnlessCodeAction(private val code: Int, private val activity: AdiscopeOfferwallDetailActivity) : () -> Unit {
        /**
         * Any code other than 4000 closes the screen through onBackPressed. With 4000 the screen
         * stays open.
         */
        override fun invoke() { if (code != 4000) activity.onBackPressed() }
    }

    // Closes the screen for sponsorship validation errors 1001..1006
    internal class ValidateErrorAction(private val item: SponsorshipValidateItem, private val activity: AdiscopeOfferwallDetailActivity) : () -> Unit {
        override fun invoke() {
            // Any other code, for example 1008, leaves the screen open.
            when (item.errorCode) {
                1001, 1002, 1003, 1004, 1005, 1006 -> activity.onBackPressed()
            }
        }
    }

    /**
     * Adapts a plain function to an Observer. Equality and hash follow the wrapped function, so
     * two wrappers around the same function instance compare equal.
     */
    internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
        override fun onChanged(value: Any?) { function(value) }
        override fun equals(other: Any?) = other is FunctionObserver && function == other.function
        override fun hashCode() = function.hashCode()
    }

    private lateinit var binding: NpsActivityAdiscopeOfferwallDetailBinding
    /**
     * Assigned only when a fetched detail is bound. Content stays hidden until then, so the join
     * button that reads this property cannot be pressed before it is set.
     */
    private lateinit var itemDetail: OfferwallItemDetail
    private lateinit var campaignItem: CampaignItem
    /**
     * Recomputed by updateJoinState. BEFORE, ONGOING and COMPLETED choose the join button's text
     * and enabled state, and the CPCA tags.
     */
    private lateinit var currentJoinState: CampaignStatus
    private var theme: Theme? = null
    private var unitId: String = ""
    private var rewardUnitImgUrl: String = ""
    /**
     * Set to true after any successful sponsorship, landing or complete-offer response. From then
     * on, onBackPressed returns the campaign key.
     */
    private var returnedFromExternal = false
    /**
     * Holds the value returned by the last URL-opening helper. onRestart consumes it once to poll
     * campaign-done status.
     */
    private var pendingUrlOpen = false
    /**
     * -1 means the screen was not opened for a sponsorship.
     */
    private var sponsorshipId = -1

    // reporting 시 필요한 정보들
    private var inventory = ""
    /**
     * -1 means no rank was passed; logEvent then omits the field.
     */
    private var rank = -1
    private var tabStation = ""
    private var refererTab = ""
    private var orderType = ""

    companion object {}

    /**
     * The whole decision runs inside AdManager's fetchSessionId callback. Every branch first needs a valid
     * ad id; without one, only the ADID notice is shown and no request is sent.
     */
    override fun onClick(v: View?) {
        if (v === binding.npsOfferwallDetailBtnJoin) {
            AdManager.getInstance().fetchSessionId {
                if (AdIdHelper.isValidAdId(AdManager.getInstance().sessionId)) {
                    // The sponsorship request is sent only when doneInfo exists and still allows
                    // participation. A sponsorship without that falls into the final else and
                    // requests a join.
                    if (AdType.isSponsorship(itemDetail.adType)
                        && itemDetail.doneInfo != null
                        && itemDetail.doneInfo.isCanParticipate
                    ) {
                        viewModel.requestSponsorship(unitId, itemDetail.campaignKey)
                        logEvent("offerwall2AdClk2")
                    } else if (AdType.isOfferwallCPI(itemDetail.adType) &&
                        currentJoinState == CampaignStatus.ONGOING
                    ) {
                        // canOpenPackage also launches the app. If the app is installed and
                        // launched, completion is reported. Otherwise the cached actionUrl is
                        // reopened if there is one, and only without it is the join requested
                        // again.
                        if (canOpenPackage(itemDetail.packageName)) {
                            viewModel.requestCompleteOffer(
                                unitId,
                                itemDetail.campaignKey,
                                itemDetail.network,
                                itemDetail.groupId,
                            )
                        } else if (viewModel.actionUrl != null) {
                            // Keeps the open result, so returning to this screen triggers a
                            // campaign-done check.
                            viewModel.actionUrl?.let { pendingUrlOpen = Utils.openUrl(this, it) }
                        } else {
                            viewModel.requestJoin(
                                unitId,
                                itemDetail.campaignKey,
                                itemDetail.network,
                                itemDetail.groupId,
                            )
                        }
                    } else {
                        // The click event is logged only in this branch and the sponsorship
                        // branch, not in the ongoing-CPI branch.
                        logEvent("offerwall2AdClk2")
                        // Example: a CPI item in state BEFORE whose app is already installed
                        // launches the app and goes straight to complete-offer instead of joining.
                        if (AdType.isOfferwallCPI(itemDetail.adType) &&
                            canOpenPackage(itemDetail.packageName)
                        ) {
                            viewModel.requestCompleteOffer(
                                unitId,
                                itemDetail.campaignKey,
                                itemDetail.network,
                                itemDetail.groupId,
                            )
                        } else {
                            viewModel.requestJoin(
                                unitId,
                                itemDetail.campaignKey,
                                itemDetail.network,
                                itemDetail.groupId,
                            )
                        }
                    }
                } else {
                    // Without a valid ad id, only the ADID notice is shown and nothing is
                    // requested.
                    OfferwallDialogFactory
                        .showDialogOfType(
                            context = this,
                            type = NoticeType.ADID,
                        )
                        .show(supportFragmentManager, "")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NpsActivityAdiscopeOfferwallDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The binding must exist before readIntentExtras touches views. Observers are registered
        // after the request is issued, but LiveData delivers the latest value once the observer
        // becomes active, so the result is not missed.
        readIntentExtras()
        observeViewModel()
    }

    override fun onBackPressed() {
        // returnedFromExternal is checked first. Example: a sponsorship that was validated has
        // both flags set, so the caller receives ITEM_KEY, not SPONSORSHIP_ID.
        if (returnedFromExternal) {
            val intent = Intent(this, AdiscopeOfferwallActivity::class.java)
            intent.putExtra("ITEM_KEY", itemDetail.campaignKey)
            setResult(Activity.RESULT_OK, intent)
        } else if (sponsorshipId != -1) {
            val intent = Intent(this, AdiscopeOfferwallActivity::class.java)
            intent.putExtra(
                "SPONSORSHIP_ID", sponsorshipId
            )
            setResult(Activity.RESULT_OK, intent)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finishActivity(109)
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.nps_menu_document, menu)

        val documentItem = menu.findItem(R.id.menu_item_document)
        // Replaces the inflated icon with the selector drawable.
        documentItem?.icon =
            ContextCompat.getDrawable(this, R.drawable.nps_selector_ic_document)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow goes through onBackPressed, so the same result rules apply as
            // for the back key.
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.menu_item_document -> {
                openDocument()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // The flag is cleared before the request, so each successful URL open triggers exactly one
        // campaign-done request when the user comes back.
        if (pendingUrlOpen) {
            pendingUrlOpen = false
            viewModel.requestCampaignDone(
                unitId,
                itemDetail.network,
                itemDetail.groupId,
                itemDetail.campaignKey
            )
        }
    }

    private fun applyToolbarTheme() {
        val factory = OfferwallDialogFactory
        // OfferwallDialogFactory.offerwallId is used as the color for the toolbar background, both
        // icon tints, the three reward texts and the join button.
        binding.npsOfferwallV2Toolbar.setBackgroundColor(factory.offerwallId)
        DrawableCompat.setTint(
            DrawableCompat.wrap(binding.npsOfferwallDetailIvJoinIcon.drawable),
            factory.offerwallId
        )
        DrawableCompat.setTint(
            DrawableCompat.wrap(binding.npsOfferwallDetailIvNoticeIcon.drawable),
            factory.offerwallId
        )
        binding.npsOfferwallDetailTvReward.setTextColor(factory.offerwallId)
        binding.npsOfferwallDetailTvCpcaReward1.setTextColor(factory.offerwallId)
        binding.npsOfferwallDetailTvCpcaReward2.setTextColor(factory.offerwallId)
        binding.npsOfferwallDetailBtnJoin.applyStateStyleWithTextColors(
            backgroundColor = factory.offerwallId,
            disabledBackgroundColor = resources.getColor(R.color.nps_interaction_disable),
            cornerRadius = 16f,
            textColor = resources.getColor(R.color.nps_common100),
            disabledTextColor = resources.getColor(R.color.nps_label_disable),
        )
    }

    private fun adjustScrollMargins() {
        val params = binding.npsOfferwallDetailScroll.layoutParams as ViewGroup.MarginLayoutParams
        // Sets a 60dp top and 160dp bottom margin, converted to pixels. Only the CPCA layout calls
        // this.
        params.setMargins(0, 60f.dpToPx().toInt(), 0, 160f.dpToPx().toInt())
        binding.npsOfferwallDetailScroll.layoutParams = params
    }

    private fun resizeThumbnail() {
        // Converts 120dp to pixels for the current density; for example, density 2.0 gives 240 px
        // for both width and height.
        val size = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 120f, resources.displayMetrics
        ).toInt()
        binding.npsOfferwallDetailIvThumbnail.layoutParams.width = size
        binding.npsOfferwallDetailIvThumbnail.layoutParams.height = size
        binding.npsOfferwallDetailIvThumbnail.requestLayout()
    }

    private fun showLoading() {
        binding.npsOfferwallV2LoadingView.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        binding.npsOfferwallV2LoadingView.visibility = View.GONE
    }

    private fun openDocument() {
        // Increases a stored counter under "detail_faq" by one each time the document screen is
        // opened, and records that tab order before starting it.
        val count = Utils.loadLong(this, "detail_faq")
        Utils.saveLong(this, "detail_faq", count + 1)
        OfferwallPrefs.saveTabOrder(this, "detail_faq")

        val intent = Intent(this, AdiscopeDocumentActivity::class.java).apply {
            putExtra("UNIT_ID", unitId)
        }
        startActivity(intent)
    }

    private fun readIntentExtras() {
        // Content is hidden until bindItemDetail shows it, so an empty or failed detail never
        // shows the join button.
        binding.npsOfferwallDetailScroll.visibility = View.INVISIBLE
        binding.npsOfferwallDetailBottomSheet.visibility = View.INVISIBLE
        binding.npsOfferwallDetailBtnJoin.setOnClickListener(this)
        // Every step below depends on a THEME extra being present. Without it, no detail is
        // requested and the screen stays hidden.
        if (intent.extras != null && intent.getSerializableExtra("THEME") != null) {
            theme = intent.getSerializableExtra("THEME") as Theme?
            if (theme != null) {
                rewardUnitImgUrl = theme!!.rewardUnitImgUrl
                setupActionBar()
                applyToolbarTheme()
            }

            // The unit id must be read before the requests below, which send it.
            if (intent.getStringExtra("UNIT_ID") != null) {
                unitId = intent.getStringExtra("UNIT_ID")!!
            }

            // for reporting
            if (intent.getStringExtra("INVENTORY") != null) {
                inventory = intent.getStringExtra("INVENTORY")!!
            }
            if (intent.getIntExtra("RANK", -1) != -1) {
                rank = intent.getIntExtra("RANK", -1)
            }
            if (intent.getStringExtra("TAB_STATION") != null) {
                tabStation = intent.getStringExtra("TAB_STATION")!!
            }
            if (intent.getStringExtra("REFERER_TAB") != null) {
                refererTab = intent.getStringExtra("REFERER_TAB")!!
            }
            if (intent.getStringExtra("ORDER_TYPE") != null) {
                orderType = intent.getStringExtra("ORDER_TYPE")!!
            }


            // A sponsorship id takes precedence over CAMPAIGN_ITEM. The detail is requested with
            // endpoint 0 and the id as text, for example 42 becomes "42".
            if (intent.getIntExtra("SHOW_DETAIL_SPONSORSHIP_ID", -1) != -1) {
                val sponsorshipId = intent.getIntExtra("SHOW_DETAIL_SPONSORSHIP_ID", -1)
                if (sponsorshipId == -1) {
                    OfferwallDialogFactory
                        .showDialog(
                            context = this,
                            type = NoticeType.ERROR,
                            errorType = ErrorCode.UNKNOWN_ERROR,
                            positiveCallback = {
                                finish()
                            },
                        )
                        .show(supportFragmentManager, "")
                } else {
                    // Storing the id makes onBackPressed return SPONSORSHIP_ID, and makes the
                    // detail observer check for a server client message.
                    this.sponsorshipId = sponsorshipId
                    viewModel.requestItemDetail(
                        unitId = unitId,
                        endpoint = 0,
                        campaignKey = this.sponsorshipId.toString()
                    )
                }
            } else if (intent.getSerializableExtra("CAMPAIGN_ITEM") != null) {
                // campaignItem is assigned only on this path; logEvent later reads its adCategory
                // for offerwall CPA items.
                campaignItem = intent.getSerializableExtra("CAMPAIGN_ITEM") as CampaignItem
                viewModel.requestItemDetail(
                    unitId, campaignItem.network,
                    campaignItem.groupId, campaignItem.campaignKey
                )
            }
        }
    }

    private fun observeViewModel() {
        // The view model's flag toggles the loading overlay.
        viewModel.flag.observe(this, Observer { loading: Boolean ->
            if (loading) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        viewModel.itemDetail.observe(
            this,
            Observer { itemDetailResult: Result<OfferwallItemDetail> ->
                if (itemDetailResult is Result.Success) {
                    val detail = itemDetailResult.data
                    // For a sponsorship, a server title and message together mean the item cannot
                    // be shown. A dialog closes the screen, and the detail is never bound.
                    if (sponsorshipId != -1
                        && !detail.clientTitle.isNullOrEmpty()
                        && !detail.clientMessage.isNullOrEmpty()
                    ) {
                        OfferwallDialogFactory.showCustomDialog(
                            detail.clientTitle,
                            detail.clientMessage,
                            R.drawable.nps_ic_error,
                            { onBackPressed() },
                        ).show(supportFragmentManager, "")
                    } else {
                        // itemDetail is assigned first, and logEvent runs after bindItemDetail,
                        // because logEvent reads both itemDetail and the currentJoinState that
                        // binding sets.
                        itemDetail = detail
                        bindItemDetail(detail)
                        logEvent("offerwall2AdClk1")
                    }
                } else if (itemDetailResult is Result.Error) {
                    // A failed detail fetch shows a server error, and confirming it closes the
                    // screen.
                    OfferwallDialogFactory
                        .showDialog(
                            context = this,
                            type = NoticeType.ERROR,
                            errorType = ErrorCode.SERVER_ERROR,
                            positiveCallback = { onBackPressed() },
                        )
                        .show(supportFragmentManager, "")
                } else if (itemDetailResult is Result.Loading) {
                }
            })
        viewModel.sponsorship.observe(
            this,
            Observer { validateItemResult: Result<SponsorshipValidateItem> ->
                if (validateItemResult is Result.Success) {
                    // The flag is set before handling, so even an invalid validation makes back
                    // return the campaign key.
                    returnedFromExternal = true
                    handleSponsorshipValidation(validateItemResult.data)
                } else if (validateItemResult is Result.Error) {
                    DebugLog.logDebug("sponsorship failed => ${validateItemResult.exception?.localizedMessage}")
                    showServerError(validateItemResult.exception)
                } else if (validateItemResult is Result.Loading) {
                }
            })
        viewModel.landingInfo.observe(this, Observer { landingInfoResult ->
            when (landingInfoResult) {
                is Result.Loading -> {}
                is Result.Success -> {
                    returnedFromExternal = true
                    val landingInfo = landingInfoResult.data
                    when {
                        // Only isResult together with code 1 opens the action URL. Any other
                        // response shows a dialog, which receives the refresh campaign and URL so
                        // it can offer a refreshed reward.
                        landingInfo.isResult && landingInfo.code == 1 -> {
                            pendingUrlOpen = Utils.openUrl(this, landingInfo.actionUrl)
                        }
                        !landingInfo.clientTitle.isNullOrEmpty() && !landingInfo.clientMessage.isNullOrEmpty() -> {
                            buildErrorDialog(
                                landingInfo.code,
                                landingInfo.clientTitle,
                                landingInfo.clientMessage,
                                landingInfo.refreshCampaign,
                                landingInfo.refreshActionUrl
                            ).show(supportFragmentManager, "")
                        }
                        else -> {
                            // Without server-provided texts, the code alone picks the dialog.
                            buildErrorDialogForCode(
                                landingInfo.code,
                                landingInfo.refreshCampaign,
                                landingInfo.refreshActionUrl
                            ).show(supportFragmentManager, "")
                        }
                    }
                }
                is Result.Error -> {
                    DebugLog.logDebug("failed to requestJoin => ${landingInfoResult.exception?.localizedMessage}")
                    showServerError(landingInfoResult.exception)
                }
            }
        })

        viewModel.completeOffer.observe(this, Observer { completeOfferResult ->
            when (completeOfferResult) {
                is Result.Loading -> { }
                is Result.Success -> {
                    returnedFromExternal = true
                    val completeOffer = completeOfferResult.data
                    when {
                        completeOffer.isResult && completeOffer.code == 1 -> {
                            // A confirmed completion marks the campaign COMPLETED, which disables
                            // the join button.
                            currentJoinState = CampaignStatus.COMPLETED
                            updateJoinButton(currentJoinState, itemDetail.adType)
                        }
                        !completeOffer.clientTitle.isNullOrEmpty() && !completeOffer.clientMessage.isNullOrEmpty() -> {
                            // No refresh item or URL is passed here, so refresh-type codes always
                            // end in the plain dialog branches.
                            buildErrorDialog(completeOffer.code, completeOffer.clientTitle, completeOffer.clientMessage)
                                .show(supportFragmentManager, "")
                        }
                        else -> {
                            buildErrorDialogForCode(completeOffer.code)
                                .show(supportFragmentManager, "")
                        }
                    }
                }

                is Result.Error -> {
                    DebugLog.logDebug("failed to completeOffer => ${completeOfferResult.exception?.localizedMessage}")
                    showServerError(completeOfferResult.exception)
                }
            }
        })
        viewModel.campaignDone.observe(
            this, Observer { campaignDoneResult ->
                if (campaignDoneResult is Result.Success) {
                    // The join state is recomputed from the server's done info before the button
                    // and CPCA views read it.
                    updateJoinState(campaignDoneResult.data, itemDetail.adType)
                    updateJoinButton(currentJoinState, itemDetail.adType)

                    if (AdType.isSponsorshipCPCA(itemDetail.adType) || AdType.isOfferwallCPCA(itemDetail.adType)) {
                        updateCpcaViews(currentJoinState, itemDetail)
                    }
                } else if (campaignDoneResult is Result.Error) {
                    DebugLog.logDebug("failed to campaign done => ${campaignDoneResult.exception?.localizedMessage}")
                    showServerError(campaignDoneResult.exception)
                } else if (campaignDoneResult is Result.Loading) {
                }
            })
    }

    override fun setupActionBar() {
        setSupportActionBar(binding.npsOfferwallV2Toolbar)
        // The title is cleared here and filled later by bindItemDetail.
        binding.npsOfferwallDetailTvTitle.text = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.nps_selector_ic_chevron_left)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * Maps an ad type string to its join label. CPC has no SP_ variant, and an unknown type such
     * as "XYZ" gives an empty label.
     */
    private fun joinButtonTextForAdType(adType: String): String = when (adType) {
        "CPI", "SP_CPI" -> resources.getString(R.string.nps_offerwall_v2_detail_join_btn_cpi)
        "CPC" -> resources.getString(R.string.nps_offerwall_v2_detail_join_btn_cpc)
        "CPE", "SP_CPE" -> resources.getString(R.string.nps_offerwall_v2_detail_join_btn_cpe)
        "CPA", "SP_CPA" -> resources.getString(R.string.nps_offerwall_v2_detail_join_btn_cpa)
        "CPCA", "SP_CPCA" -> resources.getString(R.string.nps_offerwall_v2_detail_join_btn_cpca)
        "CPS", "SP_CPS" -> resources.getString(R.string.nps_offerwall_v2_detail_join_btn_cps)
        else -> ""
    }

    private fun joinButtonTextForCompleted(adType: String): String {
        // An empty type gives an empty label. CPS types get their own completed text, and every
        // other type gets the generic one.
        if (adType.isEmpty()) return ""
        return when (adType) {
            "CPS", "SP_CPS" -> resources.getString(R.string.nps_offerwall_v2_detail_join_btn_completed_cps)
            else -> resources.getString(R.string.nps_offerwall_v2_detail_join_btn_completed)
        }
    }

    /**
     * An ongoing CPI asks the user to check the install, and an ongoing CPCA shows the CPA label.
     * Other types keep their BEFORE label.
     */
    private fun joinButtonTextForOngoing(adType: String): String = when (adType) {
        "CPI", "SP_CPI" -> resources.getString(R.string.nps_offerwall_v2_detail_join_btn_cpi_check_install)
        "CPC" -> resources.getString(R.string.nps_offerwall_v2_detail_join_btn_cpc)
        "CPCA", "SP_CPCA" -> resources.getString(R.string.nps_offerwall_v2_detail_join_btn_cpa)
        else -> joinButtonTextForAdType(adType)
    }

    private fun showServerError(exception: Throwable?) {
        // A present exception maps to SERVER_ERROR and a null one to UNKNOWN_ERROR. Neither dialog
        // has a callback, so the screen stays open.
        if (exception != null) {
            OfferwallDialogFactory
                .showDialogOfType(this, NoticeType.ERROR, ErrorCode.SERVER_ERROR).show(supportFragmentManager, "")
        } else {
            OfferwallDialogFactory
                .showDialogOfType(this, NoticeType.ERROR, ErrorCode.UNKNOWN_ERROR).show(supportFragmentManager, "")
        }
    }

    private fun errorTextPair(errorCode: Int): Pair<String, String> {
        // Maps sponsorship validation codes to a title and message. Codes 1006 and 1009 have an
        // empty message, and an unmapped code such as 1007 gives "Unknown Error(1007)".
        return when (errorCode) {
            1001 -> {
                Pair(
                    getString(R.string.nps_sponsorship_error_other_text1),
                    getString(R.string.nps_sponsorship_error_other_text2)
                )
            }

            1002 -> {
                Pair(
                    getString(R.string.nps_sponsorship_error_item_inactive_text1),
                    getString(R.string.nps_sponsorship_error_item_inactive_text2)
                )
            }

            1003 -> {
                Pair(
                    getString(R.string.nps_sponsorship_error_item_expired_text1),
                    getString(R.string.nps_sponsorship_error_item_expired_text2)
                )
            }

            1004 -> {
                Pair(
                    getString(R.string.nps_sponsorship_error_item_depleted_text1),
                    getString(R.string.nps_sponsorship_error_item_depleted_text2)
                )
            }

            1005 -> {
                Pair(
                    getString(R.string.nps_sponsorship_error_daily_item_depleted_text1),
                    getString(R.string.nps_sponsorship_error_daily_item_depleted_text2)
                )
            }

            1006 -> {
                Pair(getString(R.string.nps_sponsorship_error_already_participated_text1), "")
            }

            1008 -> {
                Pair(
                    getString(R.string.nps_offerwall_v2_dialog_sponsorship_create_payload_title),
                    getString(R.string.nps_offerwall_v2_dialog_sponsorship_create_payload_content)
                )
            }

            1009 -> {
                Pair(
                    getString(R.string.nps_offerwall_v2_dialog_sponsorship_langind_url_title),
                    ""
                )
            }

            1010 -> {
                Pair(
                    getString(R.string.nps_offerwall_v2_dialog_sponsorship_internel_error_title),
                    getString(R.string.nps_offerwall_v2_dialog_sponsorship_internel_error_content)
                )
            }

            else -> {
                // Locale.US keeps the digits of the code in ASCII whatever the device locale.
                Pair(String.format(Locale.US, "Unknown Error(%d)", errorCode), "")
            }
        }
    }

    private fun logEvent(event: String) {
        val bundle = Bundle().apply {
            // The report's version field is "V2" or "V1", taken from the NetworkClient flag at the
            // time of logging.
            putString("offerwallVersion", if (NetworkClient.getInstance().isOfferwallV2) "V2" else "V1")
            putString("userId", AdManager.getInstance().base64UserId)
            putString("unitId", unitId)
            putString("itemAdType", itemDetail.adType)
            putString("itemTitleKey", itemDetail.title)
            if (AdType.isOfferwall(itemDetail.adType)) {
                putString("network", itemDetail.network ?: "")
                putString("campaignKey", itemDetail.campaignKey ?: "")
            } else if (AdType.isSponsorship(itemDetail.adType)) {
                // A sponsorship campaign key has the form "itemId|creativesId"; for example
                // "12|34" logs itemId 12 and creativesId 34. A key without "|" logs the same
                // number twice, and a non-numeric part throws NumberFormatException.
                itemDetail.campaignKey.split("|").run {
                    putInt("itemId", this.first().toInt())
                    putInt("creativesId", this.last().toInt())
                }
            }

            if (AdType.isOfferwallCPA(itemDetail.adType)) {
                putString("adCategory", campaignItem.adCategory ?: "")
            }

            if (AdType.isSponsorshipCPCA(itemDetail.adType)) {
                // For sponsorship CPCA items, step 2 means the click step is done (ONGOING); every
                // other state logs step 1.
                putInt("step", if (currentJoinState == CampaignStatus.ONGOING) 2 else 1)
            }
            // The reporting fields from the intent are added only when they were provided.
            if (inventory.isNotEmpty()) {
                putString("inventory", inventory)
            }
            if (rank != -1) {
                putInt("rank", rank)
            }
            if (tabStation.isNotEmpty()) {
                putString("tabStation", tabStation)
            }
            if (refererTab.isNotEmpty()) {
                putString("refererTab", refererTab)
            }
            if (orderType.isNotEmpty()) {
                putString("orderType", orderType)
            }
        }
        ReportQueueManager.getInstance().addReport(event, bundle)
    }

    private fun handleSponsorshipValidation(data: SponsorshipValidateItem) {
        if (data.isValid) {
            itemDetail.also {
                // Same key split as logEvent, but indexed directly. The key therefore needs at
                // least two parts.
                val ids = it.campaignKey.split("|")
                val sponsorshipId = ids[0].toInt()
                val creativesId = ids[1].toInt()
                // The open result becomes pendingUrlOpen, so onRestart polls campaign-done when
                // the user returns.
                pendingUrlOpen = OfferwallUtils.openOfferUrl(
                    this,
                    it.landingUrl,
                    unitId,
                    sponsorshipId,
                    creativesId
                )
            }
        } else {
            // An invalid validation shows the mapped error, and confirming it closes through
            // onBackPressed.
            val (errorTitle, errorMessage) = errorTextPair(data.errorCode)
            OfferwallDialogFactory.showCustomDialog(
                errorTitle,
                errorMessage,
                R.drawable.nps_ic_error,
                { onBackPressed() },
            ).show(supportFragmentManager, "")
        }
    }

    private fun bindItemDetail(detail: OfferwallItemDetail) {
        binding.npsOfferwallDetailTvTitle.text = detail.title
        // Sponsorships show the participation instructions. Other items hide that section and
        // enlarge the thumbnail to 120dp.
        if (AdType.isSponsorship(detail.adType)) {
            binding.npsOfferwallDetailClJoinWay.visibility = View.VISIBLE
            binding.npsOfferwallDetailTvJoinContent.text = detail.instruction
        } else {
            binding.npsOfferwallDetailClJoinWay.visibility = View.GONE
            resizeThumbnail()
        }
        binding.npsOfferwallDetailIvThumbnailImg.loadImageV2(
            url = detail.iconUrl,
            defaultDrawable = R.drawable.nps_thumb_null_60
        )
        binding.npsOfferwallDetailTvActionDesc.text = detail.actionDesc
        binding.npsOfferwallDetailTvNoticeContent.text = detail.desc


        var reward = OfferwallUtils.formatAmount(detail.rewardAmount, detail.rewardUnit, false)
        // The prefix is placed directly before the formatted amount, with no separator added.
        if (detail.prefixReward != null && detail.prefixReward!!.isNotEmpty()) reward =
            detail.prefixReward + reward
        binding.npsOfferwallDetailTvReward.text = reward
        // updateJoinState must run first, because updateJoinButton and updateCpcaViews read
        // currentJoinState.
        updateJoinState(detail.doneInfo, detail.adType)
        updateJoinButton(currentJoinState, detail.adType)
        if (AdType.isSponsorshipCPCA(detail.adType) || AdType.isOfferwallCPCA(detail.adType)) {
            updateCpcaViews(currentJoinState, detail)
        }
        // This reveals the content that readIntentExtras hid.
        binding.npsOfferwallDetailScroll.visibility = View.VISIBLE
        binding.npsOfferwallDetailBottomSheet.visibility = View.VISIBLE
    }

    /**
     * CPCA has two reward steps. The first line shows the click reward and the second the full
     * reward, and the tags mark which steps are done.
     */
    private fun updateCpcaViews(status: CampaignStatus, detail: OfferwallItemDetail) {
        adjustScrollMargins()

        binding.npsOfferwallDetailClCpca.visibility = View.VISIBLE
        binding.npsOfferwallDetailTvCpcaReward1.text =
            OfferwallUtils.formatAmount(detail.clickRewardAmount, detail.rewardUnit, false)
        binding.npsOfferwallDetailTvCpcaReward2.text =
            OfferwallUtils.formatAmount(detail.rewardAmount, detail.rewardUnit, false)

        // BEFORE shows no tags, ONGOING shows the first, and COMPLETED shows both.
        when (status) {
            CampaignStatus.BEFORE -> {
                binding.npsOfferwallDetailTvCpcaTag1.visibility = View.GONE
                binding.npsOfferwallDetailTvCpcaTag2.visibility = View.GONE
            }

            CampaignStatus.ONGOING -> {
                binding.npsOfferwallDetailTvCpcaTag1.visibility = View.VISIBLE
                binding.npsOfferwallDetailTvCpcaTag2.visibility = View.GONE
            }

            else -> {
                binding.npsOfferwallDetailTvCpcaTag1.visibility = View.VISIBLE
                binding.npsOfferwallDetailTvCpcaTag2.visibility = View.VISIBLE
            }
        }
    }

    private fun updateJoinState(doneInfo: CampaignDoneResult, adType: String) {
        // A campaign that no longer allows participation is always COMPLETED. While participation
        // is allowed, CPCA becomes ONGOING once clickDoneTime is above 0 (a null cpcaInfo counts
        // as BEFORE). CPI becomes ONGOING once clicked, and every other type stays BEFORE.
        if (doneInfo.isCanParticipate) {
            currentJoinState = if (AdType.isOfferwallCPCA(adType) || AdType.isSponsorshipCPCA(adType)) {
                if (doneInfo.cpcaInfo != null) {
                    if (doneInfo.cpcaInfo!!.clickDoneTime > 0) {
                        CampaignStatus.ONGOING
                    } else {
                        CampaignStatus.BEFORE
                    }
                } else {
                    CampaignStatus.BEFORE
                }
            } else {
                if (AdType.isOfferwallCPI(adType) && doneInfo.isClicked) {
                    CampaignStatus.ONGOING
                } else {
                    CampaignStatus.BEFORE
                }
            }
        } else {
            currentJoinState = CampaignStatus.COMPLETED
        }
    }

    private fun updateJoinButton(status: CampaignStatus, adType: String) {
        val btn = binding.npsOfferwallDetailBtnJoin

        btn.text = when (status) {
            CampaignStatus.BEFORE -> joinButtonTextForAdType(adType)
            CampaignStatus.ONGOING -> joinButtonTextForOngoing(adType)
            CampaignStatus.COMPLETED -> joinButtonTextForCompleted(adType)
        }
        // Only COMPLETED disables the button; BEFORE and ONGOING keep it tappable.
        btn.isEnabled = when (status) {
            CampaignStatus.BEFORE, CampaignStatus.ONGOING -> true
            else -> false
        }
    }

    private fun canOpenPackage(packageName: String?): Boolean {
        // The checks short-circuit in order. The result is true only if the package is installed
        // and launching it succeeds, so a true result also means the app was opened.
        return packageName != null &&
                DeviceUtil.isAppInstalled(this, packageName) &&
                DeviceUtil.launchApp(this, packageName)

    }

    /**
     * Returns a new lambda on each call that closes through onBackPressed.
     */
    private fun makeBackAction(): (() -> Unit) = {
        onBackPressed()
    }

    private fun buildErrorDialog(
        code: Int,
        clientTitle: String,
        clientMessage: String,
        item: OfferwallItem? = null,
        actionUrl: String? = null
    ): OfferwallDialog {
        return when (code) {
            // A server-texted dialog with no callback; the screen stays open.
            1000 -> {
                OfferwallDialogFactory.showCustomDialog(
                    title = clientTitle,
                    subtitle = clientMessage,
                    iconRes = R.drawable.nps_ic_error,
                )
            }
            1100, 4000, 4100, 4300, 6100 -> {
                // Without refresh data, only 1100, 4000 and 4300 finish on confirm, while 4100 and
                // 6100 stay open. finish() skips onBackPressed, so no result intent is set on that
                // path.
                if (item == null || actionUrl.isNullOrEmpty()) {
                    OfferwallDialogFactory.showCustomDialog(
                        title = clientTitle,
                        subtitle = clientMessage,
                        iconRes = R.drawable.nps_ic_error,
                        positiveCallback = { if (code == 1100 || code == 4000 || code == 4300) finish() },
                    )
                } else {
                    // With a refresh item and URL, the new reward is shown at once, and confirming
                    // opens the URL and records the outcome for onRestart.
                    val rewardText = OfferwallUtils.formatAmount(item.rewardAmount, item.rewardUnit, false)
                    binding.npsOfferwallDetailTvReward.text = rewardText
                    OfferwallDialogFactory.showDialog(
                        context = this,
                        type = NoticeType.REFRESH_REWARD,
                        positiveCallback = { pendingUrlOpen = Utils.openUrl(this, actionUrl) },
                        rewardText = rewardText
                    )
                }
            }
            // These codes close the screen through onBackPressed after the server text is shown.
            3100, 3200, 4500, 4600, 4700 -> {
                OfferwallDialogFactory.showCustomDialog(
                    title = clientTitle,
                    subtitle = clientMessage,
                    iconRes = R.drawable.nps_ic_error,
                    positiveCallback = makeBackAction(),
                )
            }
            else -> {
                // Any other code shows a generic unknown-error dialog and closes the screen on
                // confirm.
                OfferwallDialogFactory.showDialog(
                    this,
                    NoticeType.ERROR,
                    ErrorCode.UNKNOWN_ERROR,
                    positiveCallback = makeBackAction(),
                )
            }
        }
    }

    private fun buildErrorDialogForCode(
        code: Int,
        item: OfferwallItem? = null,
        actionUrl: String? = null
    ): OfferwallDialog {
        // Maps a code to a built-in error type when the server sent no texts. Example: 4100
        // without refresh data shows NO_JOIN_HISTORY and goes back.
        return when (code) {
            1000 -> {
                OfferwallDialogFactory.showDialogOfType(this, NoticeType.ERROR, ErrorCode.UNKNOWN_ERROR)
            }
            3100 -> {
                OfferwallDialogFactory.showDialog(
                    this,
                    NoticeType.ERROR,
                    ErrorCode.ALREADY_JOIN,
                    positiveCallback = makeBackAction(),
                )
            }
            3200 -> {
                OfferwallDialogFactory.showDialog(
                    this,
                    NoticeType.ERROR,
                    ErrorCode.NO_JOIN_HISTORY,
                    positiveCallback = makeBackAction(),
                )
            }
            4700 -> {
                OfferwallDialogFactory.showDialog(
                    this,
                    NoticeType.ERROR,
                    ErrorCode.NOT_ELIGIBLE_PARTICIPATION,
                    positiveCallback = makeBackAction(),
                )
            }
            1100, 4000, 4100, 4300, 6100 -> {
                // Refresh data takes priority over the per-code messages below.
                if (item != null && !actionUrl.isNullOrEmpty()) {
                    val rewardText = OfferwallUtils.formatAmount(item.rewardAmount, item.rewardUnit, false)
                    binding.npsOfferwallDetailTvReward.text = rewardText
                    OfferwallDialogFactory.showDialog(
                        context = this,
                        type = NoticeType.REFRESH_REWARD,
                        positiveCallback = { pendingUrlOpen = Utils.openUrl(this, actionUrl) },
                        rewardText = rewardText
                    )
                } else if (code == 4100) {
                    OfferwallDialogFactory.showDialog(
                        this,
                        NoticeType.ERROR,
                        ErrorCode.NO_JOIN_HISTORY,
                        positiveCallback = makeBackAction(),
                    )
                } else if (code == 6100) {
                    OfferwallDialogFactory.showDialog(
                        this,
                        NoticeType.ERROR,
                        ErrorCode.CLOSED_CAMPAIGN,
                        positiveCallback = makeBackAction(),
                    )
                } else {
                    // 1100, 4000 and 4300 show a generic error and finish on confirm. Any other
                    // code reaching here leaves the screen open.
                    OfferwallDialogFactory.showDialog(
                        this,
                        NoticeType.ERROR,
                        ErrorCode.UNKNOWN_ERROR,
                        positiveCallback = { if (code == 1100 || code == 4000 || code == 4300) finish() },
                    )
                }
            }
            else -> {
                // Unlisted codes show a generic unknown-error dialog and close through
                // onBackPressed.
                OfferwallDialogFactory.showDialog(
                    this,
                    NoticeType.ERROR,
                    ErrorCode.UNKNOWN_ERROR,
                    positiveCallback = makeBackAction(),
                )
            }
        }
    }

}
