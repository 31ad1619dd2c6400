/*
 * Binds recent winners to list rows that show a product image, nickname, winning price, market
 * price, bid time and savings percentage. Every call inflates a new row and writes its child views
 * into shared fields, which afterwards hold the last row bound. The thumbnail path is turned into
 * a URL by NetworkApi.imageUrl before Picasso loads it.
 */
package com.example.admin.auction.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.LastestWinner;
import com.example.admin.auction.net.NetworkApi;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainAuctionListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ImageView ivProductPic;
    private TextView tvName;
    private TextView tvPriceSell;
    private TextView tvPriceAuction;
    private TextView tvSavePersent;
    private TextView tvTime;

    private Activity activity;
    /**
     * getCount reads its size directly, so it must be non-null by the time the list asks for rows.
     */
    private List<LastestWinner> lastestWinner = null;

    public MainAuctionListAdapter(Activity activity, List<LastestWinner> lastestWinner) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.lastestWinner = lastestWinner;

    }

    @Override
    public int getCount() {
        return lastestWinner.size();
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

        View viewItem;

        // The recycled view argument is not used, so each call builds a fresh row from the layout.
        viewItem = inflater.inflate(R.layout.item_lv_main_auction, null);
        ivProductPic = (ImageView) viewItem.findViewById(R.id.iv_product_pic);
        tvName = (TextView) viewItem.findViewById(R.id.tv_name);
        tvPriceAuction = (TextView) viewItem.findViewById(R.id.tv_price_auction);
        tvPriceSell = (TextView) viewItem.findViewById(R.id.tv_price_sell);
        tvSavePersent = (TextView) viewItem.findViewById(R.id.tv_save_persent);
        tvTime = (TextView) viewItem.findViewById(R.id.tv_time);

        Picasso.with(activity).load(NetworkApi.imageUrl(lastestWinner.get(i).getThumbnail())).into(ivProductPic);
        tvName.setText(lastestWinner.get(i).getNickname());
        tvPriceAuction.setText("￥"+lastestWinner.get(i).getCur_price());
        tvPriceSell.setText("市场价："+lastestWinner.get(i).getMarket_price());
        tvTime.setText(lastestWinner.get(i).getBid_time());
        // The savings fraction is scaled to a percent with two decimals: 0.0875 -> 875 after
        // multiplying by 10000 and rounding -> 8.75, shown as "8.75%".
        double savePercent = Math.round(lastestWinner.get(i).getSavePercentage() * 10000) / 100d;
        tvSavePersent.setText(savePercent+"%");
        return viewItem;
    }
}
