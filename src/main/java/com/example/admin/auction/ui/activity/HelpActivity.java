/*
 * Shows a help page made of collapsible sections: two whose ids start with regist and eleven whose
 * ids start with auction, plus a back arrow that closes the screen. onCreate inflates the layout,
 * keeps each section's header, body and arrow views in fields, and makes this activity the click
 * listener for the back arrow and the thirteen headers. onClick uses the clicked view's id to pick
 * one section, flips its body between shown and gone, and swaps the arrow icon to match. No open
 * or closed flag is kept anywhere; each body's current visibility is the only record of its state.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.admin.auction.R;

/**
 * Acts as its own click listener, so every registered view goes through the single onClick below.
 * A section reacts only if its header is registered in onCreate and has a matching case there.
 */
public class HelpActivity extends Activity implements View.OnClickListener {

    /**
     * Back arrow; clicking it finishes the activity and returns to the screen below it in the back
     * stack.
     */
    private ImageView ivBack;

    /**
     * Each section is a triple: rl is the clickable header, ll is the body that is shown or
     * hidden, and iv is the arrow icon that mirrors the body's state. The number suffix ties the
     * three views together.
     */
    private RelativeLayout rlRegist1;
    private LinearLayout llRegist1;
    private ImageView ivRegist1;
    private RelativeLayout rlRegist2;
    private LinearLayout llRegist2;
    private ImageView ivRegist2;

    /**
     * Headers of the eleven auction sections. These and the two regist headers are the only views,
     * besides the back arrow, that get the click listener.
     */
    private RelativeLayout rlAuction1;
    private RelativeLayout rlAuction2;
    private RelativeLayout rlAuction3;
    private RelativeLayout rlAuction4;
    private RelativeLayout rlAuction5;
    private RelativeLayout rlAuction6;
    private RelativeLayout rlAuction7;
    private RelativeLayout rlAuction8;
    private RelativeLayout rlAuction9;
    private RelativeLayout rlAuction10;
    private RelativeLayout rlAuction11;
    /**
     * Arrow icons for the auction sections. Each is set to the up image while its body is shown
     * and to the down image after the body is hidden.
     */
    private ImageView ivAuction1;
    private ImageView ivAuction2;
    private ImageView ivAuction3;
    private ImageView ivAuction4;
    private ImageView ivAuction5;
    private ImageView ivAuction6;
    private ImageView ivAuction7;
    private ImageView ivAuction8;
    private ImageView ivAuction9;
    private ImageView ivAuction10;
    private ImageView ivAuction11;
    /**
     * Bodies of the auction sections. Their starting visibility comes from the layout, and onClick
     * reads it on every tap instead of keeping a separate open flag.
     */
    private LinearLayout llAuction1;
    private LinearLayout llAuction2;
    private LinearLayout llAuction3;
    private LinearLayout llAuction4;
    private LinearLayout llAuction5;
    private LinearLayout llAuction6;
    private LinearLayout llAuction7;
    private LinearLayout llAuction8;
    private LinearLayout llAuction9;
    private LinearLayout llAuction10;
    private LinearLayout llAuction11;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById call, because the lookups search this inflated view
        // tree. Without it they would return null, and the setOnClickListener calls below would
        // then fail.
        setContentView(R.layout.activity_help);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        // Each cast must match the element type declared in activity_help; a mismatch throws
        // ClassCastException here, at startup.
        rlRegist1= (RelativeLayout) findViewById(R.id.rl_regist_1);
        llRegist1= (LinearLayout) findViewById(R.id.ll_regist_1);
        ivRegist1= (ImageView) findViewById(R.id.iv_regist_1);
        rlRegist2= (RelativeLayout) findViewById(R.id.rl_regist_2);
        llRegist2= (LinearLayout) findViewById(R.id.ll_regist_2);
        ivRegist2= (ImageView) findViewById(R.id.iv_regist_2);

