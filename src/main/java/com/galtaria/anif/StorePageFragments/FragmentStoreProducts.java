/*
 * Lists the products of one menu category. The index argument selects an entry in the "result"
 * array of the shared StaticStoreDatas.jsonObject. parseProducts turns each product of that entry
 * into a list item and works out its discounted price. Each onCreateView reloads the saved orders
 * from shared preferences into the static listOrders, and onResume rebinds the list.
 */
package com.galtaria.anif.StorePageFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtaria.anif.Adapters.ListStoreProductAdapter;
import com.galtaria.anif.ObjectsClasses.OrdersObject;
import com.galtaria.anif.ObjectsClasses.StoreProductListObject;
import com.galtaria.anif.Others.StaticStoreDatas;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefOrders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStoreProducts extends Fragment {

    private RecyclerView recyclerView;

    private ListStoreProductAdapter adapter;

    /**
     * A static field shared across instances and with other code; each onCreateView replaces it
     * with the orders saved in preferences.
     */
    public static List<OrdersObject> listOrders = new ArrayList<>();

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listOrders = new SharedPrefOrders(getContext()).getListOrder();
        view = inflater.inflate(R.layout.fragment_store_product, container, false);
        recyclerView = view.findViewById(R.id.recyclerview_store_products);
        // The products are parsed on the main thread each time the view is created.
        adapter = new ListStoreProductAdapter(getActivity(),parseProducts(getArguments().getInt("index")),getChildFragmentManager());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every visible row is rebound when the fragment returns to the foreground.
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    /**
     * index is the position of this category in the "result" array of the shared menu JSON.
     */
    public static FragmentStoreProducts newInstance(int index) {

        Bundle args = new Bundle();
        args.putInt("index", index);
        FragmentStoreProducts fragment = new FragmentStoreProducts();
        fragment.setArguments(args);

        return fragment;
    }

    /*------PARSING JSON --------*/
    public List<StoreProductListObject> parseProducts(int index) {
        List<StoreProductListObject> list = new ArrayList<>();

        // This requires the shared JSON to already hold the store's menu response.
        JSONObject jsonObject = StaticStoreDatas.jsonObject;
        try {
            // A JSONException ends the loop early, and the list still keeps the products parsed
            // before it.
            JSONObject data = jsonObject.getJSONArray("result").getJSONObject(index);
            JSONArray array = data.getJSONArray("product");
            for (int i = 0; i < array.length(); i++) {

                StoreProductListObject listObject = new StoreProductListObject();

                JSONObject object = array.getJSONObject(i);
                // Discounted price is price × (100 − off) / 100, truncated toward zero. For
                // example, 25000 at 15% off gives 25000 × 85 / 100 = 21250. The product is a long,
                // so large prices do not overflow. A non-numeric value throws
                // NumberFormatException, which the catch below does not handle.
                int payPercent = 100 - Integer.parseInt(object.getString("off"));
                long price = Long.parseLong(object.getString("price"));
                price = price * payPercent;
                price = price / 100;

                listObject.setFoodName(object.getString("name"));
                listObject.setFoodExplain(object.getString("details"));
                listObject.setFoodOriginalPrice(object.getString("price"));
                listObject.setOffPercent(object.getString("off"));
                listObject.setFoodOffPrice(price + "");
                listObject.setProductImage(object.getString("images"));
                listObject.setProductID((object.getInt("id")));
                listObject.setIsActive(object.getString("active"));
                listObject.setCount(object.getInt("count"));
                listObject.setTm(Integer.parseInt(object.getString("TM")));
                list.add(listObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

}
