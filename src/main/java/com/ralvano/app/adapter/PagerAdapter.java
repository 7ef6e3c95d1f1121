package com.ralvano.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralvano.app.fragments.Fragment_creditCard;
import com.ralvano.app.fragments.Fragment_debitCard;

/**
 * The two tabs of the card list: page 0 credit cards, page 1 debit cards.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new Fragment_creditCard() : new Fragment_debitCard();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
