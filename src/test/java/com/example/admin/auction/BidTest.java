/*
 * Drives the item page through bidding: a one-off bid that first asks for a login, automatic bid
 * runs that are counted and then cancelled, the limit that bonus coins put on a run's length, and
 * renewal of an expired token through the stored third-party login. Each test taps views by id on
 * a CommodityDetialActivity held by its ActivityController, then waits with waitFor until the page
 * or a toast shows the asynchronous answer. runningAutoBid and the api/User/Info call check the
 * same steps on the server's side. Where the page's live connection must leave its item's group
 * and rejoin it, leaveAndComeBack keeps the pause and resume requests in order.
 */
package com.example.admin.auction;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.admin.auction.bean.Regist;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.example.admin.auction.ui.activity.LoginActivity;
import com.example.admin.auction.ui.activity.RechargeActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BidTest extends AppTestBase {

    /**
     * Clicks the view with this id in the activity's layout; an id missing from the layout makes
     * findViewById return null and the click throw.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Asks the server for the user's unfinished automatic bid on item pk; the tests read the body
     * "null" as no run and a body containing setTimes as a running one.
     */
    private String runningAutoBid(Regist.ContentBean user, int pk) throws Exception {
        return call("api/BiddingManagementAuto/GetAutoBiddingNotFinished", null,
                "uid", String.valueOf(user.getUid()), "hitShelvesPk", String.valueOf(pk));
    }

    /**
     * The wait comes first because the page starts the recharge screen only after an asynchronous
     * answer; it then checks both the started class and the low-balance toast.
     */
    private void expectRecharge(Activity page) throws Exception {
        waitFor("recharge page", () -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(RechargeActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        assertEquals("余额不足，请充值", latestToast());
    }

    /**
     * Leaves the page and comes back once the server has answered the request of onPause that
     * takes the live connection out of the item's group; on a phone the screen in between gives it
     * far longer. Coming back at once could let that request land after the one of onResume that
     * puts the connection back.
     */
    private static void leaveAndComeBack(ActivityController<CommodityDetialActivity> page) throws Exception {
        // Taken before the pause, so only an answer logged after this pause can end the wait.
        long answered = answersLogged();
        page.pause();
        waitFor("connection out of the item's group", () -> answersLogged() > answered);
        page.resume();
    }

    /** Answers that the page logs as errors: of its requests, only onPause's logs one. */
    private static long answersLogged() {
        // An error entry counts only if its message starts with a brace, as a JSON answer body
        // does; other errors under the same tag are ignored.
        return ShadowLog.getLogsForTag("TAG").stream()
                .filter(log -> log.type == Log.ERROR && log.msg.startsWith("{")).count();
    }

    @Test
    public void bidOnceAsksForLoginThenBidsUntilCoinsRunOut() throws Exception {
        startApp();
        ActivityController<CommodityDetialActivity> controller = openItem(3);
        CommodityDetialActivity page = controller.get();
        tap(page, R.id.rl_auction);
        // Without a stored login, tapping bid opens LoginActivity instead of sending a bid.
        assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());

        Regist.ContentBean alice = loggedIn("alice");
        // After logging in, the page is left and resumed before the next tap, with the pause's
        // answer awaited first.
        leaveAndComeBack(controller);
        tap(page, R.id.rl_auction);
        // The success toast comes first and the leader name later, so each has its own wait.
        waitFor("bid answer", () -> "出价成功".equals(latestToast()));
        waitFor("own bid on the page", () -> text(page, R.id.tv_auction_msg2).equals("alice"));
        // One bid takes item 3 from the start price of 0 up by one step of 1.0.
        assertEquals("1.0", text(page, R.id.tv_purchase_price));
        // One bid costs one coin: the balance reads 19.0 afterwards, so alice began with 20.
        assertTrue(call("api/User/Info", null, "uid", String.valueOf(alice.getUid())).contains("\"account_bonus_balance\":19.0"));

        // Nineteen more bids, on item 4, spend the remaining 19 coins, so the next tap on item 3
        // meets a zero balance.
        for (int i = 0; i < 19; i++) {
            bid(alice.getJwt(), 4);
        }
        tap(page, R.id.rl_auction);
        expectRecharge(page);
    }

    @Test
    public void automaticBidsRunCountAndStopOnCancel() throws Exception {
        Regist.ContentBean alice = loggedIn("alice");
        Regist.ContentBean bob = register("bob");
        startApp();
        bid(alice.getJwt(), 3); // alice leads, so the server waits for another bidder
        ActivityController<CommodityDetialActivity> first = openItem(3);
        CommodityDetialActivity page = first.get();
        // btn_10 sets the run length, and both the number field and the label follow it.
        tap(page, R.id.btn_10);
        assertEquals("10", text(page, R.id.tv_num));
        assertEquals("选择自动出价 10 次", text(page, R.id.tv_auction_num));
        tap(page, R.id.rl_auction);
        waitFor("auto bid panel", () -> shown(page, R.id.ll_offer_success));
        // The run starts at zero bids placed, because alice already leads.
        assertEquals("已出价0次/共10次", text(page, R.id.tv_bid));

        // Once bob outbids her, one of alice's automatic bids is placed, and the panel counts it
        // and charges one coin.
        bid(bob.getJwt(), 3);
        waitFor("server bids for alice", () -> text(page, R.id.tv_bid).equals("已出价1次/共10次"));
        assertEquals("我已消耗1拍币/赠币", text(page, R.id.tv_consume));

        // A second page on the same item must find the running bid without having started it.
        CommodityDetialActivity later = openItem(3).get();
        waitFor("running auto bid on a page opened later", () -> shown(later, R.id.ll_offer_success));
        assertEquals("已出价1次/共10次", text(later, R.id.tv_bid));
        // Back on the first page, which knows the bid both from starting it and from reloading it.
        ((TextView) page.findViewById(R.id.tv_bid)).setText("");
        // The counter was emptied just before this, so the text awaited below can only come from
        // the reload after resume.
        first.pause().resume();
        waitFor("auto bid reloaded", () -> text(page, R.id.tv_bid).equals("已出价1次/共10次"));
        tap(page, R.id.rl_auction_cancel);
        waitFor("panel hidden", () -> !shown(page, R.id.ll_offer_success));
        // After cancel, the server reports no unfinished run.
        assertEquals("null", runningAutoBid(alice, 3));
        // A second run started on the same page is the one that cancel stops.
        tap(page, R.id.rl_auction);
        waitFor("auto bid panel again", () -> shown(page, R.id.ll_offer_success));
        tap(page, R.id.rl_auction_cancel);
        waitFor("panel hidden again", () -> !shown(page, R.id.ll_offer_success));
        assertEquals("null", runningAutoBid(alice, 3));
    }

    @Test
    public void autoBidCountNeverGoesBelowOneAndBonusCoinsMustCoverIt() throws Exception {
        Regist.ContentBean alice = loggedIn("alice");
        startApp();
        CommodityDetialActivity page = openItem(5).get();
        // Decrementing here leaves the count at 1; it does not reach 0.
        tap(page, R.id.btn_del);
        assertEquals("1", text(page, R.id.tv_num));
        assertEquals("选择自动出价 1 次", text(page, R.id.tv_auction_num));
        // Two increments from 1 give 3 and one decrement gives 2, so each tap is a step of one.
        tap(page, R.id.btn_add);
        tap(page, R.id.btn_add);
        assertEquals("3", text(page, R.id.tv_num));
        tap(page, R.id.btn_del);
        assertEquals("2", text(page, R.id.tv_num));

        tap(page, R.id.btn_20);
        tap(page, R.id.btn_add); // 21 coins needed, 20 bonus coins held
        tap(page, R.id.rl_auction);
        expectRecharge(page);
        // The refused run leaves nothing unfinished on the server.
        assertEquals("null", runningAutoBid(alice, 5));

        tap(page, R.id.btn_del); // exactly the 20 bonus coins
        tap(page, R.id.rl_auction);
        waitFor("auto bid panel", () -> shown(page, R.id.ll_offer_success));
        // The panel shows the chosen total of 20, and no recharge screen is queued.
        assertTrue(text(page, R.id.tv_bid).endsWith("/共20次"));
        assertNull(nextStarted(page));
        // The server holds the run with the full 20 times.
        assertTrue(runningAutoBid(alice, 5).contains("\"setTimes\":20"));
        assertEquals("no request after the recharge toast", 1, ShadowToast.shownToastCount());
    }

    @Test
    public void expiredTokenIsRenewedThroughTheStoredThirdPartyLogin() throws Exception {
        // Stores a QQ login whose token the server rejects.
        loggedInByQqWithExpiredToken("qq-7", "小红");
        SharedPreferences login = context().getSharedPreferences("login", Context.MODE_PRIVATE);
        startApp();
        CommodityDetialActivity page = openItem(3).get();
        // The tap must end in a successful bid even though the stored token is rejected; the
        // expiry toast appears along the way.
        tap(page, R.id.rl_auction);
        waitFor("bid with the new token", () -> "出价成功".equals(latestToast()));
        assertTrue(ShadowToast.showedToast("登录已过期，请重新登录"));
        // The token is read back from the login preferences, where a new one must have replaced
        // "expired".
        String renewed = login.getString("jwt", null);
        assertNotEquals("expired", renewed);
        waitFor("bid on the page", () -> text(page, R.id.tv_auction_msg2).equals("小红"));
        // A direct bid with the renewed token succeeds, so the stored token works.
        assertTrue(bid(renewed, 3).contains("出价成功"));
    }
}
