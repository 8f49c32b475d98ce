/*
 * Lets the user change a password. The new entry is compared with its repeat, then the old and new
 * values are sent with the stored API token through ApiService, and the reply arrives on
 * onUserEditInfoReceived. The click handler creates the progress dialog field before the request
 * starts, and the callback dismisses it, so the callback relies on a click having come first. Once
 * any reply arrives, the fragment removes itself from the activity's fragment manager.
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

public class FragmentChangeTmPassword extends Fragment implements ApiService.OnUserEditInfoReceived {
    private EditText etCurrentPass;
    private EditText etNewPass;
    private EditText etRepeatNewPass;
    private Button btnSetChanges;
    /**
     * Assigned only in the click handler, and the callback dismisses this instance, so each later
     * click replaces it with a new dialog.
     */
    private DialogProgressBar dialogProgressBar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_tm_password,container,false);
        etCurrentPass = view.findViewById(R.id.et_current_tm_pass_tm_pass_fragment);
        etNewPass =view.findViewById(R.id.et_new_tm_pass_tm_pass_fragment);
        etRepeatNewPass =view.findViewById(R.id.et_repeat_new_tm_pass_tm_pass_fragment);
        btnSetChanges =view.findViewById(R.id.btn_set_changes_tm_pass_fragment);
        btnSetChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf turns the Editable into its text. An empty field gives an empty
                // string, which still passes the match check when both new fields are empty.
                String oldPass = String.valueOf(etCurrentPass.getText());
                String newPass = String.valueOf(etNewPass.getText());
                String repeatPass = String.valueOf(etRepeatNewPass.getText());
                // Only the two new entries are compared here; the current password is sent as
                // typed and judged by the server.
                if (newPass.equals(repeatPass)){
                    dialogProgressBar = new DialogProgressBar();
                    Bundle bundle = new Bundle();
                    bundle.putString("message","در حال تغییر رمز عبور");
                    dialogProgressBar.setArguments(bundle);
                    // Shown on the child fragment manager before the request, so it is in place
                    // when the callback dismisses it.
                    dialogProgressBar.show(getChildFragmentManager(),"PB");

                    ApiService apiService = new ApiService(getContext());
                    SharedPrefUserData sharedPrefUserData = new SharedPrefUserData(getContext());
                    String api_token = sharedPrefUserData.getUserApiToken();
                    // Passing this fragment as the listener makes onUserEditInfoReceived run with
                    // the server text when the request finishes.
                    apiService.editUserTmPassword(api_token, oldPass, newPass, FragmentChangeTmPassword.this);

                }else{
                    Toast.makeText(getContext(), "رمز های وارد شده مطابقت ندارند", Toast.LENGTH_SHORT).show();

                }
            }
        });

        return view;
    }

    @Override
    public void onUserEditInfoReceived(String response) {
        // The API text is shown as is. The dialog is then dismissed and the screen removed
        // whatever the response says, unless the screen has already gone.
        if (!isAdded())
            return;
        Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
        // The state-loss variants let dismissal and removal go ahead after the activity state has
        // been saved, instead of throwing IllegalStateException.
        dialogProgressBar.dismissAllowingStateLoss();
        getActivity().getSupportFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.fragment_fade_in,R.anim.fragments_fade_out,R.anim.fragment_fade_in,R.anim.fragments_fade_out).
                remove(FragmentChangeTmPassword.this).commitAllowingStateLoss();
    }
}
