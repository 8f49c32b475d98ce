/*
 * Forced-update dialog that touching outside cannot dismiss. Its one button opens the URL passed
 * in the "link" argument and then finishes the hosting activity, so the caller must supply that
 * argument before showing it.
 */
package com.galtaria.anif.StoresListFragments;

import android.content.ActivityNotFoundException;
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

import com.galtaria.anif.R;

public class DialogAppVersionCheckForce extends DialogFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_app_version_check_force, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Only outside touches are blocked, because setCancelable is left unchanged here.
        getDialog().setCanceledOnTouchOutside(false);
        Button btnExit = view.findViewById(R.id.btn_exit_app_version_check_dialog);


        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(getArguments().getString("link"));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Prefer Chrome, fall back to any browser
                intent.setPackage("com.android.chrome");
                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // With the package cleared, any activity that handles ACTION_VIEW for the URI
                    // can take it; an ActivityNotFoundException from this second attempt is not
                    // caught.
                    intent.setPackage(null);
                    getActivity().startActivity(intent);
                }
                // finish runs after either launch path and closes the activity behind the browser.
                getActivity().finish();
            }
        });



        return view;
    }
}
