/*
 * Shows winner records for the item whose pk comes from the hosting CommodityDetialActivity. The
 * view is inflated once and reused, and its creation triggers a first fetch of 10 records.
 * recvMessage lets other code make the fragment held in the static field fetch the first item
 * records again. onResume claims that field, and onDestroy releases it.
 */
package com.example.admin.auction.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.DetialLeftAdapter;
import com.example.admin.auction.bean.WinnerRecord;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.example.admin.auction.util.ToastUtil;
import com.example.admin.auction.widget.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class DetialLeftLvFragment extends Fragment {
    /**
     * Cached so that a later onCreateView returns the same view without fetching again.
     */
    private View mView;
    private MyListView lvLeft;
    /**
     * Static handle that lets recvMessage reach the fragment of the page in front. It is taken
     * again on resume and cleared in onDestroy if it still points here.
     */
    private static DetialLeftLvFragment instans = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            instans = DetialLeftLvFragment.this;
            mView = inflater.inflate(R.layout.fragment_left, container, false);
            lvLeft = (MyListView) mView.findViewById(R.id.lv_left);
            winnerRecord(10);
        }
        return mView;
    }


    /**
     * item is the number of records to fetch from index 0. The call does nothing when no fragment
     * is registered.
     */
    public static void recvMessage(int item) {
        if (instans != null) {
            instans.winnerRecord(item);
        }
    }

    private void winnerRecord(int item){
        // The cast requires the host to be CommodityDetialActivity; any other host throws
        // ClassCastException.
        int pk = ((CommodityDetialActivity) getActivity()).getPk();
        OkHttpUtils.post()
                .url(NetworkApi.winnerRecord())
                .addParams("hitShelvesPk",String.valueOf(pk))
                .addParams("startIndex","0")
                .addParams("capacity",String.valueOf(item))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() != null) {
                            ToastUtil.showToast(getActivity(), "网络连接失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", response);
                        // The body is read as a JSON array of WinnerRecord, and each response
                        // replaces the adapter with a new one.
                        List<WinnerRecord> winnerRecord = new Gson().fromJson(response, new TypeToken<List<WinnerRecord>>() {
                        }.getType());
                        lvLeft.setAdapter(new DetialLeftAdapter(getActivity(), winnerRecord));
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment resumed most recently becomes the target of recvMessage.
        instans = this;
    }

    //销毁 单例
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance's registration when an older fragment is destroyed
        // after it.
        if (instans == this) {
            instans = null;
        }
    }
}
