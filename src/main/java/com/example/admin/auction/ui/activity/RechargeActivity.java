/*
 * Runs the recharge screen. On each resume it reloads uid and jwt from the "login" preferences and
 * fetches the avatar, nickname and coin balance. The user picks a preset amount or types one, and
 * the confirm button posts an order to the pay endpoint with jwt as the Authorization header. A
 * successful order hands its pay parameters to the IAppPay SDK, whose callback shows the outcome
 * and logs an analytics event. A status of -12 sends control through reLogin, which saves a fresh
 * token and calls recharge again. The money field carries the chosen amount from the click
 * handlers to the order request and the analytics event.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.CreateOrder;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.bean.Regist;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.util.ToastUtil;
import com.example.admin.auction.widget.ShapeImageView;
import com.google.gson.Gson;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class RechargeActivity extends Activity implements View.OnClickListener{
    private ImageView ivBack;
    private ShapeImageView ivHeader;
    private TextView tvName;
    private TextView tvMoney;
    private Button btn10;
    private Button btn20;
    private Button btn50;
    private Button btn100;
    private Button btn200;
    private EditText edit;
    private TextView tvAuctionCoin;
    private CheckBox cbAgreement;
    private TextView tvAgreement;
    private Button btnSure;

    /**
     * Coin amount to charge. Preset buttons set it, and a positive typed value replaces it only
     * when confirm is pressed. It starts at 10 to match the initial label.
     */
    private int money;
    /**
     * Logged-in user id, reloaded in onResume. 0 is the getInt default and is treated as "not
     * logged in" when confirm is pressed.
     */
    private int uid;
    /**
     * Token sent as the Authorization header. It is null when none is stored, which also counts as
     * "not logged in".
     */
    private String jwt;
    /**
     * Last parsed third-party login response, assigned in reLogin's callback.
     */
    private Login login;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivHeader = (ShapeImageView) findViewById(R.id.iv_header);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        btn10 = (Button) findViewById(R.id.btn_10);
        btn20 = (Button) findViewById(R.id.btn_20);
        btn50 = (Button) findViewById(R.id.btn_50);
        btn100 = (Button) findViewById(R.id.btn_100);
        btn200 = (Button) findViewById(R.id.btn_200);
        edit = (EditText) findViewById(R.id.edit);
        tvAuctionCoin = (TextView) findViewById(R.id.tv_auction_coin);
        cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        btnSure = (Button) findViewById(R.id.btn_sure);

        ivBack.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        btnSure.setOnClickListener(this);

        // The default amount and label are set together, so confirming without any click charges
        // 10.
        money = 10;
        tvAuctionCoin.setText("10拍币");
        btn10.setOnClickListener(this);
        btn20.setOnClickListener(this);
        btn50.setOnClickListener(this);
        btn100.setOnClickListener(this);
        btn200.setOnClickListener(this);
        edit.setOnClickListener(this);

        // Keeps the coin label in step with the typed text; an empty field shows "0拍币". Typing
        // does not change money. For example, typing "35" shows "35拍币", but money keeps its last
        // preset until confirm reads the field.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvAuctionCoin.setText(edit.getText().toString().equals("") ? "0拍币" : edit.getText().toString() + "拍币");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Credentials are read here rather than in onCreate, so returning from LoginActivity (opened
     * by confirm when logged out) picks up the new uid and jwt. The info request posts uid, and
     * only a status of 0 fills the header views.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
        uid = preferences.getInt("uid", 0);
        jwt = preferences.getString("jwt", null);

        OkHttpUtils
                .post()
                .url(NetworkApi.info())
                .addParams("uid", String.valueOf(uid))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Regist userinfo = new Gson().fromJson(response, Regist.class);
                        if (userinfo.getStatus() == 0) {
                            Picasso.with(RechargeActivity.this).load(userinfo.getContent().getIconurl()).into(ivHeader);
                            tvName.setText("昵称：" + userinfo.getContent().getNickname());
                            // The cast drops any fraction of the balance, so 12.7 shows as
                            // "拍币：12".
                            tvMoney.setText("拍币：" + (int)userinfo.getContent().getAccount_balance());
                        }
                    }
                });

    }

    /**
     * Dispatches every registered click by view id. Ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Each preset case repaints all five buttons so exactly one shows the selected style
            // (shape_login_unpressed, white text). It then empties the field, so confirm charges
            // the preset, and sets money and the label together so they stay equal.
            case R.id.btn_10:
                btn10.setBackgroundResource(R.drawable.shape_login_unpressed);
                btn20.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn50.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn100.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn200.setBackgroundResource(R.drawable.shape_recharge_unchecked);

                btn10.setTextColor(Color.parseColor("#ffffff"));
                btn20.setTextColor(Color.parseColor("#ff2643"));
                btn50.setTextColor(Color.parseColor("#ff2643"));
                btn100.setTextColor(Color.parseColor("#ff2643"));
                btn200.setTextColor(Color.parseColor("#ff2643"));

                // Clearing the field fires the text watcher, which sets the label to "0拍币". The
                // label assignment below must stay after this call so the preset value is what
                // remains shown.
                edit.setText("");
                money = 10;
                tvAuctionCoin.setText("10拍币");
                break;
            case R.id.btn_20:
                btn10.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn20.setBackgroundResource(R.drawable.shape_login_unpressed);
                btn50.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn100.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn200.setBackgroundResource(R.drawable.shape_recharge_unchecked);

                btn10.setTextColor(Color.parseColor("#ff2643"));
                btn20.setTextColor(Color.parseColor("#ffffff"));
                btn50.setTextColor(Color.parseColor("#ff2643"));
                btn100.setTextColor(Color.parseColor("#ff2643"));
                btn200.setTextColor(Color.parseColor("#ff2643"));

                edit.setText("");
                money = 20;
                tvAuctionCoin.setText("20拍币");
                break;
            case R.id.btn_50:
                btn10.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn20.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn50.setBackgroundResource(R.drawable.shape_login_unpressed);
                btn100.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn200.setBackgroundResource(R.drawable.shape_recharge_unchecked);

                btn10.setTextColor(Color.parseColor("#ff2643"));
                btn20.setTextColor(Color.parseColor("#ff2643"));
                btn50.setTextColor(Color.parseColor("#ffffff"));
                btn100.setTextColor(Color.parseColor("#ff2643"));
                btn200.setTextColor(Color.parseColor("#ff2643"));

                edit.setText("");
                money = 50;
                tvAuctionCoin.setText("50拍币");
                break;
            case R.id.btn_100:
                btn10.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn20.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn50.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn100.setBackgroundResource(R.drawable.shape_login_unpressed);
                btn200.setBackgroundResource(R.drawable.shape_recharge_unchecked);

                btn10.setTextColor(Color.parseColor("#ff2643"));
                btn20.setTextColor(Color.parseColor("#ff2643"));
                btn50.setTextColor(Color.parseColor("#ff2643"));
                btn100.setTextColor(Color.parseColor("#ffffff"));
                btn200.setTextColor(Color.parseColor("#ff2643"));

                edit.setText("");
                money = 100;
                tvAuctionCoin.setText("100拍币");
                break;
            case R.id.btn_200:
                btn10.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn20.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn50.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn100.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn200.setBackgroundResource(R.drawable.shape_login_unpressed);

                btn10.setTextColor(Color.parseColor("#ff2643"));
                btn20.setTextColor(Color.parseColor("#ff2643"));
                btn50.setTextColor(Color.parseColor("#ff2643"));
                btn100.setTextColor(Color.parseColor("#ff2643"));
                btn200.setTextColor(Color.parseColor("#ffffff"));

                edit.setText("");
                money = 200;
                tvAuctionCoin.setText("200拍币");
                break;
            // Tapping the field only clears the highlight on all presets. money keeps the last
            // preset until confirm, where a positive typed number replaces it.
            case R.id.edit:
                btn10.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn20.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn50.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn100.setBackgroundResource(R.drawable.shape_recharge_unchecked);
                btn200.setBackgroundResource(R.drawable.shape_recharge_unchecked);

                btn10.setTextColor(Color.parseColor("#ff2643"));
                btn20.setTextColor(Color.parseColor("#ff2643"));
                btn50.setTextColor(Color.parseColor("#ff2643"));
                btn100.setTextColor(Color.parseColor("#ff2643"));
                btn200.setTextColor(Color.parseColor("#ff2643"));
                break;
            case R.id.tv_agreement:
                Intent agreementIntent = new Intent(RechargeActivity.this, AgreementActivity.class);
                startActivity(agreementIntent);
                break;
            // Confirm requires the agreement box to be checked, then a non-null jwt and a non-zero
            // uid, and otherwise opens LoginActivity. A typed value is used only if it is
            // non-empty and greater than 0. For example, after choosing 50 and typing "0", the
            // label shows "0拍币" but 50 is charged.
            case R.id.btn_sure:
                if (cbAgreement.isChecked()) {
                    if (jwt != null && uid != 0) {
                        if (!edit.getText().toString().isEmpty() && Integer.valueOf(edit.getText().toString()) > 0) {
                            money = Integer.valueOf(edit.getText().toString());
                        }
                        recharge(jwt);
                    } else {
                        Intent login = new Intent(RechargeActivity.this, LoginActivity.class);
                        startActivity(login);
                    }
                } else {
                    ToastUtil.showToast(RechargeActivity.this, "请勾选用户协议！");
                }
                break;
        }
    }

    /**
     * Creates an order for the current money. The token comes in as a parameter because reLogin
     * passes its freshly issued jwt straight in, while the field is reloaded only in onResume.
     * Status 0 starts the payment SDK, -12 triggers reLogin, and any other status produces no
     * feedback.
     */
    private void recharge(String jwt) {
        OkHttpUtils
                .post()
                .url(NetworkApi.pay())
                .addParams("totalAmountToPay", String.valueOf(money))
                .addParams("paySubject", "充值")
                .addHeader("Authorization", jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(RechargeActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", response);
                        CreateOrder order = new Gson().fromJson(response, CreateOrder.class);
                        if (order.getStatus() == 0) {
                            IPayResultCallback payResultCallback = new IPayResultCallback() {
                                @Override
                                public void onPayResult(int resultCode, String signvalue, String resultInfo) {
                                    // Result codes from the payment SDK: 0 shows success and
                                    // records the analytics event, 2 reports a user cancel, 3
                                    // reports failure with the SDK's info text, and 1 or any other
                                    // code is ignored.
                                    switch (resultCode) {
                                        case 0:
                                            ToastUtil.showToast(RechargeActivity.this, "支付成功");
                                            Log.d("TAG", "success:" + signvalue);
                                            // The finished-payment event is recorded only for a
                                            // payment that went through.
                                            Map<String, Object> successPayMap = new HashMap<String, Object>();
                                            successPayMap.put("userid", uid);
                                            successPayMap.put("item", "充值拍币");
                                            // The amount is read from money when the callback
                                            // runs, which is the value the order was created with
                                            // unless a later click changed it.
                                            successPayMap.put("amount", money);
                                            MobclickAgent.onEvent(RechargeActivity.this, "__finish_payment", successPayMap);
                                            break;
                                        case 1:
                                            break;
                                        case 2:
                                            ToastUtil.showToast(RechargeActivity.this, "用户取消");
                                            break;
                                        case 3:
                                            ToastUtil.showToast(RechargeActivity.this, "支付失败" + resultInfo);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            // Control passes to the payment SDK here. The callback above is the
                            // only place the outcome is handled.
                            IAppPay.startPay(RechargeActivity.this, order.getContent().getPayParams(), payResultCallback);
                        } else if (order.getStatus() == -12) {
                            // -12 is handled by signing in again and retrying the order with the
                            // new token.
                            reLogin();
                        }
                    }
                });
    }

    /**
     * Re-authenticates through the stored third-party identity. It acts only when the preferences
     * are non-empty and both "pla" and "thirdUid" are present; otherwise it returns and the
     * recharge is not retried. The stored name, gender and icon URL are sent along.
     */
    public void reLogin() {
        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        if (!sharedPreferences.getAll().isEmpty()) {
            String pla = sharedPreferences.getString("pla", null);
            String thirdUid = sharedPreferences.getString("thirdUid", null);
            String name = sharedPreferences.getString("name", null);
            String gender = sharedPreferences.getString("gender", null);
            String iconurl = sharedPreferences.getString("iconurl", null);
            if (pla != null && thirdUid != null) {
                OkHttpUtils
                        .post()
                        .url(NetworkApi.thirdLogin())
                        .addParams("pla", pla)
                        .addParams("uid", thirdUid)
                        .addParams("name", name)
                        .addParams("gender", gender)
                        .addParams("iconurl", iconurl)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d("TAG", "asdfsdgafdghdhaf" + e.getStackTrace().toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("TAG", "asdfsdgafdghdhaf");
                                login = new Gson().fromJson(response, Login.class);
                                if (login.getStatus() == 0) {
                                    SharedPreferences prf = getSharedPreferences("login", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prf.edit();
                                    // The new uid and jwt overwrite the stored ones, so later
                                    // onResume calls and confirm checks use them.
                                    editor.putInt("uid", login.getContent().getUid());
                                    editor.putString("jwt", login.getContent().getJwt());
                                    // commit writes synchronously, so the preferences already hold
                                    // the new token before the retried recharge request is sent.
                                    editor.commit();
                                    recharge(login.getContent().getJwt());
                                }
                            }
                        });
            }
        }
    }
}
