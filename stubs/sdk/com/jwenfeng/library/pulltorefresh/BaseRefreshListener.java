// Small replacement for the pull-to-refresh library (com.jwenfeng.library.pulltorefresh):
// called by PullToRefreshLayout when a pull down (refresh) or pull up (loadMore) is released.
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
