/*
 * Shows a tabbed ViewPager whose pages come from VPCityRegionAdapter, linked to a TabLayout, with
 * a back button that pops the back stack and removes this fragment. After the tabs are built from
 * the adapter, setFontOnViewPager walks the tab views and gives every TextView inside them a font
 * loaded from assets, so it must run after setupWithViewPager.
 */
package com.galtaria.anif.StoresListFragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtaria.anif.Adapters.VPCityRegionAdapter;
import com.galtaria.anif.R;

public class FragmentCityRegion extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tvShowCity;
    private View view;
    private ImageButton ibBack;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_city_region_layout,container,false);
        viewPager = view.findViewById(R.id.vp_select_region_and_city);
        tabLayout =view.findViewById(R.id.tab_layout_select_city_region_view_pager);
        tvShowCity = view.findViewById(R.id.tv_city_region_show_current_city);
        ibBack = view.findViewById(R.id.ib_city_region_form_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both steps are queued on the same manager: the pop runs first, then a separate
                // transaction removes this fragment with fade animations.
                getActivity().getSupportFragmentManager().popBackStack();

                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in,R.anim.fragments_fade_out ,R.anim.fragment_fade_in ,R.anim.fragments_fade_out).
                        remove(FragmentCityRegion.this).commit();
            }
        });
        // The child fragment manager is used because the pages are nested inside this fragment.
        VPCityRegionAdapter vpCityRegionAdapter =new VPCityRegionAdapter(getChildFragmentManager());
        viewPager.setAdapter(vpCityRegionAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, since the tab views it styles exist only once the tabs
        // are created from the adapter.
        setFontOnViewPager();
        return view;
    }

    public void setFontOnViewPager(){
        // Assumes the TabLayout's first child holds one ViewGroup per tab; if that structure
        // differs, the casts throw ClassCastException.
        ViewGroup vg= (ViewGroup)tabLayout.getChildAt(0);
        int tabsCount= vg.getChildCount();
        // The typeface is loaded once and shared by every tab label. A missing asset makes
        // createFromAsset throw.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/iran_sans_light.ttf");
        for (int i=0;i<tabsCount;i++){
            ViewGroup vgTabs =(ViewGroup) vg.getChildAt(i);
            int tabsChildCount = vgTabs.getChildCount();
            for (int j=0;j<tabsChildCount;j++){
                View tabviewChild =vgTabs.getChildAt(j);
                // Only TextView children get the font; any other view inside a tab is left as it
                // is.
                if (tabviewChild instanceof TextView){
                    ((TextView) tabviewChild).setTypeface(typeface);
                }
            }

        }
    }
}
