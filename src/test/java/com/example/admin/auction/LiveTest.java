/*
 * Tests live updates on the open item page. Real bids through the server check other bidders'
 * bids, the end of a round, the win dialog and the next round. Other cases feed messages straight
 * to CommodityDetialActivity.recvMessage to check automatic-bid counting, the statuses that end an
 * auction, and the order of messages after a winner. message builds JSON in the server's shape, so
 * tests can set exact kinds, statuses, uids and prices.
 */
package com.example.admin.auction;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.admin.auction.bean.Regist;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.example.admin.auction.ui.activity.DialogActivity;
import com.example.admin.auction.ui.activity.MainActivity;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LiveTest extends AppTestBase {

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Joins the five TextViews the leader sentence is split over.
     */
    private static String leaderLine(Activity page) {
        return text(page, R.id.tv_auction_msg1) + text(page, R.id.tv_auction_msg2) + text(page, R.id.tv_auction_msg3)
                + text(page, R.id.tv_auction_msg4) + text(page, R.id.tv_auction_msg5);
    }

    /** A live message shaped like the server's. */
    private static String message(String kind, int status, int uid, String nick, double price) {
        // Fields of the bid itself: bidder uid and name, price and bid time.
        Map<String, Object> content = new HashMap<>();
        content.put("uid", uid);
        content.put("nickName", nick);
        content.put("curPrice", price);
        content.put("badeTime", "2018-08-08 12:00:00");
        // status picks the handling: 0 for a normal bid or win, while -8, -89 and -99 end the
        // auction in the test below.
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", status);
        answer.put("str", "");
        answer.put("content", content);
        Map<String, Object> message = new HashMap<>();
        message.put("M", kind);
        // A holds the answer serialised once more as a JSON string, so the message is JSON nested
        // inside a JSON string.
        message.put("A", List.of(new Gson().toJson(answer)));
        return new Gson().toJson(message);
    }

    @Test
    public void othersBidsAndTheRoundsEndReachTheOpenPage() throws Exception {
        Regist.ContentBean alice = loggedIn("alice");
        Regist.ContentBean bob = register("bob");
        MainActivity main = startApp();
        CommodityDetialActivity page = openItem(3).get();
        // MainFragment's polling moves the clock fast, so only a restart of the countdown is checked.
        page.cancelAllTimers();
        ((TextView) page.findViewById(R.id.tv_last_time1)).setText("");

        // The countdown text was emptied, so its 00:00:ss form below shows that bob's bid wrote it
        // again.
        bid(bob.getJwt(), 3);
        waitFor("bob's bid", () -> text(page, R.id.tv_auction_msg2).equals("bob"));
        assertEquals("1.0", text(page, R.id.tv_purchase_price));
        assertTrue(text(page, R.id.tv_last_time1).matches("00:00:\\d\\d"));

        bid(alice.getJwt(), 3);
        waitFor("alice leads", () -> text(page, R.id.tv_auction_msg2).equals("alice"));
        // Two bids of 1.0 make alice's price 2.0; with no one outbidding her, the round ends with
        // her as winner.
        waitFor("end of the round", () -> text(page, R.id.tv_auction_msg1).equals("恭喜"));
        assertEquals("恭喜alice以2.0元获得该商品", leaderLine(page));
        assertEquals(View.VISIBLE, visibility(page, R.id.ll_offer_next));
        assertEquals(View.VISIBLE, visibility(page, R.id.tv_over1));
        // The win dialog receives the item's name and price as extras.
        Intent won = nextStarted(page);
        assertEquals(DialogActivity.class.getName(), won.getComponent().getClassName());
        assertEquals("轻薄笔记本电脑", won.getStringExtra("name"));
        assertEquals("2.0", won.getStringExtra("price"));
        // The home screen's message dot shows as well.
        assertEquals(View.VISIBLE, visibility(main, R.id.iv_msg_red_point));

        // ll_offer_next starts the next round: the price returns to 0.0 and the ended views hide.
        page.findViewById(R.id.ll_offer_next).performClick();
        waitFor("next round", () -> text(page, R.id.tv_purchase_price).equals("0.0"));
        assertEquals(View.GONE, visibility(page, R.id.ll_offer_next));
        assertEquals(View.GONE, visibility(page, R.id.tv_over1));
        bid(bob.getJwt(), 3);
        waitFor("bid in the new round", () -> leaderLine(page).equals("若无人出价，bob将以1.0元获得该商品"));
    }

    @Test
    public void messagesEndingAutoBidsOrTheRoundAreHandledInOrder() throws Exception {
        Regist.ContentBean alice = loggedIn("alice");
        startApp();
        bid(alice.getJwt(), 3); // alice leads, so her automatic bids wait
        CommodityDetialActivity page = openItem(3).get();
        page.findViewById(R.id.btn_10).performClick();
        page.findViewById(R.id.rl_auction).performClick();
        waitFor("auto bid panel", () -> visibility(page, R.id.ll_offer_success) == View.VISIBLE);

        // A bid by uid 999 leaves alice's count at 0; only a bid with her own uid adds one.
        CommodityDetialActivity.recvMessage(message("bidding", 0, 999, "bob", 2.0));
        assertEquals("已出价0次/共10次", text(page, R.id.tv_bid));
        CommodityDetialActivity.recvMessage(message("bidding", 0, alice.getUid(), "alice", 3.0));
        assertEquals("已出价1次/共10次", text(page, R.id.tv_bid));

        // Each of these statuses shows the ended mark and hides the auto-bid panel; the mark is
        // hidden first so each status is checked on its own.
        for (int status : new int[]{-8, -89, -99}) {
            page.findViewById(R.id.iv_auction_ed).setVisibility(View.GONE);
            CommodityDetialActivity.recvMessage(message("bidding", status, 0, "", 0));
            assertEquals("status " + status, View.VISIBLE, visibility(page, R.id.iv_auction_ed));
            assertEquals(View.GONE, visibility(page, R.id.ll_offer_success));
        }

        settle(300);
        CommodityDetialActivity.recvMessage(message("winner", 0, 999, "biddingKing", 9.0));
        assertEquals("恭喜biddingKing以9.0元获得该商品", leaderLine(page));
        assertEquals(View.VISIBLE, visibility(page, R.id.ll_offer_next));
        // The winner's uid is 999, not alice's, so no win dialog is started.
        assertNull(nextStarted(page));

        // A bid arriving after the winner message must not overwrite the winner line, even after
        // 300 ms.
        CommodityDetialActivity.recvMessage(message("bidding", 0, alice.getUid(), "alice", 10.0));
        settle(300);
        assertEquals("恭喜biddingKing以9.0元获得该商品", leaderLine(page));
    }
}
