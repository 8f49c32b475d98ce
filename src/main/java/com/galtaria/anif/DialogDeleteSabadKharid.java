/*
 * Confirmation dialog for emptying the order cart. Cancel just closes it. Delete clears the shared
 * in-memory order list in FragmentStoreProducts, hides the order bar that StorePage keeps in a
 * static field, and overwrites the saved order with an empty string. Because it reaches
 * StorePage.rlOrder directly, a StorePage must have run onCreate first.
 */
package com.galtaria.anif;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.galtaria.anif.SharedPrefs.SharedPrefOrders;
import com.galtaria.anif.StorePageFragments.FragmentStoreProducts;

public class DialogDeleteSabadKharid extends DialogFragment {

    /**
     * Public no-argument constructor, which the fragment manager uses to recreate dialog
     * fragments.
     */
    public DialogDeleteSabadKharid() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.dialog_delete_sabad_kharid,container,false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Button btnCancel=view.findViewById(R.id.btn_cancel_delete_sabad);
        Button btnDelete=view.findViewById(R.id.btn_do_delete_sabad);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // empty the cart in memory, hide the order bar and clear the saved order
                FragmentStoreProducts.listOrders.clear();
                StorePage.rlOrder.setVisibility(View.GONE);

                SharedPrefOrders sharedPrefOrders=new SharedPrefOrders(getContext());
                // Also blanks the persisted order, so storage matches the emptied in-memory list.
                sharedPrefOrders.setOrder("");

                dismiss();
            }
        });

        return view;
    }
}
