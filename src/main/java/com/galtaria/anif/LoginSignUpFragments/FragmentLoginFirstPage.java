/*
 * Checks that both fields are filled, shakes the first empty one and shows a toast, then sends the
 * login request through ApiService with itself as the callback and shows a progress dialog. When
 * the reply comes back, onLoginStateReceived closes that dialog and shows the returned message. On
 * success it saves the logged-in flag and token before opening StoresList and finishing the host
 * activity. The other two buttons either open StoresList without saving anything, or start a new
 * LoginSignUp in sign-up mode on top of the current activity.
 */
package com.galtaria.anif.LoginSignUpFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Login page, shown by MainActivity and LoginSignUp. It logs in with phone number and password,
 * goes on to StoresList without an account, or opens LoginSignUp on its first sign-up step.
 */
public class FragmentLoginFirstPage extends Fragment implements ApiService.OnLoginStateReceived {

    private EditText phone, password;
    private Button btnLogin, btnWithoutAccount, btnSignUp;
    /**
     * Made anew on each login tap; onLoginStateReceived dismisses the one made last, so a reply
     * depends on a tap having set it.
     */
    private DialogProgressBar dialogProgressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_first_page, container, false);

        phone = view.findViewById(R.id.et_login_first_page_phone);
        password = view.findViewById(R.id.et_login_first_page_password);
        btnLogin = view.findViewById(R.id.btn_login_first_page_login);
        btnWithoutAccount = view.findViewById(R.id.btn_login_first_page_without_account);
        btnSignUp = view.findViewById(R.id.btn_login_first_page_sign_up);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone is checked before password, so with both empty only the phone field shakes
                // and only its toast appears.
                if (phone.getText().length() == 0) {
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(phone);
                    Toast.makeText(getContext(), "شماره موبایل را وارد کنید", Toast.LENGTH_SHORT).show();
                } else if (password.getText().length() == 0) {
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(password);
                    Toast.makeText(getContext(), "رمز عبور را وارد کنید", Toast.LENGTH_SHORT).show();
                } else {
                    ApiService apiService = new ApiService(getContext());
                    // The reply arrives in onLoginStateReceived.
                    apiService.loginToAnifAfterRegister(phone.getText().toString(), password.getText().toString(), FragmentLoginFirstPage.this);
                    // The text travels as the "message" entry of the dialog's arguments bundle,
                    // set before show is called.
                    dialogProgressBar = new DialogProgressBar();
                    Bundle args = new Bundle();
                    args.putString("message", "در حال ورود ...");
                    dialogProgressBar.setArguments(args);
                    // Shown through the child fragment manager, so the dialog is tied to this
                    // fragment rather than to the activity.
                    dialogProgressBar.show(getChildFragmentManager(), "PB");
                }
            }
        });

        btnWithoutAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), StoresList.class));
                // Finishing the host takes this login screen off the activity stack, so Back from
                // StoresList does not come here.
                getActivity().finish();
            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host is not finished, so closing the sign-up screen returns to this page,
                // and the new LoginSignUp starts a fresh userObject in its onCreate.
                Intent intent = new Intent(getActivity(), LoginSignUp.class);
                intent.putExtra(LoginSignUp.SIGN_UP, true);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onLoginStateReceived(boolean isOK, String message, String token) {
        // Dismisses the dialog from the last login tap; the toast then shows the message whether
        // or not the login succeeded.
        dialogProgressBar.dismiss();
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        // The flag and token are stored before StoresList starts; on failure nothing is saved and
        // the user stays on this page.
        if (isOK) {
            SharedPrefLoginStatus sharedPrefLoginStatus = new SharedPrefLoginStatus(getContext());
            sharedPrefLoginStatus.setIsLogin(true);

            SharedPrefUserData sharedPrefUserData = new SharedPrefUserData(getContext());
            sharedPrefUserData.setUserApiToken(token);

            startActivity(new Intent(getActivity(), StoresList.class));
            getActivity().finish();
        }
    }
}
