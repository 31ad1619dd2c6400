/*
 * Signs a user in either with an account and password or through QQ or WeChat authorization. On
 * success it stores the returned uid and jwt in the login shared preferences and closes the
 * screen. The password path checks both fields and posts them to the login endpoint. The social
 * path starts UMShareAPI authorization, whose listener fetches the platform profile and posts it
 * to the third-party login endpoint, reading profile values from fields when the reply arrives.
 * onCreate also requests a set of runtime permissions on API 23 and later, and onActivityResult
 * passes activity results on to UMShareAPI.
 */
package com.example.admin.auction.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.net.NetworkApi;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Listener for the back arrow, the outside area, the login button and both social icons. The
 * EditTexts are read only when the login button is pressed.
 */
public class LoginActivity extends Activity  implements View.OnClickListener{
    private ImageView ivBack;

    private EditText etAccount;
    private EditText etPsw;
    private Button btnLogin;
    /**
     * Error area, shown after the server rejects a password login; nothing in this class hides it
     * again.
     */
    private LinearLayout llErroeMsg;
    private ImageView ivLoginQQ;
    private ImageView ivLoginWechat;
    private LinearLayout llOutside;
    /**
     * Assigned only when a QQ or WeChat icon is clicked, and used again by the authorization
     * listener to request the platform profile.
     */
    private UMShareAPI mShareAPI;
    /**
     * Profile values from the social platform's profile map. They are kept in fields so the
     * third-party login callback can send and save them, and each later social login overwrites
     * them.
     */
    private String name;
    private String gender;
    private String iconurl;
    private String uid;
    /**
     * Platform tag sent as pla: qq or wechat, and the empty string for any other platform.
     */
    private String pla;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPsw = (EditText) findViewById(R.id.et_psw);
        // The login button is found by tv_login, and onClick switches on that same id.
        btnLogin = (Button) findViewById(R.id.tv_login);
        llErroeMsg = (LinearLayout) findViewById(R.id.ll_erroe_msg);
        ivLoginQQ= (ImageView) findViewById(R.id.iv_login_qq);
        ivLoginWechat= (ImageView) findViewById(R.id.iv_login_wechat);
        llOutside= (LinearLayout) findViewById(R.id.ll_outside);

        ivBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ivLoginQQ.setOnClickListener(this);
        ivLoginWechat.setOnClickListener(this);
        // Tapping the outside area closes the screen, just as the back arrow does.
        llOutside.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 如果SDK版本>=23，就动态请求权限
            // This list is requested with code 123, but onRequestPermissionsResult only calls the
            // superclass. Grants and denials therefore change nothing in this class, and login
            // works the same either way.
            String[] mPermissionList =new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,Manifest.permission.READ_LOGS,Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,Manifest.permission.WRITE_APN_SETTINGS};

            // 申请多个权限
            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_outside:
                finish();
                break;
            case R.id.iv_login_qq:
                // get is a static accessor tied to this activity. The field is set before
                // doOauthVerify so the listener can later call getPlatformInfo through it.
                mShareAPI = UMShareAPI.get(this);
                // Authorization runs in two steps: doOauthVerify reports to umAuthListener, and
                // its onComplete then requests the user's profile with a second listener.
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.iv_login_wechat:
                mShareAPI = UMShareAPI.get(this);
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.tv_login:
                // Both inputs are trimmed, so an entry of only spaces counts as empty and is
                // rejected below.
                String  currentUsername = etAccount.getText().toString().trim();
                String currentPassword = etPsw.getText().toString().trim();
                // The checks stop at the first empty field. For example, with both fields empty
                // only the empty-account toast appears, and no request is sent.
                if (TextUtils.isEmpty(currentUsername)) {
                    Toast.makeText(LoginActivity.this,"帐号不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(currentPassword)) {
                    Toast.makeText(LoginActivity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                String url = NetworkApi.loginUrl();
                // Sends account and password as request parameters with an Authorization header;
                // the StringCallback methods below receive the result.
                OkHttpUtils.post()
                        .url(url)
                        .addHeader("Authorization","YOUR_AUTHORIZATION_TOKEN")
                        .addParams("account", currentUsername)
                        .addParams("password", currentPassword)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A failed request only logs the exception message and shows a
                                // network-failure toast. The fields keep what the user typed, so
                                // they can retry.
                                Log.d("TAG","e++++++++++++"+e.getMessage());
                                Toast.makeText(LoginActivity.this,"网络连接失败",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // The response carries the jwt, so only its length is logged
                                Log.d("TAG","response++++++++++++"+response.length());
                                // The raw body is parsed into Login. Status 0 means success; any
                                // other value is treated as a rejection, with getStr as the
                                // message to show.
                                Login loginBean = new Gson().fromJson(response, Login.class);
                                if (loginBean.getStatus()==0){
                                    SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = login.edit();
                                    editor.putInt("uid",loginBean.getContent().getUid());
                                    editor.putString("jwt",loginBean.getContent().getJwt());
                                    // commit writes synchronously and returns once the values are
                                    // saved, so uid and jwt are stored before finish runs.
                                    editor.commit();
                                    finish();
                                }else{
                                    Toast.makeText(LoginActivity.this,loginBean.getStr(),Toast.LENGTH_SHORT).show();
                                    llErroeMsg.setVisibility(View.VISIBLE);
                                    // Both fields are cleared after a rejection, so the user must
                                    // retype the account as well as the password.
                                    etAccount.setText("");
                                    etPsw.setText("");
                                }
                            }
                        });
                break;
        }

    }

    /**
     * First-stage listener for doOauthVerify. On success it chains into getPlatformInfo; on error
     * or cancel it only shows a toast, and the user stays on this screen.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(LoginActivity.this, "成功了", Toast.LENGTH_LONG).show();
            // Second-stage listener, which receives the profile map for the same platform.
            UMAuthListener umAuthListener2 = new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                }
                @Override
                public void onComplete(final SHARE_MEDIA platform, int action, Map<String, String> data) {
                    Toast.makeText(LoginActivity.this, "成功了", Toast.LENGTH_LONG).show();
                    // Values are read from the profile map by key; Map.get gives null for a key
                    // that is absent, and that null is stored in the field.
                    uid = data.get("uid");
                    name = data.get("name");
                    gender = data.get("gender");
                    iconurl = data.get("iconurl");
                    // pla is reset on each profile result, so a tag from an earlier platform never
                    // carries over.
                    pla="";
                    if(platform==SHARE_MEDIA.QQ){
                        pla="qq";
                    }else if(platform==SHARE_MEDIA.WEIXIN){
                        pla="wechat";
                    }
                    // Posts the platform tag and the profile values to the third-party login
                    // endpoint; unlike the password login, no Authorization header is added.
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
                                    Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                                }
                                @Override
                                public void onResponse(String response, int id) {
                                    // The response carries the jwt, so only its length is logged
                                    Log.e("TAG", "thirdLogin:" + response.length());
                                    // Uses the same Login parsing as the password path. Here a
                                    // non-zero status does nothing: no toast appears, no error
                                    // area is shown, and the screen stays open.
                                    Login loginBean = new Gson().fromJson(response, Login.class);
                                    if (loginBean.getStatus() == 0) {
                                        SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = login.edit();
                                        editor.putInt("uid", loginBean.getContent().getUid());
                                        // Besides uid and jwt, the social path also stores the
                                        // platform's own uid, the two location levels from the
                                        // server, the platform tag and the profile values, all in
                                        // the login file.
                                        editor.putString("thirdUid", uid);
                                        editor.putString("jwt", loginBean.getContent().getJwt());
                                        editor.putString("user_location_lvl1", loginBean.getContent().getUser_location_lvl1());
                                        editor.putString("user_location_lvl2", loginBean.getContent().getUser_location_lvl2());
                                        editor.putString("pla", pla);
                                        editor.putString("name", name);
                                        editor.putString("gender", gender);
                                        editor.putString("iconurl", iconurl);
                                        editor.commit();
                                        // A separate gift preferences file gets isGet set to true
                                        // on every successful social login.
                                        SharedPreferences gift = getSharedPreferences("gift", MODE_PRIVATE);
                                        SharedPreferences.Editor giftEditor = gift.edit();
                                        giftEditor.putBoolean("isGet", true);
                                        giftEditor.commit();
                                        // finish does not stop this method, so the analytics calls
                                        // below still run in this callback.
                                        finish();
                                        //登录统计
                                        if (platform == SHARE_MEDIA.QQ) {
                                            // TCAgent's login event records the platform uid and
                                            // name with the matching account type. A platform
                                            // other than QQ or WeChat records nothing here.
                                            TCAgent.onLogin(uid, TDAccount.AccountType.QQ, name);
                                        }else if(platform==SHARE_MEDIA.WEIXIN){
                                            TCAgent.onLogin(uid, TDAccount.AccountType.WEIXIN, name);
                                        }
                                        // Both MobclickAgent events carry the server uid under
                                        // userid. __register is sent on every successful social
                                        // login, not only the first one.
                                        Map regMap = new HashMap<>();
                                        regMap.put("userid", loginBean.getContent().getUid());
                                        MobclickAgent.onEvent(LoginActivity.this, "__register", regMap);
                                        Map loginMap = new HashMap<>();
                                        loginMap.put("userid", loginBean.getContent().getUid());
                                        MobclickAgent.onEvent(LoginActivity.this, "__login", loginMap);
                                    }
                                }
                            });
                }
                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    // Errors and cancellations in the profile step show the same toasts as in the
                    // authorization step.
                    Toast.makeText(LoginActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
                }
                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    Toast.makeText(LoginActivity.this, "取消了", Toast.LENGTH_LONG).show();
                }
            };
            // The profile request uses the platform that the authorization reported and the
            // UMShareAPI field set in onClick.
            mShareAPI.getPlatformInfo(LoginActivity.this, platform, umAuthListener2);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(LoginActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go only to the superclass; nothing here depends on which permissions
        // were granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both the superclass and UMShareAPI. Calling get through the field
        // resolves to the static UMShareAPI.get, so this works even when the field is still null.
        super.onActivityResult(requestCode, resultCode, data);
        /*回调*/
        mShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
