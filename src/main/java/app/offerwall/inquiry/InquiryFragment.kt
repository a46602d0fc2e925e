/*
 * Runs a support inquiry form where the user asks either about an ad mission they joined or a
 * general question, fills in text fields, gives consent and submits. bindViews registers this
 * fragment as the click, touch, focus and editor-action listener for the form widgets and attaches
 * a TextLimitWatcher to each typed field. updateSectionStates then enables or disables the mission
 * dropdown and the join date field to match the ticked checkbox. Every text change and focus loss
 * runs updateSubmitButton, and submitInquiry passes the trimmed values to the activity-scoped view
 * model, whose result observer shows a dialog and resets the form. selectedIndex is the shared
 * state that indexes viewModel.historyKeys, displayNames and sortedHistories together.
 */
package app.offerwall.inquiry

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener

import com.fendabex.adiscope.sdk.R
import com.fendabex.adiscope.sdk.databinding.NpsFragmentOfferwallV2InquiryBinding
import com.fendabex.adiscope.util.Utils

import app.listener.OfferwallUtils
import app.offerwall.OfferwallHistoryViewModel
import app.offerwall.model.ErrorCode
import app.offerwall.model.HistoryItem
import app.offerwall.model.NoticeType
import app.offerwall2.OfferwallDialogFactory
import app.offerwall2.SymbolInputFilter
import app.viewmodel.BaseFragment
import alert.PickerBottomSheet
import resource.Result
import ui.image.applyStateStyleWithTextColors

/**
 * A single instance handles click, editor-action, focus and touch events for all widgets; each
 * callback picks its branch by comparing the incoming view with binding members.
 */
