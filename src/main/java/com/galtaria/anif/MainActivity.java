/*
 * Launch screen that routes by the saved login state. A logged-in user goes straight to StoresList
 * and this activity finishes; otherwise the first login fragment is added into the activity
 * layout. Pushe is initialized first in both cases. Back presses need a second press within two
 * seconds before the activity exits.
 */
package com.galtaria.anif;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import com.galtaria.anif.LoginSignUpFragments.FragmentLoginFirstPage;
import com.galtaria.anif.SharedPrefs.SharedPrefLoginStatus;

public class MainActivity extends AppCompatActivity {

    /**
     * Set by the first back press and cleared by a delayed task, so only two presses close enough
     * together exit.
     */
    private boolean doubleBackToExitPressedOnce=false;

    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce){
            super.onBackPressed();
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "برای خروج دوباره دکمه بازگشت رو فشار دهید", Toast.LENGTH_SHORT).show();

        // a second back press within 2 seconds exits
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Pushe.isPusheInitialized(this)){
            Pushe.initialize(this,true);
        }

        if (new SharedPrefLoginStatus(this).getIsLogin()) {
            startActivity(new Intent(this, StoresList.class));
            // Finishing here removes this activity from the stack, so back from StoresList does
            // not return to it; no layout is ever set on this path.
            finish();
        }
        else {
            setContentView(R.layout.activity_main);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(
                    R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                    R.anim.fragment_fade_in, R.anim.fragments_fade_out);
            fragmentTransaction.add(R.id.fl_first_login_pag, new FragmentLoginFirstPage()).addToBackStack(null).commit();
        }
    }
}
