/*
 * Collects a nickname and an address, sends them to the server through ApiService with the user's
 * stored API token, and reports the result. The Done handler checks both fields, starts the
 * request with this fragment as the callback and shows a progress dialog in the child fragment
 * manager. onUserAddAddressReceived then closes that progress dialog, shows a toast and dismisses
 * this dialog whatever the outcome. On success it calls the parent fragment's onResume, so this
 * dialog has to be shown as a child fragment.
 */
package com.galtaria.anif.StoresListFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.DialogProgressBar;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;

public class DialogAddNewAddress extends DialogFragment implements ApiService.OnUserAddAddressReceived {
    private View view;
    private EditText etNickName;
    private EditText etAddress;
    private Button btnCancel;
    private Button btnDone;
    /**
     * Created anew on each accepted Done tap and dismissed by the API callback, so the callback
     * expects a submit to have happened first.
     */
    private DialogProgressBar dialogProgressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_add_new_address, container, false);
        // The no-title feature must be requested before the dialog's content is installed, which
        // is why it is requested here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        etNickName = view.findViewById(R.id.et_add_new_nickname_address_dialog);
        etAddress = view.findViewById(R.id.et_add_new_address_dialog);
        btnCancel = view.findViewById(R.id.btn_cancel_add_new_address_dialog);
        btnDone = view.findViewById(R.id.btn_done_add_new_address_dialog);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields need at least one character, and whitespace counts, so a single
                // space passes.
                if(
                        etAddress.getText().length() > 0 && etNickName.getText().length() > 0
                        ){
                    ApiService apiService = new ApiService(getContext());
                    SharedPrefUserData sharedPrefUserData = new SharedPrefUserData(getContext());

                    // The token is read from shared preferences when the button is tapped, and the
                    // request goes out before the progress dialog is shown.
                    apiService.insertUserAddress(sharedPrefUserData.getUserApiToken(),String.valueOf(etNickName.getText()),String.valueOf(etAddress.getText()),DialogAddNewAddress.this);
                    dialogProgressBar = new DialogProgressBar();
                    Bundle bundle = new Bundle();
                    bundle.putString("message","در حال ثبت آدرس جدید ...");
                    dialogProgressBar.setArguments(bundle);
                    dialogProgressBar.show(getChildFragmentManager(),"PB");
                }else{
                    Toast.makeText(getContext(),"فیلدهای لازم را پر کنید!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        Window window = getDialog().getWindow();
        // The width is 86 percent of the display width in integer math, so 1080 px gives 1080 * 86
        // / 100 = 928; the height keeps the value the window attributes already hold.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getDialog().getWindow().getAttributes().height;
        window.setLayout(width * 86 / 100, height);
    }

    @Override
    public void onUserAddAddressReceived(boolean success) {
        dialogProgressBar.dismiss();
        if(success){
            Toast.makeText(getContext(),"آدرس با موفقیت اضافه شد",Toast.LENGTH_SHORT).show();
            getParentFragment().onResume();
            dismiss();
        }else{
            Toast.makeText(getContext(),"خطایی رخ داده است ، مجدادا امتحان کنید",Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }
}
