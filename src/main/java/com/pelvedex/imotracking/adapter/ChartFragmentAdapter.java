/*
 * Gives a ViewPager one GameListFragment per chart. instantiateItem and destroyItem keep a map of
 * the pages that exist now, so a caller can reach them through getFragments. Because getItem is
 * called only for pages the state adapter has to create, the map is filled in instantiateItem and
 * not in getItem.
 */
package com.pelvedex.imotracking.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pelvedex.imotracking.fragment.GameListFragment;
import com.pelvedex.imotracking.model.Chart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * One GameListFragment page per chart, in the charts' order.
 */
public class ChartFragmentAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Chart> mCharts;
    /**
     * The pages that exist now, by position.
     */
    private final Map<Integer, Fragment> mFragments = new HashMap<>();

    public ChartFragmentAdapter(FragmentManager fm, ArrayList<Chart> charts) {
        super(fm);
        mCharts = charts;
    }

    @Override
    public Fragment getItem(int position) {
        return GameListFragment.newInstance(mCharts.get(position));
    }

    @Override
    public int getCount() {
        // A null chart list gives zero pages instead of throwing.
        return mCharts == null ? 0 : mCharts.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a restored fragment without calling getItem, so recording the page here
        // covers both new and restored pages.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Collection<Fragment> getFragments() {
        // This is a live view of the map's values, so it changes as pages are created and
        // destroyed.
        return mFragments.values();
    }
}
