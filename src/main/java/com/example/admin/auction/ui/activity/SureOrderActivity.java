/*
 * Shows an order confirmation screen for the shelf item and period passed in the intent, then pays
 * for it and records the paid order. On every resume it reads the saved uid and token, loads the
 * user's addresses to find the default one, and asks the server to create the order whose name,
 * prices and picture fill the views. Pay, once the agreement box is ticked, asks the server for
 * payment parameters and hands them to the IAppPay SDK. On SDK success it posts the order with the
 * default address and buyer message, then reports the payment to the TalkingData and Umeng agents.
 * A pay status of -12 runs a third-party re-login that stores a new token and retries payment.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.AddressBean;
import com.example.admin.auction.bean.Auction;
import com.example.admin.auction.bean.CreateOrder;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.Order;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Holds the state shared by the network callbacks: the token and uid from the "login" preferences,
 * the created order and the default address key, which the pay path checks before it sends
 * anything.
 */
public class SureOrderActivity extends Activity implements View.OnClickListener {

    private ImageView ivBack;
    private RelativeLayout rlAddress;
    private TextView tvName;
    private TextView tvNum;
    private TextView tvAddress;
    private TextView tvAddAddress;
    private ImageView ivProductPic;
    private TextView tvProductName;
    private TextView tvPriceSell;
    private TextView tvPriceAuction;
    private EditText etLeaveAMessage;
    private CheckBox cbAgreement;
    private TextView tvAgreement;
    private TextView tvPrice;
    private TextView tvPay;
    /**
     * Shelf item key from the intent, sent unchanged to the create-order request; a missing extra
     * gives 0.
     */
    private int hitShelvesPk;
    private int period;
    /**
     * Token sent as the Authorization header on every request here; stays null until a login has
     * stored one.
     */
    private String jwt;
    /**
     * Saved user id; 0 when none is stored, which sends the pay button to the login screen.
     */
    private int uid;
    private AddressBean addressBean;
    /**
     * Last create-order response; null until one arrives, and its content supplies the price, name
     * and pk used by payment and order submission.
     */
    private CreateOrder createOrder;
    /**
     * Key of the default address, reset to 0 on each address response; 0 means no default was
     * found and payment is refused.
     */
    private int AddressPk;

    private static final int SDK_PAY_FLAG = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras fall back to 0 when absent and are then posted as-is to the create-order
        // request.
        hitShelvesPk = getIntent().getIntExtra("hitShelvesPk", 0);
        period = getIntent().getIntExtra("period", 0);
        setContentView(R.layout.activity_sure_order);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAddAddress = (TextView) findViewById(R.id.tv_add_address);
        ivProductPic = (ImageView) findViewById(R.id.iv_product_pic);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvPriceSell = (TextView) findViewById(R.id.tv_price_sell);
        tvPriceAuction = (TextView) findViewById(R.id.tv_price_auction);
        etLeaveAMessage = (EditText) findViewById(R.id.et_leave_a_message);
        cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPay = (TextView) findViewById(R.id.tv_pay);

        //添加个监听
        ivBack.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvPay.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取SharedPreferences对象
        SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
        uid = preferences.getInt("uid", 0);
        jwt = preferences.getString("jwt", null);
        // Without a token nothing can be loaded (a request can't carry a null header); pay opens
        // the login screen, and coming back loads the order.
        if (jwt == null) {
            return;
        }

