/*
 * Shows an inquiry form for an offerwall campaign and posts it to the server. The campaign is
 * fixed by the DONE_ITEM argument, picked from the ongoing or complete list through a spinner, or
 * typed by hand. Picking a campaign fills the name and date fields and, by ad type, shows which
 * extra fields are required. Text watchers record each field's length; those lengths, the privacy
 * toggle and the visible required marks decide whether submit is enabled. Submitting checks the
 * email and asks for confirmation. It then sends the request behind a loading overlay and finishes
 * the activity once the success dialog closes. Setup order matters: onCreate reads the arguments,
 * then onActivityCreated runs bindViews, bindListeners and selectDefaultType in that order.
 */
package offerwall;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.AdManager;
import alert.ConfirmDialog;
import app.listener.DebouncedClickListener;
import app.listener.EmptyDialogListener;
import app.listener.OfferwallNavigator;
import app.listener.ThemeManager;

import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;
import com.fendabex.adiscope.core.offerwall.adv.act.CommonActivity;
import com.fendabex.adiscope.util.ResId;
import com.fendabex.adiscope.util.Utils;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InquiryFragment extends Fragment {

    //<editor-fold desc="Fields">
    // 문의 항목 유형
    private final int typeOngoing = 0;
    /**
     * These are final and set to constants, which lets updateTypeViews use them as switch case
     * labels.
     */
    private final int typeComplete = 1;
    private final int typeManual = 2;
    // 문의 항목 유형 선택 라디오 버튼
    RadioButton type1Radio;
    RadioButton type2Radio;
    RadioButton type3Radio;
    // 문의 항목 유형 선택 라디오 그룹
    RadioGroup typeGroup;
    // 현재 선택된 문의 항목 유형
    int selectedType = typeComplete;
    // 문의 항목 선택 스피너 (문의 항목 유형 : typeOngoing, typeComplete)
    Spinner campaignSpinner;
    // 문의 항목 입력 텍스트 (문의 항목 유형 : typeManual)
    EditText campaignNameEdit;
    /**
     * Holds the formatted participation time. It is editable only in manual mode; with a given
     * campaign or the spinner types it stays disabled and is filled by setCampaign.
     */
    EditText participateDateEdit;
    EditText contentEdit;
    TextView charCountLabel;
    EditText userNameEdit;
    EditText eventIdEdit;
    EditText phoneNumberEdit;
    EditText orderNumberEdit;
    EditText emailEdit;
    EditText versionEdit;
    /**
     * Made visible when the request starts and hidden again in whichever network callback runs,
     * unless the view is already gone.
     */
    View loadingLayout;
    Button submitButton;
    View privacyLayout;
    /**
     * Only its background changes, between the themed check-on drawable and the check-off
     * drawable, to mirror privacyAgreed.
     */
    View privacyCheck;
    View orderLayout;
    TextView campaignNameMark;
    TextView participateDateMark;
    /**
     * These three marks decide which fields are required. updateSubmitButton treats event id,
     * order number and phone as required only while their mark is not GONE, and setCampaign sets
     * the marks by ad type.
     */
    View eventIdMark;
    View orderNumberMark;
    View phoneInfoMark;
    // 선택된 문의 항목
    private CampaignDone doneItem = null;
    // 진행중, 완료 문의 항목 유형 별 목록
    private ArrayList<CampaignDone> ongoingList = null;
    private ArrayList<CampaignDone> completeList = null;
    // 입력 된 문의 항목 글자 수
    int campaignNameLength;
    /**
     * Each counter mirrors its field's text length, kept current by FieldWatcher. Only the test
     * for more than 0 is ever used.
     */
    int participateDateLength;
    int contentLength;
    int userNameLength;
    int emailLength;
    int eventIdLength;
    int orderNumberLength;
    int phoneNumberLength;
    // 개인정보취급방침 동의 여부
    boolean privacyAgreed = false;
    // 문의 화면 라이프사이클 여부
    boolean viewActive = false;
    /**
     * The framework calls the empty public constructor when it recreates the fragment. Data
     * therefore travels in the argument bundle built by newInstance, not through constructor
     * parameters.
     */
    public InquiryFragment() {
    }
    //</editor-fold>

    //<editor-fold desc="LifeCycle">
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is looked up by name at runtime. attachToRoot is false because the
        // container attaches the returned view itself.
        return inflater.inflate(ResId.getLayoutId(getActivity(), "nps_fragment_inquiry"), container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be built through newInstance.
        // Any of the three values may still be null.
        this.doneItem = (CampaignDone) getArguments().getSerializable("DONE_ITEM");
        this.ongoingList = (ArrayList<CampaignDone>) getArguments().getSerializable("ONGOING_LIST");
        this.completeList = (ArrayList<CampaignDone>) getArguments().getSerializable("COMPLETE_LIST");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before any request can start. onDestroyView clears it, so network callbacks that
        // arrive afterwards skip touching views.
        this.viewActive = true;
        CommonActivity activity = (CommonActivity) getActivity();
        activity.setActivityTitle(getString(ResId.getStringId(activity, "nps_offerwall_inquiry_title")));
        // Order matters. bindListeners needs the views bindViews finds, and selectDefaultType
        // needs the radio buttons, which bindViews looks up only when no DONE_ITEM was given.
        bindViews();
        bindListeners();
        selectDefaultType();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewActive = false;
    }
    //</editor-fold>

    //<editor-fold desc="Inquiry">
    private void clearForm() {
        // Drops the chosen campaign, empties name and date, and disables submit. The name and date
        // lengths are zeroed by hand because the first call comes from bindViews, before the text
        // watchers exist to do it.
        doneItem = null;
        campaignNameEdit.setText("");
        campaignNameLength = 0;
        participateDateEdit.setText("");
        participateDateLength = 0;
        submitButton.setEnabled(false);
    }

    /**
     * Prefers the complete type, then ongoing, then manual. For example, an empty complete list
     * and two ongoing items check type1 and fill the spinner from ongoingList. setChecked can
     * already rebuild the views through the group's listener; the explicit updateTypeViews call
     * also covers a radio that was already checked.
     */
    private void selectDefaultType() {
        // The radios are only looked up when no DONE_ITEM was given.
        if (type1Radio == null) {
            return;
        }
        if (completeList != null && completeList.size() > 0) {
            selectedType = typeComplete;
            type2Radio.setChecked(true);
            updateTypeViews();
        } else if (ongoingList != null && ongoingList.size() > 0) {
            selectedType = typeOngoing;
            type1Radio.setChecked(true);
            updateTypeViews();
        } else {
            if (type3Radio != null) {
                selectedType = typeManual;
                type3Radio.setChecked(true);
                updateTypeViews();
            }
        }
    }

    /**
     * Every switch starts with clearForm, so the previous campaign and its name and date text
     * never carry over to another type.
     */
    private void updateTypeViews() {
        clearForm();
        switch (selectedType) {
            case typeOngoing: {
                populateSpinner(ongoingList);
                campaignSpinner.setVisibility(View.VISIBLE);
                campaignNameEdit.setVisibility(View.GONE);
                campaignNameEdit.setEnabled(false);
                participateDateEdit.setEnabled(false);
                campaignNameMark.setVisibility(View.GONE);
                participateDateMark.setVisibility(View.GONE);
                break;
            }
            case typeComplete: {
                populateSpinner(completeList);
                campaignSpinner.setVisibility(View.VISIBLE);
                campaignNameEdit.setVisibility(View.GONE);
                campaignNameEdit.setEnabled(false);
                participateDateEdit.setEnabled(false);
                campaignNameMark.setVisibility(View.GONE);
                participateDateMark.setVisibility(View.GONE);
                break;
            }
            // Manual entry never reaches setCampaign, so event id, order number and phone stay
            // optional. Campaign name and date must be typed by hand to pass their length checks.
            case typeManual: {
                campaignSpinner.setVisibility(View.GONE);
                campaignNameEdit.setVisibility(View.VISIBLE);
                campaignNameEdit.setEnabled(true);
                participateDateEdit.setEnabled(true);
                campaignNameMark.setVisibility(View.VISIBLE);
                participateDateMark.setVisibility(View.VISIBLE);
                eventIdMark.setVisibility(View.GONE);
                orderNumberMark.setVisibility(View.GONE);
                phoneInfoMark.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * A null list is treated as empty. Item order is kept, so spinner position n
     * maps to list index n in onItemSelected.
     */
    private void populateSpinner(ArrayList<CampaignDone> list) {
        List<String> itemNames = new ArrayList<>();
        for (CampaignDone done : list != null ? list : new ArrayList<CampaignDone>()) {
            itemNames.add(done.getTitle());
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(), ResId.getLayoutId(getActivity(), "nps_list_item_spinner"), itemNames);
        campaignSpinner.setAdapter(spinnerAdapter);
        // With no items the spinner is disabled and no campaign can be chosen. The name field
        // stays empty, so submit cannot become enabled.
        campaignSpinner.setEnabled(!itemNames.isEmpty());
    }
    //</editor-fold>

    //<editor-fold desc="Bind">
    private void bindViews() {
        // getView() returns the inflated layout only after onCreateView, which is why binding runs
        // from onActivityCreated.
        View frameView = getView();

        campaignNameEdit = (EditText) frameView.findViewById(ResId.getId(getActivity(), "edit_campaign_name"));
        typeGroup = (RadioGroup)frameView.findViewById(ResId.getId(getActivity(), "radio_group_type"));
        campaignSpinner = (Spinner) frameView.findViewById(ResId.getId(getActivity(), "spinner_campaign_name"));
        participateDateEdit = (EditText) frameView.findViewById(ResId.getId(getActivity(), "edit_participate_date"));
        contentEdit = (EditText) frameView.findViewById(ResId.getId(getActivity(), "edit_content"));
        userNameEdit = (EditText) frameView.findViewById(ResId.getId(getActivity(), "edit_user_name"));
        eventIdEdit = (EditText) frameView.findViewById(ResId.getId(getActivity(), "edit_event_id"));
        phoneNumberEdit = (EditText) frameView.findViewById(ResId.getId(getActivity(), "edit_phone_number"));
        orderNumberEdit = (EditText) frameView.findViewById(ResId.getId(getActivity(), "edit_order_number"));
        emailEdit = (EditText) frameView.findViewById(ResId.getId(getActivity(), "edit_email"));
        versionEdit = (EditText) frameView.findViewById(ResId.getId(getActivity(), "edit_version"));
        privacyLayout = frameView.findViewById(ResId.getId(getActivity(), "layout_check_privacy"));
        privacyCheck = frameView.findViewById(ResId.getId(getActivity(), "view_check_privacy"));
        campaignNameMark = frameView.findViewById(ResId.getId(getActivity(), "edit_campaign_name_require_mark"));
        participateDateMark = frameView.findViewById(ResId.getId(getActivity(), "edit_participate_date_require_mark"));
        orderLayout = frameView.findViewById(ResId.getId(getActivity(), "view_order_layout"));
        loadingLayout = frameView.findViewById(ResId.getId(getActivity(), "layout_loading"));

        eventIdMark  = frameView.findViewById(ResId.getId(getActivity(), "nps_offerwall_inquiry_event_id_mark"));
        phoneInfoMark  = frameView.findViewById(ResId.getId(getActivity(), "nps_offerwall_inquiry_phone_info_mark"));
        orderNumberMark  = frameView.findViewById(ResId.getId(getActivity(), "nps_offerwall_inquiry_order_num_mark"));

        // SDK version
        versionEdit.setText(Utils.getSdkVersion());

        charCountLabel = (TextView) frameView.findViewById(ResId.getId(getActivity(), "tv_content_length"));
        submitButton = (Button) frameView.findViewById(ResId.getId(getActivity(), "btn_ok"));
        // The submit background comes from the current theme rather than the layout.
        submitButton.setBackgroundResource(ThemeManager.getBg3StateButtonDrawable(getActivity()));

        // A given DONE_ITEM locks the form to that campaign. Name and date become read-only, and
        // neither the radio group nor the spinner listener is set up, so type1Radio stays null for
        // selectDefaultType to detect.
        if (doneItem != null) {
            campaignNameEdit.setEnabled(false);
            campaignNameMark.setVisibility(View.GONE);
            participateDateMark.setVisibility(View.GONE);
            campaignNameEdit.setHint("");
            participateDateEdit.setEnabled(false);
            participateDateEdit.setHint("");

            campaignNameEdit.setText(doneItem.getTitle());
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            // Uses the attend time when the done time is 0 or less. The stored value is in seconds
            // and Date takes milliseconds, so for example 1500000000 becomes 1500000000000.
            long timestamp = doneItem.getDoneTime() > 0 ? doneItem.getDoneTime() : doneItem.getAttendTime();
            participateDateEdit.setText(format.format(new Date(timestamp * 1000)));
            // The lengths are set by hand because bindListeners attaches the watchers later, so
            // they never see these setText calls. A value of 1 is enough, since only greater than
            // 0 is checked.
            campaignNameLength = 1;
            participateDateLength = 1;

            // Repeats the title and date fill, and also sets the required marks by ad type and
            // refreshes the submit state.
            setCampaign(doneItem);
        } else {
            typeGroup.setVisibility(View.VISIBLE);
            type1Radio = (RadioButton)frameView.findViewById(ResId.getId(getActivity(), "radio_type1"));
            type2Radio = (RadioButton)frameView.findViewById(ResId.getId(getActivity(), "radio_type2"));
            type3Radio = (RadioButton)frameView.findViewById(ResId.getId(getActivity(), "radio_type3"));
            campaignSpinner.setVisibility(View.VISIBLE);
            campaignNameEdit.setVisibility(View.GONE);

            typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // A checked id that matches none of the three radios leaves selectedType
                    // unchanged, but the form is still rebuilt below.
                    if (checkedId == type1Radio.getId()) {
                        selectedType = typeOngoing;
                    } else if (checkedId == type2Radio.getId()) {
                        selectedType = typeComplete;
                    } else if (checkedId == type3Radio.getId()) {
                        selectedType = typeManual;
                    }

                    updateTypeViews();
                }
            });

            campaignSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each selection first drops the previous campaign, so if no item is found
                    // below, nothing stays selected.
                    clearForm();

                    CampaignDone item = null;
                    if (selectedType == typeOngoing) {
                        if (ongoingList != null && !ongoingList.isEmpty()) {
                            // The spinner position is used directly as the list index. The
                            // emptiness guard prevents a get on an empty list; in that case null
                            // reaches setCampaign, which only refreshes the submit state.
                            item = ongoingList.get(position);
                        }
                    } else if (selectedType == typeComplete) {
                        if (completeList != null && !completeList.isEmpty()) {
                            item = completeList.get(position);
                        }
                    }
                    setCampaign(item);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    clearForm();
                }
            });

            // Builds the views for the initial type, typeComplete. selectDefaultType may switch
            // the type once binding is done.
            updateTypeViews();
        }
    }

    /**
     * Each field gets its own FieldWatcher. The watcher picks which length counter to update by
     * comparing the bound view's id with ids resolved by name.
     */
    private void bindListeners() {
        campaignNameEdit.addTextChangedListener(new FieldWatcher(campaignNameEdit));
        participateDateEdit.addTextChangedListener(new FieldWatcher(participateDateEdit));
        contentEdit.addTextChangedListener(new FieldWatcher(contentEdit));
        userNameEdit.addTextChangedListener(new FieldWatcher(userNameEdit));
        emailEdit.addTextChangedListener(new FieldWatcher(emailEdit));
        eventIdEdit.addTextChangedListener(new FieldWatcher(eventIdEdit));
        orderNumberEdit.addTextChangedListener(new FieldWatcher(orderNumberEdit));
        phoneNumberEdit.addTextChangedListener(new FieldWatcher(phoneNumberEdit));

        privacyLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Each debounced tap flips agreement. For example, a second tap returns to not
                // agreed and disables submit again, even with every field filled.
                privacyAgreed = !privacyAgreed;
                privacyCheck.setBackgroundResource(privacyAgreed ? ThemeManager.getThemeDrawable(getActivity(), "_ic_check_on") : ResId.getDrawableId(getActivity(), "nps_ic_check_off"));
                updateSubmitButton();
            }
        });

        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                validateAndSubmit();
            }
        });
    }

    // 전송 버튼 활성화 업데이트
    private void updateSubmitButton() {
        // A field counts as filled when its tracked length is above 0, so text made only of spaces
        // passes as well.
        boolean campaignNameValid = campaignNameLength > 0;
        boolean participateDateValid = participateDateLength > 0;
        boolean contentValid = contentLength > 0;
        boolean userNameValid = userNameLength > 0;
        boolean emailValid = emailLength > 0;
        boolean eventIdValid = eventIdLength > 0;
        boolean orderNumValid = orderNumberLength > 0;
        boolean phoneNumValid = phoneNumberLength > 0;

        // A hidden mark makes its field optional. For a CPI campaign all three marks are GONE, so
        // event id, order number and phone may stay blank.
        if(eventIdMark.getVisibility() == View.GONE) {
            eventIdValid = true;
        }

        if(orderNumberMark.getVisibility() == View.GONE) {
            orderNumValid = true;
        }

        if(phoneInfoMark.getVisibility() == View.GONE) {
            phoneNumValid = true;
        }

        // All nine conditions must hold, so the privacy toggle alone can keep a complete form from
        // being sent.
        submitButton.setEnabled(
                campaignNameValid
                        && participateDateValid
                        && contentValid
                        && userNameValid
                        && emailValid
                        && privacyAgreed
                        && eventIdValid
                        && orderNumValid
                        && phoneNumValid);
    }
    //</editor-fold>

    //<editor-fold desc="Validation, submit">
    // 사용자가 입력한 각각의 값 변수에 담음
    String campaignName;
    String participateDate;
    String content;
    String userName;
    String eventId;
    String phoneNumber;
    String orderNumber;
    String email;

    /**
     * Copies every field into the String fields that sendInquiry reads later. Spaces are stripped
     * from the email, and the cleaned value is written back so the field shows exactly what gets
     * checked and sent.
     */
    private void readInputs() {
        campaignName = campaignNameEdit.getText().toString();
        participateDate = participateDateEdit.getText().toString();
        content = contentEdit.getText().toString();
        userName = userNameEdit.getText().toString();
        eventId = eventIdEdit.getText().toString();
        phoneNumber = phoneNumberEdit.getText().toString();
        orderNumber = orderNumberEdit.getText().toString();
        email = emailEdit.getText().toString().replace(" ", "");
        emailEdit.setText(email);
    }

    /* 이메일 검증 후 전송 확인 다이얼로그 표시 */
    private void validateAndSubmit() {
        // Inputs are read at the tap, before the email check. sendInquiry, which runs later from
        // the confirm callback, sends these copied values.
        readInputs();

        // An invalid email only shows an error dialog and returns. No request is sent, and the
        // form keeps its contents.
        if (!Utils.emailValidate(email)) {
            ConfirmDialog dlg = OfferwallNavigator.createDialog(getActivity(), 13);
            dlg.show(getActivity().getFragmentManager(), "");
            return;
        }
        ConfirmDialog confirm = OfferwallNavigator.createDialog(getActivity(), 22);
        confirm.setConfirmListener(new EmptyDialogListener() {
            @Override
            public void onConfirm(DialogFragment fragment) {
                // Only onConfirm starts the request, so closing the confirm dialog any other way
                // sends nothing.
                sendInquiry();
            }
        });
        confirm.show(getActivity().getFragmentManager(), "");
    }

    /* 전송 성공 다이얼로그 표시, 닫히면 액티비티 종료 */
    private void showSuccessDialog() {
        // The activity may be gone when the response arrives, so both showing the dialog and
        // finishing the activity check getActivity() first.
        if (getActivity() != null) {
            ConfirmDialog confirm = OfferwallNavigator.createDialog(getActivity(), 21);
            confirm.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
            confirm.show(getActivity().getFragmentManager(), "");
        }
    }
    //</editor-fold>

    //<editor-fold desc="Textwatcher, inputfilter">
    /* EditText 감시 인터페이스 */
    class FieldWatcher implements TextWatcher {
        /**
         * The field this watcher watches; its id selects which length counter afterTextChanged
         * updates.
         */
        private final View boundView;

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Ids are resolved by name on every change and compared with the bound view's id. A
            // view that matches none of them changes nothing.
            final int length = s.length();
            final int id = boundView.getId();
            if (id == ResId.getId(getActivity(), "edit_campaign_name")) {
                campaignNameLength = length;
                updateSubmitButton();
            } else if (id == ResId.getId(getActivity(), "edit_participate_date")) {
                participateDateLength = length;
                updateSubmitButton();
            } else if (id == ResId.getId(getActivity(), "edit_content")) {
                contentLength = length;
                // Shows the current length out of 300, for example "42 / 300"; nothing here
                // enforces that limit.
                charCountLabel.setText(String.format("%d / 300", s.length()));
                updateSubmitButton();
            } else if (id == ResId.getId(getActivity(), "edit_user_name")) {
                userNameLength = length;
                updateSubmitButton();
            } else if (id == ResId.getId(getActivity(), "edit_email")) {
                emailLength = length;
                updateSubmitButton();
            } else if (id == ResId.getId(getActivity(), "edit_event_id")) {
                eventIdLength = length;
                updateSubmitButton();
            } else if (id == ResId.getId(getActivity(), "edit_order_number")) {
                orderNumberLength = length;
                updateSubmitButton();
            } else if (id == ResId.getId(getActivity(), "edit_phone_number")) {
                phoneNumberLength = length;
                updateSubmitButton();
            }
        }

        private FieldWatcher(final View view) {
            super();
            boundView = view;
        }
    }

    /**
     * Returning "" drops the whole inserted chunk when any character in it falls outside the
     * pattern, and returning null keeps the input as typed, per the InputFilter contract. The
     * pattern is compiled again on every call.
     */
    public InputFilter alphanumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 영문, 숫자, 한글(자음, 모음 포함)과 일부 기호만 허용
            String ps = "^[a-zA-Z0-9ㄱ-ㅎㅏ-ㅣ가-힣"
                    + "\\u318D" + "\\u119E" + "\\u11A2"
                    + "\\u2022" + "\\u2025a"
                    + "\\u00B7" + "\\uFE55"
                    + "]*$";

            Pattern patA = Pattern.compile(ps);
            Matcher matA = patA.matcher(source);

            if (!matA.matches()) {
                return "";
            }

            return null;
        }
    };
    //</editor-fold>

    //<editor-fold desc="Network">
    /* 문의하기 전송 */
    private void sendInquiry() {
        // 사용자 정보
        final String udid = AdManager.getInstance().getUserSessionKey() + "|" + AdvancedOfferwallActivity.getUnitId();
        // The user id sent is the session key and the unit id joined by "|". The campaign
        // identifiers come only from a chosen campaign; a manual entry sends all five as empty
        // strings.
        final String campaignKey;
        final String network;
        final String groupId;
        final String adiscopeTraceId;
        final String itemId;

        if (doneItem != null) {
            campaignKey = doneItem.getCampaignKey();
            network = doneItem.getNetwork();
            adiscopeTraceId = doneItem.getAdiscopeTraceId();
            // A sponsorship item sends its item id and leaves the group id empty. Otherwise the
            // group id is sent and the item id left empty. Appending "" turns the numbers into
            // strings.
            if(doneItem.getSponsorshipItem() != null){
                groupId = "";
                itemId = doneItem.getSponsorshipItem().getItemId() + "";
            }else{
                groupId = doneItem.getGroupId() + "";
                itemId = "";
            }
        } else {
            campaignKey = "";
            network = "";
            groupId = "";
            adiscopeTraceId = "";
            itemId = "";
        }

        // 로딩화면 on
        loadingLayout.setVisibility(View.VISIBLE);

        // The text values come from the snapshot taken in readInputs, so this request is only
        // correct after readInputs has run.
        Executor<Void> executor = NetworkClient.getApiService().requestInquiry(campaignKey, campaignName, network, userName, content
                , email, udid, eventId, phoneNumber, participateDate, groupId, itemId, adiscopeTraceId, orderNumber);

        NetworkClient.getInstance().enqueue(executor, new Callback<Void>() {
            @Override
            public void onFailure(Executor<Void> call, Throwable t) {
                // Once onDestroyView has run, the callback leaves the loading layout and dialogs
                // alone.
                if (!viewActive) {
                    return;
                }

                // 로딩화면 off
                loadingLayout.setVisibility(View.GONE);
                OfferwallNavigator.showServerErrorDialog(getActivity(), false);
            }

            @Override
            public void onResponse(Executor<Void> call, Response<Void> response) {
                if (!viewActive) {
                    return;
                }

                // 로딩화면 off
                loadingLayout.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    showSuccessDialog();
                } else {
                    // An unsuccessful reply shows its response code to the user, for example
                    // "server: 500". The form stays, so the user can try again.
                    OfferwallNavigator.showMessageDialog(getActivity(), "server: " + response.code(), false);
                }
            }
        });
    }
    //</editor-fold>

    public static InquiryFragment newInstance(CampaignDone done, ArrayList<CampaignDone> ongoingList, ArrayList<CampaignDone> completeList) {
        // Any of the three may be null. A non-null done item locks the form to it; otherwise the
        // two lists feed the spinner. These keys must match the ones onCreate reads.
        InquiryFragment fragment = new InquiryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DONE_ITEM", done);
        bundle.putSerializable("ONGOING_LIST", ongoingList);
        bundle.putSerializable("COMPLETE_LIST", completeList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Null leaves the form as cleared but still recomputes the submit state. CPI and CPE need no
     * extra field, CPA and CPCA need event id and phone, and CPS needs order number and phone,
     * each with its SP_ variant. Any other ad type leaves the marks as they were.
     */
    private void setCampaign(CampaignDone campaignDone) {
        if(campaignDone != null) {
            doneItem = campaignDone;
            // Once bindListeners has run, these setText calls also update the name and date
            // lengths through FieldWatcher. In the DONE_ITEM path, bindViews sets those lengths
            // itself.
            campaignNameEdit.setText(doneItem.getTitle());
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            long timestamp = doneItem.getDoneTime() > 0 ? doneItem.getDoneTime() : doneItem.getAttendTime();
            participateDateEdit.setText(format.format(new Date(timestamp * 1000)));

            if("CPI".equals(campaignDone.getAdType())
                    || "SP_CPI".equals(campaignDone.getAdType())
                    || "CPE".equals(campaignDone.getAdType())
                    || "SP_CPE".equals(campaignDone.getAdType())){
                eventIdMark.setVisibility(View.GONE);
                orderNumberMark.setVisibility(View.GONE);
                phoneInfoMark.setVisibility(View.GONE);
            }else if("CPA".equals(campaignDone.getAdType())
                    || "SP_CPA".equals(campaignDone.getAdType())
                    || "CPCA".equals(campaignDone.getAdType())
                    || "SP_CPCA".equals(campaignDone.getAdType())){
                eventIdMark.setVisibility(View.VISIBLE);
                orderNumberMark.setVisibility(View.GONE);
                phoneInfoMark.setVisibility(View.VISIBLE);
            }else if("CPS".equals(campaignDone.getAdType())
                    || "SP_CPS".equals(campaignDone.getAdType())){
                eventIdMark.setVisibility(View.GONE);
                orderNumberMark.setVisibility(View.VISIBLE);
                phoneInfoMark.setVisibility(View.VISIBLE);
            }
        }
        updateSubmitButton();
    }
}
