/*
 * Lights the first two of four progress dots and wires the set-user-name button and the next arrow
 * to one handler. That handler checks user name, then email, for emptiness, stores both in
 * LoginSignUp.userObject under "user_name" and "email", and swaps step three into
 * fl_sign_up_layout. The previous arrow swaps in a fresh step one rather than popping a back
 * stack. So the step-one phone field starts empty, while the stored "phone_number" stays in
 * userObject until it is overwritten.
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
 * Second of four sign-up steps. It stores the user name and email in LoginSignUp.userObject and
 * moves to step three, or back to step one.
 */
public class FragmentSignUpForm2 extends Fragment {

    private LinearLayout layoutDots;
    private TextView[] dots = new TextView[4];
    private ImageButton next, prev;
    private EditText userName, email;
    private Button btnSetUserName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_layout2, container, false);

        layoutDots = view.findViewById(R.id.ll_for_show_dots_of_sign_up2);
        userName = view.findViewById(R.id.et_sign_up2_user_name);
        email = view.findViewById(R.id.et_sign_up2_email);
        btnSetUserName = view.findViewById(R.id.btn_sign_up2_set_user_name);
        next = view.findViewById(R.id.ib_next_login_sign_up2);
        prev = view.findViewById(R.id.ib_previous_login_sign_up2);

        // Position 1 lights dots 0 and 1, marking the second step.
        adDots(1);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new step-one fragment is built here, since no earlier one was kept on a back
                // stack; its field does not read the saved number back.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                        .replace(R.id.fl_sign_up_layout, new FragmentSignUpForm1()).commit();
            }
        });

        View.OnClickListener goNext = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // User name is checked before email; only the first empty field shakes and gets a
                // toast.
                if (userName.getText().length() == 0) {
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(userName);
                    Toast.makeText(getContext(), "نام کاربری را وارد کنید", Toast.LENGTH_SHORT).show();
                } else if (email.getText().length() == 0) {
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(email);
                    Toast.makeText(getContext(), "ایمیل را وارد کنید", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Both keys share one try, so if the first put throws, the email is not
                        // stored, though the step still moves on.
                        LoginSignUp.userObject.put("user_name", userName.getText().toString());
                        LoginSignUp.userObject.put("email", email.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Same fade animations as the other steps; replace adds no back stack entry,
                    // so only the arrows move between steps.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                            .replace(R.id.fl_sign_up_layout, new FragmentSignUpForm3()).commit();
                }
            }
        };
        btnSetUserName.setOnClickListener(goNext);
        next.setOnClickListener(goNext);

        return view;
    }

    /**
     * Same rule as step one: a dot is white when its index is at or below position, so position 1
     * gives two white dots and two gray ones.
     */
    public void adDots(int position) {
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            if (position >= i) {
                dots[i].setTextColor(getResources().getColor(R.color.standard_white));
            } else {
                dots[i].setTextColor(getResources().getColor(R.color.gray_silver));
            }
            // Dots are appended without clearing the container, so each call adds four more views.
            layoutDots.addView(dots[i]);
        }
    }
}
