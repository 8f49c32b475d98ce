/*
 * Backs a two-page city/region pager: position 0 builds a fresh city-selection fragment, every
 * other position a fresh region-selection fragment, and each page gets a fixed title string.
 */
package com.galtaria.anif.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galtaria.anif.StoresListFragments.FragmentSelectCity;
import com.galtaria.anif.StoresListFragments.FragmentSelectRegion;

/**
 * Two-tab pager of the city/region page: the city list, then the regions of the current city.
 */
public class VPCityRegionAdapter extends FragmentPagerAdapter {

    public VPCityRegionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // FragmentPagerAdapter calls getItem only when no fragment for that position is
            // attached yet, so newInstance runs once per page while the pager keeps it.
            return FragmentSelectCity.newInstance();
        }
        return FragmentSelectRegion.newInstance();
    }

    @Override
    public int getCount() {
        // Must stay in step with getItem and getPageTitle, which treat any position other than 0
        // as the region page.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "شهر";
        }
        return "منطقه";
    }
}
