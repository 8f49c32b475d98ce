/*
 * Shows the shopping cart, each row with a food name, its count, count times unit price and the
 * line total, plus buttons to raise or lower the count. A click edits the OrdersObject in the
 * shared list, updates that row's texts in place and tells the FragmentSabadKharid through
 * OnOrdersCountChanged. It then stores the whole list as JSON through SharedPrefOrders and sets
 * FragmentStoreProducts.listOrders to this same list. Count 1 is the floor: minus at 1 removes the
 * row instead.
 */
package com.galtaria.anif.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galtaria.anif.ObjectsClasses.OrdersObject;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefOrders;
import com.galtaria.anif.StorePageFragments.FragmentSabadKharid;
import com.galtaria.anif.StorePageFragments.FragmentStoreProducts;

import java.util.List;

public class ListSabadKharidAdapter extends RecyclerView.Adapter<ListSabadKharidAdapter.SabadKharidListViewHolder> {
    private Context context;
    private List<OrdersObject> list;
    /**
     * Told after each plus or minus click, before the list is saved.
     */
    private FragmentSabadKharid fragmentSabadKharid;

    public ListSabadKharidAdapter(Context context, List<OrdersObject> list, FragmentSabadKharid fragmentSabadKharid) {
        this.context = context;
        this.list = list;
        this.fragmentSabadKharid = fragmentSabadKharid;
    }

    @Override
    public SabadKharidListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SabadKharidListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sabad_kharid_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final SabadKharidListViewHolder holder, final int position) {
        holder.foodNAme.setText(list.get(position).getFoodName());
        // The line total is the off price parsed as an integer times the count; for example,
        // "8000" with count 2 shows 16000.
        holder.foodPrice.setText(String.valueOf(Integer.parseInt(list.get(position).getFoodOffPrice())
                * list.get(position).getCount()));
        holder.foodCount.setText("" + list.get(position).getCount());
        holder.numOfOrders.setText(list.get(position).getCount() + " * " + list.get(position).getFoodOffPrice());


        // The listener uses the position captured at this bind. After a removal,
        // notifyDataSetChanged rebinds every row, so the listeners are recreated with the new
        // positions.
        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count changes on the list object itself, so the JSON saved below and the
                // shared listOrders both carry it.
                list.get(position).setCount(list.get(position).getCount() + 1);
                holder.foodCount.setText("" + list.get(position).getCount());
                holder.numOfOrders.setText(list.get(position).getCount() + " * " + list.get(position).getFoodOffPrice());
                holder.foodPrice.setText(String.valueOf(Integer.parseInt(list.get(position).getFoodOffPrice()) * list.get(position).getCount()));

                fragmentSabadKharid.OnOrdersCountChanged();

                // The full list is serialized on every click, replacing what was stored before.
                String ordersJson = new Gson().toJson(list);
                FragmentStoreProducts.listOrders = list;
                new SharedPrefOrders(context).setOrder(ordersJson);
            }
        });

        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A count above 1 is decremented and the row's texts are updated in place. At 1
                // the item is removed from the list and all rows rebind; for example, minus at
                // count 1 on row 0 shifts row 1 up to position 0.
                if (list.get(position).getCount() > 1) {
                    list.get(position).setCount(list.get(position).getCount() - 1);
                    holder.foodCount.setText("" + list.get(position).getCount());
                    holder.numOfOrders.setText(list.get(position).getCount() + " * " + list.get(position).getFoodOffPrice());
                    holder.foodPrice.setText(String.valueOf(Integer.parseInt(list.get(position).getFoodOffPrice()) * list.get(position).getCount()));

                } else {
                    list.remove(position);
                    notifyDataSetChanged();
                }

                fragmentSabadKharid.OnOrdersCountChanged();

                String ordersJson = new Gson().toJson(list);
                FragmentStoreProducts.listOrders = list;
                new SharedPrefOrders(context).setOrder(ordersJson);
            }

        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class SabadKharidListViewHolder extends RecyclerView.ViewHolder {

        private TextView foodNAme;
        private TextView foodCount;
        private TextView foodPrice;
        private TextView numOfOrders;
        private ImageButton plus;
        private ImageButton minus;

        public SabadKharidListViewHolder(View itemView) {
            super(itemView);

            foodNAme = itemView.findViewById(R.id.tv_sabad_kharid_food_name);
            foodCount = itemView.findViewById(R.id.tv_sabad_kharid_number_of_order);
            foodPrice = itemView.findViewById(R.id.tv_sabad_kharid_food_price_original);
            numOfOrders = itemView.findViewById(R.id.tv_show_num_of_orders_sabad_kharid);
            plus = itemView.findViewById(R.id.ib_plus_product_sabad_kharid);
            minus = itemView.findViewById(R.id.ib_minus_product_sabad_kharid);
        }
    }

    /**
     * Callback with the same name as the fragment method called after each count change.
     */
    public interface OnOrdersCountChanged {
        void OnOrdersCountChanged();
    }
}
