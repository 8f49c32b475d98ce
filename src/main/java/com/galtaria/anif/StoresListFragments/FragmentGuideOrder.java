/*
 * Displays a static order-guide layout whose back button pops the back stack and then removes this
 * fragment with fade animations.
 */
package com.galtaria.anif.StoresListFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galtaria.anif.R;

public class FragmentGuideOrder extends Fragment {
    private ImageButton ibBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment_guide_order, container, false);
        ibBack = view.findViewById(R.id.ib_guide_order_form_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both calls are queued on the same manager: the pop runs first, then the removal.
                getActivity().getSupportFragmentManager().popBackStack();

                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in,R.anim.fragments_fade_out ,R.anim.fragment_fade_in ,R.anim.fragments_fade_out).
                        remove(FragmentGuideOrder.this).commit();
            }
        });
        return view;
    }

}
