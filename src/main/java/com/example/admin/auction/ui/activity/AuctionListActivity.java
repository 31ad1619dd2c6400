/*
 * Pages through the bid history of one listing, identified by hitShelvesPk and period taken from
 * the launching intent. onResume shows a loading dialog and loads the first 20 rows once. Each
 * pull up advances item by 20 and asks initData for the next 20 rows, which are appended to the
 * shared list the adapter shows. Pulling down calls refreshData, which fetches rows 0 to item in a
 * single request and replaces the list contents. item counts the rows requested so far and is
 * capped at 200.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.AuctionListAdapter;
import com.example.admin.auction.bean.AuctionHistory;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AuctionListActivity extends Activity implements View.OnClickListener {

    private ListView lvAuctionList;
    private ImageView ivBack;
    private PullToRefreshLayout pullToRefreshLayout;

    private AuctionListAdapter adapter;
    private int hitShelvesPk;
    private int period;
    /**
     * End index of the pages loaded so far: 20 after the first page and 20 more per pull up, up to
     * 200; initData asks for the rows from item - 20 to item.
     */
    private int item = 20;

    private LoadingDialog dialog;

    /**
     * One list object shared by every adapter created here; both kinds of load write into it.
     */
    private List<AuctionHistory.ContentBean> list = new ArrayList<AuctionHistory.ContentBean>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_list);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptrl);
        lvAuctionList = (ListView) findViewById(R.id.lv_auction_list);

        ivBack.setOnClickListener(this);

        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                refreshData(item);
                // finishRefresh runs right after the request is sent, not when the reply arrives,
                // so the spinner stops before the new rows appear.
                pullToRefreshLayout.finishRefresh();
            }

            @Override
            public void loadMore() {
                // At item 200 a pull up sends no request. Example: item 180 becomes 200, rows 180
                // to 199 are requested and the end-of-list toast shows.
                if (item < 200) {
                    item = item + 20;

                    initData(item);
                    if (item == 200) {
                        ToastUtil.showToast(AuctionListActivity.this, "已经到底了~");
                    }
                }

                pullToRefreshLayout.finishLoadMore();
            }
        });

    }

    /**
     * Reloads everything loaded so far in one request: with item 60 it asks for startIndex 0 and
     * capacity 60.
     */
    private void refreshData(int item) {

        OkHttpUtils
                .post()
                .url(NetworkApi.auctionHistory())
                .addParams("hitShelvesPk", String.valueOf(hitShelvesPk))
                .addParams("period", String.valueOf(period))
                .addParams("startIndex", String.valueOf(0))
                .addParams("capacity", String.valueOf(item))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the rows already shown stay in place.
                        ToastUtil.showToast(AuctionListActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        AuctionHistory auctionHistory = new Gson().fromJson(response, AuctionHistory.class);
                        // The new adapter shows list, which later pages are added to.
                        list.clear();
                        list.addAll(auctionHistory.getContent());
                        adapter = new AuctionListAdapter(AuctionListActivity.this, list);
                        lvAuctionList.setAdapter(adapter);

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both extras are read again on each resume and default to 0 when absent.
        hitShelvesPk = getIntent().getIntExtra("hitShelvesPk", 0);
        period = getIntent().getIntExtra("period", 0);
        // The first page loads once; a return to the screen keeps the rows already shown.
        if (dialog != null) {
            return;
        }

        dialog = new LoadingDialog(this);
        dialog
                .setLoadingText("加载中...")
                .setInterceptBack(false)
                .show();

        // item is 20 at this point, so the first page is startIndex 0 with capacity 20.
        initData(item);
    }

    /**
     * i is the end index of the wanted page; the request always asks for 20 rows starting at i -
     * 20.
     */
    private void initData(int i) {

        OkHttpUtils
                .post()
                .url(NetworkApi.auctionHistory())
                .addParams("hitShelvesPk", String.valueOf(hitShelvesPk))
                .addParams("period", String.valueOf(period))
                .addParams("startIndex", String.valueOf(i - 20))
                .addParams("capacity", String.valueOf(20))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.close();
                        // A load-more page that failed is asked for again by the next pull up.
                        if (i > 20) {
                            // Example: a failed request for i 60 sets item back to 40, so the next
                            // pull up asks for 60 again.
                            item = i - 20;
                        }
                        ToastUtil.showToast(AuctionListActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.close();
                        Log.d("TAG", "auctionHistory" + response);
                        AuctionHistory auctionHistory = new Gson().fromJson(response, AuctionHistory.class);

                        // Rows are appended to the shared list in the order the server returns
                        // them.
                        for (AuctionHistory.ContentBean history : auctionHistory.getContent()) {
                            list.add(history);
                        }

                        // The first reply creates the adapter; later pages only notify it, because
                        // it already holds the same list object.
                        if (adapter == null) {
                            adapter = new AuctionListAdapter(AuctionListActivity.this, list);
                            lvAuctionList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
