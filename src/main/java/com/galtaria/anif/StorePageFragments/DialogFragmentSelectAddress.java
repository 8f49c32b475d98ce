/*
 * The address request starts in onCreateView with the saved API token and passes this fragment as
 * its callback. The list only appears when onUserAddressesReceived runs. The recyclerView field
 * carries the view from view creation into that callback, so the callback has to arrive after
 * onCreateView. The selection listener can be left unset; a tap then only closes the dialog.
 */
package com.galtaria.anif.StorePageFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galtaria.anif.Adapters.ListAddressAdapter;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.ObjectsClasses.AddressObject;
import com.galtaria.anif.Others.ItemClickSupport;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;

import java.util.List;

/**
 * Lists the user's addresses from the server. Tapping one reports its address text and id to the
 * listener given to setOnAddressChanged, then closes the dialog.
 */
public class DialogFragmentSelectAddress extends DialogFragment implements ApiService.OnUserAddressesReceived {


    /**
     * Kept as a field so the asynchronous address callback can fill the list that onCreateView
     * inflated.
     */
    private RecyclerView recyclerView;

    /**
     * Optional; null means selections are not reported to anyone.
     */
    private DialogFragmentSelectAddress.OnAddressChanged onAddressChanged;

    public interface OnAddressChanged{
        void onAddressChanged(String address,String id);
    }

    public void setOnAddressChanged(DialogFragmentSelectAddress.OnAddressChanged onAddressChanged){

        this.onAddressChanged = onAddressChanged;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_select_address,container,false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        recyclerView = view.findViewById(R.id.rv_select_address_orders_dialog_address);
        ApiService apiService = new ApiService(getContext());
        SharedPrefUserData sharedPrefUserData = new SharedPrefUserData(getContext());
        // Returns before the addresses arrive, so the list stays empty until the callback below
        // runs.
        apiService.getUserAddresses(sharedPrefUserData.getUserApiToken(),this);
        return view;
    }



    @Override
    public void onUserAddressesReceived(final List<AddressObject> addressObjectList) {
        final ListAddressAdapter listAddressAdapter = new ListAddressAdapter(getContext(),addressObjectList);
        // The layout manager and adapter are attached only once data exists. The list is vertical
        // and not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(listAddressAdapter);
        // The click handler is bound inside the callback so it can capture the same list the
        // adapter shows.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // The tapped position indexes the captured list, which is the same list the
                // adapter was built from. Position 2 therefore reports the third address's text
                // and id.
                AddressObject addressObject = addressObjectList.get(position);
                if (onAddressChanged != null){

                    onAddressChanged.onAddressChanged(addressObject.getAddress(),addressObject.getId());
                }
                DialogFragmentSelectAddress.this.dismiss();
            }
        });

    }
}
