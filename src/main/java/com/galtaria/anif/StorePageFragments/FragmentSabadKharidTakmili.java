/*
 * Runs the last step of a cart order: it shows the amount to pay, lets the user pick a delivery
 * address, apply a discount code and choose a payment method, then submits the order. The price,
 * delivery fee, store id and order id come from the fragment arguments; each server request passes
 * this fragment as its listener, so the results come back through the callback methods below. The
 * fields orderID, addressID and paymentType are shared between the click handlers and those
 * callbacks. For electronic payment the order is first submitted, then the payment page opens in a
 * browser, and onResume asks for the payment state once the user returns. When the order succeeds,
 * the stored cart is cleared and the activity is closed.
 */
package com.galtaria.anif.StorePageFragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.DialogOffCode;
import com.galtaria.anif.DialogProgressBar;
import com.galtaria.anif.ObjectsClasses.AddressObject;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefOrders;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.StorePage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Five callback interfaces are implemented here, one for each kind of request this screen sends.
 */
public class FragmentSabadKharidTakmili extends Fragment implements ApiService.OnUserAddressesReceived, DialogFragmentSelectAddress.OnAddressChanged, ApiService.OnOrderCompletedReceived, ApiService.OnOffCodeCheckReceived, ApiService.OnOrderPayStateReceived {

