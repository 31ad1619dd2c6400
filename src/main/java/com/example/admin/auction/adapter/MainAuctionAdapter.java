/*
 * Shows auction products in grid cells with a thumbnail, the current price in two text views, a
 * nickname and a short countdown. Tapping a cell opens the product's detail screen. Each position
 * keeps the last price it displayed in a private SharedPreferences file named "price" plus the
 * position, so a later bind with a different price plays the price-change animation. Countdown
 * timers are tracked per time TextView in leftTimeMap. Rebinding a recycled cell cancels the timer
 * attached to its view before a new one may start, and cancelAllTimers stops and forgets all of
 * them.
 */
package com.example.admin.auction.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.ProductList;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.example.admin.auction.util.CountDownUtil;
import com.example.admin.auction.widget.PicassoTransformation;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainAuctionAdapter extends BaseAdapter {

    private final FragmentActivity activity;
    private LayoutInflater inflater;

    public ImageView ivPic;
    public TextView tvTime;
    public TextView tvMoney;
    public TextView tvMoney2;
    public TextView tvName;
    public RelativeLayout rlPriceBg;

    private int mPostion;
    private RelativeLayout rlAcutionItem;
    private CountDownUtil cdu;
    private double cur_price;
    private long time;
    private ImageView ivAucionEd;

    private List<ProductList.ContentBean> productList = null;
    private int recLen = 10;

    /**
     * Keyed by a cell's time TextView rather than by position, so there is one entry per cell view
     * and a recycled cell finds the timer left from its previous product.
     */
    private Map<TextView, CountDownUtil> leftTimeMap = new HashMap<>();

    public MainAuctionAdapter(FragmentActivity activity, List<ProductList.ContentBean> productList) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.productList = productList;

    }

    public void setItem(int mPostion) {
        this.mPostion = mPostion;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (productList != null) {
            // Position i reads productList.get(i), so every product has a position.
            count = productList.size();
        }
        return count;
    }

    /**
     * Returns the product at position i, or null when no list was given; getView casts this result
     * to the product type.
     */
    @Override
    public Object getItem(int i) {
        ProductList.ContentBean product = null;
        if (this.productList != null) {
            product = this.productList.get(i);
        }
        return product;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        Log.d("TAG", "iiiiiiiiiiiiiiiiiiiiiiiiiii" + i);
        if (i != 0 || i != 1) {
            ViewHolder viewHolder;
            // A holder is created only for a freshly inflated cell and stored as its tag, so a
            // reused cell skips the findViewById lookups.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.item_gv_main_auction, null);
                viewHolder.rlAcutionItem = (RelativeLayout) view.findViewById(R.id.rl_auction_item);
                viewHolder.ivPic = (ImageView) view.findViewById(R.id.iv_item_pic);
                viewHolder.ivAucionEd = (ImageView) view.findViewById(R.id.iv_auction_ed);

                viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_item_time);
                viewHolder.tvMoney = (TextView) view.findViewById(R.id.tv_item_money);
                viewHolder.tvMoney2 = (TextView) view.findViewById(R.id.tv_item_money2);
                viewHolder.tvName = (TextView) view.findViewById(R.id.tv_item_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final ProductList.ContentBean product = (ProductList.ContentBean) getItem(i);
            Log.d("TAG", "aaaaaaaaaaaaaaaa" + product.getCur_price() + "iiiiiiiii" + i);
            if (product != null && viewHolder != null) {
                // An empty thumbnail path loads the bundled placeholder; otherwise the path
                // becomes a full URL through NetworkApi.imageUrl and is loaded with a
                // PicassoTransformation built for this cell view.
                if (product.getThumbnail().equals("")) {
                    Picasso.with(activity).load(R.mipmap.test_main_item_pic).into(viewHolder.ivPic);
                } else {
                    PicassoTransformation transformation = new PicassoTransformation(view, 2);

                    Picasso.with(activity).load(NetworkApi.imageUrl(product.getThumbnail())).transform(transformation).into(viewHolder.ivPic);

                }

                // The listener is replaced on every bind and captures this bind's product, so a
                // recycled cell opens the product it currently shows, passing its pk and current
                // period.
                viewHolder.rlAcutionItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, CommodityDetialActivity.class);
                        intent.putExtra("pk", product.getPk());
                        intent.putExtra("period", product.getCur_period());
                        activity.startActivity(intent);
                    }
                });

                // The file name depends only on the position, so the stored price is compared with
                // whatever product now occupies that position. For example, a stored "12.0"
                // against a current price whose text is "13.0" starts the animation, while a first
                // bind with nothing stored shows none.
                SharedPreferences pricePreferences = activity.getSharedPreferences("price" + i, Context.MODE_PRIVATE);
                if (pricePreferences != null) {
                    String price = pricePreferences.getString("price", null);
                    if (price != null) {
                        if (!price.equals(String.valueOf(product.getCur_price()))) {
                            //加载动画对象
                            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.price_change);
                            viewHolder.tvMoney.setAnimation(animation);
                        }
                    }
                }


                viewHolder.tvMoney.setText("￥" + product.getCur_price());
                viewHolder.tvMoney2.setText("￥" + product.getCur_price());
                viewHolder.tvName.setText(product.getNickName());
                // The price is written after the comparison above, so the next bind of this
                // position compares against it; commit writes synchronously on the calling thread.
                SharedPreferences.Editor edit = activity.getSharedPreferences("price" + i, Context.MODE_PRIVATE).edit();
                edit.putString("price", String.valueOf(product.getCur_price()));
                edit.commit();
                //剩余毫秒
                long leftMillis = (long) product.getLeftMillisecond();
                Log.d("TAG", "leftSeconds" + leftMillis);

                // 防止index错乱,取消之前设置的监听器
                CountDownUtil tc = leftTimeMap.get(viewHolder.tvTime);
                // The cancelled timer stays in the map until a new one replaces it under the same
                // view below, or until cancelAllTimers clears the map.
                if (tc != null) {
                    // 取消tc的监听器
                    tc.cancel();
                }
                // Exactly 0 marks the auction as ended and shows the cut image. 1–9999 ms starts a
                // countdown of the time left. A longer time shows no countdown and no cut image.
                if (leftMillis == 0 ) {

                    viewHolder.tvTime.setText("");
                    viewHolder.ivAucionEd.setImageResource(R.mipmap.cut);
                    viewHolder.ivAucionEd.setVisibility(View.VISIBLE);
                } else if (leftMillis<10000&&leftMillis>0) {
                    // 设置监听器
                    cdu = new CountDownUtil(leftMillis, 1000, viewHolder.tvTime);
                    cdu.start();
                    leftTimeMap.put(viewHolder.tvTime, cdu);

                    viewHolder.ivAucionEd.setVisibility(View.GONE);
                } else {

                    // Clearing the text here and in the ended branch keeps a recycled cell from
                    // showing the previous product's countdown text.
                    viewHolder.tvTime.setText("");
                    viewHolder.ivAucionEd.setVisibility(View.GONE);
                }

            }
        }
        return view;
    }
    /**
     * Holds one cell's child views, found once when the cell is inflated and reused on every later
     * bind of that cell.
     */
    private static class ViewHolder {
        RelativeLayout rlAcutionItem;
        RelativeLayout rlPriceBg;
        ImageView ivPic;
        ImageView ivAucionEd;
        private TextView tvTime;
        TextView tvMoney;
        TextView tvMoney2;
        TextView tvName;
    }

    /**
     * Cancels every registered timer and then empties the map. An exception from one cancel is
     * caught, so the loop still reaches the remaining entries.
     */
    public void cancelAllTimers() {

        Set<Map.Entry<TextView, CountDownUtil>> s = leftTimeMap.entrySet();
        Iterator<Map.Entry<TextView, CountDownUtil>> it = s.iterator();
        while (it.hasNext()) {
            try {
                Map.Entry<TextView, CountDownUtil> pairs = it.next();
                CountDownUtil cdt = pairs.getValue();
                cdt.cancel();
            } catch (Exception e) {
            }
        }
        // After clearing, later binds find no earlier timer for any view and start from an empty
        // map.
        leftTimeMap.clear();
    }
}
