/*
 * Supplies one products page per store category to a ViewPager. The page count and tab titles come
 * from the category list. Each page fragment is created from its position alone.
 */
package com.galtaria.anif.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galtaria.anif.ObjectsClasses.StoreCategoryObject;
import com.galtaria.anif.StorePageFragments.FragmentStoreProducts;

import java.util.List;

public class VPStoreFullMenuListAdapter extends FragmentPagerAdapter {

    private List<StoreCategoryObject> categoryList;

    public VPStoreFullMenuListAdapter(FragmentManager fm,List<StoreCategoryObject> categoryList) {
        super(fm);
        this.categoryList = categoryList;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment receives only the position index, not the category object at that index.
        return FragmentStoreProducts.newInstance(position);
    }

    @Override
    public int getCount() {
        return  categoryList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryList.get(position).getName();
    }
}
