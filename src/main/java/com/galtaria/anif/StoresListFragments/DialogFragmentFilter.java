/*
 * Shows a title-less dialog where the user picks one of four descending sort orders for the store
 * list. When the view is built, it copies city, region, filter type and category from the fragment
 * arguments into a StoresIDs holder. The arguments must therefore be set before the dialog is
 * shown, and every click comes after that copy. Each checkbox and the label beside it call
 * sendRequest with "desc" and one sort key. sendRequest asks ApiService for stores with the held
 * ids plus that key, shows the progress dialog kept on StoresList, and closes this dialog.
 */
package com.galtaria.anif.StoresListFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.ObjectsClasses.StoresIDs;
import com.galtaria.anif.R;
import com.galtaria.anif.StoresList;

public class DialogFragmentFilter extends DialogFragment {

    private TextView tvNewset, tvMostview, tvMostUser, tvTheBest;
    private CheckBox cbNewset, cbMostview, cbMostUser, cbTheBest;
    /**
     * sortType and sortBy record the last choice before it is passed on; a fresh dialog starts
     * them as empty strings.
     */
    private String sortType = "", sortBy = "", cityID = "", regionId = "", filterType = "", storeCategory = "";
    /**
     * Filled once per onCreateView. The sortType and sortBy it reads from the bundle are stored,
     * but sendRequest sends the newly picked pair instead.
     */
    private StoresIDs storesIDs = new StoresIDs();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_fiter, container, false);
        // The no-title feature has to be requested before the dialog gets its content, which
        // happens after onCreateView returns, so the request sits here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        cbNewset = view.findViewById(R.id.cb_newest_dialog_filter);
        cbMostview = view.findViewById(R.id.cb_most_view_dialog_filter);
        cbMostUser = view.findViewById(R.id.cb_most_user_dialog_filter);
        cbTheBest = view.findViewById(R.id.cb_the_best_dialog_filter);
        tvNewset = view.findViewById(R.id.tv_newest_dialog_filter);
        tvMostview = view.findViewById(R.id.tv_most_view_dialog_filter);
        tvMostUser = view.findViewById(R.id.tv_most_user_dialog_filter);
        tvTheBest = view.findViewById(R.id.tv_the_best_dialog_filter);

        Bundle bundle = getArguments();
        // Missing keys fall back to 0 for the numeric ids and to null for the strings;
        // getArguments must not return null here.
        storesIDs.setCityID(bundle.getInt("cityID", 0));
        storesIDs.setRegionID(bundle.getInt("regionID", 0));
        storesIDs.setFilterType(bundle.getString("filterType", null));
        storesIDs.setSortType(bundle.getString("sortType", null));
        storesIDs.setSortBy(bundle.getString("sortBy", null));
        storesIDs.setStoreCategory(bundle.getInt("storeCategory", 0));

        // A box and its label share one action. The box's checked state is never read, so a click
        // always sends, for example, desc with created_at, even when the box was already checked.
        cbNewset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = "desc";
                sortBy = "created_at";
                sendRequest(sortType, sortBy);
            }
        });

        tvNewset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = "desc";
                sortBy = "created_at";
                sendRequest(sortType, sortBy);
            }
        });

        cbMostview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = "desc";
                sortBy = "visit_count";
                sendRequest(sortType, sortBy);
            }
        });

        tvMostview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = "desc";
                sortBy = "visit_count";
                sendRequest(sortType, sortBy);
            }
        });

        cbMostUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = "desc";
                sortBy = "member_count";
                sendRequest(sortType, sortBy);
            }
        });

        tvMostUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = "desc";
                sortBy = "member_count";
                sendRequest(sortType, sortBy);
            }
        });

        cbTheBest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = "desc";
                sortBy = "rank";
                sendRequest(sortType, sortBy);
            }
        });

        tvTheBest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = "desc";
                sortBy = "rank";
                sendRequest(sortType, sortBy);
            }
        });
        return view;
    }

    public void sendRequest(String sortType, String sortBy) {
        ApiService apiService = new ApiService(getContext());
        apiService.getStores(storesIDs.getCityID(), storesIDs.getRegionID(), storesIDs.getFilterType(), sortType, sortBy, storesIDs.getStoreCategory());
        // The progress dialog goes on the activity's fragment manager, so it stays on screen after
        // dismiss closes this dialog.
        StoresList.dialogProgressBar.show(getActivity().getSupportFragmentManager(), "PB");
        dismiss();
    }
}
