/*
 * Serves a list of fragments as pager pages, with one title per page. setFragments and setTitles
 * must both be called before the pager asks for a count or a title, since both fields start unset
 * and are read without checks.
 */
package com.bramerix.tourscool.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class BaseListPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    private List<T> fragments = null;

    private String[] titles;

    public BaseListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(String[] titles) {
        // Stores the caller's array itself, so setTitle later writes into that same array.
        this.titles = titles;
    }

    public void setFragments(List<T> fragments) {
        this.fragments = fragments;
    }

    @Override
    public T getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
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
        return titles[position];
    }

    public void setTitle(int position, String title) {
        // Positions outside titles are ignored; a valid change calls notifyDataSetChanged so the
        // pager can redraw with the new title.
        if (position >= 0 && position < titles.length) {
            titles[position] = title;
            notifyDataSetChanged();
        }
    }
}
