/*
 * Wraps each server call of the app in a method that builds a map of form fields and passes it,
 * with an endpoint name and a Reply, to post, which queues a Volley POST on the application-wide
 * queue. When the reply text arrives, Reply.onResponse parses it as JSON and routes it by its
 * boolean ok field to onOk or onFail, while a Volley error goes to onNoConnection, which by
 * default also ends in onFail. Each method's anonymous Reply turns the result into model objects
 * with the parse helpers and calls either the listener passed in or the Context cast to a listener
 * interface. The state shared across calls is the Context and the static
 * StaticStoreDatas.jsonObject, which getStoreCategory overwrites.
 */
package com.galtaria.anif.ApiService;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galtaria.anif.CustomViews.MyApplication;
import com.galtaria.anif.ObjectsClasses.AddressObject;
import com.galtaria.anif.ObjectsClasses.CitiesObject;
import com.galtaria.anif.ObjectsClasses.CommentObject;
import com.galtaria.anif.ObjectsClasses.CommentPointObject;
import com.galtaria.anif.ObjectsClasses.OrdersListObject;
import com.galtaria.anif.ObjectsClasses.OrdersObject;
import com.galtaria.anif.ObjectsClasses.RegentObject;
import com.galtaria.anif.ObjectsClasses.RegionStoresObject;
import com.galtaria.anif.ObjectsClasses.StoreCategoryObject;
import com.galtaria.anif.ObjectsClasses.StoreInfoObject;
import com.galtaria.anif.ObjectsClasses.StorePercentageObject;
import com.galtaria.anif.ObjectsClasses.StoresIDs;
import com.galtaria.anif.ObjectsClasses.TmPackagesObject;
import com.galtaria.anif.ObjectsClasses.UserObject;
import com.galtaria.anif.ObjectsClasses.UserTMsOfStoreObject;
import com.galtaria.anif.Others.StaticStoreDatas;
import com.galtaria.anif.SharedPrefs.SharedPrefVersionControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's client of its server. Each method posts its form fields to BASE_URL + its own name and
 * hands the parsed reply to the listener it is given, or, where it takes none, to the Context it
 * was built with, which implements the listener.
 */
public class ApiService {

    /**
     * The server every request goes to.
     */
    public static String BASE_URL = "https://backend.example/api/v1/";

    /**
     * Reply.onNoConnection passes this text to onFail, so every onFail override also receives it
     * on a lost connection, and getUserData shows it directly as a Toast.
     */
    private static final String CONNECTION_ERROR = "خطا در اتصال لطفا تنظیمات اینترنت را بررسی کنید.";

    /**
     * Used for Toasts, preferences and package info, and cast to a listener interface by
     * getStores, getSearchResults, getAppVersion, getCustomer, joinToCRM and exitCRM, so it must
     * implement the interface of each of these it calls, or the cast throws ClassCastException
     * when the reply arrives.
     */
    private Context context;

    public ApiService(Context context) {
        this.context = context;
    }

    /*------LISTENERS------*/

    public interface OnStoresListReceived {
        /**
         * storesIDs is null when the list comes from a search or from a failed getStores, and
         * otherwise carries that request's city, region, filter, sort and category values.
         */
        void onStoresListReceived(List<StoreInfoObject> storesList, String regionName, StoresIDs storesIDs);
    }

    public interface OnAppCheckVersionReceived {
        /**
         * status is true only when the installed version code is below the server's min_version.
         */
        void onAppCheckVersionReceived(boolean status, String link);
    }

    public interface OnUserDataReceived {
        /**
         * status false always comes with a null obj; on a lost connection this is not called at
         * all.
         */
        void onUserDataReceived(boolean status, UserObject obj);
    }

    public interface OnCustomerOfStoreReceived {
        /**
         * Any failure arrives as false, 0, 0, which can't be told apart from a real reply of a
         * non-member with no TM and no members.
         */
        void onCustomerOfStoresReceived(boolean isCrmMember, int TM, int memberCount);
    }

    public interface OnUserCRMStatusReceived {
        void onUserCRMStatusReceived(boolean addedToCrm);
    }

    public interface OnExitCRMStatusReceived {
        void onExitCRMReceived(String message);
    }

    public interface OnStoreInfoReceived {
        void onStoreInfoReceived(StoreInfoObject storeInfoObject);
    }

    public interface OnCategoryListReceived {
        void onCategoryListReceived(List<StoreCategoryObject> categoryObjects);
    }

    public interface OnStoreCommentsReceived {
        void onStoreCommentsReceived(List<CommentObject> comments);
    }

    public interface OnStorePercentagesReceived {
        void onStorePercentagesReceived(StorePercentageObject storePercentageObject);
    }

    public interface OnUserPointToStoreReceived {
        void onUserPointReceived(CommentPointObject commentPointObject);
    }

    public interface OnSendCommentAndPointStatusReceived {
        void onSendCommentAndPointStatusReceived(boolean isSubmitted);
    }

    public interface OnSendCommentStatusReceived {
        void onSendCommentStatusReceived(boolean isSubmitted);
    }

    public interface OnOrderIdReceived {
        /**
         * flag false with orderId 0 is what every failure sends, including a lost connection.
         */
        void onOrderIdReceived(boolean flag, int orderId);
    }

    public interface OnOffCodeCheckReceived {
        void onOffCodeCheckReceived(String offCodeResult);
    }

