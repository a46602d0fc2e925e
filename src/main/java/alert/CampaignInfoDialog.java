/*
 * Shows a finished campaign's details in a two-button ConfirmDialog. The message is built at bind
 * time from the campaign stored in the arguments, and the left button opens the inquiry form for
 * that campaign.
 */
package alert;

import android.os.Bundle;
import android.view.View;

import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.util.ResId;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.listener.OfferwallNavigator;
import app.listener.OfferwallUtils;

/**
 * A history campaign's particulars (title, reward, join and done dates, trace id); its left
 * button opens the inquiry form for that campaign, the right one closes.
 */
public class CampaignInfoDialog extends ConfirmDialog {

    private static final String ARG_CAMPAIGN = "campaign";

    public static CampaignInfoDialog newInstance(CampaignDone campaign) {
        CampaignInfoDialog dialog = new CampaignInfoDialog();
        // The message and button texts start empty; bind fills them before the base class reads
        // them.
        Bundle args = args(campaign.getTitle(), "", true, "", "");
        args.putSerializable(ARG_CAMPAIGN, campaign);
        dialog.setArguments(args);
        // The listener captures the campaign and is kept on this instance, not in the arguments.
        dialog.setConfirmListener(fragment -> OfferwallNavigator.startInquiryDetail(fragment.getActivity(), campaign));
        return dialog;
    }

    @Override
    protected void bind(View view, Bundle args) {
        CampaignDone campaign = (CampaignDone) args.getSerializable(ARG_CAMPAIGN);
        args.putString(ARG_LEFT, getString(ResId.getStringId(getActivity(), "nps_offerwall_inquiry")));
        args.putString(ARG_RIGHT, getString(ResId.getStringId(getActivity(), "nps_offerwall_back")));
        args.putString(ARG_MESSAGE, getString(ResId.getStringId(getActivity(), "nps_offerwall_campaign_info"),
                OfferwallUtils.formatAmount(campaign.getRewardAmount(), campaign.getRewardUnit(), false),
                date(campaign.getAttendTime()), date(campaign.getDoneTime()),
                campaign.getAdiscopeTraceId() == null ? "-" : campaign.getAdiscopeTraceId()));
        // Must run after the puts above, since the base bind reads the arguments once.
        super.bind(view, args);
    }

    /**
     * Times are epoch seconds and are multiplied by 1000 for Date; zero or negative gives "-". For
     * example, 86400 becomes 86,400,000 ms and is formatted in the default time zone.
     */
    private static String date(long epochSeconds) {
        return epochSeconds <= 0 ? "-" : new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(new Date(epochSeconds * 1000));
    }
}
