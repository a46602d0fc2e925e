/*
 * Checks the offerwall's showDetail entry points after the SDK is initialized for user-1 and the
 * offerwall instance, referred to as $3, has no listener. A link whose path lacks the unit and
 * item parts is refused with error code 4, while one with them opens sponsorship 501 with CPS
 * excluded. A second detail link is refused while a detail is already showing. A link started
 * directly at the offerwall activity leaves the game on screen, and the overload taking unit,
 * excluded types and an id reports item 502 as inactive.
 */
package offerwall;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OfferwallDeepLinkTest extends OfferwallConsoleCase {
    @Test
    public void aLinkOpensItsSponsorshipAndAnExcludedOneIsReportedInactive() throws Exception {
        console.start(null);
        run("com.fendabex.adiscope.core.Adiscope.initialize(activity, null)");
        run("com.fendabex.adiscope.core.Adiscope.setUserId(\"user-1\")");
        run("com.fendabex.adiscope.core.Adiscope.getOfferwallAdInstance(activity)");
        run("$3.setOfferwallAdListener(null)");
        assertTrue(run("$3.showDetail(activity, \"nwoffer://offerwall/detail\")").endsWith("= false"));
        assertTrue(printed().contains("onOfferwallAdFailedToShow(null, AdiscopeError{code=4"));
        assertTrue(run("$3.showDetail(activity, \"nwoffer://offerwall/detail/OW_UNIT_1/8/501\")").endsWith("= true"));
        assertTrue(printed().contains("BUNDLE_SPONSORSHIP_ID=501") && printed().contains("BUNDLE_EXCLUDE_AD_TYPE_LIST=[CPS]"));
        String detail = run(":screen");
        assertTrue(detail.contains("CommonActivity") && detail.contains("\"Coffee Club\""));
        assertTrue(run("$3.showDetail(activity, \"nwoffer://offerwall/detail/OW_UNIT_1/8/502\")").endsWith("= false"));
        run(":back");
        closeOfferwall();
        // a link whose path holds no unit id closes the offerwall
        run("android.net.Uri.parse(\"nwoffer://offerwall/detail\")");
        // $8 holds the parsed Uri and $9 the Intent built from it, which names the offerwall
        // activity explicitly.
        run("new android.content.Intent(\"android.intent.action.VIEW\", $8)");
        run("$9.setClassName(\"com.tortara.games.NwAndroidPlugin\", \"com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity\")");
        run("activity.startActivity($9)");
        assertTrue(run(":screen").startsWith("screen com.tortara.games.NwAndroidPlugin.NwActivity"));
        run("$3.showDetail(activity, \"OW_UNIT_1\", [\"CPS\"], 502)");
        assertTrue(run(":screen").contains("\"This item is not active\""));
    }
}
