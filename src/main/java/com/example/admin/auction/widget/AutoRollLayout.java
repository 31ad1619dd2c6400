/*
 * Fills this FrameLayout with a ViewPager whose adapter, built in setItems, makes one CENTER_CROP
 * ImageView per URL and loads the picture with Picasso. A Runnable that posts itself again moves
 * the pager one page forward, wrapping from the last page to the first. setAutoRoll is the only
 * place that starts or stops it. A tap on a page reports that page's position to the listener, if
 * one is set.
 */
package com.example.admin.auction.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: shows the pictures at the given URLs one page each, moves on by itself every
 * few seconds while auto roll is on, and reports a tapped picture's position.
 */
public class AutoRollLayout extends FrameLayout {

    private static final long ROLL_DELAY = 3000;

    private final ViewPager pager;
    private List<String> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * Each run moves the pager on, then schedules the next run, so one post keeps the loop going
     * until removeCallbacks is called.
     */
    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            // With zero or one item there is no other page, so nothing moves, but the loop still
            // posts itself again.
            if (items.size() > 1) {
                // The modulo wraps around: with 3 items, page 2 goes to (2 + 1) % 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size());
            }
            postDelayed(this, ROLL_DELAY);
        }
    };

    public AutoRollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setItems(List<String> items) {
        // getCount and instantiateItem read this field when called, so they use whichever list was
        // set last.
        this.items = items;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return AutoRollLayout.this.items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by the ImageView that instantiateItem returned for it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(getContext()).load(AutoRollLayout.this.items.get(position)).into(image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read at tap time, so a listener set after the pages were
                        // built is still used.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the ImageView that instantiateItem returned for this position.
                container.removeView((View) object);
            }
        });
    }

    public void setAutoRoll(boolean autoRoll) {
        // Removing any pending run first keeps at most one roll scheduled, so calling
        // setAutoRoll(true) twice does not double the speed.
        removeCallbacks(roll);
        if (autoRoll) {
            // The first move comes only after a full delay, not at once.
            postDelayed(roll, ROLL_DELAY);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
