/*
 * Opens the offerwall with nothing excluded and tests sponsorship details from two tabs. Coffee
 * Club is validated for item 501 and creative 7 before its landing page is requested; Book
 * Corner's OK shows an ended message, and dismissing it closes the detail.
 */
package offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SponsorshipDetailTest extends OfferwallConsoleCase {
    @Test
    public void aValidItemOpensItsLandingAndAnExpiredOneClosesWithItsMessage() throws Exception {
        console.start(null);
        run("com.fendabex.adiscope.core.Adiscope.initialize(activity, null)");
        run("com.fendabex.adiscope.core.Adiscope.setUserId(\"user-1\")");
        run("com.fendabex.adiscope.core.Adiscope.getOfferwallAdInstance(activity)");
        run("$3.setOfferwallAdListener(null)");
        run("$3.show(activity, \"OW_UNIT_1\", [])");
        run(":click VIEW_CPA");
        run(":wait 1100");
        run(":click Coffee Club");
        // a recreated screen (as on rotation) shows its restored detail once
        run("activity.recreate()");
        // split with limit -1 keeps trailing empty parts, so the number of parts minus one counts
        // the title's occurrences on screen, which must be exactly 1.
        assertEquals(1, run(":screen").split("\"Coffee Club\"", -1).length - 1);
        run(":click btn_ok");
        assertTrue(printed().contains("backend GET /offerwall/v2/sponsorship/validate/item/501/creatives/7/user?userId="));
        assertTrue(printed().contains("/sponsorship/landing/501?mediaId=1001&itemId=501&creativesId=7&userId="));
        run(":back");
        run(":click VIEW_EVENT");
        run(":wait 1100");
        run(":click Book Corner");
        run(":click btn_ok");
        assertTrue(run(":screen").contains("\"This item has ended\""));
        run(":click btn_dialog_left");
        assertFalse(run(":screen").contains("\"Book Corner\""));
        closeOfferwall();
    }
}
