/*
 * Lets a signed-in user change their password. A click on the button checks that the new password
 * and its repeat match, then shows a progress dialog. It then sends the current and new passwords
 * with the stored API token to ApiService, passing this fragment as the callback. When the reply
 * comes, onUserEditInfoReceived shows the message it receives, closes the progress dialog and
 * removes the form. The dialog field is only set in the click handler, so the callback relies on a
 * request having been made first.
 */
package com.galtaria.anif.StoresListFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.DialogProgressBar;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;

public class FragmentChangePassword extends Fragment implements ApiService.OnUserEditInfoReceived {

    private EditText etCurrentPass, etNewPass, etRepeatNewPass;
    private Button btnSetChanges;
    private DialogProgressBar dialogProgressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        etCurrentPass = view.findViewById(R.id.et_current_pass_pass_fragment);
        etNewPass = view.findViewById(R.id.et_new_pass_pass_fragment);
        etRepeatNewPass = view.findViewById(R.id.et_repeat_new_pass_pass_fragment);
        btnSetChanges = view.findViewById(R.id.btn_set_changes_pass_fragment);

        btnSetChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String CurrentPass = String.valueOf(etCurrentPass.getText());
                String newPass = String.valueOf(etNewPass.getText());
                String reaptnewPass = String.valueOf(etRepeatNewPass.getText());
                // Only the two new entries are compared here, exactly and case-sensitively; two
                // empty fields count as a match and the request is still sent.
                if (newPass.equals(reaptnewPass)) {
                    dialogProgressBar = new DialogProgressBar();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "در حال تغییر رمز عبور");
                    dialogProgressBar.setArguments(bundle);
                    // Shown through the child fragment manager, so the progress dialog belongs to
                    // this form rather than to the activity.
                    dialogProgressBar.show(getChildFragmentManager(), "PB");

                    ApiService apiService = new ApiService(getContext());
                    SharedPrefUserData sharedPrefUserData = new SharedPrefUserData(getContext());
                    apiService.editUserPassword(sharedPrefUserData.getUserApiToken(), CurrentPass, newPass, FragmentChangePassword.this);

                } else {
                    Toast.makeText(getContext(), "رمز های وارد شده مطابقت ندارند", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onUserEditInfoReceived(String message) {
        // A form that has gone with its screen has nothing left to close.
        if (!isAdded())
            return;
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        // The reply may arrive after the activity has saved its state, so the dialog is closed and
        // the form removed with state-loss-tolerant calls instead of calls that would throw.
        dialogProgressBar.dismissAllowingStateLoss();
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                R.anim.fragment_fade_in, R.anim.fragments_fade_out).remove(FragmentChangePassword.this).commitAllowingStateLoss();
    }
}
