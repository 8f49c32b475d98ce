/*
 * Lists the regions of the city stored in SharedPrefUserData and lets the user load stores for one
 * region or for the whole city. onCreateView requests the regions, shows a progress dialog, and
 * saves the context and city id into context and userCity. onRegionsReceived reveals the
 * all-regions controls, sets the header and wires both click paths. Each path pops the back stack
 * and removes this fragment. Once the view exists, setUserVisibleHint calls checkCity, which
 * reloads regions only when the stored city has changed since the last load.
 */
package com.galtaria.anif.StoresListFragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.Adapters.ListSelectRegionAdapter;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.DialogProgressBar;
import com.galtaria.anif.ObjectsClasses.RegionStoresObject;
import com.galtaria.anif.Others.ItemClickSupport;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.StoresList;

import java.util.List;

public class FragmentSelectRegion extends Fragment implements ApiService.OnRegionReceived {

    private View view;
    private TextView tvShowselectedCityRegions;
    private CardView crdAllRegions;
    private TextView btnAllRegions;
    private DialogProgressBar dialogProgressBar;
    /**
     * Blocks checkCity until onCreateView has run, because setUserVisibleHint can arrive before it
     * and context and userCity would still be unset.
     */
    private boolean isViewShown = false;

    private Context context;
    /**
     * City id the shown regions were last requested for; checkCity compares it with the stored
     * preference.
     */
    private int userCity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_select_region, container, false);

        btnAllRegions = view.findViewById(R.id.btn_show_all_regions_select_region_fragment);
        // Kept hidden until onRegionsReceived, so the all-regions request cannot be sent before
        // the region list is loaded.
        btnAllRegions.setVisibility(View.INVISIBLE);
        tvShowselectedCityRegions = view.findViewById(R.id.tv_show_selected_city_regions);
        crdAllRegions = view.findViewById(R.id.its_just_for_giving_space);

        // The city id is sent as a string: a stored id of 5 becomes "5".
        new ApiService(getContext()).getRegions("" + new SharedPrefUserData(getContext()).getUserCurentCityID(), this);

        dialogProgressBar = new DialogProgressBar();
        Bundle progressArgs = new Bundle();
        progressArgs.putString("message", "در حال دریافت مناطق");
        dialogProgressBar.setArguments(progressArgs);
        dialogProgressBar.show(getChildFragmentManager(), "PB");


        context = getContext();
        userCity = new SharedPrefUserData(getContext()).getUserCurentCityID();
        isViewShown = true;
        return view;
    }

    @Override
    public void onRegionsReceived(final List<RegionStoresObject> list) {
        btnAllRegions.setVisibility(View.VISIBLE);
        crdAllRegions.setVisibility(View.VISIBLE);
        dialogProgressBar.dismiss();
        String selectedCityName = new SharedPrefUserData(getContext()).getUserCurentCityName();
        // With an empty stored name the header keeps its layout text, for example before any city
        // has been chosen.
        if (!"".equals(selectedCityName)) {
            tvShowselectedCityRegions.setText("   مناطق تحت پوشش شهر " + new SharedPrefUserData(getContext()).getUserCurentCityName() + "   ");
        }

        ListSelectRegionAdapter listSelectRegionAdapter = new ListSelectRegionAdapter(getContext(), list);
        // The RecyclerView is looked up from the saved view on each reply rather than kept in a
        // field.
        RecyclerView recyclerView = view.findViewById(R.id.rv_select_region_fragment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(listSelectRegionAdapter);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // The region's city id is a String parsed to int, so a non-numeric value throws
                // NumberFormatException. The region's own id replaces the 0 that the all-regions
                // path sends.
                new ApiService(getContext()).getStores(Integer.parseInt(list.get(position).getCityID()), list.get(position).getId(), null, null, null, 0);
                // Only this path stores a region name; the all-regions button leaves the stored
                // value as it was.
                new SharedPrefUserData(getContext()).setUserCurentRegion(list.get(position).getName());
                // Uses the static StoresList.dialogProgressBar on the activity's manager, so that
                // field must hold a dialog before a row is tapped.
                StoresList.dialogProgressBar.show(getActivity().getSupportFragmentManager(), "PB");

                // popBackStack is queued rather than run at once, so the pop and the following
                // removal both run later, in that order.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out).
                        remove(FragmentSelectRegion.this).
                        commit();
            }
        });

        btnAllRegions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the city id from preferences rather than from a region, sends 0 for the
                // region, and shows no progress dialog, unlike the region path.
                new ApiService(getContext()).getStores(new SharedPrefUserData(getContext()).getUserCurentCityID(), 0, null, null, null, 0);
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out).
                        remove(FragmentSelectRegion.this).
                        commit();
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on both hiding and showing once the view exists; checkCity is a no-op when the city
        // has not changed.
        if (isViewShown) {
            checkCity();
        }
    }

    public static FragmentSelectRegion newInstance() {

        Bundle args = new Bundle();

        FragmentSelectRegion fragment = new FragmentSelectRegion();
        fragment.setArguments(args);

        return fragment;
    }

    // Reloads the regions when the selected city changed since the last check
    public void checkCity() {

        // Example: userCity is 3 and the user picks city 7 in FragmentSelectCity; the ids differ,
        // regions for "7" are requested, and userCity becomes 7, so a second call does nothing.
        int currentCityId = new SharedPrefUserData(context).getUserCurentCityID();

        if (userCity != currentCityId) {
            new ApiService(getContext()).getRegions("" + new SharedPrefUserData(getActivity()).getUserCurentCityID(), this);
        }
        // Updated whether or not a reload was sent.
        userCity = currentCityId;
    }
}
