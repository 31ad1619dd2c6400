package com.example.admin.auction;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import auctionserver.AuctionServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (mvn -Pstart test): runs the server replacement from stubs/server on this machine,
 * points the app at it, starts MainActivity under Robolectric, prints the texts the home screen
 * shows and saves a picture of it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AuctionServer server = new AuctionServer();
        server.start(Integer.getInteger("port", 0));
        NetworkConfig.ROOT_URL = server.url();
        NetworkConfig.IMAGE_URL_BUCKET = server.url();
        NetworkConfig.IMAGE_URL_OOS = "images/";
        System.out.println("server replacement: " + server.url());

        // A phone's memory class; Robolectric's small default keeps too few pictures in Picasso's
        // cache, so the home screen's polling would fetch them again and again.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryClass(256);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gv_auction);
        // Waits for the items and lets the pictures arrive.
        for (int i = 0; i < 300 && (grid.getAdapter() == null || grid.getAdapter().getCount() <= 2); i++) {
            settle();
        }
        for (int i = 0; i < 60; i++) {
            settle();
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("---- home screen ----");
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- picture: " + png.getAbsolutePath());
        server.shutdown();
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(50);
        // The app's clock moves with the real one, so pictures fade in and countdowns tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