        //地址管理
        OkHttpUtils
                .get()
                .url(NetworkApi.addressList())
                .addParams("userid", String.valueOf(uid))
                .addHeader("Authorization", jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(SureOrderActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "addressList" + response);
                        Gson gson = new Gson();
                        // Gson yields null for an empty body, which the check below treats like an
                        // empty list.
                        addressBean = gson.fromJson(response, AddressBean.class);
                        // Only a default address found below is paid with.
                        AddressPk = 0;
                        // With no addresses the add-address prompt is shown and AddressPk stays 0,
                        // so pay will ask for an address.
                        if (addressBean == null || addressBean.getContent() == null || addressBean.getContent().size() == 0) {
                            tvAddAddress.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Rows are scanned in order: for [non-default, default, non-default] the
                        // first row shows the prompt, the second fills the views, hides the prompt
                        // and sets AddressPk. If no row is default the prompt stays visible and
                        // AddressPk stays 0.
                        for (AddressBean.ContentBean bean : addressBean.getContent()) {
                            if (bean != null) {
                                if (bean.getIs_default() == 1) {
                                    tvName.setText(bean.getAddressee());
                                    tvNum.setText(bean.getTel());
                                    tvAddress.setText(bean.getAddr_region() + bean.getAddr_detail());
                                    AddressPk = bean.getPk();
                                    tvAddAddress.setVisibility(View.GONE);
                                    // Later rows must not bring the add-address line back over it.
                                    break;
                                } else {
                                    tvAddAddress.setVisibility(View.VISIBLE);
                                }
                            } else {
                                tvAddAddress.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                });


        //确认订单
        OkHttpUtils
                .post()
                .url(NetworkApi.createOrder())
                .addParams("uid", String.valueOf(uid))
                .addParams("hitShelvesPk", String.valueOf(hitShelvesPk))
                .addParams("period", String.valueOf(period))
                .addHeader("Authorization", jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(SureOrderActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "createOrder" + response);
                        Gson gson = new Gson();
                        createOrder = gson.fromJson(response, CreateOrder.class);
                        // Content is null when the server refuses the order; its message is shown,
                        // and the kept response makes sureOrder refuse payment.
                        if (createOrder.getContent() == null) {
                            ToastUtil.showToast(SureOrderActivity.this, createOrder.getStr());
                            return;
                        }
                        Picasso
                                .with(SureOrderActivity.this)
                                .load(NetworkApi.imageUrl(createOrder.getContent().getThumbnail()))
                                .into(ivProductPic);
                        tvProductName.setText(createOrder.getContent().getHit_shelves_name());
                        // The market price is shown beside the current auction price, and the
                        // total at the bottom is the current price alone.
                        tvPriceSell.setText("￥" + createOrder.getContent().getMarket_price());
                        tvPriceAuction.setText("￥" + createOrder.getContent().getCur_price());
                        tvPrice.setText("￥" + createOrder.getContent().getCur_price());
                    }
                });


    }

    @Override
    public void onClick(View view) {
        // Routes the four views given this listener in onCreate.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_address:
                Intent intent = new Intent(SureOrderActivity.this, AddressActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_agreement:
                Intent agreementIntent = new Intent(SureOrderActivity.this, AgreementActivity.class);
                startActivity(agreementIntent);
                break;
            case R.id.tv_pay:
                // The agreement must be ticked first; without a token or uid the login screen
                // opens, and onResume reloads the order when the user returns.
                if (cbAgreement.isChecked()) {
                    if (jwt != null && uid != 0) {
                        sureOrder(jwt);
                    } else {
                        Intent loginIntent = new Intent(SureOrderActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    }

                } else {
                    ToastUtil.showToast(SureOrderActivity.this, "请勾选用户协议！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes the token as a parameter so reLogin can retry with a freshly issued token before the
     * jwt field is reloaded.
     */
    private void sureOrder(final String jwt) {
        // Pay only for an order the server has given, to a default address.
        if (createOrder == null || createOrder.getContent() == null) {
            ToastUtil.showToast(SureOrderActivity.this, "未获取到订单信息");
            return;
        }
        if (AddressPk == 0) {
            ToastUtil.showToast(SureOrderActivity.this, "请添加收货地址");
            return;
        }
        OkHttpUtils
                .post()
                .url(NetworkApi.pay())
                .addParams("totalAmountToPay", String.valueOf(createOrder.getContent().getCur_price()))
                .addParams("paySubject", createOrder.getContent().getHit_shelves_name())
                .addHeader("Authorization", jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(SureOrderActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", response);
                        Gson gson = new Gson();
                        final CreateOrder pay = gson.fromJson(response, CreateOrder.class);
                        // Status 0 starts the SDK payment and -12 re-logs in and retries; any
                        // other status does nothing.
                        if (pay.getStatus() == 0) {
                            final String orderInfo = pay.getContent().getOrderInfo();
                            // SDK result codes handled here: 0 success, 2 user cancelled, 3 failed
                            // with resultInfo; other codes are ignored.
                            IPayResultCallback callback = new IPayResultCallback() {
                                @Override
                                public void onPayResult(int resultCode, String signvalue, String resultInfo) {
                                    switch (resultCode) {
                                        case 0:
                                            ToastUtil.showToast(SureOrderActivity.this, "支付成功");
                                            Log.d("TAG", "success:" + signvalue);

                                            // After SDK success the order is submitted with the
                                            // created order's pk, the default address key,
                                            // pay_type "1" and the buyer message as typed when the
                                            // result arrives.
                                            OkHttpUtils
                                                    .post()
                                                    .url(NetworkApi.order())
                                                    .addParams("pk", String.valueOf(createOrder.getContent().getPk()))
                                                    .addParams("addr_pk", String.valueOf(AddressPk))
                                                    .addParams("pay_type", "1")
                                                    .addParams("buyer_leave_msg", etLeaveAMessage.getText().toString())
                                                    .addHeader("Authorization", jwt)
                                                    .build()
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onError(Call call, Exception e, int id) {
                                                            ToastUtil.showToast(SureOrderActivity.this, "订单提交失败，请联系客服");
                                                        }

                                                        @Override
                                                        public void onResponse(String response, int id) {
                                                            Log.d("TAG", "order" + response);
                                                            // A non-zero status only adds a toast; the analytics
                                                            // below are still recorded because the SDK already
                                                            // reported success.
                                                            if (new Gson().fromJson(response, Auction.class).getStatus() != 0) {
                                                                ToastUtil.showToast(SureOrderActivity.this, "订单提交失败，请联系客服");
                                                            }
                                                            // TalkingData takes the amount in cents, e.g. a
                                                            // current price of 12.5 gives 1250, and the SDK's
                                                            // orderInfo as the order id.
                                                            Order order = Order.createOrder("支付", (int) (createOrder.getContent().getCur_price() * 100), orderInfo);
                                                            //TalkingData
                                                            TCAgent.onOrderPaySucc(String.valueOf(uid), "Alipay", order);
                                                            //友盟
                                                            Map successPayMap = new HashMap();
                                                            successPayMap.put("userid", uid);
                                                            successPayMap.put("item", "购买商品");
                                                            successPayMap.put("amount", createOrder.getContent().getCur_price());
                                                            MobclickAgent.onEvent(SureOrderActivity.this, "__finish_payment", successPayMap);
                                                        }
                                                    });


                                            break;
                                        case 2:
                                            ToastUtil.showToast(SureOrderActivity.this, "用户取消");
                                            break;
                                        case 3:
                                            ToastUtil.showToast(SureOrderActivity.this, "支付失败" + resultInfo);
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            };
                            // Starts the SDK payment with the server's pay parameters; the
                            // callback above runs later with the result.
                            IAppPay.startPay(SureOrderActivity.this, pay.getContent().getPayParams(), callback);
                        } else if (pay.getStatus() == -4) {
                        } else if (pay.getStatus() == -12) {
                            reLogin();
                        }
                    }
                });
    }

    /**
     * Repeats the third-party login with the details saved in the "login" preferences, then stores
     * the new uid and token and retries sureOrder. It does nothing when the preferences are empty
     * or pla or thirdUid is missing, and the jwt and uid fields are not updated here; onResume
     * reads the stored values next time.
     */
    private void reLogin() {
        //上次登入信息
        SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
        if (!preferences.getAll().isEmpty()) {
            String pla = preferences.getString("pla", null);
            // This uid is the third-party id as a String, which hides the int field of the same
            // name inside this method.
            String uid = preferences.getString("thirdUid", null);
            String name = preferences.getString("name", null);
            String gender = preferences.getString("gender", null);
            String iconurl = preferences.getString("iconurl", null);

            // Only pla and the third-party id are required; name, gender and icon url may be null.
            if (pla != null && uid != null) {
                OkHttpUtils
                        .post()
                        .url(NetworkApi.thirdLogin())
                        .addParams("pla", pla)
                        .addParams("uid", uid)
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
                                Gson gson = new Gson();
                                Login login = gson.fromJson(response, Login.class);
                                // Only status 0 stores credentials and retries; any other status
                                // leaves the stored token unchanged.
                                if (login.getStatus() == 0) {

                                    //获取SharedPreferences对象
                                    SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putInt("uid", login.getContent().getUid());
                                    editor.putString("jwt", login.getContent().getJwt());
                                    // commit writes synchronously, so the new token is stored
                                    // before the retry starts.
                                    editor.commit();
                                    sureOrder(login.getContent().getJwt());
                                }


                            }
                        });
            }
        }

    }

    /**
     * Shows the message object's text as a long toast on the main thread and logs it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String info = msg.obj.toString();
            Toast.makeText(SureOrderActivity.this, info, Toast.LENGTH_LONG).show();
            Log.d("TAG", "msg:" + info);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
