// Stand-in for the Baidu route-search SDK: the routing service is not rebuilt. A walking search answers,
// on the main looper after the call returns, with one straight route from the start node to the end node,
// or RESULT_NOT_FOUND when a node has no location.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		WalkingRouteResult result;
		if (option.from == null || option.from.location == null || option.to == null || option.to.location == null) {
			result = new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();
			lines.add(new WalkingRouteLine(new RouteNode(option.from.location), new RouteNode(option.to.location)));
			result = new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetWalkingRouteResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
