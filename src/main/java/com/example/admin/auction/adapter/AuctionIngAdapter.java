/*
 * Shows in-progress auctions. Each position gets a new row with thumbnail, name, market and hammer
 * prices, and tapping the row opens CommodityDetialActivity for that auction's hit_shelves_pk.
 * setData swaps the list the adapter reads from, while getItem and getItemId expose the element
 * and its position.
 */
package com.example.admin.auction.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.MyAuction;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AuctionIngAdapter extends BaseAdapter {
    private  LayoutInflater inflater;
    private List<MyAuction.ContentBean> auctionList;
    private final FragmentActivity activity;

    public AuctionIngAdapter(FragmentActivity activity, List<MyAuction.ContentBean> auctionList) {

        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.auctionList = auctionList;
    }
    /**
     * Only replaces the reference; the ListView redraws from it once the caller calls
     * notifyDataSetChanged.
     */
    public void setData(List<MyAuction.ContentBean> auctionList){
        this.auctionList = auctionList;
    }
    @Override
    public int getCount() {
        return auctionList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null when no list is set, otherwise the element at i.
        MyAuction.ContentBean contentBean =null;
        if(auctionList != null){
             contentBean = auctionList.get(i);
        }
        return contentBean;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Logs each bound position under the tag "TAG".
        Log.d("TAG","iiiiiiiiiiiiiiiiiiiiiiiiiiii" + i);
            // Inflates a fresh row on every call, ignoring the recycled view, so the listener set
            // below belongs to this row alone.
            view = inflater.inflate(R.layout.item_lv_auction_ing, null);
            RelativeLayout rlAuctionIng = (RelativeLayout) view.findViewById(R.id.rl_auction_ing);
            ImageView ivProductPic = (ImageView) view.findViewById(R.id.iv_product_pic);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvPriceSell = (TextView) view.findViewById(R.id.tv_price_sell);
            TextView tvPriceAuction = (TextView) view.findViewById(R.id.tv_price_auction);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
            // The listener reads auctionList when clicked, so after setData it looks up position i
            // in the new list.
            rlAuctionIng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity,CommodityDetialActivity.class);
                    intent.putExtra("pk",auctionList.get(i).getHit_shelves_pk());
                    activity.startActivity(intent);
                }
            });
            Picasso.with(activity).load(NetworkApi.imageUrl(auctionList.get(i).getThumbnail())).into(ivProductPic);
            tvName.setText(auctionList.get(i).getHit_shelves_name());
            tvPriceSell.setText("市场价：" + auctionList.get(i).getMarket_price());
            tvPriceAuction.setText("￥" + auctionList.get(i).getHammerPrice());
        return view;
    }

}
