/*
 * Placeholder page that inflates a static layout and holds no arguments or state.
 */
package com.galtaria.anif.StorePageFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtaria.anif.R;

public class FragmentUnderConstruction extends Fragment {

    public FragmentUnderConstruction() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_under_construction,container,false);
    }

    public static FragmentUnderConstruction newInstance() {

        // The bundle is empty but is still attached, so getArguments() does not return null for
        // this fragment.
        Bundle args = new Bundle();

        FragmentUnderConstruction fragment = new FragmentUnderConstruction();
        fragment.setArguments(args);
        return fragment;
    }
}
