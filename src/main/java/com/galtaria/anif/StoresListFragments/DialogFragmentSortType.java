/*
 * Shows a title-less dialog where the user chooses one store category and one listing filter for
 * the store list, then applies or clears them. When the view is built, it copies city, region,
 * filter type, sort order and category from the fragment arguments into a StoresIDs holder. Clicks
 * on boxes and labels only update the storeCategory and filterType fields. The apply button sends
 * those fields with the held city, region and sort order through sendRequest; the clear button
 * sends a null filter with category 0. Either button then closes this dialog, leaving the shared
 * progress dialog showing.
 */
package com.galtaria.anif.StoresListFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.ObjectsClasses.StoresIDs;
import com.galtaria.anif.R;
import com.galtaria.anif.StoresList;

public class DialogFragmentSortType extends DialogFragment {

    private CheckBox cbResturant, cbFastFood, cbKatering, cbCofeeShop, cbOfferStores, cbBestStores;
    private TextView tvResturant, tvFastFood, tvKatering, tvCofeeShop, tvOfferStores, tvBestStores;
    private Button btnSetChange, btnClearFilters;
    /**
     * These start at 0 and at an empty string, not at the values in the arguments. Applying
     * without touching any box therefore sends category 0 and an empty filter type.
     */
    private int storeCategory = 0;
    private String filterType = "";
    /**
     * Holds the ids from the arguments. Only city, region, sort type and sort by are sent from it;
     * the category and filter come from the fields above.
     */
    private StoresIDs storesIDs = new StoresIDs();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_sort_type, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        cbResturant = view.findViewById(R.id.cb_resturant_dialog_sort);
        cbFastFood = view.findViewById(R.id.cb_fast_food_dialog_sort);
        cbKatering = view.findViewById(R.id.cb_katering_dialog_sort);
        cbCofeeShop = view.findViewById(R.id.cb_cofee_shop_dialog_sort);
        cbOfferStores = view.findViewById(R.id.cb_offer_stores_dialog_sort);
        cbBestStores = view.findViewById(R.id.cb_best_stores_dialog_sort);
        tvResturant = view.findViewById(R.id.tv_resturant_dialog_sort);
        tvFastFood = view.findViewById(R.id.tv_fast_food_dialog_sort);
        tvKatering = view.findViewById(R.id.tv_katering_dialog_sort);
        tvCofeeShop = view.findViewById(R.id.tv_cofee_shop_dialog_sort);
        tvOfferStores = view.findViewById(R.id.tv_offer_stores_dialog_sort);
        tvBestStores = view.findViewById(R.id.tv_best_stores_dialog_sort);
        btnSetChange = view.findViewById(R.id.btn_set_sorts_sort_dialog);
        btnClearFilters = view.findViewById(R.id.btn_delete_filters_sort_dialog);

        Bundle bundle = getArguments();
        // Missing keys fall back to 0 for numbers and to null for strings; getArguments must not
        // return null here.
        storesIDs.setCityID(bundle.getInt("cityID", 0));
        storesIDs.setRegionID(bundle.getInt("regionID", 0));
        storesIDs.setFilterType(bundle.getString("filterType", null));
        storesIDs.setSortType(bundle.getString("sortType", null));
        storesIDs.setSortBy(bundle.getString("sortBy", null));
        storesIDs.setStoreCategory(bundle.getInt("storeCategory", 0));


        // A checkbox has already toggled itself when its click listener runs, so isChecked gives
        // the new state: checking sets category 1 and unchecking sets 0. Only one category is
        // held. With restaurant and then fast food checked the value is 2; unchecking restaurant
        // afterwards sets 0 while fast food still shows as checked.
        cbResturant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbResturant.isChecked()) storeCategory = 1;
                else storeCategory = 0;
            }
        });

        // A label tap does not toggle the box, so the test uses the state before the flip and then
        // flips it. setChecked does not fire the box's click listener, so the value is set only
        // once.
        tvResturant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cbResturant.isChecked()) storeCategory = 1;
                else storeCategory = 0;
                cbResturant.setChecked(!cbResturant.isChecked());
            }
        });

        // Same pattern with code 2; catering below uses 3 and coffee shop uses 4.
        cbFastFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbFastFood.isChecked()) storeCategory = 2;
                else storeCategory = 0;
            }
        });

        tvFastFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cbFastFood.isChecked()) storeCategory = 2;
                else storeCategory = 0;
                cbFastFood.setChecked(!cbFastFood.isChecked());
            }
        });

        cbKatering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbKatering.isChecked()) storeCategory = 3;
                else storeCategory = 0;
            }
        });

        tvKatering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cbKatering.isChecked()) storeCategory = 3;
                else storeCategory = 0;
                cbKatering.setChecked(!cbKatering.isChecked());
            }
        });

        cbCofeeShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbCofeeShop.isChecked()) storeCategory = 4;
                else storeCategory = 0;
            }
        });

        tvCofeeShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cbCofeeShop.isChecked()) storeCategory = 4;
                else storeCategory = 0;
                cbCofeeShop.setChecked(!cbCofeeShop.isChecked());
            }
        });

        // The filter works like the category: offer and best share one field, the last click wins,
        // and unchecking either one sets an empty string.
        cbOfferStores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbOfferStores.isChecked()) filterType = "offer";
                else filterType = "";
            }
        });

        tvOfferStores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cbOfferStores.isChecked()) filterType = "offer";
                else filterType = "";
                cbOfferStores.setChecked(!cbOfferStores.isChecked());
            }
        });

        cbBestStores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbBestStores.isChecked()) filterType = "best";
                else filterType = "";
            }
        });

        tvBestStores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cbBestStores.isChecked()) filterType = "best";
                else filterType = "";
                cbBestStores.setChecked(!cbBestStores.isChecked());
            }
        });

        // The sort order comes from the arguments, so applying a category keeps whatever order the
        // store list already had.
        btnSetChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRequest(filterType, storeCategory);
                dismiss();
            }
        });

        btnClearFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing sends null as the filter type, unlike the empty string the field starts
                // with, and sends category 0 whatever the boxes show.
                sendRequest(null, 0);
                dismiss();
            }
        });

        return view;
    }

    /**
     * Unlike the filter dialog's version, this method does not dismiss. Both buttons call dismiss
     * right after it, once the progress dialog is on the activity's fragment manager.
     */
    public void sendRequest(String filterType, int storeCategory) {
        ApiService apiService = new ApiService(getContext());
        apiService.getStores(storesIDs.getCityID(), storesIDs.getRegionID(), filterType, storesIDs.getSortType(), storesIDs.getSortBy(), storeCategory);
        StoresList.dialogProgressBar.show(getActivity().getSupportFragmentManager(), "PB");
    }
}
