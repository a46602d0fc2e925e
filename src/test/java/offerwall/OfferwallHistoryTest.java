/*
 * Walks the offerwall's history screen: its tabs, a row's inquiry link, and the help tab's inquiry
 * form. The form's OK button stays disabled until it is filled; an address without a domain ending
 * is rejected with a dialog; a valid form is posted and the request body is checked on the printed
 * backend line.
 */
package offerwall;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OfferwallHistoryTest extends OfferwallConsoleCase {
    @Test
    public void historyTabsAndTheInquiryFormWithItsEmailCheck() throws Exception {
        openOfferwall("user-1");
        run(":click layout_history");
        run(":click btn_dialog_left");
        assertTrue(run(":screen").contains("\"Photo Club\""));
        // a row's inquiry link opens the form for that campaign, without the list mode's type radios and spinner
        run(":wait 1100");
        run(":click tv_inquiry_layout");
        run(":click btn_dialog_left");
        String row = run(":screen");
        assertTrue(row.contains("#edit_campaign_name \"") && !row.contains("radio_group_type") && !row.contains("spinner_campaign_name"));
        run(":back");
        run(":click VIEW_COMPLETE");
        assertTrue(run(":screen").contains("\"Puzzle Land\""));
        run(":click VIEW_HELP");
        run(":wait 1100");
        run(":click btn_goto_inquiry");
        assertTrue(run(":screen").contains("#spinner_campaign_name"));
        // With the form empty the OK button is not enabled, so the click is refused.
        assertTrue(run(":click btn_ok").contains("not enabled btn_ok"));
        run(":type edit_user_name Kim Minji");
        run(":type edit_content My reward has not arrived.");
        // kim.minji@example has no dot after the @, so sending it shows the invalid-address dialog
        // closed on the next line.
        run(":type edit_email kim.minji@example");
        run(":click layout_check_privacy");
        run(":click btn_ok");
        assertTrue(run(":screen").contains("\"Invalid e-mail address\""));
        run(":click btn_dialog_left");
        run(":type edit_email kim.minji@example.com");
        run(":wait 1100");
        run(":click btn_ok");
        run(":click btn_dialog_left");
        assertTrue(printed().contains("backend POST /offerwall/v2/inquire"));
        // The body is form-encoded: spaces become + and the @ of the address becomes %40.
        assertTrue(printed().contains("campaignKey=puzzle-land&adName=Puzzle+Land&network=netA&name=Kim+Minji&content=My+reward+has+not+arrived.&email=kim.minji%40example.com&userId=dXNlci0x%7C"));
        assertTrue(run(":screen").contains("\"Your inquiry was sent\""));
        run(":click btn_dialog_left");
        closeOfferwall();
    }
}
