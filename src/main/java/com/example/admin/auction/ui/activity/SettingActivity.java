/*
 * Runs the settings menu: opens the help and agreement screens, clears the app's internal cache
 * through DataCleanManager, and logs out by resetting the stored uid. Each action is one case of
 * the click handler.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.admin.auction.R;
import com.example.admin.auction.util.DataCleanManager;

public class SettingActivity extends Activity implements View.OnClickListener{
    private ImageView ivBack;
    private RelativeLayout rlUserHelp;
    private RelativeLayout rlUserAgreement;
    private RelativeLayout rlCleanCache;
    private Button btnLogout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlUserHelp = (RelativeLayout) findViewById(R.id.rl_user_help);
        rlUserAgreement = (RelativeLayout) findViewById(R.id.rl_user_agreement);
        rlCleanCache = (RelativeLayout) findViewById(R.id.rl_clean_cache);
        btnLogout = (Button) findViewById(R.id.btn_logout);

        ivBack.setOnClickListener(this);
        rlUserHelp.setOnClickListener(this);
        rlUserAgreement.setOnClickListener(this);
        rlCleanCache.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_user_help:
                Intent userHelpIntent = new Intent(SettingActivity.this, UserHelpActivity.class);
                startActivity(userHelpIntent);
                break;
            case R.id.rl_user_agreement:
                Intent agreementIntent = new Intent(SettingActivity.this, AgreementActivity.class);
                startActivity(agreementIntent);
                break;
            // The cache is cleared without any message or confirmation.
            case R.id.rl_clean_cache:
                DataCleanManager.cleanInternalCache(SettingActivity.this);
                break;
            case R.id.btn_logout:
                // Logout writes uid as 0 and leaves the jwt entry as stored. The recharge screen
                // checks both values and treats uid 0 as logged out, so its confirm button opens
                // LoginActivity. commit runs synchronously before the toast and finish.
                SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("uid", 0);
                editor.commit();
                Toast.makeText(this, "退出成功!", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }
}