    private TextView tvChangeAddress;
    private TextView tvAddress;
    private TextView tvAllPrice;
    private TextView txtOffPrice;
    private TextView txtPrice;
    private CardView cardView;
    private ImageButton ibBack;
    private RadioGroup radioGroup;
    private EditText etExplain;
    private EditText etOffCode;
    private Button btnSabt;
    private Button btnOffCode;
    /**
     * When false, the address section is hidden and addressID stays "" when the order is
     * submitted.
     */
    private boolean sendToAddress;
    private String price = "";
    /**
     * Added to the payable amount only when sendToAddress is true.
     */
    private int sendPrice;
    private String storeId = "";
    /**
     * Comes from the arguments in onCreateView and is sent with the discount check, the order
     * submission and the payment state request.
     */
    private String orderID ;
    DialogProgressBar dialogProgressBar;
    /**
     * Set only after an electronic payment page is opened; from then on every onResume asks the
     * server whether the order is paid.
     */
    private boolean afterPay = false;
    /**
     * Filled from the first fetched address or from the address dialog, and stays "" if neither
     * supplies one.
     */
    private String addressID = "";
    /**
     * Kept as a field so onOrderCompletedReceived can tell which method was submitted: 1 cash, 2
     * electronic, 3 TM, 0 none chosen.
     */
    private int paymentType = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sabad_kharid_takmili , container , false);

        tvChangeAddress = view.findViewById(R.id.tv_change_give_order_address);
        tvAddress = view.findViewById(R.id.tv_user_address_to_give_order);
        tvChangeAddress.setPaintFlags(tvChangeAddress.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        btnSabt = view.findViewById(R.id.btn_sabad_kahrid_takmili);
        radioGroup = view.findViewById(R.id.radio_g_payment_type);
        etExplain = view.findViewById(R.id.et_explain_sabad_takmili);
        tvAllPrice = view.findViewById(R.id.tv_all_price_sabad_kharid_takmili);
        ibBack = view.findViewById(R.id.ib_sabad_kharid_takmili_form_back);
        dialogProgressBar = new DialogProgressBar();
        etOffCode = view.findViewById(R.id.et_off_check_payment);
        // Lets the keyboard's enter, search or center key run the same discount check as
        // btnOffCode.
        etOffCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so each key press runs the check once and not again
                // on key up.
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_SEARCH:
                            // A request goes out only when the trimmed code is not empty and the
                            // TM or electronic option is checked.
                            if(!etOffCode.getText().toString().trim().equals("") && (radioGroup.getCheckedRadioButtonId() == R.id.radio_b_tm_payment || radioGroup.getCheckedRadioButtonId() == R.id.radio_b_electronic_payment)) {
                                ApiService apiService = new ApiService(getContext());
                                apiService.checkOffCode(new SharedPrefUserData(getContext()).getUserApiToken(), orderID, etOffCode.getText().toString(), FragmentSabadKharidTakmili.this);
                                dialogProgressBar.show(getChildFragmentManager(), "dd");
                            }else if(radioGroup.getCheckedRadioButtonId() == R.id.radio_b_cash_payment || (radioGroup.getCheckedRadioButtonId() != R.id.radio_b_tm_payment && radioGroup.getCheckedRadioButtonId() != R.id.radio_b_electronic_payment) ) {
                                Toast.makeText(getContext(), "کد تخقیف فقط برای پرداخت آنلاین و TM فعال است.", Toast.LENGTH_SHORT).show();

                            }
                            // The keyboard is hidden in every case, even when no request was sent.
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etOffCode.getWindowToken(), 0); //hide keyboard
                            // Returning true consumes the key, so the EditText does not handle it
                            // as well.
                            return true;
                        default:
                            break;
                    }
                }
                // Other keys and key-up events return false, so normal typing still works.
                return false;
            }
        });
        btnOffCode = view.findViewById(R.id.btn_off_check_payment);
        txtOffPrice = view.findViewById(R.id.tv_all_price_off_ammount_sabad_kharid_takmili);
        txtPrice = view.findViewById(R.id.tv_all_price_ammount_sabad_kharid_takmili);
        // Same rules as the key listener, except that the progress dialog is shown before the
        // request.
        btnOffCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!etOffCode.getText().toString().trim().equals("") && (radioGroup.getCheckedRadioButtonId() == R.id.radio_b_tm_payment || radioGroup.getCheckedRadioButtonId() == R.id.radio_b_electronic_payment)) {
                    dialogProgressBar.show(getChildFragmentManager(), "dd");
                    ApiService apiService = new ApiService(getContext());
                    apiService.checkOffCode(new SharedPrefUserData(getContext()).getUserApiToken(), orderID, etOffCode.getText().toString(), FragmentSabadKharidTakmili.this);
                }else if(radioGroup.getCheckedRadioButtonId() == R.id.radio_b_cash_payment || (radioGroup.getCheckedRadioButtonId() != R.id.radio_b_tm_payment && radioGroup.getCheckedRadioButtonId() != R.id.radio_b_electronic_payment) ) {
                    Toast.makeText(getContext(), "کد تخقیف فقط برای پرداخت آنلاین و TM فعال است.", Toast.LENGTH_SHORT).show();

                }
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etOffCode.getWindowToken(), 0); //hide keyboard

            }
        });

        /////////////////////////////////////////////////////////////
        // View Setter

        sendToAddress = getArguments().getBoolean("sendToAddress");
        // The fragment must be created with arguments holding sendToAddress, price, sendPrice,
        // storeId and orderId.
        price = getArguments().getString("price");
        sendPrice = getArguments().getInt("sendPrice");
        // Integer.parseInt throws if price is not a whole number. Example: price "50000",
        // sendPrice 7000 and sendToAddress true give 57000 in txtPrice.
        int payableAmount = Integer.parseInt(price);
        if(sendToAddress){
            payableAmount += sendPrice ;
        }
        tvAllPrice.setText("مبلغ قابل پرداخت : ");
        txtPrice.setText(payableAmount + " تومان");

        storeId = getArguments().getString("storeId");
        orderID = getArguments().getString("orderId");
        // For pickup orders the address section is hidden and no address request is sent.
        if(!sendToAddress){
            view.findViewById(R.id.ll_select_address_sabad_kharid).setVisibility(View.GONE);
        }else{
            ApiService apiService = new ApiService(getContext());
            // The list comes back in onUserAddressesReceived.
            apiService.getUserAddresses(new SharedPrefUserData(getContext()).getUserApiToken(), this);

        }

        tvChangeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragmentSelectAddress dialogFragmentSelectAddress = new DialogFragmentSelectAddress();
                // The dialog reports the chosen address back through onAddressChanged.
                dialogFragmentSelectAddress.setOnAddressChanged(FragmentSabadKharidTakmili.this);
                dialogFragmentSelectAddress.show(getChildFragmentManager(),"SelectAddress");
            }
        });
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        btnSabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String explain = String.valueOf(etExplain.getText());
                // Reset first so that an earlier choice cannot carry over if no option is now
                // checked.
                paymentType =0;
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_b_cash_payment:
                        paymentType = 1;
                        break;
                    case R.id.radio_b_electronic_payment:
                        paymentType = 2;
                        break;
                    case R.id.radio_b_tm_payment:
                        paymentType = 3;
                        break;
                    default:
                        paymentType = 0 ;

                }
                // 0 means no option is checked, so nothing is sent and the user is told to pick a
                // payment method.
                if(paymentType != 0) {
                    dialogProgressBar.show(getFragmentManager(), "dd");
                    ApiService apiService = new ApiService(getContext());
                    // addressID is "" for pickup orders or when no address was loaded; the result
                    // arrives in onOrderCompletedReceived.
                    apiService.completeUserOrder(new SharedPrefUserData(getContext()).getUserApiToken(), orderID, addressID, explain, paymentType, FragmentSabadKharidTakmili.this);

                }else{
                    Toast.makeText(getContext(), "لطفا روش پرداخت خود را انتخاب کنید", Toast.LENGTH_SHORT).show();
                }

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs when the user comes back from the payment page; the answer arrives in
        // onOrderPayStateReceived.
        if(afterPay){
            ApiService apiService = new ApiService(getContext());
            apiService.getOrderState(orderID , this);
        }
    }

    @Override
    public void onUserAddressesReceived(List<AddressObject> addressObject) {
        // An empty list leaves the address text and addressID as they were.
        if(addressObject.isEmpty()){
            return;
        }
        // The first address the server returns becomes the default.
        tvAddress.setText(addressObject.get(0).getAddress());
        addressID = addressObject.get(0).getId();
    }

    @Override
    public void onAddressChanged(String address , String addressOrdID) {
        tvAddress.setText(address);
        addressID = addressOrdID ;
    }

    @Override
    public void onOrderCompletedReceived(boolean complete , String payMessage) {
        // Closes the progress dialog that btnSabt opened.
        dialogProgressBar.dismiss();
        if(complete){
            Toast.makeText(getContext(), payMessage, Toast.LENGTH_SHORT).show();
            // Only electronic payment needs the online step; cash and TM orders finish right away
            // in the else branch.
            if(paymentType == 2){
                afterPay = true ;
                // The order id is URL-encoded so it cannot break the query string.
                String url = "https://shop.example/payOrder?order_id=" + Uri.encode(orderID);
                try {
                    // First tries one specific browser activity by component name; the catch falls
                    // back to any app that can view the URL.
                    Intent customIntent = new Intent(Intent.ACTION_MAIN);
                    customIntent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                    customIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    customIntent.setData(Uri.parse(url));
                    startActivity(customIntent);
                } catch (ActivityNotFoundException ex) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }else{
                // Clears the shared cart list, resets the stored order and store, hides the order
                // bar in StorePage and closes the activity. onOrderPayStateReceived repeats these
                // same steps.
                FragmentStoreProducts.listOrders.clear();
                new SharedPrefOrders(getContext()).setOrderStore("0");
                new SharedPrefOrders(getContext()).setOrder("");
                StorePage.rlOrder.setVisibility(View.GONE);
                getActivity().finish();
            }

        }else{
            Toast.makeText(getContext(), payMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOrderPayStateReceived(boolean isPayed) {
        // When the order is not paid, afterPay stays true, so the next onResume checks again.
        if(isPayed){
            Toast.makeText(getContext(), "پرداخت با موفقیت انجام شده است.", Toast.LENGTH_SHORT).show();
            FragmentStoreProducts.listOrders.clear();
            new SharedPrefOrders(getContext()).setOrderStore("0");
            new SharedPrefOrders(getContext()).setOrder("");
            StorePage.rlOrder.setVisibility(View.GONE);
            getActivity().finish();

        }else{
            Toast.makeText(getContext(), "مشکلی در مراحل پرداخت به وجود آمده است. مجدادا امتحان کنید.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOffCodeCheckReceived(String offCodeResult) {

        dialogProgressBar.dismiss();
        // The literal string "null" is the sign that the request failed.
        if(!offCodeResult.equals("null")) {
            try {
                JSONObject jsonObject = new JSONObject(offCodeResult);
                // If "ok" is true, the "result" object supplies off_cost and total_cost.
                if (jsonObject.getBoolean("ok")) {

                    JSONObject jsonObjectRes = jsonObject.getJSONObject("result");
                    txtOffPrice.setVisibility(View.VISIBLE);
                    txtOffPrice.setText(jsonObjectRes.getString("off_cost") + " تومان ");
                    // total_cost is drawn in red with a strike-through, and off_cost is shown in
                    // green beside it.
                    txtPrice.setText(jsonObjectRes.getString("total_cost"));
                    txtPrice.setTextColor(getContext().getResources().getColor(R.color.standard_red_dark));
                    txtPrice.setPaintFlags(txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    txtOffPrice.setTextColor(getContext().getResources().getColor(R.color.standard_green));
                } else {
                    // If "ok" is false, the server's message is shown in a DialogOffCode and the
                    // code field is cleared.
                    DialogOffCode dialogOffCode = new DialogOffCode();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", jsonObject.getString("message"));
                    dialogOffCode.setArguments(bundle);
                    etOffCode.setText("");
                    dialogOffCode.show(getFragmentManager(), "dd");
                }

            } catch (JSONException e) {
                // A malformed response is only logged; the progress dialog is already dismissed
                // and the prices stay as they were.
                e.printStackTrace();
            }
        }else{
            Toast.makeText(getContext(),"خطا در برقراری ارتباط" , Toast.LENGTH_SHORT).show();
        }
    }
}
