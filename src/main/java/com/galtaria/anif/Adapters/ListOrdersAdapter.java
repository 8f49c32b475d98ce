/*
 * Shows the order history, each row with the date, store name and icon, total cost, a step text
 * and a state icon chosen by the order's step. The step arrives as a string: it is parsed as a
 * number to decide whether a waiting note shows, and compared as text to pick the icon. All
 * binding runs inside one try block whose catch does nothing.
 */
package com.galtaria.anif.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaria.anif.ObjectsClasses.OrdersListObject;
import com.galtaria.anif.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListOrdersAdapter extends RecyclerView.Adapter<ListOrdersAdapter.ListOrdersViewHolder> {

    private Context context;
    private List<OrdersListObject> list;

    public ListOrdersAdapter(Context context, List<OrdersListObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ListOrdersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListOrdersViewHolder(LayoutInflater.from(context).inflate(R.layout.item_orders_history_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ListOrdersViewHolder holder, int position) {

        // An exception at any step stops binding at that line, and the views not yet set keep
        // whatever the reused holder showed before.
        try {
            OrdersListObject order = list.get(position);
            holder.tvDate.setText(order.getDate());
            holder.tvStoreName.setText(order.getStoreName());
            holder.tvOrderPrice.setText(order.getTotalCost() + " تومان");
            holder.tvOrderState.setText(order.getStepExplain());

            // Steps below 4 show the note "please wait for the next steps"; 4 and above hide it. A
            // non-numeric step throws here, before the icon and store image are set.
            if (Integer.parseInt(order.getStep()) < 4) {
                holder.tvOrderExplain.setText("لطفا منتظر مراحل بعد بمانید");
                holder.tvOrderExplain.setVisibility(View.VISIBLE);
            } else {
                holder.tvOrderExplain.setVisibility(View.GONE);
            }

            // Only steps "5", "3" and "2" change the icon; any other step leaves the image the
            // holder already had.
            switch (order.getStep()) {
                case "5":
                    holder.imgState.setImageResource(R.drawable.tick);
                    break;

                case "3":
                    holder.imgState.setImageResource(R.drawable.delivery);
                    break;

                case "2":
                    holder.imgState.setImageResource(R.drawable.preparing);
                    break;

            }

            // Picasso loads the store icon asynchronously from the URL into the image view.
            Picasso.with(context).load(order.getStoreIconURL()).into(holder.ivStorePic);
        } catch (Exception ignored) {

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ListOrdersViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDate;
        private TextView tvStoreName;
        private TextView tvOrderPrice;
        private TextView tvOrderState;
        private TextView tvOrderExplain;
        private ImageView ivStorePic;
        private ImageView imgState;

        public ListOrdersViewHolder(View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tv_order_date_orders_list);
            tvStoreName = itemView.findViewById(R.id.tv_store_name_orders_list);
            tvOrderPrice = itemView.findViewById(R.id.tv_order_price_orders_list);
            tvOrderState = itemView.findViewById(R.id.tv_order_state_orders_list);
            tvOrderExplain = itemView.findViewById(R.id.tv_order_extra_explain_orders_list);
            ivStorePic = itemView.findViewById(R.id.iv_store_pic_orders_list);
            imgState = itemView.findViewById(R.id.img_order_state_orders_list);
        }
    }
}
