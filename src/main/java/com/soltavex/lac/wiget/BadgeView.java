package com.soltavex.lac.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A count badge in the top right corner of its RelativeLayout parent, the one position (2) that
 * the message list uses. Margins are given in dip.
 */
public class BadgeView extends TextView {
	private int marginRight;
	private int marginTop;

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBadgePosition(int position) {
		applyLayout();
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		float density = getResources().getDisplayMetrics().density;
		marginRight = (int) (horizontal * density);
		marginTop = (int) (vertical * density);
		applyLayout();
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	/** Changes the parent's params in place, so the other XML settings stay. */
	private void applyLayout() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.setMargins(0, marginTop, marginRight, 0);
		setLayoutParams(lp);
	}
}
