/*
 * Pager adapter for the guide pages; it serves the fragments of the given list in list order.
 */
package com.ralvano.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The guide pages.
 */
public class IntroMyAdapter extends FragmentPagerAdapter {

    /**
     * Kept as given, so the page count follows whatever the list holds.
     */
    private final List<Fragment> fragments;

    public IntroMyAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored fragment and does not build a new one for each page.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
