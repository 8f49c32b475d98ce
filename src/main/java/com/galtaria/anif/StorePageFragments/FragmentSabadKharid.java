/*
 * Shows a shopping cart built from the static order list in FragmentStoreProducts, totals its
 * prices, discounts and TM values, and lets the user submit it. On view creation it resolves a
 * store ID, asks ApiService for that store's info and shows a progress dialog. onStoreInfoReceived
 * dismisses the dialog and fills in the delivery and summary rows. The submit button sends the
 * items as a product-ID-to-count JSON object and shows another dialog, which onOrderIdReceived
 * dismisses; on success it replaces the cart with FragmentSabadKharidTakmili. The adapter calls
 * OnOrdersCountChanged when quantities change, so the totals are recomputed.
 */
package com.galtaria.anif.StorePageFragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galtaria.anif.Adapters.ListSabadKharidAdapter;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.DialogProgressBar;
import com.galtaria.anif.ObjectsClasses.OrdersObject;
import com.galtaria.anif.ObjectsClasses.StoreInfoObject;
import com.galtaria.anif.Others.StaticStoreDatas;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefOrders;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.StorePage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own listener for the adapter's count changes and for both ApiService replies,
 * so each callback updates this instance's views and fields.
 */
public class FragmentSabadKharid extends Fragment implements ListSabadKharidAdapter.OnOrdersCountChanged
        , ApiService.OnStoreInfoReceived, ApiService.OnOrderIdReceived {

    private static final String TAG = "FSK";

    private TextView tvMablagh;
    private TextView tvStoreName;
    private TextView tvhasDeliveryOrNot;

    private ImageButton ibBack;
    private TextView tvDeliveryCost;
    private TextView tvDeliveryCostDes;
    private TextView tvAllOff;
    private TextView tvAllTm;
    private TextView tvDeleteSabad;
    private SwitchCompat addressSwitch;
    private Button btnSabt;

    private View view;
    private String storeID;
    /**
     * Read from the switch only when submit is pressed, then forwarded to the next fragment.
     */
    private boolean sendToAddress = false;
    /**
     * Holds the most recently shown dialog, reassigned each time one is shown; each ApiService
     * callback dismisses whichever dialog is stored here.
     */
    private DialogProgressBar dialogProgressBar;
    /**
     * Stays 0 unless store info reports a positive delivery cost; a free cost (0) and no delivery
     * (-1) both leave it at 0.
     */
    private int sendPrice = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sabad_kharid, container, false);

        tvMablagh = view.findViewById(R.id.tv_sabad_kharid_food_text_mablagh_price);
        tvStoreName = view.findViewById(R.id.tv_store_name_sabad_kharid);
        tvDeleteSabad = view.findViewById(R.id.tv_delete_sabad_menu_sabad_kharid);
        btnSabt = view.findViewById(R.id.btn_sabad_kahrid);
        ibBack = view.findViewById(R.id.ib_sabad_kharid_form_back);
        addressSwitch = view.findViewById(R.id.switch_send_to_address_sabad_kharid);
        tvhasDeliveryOrNot=view.findViewById(R.id.tv_has_delivery_or_not) ;

        tvDeliveryCost = view.findViewById(R.id.tv_sabad_kharid_show_delivery_cost);
        tvAllOff = view.findViewById(R.id.tv_sabad_kharid_food_text_takhfif_price);
        tvAllTm = view.findViewById(R.id.tv_sabad_kharid_show_tm);
        tvDeliveryCostDes = view.findViewById(R.id.tv_sabad_kharid_delivery);
        // Shows the starting total from the shared list before any server reply; the discount and
        // TM rows are filled only when store info arrives or counts change.
        tvMablagh.setText(computeAllPrice() + " تومان");



        RecyclerView recyclerViewList = view.findViewById(R.id.recycler_view_sabad_kharid);
        // The adapter gets the same list object that the totals loop over, so its edits show up in
        // the next recomputation.
        ListSabadKharidAdapter listSabadKharidAdapter = new ListSabadKharidAdapter(getContext(), FragmentStoreProducts.listOrders,this);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewList.setAdapter(listSabadKharidAdapter);

        // The fragment must be created with arguments holding storeID; that value is used only
        // when neither the saved order store nor StaticStoreDatas.storeIdForOrder is set.
        storeID = getArguments().getString("storeID");

        // A store saved with a pending order takes precedence over the one passed in
        if (!new SharedPrefOrders(getContext()).getOrderStore().equals("0")) {
            // These branches pick the store for the info request, and the order submitted later
            // goes to the same store.
            storeID = new SharedPrefOrders(getContext()).getOrderStore();
            new ApiService(getContext()).sendSelectedStore(storeID, this);
        } else {
            // A storeIdForOrder of 0 counts as unset, so the argument value is kept.
            if(StaticStoreDatas.storeIdForOrder!=0){
                storeID = String.valueOf(StaticStoreDatas.storeIdForOrder);
                new ApiService(getContext()).sendSelectedStore(storeID, this);
            }else{
                new ApiService(getContext()).sendSelectedStore(storeID, this);
            }

        }


        // Shown after the request is sent; onStoreInfoReceived dismisses it.
        dialogProgressBar=new DialogProgressBar();
        Bundle bundle=new Bundle();
        bundle.putString("message","در حال دریافت اطلاعات");
        dialogProgressBar.setArguments(bundle);
        dialogProgressBar.show(getChildFragmentManager(),"PB");

        btnSabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addressSwitch.isChecked()) {
                    sendToAddress = true;
                } else {
                    sendToAddress = false;
                }


                // Sends to the storeID resolved in onCreateView, with the user's API token and the
                // items as JSON.
                new ApiService(getContext()).sendUserOrderFirstStep(new SharedPrefUserData(getContext()).getUserApiToken(),
                        storeID, convertOrederListToJson(), FragmentSabadKharid.this);

                // Replaces the stored dialog reference; onOrderIdReceived dismisses this one.
                dialogProgressBar=new DialogProgressBar();
                Bundle bundle=new Bundle();
                bundle.putString("message","در حال دریافت اطلاعات");
                dialogProgressBar.setArguments(bundle);
                dialogProgressBar.show(getChildFragmentManager(),"PB");
            }
        });

        // OR-ing in the underline flag keeps the view's existing paint flags.
        tvDeleteSabad.setPaintFlags(tvDeleteSabad.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvDeleteSabad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the shared list also empties the cart seen by the store page; the saved
                // order is then overwritten and the activity closed.
                FragmentStoreProducts.listOrders.clear();
                try{
                    // rlOrder is a static view on StorePage; any exception from hiding it is
                    // ignored, so clearing and finishing still happen.
                    StorePage.rlOrder.setVisibility(View.GONE);
                }catch (Exception e){

                }

                new SharedPrefOrders(getContext()).setOrder("");
                getActivity().finish();

            }
        });

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds {productID: count}, e.g. items (12, 2) and (15, 1) give {"12":2,"15":1}. A repeated
     * product ID overwrites the earlier count, and an item whose put throws JSONException is
     * printed and skipped.
     */
    private JSONObject convertOrederListToJson() {

        JSONObject jsonObject = new JSONObject();

        for (int i = 0; i < FragmentStoreProducts.listOrders.size(); i++) {
            try {
                OrdersObject ordersObject = FragmentStoreProducts.listOrders.get(i);
                jsonObject.put(String.valueOf(ordersObject.getProductID()), ordersObject.getCount());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        return jsonObject;
    }

    /**
     * Sums count times discounted price, parsing each price string with Integer.parseInt, so a
     * non-numeric price throws NumberFormatException. Example: 2 × "15000" + 1 × "8000" = 38000;
     * an empty list gives 0.
     */
    public int computeAllPrice() {
        int allPrice = 0;
        for (int i = 0; i < FragmentStoreProducts.listOrders.size(); i++) {


            allPrice += (FragmentStoreProducts.listOrders.get(i).getCount() * Integer.parseInt(FragmentStoreProducts.listOrders.get(i).getFoodOffPrice()));


        }
        return allPrice;
    }

    /**
     * Per-unit discount is original minus discounted price, times count: original 20000,
     * discounted 15000, count 2 gives 10000.
     */
    public int computeAllOff() {
        int allOff = 0;
        for (int i = 0; i < FragmentStoreProducts.listOrders.size(); i++) {

            int off = (Integer.parseInt(FragmentStoreProducts.listOrders.get(i).getFoodOriginalPrice()) - Integer.parseInt(FragmentStoreProducts.listOrders.get(i).getFoodOffPrice()));
            allOff += (FragmentStoreProducts.listOrders.get(i).getCount() * off);


        }
        return allOff;
    }

    /**
     * Sums count times each item's TM value, e.g. 3 items at 5 give 15.
     */
    public int computeAllTm() {
        int allTm = 0;
        for (int i = 0; i < FragmentStoreProducts.listOrders.size(); i++) {


            allTm += (FragmentStoreProducts.listOrders.get(i).getCount() * FragmentStoreProducts.listOrders.get(i).getFoodTM());


        }
        return allTm;
    }

    @Override
    public void OnOrdersCountChanged() {

        super.onResume();
        // A zero total is treated as an empty cart: the activity finishes and the store page's
        // order bar is hidden; otherwise the amount label is updated.
        int allPrice = computeAllPrice();
        if(allPrice!=0){
            tvMablagh.setText(allPrice + " تومان");
        }else{
            getActivity().finish();
            StorePage.rlOrder.setVisibility(View.GONE);
        }


        // The discount and TM labels are refreshed in both branches.
        tvAllOff.setText(computeAllOff() + " تومان");
        tvAllTm.setText(computeAllTm() + " تی ام");
    }

    @Override
    public void onStoreInfoReceived(StoreInfoObject storeInfoObject) {
        dialogProgressBar.dismiss();
        tvStoreName.setText(storeInfoObject.getStoreName());
        // A delivery cost of -1 means the store has no delivery, so the address switch is made
        // unclickable.
        if (storeInfoObject.getDeliveryCost() == -1) {
           tvhasDeliveryOrNot.setText("این مجموعه پیک ارسال ندارد.");
           addressSwitch.setClickable(false);
        }else{
            tvhasDeliveryOrNot.setText("تحویل غذا درب منزل :");
        }

        // Positive cost is shown and kept in sendPrice, zero shows a free label, and any negative
        // value hides both cost views.
        if (storeInfoObject.getDeliveryCost() > 0) {
            tvDeliveryCost.setText(String.valueOf(storeInfoObject.getDeliveryCost()) + " تومان");
            sendPrice=storeInfoObject.getDeliveryCost();
        } else if (storeInfoObject.getDeliveryCost() == 0) {
            tvDeliveryCost.setText("رایگان");
        }else{
            tvDeliveryCostDes.setVisibility(View.GONE);
            tvDeliveryCost.setVisibility(View.GONE);
        }

        // Zero discount hides the discount row, and zero TM below hides the TM row.
        if (computeAllOff() != 0) {
            tvAllOff.setText(String.valueOf(computeAllOff()) + " تومان");

        } else {
            tvAllOff.setText("بدون تخفیف");
            view.findViewById(R.id.rl_takhfif_content_sabad).setVisibility(View.GONE);
        }

        if (computeAllTm() != 0) {
            tvAllTm.setText(computeAllTm() + " تی ام");
        }else{
            tvAllTm.setText("بدون تی ام");
            view.findViewById(R.id.rl_tm_content_sabad).setVisibility(View.GONE);
        }

    }

    @Override
    public void onOrderIdReceived(boolean success,int orderId) {

        dialogProgressBar.dismiss();
        if (success) {
            FragmentSabadKharidTakmili fragmentSabadKharidTakmili = new FragmentSabadKharidTakmili();

            Bundle bundle = new Bundle();
            // The price is computeAllPrice at reply time and excludes delivery; sendPrice is
            // passed on separately.
            bundle.putString("price", String.valueOf(computeAllPrice()));
            bundle.putString("storeId", storeID);
            bundle.putString("orderId", String.valueOf(orderId));
            bundle.putBoolean("sendToAddress", sendToAddress);
            bundle.putInt("sendPrice", sendPrice);

            fragmentSabadKharidTakmili.setArguments(bundle);

            // Added to the back stack, so back returns from the completion step to this cart.
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out).replace(R.id.fl_sabad_kharid, fragmentSabadKharidTakmili).addToBackStack(null).commit();
        } else {
            // On failure the cart stays as it is and the user can submit again.
            Toast.makeText(getContext(), "مشکلی در فرایند سفارش به وجود آمده است ، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
        }
    }
}
