/*
 * Connects a pull-to-refresh layout to SearchCarActivity: pulling down reruns the car query with
 * the current conditions, and pulling up ends at once because there is no paging.
 */
package com.sybevik.activity;

import com.sybevik.pulltorefresh.OnRefreshListener;
import com.sybevik.pulltorefresh.PullToRefreshLayout;

/**
 * 下拉时按当前条件重新查询车型；没有分页，上拉直接结束
 */
final class SearchCarRefreshListener implements OnRefreshListener {
    final SearchCarActivity searchCarActivity;

    SearchCarRefreshListener(SearchCarActivity activity) {
        searchCarActivity = activity;
    }

    @Override
    public final void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        searchCarActivity.querySearchCarList();
        // finishRefresh is called as soon as querySearchCarList returns.
        pullToRefreshLayout.finishRefresh();
    }

    @Override
    public final void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // No further page is fetched; the load-more indicator is just closed.
        pullToRefreshLayout.finishLoadMore();
    }
}
