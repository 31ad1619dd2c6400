/*
 * Runs the won-item flow against the test server: a user logs in and bids, the test polls the
 * server until the win appears, then opens the win dialog, follows its pay button to the
 * order-confirmation screen and checks the texts, toasts and server order state at each step.
 * PayingBilling shadows a class in com.iapppay; its static paid flag chooses the payment answer,
 * and lastPayParams is reset to null before a click so a later null check shows that no payment
 * started. Each test sets the jwt field first, and the won() and serverOrder() helpers read it.
 * The second test opens the order screen for a user who won nothing.
 */
package com.example.admin.auction;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.example.admin.auction.bean.AddressBean;
import com.example.admin.auction.bean.CreateOrder;
import com.example.admin.auction.bean.MyAuction;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.ui.activity.DialogActivity;
import com.example.admin.auction.ui.activity.SureOrderActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WonItemTest extends AppTestBase {

    private String jwt;

    @Test
    @Config(shadows = PayingBilling.class, instrumentedPackages = "com.iapppay")
    public void wonItemIsConfirmedPaidAndOrdered() throws Exception {
        // paid is static and outlives a test, so it is reset first; while it is false, paying ends
        // in the "支付失败" toast checked further down.
        PayingBilling.paid = false;
        jwt = loggedIn("winner").getJwt();
        bid(jwt, 5);
        // won() returns null until the server lists an auction with status 1, which happens only
        // after the bid's period has ended.
        waitFor("the period to end", () -> won() != null);
        MyAuction.ContentBean win = won();

        Intent won = new Intent(context(), DialogActivity.class).putExtra("name", win.getHit_shelves_name())
                .putExtra("time", win.getBid_time()).putExtra("price", String.valueOf(win.getHammerPrice()))
                .putExtra("hitShelvesPk", 5).putExtra("period", win.getPeriod());
        // created only, so no frame moves the clock before the first tick
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, won).create().get();
        // Runs the posted work without moving the clock, so the timer still shows the full 72
        // hours.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("蓝牙耳机", text(dialog, R.id.tv_name));
        assertEquals("竞拍时间：" + win.getBid_time(), text(dialog, R.id.tv_time));
        assertEquals("竞拍成交价：0.1", text(dialog, R.id.tv_price));
        assertEquals("72:00:00", text(dialog, R.id.tv_timer));
        // 72:00:00 is 259200 s; after 61 s, 259139 s remain, which is 71 h 58 min 59 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("71:58:59", text(dialog, R.id.tv_timer));

        dialog.findViewById(R.id.btn_pay).performClick();
        Intent confirm = nextStarted(dialog);
        assertEquals(SureOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(5, confirm.getIntExtra("hitShelvesPk", 0));
        // The win dialog passes the period from won() on unchanged, and the server reports 3 for
        // it here.
        assertEquals(3, confirm.getIntExtra("period", 0));

        ActivityController<SureOrderActivity> screen = Robolectric.buildActivity(SureOrderActivity.class, confirm).setup();
        SureOrderActivity order = screen.get();
        waitFor("the order", () -> text(order, R.id.tv_product_name).equals("蓝牙耳机"));
        assertEquals("￥899.0", text(order, R.id.tv_price_sell));
        assertEquals("￥0.1", text(order, R.id.tv_price_auction));
        assertEquals("￥0.1", text(order, R.id.tv_price));
        // Lets the address answer arrive; with no address on the server, the add-address prompt
        // must stay visible.
        settle(200);
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_add_address).getVisibility());
        // no default address: nothing is paid
        CheckBox agreement = order.findViewById(R.id.cb_agreement);
        agreement.setChecked(true);
        // Reset here so that the null check after the click shows this click started no payment.
        PayingBilling.lastPayParams = null;
        order.findViewById(R.id.tv_pay).performClick();
        assertEquals("请添加收货地址", latestToast());
        settle(300);
        assertNull(PayingBilling.lastPayParams);
        // Unchecked again so that the next pay click can check the agreement toast.
        agreement.setChecked(false);

        call(NetworkConfig.ADD_ADDRESS, jwt, "addressee", "张三", "tel", "13800000000", "addr_region", "北京市",
                "addr_detail", "1号", "isDefault", "1");
        // an address added later that is not the default must not hide the default one
        call(NetworkConfig.ADD_ADDRESS, jwt, "addressee", "李四", "tel", "13900000000", "addr_region", "上海市",
                "addr_detail", "2号", "isDefault", "0");
        // The screen loads the addresses again on resume, so pausing and resuming picks up the two
        // new ones.
        screen.pause().resume();
        waitFor("the default address", () -> text(order, R.id.tv_name).equals("张三"));
        assertEquals("13800000000", text(order, R.id.tv_num));
        assertEquals("北京市1号", text(order, R.id.tv_address));
        assertEquals(View.GONE, order.findViewById(R.id.tv_add_address).getVisibility());

        order.findViewById(R.id.tv_pay).performClick();
        assertEquals("请勾选用户协议！", latestToast());
        agreement.setChecked(true);
        order.findViewById(R.id.tv_pay).performClick();
        waitFor("the unpaid answer", () -> latestToast().startsWith("支付失败"));
        settle(300);
        // order_status 0 means the failed payment left the server order unpaid.
        assertEquals(0, serverOrder().getOrder_status());

        PayingBilling.paid = true;
        order.findViewById(R.id.tv_pay).performClick();
        waitFor("the order to be submitted", () -> serverOrder().getOrder_status() == 1);
        assertEquals("支付成功", latestToast());
        // The order must carry the pk of the first listed address, which is expected to be 张三's
        // default address.
        int addressPk = new Gson().fromJson(call(NetworkConfig.ADDRESS_LIST, jwt), AddressBean.class).getContent().get(0).getPk();
        assertEquals(addressPk, serverOrder().getAddr_pk());

        // paid, but the order can't reach the server: the user is told
        PayingBilling.lastPayParams = null;
        order.findViewById(R.id.tv_pay).performClick();
        // Runs the main looper one task at a time, up to 1500 rounds of 10 ms (about 15 s), until
        // a payment has started. The server is then shut down after the payment but before the
        // order submission reaches it.
        for (int wait = 0; PayingBilling.lastPayParams == null && wait < 1500; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        server.shutdown();
        waitFor("the failure notice", () -> "订单提交失败，请联系客服".equals(latestToast()));
    }

    @Test
    public void orderScreenWithoutAnOrderPaysNothing() throws Exception {
        // This user never bids, so the server has no order for item 5 in period 3.
        jwt = loggedIn("loser").getJwt();
        call(NetworkConfig.ADD_ADDRESS, jwt, "addressee", "张三", "tel", "13800000000", "addr_region", "北京市",
                "addr_detail", "1号", "isDefault", "1");
        Intent confirm = new Intent(context(), SureOrderActivity.class).putExtra("hitShelvesPk", 5).putExtra("period", 3);
        ActivityController<SureOrderActivity> screen = Robolectric.buildActivity(SureOrderActivity.class, confirm).setup();
        SureOrderActivity order = screen.get();
        waitFor("the refusal", () -> "您没有拍中该商品".equals(latestToast()));
        waitFor("the default address", () -> text(order, R.id.tv_name).equals("张三"));
        ((CheckBox) order.findViewById(R.id.cb_agreement)).setChecked(true);
        order.findViewById(R.id.tv_pay).performClick();
        // Without order data the pay click stops at this toast, even with an address and the
        // agreement checked.
        assertEquals("未获取到订单信息", latestToast());

        server.shutdown();
        // The reload on resume now finds no server, which must raise the network-failure toast.
        screen.pause().resume();
        waitFor("the failure notice", () -> ShadowToast.showedToast("网络连接失败"));
    }

    /**
     * Asks MY_AUCTION for status 1 and gives the first entry, or null while that list is empty.
     */
    private MyAuction.ContentBean won() throws Exception {
        MyAuction mine = new Gson().fromJson(call(NetworkConfig.MY_AUCTION, jwt, "status", "1"), MyAuction.class);
        return mine.getContent().isEmpty() ? null : mine.getContent().get(0);
    }

    /**
     * Reads the order for item 5, period 3 through CREATE_ORDER; the later checks read its
     * order_status and addr_pk.
     */
    private CreateOrder.ContentBean serverOrder() throws Exception {
        return new Gson().fromJson(call(NetworkConfig.CREATE_ORDER, jwt, "hitShelvesPk", "5", "period", "3"),
                CreateOrder.class).getContent();
    }
}