        // The auction views are looked up in three passes: headers, then arrows, then bodies. The
        // order does not matter, because all lookups finish before any listener is attached.
        rlAuction1= (RelativeLayout) findViewById(R.id.rl_auction_1);
        rlAuction2= (RelativeLayout) findViewById(R.id.rl_auction_2);
        rlAuction3= (RelativeLayout) findViewById(R.id.rl_auction_3);
        rlAuction4= (RelativeLayout) findViewById(R.id.rl_auction_4);
        rlAuction5= (RelativeLayout) findViewById(R.id.rl_auction_5);
        rlAuction6= (RelativeLayout) findViewById(R.id.rl_auction_6);
        rlAuction7= (RelativeLayout) findViewById(R.id.rl_auction_7);
        rlAuction8= (RelativeLayout) findViewById(R.id.rl_auction_8);
        rlAuction9= (RelativeLayout) findViewById(R.id.rl_auction_9);
        rlAuction10= (RelativeLayout) findViewById(R.id.rl_auction_10);
        rlAuction11= (RelativeLayout) findViewById(R.id.rl_auction_11);
        ivAuction1= (ImageView) findViewById(R.id.iv_auction_1);
        ivAuction2= (ImageView) findViewById(R.id.iv_auction_2);
        ivAuction3= (ImageView) findViewById(R.id.iv_auction_3);
        ivAuction4= (ImageView) findViewById(R.id.iv_auction_4);
        ivAuction5= (ImageView) findViewById(R.id.iv_auction_5);
        ivAuction6= (ImageView) findViewById(R.id.iv_auction_6);
        ivAuction7= (ImageView) findViewById(R.id.iv_auction_7);
        ivAuction8= (ImageView) findViewById(R.id.iv_auction_8);
        ivAuction9= (ImageView) findViewById(R.id.iv_auction_9);
        ivAuction10= (ImageView) findViewById(R.id.iv_auction_10);
        ivAuction11= (ImageView) findViewById(R.id.iv_auction_11);
        llAuction1= (LinearLayout) findViewById(R.id.ll_auction_1);
        llAuction2= (LinearLayout) findViewById(R.id.ll_auction_2);
        llAuction3= (LinearLayout) findViewById(R.id.ll_auction_3);
        llAuction4= (LinearLayout) findViewById(R.id.ll_auction_4);
        llAuction5= (LinearLayout) findViewById(R.id.ll_auction_5);
        llAuction6= (LinearLayout) findViewById(R.id.ll_auction_6);
        llAuction7= (LinearLayout) findViewById(R.id.ll_auction_7);
        llAuction8= (LinearLayout) findViewById(R.id.ll_auction_8);
        llAuction9= (LinearLayout) findViewById(R.id.ll_auction_9);
        llAuction10= (LinearLayout) findViewById(R.id.ll_auction_10);
        llAuction11= (LinearLayout) findViewById(R.id.ll_auction_11);

