/*
 * Requests the winner messages of the stored user when the screen opens, parses the JSON array
 * into WinnerMsg objects and binds them to the list. A tapped row sends its message object to
 * MsgDetialActivity. The list field is filled only by the response, and item clicks read from it.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.WinnerMsgAdapter;
import com.example.admin.auction.bean.WinnerMsg;
import com.example.admin.auction.net.NetworkApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * The user's winner messages; a row opens its detail.
 */
public class WinnerMsgActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv;
    /**
     * Null until the response arrives; until then the list has no adapter and no rows, so
     * onItemClick cannot run before it is set.
     */
    private List<WinnerMsg> winnerMsg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner_msg);
        lv = (ListView) findViewById(R.id.lv);
        findViewById(R.id.iv_back).setOnClickListener(this);
        lv.setOnItemClickListener(this);

        // 0 when no user is stored; the request is still sent.
        int uid = getSharedPreferences("login", MODE_PRIVATE).getInt("uid", 0);
        // The request is asynchronous and OkHttpUtils runs its callbacks on the main thread, so
        // they can set the adapter directly.
        OkHttpUtils.get()
                .url(NetworkApi.winnerMsg())
                .addParams("userId", String.valueOf(uid))
                .addParams("capacity", String.valueOf(100))
                .build()
                .execute(new StringCallback() {
                    // A failed request leaves the list empty and shows nothing.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Expects a bare JSON array of messages; a body of any other shape makes
                        // fromJson throw here.
                        winnerMsg = new Gson().fromJson(response, new TypeToken<List<WinnerMsg>>() {
                        }.getType());
                        lv.setAdapter(new WinnerMsgAdapter(WinnerMsgActivity.this, winnerMsg));
                    }
                });
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MsgDetialActivity.class);
        // The message object itself goes as an extra, which the Intent needs to be Serializable or
        // Parcelable.
        intent.putExtra("msgDetial", winnerMsg.get(position));
        startActivity(intent);
    }
}
