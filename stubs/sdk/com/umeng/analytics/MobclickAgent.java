// Stand-in for Umeng analytics (com.umeng.analytics): the real service reports to its maker's
// servers, which no run here may reach; this only logs the event.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId, Map<String, ?> map) {
        Log.i("MobclickAgent", "onEvent " + eventId + " " + map);
    }
}
