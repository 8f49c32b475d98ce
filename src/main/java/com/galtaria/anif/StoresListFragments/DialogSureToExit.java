/*
 * Asks the user to confirm signing out. Cancel only closes the dialog; exit clears the stored
 * login flag, starts a new StoresList activity and finishes the current one.
 */
package com.galtaria.anif.StoresListFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefLoginStatus;
import com.galtaria.anif.StoresList;

public class DialogSureToExit extends DialogFragment {

    private Button btnCancel, btnExit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sure_to_exit, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it, so the user has to press one of the two
        // buttons or back.
        getDialog().setCanceledOnTouchOutside(false);

        btnCancel = view.findViewById(R.id.btn_cancel_exit_sure_to_exit_dialog);
        btnExit = view.findViewById(R.id.btn_im_sure_exit_sure_to_exit_dialog);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefLoginStatus loginStatus = new SharedPrefLoginStatus(getContext()); // sign the user out
                loginStatus.setIsLogin(false);
                // The flag is written before StoresList is started, so the new activity is created
                // after the signed-out state is stored; dismiss comes last.
                startActivity(new Intent(getActivity(), StoresList.class));
                getActivity().finish();
                dismiss();
            }
        });

        return view;
    }
}
