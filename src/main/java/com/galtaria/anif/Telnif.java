/*
 * Shows one service screen: it fetches the service's details from the server, draws its media,
 * text and an optional countdown, and lets the user save student details before opening the
 * service's store page. getTelnifInfo parses the reply into the telnif field, and showTelnif then
 * draws it and binds both buttons against it. The settings dialog gathers a student number, full
 * name and an address picked through the AddressListener callback, and setStudentDetails posts
 * them. On success it updates telnif locally and redraws. Both requests share one progress dialog
 * and the same API-token parameter.
 */
package com.galtaria.anif;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.galtaria.anif.Adapters.ListAddressDialog;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.CustomViews.MyApplication;
import com.galtaria.anif.ObjectsClasses.AddressObject;
import com.galtaria.anif.ObjectsClasses.StoreInfoObject;
import com.galtaria.anif.ObjectsClasses.StuObject;
import com.galtaria.anif.ObjectsClasses.TelnifObject;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.StorePageFragments.FragmentStoreInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Telnif extends AppCompatActivity  implements AddressListener{

    private ImageView imgBack, imgTop, gifView;
    private TextView txtExplain, txtTime, txtDescription;
    private Button btnSetting, btnTelnif;
    /**
     * Null until the first reply with "ok" true is parsed. Each later successful load replaces it
     * with a new object, and the button handlers read whatever it holds when clicked.
     */
    private TelnifObject telnif;
    /**
     * At most one countdown runs at a time, because setTimer cancels the previous one before
     * starting a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onReciveAddress. It is never cleared, so a choice made in one dialog is still
     * used when the dialog is opened again, or after a refresh.
     */
    private AddressObject selectedAddress;
    /**
     * One instance is created in initViews and used for both requests, shown under the tag "PB"
     * before each request is queued.
     */
    private DialogProgressBar progressBar;
    private SharedPrefUserData prefUserData;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telnif);
        // The views must be bound here before any reply can arrive, since initViews ends by
        // starting the first load.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown would otherwise go on ticking into the closed screen's views.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    private void initViews() {
        prefUserData = new SharedPrefUserData(Telnif.this);

        imgBack = findViewById(R.id.img_back_telnif);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgTop = findViewById(R.id.img_top_telnif);
        gifView = findViewById(R.id.img_gif_telnif);
        txtExplain = findViewById(R.id.txt_explain_telnif);
        txtTime = findViewById(R.id.txt_timer_telnif);
        txtDescription = findViewById(R.id.txt_description_telnif);
        btnSetting = findViewById(R.id.btn_settings_telnif);
        btnTelnif = findViewById(R.id.btn_start_telnif);
        progressBar = new DialogProgressBar();

        refreshLayout = findViewById(R.id.refresh_telnif);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTelnifInfo();
                // The swipe spinner is stopped right away rather than when the reply arrives; the
                // progress dialog shown by getTelnifInfo covers the wait instead.
                refreshLayout.setRefreshing(false);
            }
        });

        // First load. Until its reply is parsed, telnif stays null and the buttons have no click
        // handlers.
        getTelnifInfo();
    }

    public void getTelnifInfo() {
        // Posts the API token and parses the reply. A reply with "ok" true fills telnif; any other
        // reply shows its "message". Both paths then call showTelnif.
        progressBar.show(getSupportFragmentManager(), "PB");
        StringRequest request = new StringRequest(Request.Method.POST, ApiService.BASE_URL + "getTelnifInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is dismissed before parsing, so a reply that fails to parse does
                    // not leave it on screen.
                    progressBar.dismiss();
                    Log.d("get telnif ", "onResponse: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("ok")) {

                        JSONObject jsonObj = jsonObject.getJSONObject("result");

                        // A whole new object is built, so fields from an earlier load do not carry
                        // over into this one.
                        telnif = new TelnifObject();

                        telnif.setUser_id(jsonObj.getInt("user_id"));
                        telnif.setMedia_link(jsonObj.getString("media_link"));
                        telnif.setExplain(jsonObj.getString("explain"));
                        telnif.setStore_id(jsonObj.getInt("store_id"));
                        telnif.setMedia_type(jsonObj.getInt("media_type"));
                        telnif.setTimer(jsonObj.getInt("timer"));
                        telnif.setStart_timer(jsonObj.getInt("start_timer"));
                        telnif.setDate_start(jsonObj.getString("date_start"));
                        telnif.setDescription(jsonObj.getString("description"));
                        telnif.setGif_link(jsonObj.getString("gif_link"));

                        // A JSON null for stu_object prints as "null". This check keeps
                        // getJSONObject from throwing on it, and leaves the student unset so the
                        // start button refuses to proceed.
                        if (!jsonObj.get("stu_object").toString().equals("null")) {
                            JSONObject stuJsonObj = jsonObj.getJSONObject("stu_object");
                            StuObject student = new StuObject();

                            student.setId(stuJsonObj.getInt("id"));
                            student.setFull_name(stuJsonObj.getString("full_name"));
                            student.setUser_id(stuJsonObj.getString("user_id"));
                            student.setStu_id(stuJsonObj.getString("stu_id"));
                            student.setStartup_id(stuJsonObj.getString("startup_id"));
                            student.setFk(stuJsonObj.getString("fk"));
                            student.setAddress_id(stuJsonObj.getString("address_id"));
                            student.setRoommates(stuJsonObj.getString("roommates"));
                            student.setExpire_date(stuJsonObj.getString("expire_date"));
                            student.setActive_service(stuJsonObj.getString("active_service"));

                            telnif.setStu_object(student);

                        } else {
                            telnif.setStu_object(null);
                        }

                        List<AddressObject> addressObjects = new ArrayList<>();
                        // The addresses array is required. If it is missing, a JSONException drops
                        // the whole reply into the catch block, and telnif keeps only the fields
                        // already set on the new object.
                        JSONArray addressJsonArr = jsonObj.getJSONArray("addresses_obj");
                        for (int i = 0; i < addressJsonArr.length(); i++) {
                            AddressObject addresses;
                            JSONObject addressJsonObj = addressJsonArr.getJSONObject(i);
                            addresses = new AddressObject();

                            // Ids arrive as numbers but are kept as strings, since they are later
                            // sent back as the address_id form value.
                            addresses.setId(addressJsonObj.getInt("id") + "");
                            addresses.setUser_id(addressJsonObj.getInt("user_id"));
                            addresses.setNickName(addressJsonObj.getString("nick_name"));
                            addresses.setAddress(addressJsonObj.getString("address"));


                            addressObjects.add(addresses);
                        }
                        telnif.setAddress(addressObjects);


                        // The store object is created even when store_obj is null, so
                        // telnif.getStore() is non-null after a successful parse. Its fields are
                        // then left at whatever StoreInfoObject starts with.
                        StoreInfoObject storeObj = new StoreInfoObject();
                        if (!jsonObj.get("store_obj").toString().equals("null")) {
                            JSONObject storeJsonObj = jsonObj.getJSONObject("store_obj");
                            storeObj.setImage(storeJsonObj.getString("image"));
                            storeObj.setWorkingHours(storeJsonObj.getString("working_hours"));
                            storeObj.setIcon(storeJsonObj.getString("icon"));
                            storeObj.setStoreName(storeJsonObj.getString("name"));
                            storeObj.setIsOpen(storeJsonObj.getInt("is_open"));

                        }
                        telnif.setStore(storeObj);


                    } else {
                        // The server's own message is shown when "ok" is false.
                        Toast.makeText(Telnif.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    // This runs on both ok and not-ok replies. After a refused refresh the
                    // previously loaded data is shown again. On the very first load the early
                    // return in showTelnif skips everything.
                    showTelnif();
                } catch (JSONException e) {
                    Log.d("get telnif ", "onResponse: " + response + " " + e.getMessage());
                    Toast.makeText(Telnif.this, "خطایی رخ داده!! ", Toast.LENGTH_SHORT).show();
                    progressBar.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("get telnif ", "onResponse:  " + error.getMessage());
                Toast.makeText(Telnif.this, "خطا در اتصال لطفا تنظیمات اینترنت را بررسی کنید.", Toast.LENGTH_SHORT).show();
                progressBar.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", prefUserData.getUserApiToken());
                return params;
            }
        };
        // A 10-second initial timeout with up to 5 retries, so one call can make up to six
        // attempts. Volley grows the timeout on each retry using the default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request runs on the app-wide Volley queue; its listeners are called back on the main
        // thread.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    private void showTelnif() {
        // nothing loaded yet (e.g. the first request was refused)
        if (telnif == null)
            return;

        // The bundled icon appears while the image loads and replaces it if loading fails.
        Picasso.with(Telnif.this).load(telnif.getMedia_link()).error(R.drawable.ic_telnif).placeholder(R.drawable.ic_telnif).into(imgTop);
        txtExplain.setText(telnif.getExplain());
        txtDescription.setText(telnif.getDescription());
        Glide.with(Telnif.this).load(telnif.getGif_link()).into(gifView);


        // A timer of -1 means no countdown. The countdown also needs a start value to subtract.
        if (telnif.getTimer() != -1 && telnif.getDate_start() != null) {// set timer------------------

            // The start value is parsed from its string form. For example, a timer of 90000 with a
            // start of "30000" gives 60000 ms, a one-minute countdown; a zero or negative
            // difference starts nothing.
            if (telnif.getTimer() - Long.valueOf(telnif.getDate_start()) > 0) {
                setTimer(telnif.getTimer() - Long.valueOf(telnif.getDate_start()));
            }
        }


        // Both click handlers are bound again on every call, replacing the earlier ones. They read
        // telnif when clicked, not when bound.
        btnSetting.setOnClickListener(new View.OnClickListener() { // setting telnif-------
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Telnif.this);
                View row = LayoutInflater.from(Telnif.this).inflate(R.layout.dialog_setting_stu, null);
                dialogBuilder.setView(row);
                final AlertDialog dialog = dialogBuilder.create();

                final EditText etStu = row.findViewById(R.id.et_insert_stu_code_dialog);
                final EditText etFullName = row.findViewById(R.id.et_full_name_dialog);
                RecyclerView rcvAddress = row.findViewById(R.id.rcv_address_dialog);
                rcvAddress.setLayoutManager(new LinearLayoutManager(Telnif.this));

                // Both branches build the same adapter. An existing student only adds pre-filling
                // of the two text fields.
                ListAddressDialog adapter;
                if(telnif.getStu_object() != null){
                    StuObject student = telnif.getStu_object();
                    etStu.setText(student.getStu_id());
                    etFullName.setText(student.getFull_name());
                    adapter = new ListAddressDialog(Telnif.this, Telnif.this, telnif.getAddress());
                }else
                    adapter = new ListAddressDialog(Telnif.this, Telnif.this, telnif.getAddress());

                rcvAddress.setAdapter(adapter);

                Button btnSave = row.findViewById(R.id.btn_save_telnif_dialog);
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View saveView) {

                        // A new student object holds only what this dialog collects: the number,
                        // the name and the address id.
                        StuObject student = new StuObject();

                        // Both text fields must be non-empty. The first empty one gets a toast,
                        // and no request is sent.
                        if (etStu.getText().toString().equals("")) {
                            Toast.makeText(Telnif.this, "لطفا شماره دانشجویی خود را وارد کنید", Toast.LENGTH_SHORT).show();
                        } else if (etFullName.getText().toString().equals("")) {
                            Toast.makeText(Telnif.this, "لطفا نام ونام خانوادگی را وارد کنید", Toast.LENGTH_SHORT).show();
                        } else {

                            // With no address picked yet, "-1" is stored as a placeholder, so
                            // setStudentDetails leaves address_id out of the request.
                            if(selectedAddress != null){
                                student.setAddress_id(selectedAddress.getId());
                            }else
                                student.setAddress_id("-1");

                            student.setStu_id(etStu.getText().toString());
                            student.setFull_name(etFullName.getText().toString());
                            setStudentDetails(student);
                        }
                        // This runs after every branch, so the dialog also closes when validation
                        // fails, and the typed text is lost.
                        dialog.dismiss();
                    }
                });

                Button btnCancel = row.findViewById(R.id.btn_cancel_telnif_dialog); // cancel---------
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        btnTelnif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A student object comes either from the server reply or from a successful save in
                // the settings dialog. Without one, the user is sent to settings first.
                if(telnif.getStu_object() != null){
                    Intent intent = new Intent(Telnif.this, StorePage.class);
                    intent.putExtra("store_name", "تلنیف");
                    intent.putExtra("images", telnif.getStore().getImage());
                    intent.putExtra("icon",telnif.getStore().getIcon());
                    intent.putExtra("is_online_order",1);
                    intent.putExtra("working_hours", telnif.getStore().getWorkingHours());
                    intent.putExtra("store_id", telnif.getStore_id());
                    intent.putExtra("store_members", 0);
                    intent.putExtra("message_join_crm","تلنیف ");
                    // These two values are written to static fields on the fragment class just
                    // before the activity starts, rather than being passed in the intent.
                    FragmentStoreInfo.isOpen = telnif.getStore().getIsOpen();
                    FragmentStoreInfo.isOnlineOrder = 1;
                    startActivity(intent);
                }
                else
                    Toast.makeText(Telnif.this, "لطفا ابتدا وارد تنظیمات شوید!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setTimer(long millis) { // set timer--------
        txtTime.setVisibility(View.VISIBLE);

        // Cancelling first keeps a repeat call, after a refresh or a save, from leaving two
        // countdowns writing to txtTime.
        if (countDownTimer != null)
            countDownTimer.cancel();

        countDownTimer = new CountDownTimer(millis, 1000) {
            public void onTick(long millisUntilFinished) {

                // Splits the remaining milliseconds into minutes and leftover seconds. For
                // example, 125000 ms gives 2 minutes, 5000 ms left over, and the text "2 : 5";
                // seconds are not zero-padded.
                long resultMinutes = millisUntilFinished / (60 * 1000);
                long remainSeconds = millisUntilFinished % (60 * 1000);
                txtTime.setText(resultMinutes + " : " + remainSeconds / 1000);
            }

            public void onFinish() {
                txtTime.setText("00 : 00");
            }
        }.start();
    }

    /**
     * Posts the student number, name and, when one was picked, the address id. On a reply with
     * "ok" true it stores the given object in telnif without reloading from the server, then
     * redraws.
     */
    private void setStudentDetails(final StuObject stu) {
        progressBar.show(getSupportFragmentManager(), "PB");
        StringRequest request = new StringRequest(Request.Method.POST, ApiService.BASE_URL + "setStu", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressBar.dismiss();
                    Log.d("get Stu ", "onResponse: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("ok")) {
                        Toast.makeText(Telnif.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        // Only the local copy is updated, so the start button works right away.
                        // Fields the dialog did not collect stay unset until the next full load.
                        telnif.setStu_object(stu);
                    } else {
                        Toast.makeText(Telnif.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    // Called on both outcomes, so the screen is redrawn even when the save was
                    // refused.
                    showTelnif();
                } catch (JSONException e) {
                    Log.d("get telnif ", "onResponse: " + response + " " + e.getMessage());
                    Toast.makeText(Telnif.this, "خطایی رخ داده!! ", Toast.LENGTH_SHORT).show();
                    progressBar.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("get telnif ", "onResponse:  " + error.getMessage());
                Toast.makeText(Telnif.this, "خطا در اتصال لطفا تنظیمات اینترنت را بررسی کنید.", Toast.LENGTH_SHORT).show();
                progressBar.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", prefUserData.getUserApiToken());
                // Sent as form fields together with the token from shared preferences, like the
                // load request.
                params.put("stu_id", stu.getStu_id());
                params.put("full_name", stu.getFull_name());
                // The "-1" literal set in the save handler is the same interned string as this
                // one, so the identity check drops address_id in that case. Ids built from numbers
                // in getTelnifInfo are separate string objects, so they pass the check.
                if (stu.getAddress_id() != "-1")
                    params.put("address_id", stu.getAddress_id() + "");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onReciveAddress(AddressObject addressObject) {
        selectedAddress = addressObject;
    }
}
