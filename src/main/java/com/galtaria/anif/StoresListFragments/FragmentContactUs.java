/*
 * Shows the contact screen from its layout, and its back button leaves the screen with a fade.
 * Only onCreateView runs code, and the fragment holds no state beyond the button.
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

/**
 * Contact page with the contact text and a back button.
 */
public class FragmentContactUs extends Fragment {

    private ImageButton ibBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us_layout, container, false);

        ibBack = view.findViewById(R.id.ib_contact_us_form_back);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popping undoes the latest back-stack entry. The separate remove transaction then
                // takes this fragment out with the fade animations even if that entry was not the
                // one that added it.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                        R.anim.fragment_fade_in, R.anim.fragments_fade_out).remove(FragmentContactUs.this).commit();
            }
        });

        return view;
    }
}
