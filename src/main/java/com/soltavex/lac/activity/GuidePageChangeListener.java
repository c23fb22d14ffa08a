/*
 * Tracks page changes in GuidePageActivity's ViewPager and suppresses the pager's edge glow. The
 * constructor reads ViewPager's private mLeftEdge and mRightEdge fields by reflection.
 * onPageScrolled then finishes both effects and shrinks them to zero size on every scroll, and
 * onPageSelected stores the new page and moves the indicator.
 */
package com.soltavex.lac.activity;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;

import java.lang.reflect.Field;

/** 引导页面切换事件监听器 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final GuidePageActivity activity;
    ViewPager pager;
    EdgeEffectCompat leftEdge;
    EdgeEffectCompat rightEdge;

    public GuidePageChangeListener(GuidePageActivity activity, ViewPager pager) {
        this.activity = activity;
        this.pager = pager;
        try {
            // getDeclaredField searches only the pager's exact runtime class, so a ViewPager
            // subclass throws NoSuchFieldException here. A field type other than EdgeEffectCompat
            // fails the cast. Either way the catch leaves the edges unset and scrolling skips the
            // glow handling.
            Field leftEdgeField = this.pager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgeField = this.pager.getClass().getDeclaredField("mRightEdge");
            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                leftEdge = (EdgeEffectCompat) leftEdgeField.get(this.pager);
                rightEdge = (EdgeEffectCompat) rightEdgeField.get(this.pager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Both fields must be set. If the left edge was read but the right one then failed,
        // neither edge is touched.
        if (leftEdge != null && rightEdge != null) {
            leftEdge.finish();
            rightEdge.finish();
            leftEdge.setSize(0, 0);
            rightEdge.setSize(0, 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
        activity.selectIndicator(position);
    }
}
