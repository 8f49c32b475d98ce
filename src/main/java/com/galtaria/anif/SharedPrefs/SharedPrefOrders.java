/*
 * Keeps the current order in private preferences: one store id and the order items as a serialized
 * JSON array string. getListOrder parses that string back into OrdersObject entries, dropping
 * anything it cannot read.
 */
package com.galtaria.anif.SharedPrefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.galtaria.anif.ObjectsClasses.OrdersObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefOrders {

    private static final String PREF_NAME_ORDER = "orderPref";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public SharedPrefOrders(Context context) {
        pref = context.getSharedPreferences(PREF_NAME_ORDER, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setOrderStore(String storeId) {
        editor.putString("storeId", storeId);
        editor.commit();
    }

    public String getOrderStore() {
        // Returns the string "0" if no store id was ever saved.
        return pref.getString("storeId", "0");
    }

    /**
     * The caller must pass the JSON array text itself; nothing here checks it before saving.
     */
    public void setOrder(String jsonarray) {
        editor.putString("order", jsonarray);
        editor.commit();
    }

    public List<OrdersObject> getListOrder() {

        List<OrdersObject> myData = new ArrayList<>();
        // Starts as an empty array so that a failed parse below gives an empty list instead of a
        // null.
        JSONArray jsonArray = new JSONArray();

        try {
            // When nothing is saved, the default "empty" is not valid JSON, so parsing throws, the
            // exception is caught and the result is an empty list.
            jsonArray = new JSONArray(pref.getString("order", "empty"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is parsed in its own try, so one entry with a missing or mistyped key
            // is skipped while the others are still returned.
            try {
                final OrdersObject ordersObject = new OrdersObject();

                JSONObject object = jsonArray.getJSONObject(i);
                // The key names here must match the ones the caller used when building the JSON
                // saved by setOrder.
                ordersObject.setProductID(object.getInt("productID"));
                ordersObject.setFoodTM(object.getInt("foodTM"));
                ordersObject.setFoodOriginalPrice(object.getString("foodOriginalPrice"));
                ordersObject.setFoodOffPrice(object.getString("foodOffPrice"));
                ordersObject.setFoodName(object.getString("foodName"));
                ordersObject.setCount(object.getInt("count"));

                myData.add(ordersObject);


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        return myData;
    }


}
