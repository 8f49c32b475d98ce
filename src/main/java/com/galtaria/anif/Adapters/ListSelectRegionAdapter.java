/*
 * Shows regions as a list of buttons, each labeled with the RegionStoresObject's name. Each
 * created row looks up the button once in the holder, and each bind sets only its text, so labels
 * follow the list order as given.
 */
package com.galtaria.anif.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.ObjectsClasses.RegionStoresObject;
import com.galtaria.anif.R;

import java.util.List;

public class ListSelectRegionAdapter extends RecyclerView.Adapter<ListSelectRegionAdapter.SelectRegionListViewHolder> {

    private Context context;
    private List<RegionStoresObject> list;

    public ListSelectRegionAdapter(Context context, List<RegionStoresObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public SelectRegionListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectRegionListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_region_list, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectRegionListViewHolder holder, int position) {

        // The label comes from getName, where the city list uses getFaName on the same row layout.
        holder.btnSelectRegion.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class SelectRegionListViewHolder extends RecyclerView.ViewHolder {

        /**
         * Held as a TextView, which is enough for setText on a button view.
         */
        private TextView btnSelectRegion;

        public SelectRegionListViewHolder(View itemView) {
            super(itemView);

            btnSelectRegion = itemView.findViewById(R.id.btn_rv_select_region_item);
        }
    }
}
