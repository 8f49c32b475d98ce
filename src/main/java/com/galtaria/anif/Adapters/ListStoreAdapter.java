/*
 * Shows a list of stores in a RecyclerView. The adapter inflates one row per StoreInfoObject and
 * caches its views in StoresViewHolder. onBindViewHolder fills the text, loads the image and icon
 * through Picasso, and picks the delivery label, the discount visibility and the online-order icon
 * from the object's numeric fields.
 */
package com.galtaria.anif.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaria.anif.ObjectsClasses.StoreInfoObject;
import com.galtaria.anif.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListStoreAdapter extends RecyclerView.Adapter<ListStoreAdapter.StoresViewHolder>{

    private Context context;
    private List<StoreInfoObject> list;

    public ListStoreAdapter(Context context,List<StoreInfoObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public StoresViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_stores_list,parent,false);
        StoresViewHolder vh = new StoresViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(StoresViewHolder holder, int position) {

        StoreInfoObject data = list.get(position);
        holder.storeName.setText(data.getStoreName());
        holder.address.setText(data.getAddress());
        // The percent value sits between fixed words on two lines. For example, a maxOff of 20
        // becomes the prefix, then "20%", a line break and the closing word.
        holder.maxOff.setText("تا " + data.getMaxOff() + "%" + "\n" + "تخفیف");
        Picasso.with(context).load(data.getImage()).into(holder.storeImage);
        Picasso.with(context).load(data.getIcon()).into(holder.storeIcon);

        // A delivery cost of 0 gets its own fixed text in green. -1 gets another fixed text in red
        // (#ffcc0000). Any other value, e.g. 5000, is shown as that number plus a currency word in
        // green. Each branch sets both text and color, so a recycled row never keeps the previous
        // store's color.
        if (data.getDeliveryCost()== 0){
            holder.txtDelivery.setText("رایگان");
            holder.txtDelivery.setTextColor(context.getResources().getColor(R.color.standard_green_btns));
        }else if (data.getDeliveryCost() == -1){
            holder.txtDelivery.setText("پیک ندارد");
            holder.txtDelivery.setTextColor(Color.parseColor("#ffcc0000"));
        }else{
            holder.txtDelivery.setText(data.getDeliveryCost() + " تومان");
            holder.txtDelivery.setTextColor(context.getResources().getColor(R.color.standard_green_btns));
        }

        // Only an exact zero hides the discount label.
        if (data.getMaxOff() == 0){
            holder.maxOff.setVisibility(View.GONE);
        }else{
            holder.maxOff.setVisibility(View.VISIBLE);
        }

        // Only the value 1 selects the online drawable. Any other value, such as 0 or 2, shows the
        // offline drawable.
        if (data.isOnlineOrder() == 1){
            holder.imgOnline.setImageResource(R.drawable.page_store_online);
        }else
            holder.imgOnline.setImageResource(R.drawable.ofline_order);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Views are looked up once per inflated row and reused each time the row is rebound.
     */
    public class StoresViewHolder extends RecyclerView.ViewHolder{

        private TextView storeName,address,maxOff,txtDelivery,txtOnlineOrder;
        private ImageView storeImage,storeIcon,imgDelivery,imgOnline;

        public StoresViewHolder(View view) {
            super(view);
            storeName = view.findViewById(R.id.tv_list_item_storeName);
            address = view.findViewById(R.id.tv_list_item_storeAddress);
            maxOff = view.findViewById(R.id.tv_list_all_stores_max_off_percent);
            storeImage = view.findViewById(R.id.iv_list_item_store);
            storeIcon = view.findViewById(R.id.iv_list_item_icon);
            imgDelivery = view.findViewById(R.id.iv_list_item_delivery);
            imgOnline = view.findViewById(R.id.iv_list_item_online_order);
            txtDelivery = view.findViewById(R.id.tv_list_item_delivery);
            txtOnlineOrder = view.findViewById(R.id.tv_list_item_online_order);
        }
    }

}
