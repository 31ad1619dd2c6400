// Small replacement for the pull-to-refresh library (com.jwenfeng.library.pulltorefresh):
// a FrameLayout around one scrolling child. Pulling down at the top / up at the bottom past
// the threshold calls refresh() / loadMore() once on release; the child follows the finger
// by half the drag (translationY) and goes back on release.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * No header or footer view is shown while pulling; only the child moves. The library instead draws
 * a refresh header and a load-more footer.
 */
public class PullToRefreshLayout extends FrameLayout {
    private static final int MIN_DP = 10;
    private static final int NONE = 0, DOWN = 1, UP = 2;

    private BaseRefreshListener listener;
    private float thresholdPx;
    private final int touchSlop;
    private float downY;
    private int pull = NONE;       // direction of the drag in progress
    private boolean refreshing;
    private boolean loading;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setAllHeight(60);
    }

    /** Pull distance (dp) a drag must pass to trigger refresh / loadMore. */
    public void setAllHeight(int dp) {
        thresholdPx = Math.max(dp, MIN_DP) * getResources().getDisplayMetrics().density;
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
        reset();
    }

    public void finishLoadMore() {
        loading = false;
        reset();
    }

    private View child() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void reset() {
        View c = child();
        if (c != null && pull == NONE) {
            c.setTranslationY(0);
        }
    }

    /** Starts a drag if the child cannot scroll further in the moving direction. */
    private boolean tryStart(float y) {
        View c = child();
        if (c == null || refreshing || loading) {
            return false;
        }
        float dy = y - downY;
        if (dy > touchSlop && !c.canScrollVertically(-1)) {
            pull = DOWN;
        } else if (dy < -touchSlop && !c.canScrollVertically(1)) {
            pull = UP;
        }
        return pull != NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return pull != NONE || tryStart(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View c = child();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == NONE && !tryStart(ev.getY())) {
                    return true;
                }
                float dy = ev.getY() - downY;
                dy = pull == DOWN ? Math.max(dy, 0) : Math.min(dy, 0);
                c.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int dir = pull;
                float dist = Math.abs(ev.getY() - downY);
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                pull = NONE;
                reset();
                if (release && dist >= thresholdPx && listener != null) {
                    if (dir == DOWN && (ev.getY() > downY)) {
                        refreshing = true;
                        listener.refresh();
                    } else if (dir == UP && (ev.getY() < downY)) {
                        loading = true;
                        listener.loadMore();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
