/*
 * Robolectric tests of MyAuctionActivity's four tabs: all, won, running and lost. Each tab is a
 * fragment holding a list view and a pull layout. Auctions are created through register and bid.
 * mine(status) reads the expected rows from the server with the token in `jwt`. By the assertions,
 * status 0 is all, 1 won, 2 lost and 3 running. fragment, list, loadMore and count find a tab's
 * fragment once its view exists, pull up at the last row, and tell "no adapter yet" from an empty
 * list. Each test assigns `jwt` before calling mine, since mine sends whatever it holds.
 */
package com.example.admin.auction;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.example.admin.auction.bean.Login;
import com.example.admin.auction.bean.MyAuction;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.example.admin.auction.ui.activity.MyAuctionActivity;
import com.example.admin.auction.ui.activity.SureOrderActivity;
import com.example.admin.auction.ui.fragment.AuctionAllFragment;
import com.example.admin.auction.ui.fragment.AuctionDefaultFragment;
import com.example.admin.auction.ui.fragment.AuctionEdFragment;
import com.example.admin.auction.ui.fragment.AuctionIngFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import auctionserver.AuctionServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class MyAuctionTest extends AppTestBase {

    /**
     * Token of the user whose lists mine fetches. It is reassigned mid-test when the current user
     * changes.
     */
    private String jwt;

    @Test
    public void eachTabListsItsAuctionsTenAPageAndOpensThem() throws Exception {
        jwt = loggedIn("me").getJwt();
        String rival = register("rival").getJwt();
        // Only this user bids on pk 1, while the rival bids last on pk 2. After both periods end,
        // this user has one win (mine(1)) and one loss (mine(2)).
        bid(jwt, 1);
        bid(jwt, 2);
        bid(rival, 2);
        waitFor("the periods to end", () -> mine(1).size() == 1 && mine(2).size() == 1);
        // Eleven more auctions, pk 3 to 13, are one more than a ten-row page, so the running tab
        // shows 10 rows and then 11 after a pull up.
        for (int pk = 3; pk <= 13; pk++) {
            bid(jwt, pk);
        }
        // the eleven running auctions end 10 s from now: check them first
        MyAuctionActivity screen = Robolectric.buildActivity(MyAuctionActivity.class,
                new Intent(context(), MyAuctionActivity.class).putExtra("page", 2)).setup().get();
        // The "page" extra 2 opened the screen on the running tab, so its list is read first.
        ListView running = list(screen, AuctionIngFragment.class);
        waitFor("ten running", () -> count(running) == 10);
        loadMore(screen, AuctionIngFragment.class);
        waitFor("eleven running", () -> count(running) == 11);
        // Row 10 is the eleventh row, which only the second page brings, and it must match the
        // server's element 10.
        assertEquals(mine(3).get(10).getHit_shelves_name(), text(row(running, 10), R.id.tv_name));
        // The click goes to the row's inner rl_auction_ing view. The detail intent must carry the
        // pk of the server's first running auction.
        row(running, 0).findViewById(R.id.rl_auction_ing).performClick();
        Intent item = nextStarted(screen);
        assertEquals(CommodityDetialActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(mine(3).get(0).getHit_shelves_pk(), item.getIntExtra("pk", 0));

        screen.findViewById(R.id.rb_all).performClick();
        ListView all = list(screen, AuctionAllFragment.class);
        // All holds 1 won, 1 lost and 11 running, so 13: ten on the first page, three more after
        // loadMore.
        waitFor("ten of all", () -> count(all) == 10);
        loadMore(screen, AuctionAllFragment.class);
        waitFor("all thirteen", () -> count(all) == 13);
        // A fourteenth bid appears only after a pull down, made with the list put back on its
        // first row and allowed to settle for 100 ms.
        bid(jwt, 14);
        all.setSelection(0);
        settle(100);
        pull(fragment(screen, AuctionAllFragment.class).getView().findViewById(R.id.ptrl), true);
        waitFor("refreshed", () -> count(all) == 14);
        // a row made for another position, as a scrolling list passes it back, shows this position
        View reused = all.getAdapter().getView(1, row(all, 0), all);
        reused.findViewById(R.id.rl_auction_ing).performClick();
        // The pk must be that of position 1 in the server's full list, not that of the row view
        // that was passed in for reuse.
        assertEquals(mine(0).get(1).getHit_shelves_pk(), nextStarted(screen).getIntExtra("pk", 0));

        screen.findViewById(R.id.rb_ed).performClick();
        ListView won = list(screen, AuctionEdFragment.class);
        waitFor("the win", () -> count(won) == 1);
        MyAuction.ContentBean win = mine(1).get(0);
        // The won row shows the hammer price after a yuan sign, e.g. 12 shows "￥12".
        assertEquals("￥" + win.getHammerPrice(), text(row(won, 0), R.id.tv_price_auction));
        row(won, 0).findViewById(R.id.btn_pay).performClick();
        Intent pay = nextStarted(screen);
        assertEquals(SureOrderActivity.class.getName(), pay.getComponent().getClassName());
        // pk 1 is the auction only this user bid on, so it is the one won and the one to pay for.
        assertEquals(1, pay.getIntExtra("hitShelvesPk", 0));
        assertEquals(win.getPeriod(), pay.getIntExtra("period", 0));

        screen.findViewById(R.id.rb_default).performClick();
        ListView lost = list(screen, AuctionDefaultFragment.class);
        waitFor("the lost one", () -> count(lost) == 1);
        // The lost auction is pk 2, and its row is expected to be named 苹果手机.
        assertEquals("苹果手机", text(row(lost, 0), R.id.tv_name));
    }

    @Test
    public void refreshLogsInAgainWhenTheTokenIsRefused() throws Exception {
        Login.ContentBean qq = loggedInByQqWithExpiredToken("openid-1", "QQ用户");
        bid(qq.getJwt(), 1);
        MyAuctionActivity screen = Robolectric.buildActivity(MyAuctionActivity.class).setup().get();
        ListView all = list(screen, AuctionAllFragment.class);
        waitFor("the first load after logging in again", () -> count(all) == 1);
        assertNotEquals("expired", context().getSharedPreferences("login", Context.MODE_PRIVATE).getString("jwt", null));

        // the new token refused too (a second server knows none): the refresh logs in again there
        AuctionServer other = new AuctionServer();
        // A fresh server on a free port knows no accounts, so every token the app sends there is
        // refused.
        other.start(0);
        NetworkConfig.ROOT_URL = other.url();
        pull(fragment(screen, AuctionAllFragment.class).getView().findViewById(R.id.ptrl), true);
        // On the new server this user has no auctions, so a successful refresh empties the list.
        waitFor("the refresh after logging in again", () -> count(all) == 0);
        other.shutdown();
    }

    @Test
    public void eachTabLoadsTheNextPageAfterAFailureAndAfterARefresh() throws Exception {
        jwt = loggedIn("me").getJwt();
        String rival = register("rival").getJwt();
        ActivityController<MyAuctionActivity> controller = screen(Robolectric.buildActivity(MyAuctionActivity.class,
                new Intent(context(), MyAuctionActivity.class).putExtra("page", 2)));
        MyAuctionActivity screen = controller.setup().get();
        ListView running = list(screen, AuctionIngFragment.class);
        ListView lost = list(screen, AuctionDefaultFragment.class);
        // Both tabs first get their empty load, and then a failing pull down and pull up, before
        // any auctions exist.
        pullOffline(screen, AuctionIngFragment.class, R.id.rb_ing);
        pullOffline(screen, AuctionDefaultFragment.class, R.id.rb_default);
        // Both users bid on each of pk 1 to 11, rival second. Eleven is one row past a page. The
        // same eleven fill the running tab now and the lost tab once they end.
        for (int pk = 1; pk <= 11; pk++) {
            bid(jwt, pk);
            bid(rival, pk);
        }
        refreshThenLoadMore(screen, AuctionIngFragment.class, R.id.rb_ing, running);
        waitFor("eleven lost", () -> mine(2).size() == 11);
        refreshThenLoadMore(screen, AuctionDefaultFragment.class, R.id.rb_default, lost);

        // back on the screen with a token the server refuses (a second server knows none), the
        // lost ones stay
        AuctionServer other = new AuctionServer();
        other.start(0);
        NetworkConfig.ROOT_URL = other.url();
        // Pausing and resuming while the app points at the server that knows no tokens must leave
        // the eleven lost rows as they were. The URL is switched back before the count is checked.
        controller.pause().resume();
        settle(1500);
        NetworkConfig.ROOT_URL = server.url();
        other.shutdown();
        assertEquals(11, count(lost));

        // A new user and token, so mine now reads this user's lists. The "page" extra 1 opens the
        // screen on the won tab.
        jwt = loggedIn("winner").getJwt();
        screen = screen(Robolectric.buildActivity(MyAuctionActivity.class,
                new Intent(context(), MyAuctionActivity.class).putExtra("page", 1)).setup()).get();
        ListView all = list(screen, AuctionAllFragment.class);
        ListView won = list(screen, AuctionEdFragment.class);
        pullOffline(screen, AuctionAllFragment.class, R.id.rb_all);
        pullOffline(screen, AuctionEdFragment.class, R.id.rb_ed);
        // This user bids alone on all eleven, so each one ends as a win and also appears in the
        // all tab.
        for (int pk = 1; pk <= 11; pk++) {
            bid(jwt, pk);
        }
        waitFor("eleven won", () -> mine(1).size() == 11);
        refreshThenLoadMore(screen, AuctionEdFragment.class, R.id.rb_ed, won);
        refreshThenLoadMore(screen, AuctionAllFragment.class, R.id.rb_all, all);
    }

    @Test
    public void theTabsStillLoadWhenTheScreenIsRecreated() throws Exception {
        jwt = loggedIn("me").getJwt();
        bid(jwt, 1);
        ActivityController<MyAuctionActivity> controller = screen(Robolectric.buildActivity(MyAuctionActivity.class,
                new Intent(context(), MyAuctionActivity.class).putExtra("page", 1)).setup());
        controller.recreate();
        // Lists are looked up on controller.get() after recreate, because recreation replaces the
        // activity and its fragments.
        ListView all = list(controller.get(), AuctionAllFragment.class);
        ListView won = list(controller.get(), AuctionEdFragment.class);
        ListView running = list(controller.get(), AuctionIngFragment.class);
        // count is -1 until an adapter is set, so >= 0 only requires the won and running tabs to
        // have finished some load.
        waitFor("the lists again", () -> count(all) == 1 && count(won) >= 0 && count(running) >= 0);
    }

    @Test
    public void leavingBeforeTheListsArriveIsHarmless() throws Exception {
        loggedInByQqWithExpiredToken("openid-1", "QQ用户");
        Robolectric.buildActivity(MyAuctionActivity.class,
                new Intent(context(), MyAuctionActivity.class).putExtra("page", 2)).setup().pause().stop().destroy();
        // the refused loads, the new login and the repeated loads answer a screen that is gone
        settle(1500);
    }

    /** With the server out of reach, a pull down and then a pull up each end with a message. */
    private static void pullOffline(MyAuctionActivity screen, Class<? extends Fragment> type, int tab) throws Exception {
        screen.findViewById(tab).performClick();
        ListView lv = list(screen, type);
        waitFor("the first, empty load", () -> count(lv) == 0);
        // The current URL is saved and restored at the end, so later steps reach the real server
        // again.
        String root = NetworkConfig.ROOT_URL;
        // Port 1 on the loopback address, where the connection is expected to fail.
        NetworkConfig.ROOT_URL = "http://127.0.0.1:1/";
        for (boolean down : new boolean[]{true, false}) {
            // The toast count is taken fresh on each pass, so the wait needs a new toast from this
            // pull and not one left over.
            int toasts = ShadowToast.shownToastCount();
            if (down) {
                pull(fragment(screen, type).getView().findViewById(R.id.ptrl), true);
            } else {
                loadMore(screen, type);
            }
            waitFor("the failure", () -> ShadowToast.shownToastCount() > toasts);
            // The failure toast reads "网络连接失败", network connection failed.
            assertEquals("网络连接失败", latestToast());
        }
        NetworkConfig.ROOT_URL = root;
    }

    /** Pulls down on a tab that showed no rows, then up: ten rows, then eleven. */
    private static void refreshThenLoadMore(MyAuctionActivity screen, Class<? extends Fragment> type, int tab,
                                            ListView lv) throws Exception {
        screen.findViewById(tab).performClick();
        pull(fragment(screen, type).getView().findViewById(R.id.ptrl), true);
        // Ten is one full page. The eleventh row only arrives with the pull up.
        waitFor("the refresh", () -> count(lv) == 10);
        loadMore(screen, type);
        waitFor("the next page", () -> count(lv) == 11);
    }

    /**
     * status picks the list: 0 all, 1 won, 2 lost, 3 running, as used in these tests. It uses the
     * current `jwt`.
     */
    private List<MyAuction.ContentBean> mine(int status) throws Exception {
        return new Gson().fromJson(call(NetworkConfig.MY_AUCTION, jwt, "status", String.valueOf(status)),
                MyAuction.class).getContent();
    }

    private static Fragment fragment(MyAuctionActivity screen, Class<? extends Fragment> type) throws Exception {
        // Waits until a fragment of this type exists and has created its view, so callers can call
        // getView() on the result.
        waitFor(type.getSimpleName(), () -> screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    private static ListView list(MyAuctionActivity screen, Class<? extends Fragment> type) throws Exception {
        return fragment(screen, type).getView().findViewById(R.id.lv);
    }

    private static void loadMore(MyAuctionActivity screen, Class<? extends Fragment> type) throws Exception {
        ListView lv = list(screen, type);
        // Selects the last row so the following pull up happens at the bottom of the list. The
        // adapter must already be set. The 100 ms settle lets the selection take effect first.
        lv.setSelection(lv.getAdapter().getCount() - 1);
        settle(100);
        pull(fragment(screen, type).getView().findViewById(R.id.ptrl), false);
    }

    private static int count(ListView lv) {
        // -1 for "no adapter yet" keeps a wait for count == 0 from passing before the first load
        // has produced an empty list.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }

}
