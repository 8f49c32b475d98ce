/*
 * Displays the fragment_tms_difference layout as static content. It loads no data and sets no
 * listeners, so any change to what it shows is made in that layout file.
 */
package com.galtaria.anif.StoresListFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtaria.anif.R;

public class FragmentTMsDifference extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tms_difference, container, false);
        return view;
    }
}