    public interface OnOrderCompletedReceived {
        /**
         * On failure complete is false and payMessage is the server's message, the generic error
         * text or the connection text; no Toast is shown for it.
         */
        void onOrderCompletedReceived(boolean complete, String payMessage);
    }

    public interface OnOrderPayStateReceived {
        void onOrderPayStateReceived(boolean isPayed);
    }

    public interface OnUserAddressesReceived {
        void onUserAddressesReceived(List<AddressObject> addressObjects);
    }

    public interface OnUserAddAddressReceived {
        void onUserAddAddressReceived(boolean success);
    }

    public interface OnUpdateAddressReceived {
        void onUpdateAddressReceived(boolean success);
    }

    public interface OnDeleteAddressReceived {
        void onDeleteAddressReceived(boolean success);
    }

    public interface OnOrdersListReceived {
        void onOrdersListReceived(List<OrdersListObject> ordersListObjects);
    }

    public interface OnOrderItemsReceived {
        /**
         * ordersListObject is the same order the items were read from, parsed by parseOrder just
         * as getOrdersList parses each order.
         */
        void onOrderItemsReceived(List<OrdersObject> listOrderItems, OrdersListObject ordersListObject);
    }

    public interface OnUserAccountDataReceived {
        void onUserAccountDataReceived(UserObject user);
    }

    public interface OnAllTMsOfUserReceived {
        void onAllTMsOfUserReceived(List<UserTMsOfStoreObject> list);
    }

    public interface OnUserEditInfoReceived {
        void onUserEditInfoReceived(String message);
    }

    public interface OnTMPackagesReceived {
        void onTMPackagesRecived(List<TmPackagesObject> list);
    }

    public interface OnRegentReceived {
        void onRegentReceived(RegentObject regentObject);
    }

    public interface OnChargingTMReceived {
        void onChargingTMReceived(String text);
    }

    public interface OnCitiesReceived {
        void onCitiesReceived(List<CitiesObject> citiesObjects);
    }

    public interface OnRegionReceived {
        void onRegionsReceived(List<RegionStoresObject> list);
    }

    public interface OnRegisterDoneReceived {
        void onRegisterDoneReceived(boolean isDone);
    }

    public interface OnLoginStateReceived {
        /**
         * token is null whenever isOK is false.
         */
        void onLoginStateReceived(boolean isOK, String message, String token);
    }

    /*------STORES------*/

