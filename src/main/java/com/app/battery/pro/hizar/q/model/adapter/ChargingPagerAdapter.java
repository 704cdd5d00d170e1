/*
 * Pager adapter that serves fragments from a list passed in by the caller and held by reference,
 * so the page count and content follow that list.
 */
package com.app.battery.pro.hizar.q.model.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;

import java.util.List;

public final class ChargingPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public ChargingPagerAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public final int getCount() {
        // The list must not be null; the constructor stores it as given.
        return fragments.size();
    }

    @Override
    public final Fragment getItem(final int position) {
        // position comes from the pager and stays below getCount.
        return fragments.get(position);
    }

    @Override
    public final int getItemPosition(final Object object) {
        // POSITION_NONE: pages are always recreated on data change
        return -2;
    }
}
