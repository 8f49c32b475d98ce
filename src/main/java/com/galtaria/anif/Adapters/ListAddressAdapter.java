/*
 * Shows each address in a list as one row, with its nickname above its full address text.
 * RecyclerView calls onCreateViewHolder to inflate a row and cache its two text views in the
 * holder. It then calls onBindViewHolder for each visible position to fill them from the list
 * entry at that index, and getItemCount bounds those positions.
 */
package com.galtaria.anif.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.ObjectsClasses.AddressObject;
import com.galtaria.anif.R;

import java.util.List;

public class ListAddressAdapter extends RecyclerView.Adapter<ListAddressAdapter.ListAddressViewHolder> {
    private Context context;
    /**
     * The list is held by reference, so changes made to it elsewhere show only after the adapter
     * is notified.
     */
    private List<AddressObject> list;

    public ListAddressAdapter(Context context, List<AddressObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ListAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListAddressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list, parent, false));
    }

    /**
     * Both texts are set on every bind, so a recycled row never keeps the previous address.
     */
    @Override
    public void onBindViewHolder(ListAddressViewHolder holder, int position) {
        AddressObject address = list.get(position);
        holder.tvAddress.setText(address.getNickName());
        holder.tvFullAddress.setText(address.getAddress());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ListAddressViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAddress;
        private TextView tvFullAddress;

        public ListAddressViewHolder(View itemView) {
            super(itemView);
            tvAddress = itemView.findViewById(R.id.tv_address_list_user_addresses_item);
            tvFullAddress = itemView.findViewById(R.id.tv_full_address_list_user_address_item);
        }
    }
}
