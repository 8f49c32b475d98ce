/*
 * Shows the logged-in user's referral code and lets them submit someone else's code. If
 * SharedPrefLoginStatus reports a login, the code, explanation and image are requested with the
 * API token behind a progress dialog. onRegentReceived fills the views and only then wires the
 * send button. That button posts the typed code through chargingTM, and onChargingTMReceived shows
 * the server's reply. A logged-out user gets no request, and the send button never receives a
 * listener.
 */
package com.galtaria.anif.StoresListFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.DialogProgressBar;
import com.galtaria.anif.ObjectsClasses.RegentObject;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefLoginStatus;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;
import com.squareup.picasso.Picasso;

public class FragmentShareFriends extends Fragment implements ApiService.OnRegentReceived, ApiService.OnChargingTMReceived {

    private View view;
    private TextView tvShowOff;
    private TextView tvShowCode;
    private Button btnSend;
    private ImageView ivShowOff;
    private DialogProgressBar dialogProgressBar;
    private ImageButton ibBack;
    private EditText etAnifCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_share_friends, container, false);

        tvShowOff = view.findViewById(R.id.tv_show_off_share_friends);
        tvShowCode = view.findViewById(R.id.tv_show_user_code_share_friends);
        btnSend = view.findViewById(R.id.btn_send_off_code_share_friends);
        ivShowOff = view.findViewById(R.id.iv_show_off_share_friends);
        ibBack = view.findViewById(R.id.ib_guide_page_form_back);
        etAnifCode = view.findViewById(R.id.et_input_off_code_share_friends);

        // The back button pops the back stack and also removes this fragment explicitly, using the
        // shared fade animations.
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out).
                        remove(FragmentShareFriends.this).
                        commit();
            }
        });

        // dialogProgressBar is created only in this branch, which is also the only one that sends
        // the request whose callback dismisses it.
        boolean isLogin = new SharedPrefLoginStatus(getContext()).getIsLogin();
        if (isLogin) {
            new ApiService(getContext()).getUserRegentInfo(new SharedPrefUserData(getContext()).getUserApiToken(), this);

            dialogProgressBar = new DialogProgressBar();
            Bundle progressArgs = new Bundle();
            progressArgs.putString("message", "در حال دریافت کد اشتراک");
            dialogProgressBar.setArguments(progressArgs);
            dialogProgressBar.show(getChildFragmentManager(), "PB");
        }
        return view;
    }


    @Override
    public void onRegentReceived(RegentObject regentObject) {
        dialogProgressBar.dismiss();
        // The code line is made visible only once the server's value is known.
        tvShowCode.setVisibility(View.VISIBLE);
        tvShowCode.setText("آنیف کد شما : " + regentObject.getCode());
        tvShowOff.setText(regentObject.getExplain());
        // Picasso loads the image URL into ivShowOff asynchronously; the log line records the same
        // URL.
        Picasso.with(getContext()).load(regentObject.getImg()).into(ivShowOff);
        Log.i("ContentValues", "onRegentReceived: " + regentObject.getImg());

        // The listener is set inside the callback, so tapping send does nothing until the referral
        // info has arrived.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is rejected; whitespace-only text passes and is sent
                // unchanged.
                if (String.valueOf(etAnifCode.getText()).equals("")) {
                    Toast.makeText(getContext(), "آنیف کد معرف خود را وارد کنید!", Toast.LENGTH_SHORT).show();
                } else {
                    new ApiService(getContext()).chargingTM(new SharedPrefUserData(getContext()).getUserApiToken(), String.valueOf(etAnifCode.getText()), FragmentShareFriends.this);
                }
            }
        });
    }

    @Override
    public void onChargingTMReceived(String text) {
        // Whatever text chargingTM returns is shown verbatim as a long toast, with no parsing
        // here.
        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
    }
}
