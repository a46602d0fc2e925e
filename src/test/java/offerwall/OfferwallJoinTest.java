/*
 * Tests joining a campaign from the install tab and completing one from the history tab. OK on the
 * detail sends requestJoin, opens the landing URL and drops the campaign from the list on return;
 * an app marked installed by :install is completed with a completeOffer POST that finishes the
 * detail screen.
 */
package offerwall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OfferwallJoinTest extends OfferwallConsoleCase {
    @Test
    public void joinOpensTheLandingPageAndCompletingAnInstalledAppIsReported() throws Exception {
        openOfferwall("user-1");
        run(":click VIEW_CPI");
        run(":wait 1100");
        run(":click Castle Quest");
        assertTrue(run(":screen").contains("\"Campaign detail\""));
        run(":click btn_ok");
        assertTrue(printed().contains("backend GET /offerwall/v5/requestJoin?campaignKey=castle-quest&groupId=102&userId=dXNlci0x%7C"));
        assertTrue(printed().contains("started intent {action=android.intent.action.VIEW, data=https://landing.example/join?campaign=castle-quest}"));
        run(":back");
        assertFalse(run(":screen").contains("\"Castle Quest\""));

        // Marks com.example.wordhunt as installed, so the Word Hunt row in the history can be
        // completed.
        run(":install com.example.wordhunt");
        run(":click layout_history");
        run(":click btn_dialog_left");
        run(":wait 1100");
        run(":click Word Hunt");
        run(":click btn_ok");
        assertTrue(printed().contains("backend POST /offerwall/v5/completeOffer"));
        assertTrue(printed().contains("finished com.fendabex.adiscope.core.offerwall.adv.act.CommonActivity"));
        closeOfferwall();
    }
}
