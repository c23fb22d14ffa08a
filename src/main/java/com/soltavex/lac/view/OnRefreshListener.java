/*
 * Callback that LeXingListView calls when a pull past the threshold is released.
 */
package com.soltavex.lac.view;

public interface OnRefreshListener {
	public void onRefresh();
}
