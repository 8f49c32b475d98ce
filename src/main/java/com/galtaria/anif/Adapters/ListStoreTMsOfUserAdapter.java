/*
 * Lists a user's per-store values as two-column rows: store name and the value from getTM. Each
 * UserTMsOfStoreObject maps to one inflated row, whose two text views are cached in the holder
 * when it is created. Binding just copies both fields into those views.
 */
package com.galtaria.anif.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.ObjectsClasses.UserTMsOfStoreObject;
import com.galtaria.anif.R;

import java.util.List;

public class ListStoreTMsOfUserAdapter extends RecyclerView.Adapter<ListStoreTMsOfUserAdapter.ListStoreTMsViewHolder>{

    private List<UserTMsOfStoreObject> list;
    private Context context;

    public ListStoreTMsOfUserAdapter(List<UserTMsOfStoreObject> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ListStoreTMsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_store_tms_of_user_list,parent,false);
        ListStoreTMsViewHolder vh = new ListStoreTMsViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ListStoreTMsViewHolder holder, int position) {

        // Rows are bound purely by position, and getItemCount returns the list's size, so every
        // index passed in is within the list.
        UserTMsOfStoreObject data = list.get(position);
        holder.tvStoreName.setText(data.getStoreName());
        holder.tvStoreTMs.setText(data.getTM());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ListStoreTMsViewHolder extends RecyclerView.ViewHolder {

        private TextView tvStoreName,tvStoreTMs;

        public ListStoreTMsViewHolder(View view) {
            super(view);

            tvStoreName = view.findViewById(R.id.tv_store_name_rv_tms_item);
            tvStoreTMs = view.findViewById(R.id.tv_show_tms_rv_tms_item);
        }
    }

}