        // Only the back arrow and the thirteen headers are registered; the bodies and arrow icons
        // have no listener of their own.
        ivBack.setOnClickListener(this);
        rlRegist1.setOnClickListener(this);
        rlRegist2.setOnClickListener(this);
        rlAuction1.setOnClickListener(this);
        rlAuction2.setOnClickListener(this);
        rlAuction3.setOnClickListener(this);
        rlAuction4.setOnClickListener(this);
        rlAuction5.setOnClickListener(this);
        rlAuction6.setOnClickListener(this);
        rlAuction7.setOnClickListener(this);
        rlAuction8.setOnClickListener(this);
        rlAuction9.setOnClickListener(this);
        rlAuction10.setOnClickListener(this);
        rlAuction11.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; an id with no case falls out of the switch and has
        // no effect.
        switch (view.getId()) {
            case R.id.iv_back:
                // The sections' open or closed states are not saved, so the next time this screen
                // opens it starts again from the layout's defaults.
                finish();
                break;

            case R.id.rl_regist_1:
                // Only VISIBLE counts as open. A body that is GONE or INVISIBLE takes the else
                // branch and is shown, so after the first tap a body is always either VISIBLE or
                // GONE.
                if (llRegist1.getVisibility() == View.VISIBLE) {
                    // GONE rather than INVISIBLE removes the body from the layout, so the sections
                    // below move up instead of leaving a blank gap.
                    llRegist1.setVisibility(View.GONE);
                    ivRegist1.setImageResource(R.mipmap.down);
                } else {
                    // Worked trace with the body starting GONE: tap one shows it with the up
                    // arrow, tap two hides it with the down arrow, and tap three shows it again.
                    // Odd taps open the section and even taps close it.
                    llRegist1.setVisibility(View.VISIBLE);
                    ivRegist1.setImageResource(R.mipmap.up);
                }
                break;

            // Same toggle as the first regist section, but on its own triple. Each case is written
            // out separately, so a change in behaviour has to be repeated in all thirteen cases.
            case R.id.rl_regist_2:
                if (llRegist2.getVisibility() == View.VISIBLE) {
                    llRegist2.setVisibility(View.GONE);
                    ivRegist2.setImageResource(R.mipmap.down);
                } else {
                    llRegist2.setVisibility(View.VISIBLE);
                    ivRegist2.setImageResource(R.mipmap.up);
                }
                break;

            // The auction cases repeat the pattern, pairing rl_auction_n with llAuctionN and
            // ivAuctionN. Pairing a header with the wrong index would open a different section
            // from the one tapped.
            case R.id.rl_auction_1:
                if (llAuction1.getVisibility() == View.VISIBLE) {
                    llAuction1.setVisibility(View.GONE);
                    ivAuction1.setImageResource(R.mipmap.down);
                } else {
                    llAuction1.setVisibility(View.VISIBLE);
                    ivAuction1.setImageResource(R.mipmap.up);
                }
                break;
            // Sections toggle independently, so opening this one leaves any section that is
            // already open as it is.
            case R.id.rl_auction_2:
                if (llAuction2.getVisibility() == View.VISIBLE) {
                    llAuction2.setVisibility(View.GONE);
                    ivAuction2.setImageResource(R.mipmap.down);
                } else {
                    llAuction2.setVisibility(View.VISIBLE);
                    ivAuction2.setImageResource(R.mipmap.up);
                }
                break;

            // Both branches change the visibility and the arrow together. The icon therefore stays
            // in step with the body, provided the layout's starting icon matches the body's
            // starting visibility.
            case R.id.rl_auction_3:
                if (llAuction3.getVisibility() == View.VISIBLE) {
                    llAuction3.setVisibility(View.GONE);
                    ivAuction3.setImageResource(R.mipmap.down);
                } else {
                    llAuction3.setVisibility(View.VISIBLE);
                    ivAuction3.setImageResource(R.mipmap.up);
                }
                break;

            case R.id.rl_auction_4:
                if (llAuction4.getVisibility() == View.VISIBLE) {
                    llAuction4.setVisibility(View.GONE);
                    ivAuction4.setImageResource(R.mipmap.down);
                } else {
                    llAuction4.setVisibility(View.VISIBLE);
                    ivAuction4.setImageResource(R.mipmap.up);
                }
                break;

            case R.id.rl_auction_5:
                if (llAuction5.getVisibility() == View.VISIBLE) {
                    llAuction5.setVisibility(View.GONE);
                    ivAuction5.setImageResource(R.mipmap.down);
                } else {
                    llAuction5.setVisibility(View.VISIBLE);
                    ivAuction5.setImageResource(R.mipmap.up);
                }
                break;

            case R.id.rl_auction_6:
                if (llAuction6.getVisibility() == View.VISIBLE) {
                    llAuction6.setVisibility(View.GONE);
                    ivAuction6.setImageResource(R.mipmap.down);
                } else {
                    llAuction6.setVisibility(View.VISIBLE);
                    ivAuction6.setImageResource(R.mipmap.up);
                }
                break;

            // Like the other cases, this reads llAuction7's own visibility, so its result depends
            // only on earlier taps on this header.
            case R.id.rl_auction_7:
                if (llAuction7.getVisibility() == View.VISIBLE) {
                    llAuction7.setVisibility(View.GONE);
                    ivAuction7.setImageResource(R.mipmap.down);
                } else {
                    llAuction7.setVisibility(View.VISIBLE);
                    ivAuction7.setImageResource(R.mipmap.up);
                }
                break;

            case R.id.rl_auction_8:
                if (llAuction8.getVisibility() == View.VISIBLE) {
                    llAuction8.setVisibility(View.GONE);
                    ivAuction8.setImageResource(R.mipmap.down);
                } else {
                    llAuction8.setVisibility(View.VISIBLE);
                    ivAuction8.setImageResource(R.mipmap.up);
                }
                break;

            case R.id.rl_auction_9:
                if (llAuction9.getVisibility() == View.VISIBLE) {
                    llAuction9.setVisibility(View.GONE);
                    ivAuction9.setImageResource(R.mipmap.down);
                } else {
                    llAuction9.setVisibility(View.VISIBLE);
                    ivAuction9.setImageResource(R.mipmap.up);
                }
                break;

            case R.id.rl_auction_10:
                if (llAuction10.getVisibility() == View.VISIBLE) {
                    llAuction10.setVisibility(View.GONE);
                    ivAuction10.setImageResource(R.mipmap.down);
                } else {
                    llAuction10.setVisibility(View.VISIBLE);
                    ivAuction10.setImageResource(R.mipmap.up);
                }
                break;

            // Last auction section. Adding a twelfth would need a field triple, three lookups, a
            // listener registration and a new case like this one.
            case R.id.rl_auction_11:
                if (llAuction11.getVisibility() == View.VISIBLE) {
                    llAuction11.setVisibility(View.GONE);
                    ivAuction11.setImageResource(R.mipmap.down);
                } else {
                    llAuction11.setVisibility(View.VISIBLE);
                    ivAuction11.setImageResource(R.mipmap.up);
                }
                // Every case ends with break; without it a tap would fall through into the next
                // case and toggle that section too.
                break;
        }
    }
}
