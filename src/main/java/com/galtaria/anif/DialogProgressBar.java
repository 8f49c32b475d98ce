package com.galtaria.anif;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * Loading dialog with no title, a transparent window and no cancel. Whoever shows it must dismiss
 * it.
 */
public class DialogProgressBar extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One that comes back with a recreated screen waits for a reply that went to the old
        // screen, so nothing else would ever dismiss it.
        if (savedInstanceState != null)
            dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.dialog_progress_bar,container,false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own shape visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Back press and outside taps cannot close it.
        setCancelable(false);

        String message="در حال بارگذاری ...";
        try {
            // A null "message" argument also keeps the default text.
            if (getArguments().getString("message")!=null){
                message=getArguments().getString("message");
            }
        }catch (NullPointerException e){
            // no arguments given: keep the default message
        }

        TextView textView=view.findViewById(R.id.tv_text_of_progress_bar_dialog);
        textView.setText(message);

        return view;
    }
}
