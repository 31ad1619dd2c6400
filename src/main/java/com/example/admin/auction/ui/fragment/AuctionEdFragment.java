/*
 * Loads the records that the myAuction endpoint returns for this uid with status 1 into a
 * pull-to-refresh list. onResume calls initData and a pull-down calls refreshData; both ask for
 * the first capacity items from index 0 and replace list. A pull-up raises capacity by 10, and
 * loadMoreData appends the next 10 items. All three requests share list, adapter, uid, jwt and
 * capacity, and a status of -12 sends them to reLogin, which logs in again from stored third-party
 * data, saves the new uid and jwt, and repeats the request named by its code (1 init, 2 refresh, 3
 * load more).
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
import com.example.admin.auction.adapter.AuctionEdAdapter;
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

public class AuctionEdFragment extends Fragment {
    /**
     * Sent as the uid parameter of every myAuction request. reLogin overwrites it with the uid
     * from a fresh login.
     */
    private int uid;
    /**
     * Sent as the Authorization header. It is null until onCreateView reads the preferences, when
     * the empty constructor was used, and reLogin replaces it.
     */
    private String jwt;
    /**
     * The number of items the list is meant to hold. It starts at 10, grows by 10 on each pull-up
     * up to 100, and drops back by 10 when a load-more request fails. Init and refresh ask for
     * this many from index 0, so after two pull-ups they fetch 30 items in one request.
     */
    private int capacity = 10;
    private ListView lv;
    /**
     * Stays null until the first successful response, so onCreateView may attach a null adapter to
     * the list.
     */
    private AuctionEdAdapter adapter;
    /**
     * Shared by all requests: init and refresh clear and refill it, and load more appends to it.
     */
    private List<MyAuction.ContentBean> list = new ArrayList<>();
    private PullToRefreshLayout ptrl;

    /**
     * The framework re-creates fragments through this empty constructor. onCreateView then reads
     * uid and jwt from the "login" preferences, where MyAuctionActivity reads them.
     */
    public AuctionEdFragment() {
    }

    /**
     * Takes the credentials directly, so onCreateView skips the preference lookup.
     */
    public AuctionEdFragment(int uid,String jwt) {
        this.uid = uid;
        this.jwt = jwt;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null jwt means no credentials were passed in. uid then falls back to 0, and jwt stays
        // null if the preference is missing.
        if (jwt == null) {
            SharedPreferences login = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            uid = login.getInt("uid", 0);
            jwt = login.getString("jwt", null);
        }
        View mView = inflater.inflate(R.layout.fragment_auction_ed, container, false);
        lv = (ListView) mView.findViewById(R.id.lv);
        lv.setAdapter(adapter);
        ptrl = ((PullToRefreshLayout) mView.findViewById(R.id.ptrl));
        ptrl.setAllHeight(10);
        ptrl.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Uses the current capacity, so a refresh reloads every page paged in so far.
                refreshData(capacity,jwt);
            }
            @Override
            public void loadMore() {
                // Capacity is raised before the request, and the end message shows as soon as the
                // last page is asked for. At 90 it becomes 100, the items from index 90 to 99 are
                // requested, and the toast appears.
                if (capacity < 100) {
                    capacity = capacity + 10;
                    loadMoreData(capacity,jwt);
                    if (capacity==100){
                        ToastUtil.showToast(getContext(),"已经到底了~");
                    }
                }else {
                    // At 100 no request is made, so nothing else would stop the load-more
                    // indicator.
                    ptrl.finishLoadMore();
                }

            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so coming back to the screen reloads all
        // capacity items in one request.
        initData(capacity,jwt);
    }

    //刷新数据
    private void refreshData(int capacity ,String jwt) {
        OkHttpUtils.post()
                .url(NetworkApi.myAuction())
                .addParams("uid", String.valueOf(uid))
                .addParams("status", String.valueOf(1))
                .addParams("startIndex", String.valueOf(0))
                .addParams("capacity", String.valueOf(capacity))
                .addHeader("Authorization", jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Callbacks can arrive after the fragment has left its activity; in that
                        // case no view or toast is touched.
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
                            adapter = new AuctionEdAdapter(getActivity(), list);
                            lv.setAdapter(adapter);
                        }else if (auction.getStatus()==-12){
                            reLogin(2);
                        }
                    }
                });
    }

    /**
     * Sends the same request as refreshData, but it ends the load-more indicator instead of the
     * refresh one, and on error it stops neither.
     */
    private void initData(int capacity, String jwt) {
        OkHttpUtils.post()
                .url(NetworkApi.myAuction())
                .addParams("uid", String.valueOf(uid))
                .addParams("status", String.valueOf(1))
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
                            adapter = new AuctionEdAdapter(getActivity(), list);
                            lv.setAdapter(adapter);

                        }else if (auction.getStatus()==-12){
                            // Code 1 makes reLogin call initData again after logging in.
                            reLogin(1);
                        }
                    }
                });
    }
    /**
     * capacity arrives already raised by loadMore, so startIndex capacity-10 points at the new
     * page. For example, capacity 20 asks for 10 items from index 10.
     */
    private void loadMoreData(int capacity, String jwt) {
        OkHttpUtils.post()
                .url(NetworkApi.myAuction())
                .addParams("uid", String.valueOf(uid))
                .addParams("status", String.valueOf(1))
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
                        AuctionEdFragment.this.capacity -= 10;
                        ToastUtil.showToast(getActivity(), "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) return;
                        ptrl.finishLoadMore();
                        MyAuction auction = new Gson().fromJson(response, MyAuction.class);
                        if (auction.getStatus() == 0) {
                            // Appending keeps the items already shown; nothing is cleared here.
                            if(auction.getContent()!=null){
                                list.addAll(auction.getContent());
                            }
                            // If no init or refresh has succeeded yet, the adapter is built here
                            // on list. Otherwise the existing adapter is told to redraw.
                            if (adapter == null) {
                                adapter = new AuctionEdAdapter(getActivity(), list);
                                lv.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }else if (auction.getStatus()==-12){
                            // The capacity field is not lowered on this path, so the retry with
                            // code 3 fetches the same page.
                            reLogin(3);
                        }
                    }
                });
    }

    /**
     * stauts picks the request to repeat after logging in again: 1 for initData, 2 for
     * refreshData, 3 for loadMoreData. Any other value only updates the stored credentials.
     */
    private void reLogin(final int stauts) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
        // When the preferences are empty, or pla or thirdUid is missing, nothing is sent and the
        // list keeps what it had.
        if (!sharedPreferences.getAll().isEmpty()){
            String pla = sharedPreferences.getString("pla",null);
            // The third-party id is stored as a string under thirdUid, separate from the int uid
            // that the auction requests use.
            String uid = sharedPreferences.getString("thirdUid",null);
            String name = sharedPreferences.getString("name",null);
            String gender = sharedPreferences.getString("gender",null);
            String iconurl = sharedPreferences.getString("iconurl",null);
            // name, gender and iconurl are sent even when they were never stored.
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
                                // A failed login is only logged; the original request is not
                                // repeated.
                                Log.d("TAG", "asdfsdgafdghdhaf" + e.getStackTrace().toString());
                            }
                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("TAG", "asdfsdgafdghdhaf");
                                Login login = new Gson().fromJson(response, Login.class);
                                // Any other login status keeps the old credentials and ends here.
                                if(login.getStatus()==0){
                                    if (getActivity() == null) return;
                                    //将jwt和uid存入Sp文件中
                                    SharedPreferences mSP=getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = mSP.edit();
                                    // The new uid and jwt are saved for later use, and the
                                    // fields take them for later requests. The retry receives
                                    // the new jwt as an argument.
                                    editor.putInt("uid", login.getContent().getUid());
                                    editor.putString("jwt", login.getContent().getJwt());
                                    // commit writes the preferences synchronously before the retry
                                    // is sent.
                                    editor.commit();
                                    jwt = login.getContent().getJwt();
                                    AuctionEdFragment.this.uid = login.getContent().getUid();
                                    // The retry reads the capacity field at this moment, which may
                                    // have changed since the first request was sent.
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
