/*
 * Builds the auction home screen: a grid of products under a header row that holds a rolling
 * banner, four shortcut tiles and a winner headline. Product pages come from the product-list
 * endpoint and are kept in one shared list that the adapter displays. initData and refreshData
 * replace that list's contents from index 0, while loadMoreData appends the next page of 10. The
 * first successful list load creates the adapter and starts update, which keeps polling the
 * visible products' price, bidder and remaining time and also refreshes the headline. Banner and
 * headline taps open help or product detail screens.
 */
package com.example.admin.auction.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.MainAuctionAdapter;
import com.example.admin.auction.bean.Banner;
import com.example.admin.auction.bean.HeadLine;
import com.example.admin.auction.bean.ProductList;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.example.admin.auction.ui.activity.HelpActivity;
import com.example.admin.auction.ui.activity.RechargeActivity;
import com.example.admin.auction.ui.activity.ServiceCenterActivity;
import com.example.admin.auction.ui.activity.UserHelpActivity;
import com.example.admin.auction.util.ToastUtil;
import com.example.admin.auction.widget.AutoRollLayout;
import com.example.admin.auction.widget.HeaderGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MainFragment extends Fragment implements View.OnClickListener {

    private HeaderGridView gvAuction;
    private AutoRollLayout arl;
    private View view;
    private TextView tv1, tv2, tv3, tv4;
    private View mView;
    /**
     * Single backing list shared by the adapter and the update loop. Every load writes into this
     * same instance instead of replacing it, so both keep seeing the current items.
     */
    private List<ProductList.ContentBean> list = new ArrayList<>();
    private MainAuctionAdapter adapter;
    private RelativeLayout rlAuction, rlCompensate, rlRecharge, rlHelp;
    private LinearLayout llAuctionHeadline;

    private PullToRefreshLayout pullToRefreshLayout;
    private LoadingDialog dialog;
    /**
     * Total products requested so far, starting at 10 and growing by 10 per load-more. Refresh
     * re-requests all of them from index 0. Load-more stops adding once the value passes 100, so
     * the largest it reaches is 110.
     */
    private int capacity = 10; // 默认每页显示拍品数量

    /**
     * Last headline received by update. It stays null until one loads, and the headline tap does
     * nothing while it is null.
     */
    private HeadLine headLine; // 头条

    private int item = 10;
    private Handler handler = new Handler();
    private List<ProductList> productListFresh;
    private Thread thread = null;
    private Runnable runnable = null;

    String targetString = "2";
    int targetIndex = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("TAG", "MainFragmentonCreateView");
        // The inflated view is kept in mView, so when the fragment's view is recreated the same
        // hierarchy is returned. None of the setup below (header, listeners, banner request,
        // dialog) runs again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_main, container, false);
            gvAuction = (HeaderGridView) mView.findViewById(R.id.gv_auction);

            // The header is inflated with the grid as parent only to get layout params, not
            // attached, and then added as the grid's header.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.header_view, gvAuction, false);
            gvAuction.addHeaderView(view);
            // On first creation the adapter is still null here; the grid gets its real adapter
            // when the first list response arrives.
            gvAuction.setAdapter(adapter);

            arl = (AutoRollLayout) view.findViewById(R.id.arl);
            rlAuction = (RelativeLayout) view.findViewById(R.id.rl_auction);
            rlCompensate = (RelativeLayout) view.findViewById(R.id.rl_compensate);
            rlRecharge = (RelativeLayout) view.findViewById(R.id.rl_recharge);
            rlHelp = (RelativeLayout) view.findViewById(R.id.rl_help);

            llAuctionHeadline = (LinearLayout) view.findViewById(R.id.ll_auction_headline);
            tv1 = (TextView) view.findViewById(R.id.tv_auction_headlines1);
            tv2 = (TextView) view.findViewById(R.id.tv_auction_headlines2);
            tv3 = (TextView) view.findViewById(R.id.tv_auction_headlines3);
            tv4 = (TextView) view.findViewById(R.id.tv_auction_headlines4);
            rlRecharge.setOnClickListener(this);
            rlCompensate.setOnClickListener(this);
            rlAuction.setOnClickListener(this);
            rlHelp.setOnClickListener(this);
            initBanner();


            llAuctionHeadline.setOnClickListener(this);

            pullToRefreshLayout = (PullToRefreshLayout) mView.findViewById(R.id.ptrl);
            pullToRefreshLayout.setAllHeight(10);
            pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
                @Override
                public void refresh() {
                    // Refresh reloads everything loaded so far in one request. With capacity 30 it
                    // asks for startIndex 0 and capacity 30, then replaces the list.
                    refreshData(capacity);
                }

                @Override
                public void loadMore() {
                    // Each load-more raises capacity by 10 and fetches the page that ends there,
                    // so going from 10 to 20 fetches items 10 to 19. Once capacity passes 100, the
                    // gesture is finished without a request.
                    if (capacity <= 100) {
                        capacity += 10;
                        loadMoreData(capacity);
                    } else {
                        pullToRefreshLayout.finishLoadMore();
                    }

                }
            });
            // Shown only on first creation and closed when the initData request ends.
            dialog = new LoadingDialog(getActivity());
            dialog.setLoadingText("加载中...")
                    .setInterceptBack(false)
                    .show();

        }
        return mView;
    }

    // 请求网络获取轮播图片及相关信息
    private void initBanner() {
        OkHttpUtils.get().
                url(NetworkApi.banner()).
                build().execute(new StringCallback() {
            // Banner failures are ignored, leaving the roll layout without items.
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String response, int i) {
                Log.e("TAG", response);
                // The response is a JSON array of banners.
                final List<Banner> bannerList = new Gson().fromJson(response, new TypeToken<List<Banner>>() {
                }.getType());
                // Each relative image path is expanded by NetworkApi.imageUrl in the same order as
                // bannerList, so a click position indexes bannerList directly.
                List<String> items = new ArrayList<>();
                for (Banner banner : bannerList) {
                    String url = NetworkApi.imageUrl(banner.getUrl());
                    items.add(url);
                }
                arl.setItems(items);

                arl.setOnItemClickListener(new AutoRollLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Type 1 opens the help text screen and type 2 opens the product detail
                        // for the banner's hit_shelves_pk. Any other type ignores the tap.
                        if (bannerList.get(position).getType() == 1) {
                            // 使用文本
                            Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                            startActivity(intent);
                        } else if (bannerList.get(position).getType() == 2) {
                            // 使用拍品
                            Intent intent = new Intent(getActivity(), CommodityDetialActivity.class);
                            intent.putExtra("pk", bannerList.get(position).getHit_shelves_pk());
                            startActivity(intent);
                        }

                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "MainFragmentonResume");
        // Auto-roll is switched on here and off in onPause, so the banner only animates while the
        // fragment is resumed.
        arl.setAutoRoll(true);
        arl.setFocusable(true);


        // The list is fetched on every resume with the current capacity. Only the first successful
        // load creates the adapter and starts the update loop; later loads just notify the
        // adapter.
        initData(capacity);

    }

    private void initData(final int capacity) {
        OkHttpUtils.get().
                url(NetworkApi.productListUrl()).
                addParams("startIndex", "0").
                addParams("capacity", String.valueOf(capacity)).
                build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The loading dialog is closed on failure as well, so it does not stay up
                        // after a failed first load.
                        dialog.close();
                        if (getActivity() != null) {
                            ToastUtil.showToast(getActivity(), "网络连接失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.d("TAG", "response:" + response);
                        dialog.close();
                        ProductList productList = new Gson().fromJson(response, ProductList.class);
                        // Replaces the whole list with the first capacity items, for example 20 of
                        // them after one load-more.
                        list.clear();
                        list.addAll(productList.getContent());
                        if (adapter == null) {
                            adapter = new MainAuctionAdapter(getActivity(), list);
                            gvAuction.setAdapter(adapter);
                            // update is started only in this branch and the matching one in
                            // refreshData, so the polling loop begins with the first adapter.
                            update(list);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    private void refreshData(int capacity) {
        OkHttpUtils.get().
                url(NetworkApi.productListUrl()).
                addParams("startIndex", "0").
                addParams("capacity", String.valueOf(capacity)).
                build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The refresh spinner is ended on both outcomes. On failure the current
                        // list is left as it was.
                        pullToRefreshLayout.finishRefresh();
                        if (getActivity() != null) {
                            ToastUtil.showToast(getActivity(), "网络连接失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        pullToRefreshLayout.finishRefresh();
                        Log.d("TAG", "response:" + response);
                        final ProductList productList = new Gson().fromJson(response, ProductList.class);
                        // The adapter and the polling loop hold list, so the fresh items go there.
                        list.clear();
                        list.addAll(productList.getContent());

                        if (adapter == null) {
                            adapter = new MainAuctionAdapter(getActivity(), list);
                            gvAuction.setAdapter(adapter);
                            update(list);

                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });


    }

    private void loadMoreData(final int capacity) {
        OkHttpUtils.get().
                url(NetworkApi.productListUrl()).
                addParams("startIndex", String.valueOf(capacity - 10)).
                addParams("capacity", String.valueOf(10)).
                build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        pullToRefreshLayout.finishLoadMore();
                        // The page was not loaded, so the next load-more asks for it again.
                        MainFragment.this.capacity -= 10;
                        if (getActivity() != null) {
                            ToastUtil.showToast(getActivity(), "网络连接失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        pullToRefreshLayout.finishLoadMore();
                        Log.d("TAG", "response:" + response);
                        ProductList productList = new Gson().fromJson(response, ProductList.class);

                        // Appends without clearing, so new items follow those already loaded. The
                        // adapter branch below only matters if no list load has succeeded yet, and
                        // it does not start update.
                        list.addAll(productList.getContent());
                        if (adapter == null) {
                            adapter = new MainAuctionAdapter(getActivity(), list);
                            gvAuction.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * Sends the pks of the visible items, writes back their remaining time,
     * current price and bidder nickname, and rebinds only those grid cells. It then schedules
     * itself again, so once started it polls about every 1.5 s plus request time while the
     * fragment is attached. Each call also refreshes the headline.
     */
    void update(final List<ProductList.ContentBean> productList) {
        Log.d("TAG", "freshProductList");
        String str = "";
        int startShownIndex = gvAuction.getFirstVisiblePosition();
        Log.d("TAG", "startShownIndex" + startShownIndex);
        // Last visible grid position minus 2, capped at the last list index. With an empty list
        // this is -1, so the loop adds nothing and pkListStr is sent empty.
        int endShownIndex = Math.min(gvAuction.getLastVisiblePosition() - 2, productList.size() - 1);
        Log.d("TAG", "endShownIndex" + endShownIndex);

        // The header row takes grid positions 0 and 1, so product i sits at position i + 2. The
        // range runs from the first to the last visible product, kept within the list. With first
        // position 4 and last 9 this gives indices 2 to 7 and str "pk2,pk3,...,pk7" with no
        // trailing comma.
        for (int i = (startShownIndex - 2) < 0 ? 0 : startShownIndex - 2; i <= endShownIndex; i++) {
            int pk = productList.get(i).getPk();
            if (i != endShownIndex) {
                str += pk + ",";
            } else {
                str += pk;
            }
        }
        Log.d("TAG", "sssssssssss" + str);
        // Sends the comma-separated pks as pkListStr. Each reply item carries a
        // hit_shelves_record_pk plus remaining time, price and nickname.
        OkHttpUtils.get().url(NetworkApi.freshProductList()).addParams("pkListStr",
                str).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.d("TAG", "eeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + e.getMessage());
                // On failure the poll is retried after the same 1.5 s delay, so a network error
                // does not end the loop.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(1500);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update(productList);
                                }
                            });
                        }

                    }
                }).start();
            }

            @Override
            public void onResponse(String response, int i) {
                // Updates are applied only for a non-null reply with status 0 and at least one
                // item. Otherwise the list is left untouched, but the next poll is still scheduled
                // below.
                ProductList productListFresh = new Gson().fromJson(response, ProductList.class);
                if (productListFresh != null
                        && productListFresh.getStatus() == 0
                        && productListFresh.getContent().size() != 0) {

                    // The visible range is read again because the grid may have scrolled while the
                    // request was in flight. Items are matched by comparing each list pk with
                    // every reply item's record pk.
                    int startShownIndex = gvAuction.getFirstVisiblePosition();
                    Log.d("TAG", "startShownIndex2" + startShownIndex);
                    int endShownIndex = Math.min(gvAuction.getLastVisiblePosition() - 2, productList.size() - 1);
                    Log.d("TAG", "endShownIndex2" + endShownIndex);
                    for (int i1 = (startShownIndex - 2) < 0 ? 0 : startShownIndex - 2; i1 <= endShownIndex; i1++) {
                        for (int i2 = 0; i2 < productListFresh.getContent().size(); i2++) {
                            Log.d("TAG", "productListFresh" + productListFresh.getContent().get(i2).getHit_shelves_record_pk());
                            if (productList.get(i1).getPk() == productListFresh.getContent().get(i2).getHit_shelves_record_pk()) {
                                productList.get(i1).setLeftMillisecond(productListFresh.getContent().get(i2).getLeftMillisecond());
                                productList.get(i1).setCur_price(productListFresh.getContent().get(i2).getCur_price());
                                productList.get(i1).setNickName(productListFresh.getContent().get(i2).getNickName());
                                if (i1 >= ((startShownIndex - 2) < 0 ? 0 : startShownIndex - 2) && i1 <= endShownIndex) {
                                    // Child views are numbered from the first visible cell, so
                                    // product i1 at grid position i1 + 2 is child i1 + 2 -
                                    // startShownIndex; with first position 4, product 3 is child
                                    // 1. Passing that view to getView rebinds it in place without
                                    // notifyDataSetChanged, so only matched cells redraw.
                                    View view = gvAuction.getChildAt(i1 - startShownIndex + 2);//获取GridView从startPosition开始的item
                                    adapter.getView(i1, view, gvAuction);
                                    Log.d("TAG", "aaaaaaaaaaaaaaaa");
                                }
                            }
                        }
                    }
                }

                // Scheduling waits 1.5 s on a plain background thread, then calls update on the UI
                // thread with the same list. When getActivity() returns null the next call is not
                // posted, and the loop stops.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(1500);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update(productList);
                                }
                            });
                        }

                    }
                }).start();


            }
        });

        // 请求网络刷新头条
        OkHttpUtils.get().url(NetworkApi.headLine()).build().execute(new StringCallback() {
            // Headline failures are ignored, leaving whatever text the four views showed before.
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String response, int i) {
                Log.d("TAG", response);
                if (response != null) {
                    headLine = new Gson().fromJson(response, HeadLine.class);
                    if (headLine != null) {
                        // The four views form one sentence from fixed words plus the winner's
                        // nickname and item name. The parsed headline is also kept for the
                        // headline tap.
                        tv1.setText("恭喜");
                        tv2.setText(headLine.getNickname());
                        tv3.setText("获得");
                        tv4.setText(headLine.getHit_shelves_name());
                    }
                }


            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("TAG", "MainFragmentonPause");
        // Banner rolling is stopped while paused, mirroring onResume.
        arl.setAutoRoll(false);
        arl.setFocusable(false);

        handler.removeCallbacks(runnable);
        // The adapter is null until the first list load succeeds, hence the check before stopping
        // its timers.
        if (adapter != null) {
            adapter.cancelAllTimers();
        }

        if (thread != null) {
            thread.interrupt();
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches by clicked view id across the four header tiles and the headline row. The
        // compensate tile only shows a toast.
        switch (view.getId()) {
            case R.id.rl_auction:
                Intent serviceIntent = new Intent(getActivity(), ServiceCenterActivity.class);
                getActivity().startActivity(serviceIntent);
                break;
            case R.id.rl_recharge:
                Intent rechargeIntent = new Intent(getActivity(), RechargeActivity.class);
                getActivity().startActivity(rechargeIntent);
                break;
            case R.id.rl_compensate:
                ToastUtil.showToast(getActivity(), "请联系客服获得VIP贵宾专属奖励");
                break;
            case R.id.rl_help:
                Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
                getActivity().startActivity(helpIntent);
                break;
            case R.id.ll_auction_headline:
                // The headline row opens the won item's detail with its record pk and period, but
                // only after a headline has loaded.
                if (headLine != null) {
                    Intent detailIntent = new Intent(getActivity(), CommodityDetialActivity.class);
                    detailIntent.putExtra("pk", Integer.valueOf(headLine.getHit_shelves_record_pk()));
                    detailIntent.putExtra("period", headLine.getPeriod());
                    getActivity().startActivity(detailIntent);
                }
                break;
            default:
                break;
        }
    }
}
