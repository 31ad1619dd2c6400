// Stand-in for Umeng social sign-in (com.umeng.socialize): the real sign-in goes through its
// maker's servers, which no run here may reach. It signs in a local account instead: a random
// id kept per platform in the SharedPreferences file "umeng_standin", so the same person signs
// in again later. Results arrive on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Context appContext;
    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /** Random part of the stable id for this device and platform. */
    private synchronized String localId(SHARE_MEDIA platform) {
        SharedPreferences sp = appContext.getSharedPreferences("umeng_standin", Context.MODE_PRIVATE);
        String key = "id_" + platform.name();
        String id = sp.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, id).commit();
        }
        return id;
    }

    private String uid(SHARE_MEDIA platform) {
        return platform.name().toLowerCase(java.util.Locale.ROOT) + "_" + localId(platform);
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<>();
        data.put("uid", uid(platform));
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, 0, data);
            }
        });
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<>();
        data.put("uid", uid(platform));
        String prefix = platform == SHARE_MEDIA.QQ ? "QQ用户" : "微信用户";
        data.put("name", prefix + localId(platform).substring(0, 4));
        data.put("gender", "男");
        // no "iconurl": the server then uses its default avatar
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, 2, data);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
