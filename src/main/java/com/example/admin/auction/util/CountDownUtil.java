/*
 * Counts down a given time and, on every tick, writes the remaining milliseconds, formatted by
 * DateFormatUtils.getHours, into the TextView passed in; onFinish changes nothing, so the last
 * tick's text stays shown.
 */
package com.example.admin.auction.util;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownUtil extends CountDownTimer{
    private TextView tv;


    public CountDownUtil(long millisInFuture, long countDownInterval,TextView tv) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTick(long millisUntilFinished) {
        tv.setText(DateFormatUtils.getHours(millisUntilFinished));
    }
    @SuppressLint("NewApi")
    @Override
    public void  onFinish() {

    }


}
