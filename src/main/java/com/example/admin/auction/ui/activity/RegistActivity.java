/*
 * Runs the account registration screen. The two password fields must match, and then account and
 * password must both be non-empty after trimming. The pair is posted to the register endpoint. On
 * status 0 the returned uid and jwt are stored in the "login" preferences under the same keys the
 * recharge screen reads, and the screen closes. Any other status shows the server's message.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Regist;
import com.example.admin.auction.net.NetworkApi;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class RegistActivity extends Activity implements View.OnClickListener{
    private ImageView ivBack;
    private EditText etAccount;
    private EditText etPsw;
    private EditText etPswSure;
    private Button btnRegist;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPsw = (EditText) findViewById(R.id.et_psw);
        etPswSure = (EditText) findViewById(R.id.et_psw_sure);
        btnRegist = (Button) findViewById(R.id.btn_regist);

        ivBack.setOnClickListener(this);
        btnRegist.setOnClickListener(this);
    }

    OkHttpClient client = new OkHttpClient();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回按钮
                finish();
                break;
            case R.id.btn_regist://注册按钮
                // Values are trimmed, so input made only of spaces counts as empty, and passwords
                // differing only in outer spaces count as equal.
                String account = etAccount.getText().toString().trim();
                String psw = etPsw.getText().toString().trim();
                String pswSure = etPswSure.getText().toString().trim();
                // The match check runs first. Two empty passwords pass it, and the emptiness check
                // below then rejects them.
                if (!psw.equals(pswSure)) {
                    Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!account.isEmpty() && !psw.isEmpty()) {
                    OkHttpUtils
                            .post()
                            .url(NetworkApi.registUrl())
                            .addParams("account", account)
                            .addParams("password", psw)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d("TAG", "e+++++++++++" + e.getMessage());
                                    Toast.makeText(RegistActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d("TAG", "response+++++++++++");
                                    Regist regist = new Gson().fromJson(response, Regist.class);
                                    // Only status 0 stores credentials. A later onResume on the
                                    // recharge screen then finds a non-zero uid and a jwt.
                                    if (regist.getStatus() == 0) {
                                        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putInt("uid", regist.getContent().getUid());
                                        editor.putString("jwt", regist.getContent().getJwt());
                                        // commit writes before finish, so the screen returned to
                                        // can read the stored values immediately.
                                        editor.commit();

                                        finish();
                                    } else {
                                        // The server-supplied text explains any non-zero status.
                                        Toast.makeText(RegistActivity.this, regist.getStr(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });


                } else {
                    Toast.makeText(this, "帐号密码不能为空！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
