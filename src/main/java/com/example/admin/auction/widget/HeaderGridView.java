/*
 * Lets a GridView show header views above its items by wrapping every adapter in HeaderAdapter,
 * which puts getNumColumns() positions per header in front of the wrapped adapter's positions.
 * addHeaderView only wraps the view in a FullWidthLayout and stores it. Any position at or past
 * the header block maps to the wrapped position minus the block size. Inside the block, position
 * divided by the column count picks the header, and the remainder picks either the header itself
 * (0) or an invisible filler as tall as that header. Change notifications from the wrapped adapter
 * are passed on, so the grid refreshes when its data changes.
 */
package com.example.admin.auction.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above the grid. Each header spans the full width and takes one row,
 * that is getNumColumns() positions: the header's own position and blank fillers. Item positions
 * therefore start after those. Headers must be added before setAdapter.
 */
public class HeaderGridView extends GridView {

    /**
     * Header i takes positions i*columns up to i*columns+columns-1, so the order of adding decides
     * the order on screen.
     */
    private final List<FullWidthLayout> headers = new ArrayList<>();

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        container.addView(view);
        headers.add(container);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Even a null adapter is wrapped, so the headers still show with no items.
        super.setAdapter(new HeaderAdapter(adapter));
    }

    /**
     * Measures its header at the grid's full inner width although it sits in the first column.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's own measured width minus its padding replaces the column-width spec, so
            // the header spans all columns instead of only the first.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // With a null adapter no observer is registered, and getCount counts only header
            // positions.
            if (adapter != null) {
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        // Passes the wrapped adapter's change on to this wrapper's observers,
                        // which include the grid.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }
        }

        private int headerPositions() {
            // A column count below 1 is treated as 1, so each header still takes at least one
            // position; 2 headers and 3 columns give 6.
            return headers.size() * Math.max(1, getNumColumns());
        }

        @Override
        public int getCount() {
            return headerPositions() + (adapter == null ? 0 : adapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            // Header and filler positions have no data item; with 6 header positions, position 6
            // maps to wrapped item 0.
            return position < headerPositions() ? null : adapter.getItem(position - headerPositions());
        }

        @Override
        public long getItemId(int position) {
            return position < headerPositions() ? -1 : adapter.getItemId(position - headerPositions());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Must be false because header and filler positions are disabled, so the grid has to
            // ask isEnabled for each position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // The && stops at header positions, so they never reach the wrapped adapter with a
            // negative position.
            return position >= headerPositions() && adapter.isEnabled(position - headerPositions());
        }

        @Override
        public int getViewTypeCount() {
            // Header and filler views get ITEM_VIEW_TYPE_IGNORE below and are not recycled, so no
            // extra view type is needed for them.
            return adapter == null ? 1 : adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerPositions() ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headerPositions());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerPositions()) {
                return adapter.getView(position - headerPositions(), convertView, parent);
            }
            // With 3 columns, position 4 gives header 4 / 3 = 1, and 4 % 3 = 1 means it is a
            // filler.
            final FullWidthLayout header = headers.get(position / Math.max(1, getNumColumns()));
            if (position % Math.max(1, getNumColumns()) == 0) {
                return header;
            }
            // A filler as tall as its row's header, so the next row starts below the header.
            View filler = new View(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The width comes from the column spec, and the height is the header's last
                    // measured height.
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                }
            };
            // INVISIBLE still takes layout space, so the filler holds its row's height without
            // drawing anything.
            filler.setVisibility(INVISIBLE);
            return filler;
        }
    }
}
