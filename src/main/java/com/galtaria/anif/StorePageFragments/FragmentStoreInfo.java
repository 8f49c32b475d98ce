/*
 * Shows one store's details and its location on an embedded map. onCreateView binds the views,
 * reads the store id that newInstance put in the arguments, and starts two independent
 * asynchronous jobs: loading the map and requesting the store info. Their callbacks can arrive in
 * either order, so each one sets its own flag, and whichever arrives second calls setMarkerOnMap;
 * that method needs both googleMap and storeLatLong. onStoreInfoReceived also fills the text views
 * and rating, hides the social buttons that have no link, and wires the buttons to a call dialog
 * or to external apps with a web fallback.
 */
package com.galtaria.anif.StorePageFragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.CustomViews.C_TextView;
import com.galtaria.anif.CustomViews.WorkaroundMapFragment;
import com.galtaria.anif.ObjectsClasses.StoreInfoObject;
import com.galtaria.anif.R;

public class FragmentStoreInfo extends Fragment implements ApiService.OnStoreInfoReceived, OnMapReadyCallback {

    private RatingBar ratingBar;

    private int storeIdForCategory;

    private C_TextView tvStoreRanking;

    private C_TextView tvStoreAddress;

    private C_TextView tvWorkingHours;

    private C_TextView tvStoreAccessories;

    private C_TextView tvStoreMembers;

    private C_TextView tvSupportedRegions;

    private ImageButton ibStoreTelegram;

    private ImageButton ibTelegramOrdering;

    private ImageButton ibStoreInsta;

    private ImageButton ibCallStore;

    private NestedScrollView nestedScrollView;

    private GoogleMap googleMap;

    private LatLng storeLatLong;

    public static int isOnlineOrder;

    public static int isOpen;

    /**
     * Set once the store info has been applied, so that onMapReady knows storeLatLong is available
     * for the marker.
     */
    private boolean isInfoReceived = false;

    /**
     * Set once googleMap holds the map, so that onStoreInfoReceived knows it can place the marker
     * itself.
     */
    private boolean isMapReady = false;

    private String storeNumber;

    private String storeTelegram;

