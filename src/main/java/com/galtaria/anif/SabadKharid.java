/*
 * Hosts the cart fragment. It copies the storeID extra from the launching intent into the
 * fragment's arguments and adds the fragment to the layout container.
 */
package com.galtaria.anif;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.galtaria.anif.StorePageFragments.FragmentSabadKharid;

public class SabadKharid extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sabad_kharid);

        Bundle bundle=getIntent().getExtras();
        // StorePage sends storeID as a string. If the intent has no extras at all, bundle is null
        // and this line throws.
        String storeID=bundle.getString("storeID");

        FragmentSabadKharid fragmentSabadKharid=new FragmentSabadKharid();
        Bundle args=new Bundle();
        args.putString("storeID",storeID);
        fragmentSabadKharid.setArguments(args);

        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_sabad_kharid,fragmentSabadKharid);
        fragmentTransaction.commit();
    }
}
