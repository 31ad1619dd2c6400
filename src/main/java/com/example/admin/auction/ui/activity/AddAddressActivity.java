/*
 * Shows a form for adding or editing a shipping address and posts it to the server. The intent's
 * pk picks the mode: 0 adds a new address, and a nonzero value edits that record. The region text
 * comes from intent extras, and the other fields come from a draft cached in the "address"
 * preferences, which onPause rewrites each time the screen leaves the foreground. Saving reads uid
 * and the token from the "login" preferences, checks the fields, then calls addAddress or
 * updataAddress; a reply with status -12 triggers a third-party re-login that stores a new token
 * and repeats the same request with it.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Auction;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * The activity is its own listener, so one onClick switch handles back, region and save, while
 * onCheckedChanged tracks the default flag.
 */
public class AddAddressActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etName, etPhone, etDetialAddress;
    private RelativeLayout rlArea;
    private TextView tvArea;
    private CheckBox cbCheck;
    private Button btnSave;
    /**
     * pk of the address being edited; 0, which is also the default when the extra is absent, means
     * a new address is being added.
     */
    private int pk;
    /**
     * uid and jwt are loaded from the login preferences only when save is tapped, so they hold 0
     * and null until then.
     */
    private int uid;
    private String jwt;
    /**
     * Sent as the isDefault form value: "1" when the checkbox is ticked and "0" otherwise. It
     * starts as "1" unless the cached draft says "0".
     */
    private String isDefault="1";

    /**
     * Region parts come from the intent and are joined with single spaces for display; for example
     * "A", "B" and "C" give "A B C".
     */
    private String area_name;
    private String city_name;
    private String county_name;
    
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        pk = getIntent().getIntExtra("pk", 0);
        area_name = getIntent().getStringExtra("area_name");
        city_name = getIntent().getStringExtra("city_name");
        county_name = getIntent().getStringExtra("county_name");

        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etDetialAddress = (EditText) findViewById(R.id.et_detial_address);
        rlArea = (RelativeLayout) findViewById(R.id.rl_area);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvArea.setText(area_name + " " + city_name + " " + county_name);
        cbCheck = (CheckBox) findViewById(R.id.cb_check);
        btnSave = (Button) findViewById(R.id.btn_save);

        //读取缓存的地址信息
        SharedPreferences preferences = getSharedPreferences("address", MODE_PRIVATE);
        String name = preferences.getString("name", null);
        String tel = preferences.getString("tel", null);
        String area = preferences.getString("area", null);
        String detailAddr = preferences.getString("detailAddr", null);
        // This local isDefault shadows the field of the same name, so the field is set explicitly
        // below.
        String isDefault = preferences.getString("isDefault", null);

        // Edit mode only changes the title here; the form is still filled from the draft cache,
        // not from the record with this pk.
        if (pk != 0) {
            tvTitle.setText("修改收货地址");
        }
        if (name != null && !name.isEmpty()) {
            etName.setText(name);
        }
        if (tel != null && !tel.isEmpty()) {
            etPhone.setText(tel);
        }
        // When both a cached area and a county extra exist, the region passed in by the intent
        // wins. Otherwise the cached area replaces the text set above, even when that cached value
        // is null.
        if (area != null && county_name != null) {
            tvArea.setText(area_name + " " + city_name + " " + county_name);
            tvArea.setTextColor(Color.BLACK);
        } else {
            tvArea.setText(area);
            tvArea.setTextColor(Color.BLACK);
        }
        if (detailAddr != null && !detailAddr.isEmpty()) {
            etDetialAddress.setText(detailAddr);
        }
        // The checkbox is set before its listener is attached at the end of onCreate, so
        // onCheckedChanged does not fire here and the field has to be set by hand.
        if (isDefault != null && !isDefault.isEmpty()) {
            if (isDefault.equals("0")) {
                cbCheck.setChecked(false);
                this.isDefault = "0";
            } else {
                cbCheck.setChecked(true);
                this.isDefault = "1";
            }
        }
        ivBack.setOnClickListener(this);
        rlArea.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        cbCheck.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_area:
                Intent intent = new Intent(AddAddressActivity.this, AreaActivity.class);
                intent.putExtra("pk", pk);
                startActivity(intent);
                // This screen finishes right after opening the region picker; the draft written in
                // onPause is what restores the typed fields when the form is opened again.
                finish();
                break;
            case R.id.btn_save:
                // Credentials are read fresh on each save, so a token stored by a re-login is used
                // on the next tap.
                SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
                uid = preferences.getInt("uid", 0);
                jwt = preferences.getString("jwt", null);
                // uid 0 means no login is stored; the login screen opens on top, and this form
                // stays open with its input.
                if (uid == 0) {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent2 = new Intent(AddAddressActivity.this, LoginActivity.class);
                    startActivity(intent2);
                    return;
                }
                if (etName.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etPhone.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The region counts as missing when it is empty or still shows the placeholder
                // text.
                if (tvArea.getText().toString().isEmpty() || tvArea.getText().toString().equals("请选择")) {
                    Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etDetialAddress.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same pk rule as in onCreate: a nonzero pk updates and zero adds.
                if (pk != 0) {
                    updataAddress(jwt);
                } else {
                    addAddress(jwt);
                }
                break;
        }
    }

    /**
     * 添加地址的联网请求
     */
    public void addAddress(String jwt) {
        // Posts the form fields as form parameters, with the token in the Authorization header.
        // The uid sent is the field read in onClick, not a value from any re-login.
        OkHttpUtils.post()
                .url(NetworkApi.addAddress())
                .addParams("uid", String.valueOf(uid))
                .addParams("addressee", etName.getText().toString())
                .addParams("tel", etPhone.getText().toString())
                .addParams("addr_region", tvArea.getText().toString())
                .addParams("addr_detail", etDetialAddress.getText().toString())
                .addParams("isDefault", isDefault)
                .addHeader("Authorization",jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(AddAddressActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", response);
                        // The reply is parsed into Auction only for its status and message. Status
                        // 0 closes the form, and any other status shows the server's message.
                        Auction addAddress = new Gson().fromJson(response, Auction.class);
                        if (addAddress.getStatus() == 0) {
                            AddAddressActivity.this.finish();
                        } else {
                            ToastUtil.showToast(AddAddressActivity.this,addAddress.getStr());
                            // Status -12 leads to a re-login through addRelogin, so the retry
                            // calls addAddress again rather than an update.
                            if (addAddress.getStatus() == -12) {
                                addRelogin();
                            }
                        }
                    }
                });
    }

    /**
     * Re-logs in with the third-party identity stored in the login preferences; on success it
     * saves the new uid and jwt and retries addAddress. Nothing is sent if the preferences are
     * empty or lack pla or thirdUid. On a network error only a log line is written, so the user
     * sees just the earlier toast.
     */
    private void addRelogin() {
        SharedPreferences sharedPreferences = AddAddressActivity.this.getSharedPreferences(
                "login", Context.MODE_PRIVATE);
        if (!sharedPreferences.getAll().isEmpty()) {
            String pla = sharedPreferences.getString("pla", null);
            // This local uid is the third-party id string from thirdUid; it shadows the int field,
            // and it is what the login request sends.
            String uid = sharedPreferences.getString("thirdUid", null);
            String name = sharedPreferences.getString("name", null);
            String gender = sharedPreferences.getString("gender", null);
            String iconurl = sharedPreferences.getString("iconurl", null);
            if (pla != null && uid != null) {
                OkHttpUtils.post()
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
                                Login login = new Gson().fromJson(response, Login.class);
                                if (login.getStatus() == 0) {
                                    //重新登录成功
                                    SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("uid", login.getContent().getUid());
                                    editor.putString("jwt", login.getContent().getJwt());
                                    // commit writes synchronously, so the new uid and token are
                                    // stored before the retry starts.
                                    editor.commit();
                                    // The retry gets the new jwt as an argument, while its uid
                                    // form value still comes from the field.
                                    addAddress(login.getContent().getJwt());
                                }
                            }
                        });
            }
        }
    }

    /**
     * Same re-login as addRelogin, except that on success it retries updataAddress, so a save in
     * edit mode keeps its pk.
     */
    private void updataRelogin() {
        SharedPreferences sharedPreferences = AddAddressActivity.this.getSharedPreferences(
                "login", Context.MODE_PRIVATE);
        if (!sharedPreferences.getAll().isEmpty()) {
            String pla = sharedPreferences.getString("pla", null);
            String uid = sharedPreferences.getString("thirdUid", null);
            String name = sharedPreferences.getString("name", null);
            String gender = sharedPreferences.getString("gender", null);
            String iconurl = sharedPreferences.getString("iconurl", null);
            if (pla != null && uid != null) {
                OkHttpUtils.post()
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
                                Login login = new Gson().fromJson(response, Login.class);
                                if (login.getStatus() == 0) {
                                    //重新登录成功
                                    SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("uid", login.getContent().getUid());
                                    editor.putString("jwt", login.getContent().getJwt());
                                    editor.commit();
                                    updataAddress(login.getContent().getJwt());
                                }
                            }
                        });
            }
        }
    }

    /**
     * 更新地址的联网请求
     */
    public void updataAddress(String jwt){
        // Same request as addAddress with pk added, which identifies the record to change.
        OkHttpUtils.post()
                .url(NetworkApi.updataAddress())
                .addParams("pk", String.valueOf(pk))
                .addParams("uid", String.valueOf(uid))
                .addParams("addressee", etName.getText().toString())
                .addParams("tel", etPhone.getText().toString())
                .addParams("addr_region", tvArea.getText().toString())
                .addParams("addr_detail", etDetialAddress.getText().toString())
                .addParams("isDefault", isDefault)
                .addHeader("Authorization",jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "updataAddress", e);
                        ToastUtil.showToast(AddAddressActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Auction updataAddress=new Gson().fromJson(response,Auction.class);
                        if(updataAddress.getStatus()==0){
                            AddAddressActivity.this.finish();
                        }else{
                            ToastUtil.showToast(AddAddressActivity.this,updataAddress.getStr());
                            // Status -12 goes through updataRelogin, so the retry stays an update
                            // of the same pk.
                            if(updataAddress.getStatus()==-12){
                                updataRelogin();
                            }
                        }
                    }
                });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including after a successful save and when leaving for the region
        // picker, so the last typed values remain as the draft for the next time the form opens.
        SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("name", etName.getText().toString());
        editor.putString("tel", etPhone.getText().toString());
        editor.putString("area", tvArea.getText().toString());
        editor.putString("detailAddr", etDetialAddress.getText().toString());
        editor.putString("isDefault", isDefault);
        editor.commit();
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Maps the checkbox state to the string flag sent to the server; it runs for changes made
        // after onCreate, not for the one made there.
        if (b) {
            isDefault = "1";
        } else {
            isDefault = "0";
        }
    }
}
