/*
 * Binds winner records to rows that show an avatar, a nickname, the market price, the winning
 * price, a savings percentage and the bid time. The two-argument constructor stores the records
 * only when the activity is non-null. After the one-argument constructor, or with a null list, the
 * adapter reports zero rows. A row is reused when the list offers one. Each call looks up the
 * child views again and stores them in shared fields, which then hold the last row bound.
 */
package com.example.admin.auction.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.WinnerRecord;
import com.example.admin.auction.widget.ShapeImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DetialLeftAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;

    private ShapeImageView ivHeader;
    private TextView tvName;
    private TextView tvPriceSell;
    private TextView tvPriceAuction;
    private TextView tvSavePresent;
    private TextView tvTime;
    /**
     * Stays null unless the two-argument constructor sets it; getCount and getItem treat null as
     * an empty list.
     */
    private List<WinnerRecord> winnerRecord;

    public DetialLeftAdapter(Activity activity) {
        this.activity=activity;
        inflater = LayoutInflater.from(activity);
    }
    /**
     * With a null activity nothing is stored, so inflater and records stay null and the adapter
     * stays empty.
     */
    public DetialLeftAdapter(FragmentActivity activity, List<WinnerRecord> winnerRecord) {
        if(activity!=null){
            this.activity=activity;
            inflater = LayoutInflater.from(activity);
            this.winnerRecord=winnerRecord;
        }

    }

    @Override
    public int getCount() {
        return winnerRecord == null ?0:winnerRecord.size();
    }

    @Override
    public Object getItem(int i) {
        return winnerRecord == null ? null : winnerRecord.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View viewLeft = view;
        // A row is inflated only when the list passes in no view to reuse; either way it is
        // filled with this position's record.
        if(view==null){

            viewLeft= inflater.inflate(R.layout.item_lv_auction_left,null);
        }
        ivHeader = (ShapeImageView) viewLeft.findViewById(R.id.iv_header);
        tvName = (TextView) viewLeft.findViewById(R.id.tv_name);
        tvPriceSell = (TextView) viewLeft.findViewById(R.id.tv_price_sell);
        tvPriceAuction = (TextView) viewLeft.findViewById(R.id.tv_price_auction);
        tvSavePresent = (TextView) viewLeft.findViewById(R.id.tv_save_persent);
        tvTime = (TextView) viewLeft.findViewById(R.id.tv_time);
        Picasso.with(activity).load(winnerRecord.get(i).getIconurl()).into(ivHeader);
        tvName.setText(winnerRecord.get(i).getNickname());
        tvPriceSell.setText("市场价："+winnerRecord.get(i).getMarket_price());
        tvPriceAuction.setText("￥"+winnerRecord.get(i).getCur_price());
        // The savings value is treated as a fraction: times 10000, rounded, then divided by 100
        // gives a percent with two decimals, e.g. 0.123456 -> 1234.56 -> 1235 -> 12.35, shown as
        // "12.35%"; a whole result such as 0.25 shows as "25.0%".
        double savePercent = Math.round(winnerRecord.get(i).getSavePercentage() * 10000) / 100d;
        tvSavePresent.setText(savePercent+"%");
        tvTime.setText(winnerRecord.get(i).getBid_time());



        return viewLeft;
    }
}
