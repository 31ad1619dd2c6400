/*
 * Walks from the logged-in user tab to SettingActivity through the intent of the settings click.
 * It then checks the help and agreement rows' targets, cache clearing and logout. Finally it
 * resumes the main screen, which must show the logged-out layout.
 */
package com.example.admin.auction;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.admin.auction.ui.activity.AgreementActivity;
import com.example.admin.auction.ui.activity.MainActivity;
import com.example.admin.auction.ui.activity.SettingActivity;
import com.example.admin.auction.ui.activity.UserHelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTestBase {

    @Test
    public void settingsOpenHelpClearCacheAndLogOut() throws Exception {
        loggedIn("frank");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rb_user).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_user_info).getVisibility());
        main.findViewById(R.id.iv_setting).performClick();
        Intent intent = nextStarted(main);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        settings.findViewById(R.id.rl_user_help).performClick();
        assertEquals(UserHelpActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        settings.findViewById(R.id.rl_user_agreement).performClick();
        assertEquals(AgreementActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

        File cache = context().getCacheDir();
        File nested = new File(cache, "images");
        // mkdirs returns true only when it creates the directory, so this also requires the cache
        // to start without an "images" directory.
        assertTrue(nested.mkdirs());
        File file = new File(cache, "b.tmp");
        new FileOutputStream(new File(nested, "a.png")).close();
        new FileOutputStream(file).close();
        settings.findViewById(R.id.rl_clean_cache).performClick();
        // Clearing removes the cache's contents, including a subdirectory and the file inside it,
        // but keeps the cache directory itself.
        assertTrue(cache.isDirectory());
        assertFalse(file.exists());
        assertFalse(nested.exists());

        settings.findViewById(R.id.btn_logout).performClick();
        assertEquals("退出成功!", latestToast());
        assertTrue(settings.isFinishing());
        // The default of -1 means a result of 0 can only come from a stored 0, the value logout
        // leaves.
        assertEquals(0, context().getSharedPreferences("login", Context.MODE_PRIVATE).getInt("uid", -1));

        // The main screen is paused and resumed before checking that it switched to the login and
        // register block.
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_login_regist).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_user_info).getVisibility());
    }
}
