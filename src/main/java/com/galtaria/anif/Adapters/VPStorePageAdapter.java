/*
 * Drives the store page's ViewPager with a fixed set of three tabs. getItem builds each tab's
 * fragment with the same store ID, and getPageTitle returns matching fixed titles.
 */
package com.galtaria.anif.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galtaria.anif.StorePageFragments.FragmentStoreComments;
import com.galtaria.anif.StorePageFragments.FragmentStoreInfo;
import com.galtaria.anif.StorePageFragments.FragmentStoreMenusList;

public class VPStorePageAdapter extends FragmentPagerAdapter {

    private int storeIdForCategoy;

    public VPStorePageAdapter(FragmentManager fm,int storeId) {
        super(fm);
        storeIdForCategoy = storeId;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0, 1 and 2 map to the menu list, store info and comments fragments. The null
        // default is never reached while getCount returns 3.
        switch (position){
            case 0:
                return FragmentStoreMenusList.newInstance(storeIdForCategoy);
            case 1:
                return FragmentStoreInfo.newInstance(storeIdForCategoy);
            case 2:
                return FragmentStoreComments.newInstance(storeIdForCategoy);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same 0 to 2 order as getItem. Any other position gets an empty title.
        switch (position){
            case 0:
                return "منو";
            case 1:
                return "اطلاعات";
            case 2:
                return "نظرات";
            default:
                return "";
        }
    }
}