    private String storeName = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_info, container, false);
        tvStoreRanking = view.findViewById(R.id.tv_store_info_ranking);
        tvWorkingHours = view.findViewById(R.id.tv_store_info_working_hours);
        tvStoreAddress = view.findViewById(R.id.tv_store_info_address);
        tvStoreAccessories = view.findViewById(R.id.tv_store_page_accessories);
        tvStoreMembers = view.findViewById(R.id.tv_store_info_crm_members);
        tvSupportedRegions = view.findViewById(R.id.tv_store_info_supported_regions);
        nestedScrollView = view.findViewById(R.id.nsv_store_info);
        ibCallStore = view.findViewById(R.id.ib_store_page_call_store);
        ibStoreTelegram = view.findViewById(R.id.ib_telegram_store_info_page);
        ibTelegramOrdering = view.findViewById(R.id.ib_telegram_ordering_store_info_page);
        ibStoreInsta = view.findViewById(R.id.ib_instagram_store_info_page);
        ratingBar = view.findViewById(R.id.rb_store_info_fragment);
        // Five stars, display only; the user cannot change the rating, which comes from the
        // store's rank.
        ratingBar.setNumStars(5);
        ratingBar.setIsIndicator(true);
        // This needs the fragment to be built through newInstance, which stores this key; with no
        // arguments bundle, getArguments() returns null and this line throws.
        storeIdForCategory = getArguments().getInt("storeIdForCategory");


        // The map arrives later through onMapReady; the same fragment is cast to
        // WorkaroundMapFragment there.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


        ApiService apiService = new ApiService(getContext());
        // The id is sent as text, and the reply comes back through onStoreInfoReceived.
        apiService.sendSelectedStore(String.valueOf(storeIdForCategory), this);

        return view;
    }

    /**
     * The id goes into the arguments bundle rather than a field, because the framework keeps the
     * arguments when it re-creates the fragment.
     */
    public static FragmentStoreInfo newInstance(int storeIdForCategory) {

        Bundle args = new Bundle();
        args.putInt("storeIdForCategory", storeIdForCategory);
        FragmentStoreInfo fragment = new FragmentStoreInfo();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onStoreInfoReceived(final StoreInfoObject storeInfoObject) {

        storeLatLong=new LatLng(storeInfoObject.getLatitude(), storeInfoObject.getLongitude());

        isInfoReceived = true;

        // Appending an empty string turns the numeric rank into text before it is shown.
        tvStoreRanking.setText(storeInfoObject.getRank() + "");

        tvStoreAddress.setText(storeInfoObject.getAddress());

        tvWorkingHours.setText(storeInfoObject.getWorkingHours());

        tvStoreAccessories.setText(storeInfoObject.getFeatures());

        tvStoreMembers.setText(storeInfoObject.getMemberCount() + "");

        storeNumber = storeInfoObject.getTelePhoneNumber();

        ratingBar.setRating((float) storeInfoObject.getRank());

        storeName = storeInfoObject.getStoreName();

        // The regions are joined with " - " and no separator after the last one, so ["A", "B",
        // "C"] shows "A - B - C". append adds to any text the view already holds.
        final String[] regions = storeInfoObject.getRegions();
        for (int j = 0; j < storeInfoObject.getRegions().length; j++) {
            tvSupportedRegions.append(regions[j]);
            if ((j + 1) != regions.length) {
                tvSupportedRegions.append(" - ");
            }
        }

        // Both an empty value and the literal text "null" count as having no link, and the button
        // is removed from the layout.
        if ("".equals(storeInfoObject.getTelegram()) || "null".equals(storeInfoObject.getTelegram())){
            ibStoreTelegram.setVisibility(View.GONE);
        }
        if ("".equals(storeInfoObject.getInstagram()) || "null".equals(storeInfoObject.getInstagram())){
            ibStoreInsta.setVisibility(View.GONE);
        }



        // storeNumber is read when the button is clicked, and the dialog receives it to confirm
        // the call.
        ibCallStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSureToCallStore dialogSureToCallStore = new DialogSureToCallStore();
                Bundle arguments = new Bundle();
                arguments.putString("storeNumber",storeNumber);
                dialogSureToCallStore.setArguments(arguments);
                dialogSureToCallStore.show(getChildFragmentManager(), "SureToCall");
            }
        });
        // The Telegram app is tried first; if it is not installed, startActivity throws
        // ActivityNotFoundException and a fixed web address opens in any app that can view it.
        ibTelegramOrdering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(storeInfoObject.getTelegramBot());
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                sendIntent.setPackage("com.telegram.android");
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/ExampleShopBot?start=store-example_shop")));
                }

            }
        });

        // This uses the same app-then-web pattern with the store's own link; the button is already
        // hidden when that link is empty or "null".
        ibStoreTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(storeInfoObject.getTelegram());
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                sendIntent.setPackage("com.telegram.android");
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/ExampleShopBot?start=store-example_shop")));
                }

            }

        });

        ibStoreInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri;
                // A Java null falls back to a fixed profile address; the "null" text case never
                // reaches here because the button was hidden.
                if (storeInfoObject.getInstagram() != null){uri = Uri.parse(storeInfoObject.getInstagram());}
                else{uri = Uri.parse("https://www.instagram.com/example_shop");}
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                sendIntent.setPackage("com.instagram.android");
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_shop")));
                }
            }
        });

        // If the map came first, the marker is placed now; otherwise onMapReady places it.
        if (isMapReady){
            setMarkerOnMap();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap=map;
        isMapReady = true;
        // Touches on the map stop the scroll view from intercepting the gesture, so dragging pans
        // the map instead of scrolling the page.
        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                nestedScrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        // The marker is placed only if the store info has already supplied storeLatLong.
        if (isInfoReceived){
            setMarkerOnMap();
        }
    }

    /*--------------setting marker on map and zooming to the store -----------*/
    public void setMarkerOnMap(){
        googleMap.addMarker(new MarkerOptions().position(storeLatLong).title(storeName));
        // Zoom 17 is a close, street-level view; the camera animates to the store rather than
        // jumping there.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(storeLatLong,17);
        googleMap.animateCamera(cameraUpdate);
    }
}
