/*
 * Shows charge packages, each row with its name, its charge amount in TM, the list price and the
 * price after the package's percentage off, both in toman. The list price is struck through once
 * in the holder and hidden when there is no discount, so only the reduced price shows.
 */
package com.galtaria.anif.Adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.ObjectsClasses.TmPackagesObject;
import com.galtaria.anif.R;

import java.util.List;

public class ListChargeTmsAdapter extends RecyclerView.Adapter<ListChargeTmsAdapter.ChargeTmsListViewHolder> {

    private Context context;
    private List<TmPackagesObject> list;

    public ListChargeTmsAdapter(Context context, List<TmPackagesObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ChargeTmsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChargeTmsListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_charge_tm_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ChargeTmsListViewHolder holder, int position) {
        TmPackagesObject object = list.get(position);
        holder.tvPackName.setText(object.getName());
        // The label reads "price: <n> toman".
        holder.tvPackPrice.setText("قیمت : " + object.getPrice() + " تومان");
        holder.tvChargeAmount.setText("میزان شارژ : " + object.getTM() + " تی ام");
        // The reduced price is the price minus off percent of the price, with the product taken
        // before dividing by 100. For example, price 10000 and off 15 give 10000 - 150000 / 100 =
        // 8500; with off 0 the result equals the list price.
        holder.tvPackOffPrice.setText("قیمت : " + (object.getPrice() - ((object.getOff() * object.getPrice()) / 100)) + " تومان");
        // Visibility is set both ways because holders are reused between packages with and without
        // a discount.
        if (object.getOff() == 0) {
            holder.tvPackPrice.setVisibility(View.GONE);
        } else {
            holder.tvPackPrice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ChargeTmsListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvPackName;
        private TextView tvChargeAmount;
        private TextView tvPackPrice;
        private TextView tvPackOffPrice;

        public ChargeTmsListViewHolder(View itemView) {
            super(itemView);

            tvPackName = itemView.findViewById(R.id.tv_package_name_charge_tm_item);
            tvChargeAmount = itemView.findViewById(R.id.tv_charge_amount_charge_tm_item);
            tvPackPrice = itemView.findViewById(R.id.tv_package_price_charge_tm_item);
            // Strike-through is added to the existing paint flags once per holder, since the view
            // keeps it across binds.
            tvPackPrice.setPaintFlags(tvPackPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvPackOffPrice = itemView.findViewById(R.id.tv_charge_off_price_charge_tm_item);
        }
    }
}