class InquiryFragment : BaseFragment<OfferwallHistoryViewModel>(), View.OnClickListener,
    TextView.OnEditorActionListener,
    View.OnFocusChangeListener, View.OnTouchListener {
    /**
     * Assigned in onCreateView, so any method that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: NpsFragmentOfferwallV2InquiryBinding

    /**
     * -1 means no mission is chosen yet. updateSectionStates raises it to 0 when the ad inquiry is
     * active, resetFormState sets it to 0, and a picker result of -1 leaves it unchanged.
     */
    private var selectedIndex: Int = -1

    private fun hideKeyboard() {
        // Hides the soft keyboard attached to the fragment root view's window.
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * Runs once from onViewCreated. It configures every section before updateSectionStates reads
     * the checkbox states and before the submit button is styled.
     */
    private fun bindViews() {
        // The value of offerwallId is used as a color int for tints here and in the rest of
        // the form.
        DrawableCompat.setTint(
            DrawableCompat.wrap(binding.npsDocumentInquiryIvNoticeIcon.drawable),
            OfferwallDialogFactory.offerwallId
        )
        // The same color value tints the ad checkbox here and the checkboxes in
        // setAdSectionEnabled, setEtcSectionEnabled and the consent branch of onClick.
        binding.checkboxAdInquiry.buttonTintList =
            ColorStateList.valueOf(OfferwallDialogFactory.offerwallId)

        // A tap on the background container reaches the npsV2InquiryCl branch of onClick, which
        // only hides the keyboard.
        binding.npsV2InquiryCl.setOnClickListener(this)
        // 참여 미션 드롭다운
        binding.inputDropdownSectionJoinMission.run {
            // The dropdown text and its arrow button share one onClick branch, so tapping either
            // opens the mission picker.
            etDropdownText.setOnClickListener(this@InquiryFragment)
            tvInputLabel.text =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_label_join_mission)
            etDropdownText.setHint(R.string.nps_offerwall_v2_document_inquiry_hint_join_mission)
            etDropdownText.setSingleLine(true)
            etDropdownText.ellipsize = TextUtils.TruncateAt.END
            etDropdownText.inputType = 1
            ivDropdownBtn.visibility = View.VISIBLE
            ivDropdownBtn.setOnClickListener(this@InquiryFragment)
            tvHelperText.visibility = View.GONE
        }

        // 참여 날짜
        binding.inputSingleLineSectionJoinDate.run {
            tvInputLabel.text =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_label_join_date)
            etInputText.hint =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_hint_join_date)
            etInputText.filters = arrayOf<InputFilter>(SymbolInputFilter())
            tvHelperText.visibility = View.GONE
            // The touch listener lets onTouch clear the field when its trailing icon is tapped.
            // The focus listener shows and hides that icon.
            etInputText.setOnTouchListener(this@InquiryFragment)
            etInputText.onFocusChangeListener = this@InquiryFragment
            // Caps the join date at 100 characters, and its onTextChanged re-evaluates the submit
            // button on every edit.
            etInputText.addTextChangedListener(TextLimitWatcher(etInputText, 100))
            etInputText.setOnEditorActionListener(this@InquiryFragment)
        }

        binding.inputMultiLineSectionInquiryContent.run {
            tvInputLabel.text =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_label_inquiry_content)
            etInputText.hint =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_hint_inquiry_content)
            etInputText.filters = arrayOf<InputFilter>(SymbolInputFilter())
            tvHelperText.visibility = View.GONE
            // With IME_ACTION_DONE, the keyboard's done key reaches onEditorAction, which hides
            // the keyboard and clears focus. This field gets no touch listener because its clear
            // control is ivInputBtn.
            etInputText.imeOptions = EditorInfo.IME_ACTION_DONE
            etInputText.addTextChangedListener(TextLimitWatcher(etInputText, 300))
            etInputText.onFocusChangeListener = this@InquiryFragment
            etInputText.setOnEditorActionListener(this@InquiryFragment)
            ivInputBtn.setOnClickListener(this@InquiryFragment)
        }

        // 성함
        binding.inputSingleLineSectionUserName.run {
            tvInputLabel.text =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_label_name)
            etInputText.hint =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_hint_name)
            etInputText.filters = arrayOf<InputFilter>(SymbolInputFilter())
            tvHelperText.visibility = View.GONE
            etInputText.setOnTouchListener(this@InquiryFragment)
            etInputText.addTextChangedListener(TextLimitWatcher(etInputText, 50))
            etInputText.onFocusChangeListener = this@InquiryFragment
            etInputText.setOnEditorActionListener(this@InquiryFragment)
        }

        // 휴대폰 번호
        binding.inputSingleLineSectionPhoneNumber.run {
            tvInputLabel.text =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_label_phone_number)
            // Phone, order number and join id have their asterisks hidden, and updateSubmitButton
            // does not check any of these three fields.
            ivInputAsterisk.visibility = View.GONE
            etInputText.hint =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_hint_phone_number)
            etInputText.inputType = InputType.TYPE_CLASS_NUMBER
            tvHelperText.text =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_helper_phone_number)
            // Assigning filters replaces the whole array, so the phone field has no
            // SymbolInputFilter and accepts only what TYPE_CLASS_NUMBER allows.
            etInputText.filters = emptyArray<InputFilter>()
            etInputText.setOnTouchListener(this@InquiryFragment)
            etInputText.addTextChangedListener(TextLimitWatcher(etInputText, 50))
            etInputText.onFocusChangeListener = this@InquiryFragment
            etInputText.setOnEditorActionListener(this@InquiryFragment)
        }

        // 주문번호
        binding.inputSingleLineSectionOrderNum.run {
            tvInputLabel.text =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_label_order_num)
            ivInputAsterisk.visibility = View.GONE
            etInputText.hint =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_hint_order_num)
            etInputText.filters = arrayOf<InputFilter>(SymbolInputFilter())
            tvHelperText.text =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_helper_order_num)
            etInputText.setOnTouchListener(this@InquiryFragment)
            etInputText.addTextChangedListener(TextLimitWatcher(etInputText, 50))
            etInputText.onFocusChangeListener = this@InquiryFragment
            etInputText.setOnEditorActionListener(this@InquiryFragment)
        }

        // 가입아이디
        binding.inputSingleLineSectionJoinId.run {
            tvInputLabel.text =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_label_join_id)
            ivInputAsterisk.visibility = View.GONE
            etInputText.hint =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_hint_join_id)
            etInputText.filters = arrayOf<InputFilter>(SymbolInputFilter())
            tvHelperText.text =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_helper_join_id)
            etInputText.setOnTouchListener(this@InquiryFragment)
            etInputText.addTextChangedListener(TextLimitWatcher(etInputText, 100))
            etInputText.onFocusChangeListener = this@InquiryFragment
            etInputText.setOnEditorActionListener(this@InquiryFragment)
        }

        // 이메일
        binding.inputSingleLineSectionEmail.run {
            tvInputLabel.text =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_label_email)
            etInputText.hint =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_hint_email)
            // Combines the text class with the email-address variation so the keyboard offers an
            // email layout; SymbolInputFilter is still applied on the next line.
            etInputText.inputType =
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
            etInputText.filters = arrayOf<InputFilter>(SymbolInputFilter())
            tvHelperText.text =
                resources.getString(R.string.nps_offerwall_v2_document_inquiry_helper_email)
            etInputText.setOnTouchListener(this@InquiryFragment)
            etInputText.addTextChangedListener(TextLimitWatcher(etInputText, 100))
            etInputText.onFocusChangeListener = this@InquiryFragment
            etInputText.setOnEditorActionListener(this@InquiryFragment)
        }

        // 개인정보 수집및 유의사항
        binding.tvConsentPersonalInfoDesc.run {
            // Re-colors part of the layout-provided consent text rather than replacing it; see
            // buildConsentText for how the span bounds are found.
            text = buildConsentText(this.text.toString(), OfferwallDialogFactory.offerwallId)
        }

        // 리스너 연결
        binding.checkboxAdInquiry.setOnClickListener(this)
        binding.checkboxEtcInquiry.setOnClickListener(this)
        binding.checkboxConsentPersonalInfo.setOnClickListener(this)

        // With no history, the form is forced into general-inquiry mode before updateSectionStates
        // runs, so that method never takes its ad branch, which indexes historyKeys.
        if (viewModel.sortedHistories.isEmpty()) {
            binding.checkboxEtcInquiry.isChecked = true
            binding.checkboxAdInquiry.isChecked = false
            // 참여미션 비활성화
            binding.inputDropdownSectionJoinMission.etDropdownText.isEnabled = false
        }
        updateSectionStates()

        // 문의하기 버튼 스타일 설정
        binding.tvInquiryBtn.applyStateStyleWithTextColors(
            backgroundColor = OfferwallDialogFactory.offerwallId,
            disabledBackgroundColor = getResources().getColor(R.color.nps_interaction_disable),
            cornerRadius = 16f,
            textColor = getResources().getColor(R.color.nps_common100),
            disabledTextColor = getResources().getColor(R.color.nps_label_disable),
        )
        // 문의하기 버튼 비활성화 설정
        binding.tvInquiryBtn.isEnabled = false
        // The button starts disabled, and only updateSubmitButton turns it back on.
        binding.tvInquiryBtn.setOnClickListener(this)
    }

    private fun observeViewModel() {
        viewModel.run {
            // 히스토리 데이터 관찰
            userHistory.observe(viewLifecycleOwner) { }

            // Success(true) shows the INQUIRY dialog and resets the form. Success(false) shows an
            // UNKNOWN_ERROR dialog, Error shows a SERVER_ERROR dialog and Loading does nothing.
            inquiryResult.observe(viewLifecycleOwner) { result ->
                when (result) {
                    is Result.Success -> {
                        // 성공/실패에 따라 다이얼로그를 보여주고, 성공이면 입력값을 초기화
                        if (result.data) {
                            OfferwallDialogFactory.showDialogOfType(
                                requireActivity(),
                                NoticeType.INQUIRY
                            ).show(
                                requireActivity().supportFragmentManager,
                                ""
                            )
                            // Runs after the success dialog is shown, so the user sees the
                            // confirmation while the fields are being emptied.
                            resetFormState()
                        } else {
                            OfferwallDialogFactory.showDialogOfType(
                                requireActivity(),
                                NoticeType.ERROR,
                                ErrorCode.UNKNOWN_ERROR
                            ).show(
                                requireActivity().supportFragmentManager,
                                ""
                            )
                        }
                    }

                    is Result.Error -> {
                        // 에러 다이얼로그 표시
                        OfferwallDialogFactory.showDialogOfType(
                            requireActivity(),
                            NoticeType.ERROR,
                            ErrorCode.SERVER_ERROR
                        ).show(
                            requireActivity().supportFragmentManager,
                            ""
                        )
                    }

                    Result.Loading -> {
                    }
                }
            }
        }
    }

    /**
     * Returns the form to its starting state without changing which inquiry checkbox is ticked.
     * selectedIndex is set to 0 first, so that updateSectionStates refills the mission and date
     * from the first history entry when ad mode is on.
     */
    private fun resetFormState() {
        selectedIndex = 0
        // Each setText("") on a watched field fires its TextLimitWatcher, so updateSubmitButton
        // runs several times during the reset.
        clearAllInputs()
        updateSectionStates()
        // Called with no drawable, so it removes any email error styling and the trailing icon.
        setEmailIcon()

        // 개인정보 동의 / 버튼 상태 초기화
        binding.checkboxConsentPersonalInfo.isChecked = false
        // Unchecking in code does not go through onClick, so the consent tint is cleared here
        // directly.
        binding.checkboxConsentPersonalInfo.buttonTintList = null
        binding.tvInquiryBtn.isEnabled = false
    }

    /**
     * setEtcSectionEnabled runs after setAdSectionEnabled, so if both boxes were ticked, its
     * disabling of the dropdown would be the state left in place.
     */
    private fun updateSectionStates() {
        val isAd = binding.checkboxAdInquiry.isChecked
        val isEtc = binding.checkboxEtcInquiry.isChecked

        setAdSectionEnabled(isAd)
        setEtcSectionEnabled(isEtc)

        if (isAd) {
            // In ad mode the join date comes from the chosen mission, so the field is locked
            // against typing.
            setJoinDateEditable(false)

            // Example: on the first switch to ad mode selectedIndex is -1, becomes 0, and the
            // fields show historyKeys[0] and displayNames[0].
            if (selectedIndex < 0) selectedIndex = 0
            binding.inputDropdownSectionJoinMission.etDropdownText.setText(
                viewModel.historyKeys[selectedIndex]
            )
            binding.inputSingleLineSectionJoinDate.etInputText.setText(viewModel.displayNames[selectedIndex])
        } else if (isEtc) {
            // In general mode the date becomes typeable; any text left from ad mode is cleared
            // only through resetFormState.
            setJoinDateEditable(true)
        }
    }

    /**
     * Applied when the email field loses focus holding an invalid address; setEmailIcon undoes
     * every style set here.
     */
    private fun showEmailError() {
        binding.inputSingleLineSectionEmail.run {
            tvInputLabel.setTextColor(resources.getColor(R.color.nps_status_negative))
            etInputText.setBackgroundResource(R.drawable.nps_bg_input_element_inactive)
            etInputText.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                resources.getDrawable(R.drawable.nps_ic_negative),
                null
            )
            tvHelperText.setTextColor(resources.getColor(R.color.nps_status_negative))
            tvHelperText.text =
                this@InquiryFragment.getString(R.string.nps_offerwall_v2_document_inquiry_helper_email_error)
        }
    }

    /**
     * Re-checks the form on each text change, on focus loss and on consent clicks; it enables the
     * button only when all required checks pass.
     */
    private fun updateSubmitButton() {
        val mission =
            binding.inputDropdownSectionJoinMission.etDropdownText.text?.trim().toString()
        val date =
            binding.inputSingleLineSectionJoinDate.etInputText.text?.trim().toString()
        val content =
            binding.inputMultiLineSectionInquiryContent.etInputText.text?.trim().toString()
        val name =
            binding.inputSingleLineSectionUserName.etInputText.text?.trim().toString()
        val email =
            binding.inputSingleLineSectionEmail.etInputText.text?.trim().toString()

        // The mission counts only in ad mode. Example: general inquiry with date, content, name
        // and email filled and consent ticked passes even with an empty mission.
        val allFilled =
            (mission.isNotEmpty() || !binding.checkboxAdInquiry.isChecked) &&
                    date.isNotEmpty() &&
                    content.isNotEmpty() &&
                    name.isNotEmpty() &&
                    email.isNotEmpty() &&
                    binding.checkboxConsentPersonalInfo.isChecked

        if (!allFilled) {
            binding.tvInquiryBtn.isEnabled = false
        } else {
            // The email format is checked only once every required field is non-empty, so an
            // invalid address keeps the button disabled.
            binding.tvInquiryBtn.isEnabled = isEmailValid(email)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            // 배경 클릭시 키보드 내려가게
            binding.npsV2InquiryCl -> {
                hideKeyboard()
            }

            // 광고 참여하고 문의 체크박스
            binding.checkboxAdInquiry -> {
                // 참여한 광고가 없으면 하단에 다이얼로그 팝업, 라디오 버튼 조정
                if (viewModel.sortedHistories.isEmpty()) {
                    // 미션 참여내역 없음 팝업
                    OfferwallDialogFactory.showDialogOfType(
                        requireActivity(),
                        NoticeType.INQUIRY_ETC
                    ).show(
                        requireActivity().supportFragmentManager,
                        ""
                    )
                    // Unticks ad mode and reselects general mode after the no-history dialog is
                    // shown, so the click has no lasting effect.
                    binding.checkboxAdInquiry.isChecked = false
                    binding.checkboxEtcInquiry.isChecked = true
                } else {
                    // With history, choosing ad mode clears the fields and, through
                    // updateSectionStates, fills the mission and date from index 0.
                    resetFormState()
                }
            }

            // 기타 단순 문의 체크박스 클릭
            binding.checkboxEtcInquiry -> {
                // Without history the form is already in general mode, so only with history does
                // this click reset the fields.
                if (!viewModel.sortedHistories.isEmpty())
                    resetFormState()
            }

            // 개인정보 수집및 유의사항 동의 체크박스
            binding.checkboxConsentPersonalInfo -> {
                // The consent checkbox shows the accent tint only while checked; null restores the
                // default tint.
                if (binding.checkboxConsentPersonalInfo.isChecked)
                    binding.checkboxConsentPersonalInfo.buttonTintList =
                        ColorStateList.valueOf(OfferwallDialogFactory.offerwallId)
                else
                    binding.checkboxConsentPersonalInfo.buttonTintList = null

                updateSubmitButton()

            }

            // 참여 미션 드롭다운
            binding.inputDropdownSectionJoinMission.etDropdownText, binding.inputDropdownSectionJoinMission.ivDropdownBtn -> {
                // Shows the focused background and an upward caret while the picker is open; a
                // picker result of 0 switches them back.
                binding.inputDropdownSectionJoinMission.etDropdownText.setBackgroundResource(R.drawable.nps_bg_input_element_focused)
                binding.inputDropdownSectionJoinMission.ivDropdownBtn.setImageResource(R.drawable.nps_ic_caret_up)

                if (!viewModel.historyKeys.isEmpty()) {
                    val pickerBottomSheet =
                        PickerBottomSheet(truncateLabels(viewModel.historyKeys), selectedIndex)
                    pickerBottomSheet.show(requireActivity().supportFragmentManager, "")
                    // The result is keyed by the picker's simple class name. A returned itemIndex
                    // of -1 keeps the old selection, but the date and mission are still rewritten
                    // from selectedIndex.
                    pickerBottomSheet.setFragmentResultListener(pickerBottomSheet::class.java.simpleName) { _, bundle ->
                        if (bundle.get("result") == 0) {
                            binding.inputDropdownSectionJoinMission.etDropdownText.setBackgroundResource(R.drawable.nps_bg_input_element_default)
                            binding.inputDropdownSectionJoinMission.ivDropdownBtn.setImageResource(R.drawable.nps_selector_ic_dropdown)
                        }
                        bundle.get("itemIndex")?.let { index ->
                            (index as Int).let {
                                if (it != -1)
                                    selectedIndex = it
                            }
                            // Setting the date text fires its TextLimitWatcher, which re-evaluates
                            // the submit button.
                            binding.inputSingleLineSectionJoinDate.etInputText.setText(viewModel.displayNames[selectedIndex])
                            binding.inputDropdownSectionJoinMission.etDropdownText.setText(viewModel.historyKeys[selectedIndex])
                        }
                    }
                }
            }

            // 추가 요청내용 X버튼
            binding.inputMultiLineSectionInquiryContent.ivInputBtn -> {
                // Emptying the content through setText fires its watcher, so the button is
                // disabled again if content was required.
                binding.inputMultiLineSectionInquiryContent.etInputText.setText("")
            }

            // 문의하기 버튼
            binding.tvInquiryBtn -> {
                submitInquiry()
            }
        }
    }

    /**
     * Locking uses TYPE_NULL plus non-focusable and non-clickable, so no keyboard opens and the
     * field cannot take focus. Unlocking restores plain text input.
     */
    private fun setJoinDateEditable(enable: Boolean) {
        if (enable) {
            binding.inputSingleLineSectionJoinDate.etInputText.inputType =
                InputType.TYPE_CLASS_TEXT
        } else {
            binding.inputSingleLineSectionJoinDate.etInputText.inputType = InputType.TYPE_NULL
        }
        binding.inputSingleLineSectionJoinDate.etInputText.isFocusable = enable
        binding.inputSingleLineSectionJoinDate.etInputText.isFocusableInTouchMode = enable
        binding.inputSingleLineSectionJoinDate.etInputText.isClickable = enable
    }

    private fun setEtcSectionEnabled(enable: Boolean) {
        binding.run {
            if (enable) {
                checkboxEtcInquiry.buttonTintList =
                    ColorStateList.valueOf(OfferwallDialogFactory.offerwallId)
                // INVISIBLE keeps the asterisk's layout space, so the dropdown row does not shift
                // when modes switch.
                inputDropdownSectionJoinMission.ivInputAsterisk.visibility =
                    View.INVISIBLE
                inputDropdownSectionJoinMission.etDropdownText.isEnabled = false
                inputDropdownSectionJoinMission.ivDropdownBtn.isEnabled = false

                inputDropdownSectionJoinMission.etDropdownText.setBackgroundResource(R.drawable.nps_bg_input_element_disabled)
                inputDropdownSectionJoinMission.etDropdownText.setHintTextColor(resources.getColor(R.color.nps_label_disable))
            } else {
                // Disabling only removes the tint; the dropdown's enabled state is set only when a
                // section is enabled.
                checkboxEtcInquiry.buttonTintList =
                    null

            }
        }
    }

    private fun setAdSectionEnabled(enable: Boolean) {
        binding.run {
            if (enable) {
                checkboxAdInquiry.buttonTintList =
                    ColorStateList.valueOf(OfferwallDialogFactory.offerwallId)
                // Ad mode marks the mission as required and re-enables the dropdown and arrow that
                // general mode turned off.
                inputDropdownSectionJoinMission.ivInputAsterisk.visibility = View.VISIBLE
                inputDropdownSectionJoinMission.etDropdownText.isEnabled = true
                inputDropdownSectionJoinMission.ivDropdownBtn.isEnabled = true

                inputDropdownSectionJoinMission.etDropdownText.setBackgroundResource(R.drawable.nps_bg_input_element_default)
                inputDropdownSectionJoinMission.etDropdownText.setHintTextColor(resources.getColor(R.color.nps_label_assistive))
            } else {
                checkboxAdInquiry.buttonTintList = null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // root to the container.
        binding = NpsFragmentOfferwallV2InquiryBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the done action is consumed; other actions return false so the default editor
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // 키보드 내리기
            hideKeyboard()
            // Clearing focus fires onFocusChange with hasFocus false, which hides the field's icon
            // and re-evaluates the submit button.
            v?.clearFocus()
            return true
        }
        return false
    }

    // 포커스 변경될 때 아이콘 변경해야하는 에디트텍스트 OnFocusChange listener
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Most single-line fields show a clear icon while focused and, on blur, hide it and
        // re-check the button. The content field toggles ivInputBtn instead, and the email field
        // also validates.
        when (v) {
            binding.inputSingleLineSectionJoinDate.etInputText -> {
                if (hasFocus)
                    showClearIcon(binding.inputSingleLineSectionJoinDate.etInputText)
                else {
                    hideClearIcon(binding.inputSingleLineSectionJoinDate.etInputText)
                    updateSubmitButton()
                }
            }

            binding.inputMultiLineSectionInquiryContent.etInputText -> {
                if (hasFocus)
                    binding.inputMultiLineSectionInquiryContent.ivInputBtn.visibility = View.VISIBLE
                else {
                    binding.inputMultiLineSectionInquiryContent.ivInputBtn.visibility =
                        View.INVISIBLE
                    updateSubmitButton()
                }
            }

            binding.inputSingleLineSectionUserName.etInputText -> {
                if (hasFocus)
                    showClearIcon(binding.inputSingleLineSectionUserName.etInputText)
                else {
                    hideClearIcon(binding.inputSingleLineSectionUserName.etInputText)
                    updateSubmitButton()
                }
            }

            binding.inputSingleLineSectionPhoneNumber.etInputText -> {
                if (hasFocus)
                    showClearIcon(binding.inputSingleLineSectionPhoneNumber.etInputText)
                else {
                    hideClearIcon(binding.inputSingleLineSectionPhoneNumber.etInputText)
                    updateSubmitButton()
                }
            }

            binding.inputSingleLineSectionOrderNum.etInputText -> {
                if (hasFocus)
                    showClearIcon(binding.inputSingleLineSectionOrderNum.etInputText)
                else {
                    hideClearIcon(binding.inputSingleLineSectionOrderNum.etInputText)
                    updateSubmitButton()
                }
            }

            binding.inputSingleLineSectionJoinId.etInputText -> {
                if (hasFocus)
                    showClearIcon(binding.inputSingleLineSectionJoinId.etInputText)
                else {
                    hideClearIcon(binding.inputSingleLineSectionJoinId.etInputText)
                    updateSubmitButton()
                }
            }

            binding.inputSingleLineSectionEmail.etInputText -> {
                if (hasFocus)
                    // Focus first resets any error styling left by showEmailError, then shows the
                    // clear icon.
                    setEmailIcon(resources.getDrawable(R.drawable.nps_ic_circle_xmark))
                else {
                    // An invalid address switches to error styling; the button is re-evaluated
                    // either way, twice when the address is valid.
                    if (isEmailValid(binding.inputSingleLineSectionEmail.etInputText.text.toString()))
                        updateSubmitButton()
                    else {
                        showEmailError()
                    }
                    updateSubmitButton()
                }
            }
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Only the finger-up event is checked, so a tap is judged where it ends.
        if (event != null && event.action == MotionEvent.ACTION_UP) {
            if ((v == binding.inputSingleLineSectionJoinDate.etInputText ||
                v == binding.inputMultiLineSectionInquiryContent.etInputText ||
                v == binding.inputSingleLineSectionUserName.etInputText ||
                v == binding.inputSingleLineSectionPhoneNumber.etInputText ||
                v == binding.inputSingleLineSectionOrderNum.etInputText ||
                v == binding.inputSingleLineSectionJoinId.etInputText ||
                v == binding.inputSingleLineSectionEmail.etInputText) && v is EditText) {
                v.let { editText ->
                    if (editText.isFocused && isClearIconTouched(editText, event)) {
                        clearText(editText)
                    }
                }
            }
        }
        // Returning false lets the EditText still handle the touch for focus and cursor placement.
        return false
    }

    /**
     * Enforces a character cap by undoing any edit that makes the text too long, and re-evaluates
     * the submit button on every change.
     */
    inner class TextLimitWatcher(private val editText: EditText, private val maxLength: Int) :
        TextWatcher {
        private var previousText: String = ""
        private var selectionStart: Int = 0
        private var selectionEnd: Int = 0

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Snapshots the text and cursor before each edit so afterTextChanged can restore them.
            previousText = s?.toString() ?: ""
            selectionStart = editText.selectionStart
            selectionEnd = editText.selectionEnd
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateSubmitButton()
        }

        override fun afterTextChanged(s: Editable?) {
            s ?: return

            // Example: at maxLength 50, pasting 5 characters into 48 gives 53, so the 48-character
            // text comes back with the cursor at its old start.
            if (s.length > maxLength) {
                // The watcher is detached during the restore so the setText call does not re-enter
                // it, then it is reattached.
                editText.removeTextChangedListener(this)
                editText.setText(previousText)
                // Limits the cursor to the restored text's length, so setSelection never gets an
                // index past its end.
                val restoreCursor = selectionStart.coerceAtMost(previousText.length)
                editText.setSelection(restoreCursor, restoreCursor)
                editText.addTextChangedListener(this)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews runs before observeViewModel, so the form is configured before any result
        // callback reaches resetFormState.
        bindViews()
        observeViewModel()
    }

    // 드롭다운 라벨 자르기
    private fun truncateLabels(labels: List<String>): Array<String> {
        // Labels over 25 characters keep indices 0 through 22 (23 characters), lose trailing
        // spaces and gain an ellipsis. Example: a 30-character label becomes at most 24
        // characters. Labels of 25 or fewer are kept as they are.
        return labels.map { label ->
            if (label.length > 25) {
                label.substring(0..22).trimEnd() + "…"
            } else {
                label
            }
        }.toTypedArray()
    }

    private fun isEmailValid(email: String): Boolean {
        return Utils.emailValidate(email)
    }

    /**
     * Places the icon in the right-hand slot, index 2 of compoundDrawables, which is where
     * isClearIconTouched looks.
     */
    private fun showClearIcon(editText: EditText) {
        editText.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            resources.getDrawable(R.drawable.nps_ic_circle_xmark),
            null
        )
    }

    /**
     * Restores the email section's normal label, helper text and background. The drawable argument
     * sets the right-hand icon, and the default null removes it.
     */
    private fun setEmailIcon(drawable: Drawable? = null) {
        binding.inputSingleLineSectionEmail.run {
            tvInputLabel.setTextColor(resources.getColor(R.color.nps_label_normal))
            tvHelperText.text =
                this@InquiryFragment.getString(R.string.nps_offerwall_v2_document_inquiry_helper_email)
            tvHelperText.setTextColor(resources.getColor(R.color.nps_label_alternative))
            etInputText.setBackgroundResource(R.drawable.nps_selector_bg_input_element)
            etInputText.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                drawable,
                null
            )
        }
    }

    private fun hideClearIcon(editText: EditText) {
        editText.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )
    }

    private fun clearText(editText: EditText) {
        editText.setText("")
    }

    /**
     * Treats a touch as hitting the icon when its x falls between (width − icon width − end
     * padding) and the right edge. Example: width 600, icon 48 and padding 32 give a hit when x ≥
     * 520. It returns false when no right-hand icon is set.
     */
    private fun isClearIconTouched(editText: EditText, event: MotionEvent): Boolean {
        val drawable = editText.compoundDrawables[2]
        if (drawable != null) {
            val drawableWidth = drawable.bounds.width()
            val editTextWidth = editText.width
            val editTextPaddingEnd = editText.paddingEnd

            val xTouch = event.x
            return xTouch >= (editTextWidth - drawableWidth - editTextPaddingEnd)
        }
        return false
    }

    /**
     * Reads every field trimmed and sends one of two request shapes; if neither branch applies,
     * nothing is sent.
     */
    private fun submitInquiry() {
        val mission =
            binding.inputDropdownSectionJoinMission.etDropdownText.text?.trim().toString()
        val date =
            binding.inputSingleLineSectionJoinDate.etInputText.text?.trim().toString()
        val content =
            binding.inputMultiLineSectionInquiryContent.etInputText.text?.trim().toString()
        val name =
            binding.inputSingleLineSectionUserName.etInputText.text?.trim().toString()
        val phone =
            binding.inputSingleLineSectionPhoneNumber.etInputText.text?.trim().toString()
        val order =
            binding.inputSingleLineSectionOrderNum.etInputText.text?.trim().toString()
        val joinId =
            binding.inputSingleLineSectionJoinId.etInputText.text?.trim().toString()
        val email =
            binding.inputSingleLineSectionEmail.etInputText.text?.trim().toString()

        // 광고 참여하고 문의하기일 경우 미션에 대한 정보를 넘긴다
        if (binding.checkboxAdInquiry.isChecked && selectedIndex != -1 && selectedIndex < viewModel.sortedHistories.size) {
            // The entry must be a HistoryItem.DoneItem, or this cast throws ClassCastException.
            val item = viewModel.sortedHistories[selectedIndex] as HistoryItem.DoneItem
            viewModel.submitInquiry(
                campaignKey = item.campaignKey,
                network = item.network,
                groupId = item.groupId,
                itemId = item.itemId,
                adiscopeTraceId = item.adiscopeTraceId,
                orderId = order,
                purchaseItem = mission,
                name = name,
                content = content,
                email = email,
                userId = joinId,
                phoneNumber = phone,
                joinDate = date
            )
        }
        // 기타 문의일 경우 미션 정보 없이 넘김
        else if (binding.checkboxEtcInquiry.isChecked) {
            // The general inquiry omits the campaign fields but still passes the dropdown text as
            // purchaseItem.
            viewModel.submitInquiry(
                orderId = order,
                purchaseItem = mission,
                name = name,
                content = content,
                email = email,
                userId = joinId,
                phoneNumber = phone,
                joinDate = date
            )
        }
    }

    /**
     * Each field with a TextLimitWatcher fires it on this reset; the dropdown has no watcher.
     */
    private fun clearAllInputs() {
        binding.inputDropdownSectionJoinMission.etDropdownText.setText("")
        binding.inputSingleLineSectionJoinDate.etInputText.setText("")
        binding.inputMultiLineSectionInquiryContent.etInputText.setText("")
        binding.inputSingleLineSectionUserName.etInputText.setText("")
        binding.inputSingleLineSectionPhoneNumber.etInputText.setText("")
        binding.inputSingleLineSectionOrderNum.etInputText.setText("")
        binding.inputSingleLineSectionJoinId.etInputText.setText("")
        binding.inputSingleLineSectionEmail.etInputText.setText("")
    }

    private fun buildConsentText(fullText: String, color: Int): SpannableStringBuilder {
        // The colored span starts where the first marker phrase begins and ends just after the
        // second; if a phrase is absent, indexOf returns -1.
        val index1 = fullText.indexOf("이름, 이벤트")

        // If the second phrase is absent, the end becomes -1 plus its 9-character length, which is
        // 8.
        val index2 = fullText.indexOf("휴대번호, 이메일") + "휴대번호, 이메일".length

        return OfferwallUtils.colorText(fullText, index1, index2, color)
    }

    /**
     * Scoped to the activity, so this fragment shares the view model instance with other fragments
     * of the same activity.
     */
    override val viewModel: OfferwallHistoryViewModel by activityViewModels()

    companion object {
    }
}
