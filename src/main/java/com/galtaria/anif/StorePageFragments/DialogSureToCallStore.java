/*
 * Asks the user to confirm calling a store whose number arrives in the "storeNumber" argument.
 * Confirming opens the phone dialer with that number, and Cancel just closes the dialog.
 */
package com.galtaria.anif.StorePageFragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galtaria.anif.R;

public class DialogSureToCallStore extends DialogFragment {
    private TextView tvShowNumber;
    private String storeNumber;
    private Button btnSure;
    private Button btnCancel;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sure_to_call_store,container,false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        this.tvShowNumber = view.findViewById(R.id.tv_show_number_of_store_dialog_sure_to_all);
        this.btnSure = view.findViewById(R.id.btn_sure_to_call_dialog);
        this.btnCancel = view.findViewById(R.id.btn_cancel_to_call_dialog);

        storeNumber = getArguments().getString("storeNumber");
        // The number is added after the text view's existing layout text instead of replacing it,
        // so any label in the layout stays in front.
        tvShowNumber.append(storeNumber);

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatCalls();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogSureToCallStore.this.dismiss();
            }
        });




        return view;
    }
    /**
     * ACTION_DIAL opens the dialer with the number already typed in but does not place the call.
     * The number goes in as a "tel:" URI built from the stored string.
     */
    public void creatCalls(){

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+storeNumber));
        startActivity(intent);

    }
}
