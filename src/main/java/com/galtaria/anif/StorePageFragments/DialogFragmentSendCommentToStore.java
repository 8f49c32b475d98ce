/*
 * Lets the user rate a store and write a comment about it. On open it asks the server for the
 * user's existing rating of the store given in the "storeID" argument. The reply chooses the send
 * behaviour: an existing rating pre-fills the stars and sends an update that carries its point id;
 * no rating means a first submission, sent only when both text and stars are given. Either submit
 * path ends in a status callback that shows a toast and closes the dialog. The send button does
 * nothing until the rating lookup returns.
 */
package com.galtaria.anif.StorePageFragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.ObjectsClasses.CommentPointObject;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;

public class DialogFragmentSendCommentToStore extends DialogFragment implements ApiService.OnUserPointToStoreReceived
        ,ApiService.OnSendCommentAndPointStatusReceived
        ,ApiService.OnSendCommentStatusReceived {

    /**
     * Read from the arguments in onCreateView and used for the lookup and for a first-time
     * submission.
     */
    private String storeID;


    private RatingBar rbUserPoint;
    private EditText etCmText;
    private Button btnSend;
    private TextView tvUserName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_send_comment_to_store,container,false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        this.rbUserPoint = view.findViewById(R.id.rb_give_point_to_store_dialog_send_comment);
        this.etCmText = view.findViewById(R.id.et_comment_text_comment_to_store);
        this.btnSend = view.findViewById(R.id.btn_send_comment_to_store_comment_dialog);
        this.tvUserName = view.findViewById(R.id.tv_user_name_dialog_send_comment);
        // The header shows the stored first and last name joined by one space.
        tvUserName.setText(new SharedPrefUserData(getContext()).getUserData().getFirstName() + " " + new SharedPrefUserData(getContext()).getUserData().getLastName());

        // The existing paint flags are combined with the underline flag, so the button text
        // becomes underlined without losing its other flags.
        btnSend.setPaintFlags(btnSend.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        storeID = getArguments().getString("storeID");

        ApiService apiService = new ApiService(getContext());
        // The reply goes to onUserPointReceived, which is the only place the send button gets a
        // click listener.
        apiService.getUserPointToStore(new SharedPrefUserData(getContext()).getUserApiToken(),storeID,this);


        return view;
    }

    // for set margin to dialog
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // The dialog width is set to 80% of the screen width using integer math; a 1080-pixel
        // screen gives 1080 * 80 / 100 = 864. The height keeps whatever the window attributes
        // already hold.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getDialog().getWindow().getAttributes().height;
        window.setLayout(width * 80/100, height);

    }

    /**
     * A null object means the user has no rating for this store yet. A non-null object means an
     * existing rating that will be updated.
     */
    @Override
    public void onUserPointReceived(final CommentPointObject commentPointObject) {
        if (commentPointObject != null) {

            // The score arrives as a string; a non-numeric value makes parseFloat throw.
            rbUserPoint.setRating(Float.parseFloat(commentPointObject.getPointScore()));
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String cmText = String.valueOf(etCmText.getText());
                    Float point = rbUserPoint.getRating();
                    ApiService apiService = new ApiService(getContext());
                    // The update path runs no empty-text or zero-rating check. It sends the
                    // current stars and text against the existing point id.
                    apiService.sendCommentOnly(new SharedPrefUserData(getContext()).getUserApiToken(), point, cmText, commentPointObject.getPointID(), DialogFragmentSendCommentToStore.this);

                }
            });
        }else{
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String cmText = String.valueOf(etCmText.getText());
                    Float point = rbUserPoint.getRating();

                    // The comment text is checked before the rating, so only the first missing
                    // field is reported and animated.
                    if (etCmText.getText().length() == 0) {
                        Toast.makeText(getContext(), "ابتدا نظر خود را وارد کنید", Toast.LENGTH_SHORT).show();
                        YoYo.with(Techniques.Tada).duration(1000).playOn(etCmText);

                    } else {
                        // A rating of 0 means no stars were chosen. The Float is unboxed for the
                        // comparison.
                        if (point == 0) {
                            Toast.makeText(getContext(), "ابتدا امتیاز مد نظر را وارد کنید", Toast.LENGTH_SHORT).show();
                            YoYo.with(Techniques.Tada).duration(1000).playOn(rbUserPoint);

                        } else {
                            ApiService apiService = new ApiService(getContext());
                            // A first submission identifies the store by storeID instead of a
                            // point id.
                            apiService.sendPointAndCommentFirstTime(new SharedPrefUserData(getContext()).getUserApiToken(), storeID, cmText, point, DialogFragmentSendCommentToStore.this);
                        }
                    }
                }
            });
        }
    }

    /**
     * The dialog closes whether or not the submission succeeded; only the toast differs.
     */
    @Override
    public void onSendCommentAndPointStatusReceived(boolean isSubmitted) {

        if (isSubmitted){
            Toast.makeText(DialogFragmentSendCommentToStore.this.getContext(),"از این که نظر خود را با آنیف در میان گذاشتید سپاس گذاریم! \n نظر شما با موفقیت ثبت و پس از تایید نمایش داده خواهد شد."
                    ,Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(DialogFragmentSendCommentToStore.this.getContext(),"خطایی رخ داده است ، لطفا دوباره امتحان کنید."
                    ,Toast.LENGTH_SHORT).show();
        }
        DialogFragmentSendCommentToStore.this.dismiss();

    }

    /**
     * Mirrors the handler above, with the same messages and the same unconditional dismiss.
     */
    @Override
    public void onSendCommentStatusReceived(boolean isSubmitted) {
        if (isSubmitted){
            Toast.makeText(DialogFragmentSendCommentToStore.this.getContext(),"از این که نظر خود را با آنیف در میان گذاشتید سپاس گذاریم! \n نظر شما با موفقیت ثبت و پس از تایید نمایش داده خواهد شد."
                    ,Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(DialogFragmentSendCommentToStore.this.getContext(),"خطایی رخ داده است ، لطفا دوباره امتحان کنید."
                    ,Toast.LENGTH_SHORT).show();
        }
        DialogFragmentSendCommentToStore.this.dismiss();

    }
}
