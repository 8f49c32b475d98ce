/*
 * Loads the list of cities from ApiService while a DialogProgressBar is shown, then dismisses the
 * dialog and fills a vertical list. Tapping a city stores its id and Farsi name in
 * SharedPrefUserData, confirms with a toast, and asks ApiService for that city's stores. The
 * stores request passes no callback from here. FragmentSelectRegion reads the stored city id and
 * name to decide which regions to load.
 */
package com.galtaria.anif.StoresListFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galtaria.anif.Adapters.ListSelectCityAdapter;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.DialogProgressBar;
import com.galtaria.anif.ObjectsClasses.CitiesObject;
import com.galtaria.anif.Others.ItemClickSupport;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;

import java.util.List;

public class FragmentSelectCity extends Fragment implements ApiService.OnCitiesReceived {


    private View view;
    private RecyclerView recyclerView;
    private DialogProgressBar dialogProgressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_select_city, container, false);

        recyclerView = view.findViewById(R.id.rv_select_city_fragment);
        // onCitiesReceived calls dismiss on dialogProgressBar, so the dialog created just below
        // must exist when the reply is handled.
        new ApiService(getContext()).getCities(this);

        dialogProgressBar = new DialogProgressBar();
        Bundle progressArgs = new Bundle();
        progressArgs.putString("message", "در حال دریافت مناطق");
        dialogProgressBar.setArguments(progressArgs);
        // The dialog goes to the child fragment manager under the tag "PB", so it is tied to this
        // fragment rather than the activity.
        dialogProgressBar.show(getChildFragmentManager(), "PB");

        return view;
    }


    @Override
    public void onCitiesReceived(final List<CitiesObject> citiesObjects) {
        dialogProgressBar.dismiss();
        ListSelectCityAdapter listSelectCityAdapter = new ListSelectCityAdapter(getContext(), citiesObjects);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(listSelectCityAdapter);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                SharedPrefUserData sharedPrefUserData = new SharedPrefUserData(getContext());
                int cityID = citiesObjects.get(position).getId();
                String cityName = citiesObjects.get(position).getFaName();
                // Id and name are written as two separate preferences.
                // FragmentSelectRegion.checkCity compares the id, and onRegionsReceived shows the
                // name.
                sharedPrefUserData.setUserCurentCityID(cityID);
                sharedPrefUserData.setUserCurentCityName(cityName);
                Toast.makeText(getContext(), "شهر فعلی به " + citiesObjects.get(position).getFaName() + " تغییر یافت.", Toast.LENGTH_SHORT).show();

                // The region argument is 0, the same value FragmentSelectRegion's all-regions
                // button passes, followed by three nulls and a trailing 0.
                new ApiService(getContext()).getStores(citiesObjects.get(position).getId(), 0, null, null, null, 0);
            }
        });


    }

    /**
     * Arguments are an empty Bundle, so getArguments() returns non-null but carries no keys.
     */
    public static FragmentSelectCity newInstance() {

        Bundle args = new Bundle();

        FragmentSelectCity fragment = new FragmentSelectCity();
        fragment.setArguments(args);

        return fragment;
    }
}
