/*
 * Third step of a four-screen sign-up flow hosted in the container R.id.fl_sign_up_layout. The
 * user types a password twice, and only a matching entry of at least six characters is written
 * under "password" into the static LoginSignUp.userObject shared by the steps. The fragment then
 * swaps itself for FragmentSignUpForm4, while the back button swaps in FragmentSignUpForm2. Both
 * swaps use replace with the same fade animations, so each step is a new instance. A row of four
 * dots built by adDots marks progress, with the first three lit.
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

public class FragmentSignUpForm3 extends Fragment {

    private LinearLayout layoutDots;
    /**
     * Four progress dots, one per sign-up step; adDots fills this array and appends each dot to
     * layoutDots.
     */
    private TextView[] dots = new TextView[4];
    private ImageButton next, prev;
    private EditText password, passwordAccept;
    private Button btnSetPass;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_layout3, container, false);


        layoutDots = view.findViewById(R.id.ll_for_show_dots_of_sign_up3);
        password = view.findViewById(R.id.et_sign_up3_password);
        passwordAccept = view.findViewById(R.id.et_sign_up3_password_accept);
        btnSetPass = view.findViewById(R.id.btn_sign_up3_set_password);
        next = view.findViewById(R.id.ib_next_login_sign_up3);
        prev = view.findViewById(R.id.ib_previous_login_sign_up3);

        // Index 2 lights dots 0, 1 and 2 and leaves dot 3 grey, marking this as the third of four
        // steps.
        adDots(2);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replace removes this fragment from the container without adding to the back
                // stack, so returning here later builds a fresh instance with empty fields.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                        .replace(R.id.fl_sign_up_layout, new FragmentSignUpForm2()).commit();
            }
        });

        btnSetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Equality is checked first; the length rule only applies once both entries match,
                // so a mismatch of any length takes the else branch below.
                if (password.getText().toString().equals(passwordAccept.getText().toString())) {
                    // Length counts characters, so for example "abc12" (5) is rejected and
                    // "abc123" (6) passes.
                    if (password.getText().length() < 6) {
                        // Both fields are cleared and shaken so the user must retype both entries
                        // from scratch.
                        password.setText("");
                        passwordAccept.setText("");
                        YoYo.with(Techniques.Tada)
                                .duration(700)
                                .repeat(1)
                                .playOn(password);

                        YoYo.with(Techniques.Tada)
                                .duration(700)
                                .repeat(1)
                                .playOn(passwordAccept);
                        Toast.makeText(getContext(), "رمز عبور نمی تواند کمتر از 6 کاراکتر باشد", Toast.LENGTH_LONG).show();
                    } else {
                        // A JSONException from put is only printed; navigation to step four still
                        // happens.
                        try {
                            // FragmentSignUpForm4 later reads this key back to log in after
                            // registering.
                            LoginSignUp.userObject.put("password", password.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                                .replace(R.id.fl_sign_up_layout, new FragmentSignUpForm4()).commit();
                    }
                } else {
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .repeat(1)
                            .playOn(password);

                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .repeat(1)
                            .playOn(passwordAccept);

                    password.setText("");
                    passwordAccept.setText("");
                    Toast.makeText(getContext(), "عدم تطابق پسورد ها", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Builds the progress row: the dot at index i is white when i <= position and grey otherwise.
     * Each call appends new views to layoutDots without removing earlier ones, so it runs once per
     * created view.
     */
    public void adDots(int position) {
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            if (position >=i) {
                dots[i].setTextColor(getResources().getColor(R.color.standard_white));
            } else {
                dots[i].setTextColor(getResources().getColor(R.color.gray_silver));
            }
            layoutDots.addView(dots[i]);
        }
    }
}
