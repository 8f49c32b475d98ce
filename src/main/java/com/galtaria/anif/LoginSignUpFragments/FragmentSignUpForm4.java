/*
 * Final sign-up step: collects first name, last name and address into LoginSignUp.userObject, then
 * chains two server calls through ApiService callbacks that this fragment implements. Pressing
 * finish starts registerIsDone and shows a progress dialog. onRegisterDoneReceived then either
 * logs in with the stored phone_number and password, or closes the dialog and reports failure.
 * onLoginStateReceived closes the dialog and, on success, saves the login flag and API token to
 * shared preferences. In every case it then opens StoresList and finishes the hosting activity, so
 * the dialog field is shared between the click handler and both callbacks.
 */
package com.galtaria.anif.LoginSignUpFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.DialogProgressBar;
import com.galtaria.anif.LoginSignUp;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefLoginStatus;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.StoresList;

import org.json.JSONException;

public class FragmentSignUpForm4 extends Fragment implements ApiService.OnRegisterDoneReceived, ApiService.OnLoginStateReceived {

    private EditText name, family, address;
    private ImageButton next, prev;
    private LinearLayout layoutDots;
    /**
     * Four progress dots, one per sign-up step, filled by adDots.
     */
    private TextView[] dots = new TextView[4];
    private Button btnFinish;
    /**
     * Created on each finish press and dismissed in the callbacks; it must be assigned before
     * either callback runs, since both dereference it.
     */
    private DialogProgressBar dialogProgressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_layout4, container, false);

        name = view.findViewById(R.id.et_sign_up4_name);
        family = view.findViewById(R.id.et_sign_up4_family);
        address = view.findViewById(R.id.et_sign_up4_address);
        next = view.findViewById(R.id.ib_next_login_sign_up4);
        prev = view.findViewById(R.id.ib_previous_login_sign_up4);
        btnFinish = view.findViewById(R.id.btn_sign_up4_finish_sign_up);
        layoutDots = view.findViewById(R.id.ll_for_show_dots_of_sign_up4);

        // Index 3 lights all four dots, marking the last step.
        adDots(3);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back replaces this step with a fresh FragmentSignUpForm3, so its password fields
                // start empty and must be entered again.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                        .replace(R.id.fl_sign_up_layout, new FragmentSignUpForm3()).commit();
            }
        });

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three fields must be non-empty; whitespace-only text counts as filled
                // because only length is checked.
                if (name.getText().length() > 0 && family.getText().length() > 0 && address.getText().length() > 0) {
                    try {
                        // The keys first_name, last_name and address are added to the same shared
                        // object that holds the password, and the whole object is sent to
                        // registerIsDone.
                        LoginSignUp.userObject.put("first_name", name.getText().toString());
                        LoginSignUp.userObject.put("last_name", family.getText().toString());
                        LoginSignUp.userObject.put("address", address.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //API Call

                    ApiService apiService = new ApiService(getContext());
                    // Passes this fragment as the listener, so the reply arrives in
                    // onRegisterDoneReceived.
                    apiService.registerIsDone(LoginSignUp.userObject, FragmentSignUpForm4.this);
                    dialogProgressBar = new DialogProgressBar();
                    Bundle args = new Bundle();
                    args.putString("message", "در حال نهایی سازی ثبت نام ...");
                    dialogProgressBar.setArguments(args);
                    dialogProgressBar.show(getChildFragmentManager(), "PB");

                } else if (name.getText().length() == 0) {
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(name);
                } else if (family.getText().length() == 0) {
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(family);
                } else if (address.getText().length() == 0) {
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(address);
                } else {
                    Toast.makeText(getContext(), "فیلدهای اجباری را پر کنید", Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(name);

                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(family);

                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(address);
                }
            }
        });
        return view;
    }

    public void adDots(int position) {
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            if (position >=i) {
                dots[i].setTextColor(getResources().getColor(R.color.standard_white));
            } else {
                dots[i].setTextColor(getResources().getColor(R.color.gray_silver));
            }
            layoutDots.addView(dots[i]);
        }
    }

    @Override
    public void onRegisterDoneReceived(boolean isDone) {
        if (isDone) {
            Toast.makeText(getContext(), "ثبت نام با موفقیت انجام شد", Toast.LENGTH_SHORT).show();

            // do login to anif
            try {
                ApiService apiService = new ApiService(getContext());
                // getString throws JSONException when phone_number or password is absent; that
                // exception is only printed, no login request is sent, and the progress dialog
                // stays open.
                apiService.loginToAnifAfterRegister(LoginSignUp.userObject.getString("phone_number"),LoginSignUp.userObject.getString("password"),FragmentSignUpForm4.this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            dialogProgressBar.dismiss();
            Toast.makeText(getContext(), "در مراحل ثبت نام مشکلی پیش آمده است ، لطفا دقایقی دیگر امتحان کنید", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoginStateReceived(boolean isOK, String message, String token) {
        dialogProgressBar.dismiss();
        if (isOK) {
            // The login flag and token are saved only when isOK is true.
            SharedPrefLoginStatus sharedPrefLoginStatus = new SharedPrefLoginStatus(getContext());
            sharedPrefLoginStatus.setIsLogin(true);

            SharedPrefUserData sharedPrefUserData = new SharedPrefUserData(getContext());
            sharedPrefUserData.setUserApiToken(token);

            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
        // StoresList opens even when login failed, and finishing the activity removes the sign-up
        // screens so back does not return to them.
        startActivity(new Intent(getActivity(), StoresList.class));

        getActivity().finish();
    }
}
