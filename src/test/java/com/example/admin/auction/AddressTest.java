/*
 * Robolectric tests that drive the shipping-address screens against the local server set up by
 * AppTestBase. They cover listing, adding through the form and the region picker, editing, making
 * an address the default, and deleting. Each step clicks real views and runs the main looper until
 * the answer has arrived. The tests then check both the rows on screen and the server's own list,
 * fetched with the test user's token. The region picker is walked through AreaActivity,
 * CityActivity and CountyActivity, each built from the intent the screen before it recorded.
 */
package com.example.admin.auction;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.example.admin.auction.bean.AddressBean;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.ui.activity.AddAddressActivity;
import com.example.admin.auction.ui.activity.AddressActivity;
import com.example.admin.auction.ui.activity.AreaActivity;
import com.example.admin.auction.ui.activity.CityActivity;
import com.example.admin.auction.ui.activity.CountyActivity;
import com.example.admin.auction.ui.activity.LoginActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class AddressTest extends AppTestBase {

    /**
     * The current test's token; serverAddresses sends it, so each test sets it before calling
     * that.
     */
    private String jwt;

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
        // loggedIn stores uid and jwt in the "login" preferences that the screens read.
        jwt = loggedIn("addr").getJwt();
        ActivityController<AddressActivity> screen = Robolectric.buildActivity(AddressActivity.class).setup();
        AddressActivity list = screen.get();
        ListView lv = list.findViewById(R.id.lv_address);
        // A non-null adapter shows that the first load has been answered.
        waitFor("empty list", () -> lv.getAdapter() != null);

        list.findViewById(R.id.iv_address_add).performClick();
        // The intent the list screen recorded is used to build the form, as the platform would
        // start it.
        ActivityController<AddAddressActivity> first = Robolectric.buildActivity(AddAddressActivity.class, nextStarted(list)).setup();
        type(first.get(), R.id.et_name, "张三");
        type(first.get(), R.id.et_phone, "13800000000");
        first.get().findViewById(R.id.rl_area).performClick();
        // The tap on the region row finishes the form (pick asserts this), so it is destroyed
        // before the reopened form is built.
        first.pause().stop().destroy();

        // back from the region picker, as CountyAdapter opens the form
        ActivityController<AddAddressActivity> form = Robolectric.buildActivity(AddAddressActivity.class, picked()).setup();
        // A new instance shows the name and phone typed into the destroyed one, so these values
        // outlive the activity.
        assertEquals("张三", text(form.get(), R.id.et_name));
        assertEquals("13800000000", text(form.get(), R.id.et_phone));
        type(form.get(), R.id.et_detial_address, "天河路1号");
        form.get().findViewById(R.id.btn_save).performClick();
        waitFor("saved", () -> form.get().isFinishing());
        form.pause().stop().destroy();
        // The new address reaches the server before the list screen reloads it.
        assertEquals("张三", serverAddresses().get(0).getAddressee());

        // Pausing and resuming makes the list load again from the server.
        screen.pause().resume();
        waitFor("one address", () -> lv.getAdapter().getCount() == 1);
        View row = row(lv, 0);
        assertEquals("13800000000", text(row, R.id.tv_tel));
        // The region words are joined by spaces, with the detail address directly after them.
        assertEquals("广东省 广州市 天河区天河路1号", text(row, R.id.tv_address));
        // The first address shows as the default even though none was chosen.
        assertTrue(((CheckBox) row.findViewById(R.id.cb_default)).isChecked());

        // the form still holds 张三's values; editing the second row shows that row's own
        call(NetworkConfig.ADD_ADDRESS, jwt, "addressee", "王五", "tel", "13700000003", "addr_region", "北京市 北京市 朝阳区",
                "addr_detail", "建国路3号", "isDefault", "0");
        screen.pause().resume();
        waitFor("two addresses", () -> lv.getAdapter().getCount() == 2);
        row(lv, 1).findViewById(R.id.tv_edit).performClick();
        Intent edit = nextStarted(list);
        // The edit intent carries the second server address's pk.
        assertEquals(serverAddresses().get(1).getPk(), edit.getIntExtra("pk", 0));
        ActivityController<AddAddressActivity> opened = Robolectric.buildActivity(AddAddressActivity.class, edit).setup();
        assertEquals("修改收货地址", text(opened.get(), R.id.tv_title));
        assertEquals("王五", text(opened.get(), R.id.et_name));
        assertEquals("13700000003", text(opened.get(), R.id.et_phone));
        assertEquals("北京市 北京市 朝阳区", text(opened.get(), R.id.tv_area));
        assertEquals("建国路3号", text(opened.get(), R.id.et_detial_address));
        type(opened.get(), R.id.et_name, "李四");
        // a new region through the picker keeps the form on the same address
        AddAddressActivity editor = Robolectric.buildActivity(AddAddressActivity.class,
                pick(opened, "浙江省", "杭州市", "西湖区")).setup().get();
        // pick destroyed opened, so editor is a new instance that still edits the same address.
        assertEquals("修改收货地址", text(editor, R.id.tv_title));
        assertEquals("李四", text(editor, R.id.et_name));
        editor.findViewById(R.id.btn_save).performClick();
        waitFor("edited", editor::isFinishing);
        screen.pause().resume();
        // The count stays 2 after editing, so the wait is on the row's changed name.
        waitFor("new name", () -> "李四".equals(text(row(lv, 1), R.id.tv_name)));
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("13700000003", text(row(lv, 1), R.id.tv_tel));
        // The phone and detail address stay; only the region is replaced.
        assertEquals("浙江省 杭州市 西湖区建国路3号", text(row(lv, 1), R.id.tv_address));

        row(lv, 1).findViewById(R.id.cb_default).performClick();
        // Exactly one row may stay checked, so the old default must be cleared.
        waitFor("second made default", () -> ((CheckBox) row(lv, 1).findViewById(R.id.cb_default)).isChecked()
                && !((CheckBox) row(lv, 0).findViewById(R.id.cb_default)).isChecked());
        assertEquals(1, serverAddresses().get(1).getIs_default());

        // Row 0 is 张三's address, so 李四's address should be the one left.
        row(lv, 0).findViewById(R.id.tv_delete).performClick();
        waitFor("deleted", () -> lv.getAdapter().getCount() == 1);
        assertEquals("删除成功", latestToast());
        List<AddressBean.ContentBean> left = serverAddresses();
        assertEquals(1, left.size());
        assertEquals("李四", left.get(0).getAddressee());
    }

    @Test
    public void aShownListKeepsWorkingWhenTheLoginRunsOut() throws Exception {
        // A separate account keeps this test's addresses apart from the other tests'.
        jwt = loggedIn("late").getJwt();
        call(NetworkConfig.ADD_ADDRESS, jwt, "addressee", "张三", "tel", "13800000000", "addr_region", "北京市",
                "addr_detail", "1号", "isDefault", "1");
        ActivityController<AddressActivity> screen = Robolectric.buildActivity(AddressActivity.class).setup();
        ListView lv = screen.get().findViewById(R.id.lv_address);
        waitFor("one address", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // a reload refused as expired, with no third-party login to renew it, leaves the rows usable
        storeJwt("expired");
        screen.pause().resume();
        // The refused reload can be seen only as a log line under "TAG" containing "-12"; waiting
        // for it makes sure that reload has been answered before the row is used.
        waitFor("the refused reload", () -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.contains("-12")));
        // The row was built from the earlier good load, and deleting through it must still empty
        // the list.
        row(lv, 0).findViewById(R.id.tv_delete).performClick();
        waitFor("deleted", () -> lv.getAdapter().getCount() == 0);

        // set-default with a token that has run out logs in again and keeps the new token
        jwt = loggedInByQqWithExpiredToken("qq-late", "阿明").getJwt();
        call(NetworkConfig.ADD_ADDRESS, jwt, "addressee", "王五", "tel", "13700000003", "addr_region", "北京市",
                "addr_detail", "3号", "isDefault", "0");
        screen.pause().resume();
        // A count of 1 shows that the list loaded for the QQ account even though its stored token
        // is the refused one.
        waitFor("the new login's address", () -> lv.getAdapter().getCount() == 1);
        storeJwt("expired");
        // Calls setDefault directly for row 0 with the refused token.
        screen.get().setDefault(0, "expired");
        waitFor("made default", () -> serverAddresses().get(0).getIs_default() == 1);
        // The stored token must have been replaced by the new login's token.
        assertNotEquals("expired", context().getSharedPreferences("login", Context.MODE_PRIVATE).getString("jwt", null));
    }

    private static void storeJwt(String jwt) {
        // commit writes at once, so the next request already reads this token.
        context().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("jwt", jwt).commit();
    }

    @Test
    public void savingAsksToLogInAndRefusesEachEmptyField() throws Exception {
        // Nothing has logged in yet in this test, so saving should prompt for a login.
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("请先登录", latestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(form).getComponent().getClassName());

        loggedIn("empty");
        ActivityController<AddAddressActivity> blank = Robolectric.buildActivity(AddAddressActivity.class).setup();
        // The fields are checked in form order; filling one moves the toast on to the next empty
        // field.
        save(blank.get(), "请输入姓名");
        type(blank.get(), R.id.et_name, "张三");
        save(blank.get(), "请输入电话号码");
        type(blank.get(), R.id.et_phone, "13800000000");
        save(blank.get(), "请选择地址");
        blank.pause().stop().destroy();
        // This form gets past name, phone and region, because the typed values carry over and
        // picked() supplies the region, so only the detail address is missing.
        save(Robolectric.buildActivity(AddAddressActivity.class, picked()).setup().get(), "请输入详细地址");
    }

    @Test
    public void regionPickerFillsTheAreaOfTheForm() throws Exception {
        Intent back = pick(Robolectric.buildActivity(AddAddressActivity.class).setup(), "广东省", "广州市", "天河区");
        assertEquals(AddAddressActivity.class.getName(), back.getComponent().getClassName());

        AddAddressActivity filled = Robolectric.buildActivity(AddAddressActivity.class, back).setup().get();
        // The three picked names are joined by spaces.
        assertEquals("广东省 广州市 天河区", text(filled, R.id.tv_area));
    }

    /** Taps the form's region row and picks the region; returns the intent that opens the form again. */
    private static Intent pick(ActivityController<AddAddressActivity> form, String province, String cityName, String countyName) {
        form.get().findViewById(R.id.rl_area).performClick();
        Intent toArea = nextStarted(form.get());
        // Tapping the region row finishes the form.
        assertTrue(form.get().isFinishing());
        form.pause().stop().destroy();

        AreaActivity area = Robolectric.buildActivity(AreaActivity.class, toArea).setup().get();
        ListView provinces = area.findViewById(R.id.lv);
        int at = position(provinces, province);
        // Provinces react to the list's item click, while cities and counties below react to a
        // click on the row view itself.
        provinces.performItemClick(row(provinces, at), at, at);
        Intent toCity = nextStarted(area);
        // The province travels to the city screen as area_name.
        assertEquals(province, toCity.getStringExtra("area_name"));

        CityActivity city = Robolectric.buildActivity(CityActivity.class, toCity).setup().get();
        ListView cities = city.findViewById(R.id.lv);
        row(cities, position(cities, cityName)).performClick();
        Intent toCounty = nextStarted(city);

        CountyActivity county = Robolectric.buildActivity(CountyActivity.class, toCounty).setup().get();
        ListView counties = county.findViewById(R.id.lv);
        row(counties, position(counties, countyName)).performClick();
        // Choosing a county finishes the picker and records the intent that reopens the form.
        assertTrue(county.isFinishing());
        return nextStarted(county);
    }

    private static Intent picked() {
        // The same extras the picker sends, so a form built from this intent starts with that
        // region.
        return new Intent(context(), AddAddressActivity.class).putExtra("area_name", "广东省")
                .putExtra("city_name", "广州市").putExtra("county_name", "天河区");
    }

    private static void save(AddAddressActivity form, String toast) {
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(toast, latestToast());
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(android.app.Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }


    /**
     * Looks for a row whose R.id.tv text equals the name; if none matches, an AssertionError names
     * the missing row.
     */
    private static int position(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (name.equals(text(row(lv, i), R.id.tv))) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private List<AddressBean.ContentBean> serverAddresses() throws Exception {
        // Parses the server's JSON list for the current jwt.
        return new Gson().fromJson(call(NetworkConfig.ADDRESS_LIST, jwt), AddressBean.class).getContent();
    }
}
