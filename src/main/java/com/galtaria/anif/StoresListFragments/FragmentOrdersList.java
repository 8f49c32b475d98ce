/*
 * Shows the logged-in user's orders. ApiService fetches them with the stored API token, and
 * onOrdersListReceived puts the reply in a vertical RecyclerView. A request goes out when the view
 * is created and again on every resume, so the first display sends two requests and each reply
 * rebuilds the adapter. Tapping a row adds a FragmentOrderItem over the stores-list container,
 * passing only the row index, and records the transaction on the back stack.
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

import com.galtaria.anif.Adapters.ListOrdersAdapter;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.ObjectsClasses.OrdersListObject;
import com.galtaria.anif.Others.ItemClickSupport;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;

import java.util.List;

public class FragmentOrdersList extends Fragment implements ApiService.OnOrdersListReceived {


    /**
     * Assigned in onCreateView before the first request is sent; onOrdersListReceived needs it to
     * be set.
     */
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders_list, container, false);
        recyclerView = view.findViewById(R.id.rv_orders_list);
        new ApiService(getContext()).getOrdersList(new SharedPrefUserData(getContext()).getUserApiToken(), this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after the first onCreateView, so the list is requested once
        // more then and again on every later resume.
        new ApiService(getContext()).getOrdersList(new SharedPrefUserData(getContext()).getUserApiToken(), this);
    }

    @Override
    public void onOrdersListReceived(List<OrdersListObject> ordersListObjects) {

        // The adapter and layout manager are replaced on every reply, not updated in place.
        ListOrdersAdapter listOrdersAdapter = new ListOrdersAdapter(getContext(), ordersListObjects);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(listOrdersAdapter);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                FragmentOrderItem fragmentOrderItem = new FragmentOrderItem();
                Bundle bundle = new Bundle();
                // Only the tapped row index goes to the detail fragment, under the key "position";
                // no order data travels in the Bundle.
                bundle.putInt("position", position);
                fragmentOrderItem.setArguments(bundle);

                // add keeps this list alive underneath rather than replacing it.
                // addToBackStack(null) lets Back remove the detail fragment and return here, using
                // the same fade pair for entering, exiting and popping.
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out).
                        add(R.id.fl_stores_list_page_for_show_fragments, fragmentOrderItem).
                        addToBackStack(null).
                        commit();
            }
        });

    }
}
