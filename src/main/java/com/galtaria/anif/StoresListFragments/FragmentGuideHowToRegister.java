/*
 * Displays a static registration-guide layout whose back button pops the back stack and then
 * removes this fragment in its own fade-animated transaction.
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

public class FragmentGuideHowToRegister extends Fragment {
    private ImageButton ibBack;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_how_to_register,container,false);
        ibBack = view.findViewById(R.id.ib_guide_page_form_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop takes off only what the last back stack entry added, so the queued
                // remove also drops this fragment if it was added outside that entry.
                getActivity().getSupportFragmentManager().popBackStack();

                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in,R.anim.fragments_fade_out ,R.anim.fragment_fade_in ,R.anim.fragments_fade_out).
                        remove(FragmentGuideHowToRegister.this).commit();
            }
        });
        return view;
    }
}
