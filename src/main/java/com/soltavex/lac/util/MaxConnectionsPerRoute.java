/*
 * Caps pooled connections at 50 for every route; ApiClient's client uses it.
 */
package com.soltavex.lac.util;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

final class MaxConnectionsPerRoute implements ConnPerRoute {
	public int getMaxForRoute(final HttpRoute route) {
		return 50;
	}
}
