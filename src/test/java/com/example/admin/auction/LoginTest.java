/*
 * Covers login: a password login that stores uid and token, empty fields refused on the device, a
 * wrong password refused by the server, third-party login through the QQ and WeChat buttons, and
 * recovery when the stored token is rejected. Login state lives in the "login" shared preferences,
 * which the tests read after each flow. The address list request proves whether a stored token
 * works.
 */
package com.example.admin.auction;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.ui.activity.AddressActivity;
import com.example.admin.auction.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    private static SharedPreferences prefs() {
        return context().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /**
     * Fills both fields and taps login on a new LoginActivity; it returns without waiting, so
     * callers wait on finishing or on a toast.
     */
    private static LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_psw)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
        return activity;
    }

    /**
     * Taps the given platform button and waits until the activity finishes.
     */
    private static LoginActivity thirdLogin(int button) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(button).performClick();
        waitFor("third-party login", activity::isFinishing);
        return activity;
    }

    /** An answer that needs a valid token, e.g. {"status":0,...} or -12. */
    private String addresses(String jwt) throws Exception {
        return call(NetworkConfig.ADDRESS_LIST, jwt);
    }

    @Test
    public void passwordLoginStoresTokenAndCloses() throws Exception {
        int uid = register("alice").getUid();
        LoginActivity activity = login("alice", "pw-alice");
        waitFor("login", activity::isFinishing);
        // The stored uid matches the registered account, and the stored token is accepted by the
        // server.
        assertEquals(uid, prefs().getInt("uid", 0));
        assertTrue(addresses(prefs().getString("jwt", null)).contains("\"status\":0"));
    }

    @Test
    public void emptyFieldsAreRefusedAndWrongPasswordShowsServerText() throws Exception {
        register("alice");
        // An empty account is refused on the device with a toast; settle lets it show.
        login("", "pw-alice");
        settle(300);
        assertEquals("帐号不能为空", latestToast());
        // A password of one space is refused as empty too.
        login("alice", " ");
        settle(300);
        assertEquals("密码不能为空", latestToast());

        // Wrong password: the error line and the server's text show, the screen stays open, and no
        // uid is stored.
        LoginActivity activity = login("alice", "wrong");
        waitFor("error line", () -> activity.findViewById(R.id.ll_erroe_msg).getVisibility() == View.VISIBLE);
        assertEquals("帐号或密码错误", latestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, prefs().getInt("uid", 0));
    }

    @Test
    public void thirdPartyLoginStoresAccountAndSignsInSamePersonAgain() throws Exception {
        thirdLogin(R.id.iv_login_qq);
        int uid = prefs().getInt("uid", 0);
        assertNotEquals(0, uid);
        // pla records the platform, and thirdUid starts with the platform's prefix.
        assertEquals("qq", prefs().getString("pla", null));
        assertTrue(prefs().getString("thirdUid", "").startsWith("qq_"));
        assertTrue(prefs().getString("name", "").startsWith("QQ用户"));
        assertTrue(addresses(prefs().getString("jwt", null)).contains("\"status\":0"));

        // A second QQ login gets the same uid, so the account is matched again, not created anew.
        thirdLogin(R.id.iv_login_qq);
        assertEquals(uid, prefs().getInt("uid", 0));

        // WeChat signs in a different account, with its own uid.
        thirdLogin(R.id.iv_login_wechat);
        assertEquals("wechat", prefs().getString("pla", null));
        assertNotEquals(uid, prefs().getInt("uid", 0));
    }

    @Test
    public void invalidTokenLogsInAgainAndRepeatsTheRequest() throws Exception {
        thirdLogin(R.id.iv_login_wechat);
        int uid = prefs().getInt("uid", 0);
        // An address is saved with the valid token before that token is replaced.
        call(NetworkConfig.ADD_ADDRESS, prefs().getString("jwt", null), "addressee", "张三", "tel", "13800000000",
                "addr_region", "北京", "addr_detail", "朝阳路1号", "isDefault", "1");
        // commit writes synchronously, so the activity starts with the rejected token in place.
        prefs().edit().putString("jwt", "expired").commit();

        Activity activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_address);
        // One address in the list means the rejected request was sent again after a new login.
        waitFor("address list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The new login is for the same uid and stores a fresh token that can read the saved
        // address.
        assertEquals(uid, prefs().getInt("uid", 0));
        String jwt = prefs().getString("jwt", null);
        assertNotEquals("expired", jwt);
        assertTrue(addresses(jwt).contains("张三"));
    }
}
