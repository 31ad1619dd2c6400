/*
 * Shows a won auction's name, time and final price from intent extras, together with a countdown
 * in tvTimer, and lets the user close the screen or go on to payment. Pay forwards hitShelvesPk
 * and period to SureOrderActivity and closes this screen. Each CountDownUtil that is started is
 * kept in leftTimeMap under its TextView, and onStop cancels and forgets all of them.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.util.CountDownUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DialogActivity extends Activity implements View.OnClickListener {

    private Button btnClose;
    private Button btnPay;
    private int hitShelvesPk;
    private int period;

    /**
     * Maps each text view to its running timer, so an old timer can be found and cancelled before
     * a new one replaces it.
     */
    private Map<TextView, CountDownUtil> leftTimeMap = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog);

        String name = getIntent().getStringExtra("name");
        String time = getIntent().getStringExtra("time");
        String price = getIntent().getStringExtra("price");
        hitShelvesPk = getIntent().getIntExtra("hitShelvesPk", 0);
        period = getIntent().getIntExtra("period", 0);

        btnClose = (Button) findViewById(R.id.btn_close);
        btnPay = (Button) findViewById(R.id.btn_pay);

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        TextView tvPrice = (TextView) findViewById(R.id.tv_price);
        TextView tvTimer = (TextView) findViewById(R.id.tv_timer);

        tvName.setText(name);
        tvTime.setText("竞拍时间：" + time);
        tvPrice.setText("竞拍成交价：" + price);

        btnClose.setOnClickListener(this);
        btnPay.setOnClickListener(this);


        CountDownUtil tc = leftTimeMap.get(tvTimer);
        if (tc != null) {
            tc.cancel();
        }
        // 259200000 ms is 72 hours, counted down in 1000 ms ticks.
        CountDownUtil cdu = new CountDownUtil(259200000L, 1000L, tvTimer);
        cdu.start();
        leftTimeMap.put(tvTimer, cdu);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                finish();
                break;

            case R.id.btn_pay:
                Intent intent = new Intent(this, SureOrderActivity.class);
                intent.putExtra("hitShelvesPk", hitShelvesPk);
                intent.putExtra("period", period);
                startActivity(intent);
                // Finishing after starting the order screen means that going back from there skips
                // this dialog.
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Timers stop once the screen is no longer visible; they are started only in onCreate.
        cancelAllTimers();
    }

    public void cancelAllTimers() {

        Set<Map.Entry<TextView, CountDownUtil>> s = leftTimeMap.entrySet();
        Iterator<Map.Entry<TextView, CountDownUtil>> it = s.iterator();
        while (it.hasNext()) {
            // An exception from one cancel is swallowed, so the remaining timers still get
            // cancelled.
            try {
                Map.Entry<TextView, CountDownUtil> pairs = it.next();
                CountDownUtil cdt = pairs.getValue();
                cdt.cancel();
            } catch (Exception e) {
            }
        }
        // Clearing the map drops the references to the cancelled timers and their views.
        leftTimeMap.clear();
    }
}
