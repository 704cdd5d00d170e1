/*
 * Pager adapter whose fragment list is supplied after construction through setContents.
 */
package com.app.battery.pro.hizar.q.model.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;

import java.util.List;

public final class FragmentTabAdapter extends FragmentPagerAdapter {
    /**
     * Null until setContents is called, so it must be set before the adapter is attached to a
     * pager and getCount or getItem run.
     */
    private List<Fragment> fragments = null;

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final Fragment getItem(final int position) {
        return fragments.get(position);
    }

    public final void setContents(List<Fragment> fragments) {
        this.fragments = fragments;
    }

}
