/*
 * Lists the user's saved addresses and opens dialogs to add one or to edit one. onCreateView finds
 * the views and wires the back and add buttons. Each onResume shows a progress dialog and requests
 * the address list with the stored API token, passing this fragment as the callback.
 * onUserAddressesReceived dismisses the dialog, fills the RecyclerView and attaches a click
 * listener. That listener opens the edit dialog with the tapped address's fields.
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
import android.widget.Button;
import android.widget.ImageButton;

import com.galtaria.anif.Adapters.ListAddressAdapter;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.DialogProgressBar;
import com.galtaria.anif.ObjectsClasses.AddressObject;
import com.galtaria.anif.Others.ItemClickSupport;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;

import java.util.List;

public class FragmentUserAddress extends Fragment implements ApiService.OnUserAddressesReceived {
    private ImageButton ibBack;
    private RecyclerView recyclerView;
    private View view;
    private Button btnAddAdrress;
    private DialogProgressBar dialogProgressBar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_address,container,false);
        recyclerView = view.findViewById(R.id.rv_show_all_user_address);
        ibBack = view.findViewById(R.id.ib_user_address_back);
        btnAddAdrress = view.findViewById(R.id.btn_add_new_address_fragment_user_address);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back stack is popped, and then this fragment is removed in a separate
                // transaction with the fade animations.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                        .remove(FragmentUserAddress.this)
                        .commit();
            }
        });
        btnAddAdrress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add dialog is shown with no arguments.
                DialogAddNewAddress dialogAddNewAddress = new DialogAddNewAddress();
                dialogAddNewAddress.show(getChildFragmentManager(),"AddAddress");
            }
        });
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new progress dialog is shown on every resume, and the field is replaced each time.
        // Only the one in the field is dismissed by onUserAddressesReceived, so an earlier one
        // still showing is dismissed here.
        if (dialogProgressBar != null)
            dialogProgressBar.dismiss();
        dialogProgressBar = new DialogProgressBar();
        Bundle progressArgs = new Bundle();
        progressArgs.putString("message","در حال دریافت لیست آدرس ها ...");
        dialogProgressBar.setArguments(progressArgs);
        dialogProgressBar.show(getChildFragmentManager(),"PB");
        // The request is repeated on every resume, so returning from the add or edit dialogs'
        // flows reloads the list.
        new ApiService(getContext()).getUserAddresses(new SharedPrefUserData(getContext()).getUserApiToken(),
                this);
    }

    @Override
    public void onUserAddressesReceived(final List<AddressObject> list) {
        // This dismisses only the dialog currently in the field, which is the one created by the
        // latest onResume.
        dialogProgressBar.dismiss();
        ListAddressAdapter adapter = new ListAddressAdapter(getContext(),list);
        // Every response builds a new layout manager and adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
        // The listener captures the list from this response, which is why it is final. A tapped
        // position therefore indexes the same list the adapter was built from.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                DialogEditAddress editAddress = new DialogEditAddress();
                AddressObject addressObject = list.get(position);
                Bundle bundle= new Bundle();
                // The edit dialog receives the id, nickName and address strings under these keys.
                bundle.putString("id",addressObject.getId());
                bundle.putString("nickName",addressObject.getNickName());
                bundle.putString("address",addressObject.getAddress());
                editAddress.setArguments(bundle);
                editAddress.show(getChildFragmentManager(),"DEA");
            }
        });
    }
}
