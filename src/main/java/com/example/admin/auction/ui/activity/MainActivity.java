package com.example.admin.auction.ui.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.example.admin.auction.R;
import com.example.admin.auction.receiver.NetworkConnectChangedReceiver;
import com.example.admin.auction.ui.fragment.MainFragment;
import com.example.admin.auction.ui.fragment.MsgFragment;
import com.example.admin.auction.ui.fragment.UserFragment;

/**
 * Launcher: the home, messages and "me" tabs, and the live connection to the server.
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private final Fragment[] fragments = {new MainFragment(), new MsgFragment(), new UserFragment()};
    private ImageView ivMsgRedPoint;
    private NetworkConnectChangedReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ivMsgRedPoint = (ImageView) findViewById(R.id.iv_msg_red_point);

        // All tabs are added at once, so the messages tab hears winner events before it is shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(R.id.fl_main, fragment);
        }
        transaction.hide(fragments[1]).hide(fragments[2]).commit();
        ((RadioGroup) findViewById(R.id.rg_main)).setOnCheckedChangeListener(this);

        receiver = new NetworkConnectChangedReceiver(this);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        receiver.connect(null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int shown = group.indexOfChild(group.findViewById(checkedId));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == shown) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
    }

    /**
     * false: a new winner message arrived, so the messages tab gets its mark; true: the messages
     * were opened, so the mark goes.
     */
    public void sendData(boolean read) {
        ivMsgRedPoint.setVisibility(read ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
