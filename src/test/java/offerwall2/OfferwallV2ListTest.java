/*
 * Tests the v2 offerwall's list screen under Robolectric's native graphics mode. One script opens
 * the unit, sorts by high reward, follows a tab, then opens a second unit whose tabs name no
 * default. Another recreates the activity while the sort sheet is open. A third scrolls to load a
 * page and checks the adapter's change notices against its item count, and the last checks that a
 * refused entry shows the server's message.
 */
package offerwall2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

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

    /**
     * A page (the same rows again for "pager", a failed page for "pager-end") comes after the
     * paging row: what the list tells its view adds up to its rows, at places inside the list.
     */
    @Test
    public void aPageReplacesThePagingRowAndTheViewIsToldWhere() throws Exception {
        for (String user : new String[]{"pager", "pager-end"}) {
            runLines(String.format(OPEN, user));
            RecyclerView list = (RecyclerView) console.find("nps_offerwall_v2_rcv");
            RecyclerView.Adapter<?> adapter = list.getAdapter();
            // A one-element array lets the anonymous observer change the count; it starts at the
            // count before any notice and follows each insert and removal.
            int[] told = {adapter.getItemCount()};
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int start, int count) {
                    // An insert may start at the current end of the list but not past it; removals
                    // and changes must lie wholly inside it.
                    assertTrue(start <= told[0]);
                    told[0] += count;
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    assertTrue(start + count <= told[0]);
                    told[0] -= count;
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    assertTrue(start + count <= told[0]);
                }

                @Override
                public void onChanged() {
                    // A full change notice carries no range, so the running count is reset to the
                    // adapter's.
                    told[0] = adapter.getItemCount();
                }
            });
            int before = adapter.getItemCount();
            long t = SystemClock.uptimeMillis();
            // A 100-pixel upward drag over 100 ms scrolls the list toward its end, where the
            // paging row asks for the next page.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
            // Advances the clock so the page request can finish before the count is read.
            run(":wait 1000");
            // each page adds its three rows; a failed page leaves none, nor the paging row
            assertEquals(0, (adapter.getItemCount() - before) % 3);
            assertEquals(user.equals("pager"), adapter.getItemCount() > before);
            // The observer's running total must match the final count, so the notices described
            // every change.
            assertEquals(adapter.getItemCount(), told[0]);
            // Closes the offerwall before the next user's run opens it again.
            run(":back");
        }
    }

    @Test
    public void refusedEntryShowsTheServersMessageAndClosesOnOk() throws Exception {
        // For blocked-user the entry is refused: a dialog with the server's message appears, no
        // item list is requested, and OK closes the offerwall.
        String out = runLines(String.format(OPEN, "blocked-user")
                + ":screen\n:click nps_offerwall_dialog_btn_positive\n");
        assertTrue(out.contains("\"Offerwall unavailable\""));
        assertTrue(dialogWidth() > 0);
        assertFalse(out.contains("/items?"));
        assertTrue(out.contains("callback OfferwallAdListener.onOfferwallAdClosed(OW2_UNIT_1)"));
    }
}
