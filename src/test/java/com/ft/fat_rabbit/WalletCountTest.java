/*
 * Tests MyCountActivity's balance and its paged record list against the server's Wallet domain.
 * Records are seeded straight into the domain. The list holds pages of ten plus a footer row, and
 * binding the footer loads the next page. With twelve records the list holds 11 items after the
 * first page and 13 after the second. The tests check the balance and record details, that a
 * refresh or resume goes back to the first page, and that after a failed call the spinner stops
 * and the same page can be asked for again.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ft.fat_rabbit.ui.activity.CountDetailActivity;
import com.ft.fat_rabbit.ui.activity.MainActivity;
import com.ft.fat_rabbit.ui.activity.MyCountActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.Wallet;

/** The wallet screen: balance and records, opened from the "my" tab. */
public class WalletCountTest extends AppTestBase {

    /** Scrolls the list to a row and lets it lay out (binding the footer asks for the next page). */
    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Fifty milliseconds of main-looper time lets the scroll lay out and the bound footer post
        // its page request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void balanceAndRecordsFromTheMyTab() throws Exception {
        Map<String, Object> user = loggedIn("13800000001", "2", "1");
        // One record of 50 gives a list of 2 items: the record and its footer.
        server.domain(Wallet.class).add(user, 50, "5", "微信充值", "");
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.my);
        idle();
        click(main, R.id.my_count_layout);
        MyCountActivity count = start(MyCountActivity.class, next(main));
        RecyclerView list = count.findViewById(R.id.count_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // settle() and the scroll to row 0 put row 0 in place, so getChildAt(0) below is that
        // first record.
        settle();
        scrollTo(list, 0);
        // The balance shows in float form as "50.0", while the unused amount shows two decimals.
        assertEquals("50.0", text(count, R.id.count_my_edit));
        assertEquals("0.00", text(count, R.id.unused_text));
        assertEquals("充值:", ((TextView) list.getChildAt(0).findViewById(R.id.all_money_text)).getText().toString());

        list.getChildAt(0).performClick();
        // Opening a row passes its record, and the detail screen formats the amount with the
        // currency sign and with the yuan suffix.
        CountDetailActivity detail = start(CountDetailActivity.class, next(count));
        assertEquals("充值", text(detail, R.id.type_text));
        assertEquals("¥ 50.00", text(detail, R.id.money));
        assertEquals("50.00元", text(detail, R.id.queen));
    }

    /** Fault: refresh and resume asked for the current page again, so the list repeated pages. */
    @Test
    public void refreshAndResumeStartAgainFromTheFirstPage() throws Exception {
        Map<String, Object> user = loggedIn("13800000001", "2", "1");
        for (int i = 1; i <= 12; i++) {
            // Twelve records of 1 to 12, so two pages: ten and then two.
            server.domain(Wallet.class).add(user, i, "5", "微信充值" + i, "");
        }
        ActivityController<MyCountActivity> controller = Robolectric.buildActivity(MyCountActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.count_list);
        for (int round = 0; round < 2; round++) {
            // First page: ten rows plus the footer make 11.
            waitFor(() -> list.getAdapter().getItemCount() == 11);
            // Row 10 is the footer. Binding it loads page two, so 12 rows plus the footer make 13.
            scrollTo(list, 10);
            waitFor(() -> list.getAdapter().getItemCount() == 13);
            // Scrolling back to the top keeps the footer from being bound again during the reload.
            scrollTo(list, 0);
            if (round == 0) {
                controller.get().onRefresh();
            } else {
                controller.pause().resume();
            }
            // Waits for the count to change, then requires exactly the first page again: 11, not
            // 13 or more.
            waitFor(() -> list.getAdapter().getItemCount() != 13);
            assertEquals(11, list.getAdapter().getItemCount());
        }
    }

    /** Faults: a failed list call left the spinner and the loading flag on, and its page was skipped. */
    @Test
    public void aFailedListCallStopsTheSpinnerAndItsPageIsAskedForAgain() throws Exception {
        Map<String, Object> user = loggedIn("13800000001", "2", "1");
        for (int i = 1; i <= 12; i++) {
            server.domain(Wallet.class).add(user, i, "5", "微信充值" + i, "");
        }
        MyCountActivity count = start(MyCountActivity.class);
        RecyclerView list = count.findViewById(R.id.count_list);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The route answers with a body the app cannot parse, so the list call fails.
        server.route("money/moneylist", req -> "down"); // the list call fails
        SwipeRefreshLayout pull = count.findViewById(R.id.mycount_swiperefreshlayout);
        pull.setRefreshing(true);
        count.onRefresh();
        waitFor(() -> !pull.isRefreshing());
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        // This load-more also fails, because the route is still broken.
        count.onLoadMoreRequested();
        settle();
        // Registering the domain again restores its list route.
        server.domain(Wallet.class).register(server); // answers again
        count.onLoadMoreRequested();
        // The next load-more must ask for page two again, giving 12 rows plus the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
    }
}
