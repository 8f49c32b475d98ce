/*
 * Displays a static common-questions layout whose only behaviour is a back button that pops the
 * back stack and then removes this fragment with fade animations.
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

public class FragmentCommonQustions extends Fragment {
    private View view;
    private ImageButton btnBack;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_common_question,container,false);
        btnBack = view.findViewById(R.id.ib_common_question_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop takes off the last back stack entry, and the queued remove drops this
                // fragment whether or not that entry added it.
                getActivity().getSupportFragmentManager().popBackStack();

                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in,R.anim.fragments_fade_out ,R.anim.fragment_fade_in ,R.anim.fragments_fade_out).
                        remove(FragmentCommonQustions.this).commit();
            }
        });
        return view;
    }

}
