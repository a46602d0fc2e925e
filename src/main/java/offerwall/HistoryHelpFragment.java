/*
 * Help screen for the participation history that offers three shortcuts: the ongoing view, the
 * completed view and the inquiry list. onCreateView only inflates the layout. onActivityCreated
 * then themes the buttons and help images from ThemeManager and attaches listeners, in that order,
 * because the listeners are set on button fields that initViews assigns. The first two buttons ask
 * the host AdvancedOfferwallActivity to switch views by string key. The inquiry button passes
 * copies of the activity's attended and done campaign lists to OfferwallNavigator.
 */
package offerwall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.listener.DebouncedClickListener;
import app.listener.OfferwallNavigator;
import app.listener.ThemeManager;
import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;
import com.fendabex.adiscope.util.ResId;

import java.util.ArrayList;
import java.util.List;

public class HistoryHelpFragment extends Fragment {

    /**
     * Assigned in initViews; they stay null until onActivityCreated has run.
     */
    Button ongoingButton;
    Button completeButton;
    Button inquiryButton;

    public static HistoryHelpFragment newInstance() {
        HistoryHelpFragment fragment = new HistoryHelpFragment();
        return fragment;
    }

    private void initViews() {
        // getView returns the view from onCreateView, which is why this runs only from
        // onActivityCreated.
        View rootView = getView();
        ongoingButton = (Button)rootView.findViewById(ResId.getId(getActivity(),"btn_goto_ongoing"));
        completeButton = (Button)rootView.findViewById(ResId.getId(getActivity(),"btn_goto_complete"));
        inquiryButton = (Button)rootView.findViewById(ResId.getId(getActivity(),"btn_goto_inquiry"));

        // All three buttons share the same themed transparent background and base text colour, so
        // a theme change affects them together.
        ongoingButton.setBackgroundResource(ThemeManager.getThemeDrawable(getActivity(), "_bg_transparent_round"));
        completeButton.setBackgroundResource(ThemeManager.getThemeDrawable(getActivity(), "_bg_transparent_round"));
        inquiryButton.setBackgroundResource(ThemeManager.getThemeDrawable(getActivity(), "_bg_transparent_round"));

        ongoingButton.setTextColor(ThemeManager.getBaseColor(getActivity()));
        completeButton.setTextColor(ThemeManager.getBaseColor(getActivity()));
        inquiryButton.setTextColor(ThemeManager.getBaseColor(getActivity()));

        // Each help image gets its own themed drawable, looked up by its suffix.
        rootView.findViewById(ResId.getId(getActivity(),"iv_help1")).setBackgroundResource(ThemeManager.getThemeDrawable(getActivity(),"_ic_help1"));
        rootView.findViewById(ResId.getId(getActivity(),"iv_help2")).setBackgroundResource(ThemeManager.getThemeDrawable(getActivity(),"_ic_help2"));
        rootView.findViewById(ResId.getId(getActivity(),"iv_help3")).setBackgroundResource(ThemeManager.getThemeDrawable(getActivity(),"_ic_help3"));
    }

    /**
     * Must run after initViews, because it dereferences the button fields that initViews assigns.
     */
    private void setListeners() {
        ongoingButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                AdvancedOfferwallActivity activity = (AdvancedOfferwallActivity)getActivity();
                // The view keys are plain strings that the activity's onViewSelected must
                // recognise.
                activity.onViewSelected("VIEW_ONGOING");
            }
        });
        completeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                AdvancedOfferwallActivity activity = (AdvancedOfferwallActivity)getActivity();
                activity.onViewSelected("VIEW_COMPLETE");
            }
        });
        inquiryButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                AdvancedOfferwallActivity activity = (AdvancedOfferwallActivity)getActivity();
                List<CampaignDone> attandCampaigns;
                attandCampaigns = activity.getAttendCampaigns();
                List<CampaignDone> compCampaigns = activity.getDoneCampaigns();
                // Copies are passed so the inquiry screen gets its own lists. Both activity lists
                // must be non-null, since the ArrayList copy constructor rejects null.
                OfferwallNavigator.startInquiryList(
                        getActivity(),
                        new ArrayList<CampaignDone>(attandCampaigns),
                        new ArrayList<CampaignDone>(compCampaigns)
                );
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are themed before listeners are attached, and both steps need the root view
        // created by onCreateView.
        initViews();
        setListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(
                ResId.getLayoutId(getActivity(), "nps_fragment_history_help"), parent, false);
        return view;
    }
}
