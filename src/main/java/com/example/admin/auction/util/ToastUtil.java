/*
 * Passes the given text to the platform Toast API, which shows it briefly using the caller's
 * Context.
 */
package com.example.admin.auction.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast.
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
