/*
 * Shows the signed-in user's account screen: the name, code and TM total from one API request, and
 * a per-store TM list from a second request. onCreateView shows a progress dialog, finds the views
 * and wires the buttons. onResume sends both requests with the stored API token and passes this
 * fragment as the callback for each. Only the account-data callback dismisses the progress dialog.
 * That callback also sets userId, which the charge button hands to the purchase dialog.
 */
package com.galtaria.anif.StoresListFragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtaria.anif.Adapters.ListStoreTMsOfUserAdapter;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.DialogProgressBar;
import com.galtaria.anif.ObjectsClasses.UserObject;
import com.galtaria.anif.ObjectsClasses.UserTMsOfStoreObject;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;

import java.util.ArrayList;
import java.util.List;

public class FragmentUserAccount extends Fragment implements ApiService.OnAllTMsOfUserReceived ,ApiService.OnUserAccountDataReceived{
    private TextView tvUserName ;
    private TextView tvAnifCode;
    private TextView tvAllTM;
    private Button btnChangeTmPass;
    private Button btnTmsDiffrence;
    private RecyclerView rvUserTMs;
    private ImageButton ivBack;
    private TextView tvNoTmFound;
    private Button btnChargeTms;
    private DialogProgressBar dialogProgressBar;
    /**
     * Holds the user id as text. It stays null until onUserAccountDataReceived runs.
     */
    private String userId ;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_account, container, false);

        // The progress dialog is shown once each time the view is created, and only
        // onUserAccountDataReceived dismisses it.
        dialogProgressBar = new DialogProgressBar();
        Bundle bundle =new Bundle();
        bundle.putString("message","در حال دریافت اطلاعات کاربری");
        dialogProgressBar.setArguments(bundle);
        dialogProgressBar.show(getChildFragmentManager(),"PB");

        tvUserName = v.findViewById(R.id.tv_show_user_name_account);
        tvAnifCode = v.findViewById(R.id.tv_show_anif_code_account);
        tvAllTM = v.findViewById(R.id.tv_show_anif_tm_account);
        tvNoTmFound = v.findViewById(R.id.tv_no_tm_in_stores_user_account_fragment);
        btnChangeTmPass = v.findViewById(R.id.btn_change_tm_password_user_account);
        btnTmsDiffrence = v.findViewById(R.id.btn_show_difrence_of_tm_user_account);
        btnChargeTms = v.findViewById(R.id.btn_chrge_tms_user_account_fragment);
        ivBack = v.findViewById(R.id.ib_user_account_form_back);
        rvUserTMs = v.findViewById(R.id.rv_store_tms_of_user_account);

        // ORing in the underline flag keeps whatever paint flags the button already had.
        btnTmsDiffrence.setPaintFlags(btnTmsDiffrence.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back stack is popped, and then this fragment is also removed in its own
                // transaction with the fade animations.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                        .remove(FragmentUserAccount.this)
                        .commit();
            }
        });
        btnTmsDiffrence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // add, not replace, leaves this fragment under the new one, and addToBackStack
                // lets back return here.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                        .add(R.id.fl_stores_list_page_for_show_fragments,new FragmentTMsDifference())
                        .addToBackStack(null)
                        .commit();
            }
        });
        btnChangeTmPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                        .add(R.id.fl_stores_list_page_for_show_fragments,new FragmentChangeTmPassword())
                        .addToBackStack(null)
                        .commit();
            }
        });
        btnChargeTms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // userId comes from onUserAccountDataReceived. If the button is tapped before that
                // callback runs, the argument is null.
                DialogBuyTMPackage buyDialog = new DialogBuyTMPackage();
                Bundle args = new Bundle();
                args.putString("userId",userId);
                buyDialog.setArguments(args);
                buyDialog.show(getChildFragmentManager(),"BuyTM");
            }
        });

        return  v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests are sent again on every resume, so the screen refreshes when it comes back
        // from a child fragment.
        new ApiService(getContext()).getUserTMsOfAllStores(
                new SharedPrefUserData(getContext()).getUserApiToken(),
               this
        );
        // This second request drives onUserAccountDataReceived, which fills the header texts and
        // dismisses the progress dialog.
        new ApiService(getContext()).getUser(
                new SharedPrefUserData(getContext()).getUserApiToken(),
                this
        );
    }

    //Generate Fake List Data For Test
    public List<UserTMsOfStoreObject> generateFakeData()
    {
        List<UserTMsOfStoreObject> list = new ArrayList<UserTMsOfStoreObject>();
        // i runs from 0 to 25, so 26 items are built, each with the same store name and TM "2500".
        for (int i = 0 ; i <26 ; i++)
        {
            UserTMsOfStoreObject item = new UserTMsOfStoreObject();
            item.setStoreName("تست نام مجموعه");
            item.setTM("2500");
            list.add(item);
        }
        return  list;
    }

    @Override
    public void onAllTMsOfUserReceived(List<UserTMsOfStoreObject> list) {
        // An empty list only shows the no-TM label and leaves the RecyclerView as it was. A
        // non-empty list hides the label and installs a new adapter and layout manager on each
        // call.
        if(list.size()>0) {
            tvNoTmFound.setVisibility(View.GONE);
            ListStoreTMsOfUserAdapter adapter = new ListStoreTMsOfUserAdapter(list,getContext());
            rvUserTMs.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
            rvUserTMs.setAdapter(adapter);
        }else {
            tvNoTmFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserAccountDataReceived(UserObject user) {
        dialogProgressBar.dismiss();
        // First and last name are joined with a single space.
        String fullName = user.getFirstName()+" "+user.getLastName();
        tvUserName.setText(fullName);
        tvAnifCode.setText("آنیف کد : " + user.getAnifCode());
        tvAllTM.setText("تی ام در آنیف : "+user.getTM());
        // The numeric id is stored as a String because it goes into Bundle arguments through
        // putString.
        userId = String.valueOf(user.getUserId());


    }
}
