/*
 * Feeds a ListView with the user's auctions, drawing each row in one of three layouts chosen by
 * getItemViewType from the winner and involved user ids. getView reads auctionList at the given
 * position, loads the thumbnail through Picasso, and fills in prices and times. Rows of type 1
 * also run a countdown and have a pay button; tapping a row of type 2 opens
 * CommodityDetialActivity. Countdown timers are kept in leftTimeMap, keyed by TextView, so a
 * recycled row cancels its previous timer before a new one starts.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.MyAuction;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.example.admin.auction.ui.activity.SureOrderActivity;
import com.example.admin.auction.util.CountDownUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuctionAllAdapter extends BaseAdapter {
    private final FragmentActivity activity;
    private  LayoutInflater inflater;
    /**
     * getCount, getItemViewType and getView read this list, and so do the click listeners when
     * they fire, so replacing it through setData changes what later binds and clicks see.
     */
    private List<MyAuction.ContentBean> auctionList;
    /**
     * Holds one timer per countdown TextView. ListView reuses row views, so the same TextView
     * comes back for another position, and its entry here is how the old timer is found and
     * cancelled.
     */
    private Map<TextView, CountDownUtil> leftTimeMap = new HashMap<>();
    private CountDownUtil cdu;

    public AuctionAllAdapter(FragmentActivity activity, List<MyAuction.ContentBean> auctionList) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.auctionList = auctionList;
    }
    /**
     * Swaps the backing list without notifying the ListView; the caller must call
     * notifyDataSetChanged for rows to be redrawn from the new list.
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
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
    /**
     * Shared across getView calls and overwritten on each type-1 bind, so after a call it points
     * at the countdown TextView of the last type-1 row bound.
     */
    private TextView tvCountDown;
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        //初始化控件
        // A row is inflated only when the list passes in no view to reuse (a reused row has this
        // position's type); either way it is filled with this position's auction.
        switch (type){
            case 1:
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

                // The thumbnail path goes through NetworkApi.imageUrl before Picasso loads it into
                // the row's image view.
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
                    // Stops the timer left over from whatever position this recycled TextView last
                    // showed, so two timers never write to it.
                    tc.cancel();
                }
                tvCountDown.setText("");
                // The new timer counts down leftMillis in 1000 ms steps against this row's
                // TextView.
                cdu = new CountDownUtil( leftMillis, 1000, tvCountDown);
                cdu.start();
                leftTimeMap.put(tvCountDown,cdu);
                // A negative remaining time shows tvBuyDefault. Both branches set visibility
                // because a recycled row keeps whatever state its last position left.
                if(leftMillis < 0){
                    tvBuyDefault.setVisibility(View.VISIBLE);
                }else{
                    tvBuyDefault.setVisibility(View.GONE);
                }
                // The listener is replaced on every bind, so it always carries the current
                // position i. The pay screen gets this auction's hit_shelves_pk and period under
                // "hitShelvesPk" and "period".
                btnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity,SureOrderActivity.class);
                        intent.putExtra("hitShelvesPk",auctionList.get(i).getHit_shelves_pk());
                        intent.putExtra("period",auctionList.get(i).getPeriod());
                        activity.startActivity(intent);
                    }
                });
                break;
            // Rows of type 2 have no countdown; tapping the whole row opens
            // CommodityDetialActivity with the auction's hit_shelves_pk under "pk".
            case 2:
                if(view == null){
                    view = inflater.inflate(R.layout.item_lv_auction_ing, null);
                }
                RelativeLayout rlAuctionIng = (RelativeLayout) view.findViewById(R.id.rl_auction_ing);

                ImageView ivProductPic2 = (ImageView) view.findViewById(R.id.iv_product_pic);
                TextView tvName =  (TextView) view.findViewById(R.id.tv_name);
                TextView tvPriceSell2 = (TextView) view.findViewById(R.id.tv_price_sell);
                TextView tvPriceAuction2 = (TextView) view.findViewById(R.id.tv_price_auction);
                TextView tvTime2 = (TextView) view.findViewById(R.id.tv_time);
                rlAuctionIng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity,CommodityDetialActivity.class);
                        intent.putExtra("pk",auctionList.get(i).getHit_shelves_pk());
                        activity.startActivity(intent);
                    }
                });
                Picasso.with(activity).load(NetworkApi.imageUrl(auctionList.get(i).getThumbnail())).into(ivProductPic2);
                tvName.setText(auctionList.get(i).getHit_shelves_name());
                tvPriceSell2.setText("市场价：" + auctionList.get(i).getMarket_price());
                tvPriceAuction2.setText("￥" + auctionList.get(i).getHammerPrice());
                break;
            // Rows of type 3 show the same layout and fields as AuctionDefaultAdapter rows,
            // including the refunded 拍币.
            case 3:
                if(view == null){
                    view = inflater.inflate(R.layout.item_lv_auction_default, null);
                }

                ImageView ivProductPic3 = (ImageView) view.findViewById(R.id.iv_product_pic);
                TextView tvName3 =  (TextView) view.findViewById(R.id.tv_name);
                TextView tvPriceSell3 = (TextView) view.findViewById(R.id.tv_price_sell);
                TextView tvPriceAuction3 = (TextView) view.findViewById(R.id.tv_price_auction);
                TextView tvSavePersent3 = (TextView) view.findViewById(R.id.tv_save_persent);
                TextView tvTime3 = (TextView) view.findViewById(R.id.tv_time);
                TextView tvReturnAuction3 = (TextView)view.findViewById(R.id.tv_return_auction);

                Picasso.with(activity).load(NetworkApi.imageUrl(auctionList.get(i).getThumbnail())).into(ivProductPic3);
                tvName3.setText(auctionList.get(i).getHit_shelves_name());
                tvPriceSell3.setText("市场价：" + auctionList.get(i).getMarket_price());
                tvPriceAuction3.setText("￥" + auctionList.get(i).getHammerPrice());
                //省的百分比
                double savePersent3 = (double) Math.round(auctionList.get(i).getSavePercentage() * 10000.0)/100;
                tvSavePersent3.setText( savePersent3+ "%");
                tvTime3.setText(auctionList.get(i).getBid_time());
                tvReturnAuction3.setText("已返还" + auctionList.get(i).getRefund() + "拍币");
                break;
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every type returned by getItemViewType to be below this count; 4 allows
        // the values 1, 2 and 3 used below.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        //ListView 中有三种子item样式，1：已拍中，2：竞拍中,3：参拍未中

        if(auctionList.get(position).getWinnerUserId() == 0){//竞拍中
            return 2;
        }else if(auctionList.get(position).getWinnerUserId() == auctionList.get(position).getInvolvedUserId()){//已拍中
            return 1;
        }else if (auctionList.get(position).getWinnerUserId() != auctionList.get(position).getInvolvedUserId()){//参拍未拍中
            return 3;
        }
        return super.getItemViewType(position);
    }

}
