/*
 * Holds a message row's subviews, looked up once when the row is inflated and stored in the view's
 * tag, so rebinding skips findViewById; owner is the adapter that built it.
 */
package com.soltavex.lac.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class LastMsgViewHolder  {
	final LastMsgAdapter owner;
	TextView descView;
	TextView valueView;
	TextView timeView;
	TextView detailView;
	TextView countView;
	LinearLayout container;
	ImageView iconView;
	Button actionButton;
	View divider;
	ImageView arrowView;
	RelativeLayout itemLayout;
	
	 
	LastMsgViewHolder(LastMsgAdapter owner) {
		this.owner = owner;
	}
}
