/*
 * Lists auctions in the default layout, inflating a fresh row per position with thumbnail, name,
 * market and hammer prices, save percentage, bid time and the refunded 拍币. It keeps the list it
 * was given for its whole life, with no way to replace it.
 */
package com.example.admin.auction.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.MyAuction;
import com.example.admin.auction.net.NetworkApi;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AuctionDefaultAdapter extends BaseAdapter {

    private final List<MyAuction.ContentBean> auctionList;
    private final FragmentActivity activity;
    private final LayoutInflater inflater;

    /**
     * The inflater comes from the activity, and the same activity is the Picasso context for
     * thumbnails.
     */
    public AuctionDefaultAdapter(FragmentActivity activity, List<MyAuction.ContentBean> auctionList) {
        inflater = activity.getLayoutInflater();
        this.auctionList = auctionList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return auctionList.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the passed-in view is not reused, so no state
        // carries over between positions.
        view = inflater.inflate(R.layout.item_lv_auction_default, null);
        ImageView ivProductPic = (ImageView) view.findViewById(R.id.iv_product_pic);
        TextView tvName =  (TextView) view.findViewById(R.id.tv_name);
        TextView tvPriceSell = (TextView) view.findViewById(R.id.tv_price_sell);
        TextView tvPriceAuction = (TextView) view.findViewById(R.id.tv_price_auction);
        TextView tvSavePersent = (TextView) view.findViewById(R.id.tv_save_persent);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvReturnAuction = (TextView)view.findViewById(R.id.tv_return_auction);

        Picasso.with(activity).load(NetworkApi.imageUrl(auctionList.get(i).getThumbnail())).into(ivProductPic);
        tvName.setText(auctionList.get(i).getHit_shelves_name());
        tvPriceSell.setText("市场价：" + auctionList.get(i).getMarket_price());
        tvPriceAuction.setText("￥" + auctionList.get(i).getHammerPrice());
        //省的百分比
        double savePersent = (double) Math.round(auctionList.get(i).getSavePercentage() * 10000.0)/100;
        tvSavePersent.setText( savePersent+ "%");
        tvTime.setText(auctionList.get(i).getBid_time());
        // The refund value is placed between the two fixed text pieces as it is.
        tvReturnAuction.setText("已返还" + auctionList.get(i).getRefund() + "拍币");
        return view;
    }

}
