package offerwall2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfferwallV2ListTest extends OfferwallV2Run {
    @Test
    public void listShowsCarouselCurationAndTabsSortsAndCloses() throws Exception {
        String out = runLines(String.format(OPEN, "player-1")
                + ":screen\n:click nps_btn_sorting_option\n:click nps_bottom_sheet_tv_high_reward\n:wait 200\n:tap Join\n:screen\n:back\n"
                + "$3.show(activity, \"OW2_UNIT_2\", [])\n:screen\n:back\n");
        assertTrue(out.contains("callback OfferwallAdListener.onOfferwallAdOpened(OW2_UNIT_1)"));
        assertTrue(out.contains("\"Today's picks\"") && out.contains("\"Quick rewards\"") && out.contains("\"Puzzle Town\""));
        assertTrue(out.contains("/offerwall/v6/REC/items?") && out.contains("tabOrderType=HIGH_REWARD"));
        assertTrue(out.contains("/offerwall/v6/CPA/items?") && out.contains("\"News Letter\""));
        assertTrue(out.contains("callback OfferwallAdListener.onOfferwallAdClosed(OW2_UNIT_1)"));
        // A unit whose tabs name no default one opens on the first tab.
        String noDefault = out.substring(out.indexOf("/offerwall/v6/info/unit/OW2_UNIT_2"));
        assertTrue(noDefault.contains("/offerwall/v6/REC/items?") && noDefault.contains("\"Puzzle Town\""));
    }

    @Test
    public void theSortSheetComesBackAfterARotation() throws Exception {
        runLines(String.format(OPEN, "player-1") + ":click nps_btn_sorting_option\n");
        recreate();
        assertTrue(run(":screen").contains("nps_bottom_sheet_tv_high_reward"));
        run(":back");
        run(":back");
        assertTrue(printed().contains("callback OfferwallAdListener.onOfferwallAdClosed(OW2_UNIT_1)"));
    }

    @Test
    public void refusedEntryShowsTheServersMessageAndClosesOnOk() throws Exception {
        String out = runLines(String.format(OPEN, "blocked-user")
                + ":screen\n:click nps_offerwall_dialog_btn_positive\n");
        assertTrue(out.contains("\"Offerwall unavailable\""));
        assertTrue(dialogWidth() > 0);
        assertFalse(out.contains("/items?"));
        assertTrue(out.contains("callback OfferwallAdListener.onOfferwallAdClosed(OW2_UNIT_1)"));
    }
}
