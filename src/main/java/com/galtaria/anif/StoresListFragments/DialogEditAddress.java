/*
 * Edits or deletes one saved address. The arguments supply the address id plus the current
 * nickname and address, which prefill the two fields. Done sends an update and Delete sends a
 * delete, each through ApiService with the stored API token and this fragment as the callback,
 * while a progress dialog is shown. Both callbacks close the progress dialog and show a toast; on
 * success they call the parent fragment's onResume and dismiss, and on failure the dialog stays
 * open so the user can try again.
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

public class DialogEditAddress extends DialogFragment implements ApiService.OnUpdateAddressReceived,ApiService.OnDeleteAddressReceived {
    private View view;
    private EditText etNickName;
    private EditText etAddress;
    private Button btnCancel;
    private Button btnDelete;
    private Button btnDone;
    private DialogProgressBar dialogProgressBar;
    /**
     * Taken from the "id" argument and sent unchanged with both the update and the delete request.
     */
    private String addressId;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_edit_address, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        etNickName = view.findViewById(R.id.et_edit_nickname_edit_address_dialog);
        etAddress = view.findViewById(R.id.et_edit_address_dialog);
        btnCancel = view.findViewById(R.id.btn_cancel_edit_address_dialog);
        btnDelete = view.findViewById(R.id.btn_delete_edit_address_dialog);
        btnDone = view.findViewById(R.id.btn_done_edit_address_dialog);




        // Declared final so the Done listener can read the original values back when a field is
        // left empty.
        final Bundle bundle =getArguments();
        etNickName.setText(bundle.getString("nickName"));
        etAddress.setText(bundle.getString("address"));
        addressId = bundle.getString("id");



        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before the delete request is sent, the reverse of
                // the order in the Done handler.
                dialogProgressBar = new DialogProgressBar();
                Bundle progressArgs = new Bundle();
                progressArgs.putString("message","در حال حذف آدرس ...");
                dialogProgressBar.setArguments(progressArgs);
                dialogProgressBar.show(getChildFragmentManager(),"PB");
                new ApiService(getContext()).deleteUserAddress(new SharedPrefUserData(getContext()).getUserApiToken(),addressId,DialogEditAddress.this);
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address;
                String nickName;
                // An emptied field falls back to the original argument value, so clearing a field
                // keeps the old text instead of sending an empty one; String.valueOf turns a
                // missing argument into the text null.
                if(String.valueOf(etAddress.getText()).length() != 0){
                address= String.valueOf(etAddress.getText());
                }else{
                    address = String.valueOf(bundle.getString("address"));
                }
                if(String.valueOf(etNickName.getText()).length() != 0){
                    nickName= String.valueOf(etNickName.getText());
                }else{
                    nickName= String.valueOf(bundle.getString("nickName"));
                }


                // The request is sent even when both values equal the originals, because nothing
                // here checks for changes.
                new ApiService(getContext()).updateUserAddress(new SharedPrefUserData(getContext()).getUserApiToken(),addressId,nickName,address,DialogEditAddress.this);
                dialogProgressBar = new DialogProgressBar();
                Bundle progressArgs = new Bundle();
                progressArgs.putString("message","در حال ثبت تغییرات ...");
                dialogProgressBar.setArguments(progressArgs);
                dialogProgressBar.show(getChildFragmentManager(),"PB");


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
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getDialog().getWindow().getAttributes().height;
        // Uses 86 percent of the display width and keeps the current height, so 720 px gives 720 *
        // 86 / 100 = 619.
        window.setLayout(width * 86 / 100, height);
    }

    @Override
    public void onUpdateAddressReceived(boolean success) {
        dialogProgressBar.dismiss();
        if(success){
            Toast.makeText(getContext(),"آدرس با موفقیت تغییر یافت",Toast.LENGTH_SHORT).show();
            getParentFragment().onResume();
            dismiss();
        }else{
            // Unlike the success path, this does not dismiss, so the edited values stay in place
            // for another try.
            Toast.makeText(getContext(),"خطایی رخ داده است ، لطفا دوباره امتحان کنید",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeleteAddressReceived(boolean success) {
        dialogProgressBar.dismiss();
        if(success){
            Toast.makeText(getContext(),"آدرس با موفقیت حذف شد",Toast.LENGTH_SHORT).show();
            getParentFragment().onResume();
            dismiss();
        }else{
            Toast.makeText(getContext(),"خطایی رخ داده است ، لطفا دوباره امتحان کنید",Toast.LENGTH_SHORT).show();
        }
    }
}
