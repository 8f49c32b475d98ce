/*
 * Shows one order. onCreateView reads an int position from the arguments and asks
 * ApiService.getOrderItems for that order with the stored API token. onOrderItemsReceived then
 * fills the header views, picks a state image from the step code, sums the item prices into a
 * total and lists the items in a vertical RecyclerView. The views found in onCreateView are kept
 * in fields because they are filled only when the callback arrives, and the call button dials the
 * support phone of the received order.
 */
package com.galtaria.anif.StoresListFragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaria.anif.Adapters.ListOrderItemsAdapter;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.ObjectsClasses.OrdersListObject;
import com.galtaria.anif.ObjectsClasses.OrdersObject;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;

import java.util.List;

public class FragmentOrderItem extends Fragment implements ApiService.OnOrderItemsReceived {
    private TextView tvDate,tvCode,tvAddress,tvplace,tvDelivery,tvCost,tvState;
    private Button btnCall;
    private ImageView ivState;
    private RecyclerView recyclerView;
    /**
     * Read from the "position" argument and passed as is to getOrderItems; getInt gives 0 when the
     * key is absent.
     */
    private int position;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_item,container,false);
        tvDate = view.findViewById(R.id.tv_order_date_order_item);
        tvCode =view.findViewById(R.id.tv_order_code_order_item);
        tvplace=view.findViewById(R.id.tv_order_place_order_item);
        tvAddress =view.findViewById(R.id.tv_order_address_order_item);
        tvDelivery =view.findViewById(R.id.tv_order_delivery_cost_order_item);
        tvCost =view.findViewById(R.id.tv_order_all_cost_order_item);
        btnCall =view.findViewById(R.id.btn_call_store_order_item);
        ivState =view.findViewById(R.id.iv_order_state_order_item);
        recyclerView =view.findViewById(R.id.rv_order_items_list);
        tvState = view.findViewById(R.id.tv_order_state_order_item);
        Bundle bundle = getArguments();
        // getArguments returns null when no arguments were set, so whoever creates this fragment
        // must supply a Bundle.
        position = bundle.getInt("position");
        ApiService apiService = new ApiService(getContext());
        SharedPrefUserData sharedPrefUserData = new SharedPrefUserData(getContext());
        String api_token = sharedPrefUserData.getUserApiToken();
        // The request starts before the view is returned, and its result arrives later through
        // onOrderItemsReceived.
        apiService.getOrderItems(api_token,position,FragmentOrderItem.this);



        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onOrderItemsReceived(List<OrdersObject> listOrderItems, OrdersListObject ordersListObject) {
        tvDate.setText(ordersListObject.getDate());
        tvAddress.setText("آدرس :"+ordersListObject.getDeliveryAddress());
        tvCode.setText("کد پیگیری سفارش :"+ordersListObject.getOrderId());
        tvplace.setText(ordersListObject.getDeliveryAddressName());
        // Delivery status and cost must both be present, and only status "1" fills the delivery
        // text; in every other case the layout's own text stays.
        if (ordersListObject.getDeliveryStatus()!=null && ordersListObject.getDeliveryCost()!=null) {
            String status = ordersListObject.getDeliveryStatus();
            if (status.equals("1")){
                // A cost of exactly "0" shows the free label. Any other value gets the currency
                // word appended, so "5000" becomes "5000تومان ".
                tvDelivery.setText(ordersListObject.getDeliveryCost().equals("0")?"رایگان":ordersListObject.getDeliveryCost()+"تومان ");
            }
        }
        // Only "2", "3" and "5" swap the image; "1", "4" and any other code keep the current one.
        // A null step makes the string switch throw NullPointerException.
        switch (ordersListObject.getStep()){
            case "1":
                break;
            case "2":
                ivState.setImageResource(R.drawable.preparing2);
                break;
            case "3":
                ivState.setImageResource(R.drawable.delivery2);
                break;
            case "4":
                break;
            case "5":
                ivState.setImageResource(R.drawable.tick2);
                break;
        }
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                callIntent.setData(Uri.parse("tel:" + ordersListObject.getSupportPhone()));
                startActivity(callIntent);
            }
        });
        int totalCost=0;
        // Each item adds its count times its off price parsed as an int: two items at 12000 and
        // one at 5000 give 29000. A price that is not a plain integer makes parseInt throw
        // NumberFormatException, and the delivery cost is not added to this total.
        for (int i=0;i<listOrderItems.size();i++){
            totalCost = totalCost + listOrderItems.get(i).getCount()*Integer.parseInt(listOrderItems.get(i).getFoodOffPrice());
        }
        tvCost.setText(totalCost+" تومان");
        if (ordersListObject.getStepExplain()!=null){
            tvState.setText(ordersListObject.getStepExplain());
        }
        // The adapter gets the same list that was summed above, so the listed items match the
        // total shown.
        ListOrderItemsAdapter listOrderItemsAdapter = new ListOrderItemsAdapter(getContext(),listOrderItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(listOrderItemsAdapter);


    }
}
