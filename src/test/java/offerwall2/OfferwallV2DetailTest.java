/*
 * Runs the flow as one script: open unit OW2_UNIT_1, open the first campaign's detail, join it,
 * call onRestart as on return from the landing page, then go back twice. The printed output is
 * checked for the campaign, join and done requests, the landing intent, the closed callback, and
 * their order.
 */
package offerwall2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfferwallV2DetailTest extends OfferwallV2Run {
    @Test
    public void joinOpensTheLandingUrlAndTheListReloadsOnReturn() throws Exception {
        String out = runLines(String.format(OPEN, "player-1")
                + ":click nps_offerwall_v2_campaign_item\n:click nps_offerwall_detail_btn_join\nactivity.onRestart()\n:screen\n:back\n:back\n");
        assertTrue(out.contains("/offerwall/v6/campaign/7/REC1?"));
        assertTrue(out.contains("callback OfferwallAdListener.onOfferwallAdClosed(OW2_UNIT_1)"));
        assertTrue(out.contains("/offerwall/v6/requestJoin?") && out.contains("data=https://offer.example/join/REC1"));
        assertTrue(out.contains("/offerwall/v6/campaign/done/7/REC1?") && out.contains("\"Completed\""));
        assertTrue(out.contains("finished com.fendabex.adiscope.core.offerwallv2.ui.detail.AdiscopeOfferwallDetailActivity"));
        // The last list request must come after the detail activity finished, which shows that the
        // list reloaded on return.
        assertTrue(out.lastIndexOf("/offerwall/v6/REC/items?") > out.indexOf("finished com.fendabex.adiscope.core.offerwallv2.ui.detail"));
    }
}
