/*
 * Tests RegistActivity as reached from the main screen's register button. The @Before step
 * captures the intent that click started and builds the screen from it. regist fills the account
 * and both password fields and taps register. Success is judged from the stored "login"
 * preferences and from direct server calls, failure from toasts.
 */
package com.example.admin.auction;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.ui.activity.MainActivity;
import com.example.admin.auction.ui.activity.RegistActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegistTest extends AppTestBase {

    private RegistActivity activity;

    @Before
    public void openFromMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_user).performClick();
        main.findViewById(R.id.btn_regist).performClick();
        Intent intent = nextStarted(main);
        assertEquals(RegistActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
    }

    private void regist(String account, String psw, String pswSure) {
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_psw)).setText(psw);
        ((EditText) activity.findViewById(R.id.et_psw_sure)).setText(pswSure);
        activity.findViewById(R.id.btn_regist).performClick();
    }

    @Test
    public void newAccountIsStoredAsLoggedInAndScreenCloses() throws Exception {
        regist("dave", "secret", "secret");
        waitFor("registration", activity::isFinishing);
        // uid defaults to 0 when nothing was stored, the same value the failed-registration test
        // expects.
        int uid = context().getSharedPreferences("login", Context.MODE_PRIVATE).getInt("uid", 0);
        String jwt = context().getSharedPreferences("login", Context.MODE_PRIVATE).getString("jwt", null);
        // The trailing comma keeps the match exact, e.g. uid 5 must appear as "uid":5, so a uid of
        // 50 would not match.
        assertTrue(call(NetworkConfig.LOGIN, null, "account", "dave", "password", "secret").contains("\"uid\":" + uid + ","));
        // The stored token must be accepted by an authenticated call, which here answers status 0.
        assertTrue(call(NetworkConfig.ADDRESS_LIST, jwt).contains("\"status\":0"));
    }

    @Test
    public void formChecksAndTakenAccount() throws Exception {
        // The passwords differ only in letter case, which must count as a mismatch.
        regist("dave", "secret", "secreT");
        // Each 300 ms settle lets the toast from the previous tap appear before it is read.
        settle(300);
        assertEquals("两次输入的密码不一致！", latestToast());
        regist("", "secret", "secret");
        settle(300);
        assertEquals("帐号密码不能为空！", latestToast());
        // An empty account and an empty password give the same message.
        regist("dave", "", "");
        settle(300);
        assertEquals("帐号密码不能为空！", latestToast());

        // The account is created outside the screen first, so the screen's attempt meets a taken
        // name. The screen then stays open and no uid is stored.
        register("dave");
        regist("dave", "secret", "secret");
        waitFor("server text", () -> "该帐号已被注册".equals(latestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(0, context().getSharedPreferences("login", Context.MODE_PRIVATE).getInt("uid", 0));
    }
}
