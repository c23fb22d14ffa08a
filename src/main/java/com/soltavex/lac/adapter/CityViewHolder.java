/*
 * Caches the widgets of one offline-map city row, looked up once from the row view in the
 * constructor, together with the owning OfflineMapAdapter.
 */
package com.soltavex.lac.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.view.MyImageView;

class CityViewHolder {
	final OfflineMapAdapter adapter;
	LinearLayout container;
	MyImageView photoView;
	TextView titleView;
	TextView subtitleView;
	TextView addressView;
	TextView priceView;
	Button deleteButton;
	View divider;

	/**
	 * rowView must come from a layout containing these ids; findViewById returns null for any id
	 * it lacks, and a cast throws ClassCastException if an id belongs to a different widget type.
	 */
	public CityViewHolder(OfflineMapAdapter adapter2, View rowView) {
		adapter = adapter2;

		container = (LinearLayout) rowView.findViewById(R.id.container);
		titleView = (TextView) rowView.findViewById(R.id.titleTextView);
		subtitleView = (TextView) rowView.findViewById(R.id.subtitleTextView);
		priceView = (TextView) rowView.findViewById(R.id.priceTextView);
		divider = rowView.findViewById(R.id.divider);
		photoView = (MyImageView) rowView.findViewById(R.id.photoImageView);
		addressView = (TextView) rowView.findViewById(R.id.addressTextView);
		deleteButton = (Button) rowView.findViewById(R.id.delete);
	}
}
