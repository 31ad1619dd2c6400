/*
 * Lists bid history entries with nickname, current price and a two-level location, marking the
 * first entry as the leader. getView fills the public view fields for the row it just inflated,
 * and winer then restyles those same fields, so it must run after they are assigned.
 */
package com.example.admin.auction.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.AuctionHistory;

import java.util.List;

public class AuctionListAdapter extends BaseAdapter {

     private Activity activity;
      private LayoutInflater inflater;
     private final List<AuctionHistory.ContentBean> auctionHistory;
     /**
      * These fields refer to the views of the most recently inflated row and are rebound on each
      * getView call.
      */
     public ImageView ivIcon;
     public TextView tvName;
     public TextView tvWin;
     public TextView tvAddress;
     public TextView tvPrice;

    public AuctionListAdapter(Activity activity, List<AuctionHistory.ContentBean> auctionHistory) {

        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.auctionHistory = auctionHistory;
    }

    @Override
    public int getCount() {
        return auctionHistory.size();
    }

    @Override
    public Object getItem(int i) {
        return  auctionHistory.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each row is inflated anew, so rows after the first keep the layout's default icon,
        // colours and text and need no reset.
        view = inflater.inflate(R.layout.item_lv_auction,null);
        //获取控件
        ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvWin = (TextView) view.findViewById(R.id.tv_win);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        //设置数据
        tvName.setText(auctionHistory.get(i).getNickname());//用户昵称
        tvPrice.setText("￥" + auctionHistory.get(i).getCur_price());
        // The two location levels are joined with no separator.
        tvAddress.setText(auctionHistory.get(i).getUser_location_lvl1() + auctionHistory.get(i).getUser_location_lvl2() );

        if(i== 0){
            winer();
        }

        return view;
    }

    /**
     * 第一条数据为红色
     */
    private void winer() {
        // Works only on the fields getView last set, which at this point belong to position 0.
        ivIcon.setImageResource(R.mipmap.auction_list_item_icon_red);
        tvWin.setText("领先");
        tvName.setTextColor(Color.parseColor("#ff2643"));
        tvWin.setTextColor(Color.parseColor("#ff2643"));
        tvAddress.setTextColor(Color.parseColor("#ff2643"));
        tvPrice.setTextColor(Color.parseColor("#ff2643"));
    }
}
