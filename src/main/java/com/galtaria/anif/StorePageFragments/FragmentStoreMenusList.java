/*
 * Shows a store's menu as scrollable tabs, one page for each category. onCreateView records the
 * store id in the static StaticStoreDatas so other code can read it, then requests the category
 * list. When the reply arrives, onCategoryListReceived builds the pager adapter, links the tabs to
 * it, applies a custom font to the tab titles and dismisses the progress dialog held statically by
 * StorePage.
 */
package com.galtaria.anif.StorePageFragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.Adapters.VPStoreFullMenuListAdapter;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.ObjectsClasses.StoreCategoryObject;
import com.galtaria.anif.Others.StaticStoreDatas;
import com.galtaria.anif.R;
import com.galtaria.anif.StorePage;

import java.util.List;

public class FragmentStoreMenusList extends Fragment implements ApiService.OnCategoryListReceived {

    private ViewPager viewPager;

    private TabLayout tabLayout;

    private int storeIdForCategory;

    private View view;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.frgment_activity_store_menus_list, container, false);

        storeIdForCategory = getArguments().getInt("storeIdForCategory");
        // The id is stored in a shared static field as well as locally, for code outside this
        // fragment.
        StaticStoreDatas.storeCategoryID = storeIdForCategory;

        ApiService apiService = new ApiService(getContext());

        apiService.getStoreCategory(storeIdForCategory, this);

        viewPager = view.findViewById(R.id.vp_store_full_menu);
        tabLayout = view.findViewById(R.id.tab_layout_store_view_pager2);
        // Scrollable mode keeps tabs at their natural width when there are too many categories to
        // fit.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        return view;
    }

    public static FragmentStoreMenusList newInstance(int storeIdForCategory) {

        Bundle args = new Bundle();
        args.putInt("storeIdForCategory", storeIdForCategory);
        FragmentStoreMenusList fragment = new FragmentStoreMenusList();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCategoryListReceived(List<StoreCategoryObject> categoryObjects) {
        // The page may have been left before the reply came.
        if (!isAdded())
            return;
        // The child fragment manager is used because the category pages are fragments nested
        // inside this one.
        VPStoreFullMenuListAdapter vpStoreFullMenuListAdapter = new VPStoreFullMenuListAdapter(this.getChildFragmentManager(), categoryObjects);
        viewPager.setAdapter(vpStoreFullMenuListAdapter);
        // setupWithViewPager creates the tabs from the adapter, so it must run before
        // setFontOnViewPager, which walks those tab views.
        tabLayout.setupWithViewPager(viewPager);
        /*---------MAKING CUSTOM FONT FOR TAB------------*/
        setFontOnViewPager();
        /*-----END OF MAKING CUSTOM FONT FOR TAB------------*/
        StorePage.dialogProgressBar.dismiss();
    }



    /*------SET FONT ON VIEW PAGER METHODS------*/

    public void setFontOnViewPager() {
        // The code relies on the TabLayout's first child holding one view per tab, and sets the
        // typeface on every TextView found directly inside each tab. The font is loaded from
        // assets again on each call.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/iran_sans_light.ttf");
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }
    }

    /*------SET FONT ON VIEW PAGER METHODS------*/
}
