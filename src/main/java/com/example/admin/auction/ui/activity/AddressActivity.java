/*
 * Shows the signed-in user's saved addresses and lets the user delete one or make it the default,
 * all through authenticated server calls. onResume reads uid and the jwt token from the "login"
 * preferences and calls initData, which fetches the list, stores it in addressBean and wires the
 * adapter's row callbacks to deleteAddress and setDefault by row position. Each request sends the
 * token in the Authorization header. A reply with status -12 sends control to a matching re-login
 * method, which logs in again with stored third-party account data, saves the new uid and jwt and
 * repeats the original call with the new token. A successful delete or set-default reloads the
 * whole list.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.AddressAdapter;
import com.example.admin.auction.bean.AddressBean;
import com.example.admin.auction.bean.Auction;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * The activity is its own click listener, so both header icons are handled in onClick by view id.
 */
public class AddressActivity extends Activity implements View.OnClickListener {

    private ImageView ivAddressAdd;
    private ImageView ivBack;
    private AddressAdapter adapter;
    /**
     * Holds the last list that came back with status 0 and is null until then; deleteAddress and
     * setDefault look up each row's pk here.
     */
    private AddressBean addressBean;
    private ListView lvAddress;
    /**
     * uid and jwt are read from preferences again on every onResume, so a token saved by a
     * re-login is picked up on the next resume.
     */
    private int uid;
    private String jwt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        //初始化View
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivAddressAdd = (ImageView) findViewById(R.id.iv_address_add);
        lvAddress = (ListView) findViewById(R.id.lv_address);

