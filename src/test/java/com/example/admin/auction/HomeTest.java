/*
 * Exercises the home screen: the auction grid, the shortcut tiles, the headline and the banner,
 * pulling to refresh and to load more, polling and countdowns in the cells, cell reuse in
 * MainAuctionAdapter, and recovery after the server goes down. The grid's adapter puts two header
 * positions before the items, so item positions are offset by 2. Loads finish asynchronously, so
 * tests wait on adapter counts, cell texts and toasts. Before pulling, a test moves the grid with
 * setSelection and lets layout settle, so a pull down happens at the top and a pull up at the
 * bottom.
 */
package com.example.admin.auction;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.example.admin.auction.adapter.MainAuctionAdapter;
import com.example.admin.auction.bean.ProductList;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.example.admin.auction.ui.activity.HelpActivity;
import com.example.admin.auction.ui.activity.MainActivity;
import com.example.admin.auction.ui.activity.RechargeActivity;
import com.example.admin.auction.ui.activity.ServiceCenterActivity;
import com.example.admin.auction.ui.activity.UserHelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * Scans every adapter position for the item with this pk and returns its current price; null
     * entries are skipped, and an absent pk fails the test.
     */
    private static double price(GridView grid, int pk) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ProductList.ContentBean item = (ProductList.ContentBean) grid.getAdapter().getItem(i);
            if (item != null && item.getPk() == pk) {
                return item.getCur_price();
            }
        }
        throw new AssertionError("no item " + pk);
    }

    @Test
    public void homeShowsItemsBannerTilesAndHeadline() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_auction);
        // More than two entries means items have arrived after the two header positions.
        waitFor("items", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2);
        waitFor("headline", () -> text(activity, R.id.tv_auction_headlines2).length() > 0);
        assertEquals("恭喜", text(activity, R.id.tv_auction_headlines1));

        // Child 2 is the first item cell after the headers; this holds only while the grid sits at
        // its top.
        View firstItem = grid.getChildAt(2);
        assertTrue(text(firstItem, R.id.tv_item_money).startsWith("￥"));
        firstItem.findViewById(R.id.rl_auction_item).performClick();
        Intent item = nextStarted(activity);
        assertEquals(CommodityDetialActivity.class.getName(), item.getComponent().getClassName());
        // The first item passes pk 1 to the detail page.
        assertEquals(1, item.getIntExtra("pk", 0));

        // Each tile starts its own screen; the compensate tile only shows a toast.
        activity.findViewById(R.id.rl_auction).performClick();
        assertEquals(ServiceCenterActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.rl_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.rl_help).performClick();
        assertEquals(HelpActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.rl_compensate).performClick();
        assertEquals("请联系客服获得VIP贵宾专属奖励", latestToast());
        activity.findViewById(R.id.ll_auction_headline).performClick();
        assertEquals(CommodityDetialActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // The banner's ViewPager is the first child of the arl container.
        ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.arl)).getChildAt(0);
        waitFor("banner", () -> banner.getAdapter() != null && banner.getChildCount() > 1);
        // Page 1 (the help banner) lies one width from the left, wherever the roll has got to.
        for (int i = 0; i < banner.getChildCount(); i++) {
            // A child whose left edge equals the pager width is page 1.
            if (banner.getChildAt(i).getLeft() == banner.getWidth()) {
                banner.getChildAt(i).performClick();
            }
        }
        assertEquals(UserHelpActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void pullingRefreshesAndLoadsTenMore() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_auction);
        waitFor("items", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2);
        // The count before loading more, compared with the count after.
        int shown = grid.getAdapter().getCount();

        // The last position puts the grid at its bottom, so the pull up below loads the next page.
        grid.setSelection(shown - 1);
        settle(100);
        pull(activity.findViewById(R.id.ptrl), false);
        waitFor("ten more items", () -> grid.getAdapter().getCount() > shown);

        // Items below the screen are not polled; pulling down at the top brings their new prices.
        grid.setSelection(0);
        // The longer settle leaves time for the grid to come to rest at its top before the bid and
        // the pull.
        settle(2000);
        // A bid on item 12, one of the later items, raises its price above 0; the refresh is what
        // must bring that price.
        bid(register("dave").getJwt(), 12);
        pull(activity.findViewById(R.id.ptrl), true);
        waitFor("the refreshed price", () -> price(grid, 12) > 0);
    }

    @Test
    public void everyItemShowsAndTheLastOnesArePolled() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_auction);
        waitFor("items", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2);
        // The header row takes two positions; the ten items follow it.
        assertEquals(2 + 10, grid.getAdapter().getCount());
        // Position 11 is the last item: 2 headers plus index 9.
        grid.setSelection(11);
        settle(100);
        String jwt = register("fay").getJwt();
        // Taken just before the bid, it bounds how much of the round's ten seconds can have
        // passed.
        long bidAt = System.currentTimeMillis();
        bid(jwt, 10);
        // The grid holds views only for visible positions, so the child index is the position
        // minus the first visible one.
        View last = grid.getChildAt(11 - grid.getFirstVisiblePosition());
        waitFor("the last item's new price", () -> text(last, R.id.tv_item_money).equals("￥2.0"));
        // The bid began the round's ten seconds again: the cell counts down the time left (the
        // app's clock moves on while the poll sleeps, hence the margin).
        double left = ((ProductList.ContentBean) grid.getAdapter().getItem(11)).getLeftMillisecond();
        // For example, if 300 ms have passed since the bid, more than 9700 ms must still be left.
        assertTrue(left > 10000 - (System.currentTimeMillis() - bidAt));
        // Drops the text's first six characters and reads the rest as seconds; times 1000, it must
        // lie at or under the remaining milliseconds and less than 4000 ms below them.
        long shown = Long.parseLong(text(last, R.id.tv_item_time).substring(6)) * 1000;
        assertTrue(shown + " of " + left, shown <= left && shown > left - 4000);
    }

    @Test
    public void aReusedCellShowsOnlyItsNewItem() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<ProductList.ContentBean> items = new ArrayList<>();
        // Three items with 5 s, 20 s and 0 left.
        for (int left : new int[]{5000, 20000, 0}) {
            ProductList.ContentBean item = new ProductList.ContentBean();
            item.setThumbnail("");
            item.setLeftMillisecond(left);
            items.add(item);
        }
        MainAuctionAdapter adapter = new MainAuctionAdapter(activity, items);
        // One cell is built for item 0 and reused for item 1, as a list does while scrolling.
        View cell = adapter.getView(0, null, null);
        adapter.getView(1, cell, null);
        // After two seconds of main-looper time the reused cell still shows no time and no ended
        // mark, so nothing of item 0 reaches it.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", text(cell, R.id.tv_item_time));
        assertEquals(View.GONE, cell.findViewById(R.id.iv_auction_ed).getVisibility());
        // Item 2 has 0 ms left and shows the ended mark in the same cell.
        adapter.getView(2, cell, null);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_auction_ed).getVisibility());
    }

    @Test
    public void failedLoadsEndTheirWaitAndCanBeRepeated() throws Exception {
        // With the server down before launch, the first load fails.
        server.shutdown();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_auction);
        View layout = activity.findViewById(R.id.ptrl);
        waitFor("first load fails", () -> "网络连接失败".equals(latestToast()));
        // The loading dialog is closed after the failure, not left waiting.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        startServer();
        pull(layout, true);
        // 2 + 10: the headers plus the first page of ten items.
        waitFor("items", () -> grid.getAdapter().getCount() == 2 + 10);
        server.shutdown();
        // Two pulls down and one pull up each fail with a toast; the toasts are reset first, so
        // every wait needs a new one.
        for (boolean down : new boolean[]{true, true, false}) {
            // Position 0 is the top for a pull down; 11, the last item, is the bottom for a pull
            // up.
            grid.setSelection(down ? 0 : 11);
            settle(100);
            ShadowToast.reset();
            pull(layout, down);
            waitFor("failed pull", () -> "网络连接失败".equals(latestToast()));
        }
        startServer();
        pull(layout, false);
        // The pull up that failed is repeated and adds four items: 2 + 10 + 4 = 16.
        waitFor("the page that failed", () -> grid.getAdapter().getCount() == 2 + 14);
    }
}
