/*
 * Turns each winning-bid message into a row. The row has a fixed title, a sentence built from the
 * item name and the closing price asking the user to buy within three days, and the bid time. Rows
 * are inflated anew on every call.
 */
package com.example.admin.auction.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.WinnerMsg;

import java.util.List;

/**
 * @描述：中奖信息
 */

public class WinnerMsgAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;

    private TextView tvTitle;
    private TextView tvMsg;
    private TextView tvTime;

    /**
     * getCount and getView read it directly, so it must be non-null before the list is shown.
     */
    private List<WinnerMsg> winnerMsg;

    public WinnerMsgAdapter(Activity activity, List<WinnerMsg> winnerMsg) {
        this.activity=activity;
        inflater = LayoutInflater.from(activity);
        this.winnerMsg=winnerMsg;
    }

    @Override
    public int getCount() {
        return winnerMsg.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View viewSystem;

        viewSystem= inflater.inflate(R.layout.item_lv_system_msg,null);
        tvTitle = (TextView) viewSystem.findViewById(R.id.tv_title);
        tvMsg = (TextView) viewSystem.findViewById(R.id.tv_msg);
        tvTime = (TextView) viewSystem.findViewById(R.id.tv_time);

        // The title is the same constant text for every row; only the message sentence and the
        // time vary with the position.
        tvTitle.setText("中奖消息");
        tvMsg.setText("恭喜您成功竞拍到"+winnerMsg.get(i).getHit_shelves_name()+",请在3天内以成交价格"+winnerMsg.get(i).getCur_price()+"购买商品。");
        tvTime.setText(winnerMsg.get(i).getBid_time());
        return viewSystem;
    }
}
