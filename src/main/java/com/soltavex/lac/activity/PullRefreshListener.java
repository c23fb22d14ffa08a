/*
 * Handles pull gestures on FixEbikeActivity's list. Pulling down does nothing; pulling up either
 * shows the no-more label or loads the next page.
 */
package com.soltavex.lac.activity;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** 下拉刷新数据事件监听器 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final FixEbikeActivity activity;

    PullRefreshListener(FixEbikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.e("TAG", "onPullUpToRefresh");
        // The test is equality, so loading continues while the two differ. For example, page 3 of
        // 3 shows the label and page 2 of 3 loads more.
        if (activity.currentPage == activity.totalPage ) {
            activity.showNoMoreLabel();
        } else {
            activity.loadNextPage();
        }
    }
}
