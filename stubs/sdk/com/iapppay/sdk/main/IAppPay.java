// Stand-in for the IAppPay billing SDK (com.iapppay.sdk.main): the real payment goes through its
// maker's servers, which no run here may reach. It always answers unpaid (result code 3) on the
// main thread; nothing here can report a payment as made.
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {
    public static void startPay(Activity activity, String payParams, final IPayResultCallback callback) {
        Log.i("IAppPay", "startPay: payment service not available, answering unpaid");
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(3, null, "：此环境不提供支付服务");
            }
        });
    }
}
