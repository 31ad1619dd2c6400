/*
 * Binds auctions to the won-item layout. Each row shows the thumbnail, prices, bid count, save
 * percentage and bid time, runs a countdown from the auction's remaining milliseconds, and has a
 * pay button that opens SureOrderActivity. Timers are kept in leftTimeMap, keyed by the countdown
 * TextView, so when the ListView hands back a recycled row the old timer is cancelled before a new
 * one starts.
 */
package com.example.admin.auction.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.MyAuction;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.ui.activity.SureOrderActivity;
import com.example.admin.auction.util.CountDownUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuctionEdAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<MyAuction.ContentBean> auctionList;
    /**
     * Maps each countdown TextView to its latest timer. Entries are replaced, never removed, so
     * the map holds one entry per TextView it has seen.
     */
    private Map<TextView, CountDownUtil> leftTimeMap = new HashMap<>();
    private final FragmentActivity activity;
    private CountDownUtil cdu;

    public AuctionEdAdapter( FragmentActivity activity, List<MyAuction.ContentBean> auctionList) {
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.auctionList = auctionList;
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
    /**
     * Overwritten on every bind, so it points at the last bound row's countdown TextView, not at
     * any particular position.
     */
    private TextView tvCountDown;
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
          // A row is inflated only when the list passes in no view to reuse, so a reused row's
          // countdown TextView finds and cancels its old timer below.
          if(view == null){
              view = inflater.inflate(R.layout.item_lv_auction_ed, null);
          }
            ImageView ivProductPic = (ImageView) view.findViewById(R.id.iv_product_pic);
            TextView tvPriceSell = (TextView) view.findViewById(R.id.tv_price_sell);
            TextView tvPriceAuction = (TextView) view.findViewById(R.id.tv_price_auction);
            TextView tvAuctionTimes = (TextView) view.findViewById(R.id.tv_auction_times);
            TextView tvSavePersent = (TextView) view.findViewById(R.id.tv_save_persent);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvCountDown = (TextView) view.findViewById(R.id.tv_count_down);
            Button btnPay = (Button) view.findViewById(R.id.btn_pay);
            TextView tvBuyDefault = (TextView) view.findViewById(R.id.tv_buy_default);
            Picasso.with(activity).load(NetworkApi.imageUrl(auctionList.get(i).getThumbnail())).into(ivProductPic);
            tvPriceSell.setText("市场价：" + auctionList.get(i).getMarket_price());
            tvPriceAuction.setText("￥" + auctionList.get(i).getHammerPrice());
            tvAuctionTimes.setText("我出价：" + auctionList.get(i).getTimes() + "次");
            //省的百分比
            double savePersent = (double) Math.round(auctionList.get(i).getSavePercentage() * 10000.0)/100;
            tvSavePersent.setText( savePersent+ "%");
            tvTime.setText(auctionList.get(i).getBid_time());
            long leftMillis = (long) auctionList.get(i).getLeftMillisecond();
            //当前tv的倒计时
            CountDownUtil tc = leftTimeMap.get(tvCountDown);
            if(tc!=null){
                // Without this cancel, the timer from the recycled row's previous position would
                // keep running on the same TextView next to the new one.
                tc.cancel();
            }
            tvCountDown.setText("");
            // Counts down leftMillis in 1000 ms steps against this row's TextView; the map put
            // right after lets the next reuse of this TextView find it.
            cdu = new CountDownUtil(leftMillis, 1000, tvCountDown);
            cdu.start();
        leftTimeMap.put(tvCountDown,cdu);
        // A recycled row may carry the other visibility, so both outcomes are set explicitly; a
        // negative remaining time shows tvBuyDefault.
        if(leftMillis < 0){
                tvBuyDefault.setVisibility(View.VISIBLE);
            }else{
                tvBuyDefault.setVisibility(View.GONE);
            }
            // The listener is reattached on each bind, so the click uses this position i and reads
            // auctionList at that moment. It sends hit_shelves_pk as "hitShelvesPk" and period as
            // "period".
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity,SureOrderActivity.class);
                    intent.putExtra("hitShelvesPk",auctionList.get(i).getHit_shelves_pk());
                    intent.putExtra("period",auctionList.get(i).getPeriod());
                    activity.startActivity(intent);
                }
            });
        return view;
    }

}