    /**
     * Stores of a city, or of one of its regions when regionID is not 0. Null filter and sort
     * values are left out. The reply goes to the Context.
     */
    public void getStores(int cityID, int regionID, String filterType, String sortType, String sortBy, int storeCategory) {
        // Built before the request and captured by the Reply, so the Context learns which city,
        // region, filter, sort and category this list belongs to even if another request was sent
        // in between.
        final StoresIDs storesIDs = new StoresIDs();
        storesIDs.setCityID(cityID);
        storesIDs.setRegionID(regionID);
        storesIDs.setFilterType(filterType);
        storesIDs.setSortType(sortType);
        storesIDs.setSortBy(sortBy);
        storesIDs.setStoreCategory(storeCategory);

        Map<String, String> params = new HashMap<>();
        params.put("city_id", String.valueOf(cityID));
        // regionID 0 is still sent, as the string "0", so region_id is always present; city_id and
        // store_category are likewise always sent.
        params.put("region_id", String.valueOf(regionID));
        params.put("store_category", String.valueOf(storeCategory));
        if (filterType != null)
            params.put("filter_type", filterType);
        if (sortType != null)
            params.put("sort_type", sortType);
        if (sortBy != null)
            params.put("sort_by", sortBy);

        // The endpoint name is both the path appended to BASE_URL and the Log tag that post uses.
        post("getStores", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                // A missing result, stores or region_name key throws JSONException, which
                // Reply.onResponse turns into onFail with the generic error text.
                JSONObject result = reply.getJSONObject("result");
                List<StoreInfoObject> stores = parseStores(result.getJSONArray("stores"));
                ((OnStoresListReceived) context).onStoresListReceived(stores, result.getString("region_name"), storesIDs);
            }

            @Override
            void onFail(String message) {
                // Shows the Toast first, then still calls the Context, with an empty list, an
                // empty region name and null ids.
                super.onFail(message);
                ((OnStoresListReceived) context).onStoresListReceived(new ArrayList<StoreInfoObject>(), "", null);
            }
        });
    }

    /**
     * Stores of the city whose name contains the text. The reply goes to the Context without filter
     * state, so the current one is kept.
     */
    public void getSearchResults(String name, String cityID) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("city_id", cityID);

        post("getSearchResults", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                JSONObject result = reply.getJSONObject("result");
                // parseStores reads every store field with a throwing getter, so a single
                // malformed store turns the whole search into a failure.
                List<StoreInfoObject> stores = parseStores(result.getJSONArray("stores"));
                ((OnStoresListReceived) context).onStoresListReceived(stores, result.getString("region_name"), null);
            }

            @Override
            void onFail(String message) {
                // The same fallback as getStores; a lost connection also ends here, because
                // onNoConnection calls onFail.
                super.onFail(message);
                ((OnStoresListReceived) context).onStoresListReceived(new ArrayList<StoreInfoObject>(), "", null);
            }
        });
    }

    /**
     * Saves the server's latest version code and tells the Context whether the installed version is
     * below the lowest one the server still accepts, with the download link.
     */
    public void getAppVersion(int lastVersion, int firstLaunch) {
        Map<String, String> params = new HashMap<>();
        params.put("last_version", String.valueOf(lastVersion));
        params.put("first_launch", String.valueOf(firstLaunch));

        // No onFail override: on a refused reply, an unreadable reply or a lost connection only
        // the default Toast appears and the Context is not called.
        post("getAppVersion", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                JSONObject result = reply.getJSONObject("result");
                // Stored before the comparison, so the saved latest version is updated even when
                // no update is required.
                new SharedPrefVersionControl(context).setVersionData(result.getInt("latest_version"));

                // Stays 0 if the package lookup fails, and then any positive min_version makes the
                // check report true.
                int installedVersion = 0;
                try {
                    // versionCode is the integer build number; e.g. 12 installed against a
                    // min_version of 15 reports true, against 12 reports false.
                    installedVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                ((OnAppCheckVersionReceived) context).onAppCheckVersionReceived(installedVersion < result.getInt("min_version"), result.getString("link"));
            }
        });
    }

    /**
     * Loads one store's full details through parseStore; a failure only shows a Toast and the
     * listener is not called.
     */
    public void sendSelectedStore(String storeID, final OnStoreInfoReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("store_id", storeID);

        post("sendSelectedStore", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                listener.onStoreInfoReceived(parseStore(reply.getJSONObject("result")));
            }
        });
    }

    /**
     * The store's menu. The whole reply is kept in StaticStoreDatas.jsonObject, where each
     * category's products are read from.
     */
    public void getStoreCategory(int storeID, final OnCategoryListReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("store_id", String.valueOf(storeID));

        post("getStoreCategory", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                // Only category names are taken here, in reply order, so list position i
                // corresponds to result[i] in the reply stored below.
                List<StoreCategoryObject> categories = new ArrayList<>();
                JSONArray array = reply.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    StoreCategoryObject category = new StoreCategoryObject();
                    category.setName(array.getJSONObject(i).getString("name"));
                    categories.add(category);
                }
                // Stored before the listener runs, so code the listener triggers can already read
                // it; each call replaces whatever an earlier store's reply left there.
                StaticStoreDatas.jsonObject = reply;
                listener.onCategoryListReceived(categories);
            }

            @Override
            void onFail(String message) {
                super.onFail(message);
                // An empty list on failure; StaticStoreDatas.jsonObject is left as it was, so it
                // may still hold a previously loaded store's reply.
                listener.onCategoryListReceived(new ArrayList<StoreCategoryObject>());
            }
        });
    }

    /*------CUSTOMER CLUB------*/

    /**
     * Whether the user is a member of the store's club, with the user's TM there and the member
     * count. The reply goes to the Context.
     */
    public void getCustomer(String apiToken, String storeID) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);
        params.put("store_id", storeID);

        post("getCustomer", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                // All three keys are required; if any is missing the JSONException sends this
                // reply to onFail below.
                JSONObject result = reply.getJSONObject("result");
                ((OnCustomerOfStoreReceived) context).onCustomerOfStoresReceived(result.getBoolean("is_member"), result.getInt("tm"), result.getInt("member_count"));
            }

            @Override
            void onFail(String message) {
                // After the Toast the Context is still called, with the same values a non-member
                // of an empty club would get.
                super.onFail(message);
                ((OnCustomerOfStoreReceived) context).onCustomerOfStoresReceived(false, 0, 0);
            }
        });
    }

    /**
     * Joins the store's club. The reply goes to the Context.
     */
    public void joinToCRM(String apiToken, String storeID) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);
        params.put("store_id", storeID);

        post("joinToCRM", params, new Reply() {
            @Override
            void onOk(JSONObject reply) {
                ((OnUserCRMStatusReceived) context).onUserCRMStatusReceived(true);
            }

            @Override
            void onFail(String message) {
                // A refusal, an unreadable reply and a lost connection all reach here; each shows
                // its Toast before false is reported.
                super.onFail(message);
                ((OnUserCRMStatusReceived) context).onUserCRMStatusReceived(false);
            }
        });
    }

    /**
     * Leaves the store's club. The Context gets the server's message either way.
     */
    public void exitCRM(String apiToken, String storeID) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);
        params.put("store_id", storeID);

        post("exitCRM", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                ((OnExitCRMStatusReceived) context).onExitCRMReceived(reply.getString("message"));
            }

            @Override
            void onFail(String message) {
                ((OnExitCRMStatusReceived) context).onExitCRMReceived(message);
            }
        });
    }

    /*------COMMENTS AND POINTS------*/

    public void getStoreComments(String storeID, final OnStoreCommentsReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("store_id", storeID);

        post("getStoreComments", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                // Comments keep the server's order; the reply's text key goes into the comment
                // text field.
                List<CommentObject> comments = new ArrayList<>();
                JSONArray array = reply.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    CommentObject comment = new CommentObject();
                    comment.setFullName(object.getString("full_name"));
                    comment.setDate(object.getString("date"));
                    comment.setCmText(object.getString("text"));
                    comments.add(comment);
                }
                listener.onStoreCommentsReceived(comments);
            }

            @Override
            void onFail(String message) {
                super.onFail(message);
                // An empty list on any failure, after the Toast, so the listener can't tell a
                // failed load from a store without comments.
                listener.onStoreCommentsReceived(new ArrayList<CommentObject>());
            }
        });
    }

    public void getStorePointsPercentage(String storeID, final OnStorePercentagesReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("store_id", storeID);

        // No onFail override, so on any failure the listener is never called and only a Toast
        // appears.
        post("getStorePointsPercentage", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                JSONObject result = reply.getJSONObject("result");
                StorePercentageObject percentage = new StorePercentageObject();
                // Each share is read as a double and narrowed to float before it is stored.
                percentage.setGood((float) result.getDouble("good"));
                percentage.setMedium((float) result.getDouble("medium"));
                percentage.setWeak((float) result.getDouble("weak"));
                percentage.setPointsCount(result.getInt("points_count"));
                percentage.setRank(result.getString("rank"));
                listener.onStorePercentagesReceived(percentage);
            }
        });
    }

    /**
     * The point this user already gave the store, or null when there is none yet.
     */
    public void getUserPointToStore(String apiToken, String storeID, final OnUserPointToStoreReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);
        params.put("store_id", storeID);

        post("getUserPointToStore", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                CommentPointObject point = null;
                // isNull is true both for a JSON null and for a missing result key, so either
                // yields a null point rather than a JSONException.
                if (!reply.isNull("result")) {
                    JSONObject result = reply.getJSONObject("result");
                    point = new CommentPointObject();
                    point.setPointID(result.getInt("id"));
                    // The score is read as a string, while the id is read as an int.
                    point.setPointScore(result.getString("point"));
                }
                listener.onUserPointReceived(point);
            }
        });
    }

    public void sendPointAndCommentFirstTime(String apiToken, String storeID, String text, float point, final OnSendCommentAndPointStatusReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);
        params.put("store_id", storeID);
        params.put("text", text);
        // String.valueOf on a float, e.g. 4f is sent as "4.0" and 3.5f as "3.5".
        params.put("point", String.valueOf(point));

        post("sendPointAndCommentFirstTime", params, new Reply() {
            @Override
            void onOk(JSONObject reply) {
                // Any ok reply counts as submitted; nothing is read from its body.
                listener.onSendCommentAndPointStatusReceived(true);
            }

            @Override
            void onFail(String message) {
                super.onFail(message);
                listener.onSendCommentAndPointStatusReceived(false);
            }
        });
    }

    public void sendCommentOnly(String apiToken, float point, String text, int pointID, final OnSendCommentStatusReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);
        // Unlike sendPointAndCommentFirstTime, no store_id is sent here, only point_id with the
        // new point and text.
        params.put("point_id", String.valueOf(pointID));
        params.put("point", String.valueOf(point));
        params.put("text", text);

        post("sendCommentOnly", params, new Reply() {
            @Override
            void onOk(JSONObject reply) {
                listener.onSendCommentStatusReceived(true);
            }

            @Override
            void onFail(String message) {
                super.onFail(message);
                listener.onSendCommentStatusReceived(false);
            }
        });
    }

    /*------ORDERS------*/

    /**
     * Sends the cart, e.g. {"12":2,"40":1}, and gets back the id of the new order.
     */
    public void sendUserOrderFirstStep(String apiToken, String storeID, JSONObject orders, final OnOrderIdReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);
        params.put("store_id", storeID);
        // JSONObject.toString gives compact JSON, so the whole cart travels as a single form
        // field.
        params.put("orders", orders.toString());

        post("sendUserOrderFirstStep", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                // result.order_id must be an int (or an integer string); if it is missing, the
                // JSONException turns the reply into the false, 0 failure below.
                listener.onOrderIdReceived(true, reply.getJSONObject("result").getInt("order_id"));
            }

            @Override
            void onFail(String message) {
                super.onFail(message);
                listener.onOrderIdReceived(false, 0);
            }
        });
    }

    /**
     * Hands on the reply text as it came, or "null" when the server can't be reached.
     */
    public void checkOffCode(String apiToken, String orderID, String offCode, final OnOffCodeCheckReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);
        params.put("order_id", orderID);
        params.put("off_code", offCode);

        // Overriding onResponse and onNoConnection means neither the default routing nor the
        // default onFail runs here, so no Toast is ever shown for this call.
        post("checkOffCode", params, new Reply() {
            @Override
            void onResponse(String response) {
                // Replaces the JSON routing of Reply.onResponse, so the ok field is never checked
                // and a refusal is handed on as text just like a success.
                listener.onOffCodeCheckReceived(response);
            }

            @Override
            void onOk(JSONObject reply) {
                // not used: onResponse hands on the raw text
            }

            @Override
            void onNoConnection() {
                // The four-letter string "null", not a null reference, so the listener has to
                // compare text to detect it.
                listener.onOffCodeCheckReceived("null");
            }
        });
    }

    /**
     * paymentType: 1 cash, 2 online, 3 TM. addressID is "" for an order that is picked up.
     */
    public void completeUserOrder(String apiToken, String orderID, String addressID, String explain, int paymentType, final OnOrderCompletedReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);
        params.put("order_id", orderID);
        // An empty addressID is still sent, as an empty field value.
        params.put("address_id", addressID);
        params.put("explain", explain);
        // Sent as a decimal string, e.g. 2 becomes "2".
        params.put("payment_type", String.valueOf(paymentType));

        post("completeUserOrder", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                listener.onOrderCompletedReceived(true, reply.getString("message"));
            }

            @Override
            void onFail(String message) {
                // No super call and so no Toast; the listener receives the message, including the
                // connection text when the request fails.
                listener.onOrderCompletedReceived(false, message);
            }
        });
    }

    public void getOrderState(String orderID, final OnOrderPayStateReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderID);

        post("getOrderState", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                // is_paid must be a JSON boolean or the strings true/false; otherwise the reply
                // fails with the generic error text.
                listener.onOrderPayStateReceived(reply.getJSONObject("result").getBoolean("is_paid"));
            }

            @Override
            void onFail(String message) {
                super.onFail(message);
                // False also on a lost connection or an unreadable reply, so a failure looks the
                // same as an unpaid order.
                listener.onOrderPayStateReceived(false);
            }
        });
    }

    public void getOrdersList(String apiToken, final OnOrdersListReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);

        post("getOrdersList", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                List<OrdersListObject> orders = new ArrayList<>();
                JSONArray array = reply.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    // parseOrder reads every field with a throwing getter, so one order missing a
                    // key fails the whole list into onFail, and the listener gets an empty list.
                    orders.add(parseOrder(array.getJSONObject(i)));
                }
                listener.onOrdersListReceived(orders);
            }

            @Override
            void onFail(String message) {
                super.onFail(message);
                listener.onOrdersListReceived(new ArrayList<OrdersListObject>());
            }
        });
    }

    /**
     * Loads the user's order list and hands on the order at the given position with its items.
     */
    public void getOrderItems(String apiToken, final int position, final OnOrderItemsReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);

        post("getOrderItems", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                // position counts from 0 within result; an index outside the array throws
                // JSONException, which ends in a Toast with the generic error text and no listener
                // call, since there is no onFail override.
                JSONObject order = reply.getJSONArray("result").getJSONObject(position);
                List<OrdersObject> items = new ArrayList<>();
                JSONArray array = order.getJSONArray("items");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    OrdersObject item = new OrdersObject();
                    item.setProductID(object.getInt("product_id"));
                    item.setFoodName(object.getString("name"));
                    // Both prices are kept as strings, while tm and count are read as ints.
                    item.setFoodOriginalPrice(object.getString("price"));
                    item.setFoodOffPrice(object.getString("off_price"));
                    item.setFoodTM(object.getInt("tm"));
                    item.setCount(object.getInt("count"));
                    items.add(item);
                }
                // The same JSON order yields both the item list and, through parseOrder, the
                // order's header fields.
                listener.onOrderItemsReceived(items, parseOrder(order));
            }
        });
    }

    /*------ADDRESSES------*/

    public void getUserAddresses(String apiToken, final OnUserAddressesReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);

        post("getUserAddresses", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                List<AddressObject> addresses = new ArrayList<>();
                JSONArray array = reply.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    AddressObject address = new AddressObject();
                    // The id is kept as a String while user_id stays an int; e.g. id 7 becomes
                    // "7".
                    address.setId(object.getInt("id") + "");
                    address.setUser_id(object.getInt("user_id"));
                    address.setNickName(object.getString("nick_name"));
                    address.setAddress(object.getString("address"));
                    addresses.add(address);
                }
                listener.onUserAddressesReceived(addresses);
            }

            @Override
            void onFail(String message) {
                super.onFail(message);
                listener.onUserAddressesReceived(new ArrayList<AddressObject>());
            }
        });
    }

    public void insertUserAddress(String apiToken, String nickName, String address, final OnUserAddAddressReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);
        params.put("nick_name", nickName);
        params.put("address", address);

        post("insertUserAddress", params, new Reply() {
            @Override
            void onOk(JSONObject reply) {
                // Any ok reply counts as success; the reply body is not read.
                listener.onUserAddAddressReceived(true);
            }

            @Override
            void onFail(String message) {
                super.onFail(message);
                // False follows the Toast for every kind of failure, including a lost connection.
                listener.onUserAddAddressReceived(false);
            }
        });
    }

    public void updateUserAddress(String apiToken, String addressID, String nickName, String address, final OnUpdateAddressReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);
        params.put("address_id", addressID);
        params.put("nick_name", nickName);
        params.put("address", address);

        post("updateUserAddress", params, new Reply() {
            @Override
            void onOk(JSONObject reply) {
                // As with insertUserAddress, only the ok flag matters; the updated address is not
                // read back.
                listener.onUpdateAddressReceived(true);
            }

            @Override
            void onFail(String message) {
                super.onFail(message);
                listener.onUpdateAddressReceived(false);
            }
        });
    }

    public void deleteUserAddress(String apiToken, String addressID, final OnDeleteAddressReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);
        params.put("address_id", addressID);

        post("deleteUserAddress", params, new Reply() {
            @Override
            void onOk(JSONObject reply) {
                listener.onDeleteAddressReceived(true);
            }

            @Override
            void onFail(String message) {
                super.onFail(message);
                // False on any failure; the caller's own address list is left untouched by this
                // method.
                listener.onDeleteAddressReceived(false);
            }
        });
    }

    /*------USER------*/

    /**
     * A refused token comes back as status false. When the server can't be reached only the
     * connection message is shown, so the user stays logged in.
     */
    public void getUserData(String apiToken, final OnUserDataReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);

        post("getUserData", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                // parseUser requires every user key, so a reply missing one reports status false
                // with a null user, as a refused token does.
                listener.onUserDataReceived(true, parseUser(reply.getJSONObject("result")));
            }

            @Override
            void onFail(String message) {
                super.onFail(message);
                listener.onUserDataReceived(false, null);
            }

            @Override
            void onNoConnection() {
                // Overrides the default that routes into onFail, so on a lost connection the
                // listener gets no call at all.
                Toast.makeText(context, CONNECTION_ERROR, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getUser(String apiToken, final OnUserAccountDataReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);

        // No onFail override: on failure only a Toast appears and the listener is never called.
        post("getUser", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                listener.onUserAccountDataReceived(parseUser(reply.getJSONObject("result")));
            }
        });
    }

    public void getUserTMsOfAllStores(String apiToken, final OnAllTMsOfUserReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);

        post("getUserTMsOfAllStores", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                List<UserTMsOfStoreObject> list = new ArrayList<>();
                JSONArray array = reply.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    UserTMsOfStoreObject storeTM = new UserTMsOfStoreObject();
                    storeTM.setStoreName(object.getString("store_name"));
                    // TM is read as a string here, unlike the int TM in getCustomer.
                    storeTM.setTM(object.getString("tm"));
                    list.add(storeTM);
                }
                listener.onAllTMsOfUserReceived(list);
            }

            @Override
            void onFail(String message) {
                super.onFail(message);
                // An empty list after the Toast on any failure.
                listener.onAllTMsOfUserReceived(new ArrayList<UserTMsOfStoreObject>());
            }
        });
    }

    /**
     * Sends only the fields set on userObject. The listener gets the server's message either way.
     */
    public void editUserInfo(String apiToken, UserObject userObject, final OnUserEditInfoReceived listener) {
        Map<String, String> params = new HashMap<>();
        // Only api_token is always present; an empty string is non-null and so is still sent.
        params.put("api_token", apiToken);
        if (userObject.getFirstName() != null)
            params.put("first_name", userObject.getFirstName());
        if (userObject.getLastName() != null)
            params.put("last_name", userObject.getLastName());
        if (userObject.getEmail() != null)
            params.put("email", userObject.getEmail());
        if (userObject.getBirthday() != null)
            params.put("birthday", userObject.getBirthday());
        if (userObject.getUserName() != null)
            params.put("user_name", userObject.getUserName());

        // MessageReply shows no Toast and sends both outcomes to the listener's single message
        // callback.
        post("editUserInfo", params, new MessageReply(listener));
    }

    public void editUserPassword(String apiToken, String oldPassword, String newPassword, final OnUserEditInfoReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);
        // Both passwords go as plain form fields in the POST body; the reply's message is handed
        // on by MessageReply.
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);

        post("editUserPassword", params, new MessageReply(listener));
    }

    public void editUserTmPassword(String apiToken, String oldTmPassword, String newTmPassword, final OnUserEditInfoReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);
        params.put("old_tm_password", oldTmPassword);
        params.put("new_tm_password", newTmPassword);

        // The same handling as editUserPassword, with its own field names.
        post("editUserTmPassword", params, new MessageReply(listener));
    }

    /*------TM AND REFERRAL------*/

    public void getTMPackage(final OnTMPackagesReceived listener) {
        // No form fields are sent, yet the request is still a POST; there is no onFail override,
        // so a failure only shows a Toast.
        post("getTMPackage", new HashMap<String, String>(), new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                List<TmPackagesObject> list = new ArrayList<>();
                JSONArray array = reply.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    TmPackagesObject tmPackage = new TmPackagesObject();
                    tmPackage.setId(object.getInt("id"));
                    tmPackage.setName(object.getString("name"));
                    // price, off and tm must all be ints; any other type fails the whole list into
                    // the default Toast.
                    tmPackage.setPrice(object.getInt("price"));
                    tmPackage.setOff(object.getInt("off"));
                    tmPackage.setTM(object.getInt("tm"));
                    list.add(tmPackage);
                }
                listener.onTMPackagesRecived(list);
            }
        });
    }

    public void getUserRegentInfo(String apiToken, final OnRegentReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);

        // No onFail override, so on failure only a Toast appears and the listener is not called.
        post("getUserRegentInfo", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                JSONObject result = reply.getJSONObject("result");
                RegentObject regent = new RegentObject();
                regent.setCode(result.getString("code"));
                regent.setExplain(result.getString("explain"));
                // img is stored as the string the server sends.
                regent.setImg(result.getString("img"));
                listener.onRegentReceived(regent);
            }
        });
    }

    /**
     * Sends the anif code of the user who invited this one. The listener gets the server's message
     * either way.
     */
    public void chargingTM(String apiToken, String anifCode, final OnChargingTMReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", apiToken);
        params.put("anif_code", anifCode);

        post("chargingTM", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                listener.onChargingTMReceived(reply.getString("message"));
            }

            @Override
            void onFail(String message) {
                // No super call, so no Toast; the listener shows the server's message, the generic
                // error text or the connection text.
                listener.onChargingTMReceived(message);
            }
        });
    }

    /*------CITIES AND REGIONS------*/

    public void getCities(final OnCitiesReceived listener) {
        post("getCities", new HashMap<String, String>(), new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                List<CitiesObject> cities = new ArrayList<>();
                JSONArray array = reply.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    CitiesObject city = new CitiesObject();
                    // Only id and fa_name are read from each city.
                    city.setId(object.getInt("id"));
                    city.setFaName(object.getString("fa_name"));
                    cities.add(city);
                }
                listener.onCitiesReceived(cities);
            }

            @Override
            void onFail(String message) {
                super.onFail(message);
                // An empty list after the Toast on any failure.
                listener.onCitiesReceived(new ArrayList<CitiesObject>());
            }
        });
    }

    public void getRegions(String cityID, final OnRegionReceived listener) {
        Map<String, String> params = new HashMap<>();
        // cityID is a String here, while getStores takes an int.
        params.put("city_id", cityID);

        post("getRegions", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                List<RegionStoresObject> regions = new ArrayList<>();
                JSONArray array = reply.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    RegionStoresObject region = new RegionStoresObject();
                    region.setId(object.getInt("id"));
                    // city_id is read as a string even though the region's own id is read as an
                    // int.
                    region.setCityID(object.getString("city_id"));
                    region.setName(object.getString("name"));
                    regions.add(region);
                }
                listener.onRegionsReceived(regions);
            }

            @Override
            void onFail(String message) {
                super.onFail(message);
                // An empty list after the Toast on any failure, which the region page can't tell
                // from a city without regions.
                listener.onRegionsReceived(new ArrayList<RegionStoresObject>());
            }
        });
    }

    /*------REGISTER AND LOGIN------*/

    /**
     * Sends every value the sign-up steps put into userObject as a form field of the same name.
     */
    public void registerIsDone(JSONObject userObject, final OnRegisterDoneReceived listener) {
        Map<String, String> params = new HashMap<>();
        // The keys come straight from the JSONObject, so the sign-up steps must already use the
        // server's field names.
        Iterator<String> keys = userObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns non-string values into text, e.g. the number 30 becomes "30".
            params.put(key, userObject.optString(key));
        }

        post("registerIsDone", params, new Reply() {
            @Override
            void onOk(JSONObject reply) {
                // Any ok reply counts as registered; nothing is read from the reply body.
                listener.onRegisterDoneReceived(true);
            }

            @Override
            void onFail(String message) {
                super.onFail(message);
                listener.onRegisterDoneReceived(false);
            }
        });
    }

    /**
     * Logs in with phone number and password. The listener gets the server's message, and the
     * api token when it succeeded.
     */
    public void loginToAnifAfterRegister(String phoneNumber, String password, final OnLoginStateReceived listener) {
        Map<String, String> params = new HashMap<>();
        params.put("phone_number", phoneNumber);
        params.put("password", password);

        post("loginToAnifAfterRegister", params, new Reply() {
            @Override
            void onOk(JSONObject reply) throws JSONException {
                // Both message and result.api_token are required; if either is missing, the
                // JSONException turns this reply into a failure with the generic error text.
                listener.onLoginStateReceived(true, reply.getString("message"), reply.getJSONObject("result").getString("api_token"));
            }

            @Override
            void onFail(String message) {
                // No super call, so no Toast; isOK false always comes with a null token.
                listener.onLoginStateReceived(false, message, null);
            }
        });
    }

    /*------PARSING------*/

    private List<StoreInfoObject> parseStores(JSONArray array) throws JSONException {
        // Keeps the reply's order; an empty array gives an empty list, never null.
        List<StoreInfoObject> stores = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            stores.add(parseStore(array.getJSONObject(i)));
        }
        return stores;
    }

    /**
     * Every key is read with a throwing getter, so a missing or mistyped field fails the whole
     * parse and the calling Reply ends in onFail.
     */
    private StoreInfoObject parseStore(JSONObject object) throws JSONException {
        StoreInfoObject store = new StoreInfoObject();
        store.setStoreID(object.getInt("id"));
        store.setStoreName(object.getString("name"));
        store.setAddress(object.getString("address"));
        store.setImage(object.getString("image"));
        store.setIcon(object.getString("icon"));
        store.setMaxOff(object.getInt("max_off"));
        store.setDeliveryCost(object.getInt("delivery_cost"));
        // The online-order and open states arrive as ints, not booleans.
        store.setOnlineOrder(object.getInt("is_online_order"));
        store.setIsOpen(object.getInt("is_open"));
        store.setWorkingHours(object.getString("working_hours"));
        store.setMemberCount(object.getInt("member_count"));
        store.setMessageJoinCRM(object.getString("message_join_crm"));
        store.setRank(object.getDouble("rank"));
        store.setLatitude(object.getDouble("latitude"));
        store.setLongitude(object.getDouble("longitude"));
        store.setFeatures(object.getString("features"));
        JSONArray regionsArray = object.getJSONArray("regions");
        // Sized from the array so regions[i] is the i-th region name; an empty array gives a
        // zero-length array, not null.
        String[] regions = new String[regionsArray.length()];
        for (int i = 0; i < regionsArray.length(); i++) {
            regions[i] = regionsArray.getString(i);
        }
        store.setRegions(regions);
        store.setTelePhoneNumber(object.getString("telephone"));
        store.setTelegram(object.getString("telegram"));
        store.setTelegramBot(object.getString("telegram_bot"));
        store.setInstagram(object.getString("instagram"));
        return store;
    }

    private UserObject parseUser(JSONObject object) throws JSONException {
        UserObject user = new UserObject();
        user.setUserId(object.getInt("id"));
        user.setPhoneNumber(object.getString("phone_number"));
        user.setEmail(object.getString("email"));
        user.setFirstName(object.getString("first_name"));
        user.setLastName(object.getString("last_name"));
        user.setAnifCode(object.getString("anif_code"));
        user.setUserName(object.getString("user_name"));
        user.setBirthday(object.getString("birthday"));
        user.setStatus(object.getString("status"));
        // tm and all_tm are kept as strings.
        user.setTM(object.getString("tm"));
        user.setAllTM(object.getString("all_tm"));
        user.setImage(object.getString("image"));
        user.setApiToken(object.getString("api_token"));
        user.setType(object.getString("type"));
        // telnif is the one boolean field, and it must be a JSON boolean or the strings
        // true/false.
        user.setTelnif(object.getBoolean("telnif"));
        return user;
    }

    private OrdersListObject parseOrder(JSONObject object) throws JSONException {
        OrdersListObject order = new OrdersListObject();
        // Every order field, including order_id and costs, is read and stored as a string.
        order.setOrderId(object.getString("order_id"));
        order.setDate(object.getString("date"));
        order.setStoreName(object.getString("store_name"));
        order.setStoreIconURL(object.getString("store_icon"));
        order.setTotalCost(object.getString("total_cost"));
        order.setStep(object.getString("step"));
        order.setStepExplain(object.getString("step_explain"));
        order.setDeliveryStatus(object.getString("delivery_status"));
        order.setDeliveryCost(object.getString("delivery_cost"));
        order.setDeliveryAddress(object.getString("delivery_address"));
        order.setDeliveryAddressName(object.getString("delivery_address_name"));
        order.setSupportPhone(object.getString("support_phone"));
        return order;
    }

    /*------REQUEST------*/

    /**
     * What one request does with its reply. An ok reply goes to onOk. A not-ok reply goes to onFail
     * with the server's message, an unreadable one with an error text, and no connection with the
     * connection text. By default onFail only shows its text as a Toast.
     */
    private abstract class Reply {

        void onResponse(String response) {
            try {
                // onOk runs inside this try, so its JSONExceptions are caught too; e.g.
                // {"ok":true} with no result in getStores ends in onFail with the generic error
                // text.
                JSONObject jsonObject = new JSONObject(response);
                // A missing ok key or a value that isn't a boolean throws and lands in the catch,
                // not in onFail with a server message.
                if (jsonObject.getBoolean("ok")) {
                    onOk(jsonObject);
                } else {
                    // A not-ok reply must carry message, or it too falls to the generic error
                    // text.
                    onFail(jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                // Logs the raw reply text and the parse error at debug level before failing.
                Log.d("ApiService", "onResponse: " + response + " " + e.getMessage());
                onFail("خطایی رخ داده!! ");
            }
        }

        /**
         * Declared to throw JSONException so subclasses can use throwing getters without their own
         * try.
         */
        abstract void onOk(JSONObject reply) throws JSONException;

        /**
         * Overrides that skip super suppress this Toast, as exitCRM, completeUserOrder,
         * chargingTM, loginToAnifAfterRegister and MessageReply do.
         */
        void onFail(String message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }

        void onNoConnection() {
            // Goes through onFail, so a subclass's failure handling also covers a lost connection
            // unless it overrides this method too, as checkOffCode and getUserData do.
            onFail(CONNECTION_ERROR);
        }
    }

    /**
     * Hands the server's message, or the failure text, to a listener that shows it.
     */
    private class MessageReply extends Reply {

        /**
         * Passed in by each edit method and used for both outcomes.
         */
        private OnUserEditInfoReceived listener;

        MessageReply(OnUserEditInfoReceived listener) {
            this.listener = listener;
        }

        @Override
        void onOk(JSONObject reply) throws JSONException {
            // The ok reply must carry message; without it the JSONException routes into onFail
            // below with the generic error text.
            listener.onUserEditInfoReceived(reply.getString("message"));
        }

        @Override
        void onFail(String message) {
            // No super call, so no Toast; the connection text reaches the listener as well.
            listener.onUserEditInfoReceived(message);
        }
    }

    /**
     * Posts the form fields to BASE_URL + name, the way every request of the app is made.
     */
    private void post(final String name, final Map<String, String> params, final Reply reply) {
        // BASE_URL is read at each call, so a change to the public static field affects every
        // later request.
        StringRequest request = new StringRequest(Request.Method.POST, BASE_URL + name, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The endpoint name is the Log tag, and the full reply body is logged.
                Log.d(name, "onResponse: " + response);
                reply.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including timeouts and non-2xx status codes, is treated as no
                // connection, and the body of such a reply is not parsed.
                Log.d(name, "onErrorResponse: " + error.getMessage());
                reply.onNoConnection();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only Accept is set; Volley itself supplies the form content type for a POST
                // whose body comes from getParams.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // The caller's map is returned as is, and Volley form-encodes it into the request
                // body.
                return params;
            }
        };
        // A 10000 ms initial timeout with up to 5 retries and the default backoff multiplier, so
        // an unreachable server can keep a request pending far longer than 10 seconds before
        // onNoConnection runs.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the application's shared queue; post returns at once and the Reply runs later.
        MyApplication.getInstance().addToRequestQueue(request);
    }
}
