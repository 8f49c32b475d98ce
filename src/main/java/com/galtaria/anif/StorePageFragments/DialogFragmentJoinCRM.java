/*
 * Shows a title-less dialog with a message passed in the arguments under "messageCRM". Its one
 * button asks the server to join the user to a store's CRM, using the saved user API token and the
 * "storeID" argument, and then closes the dialog.
 */
package com.galtaria.anif.StorePageFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;

public class DialogFragmentJoinCRM extends DialogFragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_join_crm,container,false);
        // The title feature is requested here, before the dialog window gets its content, because
        // requesting it after that point throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Button btnJoinToCrm = view.findViewById(R.id.btn_dialog_join_crm_fragment);
        TextView tvShowMessage = view.findViewById(R.id.tv_dialog_fragment_show_message_join_crm);
        // The arguments bundle must be set before the dialog is shown; a missing "messageCRM" key
        // yields null text.
        tvShowMessage.setText(getArguments().getString("messageCRM"));
        btnJoinToCrm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ApiService apiService = new ApiService(getContext());
                SharedPrefUserData sharedPrefUserData = new SharedPrefUserData(getContext());
                // The join request gets no callback, so the dialog closes at once without waiting
                // for the server. A missing "storeID" argument is sent as an empty string.
                apiService.joinToCRM(sharedPrefUserData.getUserApiToken(),getArguments().getString("storeID",""));
                DialogFragmentJoinCRM.this.dismiss();
            }
        });


        return view;
    }
}
