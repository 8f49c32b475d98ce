/*
 * Shows comments, each row with its date, the author's full name and the comment text, all taken
 * as given from the comment object. The holder looks up the three text views once when a row is
 * inflated. Each bind overwrites all three from the list entry at that position, so reused rows
 * show only the current comment.
 */
package com.galtaria.anif.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.ObjectsClasses.CommentObject;
import com.galtaria.anif.R;

import java.util.List;

public class ListCommentsAdapter extends RecyclerView.Adapter<ListCommentsAdapter.CommentsListViewHolder> {
    private Context context;
    private List<CommentObject> list;

    public ListCommentsAdapter(Context context, List<CommentObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public CommentsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attach set to false, so RecyclerView adds it to the parent
        // itself.
        return new CommentsListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coments_list, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentsListViewHolder holder, int position) {
        CommentObject commentObject = list.get(position);
        // The date is set as the object returns it, with no formatting here.
        holder.tvCmDate.setText(commentObject.getDate());
        holder.tvCmUser.setText(commentObject.getFullName());
        holder.tvCmText.setText(commentObject.getCmText());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CommentsListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCmDate;
        private TextView tvCmUser;
        private TextView tvCmText;

        public CommentsListViewHolder(View itemView) {
            super(itemView);

            tvCmDate = itemView.findViewById(R.id.tv_comment_date_comments_item);
            tvCmUser = itemView.findViewById(R.id.tv_user_id_comments_item);
            tvCmText = itemView.findViewById(R.id.tv_comment_text_comments_item);

        }
    }
}
