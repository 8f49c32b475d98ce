package com.galtaria.anif;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galtaria.anif.LoginSignUpFragments.FragmentLoginFirstPage;
import com.galtaria.anif.LoginSignUpFragments.FragmentSignUpForm1;

import org.json.JSONObject;

/**
 * Login and sign-up screen. It shows the login page, or the first sign-up step when the intent
 * carries SIGN_UP, in fl_sign_up_layout. The sign-up steps fill userObject.
 */
public class LoginSignUp extends AppCompatActivity {

    /**
     * Intent extra: true opens the first sign-up step instead of the login page.
     */
    public static final String SIGN_UP = "signUp";

    public static JSONObject userObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sign_up);

        userObject = new JSONObject();

        if (getIntent().getBooleanExtra(SIGN_UP, false)) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_sign_up_layout, new FragmentSignUpForm1()).commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_sign_up_layout, new FragmentLoginFirstPage()).commit();
        }
    }
}
