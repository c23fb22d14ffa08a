/*
 * Pages prebuilt help views in a ViewPager: instantiateItem adds the view at a position to the
 * container and returns that same view as its key, isViewFromObject matches keys by identity, and
 * destroyItem removes the view. No state is saved or restored.
 */
package com.soltavex.lac.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 功能：公用的帮助和说明页
 */
public class GuidePageAdapter extends PagerAdapter {
	//界面列表  
	private ArrayList<View> pages;
	
	public GuidePageAdapter(ArrayList<View> pages) {
		this.pages = pages;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(pages.get(position));
	}
	
	@Override
	public void finishUpdate(View arg0) {
		
	}
	
	@Override  
	public int getCount()           {  
		// Read from the list on every call, so the count follows later changes to pages once the
		// pager is told of them.
		return pages.size();  
	}  
	
	@Override  
	public int getItemPosition(Object object)       {  
		return super.getItemPosition(object);  
	}  
	
	@Override  
	public Object instantiateItem(View container, int position)       {  
		((ViewPager)container).addView(pages.get(position));  
		return pages.get(position);  
	}  
	
	@Override  
	public boolean isViewFromObject(View arg0, Object arg1)  
	{  
		return arg0 == arg1;  
	}
	
	@Override  
	public void restoreState(Parcelable arg0, ClassLoader arg1)  
	{  
		
	}  
	
	@Override  
	public Parcelable saveState()  
	{  
		return null;  
	}  
	
	@Override  
	public void startUpdate(View arg0)  
	{  
		
	}  

}
