/*
 * Shows the items of one order, each row with the food name and the line total in toman. The line
 * total is computed on bind from the item's count and its off price, which the object keeps as
 * text.
 */
package com.galtaria.anif.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.ObjectsClasses.OrdersObject;
import com.galtaria.anif.R;

import java.util.List;

public class ListOrderItemsAdapter extends RecyclerView.Adapter<ListOrderItemsAdapter.ListOrdersItemViewHolder> {

    private Context context;
    private List<OrdersObject> list;

    public ListOrderItemsAdapter(Context context, List<OrdersObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ListOrdersItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListOrdersItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ListOrdersItemViewHolder holder, int position) {
        OrdersObject orderItem = list.get(position);
        holder.tvName.setText(orderItem.getFoodName());
        // getFoodOffPrice must hold a plain integer string, since Integer.parseInt throws
        // NumberFormatException otherwise. For example, count 3 and "12000" show "36000 toman".
        holder.tvPrice.setText((orderItem.getCount() * Integer.parseInt(orderItem.getFoodOffPrice())) + " تومان");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ListOrdersItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvPrice;

        public ListOrdersItemViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_order_name_order_item_list);
            tvPrice = itemView.findViewById(R.id.tv_order_price_order_item_list);
        }
    }
}
