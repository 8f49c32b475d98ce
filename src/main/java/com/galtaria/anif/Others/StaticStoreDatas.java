/*
 * Holds process-wide store state in public static fields, readable and writable by any class.
 */
package com.galtaria.anif.Others;

import org.json.JSONObject;

public class StaticStoreDatas {
    public static JSONObject jsonObject;
    public static int storeID;
    public static int storeCategoryID;
    public static int storeIdForOrder;


}
