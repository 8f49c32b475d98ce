/*
 * Message dialog with a single button. It shows the string passed under the argument key message
 * and dismisses itself when the button is pressed.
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
import android.widget.TextView;

public class DialogOffCode extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.dialog_off_code,container,false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Arguments must be set before show, because with no arguments bundle getArguments returns
        // null and this line throws. A missing message key only leaves the text null, which shows
        // as empty.
        String message=getArguments().getString("message");

        TextView textView=view.findViewById(R.id.txt_message_off_code_dialog);
        textView.setText(message);

        Button button=view.findViewById(R.id.btn_message_off_code_dialog);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

}
