// Stand-in for TalkingData analytics (com.tendcloud.tenddata): the real service reports to its
// maker's servers, which no run here may reach; every call only logs.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    private static final String TAG = "TCAgent";

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
        Log.i(TAG, "onLogin " + accountId + " " + type + " " + name);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> map) {
        Log.i(TAG, "onEvent " + eventId + " " + label + " " + map);
    }

    public static void onViewItem(String itemId, String category, String name, int unitPrice) {
        Log.i(TAG, "onViewItem " + itemId + " " + category + " " + name + " " + unitPrice);
    }

    public static void onOrderPaySucc(String accountId, String payType, Order order) {
        Log.i(TAG, "onOrderPaySucc " + accountId + " " + payType + " " + order);
    }
}
