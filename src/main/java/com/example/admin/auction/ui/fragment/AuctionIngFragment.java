/*
 * Lists the records that the myAuction endpoint returns for this uid with status 3, using a
 * pull-to-refresh layout. initData on every resume and refreshData on pull-down both request
 * capacity items from index 0 and rebuild list. A pull-up adds 10 to capacity, and loadMoreData
 * appends the page that ends at that count. The three requests share list, adapter, uid, jwt and
 * capacity. When the server answers -12, reLogin signs in again with the stored third-party
 * fields, stores and adopts the new uid and jwt, and reissues init, refresh or load more according
 * to its code 1, 2 or 3.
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
import com.example.admin.auction.adapter.AuctionIngAdapter;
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

public class AuctionIngFragment extends Fragment {
        /**
         * The uid parameter of each myAuction request; a successful reLogin replaces it.
         */
        private int uid;
        /**
         * The Authorization header value. It may be null after the empty constructor until
         * onCreateView loads it from preferences, and reLogin replaces it.
         */
        private String jwt;
        /**
         * How many items the list should show. It starts at 10, goes up by 10 per pull-up to at
         * most 100, and goes back down by 10 when a load-more call fails. Because init and refresh
         * start at index 0 with this count, a capacity of 40 means one 40-item request.
         */
        private int capacity = 10;
        private ListView lv;
        /**
         * Null until a response succeeds, so the first setAdapter in onCreateView may pass null.
         */
        private AuctionIngAdapter adapter;
        /**
         * Init and refresh empty and refill this list; load more only adds to its end.
         */
        private List<MyAuction.ContentBean> list = new ArrayList<>();
        private PullToRefreshLayout ptrl;

        /**
         * The framework re-creates fragments through this empty constructor. onCreateView then reads
         * uid and jwt from the "login" preferences, where MyAuctionActivity reads them.
         */
        public AuctionIngFragment() {
        }

        /**
         * Keeps the passed credentials, so onCreateView does not read them from preferences.
         */
        public AuctionIngFragment(int uid, String jwt) {
            this.uid = uid;
            this.jwt = jwt;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The preference lookup happens only when no jwt was given. A missing uid becomes 0,
            // and a missing jwt leaves the field null.
            if (jwt == null) {
                SharedPreferences login = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                uid = login.getInt("uid", 0);
                jwt = login.getString("jwt", null);
            }
            View mView = inflater.inflate(R.layout.fragment_auction_ing, container, false);
            lv = ((ListView) mView.findViewById(R.id.lv));
            lv.setAdapter(adapter);
            ptrl = ((PullToRefreshLayout) mView.findViewById(R.id.ptrl));
            ptrl.setAllHeight(10);
            ptrl.setRefreshListener(new BaseRefreshListener() {
                @Override
                public void refresh() {
                    // A pull-down reloads as many items as have been paged in, not just the first
                    // 10.
                    refreshData(capacity,jwt);
                }
                @Override
                public void loadMore() {
                    // The count is raised first, then the new page is requested. Going from 90 to
                    // 100 requests items 90 to 99 and shows the end toast right away.
                    if (capacity < 100) {
                        capacity = capacity + 10;
                        loadMoreData(capacity,jwt);
                        if (capacity==100){
                            ToastUtil.showToast(getContext(),"已经到底了~");
                        }
                    }else {
                        // No request is sent at the cap, so the indicator is stopped here
                        // directly.
                        ptrl.finishLoadMore();
                    }
                }
            });
            return mView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Each resume reloads every item paged in so far, in a single request of capacity
            // items.
            initData(capacity,jwt);
        }

        //刷新数据
        private void refreshData(int capacity ,String jwt) {
            OkHttpUtils.post()
                    .url(NetworkApi.myAuction())
                    .addParams("uid", String.valueOf(uid))
                    .addParams("status", String.valueOf(3))
                    .addParams("startIndex", String.valueOf(0))
                    .addParams("capacity", String.valueOf(capacity))
                    .addHeader("Authorization", jwt)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A response can come back after the fragment is detached; in that
                            // case the view and toast are left alone.
                            if (getActivity() == null) return;
                            ptrl.finishRefresh();
                            ToastUtil.showToast(getActivity(), "网络连接失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (getActivity() == null) return;
                            ptrl.finishRefresh();
                            MyAuction auction = new Gson().fromJson(response, MyAuction.class);
                            if (auction.getStatus() == 0) {
                                // The new adapter shows list, which load more adds to.
                                list.clear();
                                if (auction.getContent() != null) {
                                    list.addAll(auction.getContent());
                                }
                                adapter = new AuctionIngAdapter(getActivity(), list);
                                lv.setAdapter(adapter);
                            }else if (auction.getStatus()==-12){
                                // Status -12 calls reLogin with code 2 so that refreshData runs
                                // again with the new jwt.
                                reLogin(2);
                            }
                        }
                    });
        }
        /**
         * Sends the same query as refreshData, but it closes the load-more indicator rather than
         * the refresh one, and its error path closes neither.
         */
        private void initData(int capacity, String jwt) {
            OkHttpUtils.post()
                    .url(NetworkApi.myAuction())
                    .addParams("uid", String.valueOf(uid))
                    .addParams("status", String.valueOf(3))
                    .addParams("startIndex", String.valueOf(0))
                    .addParams("capacity", String.valueOf(capacity))
                    .addHeader("Authorization", jwt)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (getActivity() == null) return;
                            ToastUtil.showToast(getActivity(), "网络连接失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (getActivity() == null) return;
                            ptrl.finishLoadMore();
                            MyAuction auction = new Gson().fromJson(response, MyAuction.class);
                            if (auction.getStatus() == 0) {
                                list.clear();
                                if(auction.getContent()!=null){
                                    list.addAll(auction.getContent());
                                }
                                adapter = new AuctionIngAdapter(getActivity(), list);
                                lv.setAdapter(adapter);

                            }else if (auction.getStatus()==-12){
                                // Code 1 sends initData again once the new login is stored.
                                reLogin(1);
                            }
                        }
                    });
        }
        /**
         * The capacity passed in already includes the page being requested, so startIndex is
         * capacity-10. For example, capacity 30 fetches 10 items from index 20.
         */
        private void loadMoreData(int capacity, String jwt) {
            OkHttpUtils.post()
                    .url(NetworkApi.myAuction())
                    .addParams("uid", String.valueOf(uid))
                    .addParams("status", String.valueOf(3))
                    .addParams("startIndex", String.valueOf(capacity-10))
                    .addParams("capacity", String.valueOf(10))
                    .addHeader("Authorization", jwt)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (getActivity() == null) return;
                            ptrl.finishLoadMore();
                            // The page was not loaded, so the next load more asks for it again.
                            AuctionIngFragment.this.capacity -= 10;
                            ToastUtil.showToast(getActivity(), "网络连接失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (getActivity() == null) return;
                            ptrl.finishLoadMore();
                            MyAuction auction = new Gson().fromJson(response, MyAuction.class);
                            if (auction.getStatus() == 0) {
                                // New items go after the existing ones; the list is not cleared
                                // here.
                                if(auction.getContent()!=null){
                                    list.addAll(auction.getContent());
                                }
                                // Without a prior successful init or refresh there is no adapter
                                // yet, so one is built on list.
                                if (adapter == null) {
                                    adapter = new AuctionIngAdapter(getActivity(), list);
                                    lv.setAdapter(adapter);
                                } else {
                                    // Passes the adapter the same list again before asking it to
                                    // redraw.
                                    adapter.setData(list);
                                    adapter.notifyDataSetChanged();
                                }
                            }else if (auction.getStatus()==-12){
                                // capacity keeps its raised value on this path, so the retry with
                                // code 3 asks for the same page.
                                reLogin(3);
                            }
                        }
                    });
        }
    /**
     * stauts names the request to send again after a new login: 1 for initData, 2 for refreshData,
     * 3 for loadMoreData. Other values just save the new credentials.
     */
    private void reLogin(final int stauts) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
        // If the preferences are empty, or pla or thirdUid is absent, no login is tried and the
        // list stays as it is.
        if (!sharedPreferences.getAll().isEmpty()){
            String pla = sharedPreferences.getString("pla",null);
            // The third-party id comes from the string key thirdUid, which is distinct from the
            // int uid used by the auction requests.
            String uid = sharedPreferences.getString("thirdUid",null);
            String name = sharedPreferences.getString("name",null);
            String gender = sharedPreferences.getString("gender",null);
            String iconurl = sharedPreferences.getString("iconurl",null);
            // Only pla and thirdUid are checked; the other three fields go out even if they are
            // null.
            if(pla!=null&&uid!=null){
                OkHttpUtils.post()
                        .url(NetworkApi.thirdLogin())
                        .addParams("pla", pla)
                        .addParams("uid", uid)
                        .addParams("name", name)
                        .addParams("gender", gender)
                        .addParams("iconurl", iconurl)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A network failure here is only logged, and the request that got
                                // -12 is dropped.
                                Log.d("TAG", "asdfsdgafdghdhaf" + e.getStackTrace().toString());
                            }
                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("TAG", "asdfsdgafdghdhaf");
                                Login login = new Gson().fromJson(response, Login.class);
                                // A non-zero login status leaves the old credentials in place and
                                // does nothing further.
                                if(login.getStatus()==0){
                                    if (getActivity() == null) return;
                                    //将jwt和uid存入Sp文件中
                                    SharedPreferences mSP=getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = mSP.edit();
                                    // The new credentials are stored for later screens, and the
                                    // fields take them for later requests. The retry is given the
                                    // new jwt directly.
                                    editor.putInt("uid", login.getContent().getUid());
                                    editor.putString("jwt", login.getContent().getJwt());
                                    // commit saves synchronously, so the preferences hold the new
                                    // values before the retry starts.
                                    editor.commit();
                                    jwt = login.getContent().getJwt();
                                    AuctionIngFragment.this.uid = login.getContent().getUid();
                                    // The retry uses the capacity field as it stands now, not the
                                    // value of the request that failed.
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
