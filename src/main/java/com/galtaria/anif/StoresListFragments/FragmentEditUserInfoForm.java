/*
 * Edit-profile form: the saved user data from SharedPrefUserData is shown as hints. On submit,
 * only non-empty fields are copied into a fresh UserObject, which is sent with the stored API
 * token through ApiService.editUserInfo. The reply comes back to onUserEditInfoReceived, which
 * shows it, dismisses the progress dialog created in the click handler and removes the form. Other
 * buttons add FragmentUserAddress or FragmentChangePassword over the same container with back
 * stack entries, or remove the form directly.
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
import android.widget.ImageButton;
import android.widget.Toast;

import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.DialogProgressBar;
import com.galtaria.anif.ObjectsClasses.UserObject;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;

public class FragmentEditUserInfoForm extends Fragment implements ApiService.OnUserEditInfoReceived {
    private View view;
    private ImageButton btnBack;
    private Button btnSetChanges,btnChangePassWord,btnMyAddress;
    private EditText etPhoneNumber,etFirstName,etLastName,etEmail,etBirthday,etUserName;
    /**
     * Set only when a request is sent, and the callback dismisses it, so a reply is expected only
     * after that click.
     */
    private DialogProgressBar dialogProgressBar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_form,container,false);
        btnSetChanges =view.findViewById(R.id.btn_set_changes_edit_fragment);
        btnBack = view.findViewById(R.id.ib_edit_form_back);
        btnChangePassWord = view.findViewById(R.id.btn_edit_page_change_pass_word);
        btnMyAddress = view.findViewById(R.id.btn_edit_page_my_address);
        etPhoneNumber = view.findViewById(R.id.et_edit_phone_number_edit_form);
        etFirstName = view.findViewById(R.id.et_edit_first_name_edit_form);
        etLastName = view.findViewById(R.id.et_edit_last_name_edit_form);
        etEmail = view.findViewById(R.id.et_edit_email_edit_fragment);
        etBirthday =view.findViewById(R.id.et_edit_birthday_edit_fragment);
        etUserName =view.findViewById(R.id.et_edit_user_name_edit_fragment);

        // Saved values go into hints, not text, so an untouched field reads as empty and is left
        // out of the update.
        SharedPrefUserData sharedPrefUserData = new SharedPrefUserData(getActivity());
        UserObject userData = sharedPrefUserData.getUserData();
        // Concatenating with an empty string turns the phone value into text whatever its type.
        if(userData.getPhoneNumber()!=null){etPhoneNumber.setHint(""+userData.getPhoneNumber());}
        if (userData.getFirstName()!=null){etFirstName.setHint(userData.getFirstName());}
        if (userData.getLastName()!=null){etLastName.setHint(userData.getLastName());}
        // String.valueOf of a null reference gives "null", so this check skips both a null email
        // and one stored as the literal text null.
        if (!String.valueOf(userData.getEmail()).equals("null")) {etEmail.setHint(userData.getEmail());}
        // The && short-circuits, so length() is called only on a value known not to be null. An
        // empty birthday is also skipped, leaving the layout's own hint.
        if (!String.valueOf(userData.getBirthday()).equals("null") && userData.getBirthday().length()>0) { etBirthday.setHint(userData.getBirthday());}
        if (!String.valueOf(userData.getUserName()).equals("null")){etUserName.setHint(userData.getUserName());}
        btnMyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added over the form rather than replacing it, with a back stack entry so Back
                // returns here.
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in,R.anim.fragments_fade_out ,R.anim.fragment_fade_in ,R.anim.fragments_fade_out).
                        add(R.id.fl_stores_list_page_for_show_fragments,new FragmentUserAddress()).addToBackStack(null).commit();
            }
        });
        //set edits for api request
        btnSetChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no field filled, no request is made and a toast is shown instead.
                boolean anyFieldFilled = false;
                // A fresh object, so fields left empty stay unset instead of carrying the stored
                // values; how unset fields are sent is up to editUserInfo.
                UserObject userObject = new UserObject();
                // Each filled field sets its value and the flag. With only a first name typed,
                // only that field is set and the request still goes out.
                if (!String.valueOf(etFirstName.getText()).equals("")) {userObject.setFirstName(String.valueOf(etFirstName.getText())); anyFieldFilled = true;}
                if (!String.valueOf(etLastName.getText()).equals("")) {userObject.setLastName(String.valueOf(etLastName.getText())); anyFieldFilled = true;}
                if (!String.valueOf(etEmail.getText()).equals("")) {userObject.setEmail(String.valueOf(etEmail.getText())); anyFieldFilled = true;}
                if (!String.valueOf(etBirthday.getText()).equals("")) {userObject.setBirthday(String.valueOf(etBirthday.getText()));anyFieldFilled = true;}
                if (!String.valueOf(etUserName.getText()).equals("")) {userObject.setUserName(String.valueOf(etUserName.getText()));anyFieldFilled = true;}
                if (anyFieldFilled){
                    dialogProgressBar = new DialogProgressBar();
                    Bundle bundle = new Bundle();
                    bundle.putString("message","در حال تغییر مشخصات کاربری");
                    dialogProgressBar.setArguments(bundle);
                    // Shown before the request so the callback has a dialog to dismiss.
                    dialogProgressBar.show(getChildFragmentManager(),"PB");

                    ApiService apiService = new ApiService(getContext());
                    SharedPrefUserData sharedPrefUserData = new SharedPrefUserData(getContext());
                    String api_token = sharedPrefUserData.getUserApiToken();
                    apiService.editUserInfo(api_token,userObject,FragmentEditUserInfoForm.this);
                }else {
                    Toast.makeText(getContext(), "تغییری برای اعمال وجود ندارد", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only removes this fragment; no back stack entry is popped here.
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in,R.anim.fragments_fade_out ,R.anim.fragment_fade_in ,R.anim.fragments_fade_out).
                        remove(FragmentEditUserInfoForm.this).commit();
            }
        });
        //edit password button
        btnChangePassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FragmentChangePassword is added over the form in the same container, with a back
                // stack entry so Back returns to the form.
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in,R.anim.fragments_fade_out ,R.anim.fragment_fade_in ,R.anim.fragments_fade_out).
                        add(R.id.fl_stores_list_page_for_show_fragments,new FragmentChangePassword()).addToBackStack(null).commit();
            }
        });
        return view;
    }

    @Override
    public void onUserEditInfoReceived(String response) {
        // The reply text is shown as is, and the dialog is closed and the form removed whatever
        // the response says.
        Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
        dialogProgressBar.dismiss();
        getActivity().getSupportFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.fragment_fade_in,R.anim.fragments_fade_out,R.anim.fragment_fade_in,R.anim.fragments_fade_out).
                remove(FragmentEditUserInfoForm.this).commit();
    }
}
