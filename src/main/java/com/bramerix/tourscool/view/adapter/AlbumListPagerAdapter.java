/*
 * Serves a ViewPager with fragments and titles from lists the caller supplies. setFragments must
 * be called before the pager asks for its count, and titles are looked up by the same position, so
 * the title array needs at least as many entries as there are fragments.
 */
package com.bramerix.tourscool.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.bramerix.tourscool.fragment.AlbumListFragment;

import java.util.List;

public class AlbumListPagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles;
    /**
     * Stays null until setFragments is called; getCount and getItem read it without a guard.
     */
    private List<AlbumListFragment> fragments = null;

    public AlbumListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(String[] pageTitles) {

        titles = pageTitles;
    }

    public void setFragments(List<AlbumListFragment> fragments) {

        this.fragments = fragments;
    }

    public AlbumListFragment getFragment(int position) {
        // Returns the stored instance; the fragments are built by the caller, not here.
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        // The page count comes only from the fragments, not from the titles.
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only delegates; FragmentStatePagerAdapter saves a fragment's state when its page is
        // destroyed and restores it when the page returns.
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
