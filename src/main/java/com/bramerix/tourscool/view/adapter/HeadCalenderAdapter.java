/*
 * Feeds a fragment pager from two caller-supplied lists kept by reference. The fragments give the
 * pages and their count, and the title at the same index labels each page. Titles must therefore
 * line up with fragments and be at least as long.
 */
package com.bramerix.tourscool.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bramerix.tourscool.fragment.CalenderPriceFragment;

import java.util.List;

public class HeadCalenderAdapter extends FragmentStatePagerAdapter {
    private List<String> titles;
    private List<CalenderPriceFragment> fragments;

    public HeadCalenderAdapter(FragmentManager fm, List<String> titles, List<CalenderPriceFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // With no fragment list, getCount reports zero pages.
        if (fragments == null) {
            return null;
        } else {
            return fragments.get(position);
        }
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles.get(position);
    }
}
