/*
 * Pages a fixed set of prebuilt views in a ViewPager: instantiateItem adds the view at a position
 * to the container and returns that view as its key, isViewFromObject matches keys by identity,
 * and destroyItem removes the view again. No state is saved or restored.
 */
package com.soltavex.lac.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 功能：电瓶车帮助和说明页
 */
public class EbikeGuidePageAdapter extends PagerAdapter{

	private ArrayList<View> pages;
	private int pageCount;

	public EbikeGuidePageAdapter(ArrayList<View> pages) {
		this.pages = pages;
		// Taken once here, so pages later added to or removed from the list are not reflected.
		this.pageCount = pages.size();
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(pages.get(position));
		
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public int getCount() {
		// The count comes from pageCount, which the constructor takes from pages.size().
		return pageCount;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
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

}
