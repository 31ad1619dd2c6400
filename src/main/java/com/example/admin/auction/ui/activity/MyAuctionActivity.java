/*
 * Shows four auction lists in a ViewPager whose pages follow a row of radio buttons. Every page
 * fragment gets the uid and jwt from the "login" preferences. The buttons and pages are kept in
 * step by index in both directions: a checked button moves the pager, and a settled page checks
 * its button.
 */
package com.example.admin.auction.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.example.admin.auction.R;
import com.example.admin.auction.ui.fragment.AuctionAllFragment;
import com.example.admin.auction.ui.fragment.AuctionDefaultFragment;
import com.example.admin.auction.ui.fragment.AuctionEdFragment;
import com.example.admin.auction.ui.fragment.AuctionIngFragment;

/**
 * The user's auctions in four tabs: all, won, running and not won. The "page" extra (0 to 3)
 * picks the tab shown first.
 */
public class MyAuctionActivity extends FragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private RadioGroup rgAuction;
    private ViewPager vpAuction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_auction);

        // With nobody stored, uid 0 and a null jwt are handed on as they are.
        SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
        int uid = login.getInt("uid", 0);
        String jwt = login.getString("jwt", null);
        // Array order must match the order of the radio buttons, since both directions of syncing
        // go by index.
        final Fragment[] fragments = {new AuctionAllFragment(uid, jwt), new AuctionEdFragment(uid, jwt),
                new AuctionIngFragment(uid, jwt), new AuctionDefaultFragment(uid, jwt)};

        rgAuction = (RadioGroup) findViewById(R.id.rg_auction);
        vpAuction = (ViewPager) findViewById(R.id.vp_auction);
        vpAuction.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // page must be 0 to 3; past the last button getChildAt returns null, and the next line
        // would then throw.
        int page = getIntent().getIntExtra("page", 0);
        vpAuction.setCurrentItem(page);
        // Checked before the listeners are attached, so this start-up choice does not call
        // onCheckedChanged.
        rgAuction.check(rgAuction.getChildAt(page).getId());

        findViewById(R.id.iv_back).setOnClickListener(this);
        // The two listeners call each other, but checking the already checked button or selecting
        // the current page reports nothing, so the exchange stops after one round.
        rgAuction.setOnCheckedChangeListener(this);
        vpAuction.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The button's index, not its id, picks the page: the third button opens page 2.
        vpAuction.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
    }

    @Override
    public void onPageSelected(int position) {
        // Example: swiping to page 1 checks the second button, and that check moves the pager to
        // page 1, which is already shown.
        rgAuction.check(rgAuction.getChildAt(position).getId());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
