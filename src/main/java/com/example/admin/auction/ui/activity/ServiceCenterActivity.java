/*
 * Shows the service center layout; the back arrow is its only wired control and closes the screen.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.example.admin.auction.R;

/**
 * How to reach customer service.
 */
public class ServiceCenterActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow has this listener, so every click here means leaving.
        finish();
    }
}
