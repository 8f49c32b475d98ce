/*
 * Builds four progress dots with only the first lit, then wires the set-phone button and the next
 * arrow to one shared handler. That handler requires a non-empty phone number, writes it into the
 * shared LoginSignUp.userObject under "phone_number", and swaps step two into fl_sign_up_layout
 * without adding a back stack entry. The previous arrow finishes the host activity, and a new
 * LoginSignUp starts from a fresh userObject.
 */
package com.galtaria.anif.LoginSignUpFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galtaria.anif.LoginSignUp;
import com.galtaria.anif.R;

import org.json.JSONException;

/**
 * First of four sign-up steps. It stores the phone number in LoginSignUp.userObject and moves to
 * step two; prev closes the sign-up activity.
 */
public class FragmentSignUpForm1 extends Fragment {

    private LinearLayout layoutDots;
    /**
     * Four slots, one per sign-up step; adDots fills every slot with a new TextView each time it
     * runs.
     */
    private TextView[] dots = new TextView[4];
    private ImageButton next, prev;
    private EditText phoneNumber;
    private Button btnSetPhone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_layout1, container, false);

        layoutDots = view.findViewById(R.id.ll_for_show_dots_of_sign_up1);
        phoneNumber = view.findViewById(R.id.et_sign_up1_phone_number);
        btnSetPhone = view.findViewById(R.id.btn_sign_up1_set_phone_number);
        next = view.findViewById(R.id.ib_next_login_sign_up1);
        prev = view.findViewById(R.id.ib_previous_login_sign_up1);

        // Position 0 gives one white dot and three gray ones, marking the first step.
        adDots(0);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // One handler serves both btnSetPhone and next, so the two act the same.
        View.OnClickListener goNext = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phoneNumber.getText().length() == 0) {
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(phoneNumber);
                    Toast.makeText(getContext(), "شماره موبایل را وارد کنید", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // put replaces any earlier value, so coming back to this step and going on
                        // again overwrites the stored number.
                        LoginSignUp.userObject.put("phone_number", phoneNumber.getText().toString());
                    } catch (JSONException e) {
                        // A JSONException is only printed; the step still moves on to step two.
                        e.printStackTrace();
                    }

                    // Uses replace without addToBackStack, so the system Back key does not return
                    // here; step two's previous arrow builds a new instance of this step instead.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                            .replace(R.id.fl_sign_up_layout, new FragmentSignUpForm2()).commit();
                }
            }
        };
        btnSetPhone.setOnClickListener(goNext);
        next.setOnClickListener(goNext);

        return view;
    }

    public void adDots(int position) {
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            // A dot is white when its index is at or below position and gray otherwise.
            if (position >= i) {
                dots[i].setTextColor(getResources().getColor(R.color.standard_white));
            } else {
                dots[i].setTextColor(getResources().getColor(R.color.gray_silver));
            }
            // Dots are appended without clearing layoutDots first, so the container is expected to
            // start empty.
            layoutDots.addView(dots[i]);
        }
    }
}
