/*
 * Robolectric tests for the user ("me") tab of MainActivity, in a logged-in and a logged-out
 * state. openMeTab builds the main screen, clicks the user radio button and keeps the
 * UserFragment's view in `me`. tap clicks one row of that view and returns the class name of the
 * activity the click started. Both `main` and `me` are set only by openMeTab, so each test calls
 * it before tap or any lookup on `me`.
 */
package com.example.admin.auction;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.example.admin.auction.ui.activity.AddressActivity;
import com.example.admin.auction.ui.activity.ChangeInfoActivity;
import com.example.admin.auction.ui.activity.LoginActivity;
import com.example.admin.auction.ui.activity.MainActivity;
import com.example.admin.auction.ui.activity.MyAuctionActivity;
import com.example.admin.auction.ui.activity.RechargeActivity;
import com.example.admin.auction.ui.activity.RegistActivity;
import com.example.admin.auction.ui.activity.ServiceCenterActivity;
import com.example.admin.auction.ui.activity.SettingActivity;
import com.example.admin.auction.ui.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class MeTabTest extends AppTestBase {

    private MainActivity main;
    private View me;

    /**
     * Scans every fragment in the manager, so if several UserFragment instances existed the last
     * one's view would be kept; if none matched, `me` stays null.
     */
    private void openMeTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_user).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) {
                me = f.getView();
            }
        }
        // The bound reference me::isShown reads `me` right here, so a null `me` throws a
        // NullPointerException before any waiting starts.
        waitFor("me tab shown", me::isShown);
    }

    /**
     * The result is the component class name of the intent that nextStarted reports for `main`
     * after the click, so callers compare it with an activity's getName().
     */
    private String tap(int row) {
        me.findViewById(row).performClick();
        return nextStarted(main).getComponent().getClassName();
    }

    @Test
    public void loggedInShowsAccountAndRowsOpenTheirScreens() throws Exception {
        // The uid is kept so the ID label can be checked exactly, e.g. uid 7 must show "ID:7".
        int uid = loggedIn("erin").getUid();
        openMeTab();
        assertEquals(View.VISIBLE, me.findViewById(R.id.rl_user_info).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.rl_login_regist).getVisibility());
        waitFor("profile", () -> text(me, R.id.tv_name).equals("erin"));
        assertEquals("ID:" + uid, text(me, R.id.tv_id));
        // A newly logged-in account is expected to show a balance of "0" and a bonus balance of
        // "20".
        assertEquals("0", text(me, R.id.tv_balance));
        assertEquals("20", text(me, R.id.tv_bonus_balance));

        assertEquals(SettingActivity.class.getName(), tap(R.id.iv_setting));
        assertEquals(ChangeInfoActivity.class.getName(), tap(R.id.iv_header));
        assertEquals(AddressActivity.class.getName(), tap(R.id.rl_address));
        assertEquals(RechargeActivity.class.getName(), tap(R.id.rl_recharge));
        assertEquals(ServiceCenterActivity.class.getName(), tap(R.id.rl_service));
        // The array order is the page number each row must send: all 0, ended 1, running 2,
        // default 3. The loop checks the "page" extra against the index, and -1 means the extra
        // was missing.
        int[] auctionRows = {R.id.rl_auction_all, R.id.rl_auction_ed, R.id.rl_auction_ing, R.id.rl_auction_default};
        for (int page = 0; page < auctionRows.length; page++) {
            me.findViewById(auctionRows[page]).performClick();
            Intent intent = nextStarted(main);
            assertEquals(MyAuctionActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(page, intent.getIntExtra("page", -1));
        }

        me.findViewById(R.id.rl_share).performClick();
        waitFor("share result", () -> "成功了".equals(latestToast()));
        for (int row : new int[]{R.id.rl_show, R.id.rl_collect}) {
            // Clearing the toasts first means latestToast can only return the toast from this
            // row's click, not the share result or the previous row.
            ShadowToast.reset();
            me.findViewById(row).performClick();
            assertEquals("即将开放", latestToast());
        }
    }

    @Test
    public void loggedOutOffersLoginAndRegistration() throws Exception {
        openMeTab();
        assertEquals(View.GONE, me.findViewById(R.id.rl_user_info).getVisibility());
        // When logged out, the recharge row is hidden together with the account block.
        assertEquals(View.GONE, me.findViewById(R.id.rl_recharge).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.rl_login_regist).getVisibility());
        assertEquals(LoginActivity.class.getName(), tap(R.id.tv_login));
        assertEquals(RegistActivity.class.getName(), tap(R.id.btn_regist));
    }
}
