/*
 * Callback that LeXingListView calls to request the next page of data.
 */
package com.soltavex.lac.view;

public interface OnLoadListener {
	public void onLoad();
}
