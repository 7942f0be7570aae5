/*
 * Feeds a fixed list of fragments and their tab titles to a ViewPager, pairing each page with the
 * title at the same index.
 */
package com.valravan.guanjiapo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class PagerFragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles = {};

    public PagerFragmentAdapter(FragmentManager fm,ArrayList<Fragment> fragments,String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are matched by position, so the array needs at least as many entries as there are
        // fragments.
        return titles[position];
    }
}
