/*
 * Shows purchasable packages fetched from the server in a two-column grid, lets the user pick one
 * or type an amount, and opens a purchase URL in a browser. onCreateView reads userId from the
 * arguments and requests the packages with this fragment as the callback. onTMPackagesRecived
 * fills the grid and wires item taps, which record the chosen package id and highlight the tapped
 * cell. The Buy button builds the URL from userId plus either the typed amount or the chosen id,
 * launches it, calls the parent fragment and dismisses. onDestroy also calls the parent's
 * onResume, so this dialog must be a child fragment.
 */
package com.galtaria.anif.StoresListFragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.galtaria.anif.Adapters.ListChargeTmsAdapter;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.ObjectsClasses.TmPackagesObject;
import com.galtaria.anif.Others.ItemClickSupport;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;

import java.util.List;

public class DialogBuyTMPackage extends DialogFragment implements ApiService.OnTMPackagesReceived {
    private Button btnBuy;
    private EditText etDesiredPack;
    private RecyclerView recyclerView;
    private String userId;
    /**
     * Set only by a grid tap and null until then.
     */
    private String packageId;
    /**
     * Adapter position of the highlighted item. NO_POSITION means nothing has been tapped yet.
     */
    private int lastChoicePosition = RecyclerView.NO_POSITION;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_buy_tm_package, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        recyclerView = view.findViewById(R.id.rv_show_tm_packages_to_buy);
        btnBuy = view.findViewById(R.id.btn_buy_tm_pack_tm_package_dialog);
        etDesiredPack= view.findViewById(R.id.et_desired_tm_pack_tm_package_dialog);


        SharedPrefUserData sharedPrefUserData = new SharedPrefUserData(getActivity());
        sharedPrefUserData.getUserData();
        // Requires arguments with a "userId" string, which goes into the purchase URL unchanged.
        userId = getArguments().getString("userId");

        ApiService apiService = new ApiService(getActivity());
        apiService.getTMPackage(this);


        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typed amount takes precedence over any grid selection: the URL then carries
                // that text as the price and a fixed package id, and packageId is ignored.
                if(etDesiredPack.getText().length() > 0){
                    String url ="https://store.example/api/v1/buyTMPackage?user_id="+userId+"&package_id=1&price="+etDesiredPack.getText();
                    try {
                        // Tries an explicit launcher component of a fixed browser package with the
                        // URL as data first; if that activity is not installed, the catch launches
                        // a plain ACTION_VIEW that any browser can handle.
                        Intent customIntent = new Intent(Intent.ACTION_MAIN);
                        customIntent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        customIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        customIntent.setData(Uri.parse(url));
                        startActivity(customIntent);
                    } catch (ActivityNotFoundException e) {
                        Intent defaultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(defaultIntent);
                    }
                }else{
                    // With the field empty, the chosen package id is used; if no cell was tapped,
                    // packageId is still null and string concatenation writes the text null into
                    // the query.
                    String url ="https://store.example/api/v1/buyTMPackage?user_id="+userId+"&package_id="+packageId;
                    try {
                        Intent customIntent = new Intent(Intent.ACTION_MAIN);
                        customIntent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        customIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        customIntent.setData(Uri.parse(url));
                        startActivity(customIntent);
                    } catch (ActivityNotFoundException e) {
                        Intent defaultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(defaultIntent);
                    }
                }

                // Calls the parent's onCreate directly with a null bundle before dismissing, and
                // onDestroy then also calls the parent's onResume.
                getParentFragment().onCreate(null);
                dismiss();
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // Takes 99 percent of the display width and 75 percent of its height, so 1080 x 1920 gives
        // 1069 x 1440 after integer division.
        window.setLayout(width * 99 / 100, height * 75 / 100);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getParentFragment().onResume();
    }

    @Override
    public void onTMPackagesRecived(final List<TmPackagesObject> list) {
        // The first entry is dropped before display, so grid positions index the shortened list;
        // remove(0) needs the list to hold at least one entry.
        list.remove(0);
        ListChargeTmsAdapter listChargeTmsAdapter = new ListChargeTmsAdapter(getContext(),list);
        // Two columns, scrolling vertically, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(listChargeTmsAdapter);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Restores the cream background on the previously tapped cell, if it is
                        // still laid out, so only one cell looks selected. For example, tapping
                        // position 0 and then 3 resets cell 0, highlights cell 3, stores 3 in
                        // lastChoicePosition and stores the id of list.get(3) in packageId.
                        if(lastChoicePosition != RecyclerView.NO_POSITION){
                            RecyclerView.ViewHolder previousHolder = recyclerView.findViewHolderForLayoutPosition(lastChoicePosition);
                            // null when the previous item has been scrolled out of sight
                            if (previousHolder != null)
                                previousHolder.itemView.setBackgroundColor(Color.parseColor("#fbf8e9"));
                        }
                        v.setBackgroundColor(Color.parseColor("#F9BF3B"));
                        lastChoicePosition = position;

                        packageId = String.valueOf(list.get(position).getId());

                    }
                }
        );

        // Tapping the amount field only clears the highlight; lastChoicePosition and packageId
        // keep their values, but a non-empty field overrides them when Buy is tapped.
        etDesiredPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lastChoicePosition != RecyclerView.NO_POSITION) {
                    RecyclerView.ViewHolder previousHolder = recyclerView.findViewHolderForLayoutPosition(lastChoicePosition);
                    if (previousHolder != null)
                        previousHolder.itemView.setBackgroundColor(Color.parseColor("#fbf8e9"));
                }
            }
        });

    }
}
