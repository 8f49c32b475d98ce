/*
 * Shows cities as a list of buttons, each labeled with the city's getFaName value. It inflates the
 * same row layout and view id as ListSelectRegionAdapter, and binding only sets the label text.
 */
package com.galtaria.anif.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.ObjectsClasses.CitiesObject;
import com.galtaria.anif.R;

import java.util.List;

public class ListSelectCityAdapter extends RecyclerView.Adapter<ListSelectCityAdapter.SelectCityListViewHolder> {

    private Context context;
    private List<CitiesObject> list;

    public ListSelectCityAdapter(Context context, List<CitiesObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public SelectCityListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses item_select_region_list, whose btn_rv_select_region_item is looked up as a
        // TextView.
        return new SelectCityListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_region_list, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectCityListViewHolder holder, int position) {

        holder.btnSelectCity.setText(list.get(position).getFaName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class SelectCityListViewHolder extends RecyclerView.ViewHolder {

        /**
         * Held as a TextView, which covers a Button since Button extends TextView; only setText is
         * used.
         */
        private TextView btnSelectCity;

        public SelectCityListViewHolder(View itemView) {
            super(itemView);

            btnSelectCity = itemView.findViewById(R.id.btn_rv_select_region_item);
        }
    }
}
