/*
 * Feeds GuidePageActivity's ViewPager from a fixed list of prebuilt page views, using each view as
 * its own page key. instantiateItem adds the view for a position and returns it, isViewFromObject
 * compares by identity, and destroyItem removes that view again. No page state is saved or
 * restored.
 */
package com.soltavex.lac.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/** 引导页面页面切换视图适配器 */
class GuidePagerAdapter extends PagerAdapter {
    final GuidePageActivity activity;
    private List<View> pages;

    /**
     * The raw list is kept by reference, so later changes to it show up in getCount. Its elements
     * must be Views, because each get result is used as a View and anything else throws
     * ClassCastException.
     */
    public GuidePagerAdapter(GuidePageActivity activity, List pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        // A null list reports zero pages instead of failing.
        if (pages != null)
            return pages.size();
        return 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }
}
