package com.example.admin.auction;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Test-only billing: notes what the app hands to billing, then lets the stand-in answer (unpaid),
 * or answers "paid" once {@link #paid} is set. Enable with
 * {@code @Config(shadows = PayingBilling.class, instrumentedPackages = "com.iapppay")}.
 */
@Implements(IAppPay.class)
public class PayingBilling {
    static boolean paid;
    static String lastPayParams;

    @Implementation
    protected static void startPay(Activity activity, String payParams, IPayResultCallback callback) {
        lastPayParams = payParams;
        if (!paid) {
            reflector(Billing.class).startPay(activity, payParams, callback);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onPayResult(0, "sig", "ok"));
    }

    @ForType(IAppPay.class)
    interface Billing {
        @Static
        @Direct
        void startPay(Activity activity, String payParams, IPayResultCallback callback);
    }
}