        //设置监听器
        ivBack.setOnClickListener(this);
        ivAddressAdd.setOnClickListener(this);


    }

    /**
     * Runs on first show and on each return, for example after AddAddressActivity closes, so the
     * list is fetched again every time.
     */
    @Override
    protected void onResume() {

        //获得登录后存储的uid
        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        // Falls back to 0 when no uid is stored, and the list request then sends userid 0.
        uid = sharedPreferences.getInt("uid", 0);
        jwt = sharedPreferences.getString("jwt", null);

        super.onResume();

        // With no token there is no list to load, and a request can't carry a null header.
        if (jwt == null) {
            return;
        }
        initData(jwt);
    }

    /**
     * The row listeners capture this jwt parameter rather than the field, so rows built after a
     * re-login keep using the refreshed token.
     */
    private void initData(final String jwt) {

        // GET request with the user id as a query parameter and the token as the Authorization
        // header.
        OkHttpUtils
                .get()
                .url(NetworkApi.addressList())
                .addParams("userid", String.valueOf(uid))
                .addHeader("Authorization", jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request leaves the current list and adapter as they were.
                        ToastUtil.showToast(AddressActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.d("TAG", "addressList" + response);

                        // addressBean is replaced only by a successful load, so row positions
                        // passed to deleteAddress and setDefault index into the list that is shown.
                        AddressBean list = new Gson().fromJson(response, AddressBean.class);

                        // -12: the login is no longer valid, log in again
                        if (list.getStatus() == -12) {
                            initDataReLogin();
                        } else if (list.getStatus() == 0) {
                            addressBean = list;
                            // Each successful load creates a new adapter instead of updating the
                            // old one, which is why both row listeners are attached again below.
                            adapter = new AddressAdapter(AddressActivity.this, addressBean.getContent());
                            lvAddress.setAdapter(adapter);

                            adapter.setDefaultClickListener(new AddressAdapter.DefaultClickListener() {
                                @Override
                                public void onDefaultClick(View v, int i) {
                                    // i is the row position, used directly as an index into
                                    // addressBean.getContent().
                                    setDefault(i, jwt);
                                }
                            });

                            adapter.setsubClickListener(new AddressAdapter.SubClickListener() {
                                @Override
                                public void onDeleteClick(View v, int i) {
                                    deleteAddress(i, jwt);
                                }
                            });
                        }
                    }
                });
    }

    //删除收获地址
    public void deleteAddress(final int i, final String jwt) {
        // Sends the pk of row i, so i must be a valid index into the list last stored in
        // addressBean.
        OkHttpUtils
                .post()
                .url(NetworkApi.deleteAddress())
                .addParams("pk", String.valueOf(addressBean.getContent().get(i).getPk()))
                .addHeader("Authorization", jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(AddressActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Auction deleteAddress = new Gson().fromJson(response, Auction.class);

                        // The server's message is shown for every reply before the status is
                        // checked, success included.
                        ToastUtil.showToast(AddressActivity.this, deleteAddress.getStr());
                        if (deleteAddress.getStatus() == 0) {
                            // Reloads with the same token so that the deleted row disappears from
                            // the list.
                            initData(jwt);
                        } else if (deleteAddress.getStatus() == -12) {
                            // deleteReLogin retries with this same row position i once it has a
                            // new token.
                            deleteReLogin(i);
                        }

                    }
                });
    }


    /**
     * Unlike deleteAddress, a success shows no message; only the reloaded list shows the new
     * default.
     */
    public void setDefault(final int i, final String jwt) {
        OkHttpUtils
                .post()
                .url(NetworkApi.setDefault())
                .addParams("pk", String.valueOf(addressBean.getContent().get(i).getPk()))
                .addHeader("Authorization", jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(AddressActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "setDefault:" + response);
                        Auction setDefault = new Gson().fromJson(response, Auction.class);

                        if (setDefault.getStatus() == 0) {
                            initData(jwt);
                        } else {
                            // Every status other than 0 shows the server's message, and only -12
                            // also starts a retry.
                            ToastUtil.showToast(AddressActivity.this, setDefault.getStr());
                            if (setDefault.getStatus() == -12) {
                                defaultReLogin(i);
                            }
                        }

                    }
                });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;

            // No result comes back from the add screen; onResume reloads the list when this screen
            // is shown again.
            case R.id.iv_address_add:
                Intent intent = new Intent(this, AddAddressActivity.class);
                startActivity(intent);
                break;

        }

    }




    /**
     * Called from initData when the server rejects the token; on success it reloads the list with
     * the new token.
     */
    public void initDataReLogin() {
        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        // Nothing happens when the preferences file holds no entries at all.
        if (!sharedPreferences.getAll().isEmpty()) {
            String pla = sharedPreferences.getString("pla", null);
            // This local uid is the stored third-party id string and shadows the int field, which
            // is not changed here.
            String uid = sharedPreferences.getString("thirdUid", null);
            String name = sharedPreferences.getString("name", null);
            String gender = sharedPreferences.getString("gender", null);
            String iconurl = sharedPreferences.getString("iconurl", null);
            // Only platform and third-party id are required; name, gender and iconurl are passed
            // as read, even when null.
            if ((pla != null) && (uid != null)) {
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
                                // A failed re-login is only logged, so the user sees no message
                                // and the list stays as it was.
                                Log.d("TAG", "asdfsdgafdghdhaf" + e.getStackTrace().toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("TAG", "asdfsdgafdghdhaf");
                                Login login = new Gson().fromJson(response, Login.class);
                                // Any non-zero login status ends the flow without a message.
                                if (login.getStatus() == 0) {
                                    //获得登录后存储的uid
                                    SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("uid", login.getContent().getUid());
                                    editor.putString("jwt", login.getContent().getJwt());
                                    // commit writes synchronously, so the new uid and jwt are
                                    // stored before the reload and are read by later onResume
                                    // calls.
                                    editor.commit();

                                    // Reloads with the token from this reply, because the jwt
                                    // field keeps the old token until the next onResume.
                                    initData(login.getContent().getJwt());

                                }
                            }
                        });
            }
        }
    }

    /**
     * Same re-login as initDataReLogin, but on success it retries deleting row i with the new
     * token.
     */
    private void deleteReLogin(final int i) {
        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        if (!sharedPreferences.getAll().isEmpty()) {
            String pla = sharedPreferences.getString("pla", null);
            String uid = sharedPreferences.getString("thirdUid", null);
            String name = sharedPreferences.getString("name", null);
            String gender = sharedPreferences.getString("gender", null);
            String iconurl = sharedPreferences.getString("iconurl", null);
            if ((pla != null) && (uid != null)) {//该用户登录过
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
                                Login login = new Gson().fromJson(response, Login.class);
                                if (login.getStatus() == 0) {
                                    //获得登录后存储的uid
                                    SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("uid", login.getContent().getUid());
                                    editor.putString("jwt", login.getContent().getJwt());
                                    editor.commit();

                                    // If this retry is again answered with -12, deleteAddress
                                    // starts another re-login.
                                    deleteAddress(i, login.getContent().getJwt());

                                }
                            }
                        });
            }
        }
    }

    /**
     * Same re-login as initDataReLogin. On status 0 it stores the new uid and jwt, then retries
     * setting row i as the default with the new token.
     */
    private void defaultReLogin(final int i) {
        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        if (!sharedPreferences.getAll().isEmpty()) {
            String pla = sharedPreferences.getString("pla", null);
            String uid = sharedPreferences.getString("thirdUid", null);
            String name = sharedPreferences.getString("name", null);
            String gender = sharedPreferences.getString("gender", null);
            String iconurl = sharedPreferences.getString("iconurl", null);
            if ((pla != null) && (uid != null)) {//该用户登录过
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
                                Login login = new Gson().fromJson(response, Login.class);
                                if (login.getStatus() == 0) {
                                    //获得登录后存储的uid
                                    SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("uid", login.getContent().getUid());
                                    editor.putString("jwt", login.getContent().getJwt());
                                    editor.commit();

                                    // If this retry is again answered with -12, setDefault leads
                                    // back into defaultReLogin.
                                    setDefault(i, login.getContent().getJwt());
                                }
                            }
                        });
            }
        }
    }
}
