/*
 * Shows the message tab, with a system-message row and a winner-message row. Each resume fetches
 * the current user's latest winner messages and shows the first in the winner row. Any MsgEvent
 * posted on EventBus overwrites that text and raises a red point. The red point and
 * MainActivity.sendData work as a pair: an event calls sendData(false), and opening the winner
 * messages hides the point and calls sendData(true).
 */
package com.example.admin.auction.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.MsgEvent;
import com.example.admin.auction.bean.WinnerMsg;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.ui.activity.MainActivity;
import com.example.admin.auction.ui.activity.SystemMsgActivity;
import com.example.admin.auction.ui.activity.WinnerMsgActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MsgFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout rlMsgSystem, rlMsgWin;
    private View mView;

    private TextView tvMsgSystem, tvMsgWin;

    private ImageView ivMsgRedPoint2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused. EventBus registration sits inside this branch, so it
        // happens once per fragment instance and is paired with the unregister in onDestroy.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_msg, container, false);
            rlMsgSystem = (RelativeLayout) mView.findViewById(R.id.rl_msg_system);
            rlMsgWin = (RelativeLayout) mView.findViewById(R.id.rl_msg_win);
            ivMsgRedPoint2 = (ImageView) mView.findViewById(R.id.iv_msg_red_point2);

            tvMsgSystem = (TextView) mView.findViewById(R.id.tv_msg_system);
            tvMsgWin = (TextView) mView.findViewById(R.id.tv_msg_win);

            // 注册事件
            EventBus.getDefault().register(this);


            rlMsgSystem.setOnClickListener(this);
            rlMsgWin.setOnClickListener(this);
        }
        return mView;
    }

    /**
     * EventBus calls this for each posted MsgEvent while the fragment is registered. It assumes
     * the host activity is MainActivity.
     */
    @Subscribe
    public void onEventMainThread(MsgEvent messageEvent) {
        String msg = messageEvent.getMsg();

        tvMsgWin.setText(msg);


        ivMsgRedPoint2.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).sendData(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // The uid saved in the login preferences, or 0 when none is stored. It is sent as userId
        // with a page size of 10.
        int uid = sharedPreferences.getInt("uid", 0);
        OkHttpUtils.get().
                url(NetworkApi.winnerMsg()).
                addParams("userId", String.valueOf(uid)).
                addParams("capacity", String.valueOf(10)).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.d("TAG", "winnerMsg:" + response);
                        List<WinnerMsg> winnerMsg = new Gson().fromJson(response, new TypeToken<List<WinnerMsg>>() {
                        }.getType());
                        // An empty or null reply leaves the current text. Otherwise only the first
                        // message is shown, with its item name and final price.
                        if (winnerMsg != null && winnerMsg.size() != 0) {
                            tvMsgWin.setText("恭喜您成功竞拍到" + winnerMsg.get(0).getHit_shelves_name() + ",请在3天内以成交价格" + winnerMsg.get(0).getCur_price() + "购买商品。");
                        }
                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_msg_system:
                Intent systemMsgIntent = new Intent(getActivity(), SystemMsgActivity.class);
                getActivity().startActivity(systemMsgIntent);
                break;
            case R.id.rl_msg_win:
                Intent winnerMsgIntent = new Intent(getActivity(), WinnerMsgActivity.class);
                getActivity().startActivity(winnerMsgIntent);

                // Hiding the point and calling sendData(true) undoes what onEventMainThread set.
                ivMsgRedPoint2.setVisibility(View.GONE);
                ((MainActivity) getActivity()).sendData(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销事件
        EventBus.getDefault().unregister(this);
    }
}
