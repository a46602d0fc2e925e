/*
 * Tests the offerwall's rewarded-video button, whose state comes from the unit info fetched for
 * the user when the offerwall opens. Normally it offers a video, and a click posts the reward and
 * shows its amount in a dialog. During a cool time it shows a countdown, is grey and refuses
 * clicks until the clock moves past it; when the unit info can't be fetched the button is not
 * shown at all.
 */
package offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;

import org.junit.Test;

public class OfferwallRewardedVideoTest extends OfferwallConsoleCase {
    @Test
    public void theButtonShowsTheUnitsViewsAndPlaysTheVideoForItsReward() throws Exception {
        openOfferwall("rv-user");
        assertTrue(printed().contains("backend GET /video-v2/v1/offerwall-rv/info/unit/OWRV_UNIT/networkGroup/NETWORK-V3?"));
        assertTrue(run(":screen").contains("#tv_extended_rv_floating_btn \"Watch a video (1/5)\""));
        run(":click tv_extended_rv_floating_btn");
        assertTrue(printed().contains("backend POST /video-v2/reward/OWRV_UNIT/admob/admob-ow"));
        String screen = run(":screen");
        assertTrue(screen.contains("\"Thanks for watching\"") && screen.contains("#tv_dialog_amount \"3gem\""));
        run(":click btn_dialog_left");
        closeOfferwall();
    }

    @Test
    public void theButtonIsGreyAndRefusedDuringTheCoolTime() throws Exception {
        openOfferwall("rv-cool-user");
        assertTrue(run(":screen").contains("#tv_extended_rv_floating_btn \"Next video in"));
        assertTrue(run(":click tv_extended_rv_floating_btn").contains("not enabled"));
        // 0xFFBDBDBD is the colour of the refused state; after 91 seconds of simulated time the
        // button offers the video again with colour 0xFF1E6FE8.
        assertEquals(0xFFBDBDBD, rvButtonColor());
        run(":wait 91000");
        assertTrue(run(":screen").contains("#tv_extended_rv_floating_btn \"Watch a video (1/5)\""));
        assertEquals(0xFF1E6FE8, rvButtonColor());
        closeOfferwall();
    }

    private int rvButtonColor() {
        // Reads the colour of the background's current state drawable, a GradientDrawable, so the
        // value follows the button's enabled state.
        return ((GradientDrawable) console.find("tv_extended_rv_floating_btn").getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void unitInfoThatCantBeFetchedHidesTheButton() throws Exception {
        openOfferwall("rv-missing-user");
        assertTrue(printed().contains("backend GET /video-v2/v1/offerwall-rv/info/unit/OWRV_MISSING/"));
        assertFalse(run(":screen").contains("tv_extended_rv_floating_btn"));
        closeOfferwall();
    }
}
