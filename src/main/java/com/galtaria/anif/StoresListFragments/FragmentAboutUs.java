/*
 * Shows the static about screen, whose only control is a back button that takes this fragment off
 * the screen with a fade.
 */
package com.galtaria.anif.StoresListFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galtaria.anif.R;

public class FragmentAboutUs extends Fragment {

    private ImageButton ibBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us_layout, container, false);

        ibBack = view.findViewById(R.id.ib_about_us_form_back);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the latest back-stack entry and then also removes this fragment in its own
                // fade transaction, so the fragment leaves even when it was not added through the
                // back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                        R.anim.fragment_fade_in, R.anim.fragments_fade_out).remove(FragmentAboutUs.this).commit();
            }
        });

        return view;
    }
}
