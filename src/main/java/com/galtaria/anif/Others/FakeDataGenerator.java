/*
 * Builds in-memory sample lists for the store screens without touching storage or the network.
 * Each method makes fresh objects on every call, so callers can change the returned lists freely.
 */
package com.galtaria.anif.Others;

import android.content.Context;

import com.galtaria.anif.ObjectsClasses.StoreInfoObject;
import com.galtaria.anif.ObjectsClasses.StoreProductListObject;

import java.util.ArrayList;
import java.util.List;

public class FakeDataGenerator {


    /**
     * Returns six stores in order of their index, each with a fixed name text plus the index.
     */
    public static List<StoreInfoObject> getMyData(Context context) {

        List<StoreInfoObject> stores = new ArrayList<>();


        // Counts from 1, not 0, so the first store carries the number 1 in its name.
        for (int i = 1; i <= 6; i++) {
            StoreInfoObject storeInfoObject = new StoreInfoObject();

            storeInfoObject.setStoreName("مجموعه شماره " + i);
            // The alley number is offset from the index, for example i = 1 gives 14 and i = 6
            // gives 19.
            storeInfoObject.setAddress("خیابان معلم" + " ، " + "کوچه شماره " + (i + 13));
            stores.add(storeInfoObject);
        }
        return stores;
    }

    public static List<StoreProductListObject> getStoreProduct(Context context) {

        List<StoreProductListObject> productListObjectList = new ArrayList<>();


        // Ten products, all sharing the same name, text, counter and prices; only the discount
        // text differs.
        for (int i = 1; i <= 10; i++) {

            StoreProductListObject productListObject = new StoreProductListObject();
            productListObject.setFoodName("حلیم بادمجان");

            productListObject.setFoodExplain("لورم ایپسوم متن ساختگی با تولید سادگی نامفهوم از صنعت چاپ و با استفاده از طراحان گرافیک است. چاپگرها و متون بلکه روزنامه و مجله ");
            productListObject.setStoreFoodCounter("2");
            productListObject.setFoodOffPrice("18,000");
            productListObject.setFoodOriginalPrice("24,000");
            // The discount text grows with the index, for example i = 1 gives "2%" and i = 10
            // gives "20%".
            productListObject.setOffPercent(i * 2 + "%");

            productListObjectList.add(productListObject);
        }

        return productListObjectList;
    }
}
