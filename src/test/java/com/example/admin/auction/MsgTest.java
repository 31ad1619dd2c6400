/*
 * Checks the messages flow for seeded user 1, with the server's own winner-message list as the
 * expected data. The test stores uid 1 in the "login" preferences and fetches that user's wins
 * directly. It then builds the sentence the app should show for the first win and follows each
 * click's intent: message tab, winner list, detail screen.
 */
package com.example.admin.auction;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.admin.auction.bean.MsgEvent;
import com.example.admin.auction.bean.WinnerMsg;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.ui.activity.MainActivity;
import com.example.admin.auction.ui.activity.MsgDetialActivity;
import com.example.admin.auction.ui.activity.SystemMsgActivity;
import com.example.admin.auction.ui.activity.WinnerMsgActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MsgTest extends AppTestBase {

    @Test
    public void winnerSeesLatestWinAndReadsHisMessages() throws Exception {
        // uid 1 is a seeded user who won earlier periods
        context().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("uid", 1).commit();
        // Capacity 100 asks for enough rows to cover the whole history, so the list size below can
        // be compared with the adapter count. Element 0 is taken as the latest win.
        List<WinnerMsg> wins = new Gson().fromJson(call(NetworkConfig.WINNER_MSG, null, "userId", "1", "capacity", "100"),
                new TypeToken<List<WinnerMsg>>() { }.getType());
        assertTrue(wins.size() > 1);
        // For example, a win named X at price 50 gives "恭喜您成功竞拍到X,请在3天内以成交价格50购买商品。".
        String latest = "恭喜您成功竞拍到" + wins.get(0).getHit_shelves_name() + ",请在3天内以成交价格"
                + wins.get(0).getCur_price() + "购买商品。";

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_msg).performClick();
        waitFor("the latest win on the messages tab",
                () -> main.findViewById(R.id.tv_msg_win).isShown() && text(main, R.id.tv_msg_win).equals(latest));

        // The event is posted before the lists are opened, and once the winner list is opened both
        // red-point views must be GONE.
        EventBus.getDefault().post(new MsgEvent("竞拍成功，请尽快付款")); // as the item screen does on a win

        main.findViewById(R.id.rl_msg_system).performClick();
        assertEquals(SystemMsgActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.rl_msg_win).performClick();
        Intent list = nextStarted(main);
        assertEquals(WinnerMsgActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(View.GONE, main.findViewById(R.id.iv_msg_red_point).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_msg_red_point2).getVisibility());

        // The list screen is built from the captured intent itself, so whatever extras the click
        // put there reach it.
        WinnerMsgActivity messages = Robolectric.buildActivity(WinnerMsgActivity.class, list).setup().get();
        ListView lv = messages.findViewById(R.id.lv);
        waitFor("the messages", () -> lv.getAdapter() != null);
        assertEquals(wins.size(), lv.getAdapter().getCount());
        View first = row(lv, 0);
        assertEquals(latest, text(first, R.id.tv_msg));
        assertEquals(wins.get(0).getBid_time(), text(first, R.id.tv_time));

        // Clicks row 0 with id 0, passing the row view obtained from the adapter.
        lv.performItemClick(first, 0, 0);
        Intent detail = nextStarted(messages);
        assertEquals(MsgDetialActivity.class.getName(), detail.getComponent().getClassName());
        MsgDetialActivity shown = Robolectric.buildActivity(MsgDetialActivity.class, detail).setup().get();
        // The detail text starts with two full-width ideographic spaces used as an indent,
        // followed by the same sentence.
        assertEquals("　　" + latest, text(shown, R.id.tv_winner_msg));
    }
}
