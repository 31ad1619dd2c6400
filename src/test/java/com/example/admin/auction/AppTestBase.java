package com.example.admin.auction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.auction.bean.Login;
import com.example.admin.auction.bean.Regist;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.example.admin.auction.ui.activity.MainActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import auctionserver.AuctionServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh server replacement on 127.0.0.1, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public abstract class AppTestBase {

    private static final OkHttpClient HTTP = new OkHttpClient();
    protected AuctionServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new AuctionServer();
        server.start(0);
        NetworkConfig.ROOT_URL = server.url();
        NetworkConfig.IMAGE_URL_BUCKET = server.url();
        NetworkConfig.IMAGE_URL_OOS = "images/";
    }

    @After
    public void stopServer() {
        server.shutdown();
    }

    /** Runs the main looper, giving the server real time to answer, until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            settle(20);
        }
    }

    /** Runs the main looper for the given real time. */
    protected static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sends one form request straight to the server, as another client would. */
    protected String call(String path, String jwt, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(server.url() + path).post(form.build());
        if (jwt != null) {
            request.header("Authorization", jwt);
        }
        return HTTP.newCall(request.build()).execute().body().string();
    }

    /** Registers an account on the server and stores it the way RegistActivity does. */
    protected Regist.ContentBean loggedIn(String account) throws Exception {
        Regist.ContentBean user = register(account);
        context().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putInt("uid", user.getUid()).putString("jwt", user.getJwt()).commit();
        return user;
    }

    /**
     * Signs in on the server as a QQ user and stores what LoginActivity stores after a third-party
     * login, but with a token the server refuses, so the next request needs a new login.
     */
    protected Login.ContentBean loggedInByQqWithExpiredToken(String openId, String name) throws Exception {
        Login.ContentBean qq = new Gson().fromJson(call(NetworkConfig.THIRD_LOGIN, null, "pla", "qq", "uid", openId,
                "name", name), Login.class).getContent();
        context().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("uid", qq.getUid())
                .putString("jwt", "expired").putString("thirdUid", openId).putString("pla", "qq")
                .putString("name", name).commit();
        return qq;
    }

    protected Regist.ContentBean register(String account) throws Exception {
        String answer = call(NetworkConfig.REGIST, null, "account", account, "password", "pw-" + account);
        return new Gson().fromJson(answer, Regist.class).getContent();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The view a list's adapter gives for a row, whether or not it is on screen. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Drags a pull-to-refresh layout by 300 px: down (refresh) or up (load more). */
    protected static void pull(View layout, boolean down) {
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        float to = down ? y + 300 : y - 300;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + (to - y) * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** Starts MainActivity and waits until its live connection has stored the connection id. */
    protected MainActivity startApp() throws Exception {
        MainActivity main = screen(Robolectric.buildActivity(MainActivity.class).setup()).get();
        waitFor("live connection id", () -> context().getSharedPreferences("connection", Context.MODE_PRIVATE)
                .getString("connectionId", null) != null);
        return main;
    }

    /** Opens an item page for the current period 3, as the home list does, and waits for its data. */
    protected ActivityController<CommodityDetialActivity> openItem(int pk) throws Exception {
        Intent intent = new Intent(context(), CommodityDetialActivity.class).putExtra("pk", pk).putExtra("period", 3);
        ActivityController<CommodityDetialActivity> page =
                screen(Robolectric.buildActivity(CommodityDetialActivity.class, intent).setup());
        waitFor("item page", () -> text(page.get(), R.id.tv_name_detial).length() > 0);
        return page;
    }

    /** Remembers a screen so that it is closed after the test (the app keeps pages in statics). */
    protected <T extends ActivityController<?>> T screen(T controller) {
        screens.add(0, controller);
        return controller;
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : screens) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** One bid on an item by the user with this jwt, straight to the server. */
    protected String bid(String jwt, int pk) throws Exception {
        return call("api/BiddingManagement/Bid", jwt, "hitShelvesPk", String.valueOf(pk));
    }
}
