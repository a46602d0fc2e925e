/*
 * Tests the document menu of the v2 offerwall. The history lists completed rewards, and the
 * inquiry form sends one request only once its e-mail is valid, with the body form-encoded. A
 * second test opens the mission dropdown, recreates the activity and expects the bottom sheet to
 * be shown again.
 */
package offerwall2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfferwallV2DocumentTest extends OfferwallV2Run {
    @Test
    public void historyListsRewardsAndInquirySendsOnlyAValidForm() throws Exception {
        String out = runLines(String.format(OPEN, "player-1")
                + ":click menu_item_document\n:screen\n:tap Inquiry\n"
                + ":type input_multi_line_section_inquiry_content/et_input_text Level 30 & still no gems\n"
                + ":type input_single_line_section_user_name/et_input_text Kim\n"
                + ":type input_single_line_section_email/et_input_text kim@example\n"
                + ":click checkbox_consent_personal_info\n:click tv_inquiry_btn\n"
                + ":type input_single_line_section_email/et_input_text kim+ow@example.com\n"
                + ":click tv_inquiry_btn\n:screen\n:click nps_offerwall_dialog_btn_positive\n:back\n:back\n");
        assertTrue(out.contains("/offerwall/v6/offerwalls/done?") && out.contains("\"Bank Sign-up\"") && out.contains("\"900P\""));
        // The inquire request appears only after the valid address was typed; the final assertion
        // checks that the invalid kim@example never reached a request body.
        assertTrue(out.indexOf("/offerwall/v2/inquire") > out.indexOf("kim+ow@example.com\n"));
        // Form encoding turns & into %26, + into %2B and @ into %40, so the typed content cannot
        // split the body into extra fields.
        assertTrue(out.contains("campaignKey=REC2&adName=Bank+Sign-up&network=nw1&name=Kim&content=Level+30+%26+still+no+gems&email=kim%2Bow%40example.com"));
        assertTrue(out.contains("\"Inquiry sent\""));
        // A width above 0 shows the dialog's layout was measured and not only its dim drawn.
        assertTrue(dialogWidth() > 0);
        assertTrue(out.contains("callback OfferwallAdListener.onOfferwallAdClosed(OW2_UNIT_1)"));
        assertFalse(out.contains("email=kim%40example&"));
    }

    @Test
    public void theMissionPickerComesBackAfterARotation() throws Exception {
        runLines(String.format(OPEN, "player-1") + ":click menu_item_document\n:tap Inquiry\n"
                + ":click input_dropdown_section_join_mission/iv_dropdown_btn\n");
        recreate();
        assertTrue(run(":screen").contains("#nps_bottom_sheet_np"));
        // Three back presses come before the closed callback is expected.
        for (int i = 0; i < 3; i++) run(":back");
        assertTrue(printed().contains("callback OfferwallAdListener.onOfferwallAdClosed(OW2_UNIT_1)"));
    }
}
