/*
 * Shows a user's CRM membership details for a store, taken from the "memberCount" and "TM"
 * arguments. An underlined text view acts as the leave action. It sends an exit request with the
 * saved token and the "storeID" argument, shows the progress dialog shared on StorePage, and
 * closes itself.
 */
package com.galtaria.anif.StorePageFragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.StorePage;

public class DialogFragmentShowCrmInfo extends DialogFragment {

    private TextView tvLeftCrm;
    private TextView tvMembers;
    private TextView tvShowTM;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_show_crm_info,container,false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        this.tvLeftCrm = view.findViewById(R.id.tv_left_crm_dialog_show_crm);
        // The existing paint flags are combined with the underline flag so the text looks like a
        // link.
        tvLeftCrm.setPaintFlags(tvLeftCrm.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.tvMembers = view.findViewById(R.id.tv_show_member_count_dialog_crm);
        this.tvShowTM = view.findViewById(R.id.tv_show_user_tm_dialog_crm);

        // The member count arrives as a string, and a fixed suffix is added after it.
        tvMembers.setText(getArguments().getString("memberCount") + " نفر");
        tvShowTM.setText(getArguments().getString("TM"));

        tvLeftCrm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiService apiService = new ApiService(getContext());
                SharedPrefUserData sharedPrefUserData = new SharedPrefUserData(getContext());
                // The exit request has no callback here, so the next two steps run right away.
                apiService.exitCRM(sharedPrefUserData.getUserApiToken(),getArguments().getString("storeID"));
                // The progress dialog is a static instance shared on StorePage and is shown under
                // the tag "PB". This dialog does not dismiss it.
                StorePage.dialogProgressBar.show(getActivity().getSupportFragmentManager(),"PB");
                DialogFragmentShowCrmInfo.this.dismiss();
            }
        });
        return view;
    }
}
