/*
 * Title-less notice dialog, inflated from the store-closed layout, whose only button dismisses it.
 * It takes no arguments and changes no state, so callers only need to show it through a fragment
 * manager.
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

public class DialogStoreIsClosed extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.dialog_store_is_closed,container,false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // This button is the only in-dialog way out; back and outside touches still cancel, since
        // cancelable keeps its default.
        Button btnOkayIWillBack=view.findViewById(R.id.btn_ok_store_closed);

        btnOkayIWillBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }
}
