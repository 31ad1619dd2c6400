/*
 * Checks the item detail page and the bid history screen it opens. Bids are placed before a page
 * opens so its first load shows them, and later bids test live updates, refreshing and paging. The
 * history screen is built from the very Intent the item page starts, so both agree on hitShelvesPk
 * and period. Other cases cover history that keeps its rows across a stop and restart, history
 * opened before the item has loaded, and a load that fails while the server is down.
 */
package com.example.admin.auction;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.admin.auction.bean.Regist;
import com.example.admin.auction.ui.activity.AuctionListActivity;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ItemPageTest extends AppTestBase {

    @Test
    public void itemPageShowsPricesLeaderWinnersTabsAndBanner() throws Exception {
        Regist.ContentBean bob = register("bob");
        startApp();
        // Four bids of one step each take item 3 from 0 to 4.0.
        for (int i = 0; i < 4; i++) {
            bid(bob.getJwt(), 3);
        }
        CommodityDetialActivity page = openItem(3).get();
        waitFor("leader line", () -> text(page, R.id.tv_auction_msg2).length() > 0);

        assertEquals("轻薄笔记本电脑", text(page, R.id.tv_name_detial));
        assertEquals("4.0", text(page, R.id.tv_purchase_price));
        assertEquals("5999", text(page, R.id.tv_sell_price));
        assertEquals("￥0", text(page, R.id.tv_price_start));
        assertEquals("￥1.0", text(page, R.id.tv_price_interval));
        assertEquals("1拍币/次", text(page, R.id.tv_fee));
        assertEquals("10s", text(page, R.id.tv_countdown_seconds));
        assertEquals("30.0%", text(page, R.id.tv_refund_rate));
        assertTrue(text(page, R.id.tv_last_time1).matches("00:00:\\d\\d"));
        // The leader sentence is split over five TextViews; joined, they read as one line.
        assertEquals("若无人出价，bob将以4.0元获得该商品", text(page, R.id.tv_auction_msg1) + text(page, R.id.tv_auction_msg2)
                + text(page, R.id.tv_auction_msg3) + text(page, R.id.tv_auction_msg4) + text(page, R.id.tv_auction_msg5));
        // The record count shows all four bids, while the list below holds only three rows.
        assertEquals("(4条）", text(page, R.id.tv_record_num));
        ListView top = (ListView) page.findViewById(R.id.lv_detial_auction_list);
        assertEquals(3, top.getAdapter().getCount());
        assertEquals("￥4.0", text(row(top, 0), R.id.tv_price));
        assertEquals("领先", text(row(top, 0), R.id.tv_win));
        // Row 2 is the third-highest bid: 4.0 less two steps of 1.0.
        assertEquals("￥2.0", text(row(top, 2), R.id.tv_price));

        ListView winners = (ListView) page.findViewById(R.id.lv_left);
        waitFor("past winners", () -> winners.getAdapter() != null && winners.getAdapter().getCount() == 2);
        assertEquals("市场价：5999", text(row(winners, 0), R.id.tv_price_sell));
        // Filling row 1 into row 0's view must replace its time, so reuse leaves no stale text.
        View reused = winners.getAdapter().getView(1, row(winners, 0), winners);
        assertEquals(text(row(winners, 1), R.id.tv_time), text(reused, R.id.tv_time));
        ViewPager banner = (ViewPager) ((ViewGroup) page.findViewById(R.id.arl)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        // The right tab selects the second page of vp_detial.
        page.findViewById(R.id.rb_right).performClick();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.vp_detial)).getCurrentItem());

        ScrollView scroll = (ScrollView) page.findViewById(R.id.scrollview);
        // Scrolled past the banner's height, the top price bar shows with the same price; back at
        // the top, it hides.
        scroll.scrollTo(0, page.findViewById(R.id.arl).getHeight() + 10);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_price).getVisibility());
        assertEquals("4.0", text(page, R.id.tv_purchase_price_top));
        scroll.scrollTo(0, 0);
        assertEquals(View.GONE, page.findViewById(R.id.rl_price).getVisibility());

        // Pulling down reconnects: the page reloads and joins its item again with the new connection.
        String oldId = context().getSharedPreferences("connection", Context.MODE_PRIVATE).getString("connectionId", null);
        ((TextView) page.findViewById(R.id.tv_name_detial)).setText("");
        // The name was emptied, so the wait below sees the reload's text; the pull down also
        // stores a new connection id.
        pull(page.findViewById(R.id.ptrl), true);
        waitFor("reload", () -> text(page, R.id.tv_name_detial).length() > 0);
        assertTrue(!oldId.equals(context().getSharedPreferences("connection", Context.MODE_PRIVATE).getString("connectionId", null)));
        bid(bob.getJwt(), 3);
        // A bid after the refresh reaches the page, so the item was joined again on the new
        // connection.
        waitFor("live bid after refresh", () -> text(page, R.id.tv_purchase_price).equals("5.0"));

        // The adapter is kept to prove that the pull up at the bottom installs a new one.
        ListAdapter shown = winners.getAdapter();
        // Scrolling to the full content height reaches the bottom, where pulling up reloads the
        // winners.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        pull(page.findViewById(R.id.ptrl), false);
        waitFor("winners reloaded", () -> winners.getAdapter() != shown && winners.getAdapter().getCount() == 2);
    }

    @Test
    public void bidHistoryShowsTwentyRowsAPageLoadsMoreAndRefreshes() throws Exception {
        Regist.ContentBean bob = register("bob");
        Regist.ContentBean carol = register("carol");
        startApp();
        // Twenty-five bids alternate, odd ones by bob, so bid 25, at 25.0, is bob's and leads.
        for (int i = 1; i <= 25; i++) {
            bid((i % 2 == 0 ? carol : bob).getJwt(), 3);
        }
        CommodityDetialActivity page = openItem(3).get();
        page.findViewById(R.id.rl_to_auction_list).performClick();
        Intent opened = nextStarted(page);
        assertEquals(AuctionListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("hitShelvesPk", 0));
        // The started Intent carries item 3 and period 3 to the history screen.
        assertEquals(3, opened.getIntExtra("period", 0));

        AuctionListActivity history = screen(Robolectric.buildActivity(AuctionListActivity.class, opened).setup()).get();
        ListView list = (ListView) history.findViewById(R.id.lv_auction_list);
        // The first page holds 20 of the 25 rows.
        waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        assertEquals("bob", text(row(list, 0), R.id.tv_name));
        assertEquals("￥25.0", text(row(list, 0), R.id.tv_price));
        assertEquals("领先", text(row(list, 0), R.id.tv_win));

        list.setSelection(19);
        settle(100);
        pull(history.findViewById(R.id.ptrl), false);
        waitFor("second page", () -> list.getAdapter().getCount() == 25);
        // Row 24 is the oldest bid, at 1.0.
        assertEquals("￥1.0", text(row(list, 24), R.id.tv_price));

        // carol's 26th bid, at 26.0, must top the list after a pull down at the top, giving 26
        // rows.
        bid(carol.getJwt(), 3);
        list.setSelection(0);
        settle(100);
        pull(history.findViewById(R.id.ptrl), true);
        waitFor("refreshed list", () -> list.getAdapter().getCount() == 26);
        assertEquals("carol", text(row(list, 0), R.id.tv_name));
        assertEquals("￥26.0", text(row(list, 0), R.id.tv_price));

        String dave = register("dave").getJwt();
        for (int i = 0; i < 20; i++) {
            bid(dave, 3);
        }
        list.setSelection(25);
        settle(100);
        pull(history.findViewById(R.id.ptrl), false);
        // After a refresh, a pull up must still add a page; the list grows from 26 to 32.
        waitFor("a page loaded after the refresh", () -> list.getAdapter().getCount() == 32);
    }

    @Test
    public void bidListRowOpensTheHistoryBeforeTheItemHasLoaded() throws Exception {
        // No live connection id is stored, so the page never loads its item.
        Intent intent = new Intent(context(), CommodityDetialActivity.class).putExtra("pk", 3).putExtra("period", 3);
        CommodityDetialActivity page = screen(Robolectric.buildActivity(CommodityDetialActivity.class, intent).setup()).get();
        page.findViewById(R.id.rl_to_auction_list).performClick();
        // The history opens for pk 3 even though the item never loaded.
        assertEquals(3, nextStarted(page).getIntExtra("hitShelvesPk", 0));
    }

    /**
     * Opens the bid history of item 3, period 3, directly, not through the item page.
     */
    private static Intent history() {
        return new Intent(context(), AuctionListActivity.class).putExtra("hitShelvesPk", 3).putExtra("period", 3);
    }

    @Test
    public void bidHistoryKeepsItsRowsWhenTheScreenComesBack() throws Exception {
        String bob = register("bob").getJwt();
        for (int i = 0; i < 3; i++) {
            bid(bob, 3);
        }
        ActivityController<AuctionListActivity> screen = screen(Robolectric.buildActivity(AuctionListActivity.class, history()).setup());
        ListView list = (ListView) screen.get().findViewById(R.id.lv_auction_list);
        waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // A full stop and restart cycle; the 1.5 s settle gives any reload on the way back time to
        // finish, and the rows must still number 3.
        screen.pause().stop().restart().start().resume();
        settle(1500);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void bidHistoryEndsTheWaitWhenTheServerIsGone() throws Exception {
        server.shutdown();
        screen(Robolectric.buildActivity(AuctionListActivity.class, history()).setup());
        waitFor("error toast", () -> "网络连接失败".equals(latestToast()));
        // The error toast and the closed dialog show that the wait ended after the failed load.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
