package com.soltavex.lac.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A count badge laid out in a corner of its RelativeLayout parent. Margins are given in dip.
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private int badgePosition = POSITION_TOP_RIGHT;
	private int marginH;
	private int marginV;

	public BadgeView(Context context) {
		super(context);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
		applyLayout();
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		float density = getResources().getDisplayMetrics().density;
		marginH = (int) (horizontal * density);
		marginV = (int) (vertical * density);
		applyLayout();
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	/**
	 * Changes the parent's params in place, so the other XML settings stay. The corner rules need
	 * a RelativeLayout parent; the margins apply in any parent that has them.
	 */
	private void applyLayout() {
		ViewGroup.LayoutParams params = getLayoutParams();
		boolean center = badgePosition == POSITION_CENTER;
		boolean top = badgePosition == POSITION_TOP_LEFT || badgePosition == POSITION_TOP_RIGHT;
		boolean left = badgePosition == POSITION_TOP_LEFT || badgePosition == POSITION_BOTTOM_LEFT;
		if (params instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, center ? RelativeLayout.TRUE : 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, !center && top ? RelativeLayout.TRUE : 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, !center && !top ? RelativeLayout.TRUE : 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, !center && left ? RelativeLayout.TRUE : 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, !center && !left ? RelativeLayout.TRUE : 0);
		}
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
			if (center) {
				lp.setMargins(0, 0, 0, 0);
			} else {
				lp.setMargins(left ? marginH : 0, top ? marginV : 0, left ? 0 : marginH, top ? 0 : marginV);
			}
			setLayoutParams(lp);
		}
	}
}
