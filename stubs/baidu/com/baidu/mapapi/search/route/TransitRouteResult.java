// Stand-in for the Baidu route-search SDK's transit result: only a callback parameter type here.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
