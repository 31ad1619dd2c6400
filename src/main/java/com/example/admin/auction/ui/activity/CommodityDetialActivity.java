/*
 * Shows one auction item, the shelf entry pk, and lets the user follow and bid on it. It loads the
 * item's detail and its three latest bids over HTTP, runs the countdown labels, and lets the user
 * bid once or start, track and cancel a run of automatic bids. onResume reads the login prefs,
 * cancels the timers and calls initData; its response fills the page and, for a live period, sets
 * getConnection and fetches any unfinished auto bid. Push messages then reach beginConnection
 * through the static recvMessage, but only take effect while getConnection is true. A winner
 * message ends the period on screen and clears getConnection, and a bidding message restarts the
 * countdown and reloads history. onPause asks the server to drop this page's connection id.
 */
package com.example.admin.auction.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.AuctionListAdapter;
import com.example.admin.auction.bean.Auction;
import com.example.admin.auction.bean.AuctionHistory;
import com.example.admin.auction.bean.AutoBidding;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.bean.MsgEvent;
import com.example.admin.auction.bean.ProductDetial;
import com.example.admin.auction.bean.Regist;
import com.example.admin.auction.bean.SignalABean;
import com.example.admin.auction.impl.AddGroupListener;
import com.example.admin.auction.impl.ConnectListener;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.receiver.NetworkConnectChangedReceiver;
import com.example.admin.auction.ui.fragment.DetialLeftLvFragment;
import com.example.admin.auction.ui.fragment.DetialRightLvFragment;
import com.example.admin.auction.util.CountDownUtil;
import com.example.admin.auction.util.ToastUtil;
import com.example.admin.auction.widget.AutoRollLayout;
import com.example.admin.auction.widget.MyListView;
import com.example.admin.auction.widget.MyScrollView;
import com.example.admin.auction.widget.MyViewPager;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class CommodityDetialActivity extends AppCompatActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, MyScrollView.OnScrollChanged {
    /**
     * Shelf key read from the "pk" intent extra; it stays 0 when the extra is missing, and then
     * initData sends no request.
     */
    private int pk;
    private ImageView ivBack, ivShare, ivLast1, ivLast2, ivAuctionEd;
    private RelativeLayout rlPrice, rlToAuctionList, rlAuctionNum, rlAuction, rlAuctionCancel;
    private MyScrollView scrollView;
    private TextView tvPurchasePrice, tvSellPrice, tvPurchasePriceTop, tvSellPriceTop, tvLastTime1, tvLastTime2, tvLast1, tvLast2, tvNameDetial, tvRecordNum, tvPriceStart, tvCountdownSeconds, tvPriceInterval, tvRefundRate, tvFee, tvAuctionNum, tvNum, tvConsume, tvBid, tvOver1, tvOver2, tv1, tv2, tv3, tv4, tv5;
    private LinearLayout llDetial, llOfferSuccess, llOfferNext;
    private MyListView lvDetialAuctionList;
    private AutoRollLayout arl;
    private RadioGroup rgDetial;
    private MyViewPager vpDetial;
    private Button btn10, btn20, btn50, btn100, btnDel, btnAdd,btnSure;
    private ProductDetial productDetial;
    /**
     * Period the page shows, from the "period" extra (0 if absent). initData compares it with the
     * server's current period to choose the ended or the live layout, and initData(true) replaces
     * it with the current one.
     */
    private int period;
    private SignalABean signalABean;

    public int getPk() {
        return pk;
    }

    private ProgressBar progress;
    /**
     * Count chosen for automatic bidding. The minus button never takes it below 1, the plus button
     * raises it by one, and the preset buttons set it to 10, 20, 50 or 100.
     */
    private int autoBidTimes = 1;
    /**
     * Running countdown per label. initCountdown cancels the entry for a label before replacing
     * it, and cancelAllTimers stops and removes every entry.
     */
    private Map<TextView, CountDownUtil> leftTimeMap = new HashMap<TextView, CountDownUtil>();
    private CountDownUtil cdu1 = null;
    private CountDownUtil cdu2 = null;
    /**
     * Reply to the last auto-bid request made on this page. The cancel handler reads its pk when
     * autoBidding is null.
     */
    private Auction autoBid;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String jwt ;
    private int uid ;
    private String user_location_lvl1;
    private String user_location_lvl2;
    private String connectionId;
    /**
     * Gate for beginConnection. initData sets it only when it shows a live period, and a winner
     * message clears it, so messages after the end of a period, or before the first live load, are
     * ignored.
     */
    private boolean getConnection = false;
    /**
     * Unfinished auto bid the server reported during the last live load. The cancel handler
     * prefers its pk, and a successful autoBid clears it.
     */
    private AutoBidding autoBidding;
    private PullToRefreshLayout ptrl;
    /**
     * Number of rows asked of DetialLeftLvFragment.recvMessage. loadMore raises it in steps of 10,
     * from 10 up to at most 110.
     */
    private int item = 10;
    /**
     * Static handle used by recvMessage to reach the open page. It is null once the page is
     * destroyed.
     */
    public static CommodityDetialActivity instance = null;

    /**
     * Total count of the auto bid in progress. It is set from the server's setTimes or from the
     * tvNum text, and is the divisor for the progress bar.
     */
    private int auctionCount ;
    /**
     * Bids left in the current auto bid. It goes down by one for each bidding message carrying
     * this user's uid, and is set to 0 by the three end statuses; at 0 the progress panel is
     * hidden.
     */
    private int auctionNow ;
    /**
     * Split of the bid cost into normal coins and bonus coins, worked out in the rl_auction
     * handler. Their sum is only reported with the auto-bid analytics event.
     */
    private int normalCoin ;
    private int bonusCoin ;
    /**
     * Created anew in each onResume and closed when the detail response arrives.
     */
    private LoadingDialog dialog;

    /**
     * Binds the views and wires the listeners, the pull-to-refresh layout and the two-page pager.
     * No data is requested here; the first load comes from onResume, which runs right after.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this page for the static recvMessage; onDestroy clears it again.
        instance = this;
        pk = getIntent().getIntExtra("pk", 0);
        period = getIntent().getIntExtra("period", 0);
        setContentView(R.layout.activity_commondity_detial);
        llDetial = (LinearLayout) findViewById(R.id.ll_detial);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        rlPrice = (RelativeLayout) findViewById(R.id.rl_price);
        tvPurchasePrice = (TextView) findViewById(R.id.tv_purchase_price);
        tvSellPrice = (TextView) findViewById(R.id.tv_sell_price);
        tvPurchasePriceTop = (TextView) findViewById(R.id.tv_purchase_price_top);
        tvSellPriceTop = (TextView) findViewById(R.id.tv_sell_price_top);
        ptrl = ((PullToRefreshLayout) findViewById(R.id.ptrl));
        ptrl.setAllHeight(10);
        // Pull down reconnects through the network receiver and reloads the detail once connected,
        // when a receiver instance exists. The left list is reloaded and the spinner finished at
        // once, without waiting for either request.
        ptrl.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                if (NetworkConnectChangedReceiver.instance != null) {
                    NetworkConnectChangedReceiver.instance.connect(new ConnectListener() {
                        @Override
                        public void connect() {
                            initData(false);
                        }
                    });
                }
                DetialLeftLvFragment.recvMessage(item);
                ptrl.finishRefresh();
            }

            @Override
            public void loadMore() {
                // Caps the growth: starting at 10 the count goes 20, 30 … 110, and once it is 110
                // the check fails and it stays there.
                if (item <= 100) {
                    item += 10;
                }
                DetialLeftLvFragment.recvMessage(item);
                ptrl.finishLoadMore();
            }
        });
        scrollView = (MyScrollView) findViewById(R.id.scrollview);
        // Starts the page at the top.
        scrollView.smoothScrollTo(0, 0);
        arl = (AutoRollLayout) findViewById(R.id.arl);
        arl.setFocusable(true);
        ivAuctionEd = (ImageView) findViewById(R.id.iv_auction_ed);
        tvLastTime1 = (TextView) findViewById(R.id.tv_last_time1);
        tvLastTime2 = (TextView) findViewById(R.id.tv_last_time2);
        ivLast1 = (ImageView) findViewById(R.id.iv_last1);
        ivLast2 = (ImageView) findViewById(R.id.iv_last2);
        tvLast1 = (TextView) findViewById(R.id.tv_last1);
        tvLast2 = (TextView) findViewById(R.id.tv_last2);
        tvOver1 = (TextView) findViewById(R.id.tv_over1);
        tvOver2 = (TextView) findViewById(R.id.tv_over2);
        tv1 = (TextView) findViewById(R.id.tv_auction_msg1);
        tv2 = (TextView) findViewById(R.id.tv_auction_msg2);
        tv3 = (TextView) findViewById(R.id.tv_auction_msg3);
        tv4 = (TextView) findViewById(R.id.tv_auction_msg4);
        tv5 = (TextView) findViewById(R.id.tv_auction_msg5);
        tvNameDetial = (TextView) findViewById(R.id.tv_name_detial);
        rlToAuctionList = (RelativeLayout) findViewById(R.id.rl_to_auction_list);
        tvRecordNum = (TextView) findViewById(R.id.tv_record_num);
        lvDetialAuctionList = (MyListView) findViewById(R.id.lv_detial_auction_list);
        tvPriceStart = (TextView) findViewById(R.id.tv_price_start);
        tvPriceInterval = (TextView) findViewById(R.id.tv_price_interval);
        tvFee = (TextView) findViewById(R.id.tv_fee);
        tvCountdownSeconds = (TextView) findViewById(R.id.tv_countdown_seconds);
        tvRefundRate = (TextView) findViewById(R.id.tv_refund_rate);
        rgDetial = (RadioGroup) findViewById(R.id.rg_detial);
        vpDetial = (MyViewPager) findViewById(R.id.vp_detial);
        rlAuctionNum = (RelativeLayout) findViewById(R.id.rl_auction_num);
        tvAuctionNum = (TextView) findViewById(R.id.tv_auction_num);
        btn10 = (Button) findViewById(R.id.btn_10);
        btn20 = (Button) findViewById(R.id.btn_20);
        btn50 = (Button) findViewById(R.id.btn_50);
        btn100 = (Button) findViewById(R.id.btn_100);
        btnDel = (Button) findViewById(R.id.btn_del);
        tvNum = (TextView) findViewById(R.id.tv_num);
        btnAdd = (Button) findViewById(R.id.btn_add);

        rlAuction = (RelativeLayout) findViewById(R.id.rl_auction);
        llOfferSuccess = (LinearLayout) findViewById(R.id.ll_offer_success);
        llOfferNext = (LinearLayout) findViewById(R.id.ll_offer_next);
        progress = (ProgressBar) findViewById(R.id.progress);
        tvConsume = (TextView) findViewById(R.id.tv_consume);
        tvBid = (TextView) findViewById(R.id.tv_bid);
        rlAuctionCancel = (RelativeLayout) findViewById(R.id.rl_auction_cancel);
        btnSure = (Button) findViewById(R.id.btn_sure);

        llDetial.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        scrollView.setOnScrollChanged(this);
        rlToAuctionList.setOnClickListener(this);
        btn10.setOnClickListener(this);
        btn20.setOnClickListener(this);
        btn50.setOnClickListener(this);
        btn100.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        rlAuction.setOnClickListener(this);
        rlAuctionCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        llOfferNext.setOnClickListener(this);


        // The first tab is selected at start. Clicks on the two radio children reach onClick,
        // which turns the pager for rb_left and rb_right, while onPageSelected checks the matching
        // radio when the pager is swiped.
        rgDetial.check(R.id.rb_left);
        rgDetial.getChildAt(0).setOnClickListener(this);
        rgDetial.getChildAt(1).setOnClickListener(this);
        vpDetial.setOnPageChangeListener(this);
        fragments.add(new DetialLeftLvFragment());
        fragments.add(new DetialRightLvFragment());
        // Both fragments are created once in fragments and handed out by position, so the
        // adapter's page count is always 2.
        vpDetial.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    /**
     * Entry point for push messages from code that has no reference to this page. A message that
     * arrives while no page is open is dropped.
     */
    public static void recvMessage(String msg) {
        if (instance != null) {
            instance.beginConnection(msg);
        }
    }


    /**
     * Loads the item detail for pk using the connection id saved in the "connection" prefs;
     * without that id or with pk 0 nothing is sent. The response first fills the header and asks
     * for the bid history of period. It then picks the ended layout when period is set and differs
     * from the server's current period, otherwise the live layout with countdown. With isNext true
     * the page first adopts the current period, so the live branch is taken. Errors are ignored.
     */
    private void initData(final boolean isNext) {
        connectionId = getSharedPreferences("connection", Context.MODE_PRIVATE).getString("connectionId", null);
        if (pk != 0 && connectionId != null) {
            Log.d("Tag","pk--------------------"+pk+"connectionId----------------"+connectionId);
            OkHttpUtils.post().url(NetworkApi.productDetialUrl())
                    .addParams("onShelvesPk", String.valueOf(pk))
                    .addParams("ConnectionId", connectionId)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    productDetial = new Gson().fromJson(response, ProductDetial.class);
                    // The dialog is the one onResume created, so every call path reaches this line
                    // after onResume has run.
                    dialog.close();

                    Map kv = new HashMap();
                    kv.put("价格",productDetial.getCur_price());
                    kv.put("期数",productDetial.getCur_period());
                    TCAgent.onEvent(CommodityDetialActivity.this, productDetial.getHit_shelves_name(), "进入界面", kv );

                    // Needed for the next-period button: the field takes the server's current
                    // period before the history request and the branch test below use it.
                    if (isNext) {
                        period = productDetial.getCur_period();
                    }

                    initAuctionHistory(period, true);

                    // Example: opened with period 5 while the server is on 6, the ended layout is
                    // shown with the "over" labels. Period 0, from a missing extra, always counts
                    // as live.
                    if (period != 0 && period != productDetial.getCur_period()) {
                        llOfferNext.setVisibility(View.VISIBLE);
                        ivAuctionEd.setVisibility(View.VISIBLE);
                        tv1.setText("");
                        tv2.setText("");
                        tv3.setText("");
                        tv4.setText("");
                        tv5.setText("");
                        tvPurchasePrice.setText("");
                        tvPurchasePriceTop.setText("");
                        tvLast1.setVisibility(View.GONE);
                        tvLast2.setVisibility(View.GONE);
                        tvLastTime1.setVisibility(View.GONE);
                        tvLastTime2.setVisibility(View.GONE);
                        ivLast1.setVisibility(View.GONE);
                        ivLast2.setVisibility(View.GONE);
                        tvOver1.setVisibility(View.VISIBLE);
                        tvOver2.setVisibility(View.VISIBLE);
                    } else {
                        tvPurchasePrice.setText(String.valueOf(productDetial.getCur_price()));
                        tvPurchasePriceTop.setText(String.valueOf(productDetial.getCur_price()));
                        // The server's remaining milliseconds restart both countdown labels; the
                        // long is narrowed to int first.
                        initCountdown((int) productDetial.getLeftMillisecond());
                        tvLast1.setVisibility(View.VISIBLE);
                        tvLast2.setVisibility(View.VISIBLE);
                        tvLastTime1.setVisibility(View.VISIBLE);
                        tvLastTime2.setVisibility(View.VISIBLE);
                        ivLast1.setVisibility(View.VISIBLE);
                        ivLast2.setVisibility(View.VISIBLE);
                        tvOver1.setVisibility(View.GONE);
                        tvOver2.setVisibility(View.GONE);
                        // Opens the gate for pushed messages, since only a live period should
                        // react to bids and winners.
                        getConnection = true;
                        // Asks whether this user still has an unfinished auto bid on the item, so
                        // its progress panel comes back after leaving and returning to the page.
                        OkHttpUtils.get().url(NetworkApi.biddingNotFinished())
                                .addParams("uid", String.valueOf(uid))
                                .addParams("hitShelvesPk", String.valueOf(productDetial.getPk()))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.d("TAG", "biddingNotFinished" + response);
                                        autoBidding = new Gson().fromJson(response, AutoBidding.class);
                                        if (autoBidding != null) {
                                            if (autoBidding.getSetTimes() != 0) {
                                                llOfferSuccess.setVisibility(View.VISIBLE);
                                                rlAuctionNum.setVisibility(View.GONE);
                                                auctionCount = autoBidding.getSetTimes();
                                                auctionNow = autoBidding.getSetTimes() - autoBidding.getUsedTimes();
                                                tvConsume.setText("我已消耗" + autoBidding.getUsedTimes() + "拍币/赠币");
                                                // Share of bids still left, as a percentage.
                                                // Example: setTimes 20 and usedTimes 5 give 15 * 100
                                                // / 20 = 75; the setTimes check above keeps the
                                                // divisor non-zero.
                                                progress.setProgress((autoBidding.getSetTimes() - autoBidding.getUsedTimes()) * 100 / autoBidding.getSetTimes());
                                                tvBid.setText("已出价" + autoBidding.getUsedTimes() + "次/共" + autoBidding.getSetTimes() + "次");
                                            }
                                        }

                                    }
                                });
                    }


                    // No time left, whichever branch ran: shows the cut image over the page.
                    if ((int) productDetial.getLeftMillisecond() == 0) {
                        ivAuctionEd.setImageResource(R.mipmap.cut);
                        ivAuctionEd.setVisibility(View.VISIBLE);
                    }
                    tvSellPrice.setText(String.valueOf(productDetial.getMarket_price()));
                    tvSellPriceTop.setText(String.valueOf(productDetial.getMarket_price()));
                    tvNameDetial.setText(productDetial.getHit_shelves_name());
                    tvPriceStart.setText("￥" + productDetial.getStart_price());
                    tvPriceInterval.setText("￥" + productDetial.getPrice_interval());
                    tvFee.setText(productDetial.getFee() + "拍币/次");
                    tvCountdownSeconds.setText(productDetial.getCountdown_seconds() + "s");
                    // Rounds the rate to two decimals of a percent. Example: 0.25 gives 2500.0 /
                    // 100 = 25.0, shown as "25.0%".
                    double refund_rate = (double) Math.round(productDetial.getRefund_rate() * 10000.0) / 100;
                    tvRefundRate.setText(refund_rate + "%");
                    initBanner();
                    DetialLeftLvFragment.recvMessage(item);

                    // The cast truncates the total before the multiplication, so a total of 12.34
                    // is reported as 1200.
                    TCAgent.onViewItem(String.valueOf(pk), "商品类型", productDetial.getHit_shelves_name(), (int)productDetial.getCurTotalBidAmount()* 100);

                }
            });
        }

    }


    /**
     * Reloads the detail and then runs the listener at once. initData only sends the request, so
     * the listener runs before the response is applied.
     */
    public void addGroup(final AddGroupListener addGroupListener) {
        if (addGroupListener != null) {
            initData(false);
            addGroupListener.addGroup();
        }
    }

    /**
     * Handles one pushed message while getConnection is true. The JSON between the first [" and "]
     * is cut out and has its backslashes removed; for example ["{\"a\":1}"] yields {"a":1}. A
     * message containing "winner" is tested first, so it wins over "bidding". Exceptions from
     * malformed text are logged, not thrown.
     */
    public void beginConnection(String message) {
        try {
            if (getConnection) {
                SharedPreferences login = getSharedPreferences("login",
                        Context.MODE_PRIVATE);
                // Reads the uid again from prefs into a local that hides the field; it is used
                // only in the winner test below.
                int uid = login.getInt("uid", 0);
                // The JSON payload sits between [" and "] with escaped quotes
                String msg = message.substring(message.indexOf("[\"") + ("[\"").length(), message.indexOf("\"]"));
                msg = msg.replace("\\", "");
                if (message.contains("winner")) {
                    signalABean = new Gson().fromJson(msg, SignalABean.class);
                    // The winner is this user: opens DialogActivity with the item, period, time
                    // and price, and posts the success event.
                    if (uid == signalABean.getContent().getUid()) {
                        Intent intent = new Intent(this, DialogActivity.class);
                        intent.putExtra("name", productDetial.getHit_shelves_name());
                        intent.putExtra("hitShelvesPk", productDetial.getPk());
                        intent.putExtra("period", productDetial.getCur_period());
                        intent.putExtra("time", signalABean.getContent().getBadeTime());
                        intent.putExtra("price", String.valueOf(signalABean.getContent().getCurPrice()));
                        startActivity(intent);
                        EventBus.getDefault().post(new MsgEvent("竞拍成功，请尽快付款"));
                    }
                    // Whoever won, the page switches to the ended layout, stops the timers and
                    // closes the gate so later messages are ignored.
                    tvLast1.setVisibility(View.GONE);
                    tvLast2.setVisibility(View.GONE);
                    tvLastTime1.setVisibility(View.GONE);
                    tvLastTime2.setVisibility(View.GONE);
                    ivLast1.setVisibility(View.GONE);
                    ivLast2.setVisibility(View.GONE);
                    tvOver1.setVisibility(View.VISIBLE);
                    tvOver2.setVisibility(View.VISIBLE);
                    tvRecordNum.setText("");
                    DetialLeftLvFragment.recvMessage(item);
                    cancelAllTimers();
                    llOfferNext.setVisibility(View.VISIBLE);
                    ivAuctionEd.setVisibility(View.VISIBLE);
                    tv1.setText("恭喜");
                    tv2.setText(signalABean.getContent().getNickName());
                    tv3.setText("以");
                    tv4.setText(String.valueOf(signalABean.getContent().getCurPrice()));
                    tv5.setText("元获得该商品");

                    getConnection = false;

                } else if (message.contains("bidding")) {
                    try {
                        signalABean = new Gson().fromJson(msg, SignalABean.class);
                        // A new bid restarts the countdown at ten seconds and reloads the three
                        // latest bids for the current period.
                        initCountdown(10 * 1000);
                        initAuctionHistory(productDetial.getCur_period(), false);

                        // These three statuses zero the remaining auto bids and end the countdown
                        // at 0 with the cut image shown.
                        if (signalABean.getStatus() == -8 || signalABean.getStatus() == -89 || signalABean.getStatus() == -99) {
                            auctionNow = 0;
                            ivAuctionEd.setImageResource(R.mipmap.cut);
                            ivAuctionEd.setVisibility(View.VISIBLE);
                            initCountdown(0);
                        } else {
                            // A bid from this user's uid counts as one of this user's auto bids. A
                            // uid of 0 is excluded, so an empty content cannot match a logged-out
                            // page whose uid field is also 0.
                            if (signalABean.getContent().getUid() != 0 && uid == signalABean.getContent().getUid()) {
                                auctionNow--;
                            }
                        }
                        // Negative auctionNow, when no auto bid was running, changes nothing.
                        if (auctionNow == 0) {
                            llOfferSuccess.setVisibility(View.GONE);
                        } else if (auctionNow > 0) {
                            tvConsume.setText("我已消耗" + (auctionCount - auctionNow) + "拍币/赠币");
                            progress.setProgress(auctionNow * 100 / auctionCount);
                            tvBid.setText("已出价" + (auctionCount - auctionNow) + "次/共" + auctionCount + "次");
                        }
                    } catch (Exception e) {
                        Log.d("TAG", "exception");
                        StringWriter errors = new StringWriter();
                        e.printStackTrace(new PrintWriter(errors));
                        Log.d("TAG", "exception2"+errors.toString());
                    }


                }
            }
        } catch (Exception e) {
            Log.d("TAG", "exception");
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            Log.d("TAG", "exception3" + errors.toString());
        }
    }


    /**
     * Fetches the first three bids (startIndex 0, capacity 3) of the given period for pk. The top
     * record sets the price and the five message labels: the "congratulations" wording when called
     * from initData for an ended period, else the "if no one bids" wording. A null or empty result
     * leaves the page unchanged.
     */
    private void initAuctionHistory(final int period, final boolean isInitData) {
        OkHttpUtils.post().url(NetworkApi.auctionHistory())
                .addParams("hitShelvesPk", String.valueOf(pk))
                .addParams("period", String.valueOf(period))
                .addParams("startIndex", String.valueOf(0))
                .addParams("capacity", String.valueOf(3))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "auctionHistory" + response);
                        AuctionHistory auctionHistory = new Gson().fromJson(response, AuctionHistory.class);
                        if (auctionHistory != null) {
                            if (auctionHistory.getContent() != null) {
                                if (auctionHistory.getContent().size() != 0) {
                                    if (isInitData && period != productDetial.getCur_period()) {
                                        tv1.setText("恭喜");
                                        tv2.setText(auctionHistory.getContent().get(0).getNickname());
                                        tv3.setText("以");
                                        tv4.setText(String.valueOf(auctionHistory.getContent().get(0).getCur_price()));
                                        tv5.setText("元获得该商品");
                                    } else {
                                        tv1.setText("若无人出价，");
                                        tv2.setText(auctionHistory.getContent().get(0).getNickname());
                                        tv3.setText("将以");
                                        tv4.setText(String.valueOf(auctionHistory.getContent().get(0).getCur_price()));
                                        tv5.setText("元获得该商品");
                                    }
                                    tvPurchasePrice.setText(String.valueOf(auctionHistory.getContent().get(0).getCur_price()));
                                    tvPurchasePriceTop.setText(String.valueOf(auctionHistory.getContent().get(0).getCur_price()));
                                    // Record count shown as price divided by price step,
                                    // truncated. Example: price 37 and interval 1 give "(37条）".
                                    tvRecordNum.setText("(" + ((int) (auctionHistory.getContent().get(0).getCur_price() / productDetial.getPrice_interval())) + "条）");
                                    // One animation object is shared by all seven labels, so they
                                    // slide in together.
                                    Animation animation1 = AnimationUtils.loadAnimation(CommodityDetialActivity.this, R.anim.push_up_in);
                                    tvPurchasePrice.setAnimation(animation1);
                                    tvPurchasePriceTop.setAnimation(animation1);
                                    tv1.setAnimation(animation1);
                                    tv2.setAnimation(animation1);
                                    tv3.setAnimation(animation1);
                                    tv4.setAnimation(animation1);
                                    tv5.setAnimation(animation1);
                                    lvDetialAuctionList.setAdapter(new AuctionListAdapter(CommodityDetialActivity.this, auctionHistory.getContent()));
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Restarts the banner and reloads the user and the item on every return to the page. Timers
     * are cancelled first because initData may start new ones.
     */
    @Override
    public void onResume() {
        super.onResume();
        arl.setAutoRoll(true);
        arl.setFocusable(true);
        dialog = new LoadingDialog(this);
        cancelAllTimers();
        SharedPreferences loginInfo = getSharedPreferences("login",
                Context.MODE_PRIVATE);
        uid = loginInfo.getInt("uid", 0);
        jwt = loginInfo.getString("jwt",null);
        user_location_lvl1 = loginInfo.getString("user_location_lvl1", null);
        user_location_lvl2 = loginInfo.getString("user_location_lvl2", null);
        // uid, jwt and the locations must be read before this call, since the bid and history
        // requests that follow use them.
        initData(false);
    }

    /**
     * Stops the banner and tells the server to drop this connection id for the item, sending an
     * empty id when none was loaded.
     */
    @Override
    public void onPause() {
        super.onPause();
        arl.setAutoRoll(false);
        OkHttpUtils.post().url(NetworkApi.removeConnection())
                .addParams("onShelvesPk", String.valueOf(pk))
                .addParams("connectionId", connectionId == null ? "" : connectionId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", response);
            }
        });
    }


    /**
     * Single dispatcher for every view this page registered.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Opens the share panel for QQ and WeChat with a link, title, app icon thumbnail and
            // description; the result toasts come from umShareListener.
            case R.id.iv_share: {
                String url = "http://www.shop.example/list-11-1.html";
                UMWeb web = new UMWeb(url);
                web.setTitle("您的好友正在用1元拍iphone7，快来试试手气吧！");//标题
                UMImage thumb =  new UMImage(this, R.mipmap.icon);//缩略图
                web.setThumb(thumb);
                web.setDescription("分享的内容");//描述
                new ShareAction(this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .open();
            }
            break;
            case R.id.ll_detial:
                // Tapping the detail area hides the auto-bid count panel.
                rlAuctionNum.setVisibility(View.GONE);
                break;
            case R.id.rl_to_auction_list: {
                // Passes the same shelf key and period so the full list matches what this page
                // shows.
                Intent intent = new Intent(this, AuctionListActivity.class);
                intent.putExtra("hitShelvesPk", pk);
                intent.putExtra("period", period);
                startActivity(intent);
            }
            break;
            case R.id.rb_left:
                vpDetial.setCurrentItem(0, true);
                break;
            case R.id.rb_right:
                vpDetial.setCurrentItem(1, true);
                break;

            // Lowers the auto-bid count but never below 1, and shows the count panel.
            case R.id.btn_del:
                if(autoBidTimes<2){
                    tvNum.setText("1");
                    tvAuctionNum.setText("选择自动出价 "+1+" 次");
                }else{
                    autoBidTimes--;
                    tvNum.setText(String.valueOf(autoBidTimes));
                    tvAuctionNum.setText("选择自动出价 "+String.valueOf(autoBidTimes)+" 次");
                }
                rlAuctionNum.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_add:
                autoBidTimes++;
                tvNum.setText(String.valueOf(autoBidTimes));
                tvAuctionNum.setText("选择自动出价 "+String.valueOf(autoBidTimes)+" 次");
                rlAuctionNum.setVisibility(View.VISIBLE);
                break;

            // Ignored until a detail has loaded. A logged-out user, uid 0, is sent to login.
            // Otherwise the user's balances are fetched and checked against the cost; a count
            // above 1 starts an auto bid, and exactly 1 places a single bid.
            case R.id.rl_auction: {
                if (productDetial != null) {
                    if (uid == 0) {
                        Intent i = new Intent(CommodityDetialActivity.this, LoginActivity.class);
                        startActivity(i);
                    } else {
                        OkHttpUtils.post().url(NetworkApi.info())
                                .addParams("uid", String.valueOf(uid))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }
                                    @Override
                                    public void onResponse(String response, int id) {
                                        final Regist userinfo = new Gson().fromJson(response, Regist.class);
                                        // A non-zero status shows the server's text and stops
                                        // before any coins are counted.
                                        if (userinfo.getStatus()!=0){
                                            ToastUtil.showToast(CommodityDetialActivity.this,userinfo.getStr());
                                            return;
                                        }
                                        // The count comes from the tvNum label, not from
                                        // autoBidTimes, and the same value also resets auctionNow.
                                        auctionCount  = Integer.valueOf(tvNum.getText().toString());
                                        auctionNow = auctionCount;
                                        // Bonus coins are spent first. Example: fee 1, count 10,
                                        // bonus 4, balance 20: bonus alone is short, bonus plus
                                        // balance is enough, so normalCoin 6 and bonusCoin 4. If
                                        // both together are short, the recharge page opens and no
                                        // bid is sent.
                                        if (userinfo.getContent().getAccount_bonus_balance() >= auctionCount*productDetial.getFee()) {
                                            normalCoin = 0;
                                            bonusCoin = auctionCount*productDetial.getFee();
                                        } else if (userinfo.getContent().getAccount_bonus_balance() < auctionCount*productDetial.getFee() && userinfo.getContent().getAccount_bonus_balance() + userinfo.getContent().getAccount_balance() >= auctionCount*productDetial.getFee()) {
                                            normalCoin = (int) (auctionCount*productDetial.getFee() - userinfo.getContent().getAccount_bonus_balance());
                                            bonusCoin = (int) (userinfo.getContent().getAccount_bonus_balance());
                                        } else{
                                            Toast.makeText(CommodityDetialActivity.this, "余额不足，请充值", Toast.LENGTH_SHORT).show();
                                            Intent i = new Intent(CommodityDetialActivity.this, RechargeActivity.class);
                                            startActivity(i);
                                            return;
                                        }
                                        if (auctionCount > 1) {
                                            autoBid(userinfo,jwt);
                                        } else {
                                            auctionOnce(userinfo,jwt);
                                        }
                                    }
                                });
                    }
                }
            }
            break;
            case R.id.rl_auction_cancel:
                String autoBiddingPk = null;
                // The pk comes from autoBidding when initData has loaded it from the server since
                // the last start on this page, else from autoBid, the bid started on this page.
                if (autoBid != null && autoBid.getStatus() == 0 || autoBidding != null) {
                    if (autoBidding == null) {
                        Log.d("TAG", "autoBid.toString()" + autoBid.toString());
                        autoBiddingPk = String.valueOf(autoBid.getContent().getAutoBiddingPk());
                    } else {
                        autoBiddingPk = String.valueOf(autoBidding.getAutoBiddingPk());
                    }

                    OkHttpUtils.post().url(NetworkApi.cancelAutoBid())
                            .addParams("pk", autoBiddingPk)
                            .addHeader("Authorization",jwt)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d("TAG", "cancelAutoiBid" + response);
                                    Auction cancel = new Gson().fromJson(response, Auction.class);
                                    // A status from -2 to 0 inclusive hides the progress panel;
                                    // any other status leaves it shown.
                                    if (cancel.getStatus() <= 0 && cancel.getStatus() >= -2) {
                                        llOfferSuccess.setVisibility(View.GONE);
                                    }
                                }
                            });
                }
                break;

            // Moves to the item's current period: hides the result panels and reloads with isNext
            // true, so the page adopts the server's period.
            case R.id.ll_offer_next: {
                llOfferNext.setVisibility(View.GONE);
                llOfferSuccess.setVisibility(View.GONE);
                ivAuctionEd.setVisibility(View.GONE);
                initData(true);
                Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.push_up_right);
                scrollView.setAnimation(animation1);
            }
            break;

            // Presets set the count without showing the count panel, unlike the plus and minus
            // buttons.
            case R.id.btn_10:
                autoBidTimes = 10;
                tvNum.setText(String.valueOf(autoBidTimes));
                tvAuctionNum.setText("选择自动出价 "+String.valueOf(autoBidTimes)+" 次");
                break;
            case R.id.btn_20:
                autoBidTimes = 20;
                tvNum.setText(String.valueOf(autoBidTimes));
                tvAuctionNum.setText("选择自动出价 "+String.valueOf(autoBidTimes)+" 次");
                break;
            case R.id.btn_50:
                autoBidTimes = 50;
                tvNum.setText(String.valueOf(autoBidTimes));
                tvAuctionNum.setText("选择自动出价 "+String.valueOf(autoBidTimes)+" 次");
                break;
            case R.id.btn_100:
                autoBidTimes = 100;
                tvNum.setText(String.valueOf(autoBidTimes));
                tvAuctionNum.setText("选择自动出价 "+String.valueOf(autoBidTimes)+" 次");
                break;
            default:
                break;
        }
    }


    /**
     * Places one bid with the nickname and the stored locations, an empty string standing in for a
     * missing location. The server's text is always toasted. Status 0 is reported to analytics;
     * status -12 starts auctionOnceRelogin, which calls this method again with a fresh token.
     */
    public void auctionOnce(final Regist userinfo,final String jwt) {
        OkHttpUtils.post().url(NetworkApi.auctionOnce())
                .addParams("uid", String.valueOf(uid))
                .addParams("hitShelvesPk", String.valueOf(productDetial.getPk()))
                .addParams("nickName", userinfo.getContent().getNickname())
                .addParams("userLocationLvl1", user_location_lvl1 == null ? "" : user_location_lvl1)
                .addParams("userLocationLvl2", user_location_lvl2 == null ? "" : user_location_lvl2)
                .addHeader("Authorization",jwt)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("TAG",e.getStackTrace().toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("TAG",response);
                Auction auction = new Gson().fromJson(response, Auction.class);
                ToastUtil.showToast(CommodityDetialActivity.this, auction.getStr());
                if (auction.getStatus()==0){
                    Map kv = new HashMap();
                    kv.put("价格",productDetial.getCur_price());
                    kv.put("期数",productDetial.getCur_period());
                    TCAgent.onEvent(CommodityDetialActivity.this, productDetial.getHit_shelves_name(), "手动出价", kv );
                } else if(auction.getStatus()==-12){
                    auctionOnceRelogin(userinfo);
                }
            }
        });

    }

    /**
     * Logs in again with the third-party fields saved in the "login" prefs, only when both the
     * platform and the third-party uid are stored. On status 0 it saves the new uid and jwt and
     * repeats the single bid with the new token. The jwt field is not changed here; onResume
     * reloads it.
     */
    private void auctionOnceRelogin(final Regist userinfo) {
        SharedPreferences login = getSharedPreferences("login",
                Context.MODE_PRIVATE);

        if (!login.getAll().isEmpty()) {
            String pla = login.getString("pla", null);
            String uid = login.getString("thirdUid", null);
            String name = login.getString("name", null);
            String gender = login.getString("gender", null);
            String iconurl = login.getString("iconurl", null);

            if (pla != null && uid != null) {
                OkHttpUtils.post().url(NetworkApi.thirdLogin())
                        .addParams("pla", pla)
                        .addParams("uid", uid)
                        .addParams("name", name)
                        .addParams("gender", gender)
                        .addParams("iconurl", iconurl)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d("TAG","asdfsdgafdghdhaf"+e.getStackTrace().toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("TAG","asdfsdgafdghdhaf");
                                Login login = new Gson().fromJson(response, Login.class);
                                if (login.getStatus()==0){
                                    SharedPreferences login1 = getSharedPreferences("login",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = login1.edit();
                                    edit.putInt("uid",login.getContent().getUid());
                                    edit.putString("jwt",login.getContent().getJwt());
                                    edit.commit();
                                    auctionOnce(userinfo,login.getContent().getJwt());
                                }
                            }
                        });
            }
        }
    }

    /**
     * Starts an auto bid of auctionCount bids on pk. On status 0 it shows the progress panel full
     * with no bids used. Any other status toasts the server's text, and -12 re-logs in through
     * autoBidRelogin, which calls this method again.
     */
    public void autoBid( final Regist userinfo,final String jwt) {
        OkHttpUtils.post().url(NetworkApi.autoBid())
                .addParams("uid", String.valueOf(uid))
                .addParams("hitSHelvesPk", String.valueOf(pk))
                .addParams("setTimes", String.valueOf(auctionCount))
                .addParams("nickName", userinfo.getContent().getNickname())
                .addParams("userLocationLvl1", user_location_lvl1 == null ? "" : user_location_lvl1)
                .addParams("userLocationLvl2", user_location_lvl2 == null ? "" : user_location_lvl2)
                .addHeader("Authorization",jwt)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("TAG", response);
                autoBid = new Gson().fromJson(response, Auction.class);
                if (autoBid.getStatus() == 0) {
                    // One loaded earlier is over now; cancel must take this one.
                    autoBidding = null;
                    llOfferSuccess.setVisibility(View.VISIBLE);
                    rlAuctionNum.setVisibility(View.GONE);
                    tvConsume.setText("我已消耗" + "0" + "拍币/赠币");
                    // Full bar means all bids are left; bidding messages then lower it through
                    // auctionNow.
                    progress.setProgress(100);
                    tvBid.setText("已出价0次/共" + auctionCount + "次");

                    Map kv = new HashMap();
                    kv.put("价格",productDetial.getCur_price());
                    kv.put("期数",productDetial.getCur_period());
                    kv.put("次数",normalCoin+bonusCoin);
                    TCAgent.onEvent(CommodityDetialActivity.this, productDetial.getHit_shelves_name(), "自动出价", kv );
                } else {
                    ToastUtil.showToast(CommodityDetialActivity.this, autoBid.getStr());
                    if (autoBid.getStatus()==-12){
                        autoBidRelogin(userinfo);
                    }
                }
            }
        });
    }

    /**
     * Same re-login as auctionOnceRelogin, but on success it repeats the auto bid with the new
     * token.
     */
    private void autoBidRelogin(final Regist userinfo) {
        SharedPreferences login = getSharedPreferences("login",
                Context.MODE_PRIVATE);

        if (!login.getAll().isEmpty()) {
            String pla = login.getString("pla", null);
            String uid = login.getString("thirdUid", null);
            String name = login.getString("name", null);
            String gender = login.getString("gender", null);
            String iconurl = login.getString("iconurl", null);

            if (pla != null && uid != null) {
                OkHttpUtils.post().url(NetworkApi.thirdLogin())
                        .addParams("pla", pla)
                        .addParams("uid", uid)
                        .addParams("name", name)
                        .addParams("gender", gender)
                        .addParams("iconurl", iconurl)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d("TAG","asdfsdgafdghdhaf"+e.getStackTrace().toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("TAG","asdfsdgafdghdhaf");
                                Login login = new Gson().fromJson(response, Login.class);
                                if (login.getStatus()==0){
                                    SharedPreferences login1 = getSharedPreferences("login",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = login1.edit();
                                    edit.putInt("uid",login.getContent().getUid());
                                    edit.putString("jwt",login.getContent().getJwt());
                                    edit.commit();
                                    autoBid(userinfo,login.getContent().getJwt());
                                }
                            }
                        });
            }
        }
    }

    /**
     * Builds the banner from the comma-separated thumbnail names, each turned into a full address
     * by NetworkApi.imageUrl. Example: "a.jpg,b.jpg" gives two banner items in that order.
     */
    private void initBanner() {
        List<String> items = new ArrayList<>();

        String thumbnailVolumn = productDetial.getThumbnailVolumn();
        String[] split = thumbnailVolumn.split(",");
        for (int i = 0; i < split.length; i++) {
            String imageUrl = NetworkApi.imageUrl(split[i]);
            items.add(imageUrl);
        }

        arl.setItems(items);
    }

    /**
     * Restarts both countdown labels with recLen milliseconds and one-second ticks. Each label's
     * old timer is looked up in leftTimeMap and cancelled first, and the new one is stored there
     * so cancelAllTimers can stop it.
     */
    private void initCountdown(int recLen) {
        CountDownUtil tc1 = leftTimeMap.get(tvLastTime1);
        if (tc1 != null) {
            tc1.cancel();
        }
        cdu1 = new CountDownUtil(recLen, 1000, tvLastTime1);
        if (cdu1 != null) {
            cdu1.cancel();
        }
        cdu1.start();
        leftTimeMap.put(tvLastTime1, cdu1);

        CountDownUtil tc2 = leftTimeMap.get(tvLastTime2);
        if (tc2 != null) {
            tc2.cancel();
        }
        cdu2 = new CountDownUtil(recLen, 1000, tvLastTime2);
        if (cdu2 != null) {
            cdu2.cancel();
        }
        cdu2.start();
        leftTimeMap.put(tvLastTime2, cdu2);
    }

    /**
     * Each cancel runs in its own try, so one failing timer does not keep the rest running. The
     * map is emptied afterwards, so initCountdown starts from a clean state.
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
                Log.e("TAG", e.toString());
            }
        }
        leftTimeMap.clear();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the radio group in step when the pager is swiped; the click handlers cover the other
     * direction.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                rgDetial.check(rgDetial.getChildAt(0).getId());
                break;
            case 1:
                rgDetial.check(rgDetial.getChildAt(1).getId());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Shows the top price bar once the page has scrolled past the banner. Example: with a 600 px
     * banner, t = 601 shows it and t = 600 hides it.
     */
    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        if (t > arl.getMeasuredHeight()) {
            rlPrice.setVisibility(View.VISIBLE);
        } else {
            rlPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the static handle so recvMessage stops calling into a destroyed page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
    /**
     * Reports the share result as a toast; the error case adds the throwable's message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(CommodityDetialActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CommodityDetialActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CommodityDetialActivity.this, "取消了", Toast.LENGTH_LONG).show();

        }
    };

    /**
     * Passes activity results on to the share SDK, so it can finish the share flow that
     * ShareAction opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
