/*
 * Shows a store's rating summary and its list of comments. newInstance stores the store id as a
 * string argument; onCreateView sends two separate requests, one for the comments and one for the
 * rating percentages. Each answer fills its own views in its callback, so the order in which they
 * arrive does not matter. Only logged-in users get a button that opens the comment dialog.
 */
package com.galtaria.anif.StorePageFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtaria.anif.Adapters.ListCommentsAdapter;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.ObjectsClasses.CommentObject;
import com.galtaria.anif.ObjectsClasses.StorePercentageObject;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefLoginStatus;

import java.util.ArrayList;
import java.util.List;

public class FragmentStoreComments extends Fragment implements ApiService.OnStorePercentagesReceived , ApiService.OnStoreCommentsReceived {



    private RatingBar ratingBar;
private RecyclerView recyclerView;
private ProgressBar pbGreen;
private ProgressBar pbYellow;
private ProgressBar pbRed;
private TextView tvShowRankCount;
private TextView tvPercentageGreen;
private TextView tvPercentageyellow;
private TextView tvPercentageRed;
private TextView tvShowRank;
private TextView tvNoComment;
private Button btnSendComment;

    /**
     * The int id is stored as a String because onCreateView reads it with getString; for example
     * 12 becomes "12".
     */
    public static FragmentStoreComments newInstance(int storeID) {

        Bundle args = new Bundle();
        args.putString("storeID" , storeID + "");

        FragmentStoreComments fragment = new FragmentStoreComments();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_comments, container , false);
        btnSendComment = view.findViewById(R.id.btn_send_comment_store_page);
        ratingBar = view.findViewById(R.id.rb_store_comments_store_page);
        // The rating bar stays editable until the percentages arrive, and
        // onStorePercentagesReceived then makes it read-only.
        ratingBar.setIsIndicator(false);
        pbGreen = view.findViewById(R.id.pb_comments_green);
        pbYellow = view.findViewById(R.id.pb_comments_yellow);
        pbRed = view.findViewById(R.id.pb_comments_red);
        tvShowRankCount = view.findViewById(R.id.tv_show_all_rankings_store_page);
        tvPercentageGreen = view.findViewById(R.id.tv_show_percentage_green);
        tvPercentageyellow = view.findViewById(R.id.tv_show_percentage_yellow);
        tvPercentageRed = view.findViewById(R.id.tv_show_percentage_red);
        tvShowRank = view.findViewById(R.id.tv_ranking_comment_store_page);
        tvNoComment = view.findViewById(R.id.tv_no_comments_yet_store_comment);
        recyclerView = view.findViewById(R.id.rv_comments_store_page);
        // Declared final so the click listener can capture it for the comment dialog.
        final String storeID = getArguments().getString("storeID");
        ApiService apiService = new ApiService(getContext());
        // The result arrives in onStoreCommentsReceived.
        apiService.getStoreComments(storeID , this);

        ApiService apiServices = new ApiService(getContext());
        // The result arrives in onStorePercentagesReceived.
        apiServices.getStorePointsPercentage(storeID , this);

        // Login status is checked only once, when the view is created; logged-out users do not see
        // the button at all.
        if(new SharedPrefLoginStatus(getContext()).getIsLogin()){
            btnSendComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogFragmentSendCommentToStore dialogSendComment = new DialogFragmentSendCommentToStore();
                    Bundle bundle = new Bundle();
                    bundle.putString("storeID" , storeID);
                    dialogSendComment.setArguments(bundle);
                    dialogSendComment.show(getChildFragmentManager() , "Send Comment");
                }
            });
        }else{
            btnSendComment.setVisibility(View.GONE);
        }
        return view;

    }

    @Override
    public void onStorePercentagesReceived(StorePercentageObject storePercentageObject) {
        // The int casts drop any fraction, so 66.7 shows as 66 on both the bar and its percentage
        // label.
        pbGreen.setProgress((int)storePercentageObject.getGood());
        pbYellow.setProgress((int)storePercentageObject.getMedium());
        pbRed.setProgress((int)storePercentageObject.getWeak());
        tvShowRankCount.setText("از مجموع " + storePercentageObject.getPointsCount() + " امتیاز");
        // getRank returns a string; Float.parseFloat throws if it is not numeric, and the same
        // string is shown unchanged in tvShowRank.
        ratingBar.setRating(Float.parseFloat(storePercentageObject.getRank()));
        ratingBar.setNumStars(5);
        ratingBar.setIsIndicator(true);
        tvPercentageGreen.setText((int)storePercentageObject.getGood() + "%");
        tvPercentageyellow.setText((int)storePercentageObject.getMedium() + "%");
        tvPercentageRed.setText((int)storePercentageObject.getWeak() + "%");
        tvShowRank.setText(storePercentageObject.getRank());

    }

    @Override
    public void onStoreCommentsReceived(List<CommentObject> comments) {

        // A non-empty list goes into a vertical RecyclerView; an empty list hides the RecyclerView
        // and shows the no-comments text instead.
        if (comments.size() > 0) {
            ListCommentsAdapter listCommentsAdapter = new ListCommentsAdapter(getContext(), comments);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(listCommentsAdapter);
        }
        else{
            recyclerView.setVisibility(View.GONE);
            tvNoComment.setVisibility(View.VISIBLE);
        }
    }

    // Builds placeholder comments with sample text
    public List<CommentObject> generateFakeComments() {
        // Returns six comments that all share the same date, user id and text.
        List<CommentObject> comments = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            CommentObject commentObject = new CommentObject();
            commentObject.setDate("1397/1/6");
            commentObject.setCmUserID("Sample User");
            commentObject.setCmText("لورم ایپسوم متن ساختگی با تولید سادگی نامفهوم از صنعت چاپ، و با استفاده از طراحان گرافیک است، چاپگرها و متون بلکه روزنامه و مجله در ستون و سطرآنچنان که لازم است، و برای شرایط فعلی تکنولوژی مورد نیاز، و کاربردهای متنوع با هدف بهبود ابزارهای کاربردی می باشد.");
            comments.add(commentObject);
        }
        return comments;
    }

}
