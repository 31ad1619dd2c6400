/*
 * Tests RechargeActivity with PayingBilling installed as the IAppPay shadow. Each test sets
 * PayingBilling.paid to false first, because the shadow's static fields outlive a single test.
 * With paid false, the shadow records the pay parameters and passes the call on, and the screen is
 * expected to show UNPAID. paidAmount reads the charged amount from the recorded parameters, so
 * the order the server created can be checked without a real payment.
 */
package com.example.admin.auction;

import android.widget.EditText;

import com.example.admin.auction.ui.activity.LoginActivity;
import com.example.admin.auction.ui.activity.RechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@Config(shadows = PayingBilling.class, instrumentedPackages = "com.iapppay")
public class RechargeTest extends AppTestBase {

    /**
     * The toast expected when the billing call answers without payment in this environment.
     */
    private static final String UNPAID = "支付失败：此环境不提供支付服务";

    /** The amount of the server's pay order that the screen handed to billing. */
    private static String paidAmount() {
        // The greedy prefix makes the match start after the last "amount=", e.g.
        // "a=1&amount=30&b=2" gives "30". If there is no match, the whole string is returned
        // unchanged.
        return PayingBilling.lastPayParams.replaceAll(".*amount=([0-9.]+).*", "$1");
    }

    private static void type(RechargeActivity activity, String amount) {
        ((EditText) activity.findViewById(R.id.edit)).setText(amount);
    }

    @Test
    public void payAsksServerForOrderAndHandsItToBilling() throws Exception {
        PayingBilling.paid = false;
        loggedIn("gina");
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        waitFor("profile", () -> text(activity, R.id.tv_name).equals("昵称：gina"));
        assertEquals("拍币：0", text(activity, R.id.tv_money));

        // The coin label follows the latest choice, whether a preset button or typed text: 200,
        // then 50, then 30.
        activity.findViewById(R.id.btn_200).performClick();
        assertEquals("200拍币", text(activity, R.id.tv_auction_coin));
        activity.findViewById(R.id.btn_50).performClick();
        assertEquals("50拍币", text(activity, R.id.tv_auction_coin));
        type(activity, "30");
        assertEquals("30拍币", text(activity, R.id.tv_auction_coin));

        // The agreement box is ticked before confirming. Without it, the second test expects a
        // warning toast and no payment.
        activity.findViewById(R.id.cb_agreement).performClick();
        activity.findViewById(R.id.btn_sure).performClick();
        waitFor("billing answer", () -> UNPAID.equals(latestToast()));
        assertEquals("30", paidAmount());

        // a preset tapped after typing is what is charged
        activity.findViewById(R.id.btn_20).performClick();
        assertEquals("20拍币", text(activity, R.id.tv_auction_coin));
        // Clearing the recorded parameters lets the wait detect this second billing call, not the
        // first one.
        PayingBilling.lastPayParams = null;
        activity.findViewById(R.id.btn_sure).performClick();
        waitFor("billing", () -> PayingBilling.lastPayParams != null);
        assertEquals("20", paidAmount());
    }

    @Test
    public void checksAgreementThenLoginThenAmount() throws Exception {
        PayingBilling.paid = false;
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity activity = controller.get();
        activity.findViewById(R.id.btn_sure).performClick();
        assertEquals("请勾选用户协议！", latestToast());
        // A refused confirm starts no activity.
        assertNull(nextStarted(activity));

        activity.findViewById(R.id.cb_agreement).performClick();
        activity.findViewById(R.id.btn_sure).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        loggedIn("gina");
        // The screen is paused and resumed after logging in, before the payment attempt.
        controller.pause().resume();
        activity.findViewById(R.id.btn_100).performClick();
        // Typing "0" changes the label to "0拍币", yet the amount charged stays the 100 from the
        // preset tapped before.
        type(activity, "0");
        assertEquals("0拍币", text(activity, R.id.tv_auction_coin));
        activity.findViewById(R.id.btn_sure).performClick();
        waitFor("billing answer", () -> UNPAID.equals(latestToast()));
        assertEquals("100", paidAmount());
    }
}
