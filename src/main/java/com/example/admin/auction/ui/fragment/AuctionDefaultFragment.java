/*
 * Lists the user's auctions requested with status 2 in a pull-to-refresh ListView, posting uid and
 * the jwt token to the myAuction endpoint. Each onResume runs initData for rows 0 to capacity. A
 * pull-down refresh does the same. A pull-up load more raises capacity by 10 and appends a page of
 * 10 rows. The shared list and the capacity counter carry state between these calls. A -12 status
 * hands control to reLogin, which gets a new token through the third-party login, stores it and
 * reruns the request chosen by its code.
 */
package com.example.admin.auction.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.AuctionDefaultAdapter;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.bean.MyAuction;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AuctionDefaultFragment extends Fragment {
    private PullToRefreshLayout ptrl;
    private ListView lv;
    /**
     * Count of rows requested so far: 10 at first, plus 10 per load more, capped at 100. Init and
     * refresh reuse it, so a reload keeps every paged-in row.
     */
    private int capacity=10;
    /**
     * Filled by init and refresh after a clear, extended by load more, and handed to each new
     * adapter.
     */
    private List<MyAuction.ContentBean> list=new ArrayList<>();
    /**
     * Stays null until a request succeeds; init and refresh swap in a fresh adapter each time.
     */
    private AuctionDefaultAdapter adapter;
    /**
     * Put in the Authorization header of each list request; a null value is filled from
     * preferences in onCreateView.
     */
    private String jwt;
    /**
     * Posted as the uid parameter; 0 when onCreateView finds no stored uid.
     */
    private int uid;

    /**
     * The framework re-creates fragments through this empty constructor. onCreateView then reads
     * uid and jwt from the "login" preferences, where MyAuctionActivity reads them.
     */
    public AuctionDefaultFragment(){

    }
    /**
     * uid and jwt are kept in fields, so each request uses the values given here until a re-login
     * replaces them.
     */
    public AuctionDefaultFragment(int uid,String jwt){
        super();
        this.uid=uid;
        this.jwt=jwt;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only a fragment created without a token needs the stored login; the default of 0 and
        // null apply when nothing was saved.
        if (jwt==null){
            SharedPreferences login=getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            uid=login.getInt("uid",0);
            jwt=login.getString("jwt",null);
        }
        View mView=inflater.inflate(R.layout.fragment_auction_default,container,false);
        lv=(ListView)mView.findViewById(R.id.lv);
        // Null at first, so the list is empty until initData answers; a re-created view shows the
        // rows the old adapter already holds.
        lv.setAdapter(adapter);
        ptrl=(PullToRefreshLayout)mView.findViewById(R.id.ptrl);

        ptrl.setAllHeight(10);
        ptrl.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Uses the grown capacity from index 0, so after three load mores it asks for 40
                // rows.
                refreshData(capacity,jwt);
            }

            @Override
            public void loadMore() {
                // Example: capacity 90 turns into 100, the page from index 90 is requested and the
                // end toast appears; once capacity is 100, a pull just closes the footer.
                if (capacity<100){
                    capacity=capacity+10;
                    loadMoreData(capacity,jwt);
                    if (capacity==100){
                        ToastUtil.showToast(getContext(),"已经到底了~");
                    }}else {
                    ptrl.finishLoadMore();
                }

            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on each resume, so returning from another screen reloads capacity rows from index
        // 0.
        initData(capacity,jwt);
    }
    /**
     * 刷新数据 下拉刷新
     */
    private void refreshData(int capacity, final String jwt){
        // Same request as initData, but it also ends the refresh spinner on both paths.
        OkHttpUtils
                .post()
                .url(NetworkApi.myAuction())
                .addParams("uid", String.valueOf(uid))
                .addParams("status", String.valueOf(2))
                .addParams("startIndex", String.valueOf(0))
                .addParams("capacity", String.valueOf(capacity))
                .addHeader("Authorization", jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A late response may find the fragment detached; stopping here avoids
                        // using a null activity.
                        if (getActivity()==null) return;
                        ptrl.finishRefresh();
                        ToastUtil.showToast(getActivity(),"网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity()==null) return;
                        // Ends the pull-down animation before the status is checked, so a -12
                        // reply does not leave it running.
                        ptrl.finishRefresh();
                        MyAuction auction=new Gson().fromJson(response,MyAuction.class);
                        if (auction.getStatus()==0){
                            // The new adapter shows list, which load more adds to.
                            list.clear();
                            if (auction.getContent()!=null){
                                list.addAll(auction.getContent());
                            }
                            adapter=new AuctionDefaultAdapter(getActivity(),list);
                            lv.setAdapter(adapter);
                        }else if (auction.getStatus()==-12){
                            // Code 2 tells reLogin to run refreshData again after the new login.
                            reLogin(2);

                        }
                    }
                });
    }

    /**
     * 初始化请求数据
     */
    private void initData(int capacity, final String jwt){
        // Requests rows 0 to capacity. Success replaces the list and adapter, a -12 status
        // triggers re-login with code 1, and failure only shows a toast.
        OkHttpUtils
                .post()
                .url(NetworkApi.myAuction())
                .addParams("uid", String.valueOf(uid))
                .addParams("status", String.valueOf(2))
                .addParams("startIndex", String.valueOf(0))
                .addParams("capacity", String.valueOf(capacity))
                .addHeader("Authorization", jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Same guard against a response that arrives after the fragment has lost
                        // its activity.
                        if (getActivity()==null) return;
                        ToastUtil.showToast(getActivity(),"网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity()==null) return;
                        MyAuction auction=new Gson().fromJson(response,MyAuction.class);
                        // Only a success replaces the list, which the shown adapter may hold, and
                        // sets a new adapter.
                        if (auction.getStatus()==0){
                            list.clear();
                            if (auction.getContent()!=null){
                            list.addAll(auction.getContent());}
                            adapter=new AuctionDefaultAdapter(getActivity(),list);
                            lv.setAdapter(adapter);
                        }else if (auction.getStatus()==-12){
                            reLogin(1);
                        }
                    }
                });
    }

    /**
     * 加载更多  上拉加载
     */
    private void loadMoreData(int capacity, final String jwt){
        // Fetches a single page of 10 from index capacity-10: for capacity 30 that is rows 30
        // onward from startIndex 20.
        OkHttpUtils
                .post()
                .url(NetworkApi.myAuction())
                .addParams("uid", String.valueOf(uid))
                .addParams("status", String.valueOf(2))
                .addParams("startIndex", String.valueOf(capacity-10))
                .addParams("capacity", String.valueOf(10))
                .addHeader("Authorization", jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Guards the late callback before the footer and capacity are touched.
                        if (getActivity()==null) return;
                        ptrl.finishLoadMore();
                        // The page was not loaded, so the next load more asks for it again.
                        AuctionDefaultFragment.this.capacity-=10;
                        ToastUtil.showToast(getActivity(),"网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity()==null) return;
                        ptrl.finishLoadMore();
                        Log.d("TAG", "rrrrrrrrrrrrrrrrrrrrr"+response);
                        MyAuction auction=new Gson().fromJson(response,MyAuction.class);
                        if (auction.getStatus()==0){
                            if (auction.getContent()!=null){
                                list.addAll(auction.getContent());
                            }
                            // With no adapter yet, because no earlier request succeeded, the
                            // appended rows get a new adapter over list.
                            if (adapter==null){
                                adapter=new AuctionDefaultAdapter(getActivity(),list);
                                lv.setAdapter(adapter);
                            }else {
                                // Redraws the ListView so the appended rows appear.
                                adapter.notifyDataSetChanged();
                            }
                        }else if (auction.getStatus()==-12){
                            // Code 3 repeats loadMoreData; capacity already holds the raised
                            // value, so the same startIndex is requested.
                            reLogin(3);
                        }
                    }
                });
    }
    /**
     * stauts maps to the request to rerun: 1 is initData, 2 is refreshData, 3 is loadMoreData.
     * Empty preferences, or a missing pla or thirdUid, end the method without a request.
     */
    private void reLogin(final int stauts){
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        if (!sharedPreferences.getAll().isEmpty()){
            String pla=sharedPreferences.getString("pla",null);
            // Holds the third-party account id from thirdUid as a string, separate from the int
            // uid field.
            String uid=sharedPreferences.getString("thirdUid",null);
            String name=sharedPreferences.getString("name",null);
            String gender=sharedPreferences.getString("gender",null);
            String iconurl=sharedPreferences.getString("iconurl",null);
            if (pla!=null&&uid!=null){
                OkHttpUtils
                        .post()
                        .url(NetworkApi.thirdLogin())
                        .addParams("pla",pla)
                        .addParams("uid",uid)
                        .addParams("name",name)
                        .addParams("gender",gender)
                        .addParams("iconurl",iconurl)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d("TAG", "asdfsdgafdghdhaf"+ e.getStackTrace().toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // the response carries the token, so it is not logged
                                Log.d("TAG", "asdfsdgafdghdhaf");
                                Login login = new Gson().fromJson(response, Login.class);
                                // Any status other than 0 keeps the old token and reruns nothing.
                                if (login.getStatus() == 0) {
                                    if (getActivity()==null) return;
                                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("uid", login.getContent().getUid());
                                    editor.putString("jwt", login.getContent().getJwt());
                                    // commit is synchronous, so the stored login is updated before
                                    // the repeated request goes out.
                                    editor.commit();
                                    // Later requests send the new token too.
                                    jwt=login.getContent().getJwt();
                                    // Qualified because the local string uid in reLogin hides the
                                    // field.
                                    AuctionDefaultFragment.this.uid=login.getContent().getUid();

                                    // capacity is the field's value at the time the login answers,
                                    // so a load more in between changes what is requested.
                                    if (stauts==1){
                                        initData(capacity,login.getContent().getJwt());
                                    }else if (stauts==2){
                                        refreshData(capacity,login.getContent().getJwt());
                                    }else if (stauts==3){
                                        loadMoreData(capacity,login.getContent().getJwt());
                                    }
                                }
                            }
                        });
            }
        }
    }
}
