/*
 * Shows the help menu and sends each of its three buttons through showPage. showPage adds a new
 * guide fragment over the stores list container and records it on the back stack, so system back
 * returns to this menu. The menu's own back button leaves with a pop followed by an explicit
 * remove.
 */
package com.galtaria.anif.StoresListFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.galtaria.anif.R;

/**
 * Help menu with a back button and three buttons that open the how-to-register guide, the order
 * guide and the common questions over the stores list.
 */
public class FragmentGuidePage extends Fragment {

    private ImageButton ibBack;
    private Button btnHowToRegister, btnOrderGuide, btnCommonQuestions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_page, container, false);

        ibBack = view.findViewById(R.id.ib_guide_menu_form_back);
        btnHowToRegister = view.findViewById(R.id.btn_guide_menu_how_to_register);
        btnOrderGuide = view.findViewById(R.id.btn_guide_menu_order);
        btnCommonQuestions = view.findViewById(R.id.btn_guide_menu_common_questions);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same two-step exit as the contact page: pop the latest back-stack entry, then
                // remove this fragment with the fade in case it is still attached.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                        R.anim.fragment_fade_in, R.anim.fragments_fade_out).remove(FragmentGuidePage.this).commit();
            }
        });

        btnHowToRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new guide fragment is made on every tap, so two quick taps add two copies.
                showPage(new FragmentGuideHowToRegister());
            }
        });

        btnOrderGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPage(new FragmentGuideOrder());
            }
        });

        btnCommonQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPage(new FragmentCommonQustions());
            }
        });

        return view;
    }

    /**
     * Uses add rather than replace, so this menu stays underneath. addToBackStack(null) lets back
     * undo only this add, and the four animations cover entering, leaving and both pop directions.
     */
    private void showPage(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                .add(R.id.fl_stores_list_page_for_show_fragments, fragment)
                .addToBackStack(null)
                .commit();
    }
}
