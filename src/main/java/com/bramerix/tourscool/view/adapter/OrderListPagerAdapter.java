/*
 * Feeds a ViewPager with a prebuilt list of OrderListFragment pages and their tab titles. Call
 * setFragments, and setTitles for the titles, before the pager asks for pages, since fragments
 * starts as null and getCount reads its size.
 */
package com.bramerix.tourscool.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.bramerix.tourscool.fragment.OrderListFragment;

import java.util.List;

public class OrderListPagerAdapter extends FragmentStatePagerAdapter {
	private List<OrderListFragment> fragments = null;
	private String[] titles;

	public OrderListPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	public void setFragments(List<OrderListFragment> fragments) {
		this.fragments = fragments;
	}

	public OrderListFragment getFragment(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the existing fragment from the list rather than creating a new one.
		return getFragment(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles must have an entry for every fragment index, or this throws
		// ArrayIndexOutOfBoundsException.
		return titles[position];
	}
}
