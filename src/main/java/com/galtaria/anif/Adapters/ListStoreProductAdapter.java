/*
 * Binds one store's products into rows whose plus and minus buttons edit a cart shared through the
 * static FragmentStoreProducts.listOrders. After every click the whole cart is written as Gson
 * JSON through SharedPrefOrders, which also records the ID of the store that owns the cart. The
 * order bar in the static StorePage.rlOrder is updated with the totals from computeAllItems and
 * computeAllPrice. Whether the store is open is read once from FragmentStoreInfo.isOpen when the
 * adapter is built. Online ordering is read from FragmentStoreInfo.isOnlineOrder on every bind.
 */
package com.galtaria.anif.Adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galtaria.anif.DialogDeleteSabadKharid;
import com.galtaria.anif.DialogStoreIsClosed;
import com.galtaria.anif.ObjectsClasses.OrdersObject;
import com.galtaria.anif.ObjectsClasses.StoreProductListObject;
import com.galtaria.anif.Others.StaticStoreDatas;
import com.galtaria.anif.R;
import com.galtaria.anif.SharedPrefs.SharedPrefOrders;
import com.galtaria.anif.StorePage;
import com.galtaria.anif.StorePageFragments.FragmentStoreInfo;
import com.galtaria.anif.StorePageFragments.FragmentStoreProducts;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListStoreProductAdapter extends RecyclerView.Adapter<ListStoreProductAdapter.StoreProductViewHolder>{

    private Context context;
    private boolean isOpen;
    private List<StoreProductListObject> list;
    private FragmentManager fragmentManager;

    /**
     * These initializers run during construction, so StorePage.rlOrder must already be set when
     * the adapter is created. If it is null, the findViewById call throws a NullPointerException.
     */
    private TextView tvNumOfOrders = StorePage.rlOrder.findViewById(R.id.tv_num_of_order_items) ;
    private TextView tvPriceOfOrders = StorePage.rlOrder.findViewById(R.id.tv_all_price_orders_item) ;

    public ListStoreProductAdapter(Context context, List<StoreProductListObject> list, FragmentManager fragmentManager) {
        this.context = context;
        this.list = list;
        this.fragmentManager = fragmentManager;

        // A snapshot of the store state: 0 means closed and any other value means open. Later
        // changes to FragmentStoreInfo.isOpen do not reach this adapter instance.
        if (FragmentStoreInfo.isOpen == 0)
            isOpen = false;
        else isOpen = true;
    }

    @Override
    public StoreProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_store_product_list,parent,false);
        StoreProductViewHolder vh = new StoreProductViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final StoreProductViewHolder holder, int position) {

        final StoreProductListObject data = list.get(position);
        holder.offPercent.setText(data.getOffPercent() + "%");
        holder.foodName.setText(data.getFoodName());
        // The counter is reset here and then restored from the cart below, so a recycled row does
        // not show another product's count.
        holder.storeFoodCounter.setText("0");
        holder.foodOriginalPrice.setText(data.getFoodOriginalPrice());
        holder.foodOffPrice.setText(data.getFoodOffPrice() + " تومان" );
        // The explanation is compared with the literal text "null", which the data can hold; in
        // that case the field is cleared.
        if (!"null".equals(data.getFoodExplain()))
            holder.foodExplain.setText(data.getFoodExplain());
        else
            holder.foodExplain.setText("");
        // When tm is 0, the label is hidden.
        if (data.getTm() != 0) {
            holder.tm.setVisibility(View.VISIBLE);
            holder.tm.setText(data.getTm() + " TM");
        } else {
            holder.tm.setVisibility(View.GONE);
        }

        // With no image, the pending Picasso request is cancelled and the drawable cleared. This
        // stops a load started for a recycled row's earlier product from landing later.
        if (!"null".equals(data.getProductImage()))
            Picasso.with(context).load(data.getProductImage()).into(holder.productImage);
        else {
            Picasso.with(context).cancelRequest(holder.productImage);
            holder.productImage.setImageDrawable(null);
        }

        // The discount is a string, and only exactly "0" hides both the percent badge and the
        // struck-through original price.
        if ("0".equals(data.getOffPercent())){
            holder.offPercent.setVisibility(View.GONE);
            holder.foodOriginalPrice.setVisibility(View.GONE);
        }else{
            holder.offPercent.setVisibility(View.VISIBLE);
            holder.foodOriginalPrice.setVisibility(View.VISIBLE);
        }

        // An original price of "0" replaces the discounted price text with a fixed label.
        if ("0".equals(data.getFoodOriginalPrice())){
            holder.foodOffPrice.setText("بدون قیمت");
        }

        // Restores the counter for a product already in the cart, matched by product ID. Other
        // products keep the counter and minus button hidden.
        holder.storeFoodCounter.setVisibility(View.INVISIBLE);
        holder.minusIcon.setVisibility(View.INVISIBLE);
        // The whole cart is scanned, so if one product ID appeared twice the last match would set
        // the counter text.
        for (int j = 0; j < FragmentStoreProducts.listOrders.size(); j++){
            if (FragmentStoreProducts.listOrders.get(j).getProductID() == data.getProductID()){
                holder.storeFoodCounter.setVisibility(View.VISIBLE);
                holder.minusIcon.setVisibility(View.VISIBLE);
                holder.storeFoodCounter.setText(String.valueOf(FragmentStoreProducts.listOrders.get(j).getCount()));
            }
        }
        // This bind only ever shows the bar. In this adapter it is hidden only by the minus
        // handler once the cart empties.
        if (!FragmentStoreProducts.listOrders.isEmpty()){
            StorePage.rlOrder.setVisibility(View.VISIBLE);
            tvNumOfOrders.setText("" + computeAllItems());
            tvPriceOfOrders.setText(computeAllPrice() + " تومان");
        }

        // Four outcomes. Online ordering off (0) hides all controls. Stock of -1 or above 0 with
        // the store open wires the buttons. A closed store makes plus open a dialog. Stock of 0
        // with the store open shows the sold-out label.
        if (FragmentStoreInfo.isOnlineOrder != 0){

            if ((data.getCount() == -1 || data.getCount() > 0) && isOpen) {
                holder.plusIcon.setVisibility(View.VISIBLE);
                holder.tamamShod.setVisibility(View.GONE);
                holder.plusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The first item in an empty cart creates an entry with count 1 and
                        // records the current StaticStoreDatas.storeID as the cart's owner.
                        if (FragmentStoreProducts.listOrders.isEmpty()) {
                            final OrdersObject orders = new OrdersObject();
                            orders.setProductID(data.getProductID());
                            orders.setFoodName(data.getFoodName());
                            orders.setFoodOffPrice(data.getFoodOffPrice());
                            orders.setFoodOriginalPrice(data.getFoodOriginalPrice());
                            orders.setFoodTM(data.getTm());
                            orders.setCount(1);
                            FragmentStoreProducts.listOrders.add(orders);
                            new SharedPrefOrders(context).setOrderStore(String.valueOf(StaticStoreDatas.storeID));

                            holder.minusIcon.setVisibility(View.VISIBLE);
                            holder.storeFoodCounter.setVisibility(View.VISIBLE);
                        } else if (StaticStoreDatas.storeID == Integer.parseInt(new SharedPrefOrders(context).getOrderStore())) {

                            // This branch runs when the recorded owner matches this store. The
                            // owner is read with Integer.parseInt, which throws on a non-numeric
                            // value. A product already in the cart has its count incremented;
                            // otherwise a new entry with count 1 is added.
                            boolean newItem = true;
                            for (int j = 0; j < FragmentStoreProducts.listOrders.size(); j++) {
                                if (FragmentStoreProducts.listOrders.get(j).getProductID() == data.getProductID()) {
                                    newItem = false;
                                    FragmentStoreProducts.listOrders.get(j).setCount(FragmentStoreProducts.listOrders.get(j).getCount() + 1);
                                }
                            }
                            if (newItem) {
                                final OrdersObject orders = new OrdersObject();
                                orders.setProductID(data.getProductID());
                                orders.setFoodName(data.getFoodName());
                                orders.setFoodOffPrice(data.getFoodOffPrice());
                                orders.setFoodOriginalPrice(data.getFoodOriginalPrice());
                                orders.setFoodTM(data.getTm());
                                orders.setCount(1);
                                FragmentStoreProducts.listOrders.add(orders);
                            }

                            holder.minusIcon.setVisibility(View.VISIBLE);
                            holder.storeFoodCounter.setVisibility(View.VISIBLE);
                        } else {
                            // The cart belongs to another store, so a dialog is shown and the cart
                            // is left unchanged.
                            DialogDeleteSabadKharid dialog = new DialogDeleteSabadKharid();
                            dialog.show(fragmentManager, "dd");
                        }

                        // The row's counter is refreshed from the cart after the change.
                        for (int k = 0; k < FragmentStoreProducts.listOrders.size(); k++) {
                            if (FragmentStoreProducts.listOrders.get(k).getProductID() == data.getProductID()) {
                                holder.storeFoodCounter.setText(String.valueOf(FragmentStoreProducts.listOrders.get(k).getCount()));
                            }
                        }
                        if (!FragmentStoreProducts.listOrders.isEmpty()) {
                            StorePage.rlOrder.setVisibility(View.VISIBLE);
                            tvNumOfOrders.setText("" + computeAllItems());
                            tvPriceOfOrders.setText(computeAllPrice() + " تومان");
                        }

                        // The cart is persisted after every click, including when the dialog
                        // branch changed nothing.
                        Gson gson = new Gson();
                        String json = gson.toJson(FragmentStoreProducts.listOrders);
                        new SharedPrefOrders(context).setOrder(json);


                        tvNumOfOrders.setText("" + computeAllItems());
                        tvPriceOfOrders.setText(computeAllPrice() + " تومان");


                    }
                });

                holder.minusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Decrements this product's entry. Once it reaches 0, the entry is removed
                        // and orderCount is reduced so the loop bound follows the shorter list.
                        if (!FragmentStoreProducts.listOrders.isEmpty()) {
                            try {
                                int orderCount = FragmentStoreProducts.listOrders.size();
                                for (int j = 0; j < orderCount; j++) {
                                    if (data.getProductID() == FragmentStoreProducts.listOrders.get(j).getProductID()) {
                                        // The count > 0 guard keeps counts from going negative.
                                        // For example, a count of 2 drops to 1 and stays; a count
                                        // of 1 drops to 0, and the entry is removed and the row's
                                        // controls hidden.
                                        if (FragmentStoreProducts.listOrders.get(j).getCount() > 0)
                                            FragmentStoreProducts.listOrders.get(j).setCount(FragmentStoreProducts.listOrders.get(j).getCount() - 1);

                                        if (FragmentStoreProducts.listOrders.get(j).getCount() == 0) {
                                            FragmentStoreProducts.listOrders.remove(j);
                                            orderCount--;
                                            holder.storeFoodCounter.setText("0");
                                            holder.minusIcon.setVisibility(View.INVISIBLE);
                                            holder.storeFoodCounter.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception inside the loop is reported as a toast, and the
                                // refresh and persist steps below still run.
                                Toast.makeText(context, "خطایی رخ داده است ، لطفا این خطا را از طریق پشتیبانی به ما گزارش دهید. ", Toast.LENGTH_SHORT).show();
                            }
                        }

                        for (int k = 0; k < FragmentStoreProducts.listOrders.size(); k++) {
                            if (FragmentStoreProducts.listOrders.get(k).getProductID() == data.getProductID()) {
                                holder.storeFoodCounter.setText(String.valueOf(FragmentStoreProducts.listOrders.get(k).getCount()));
                            }
                        }
                        if (FragmentStoreProducts.listOrders.isEmpty()) {
                            // When the cart is empty, the stored owner is reset to "0" along with
                            // hiding the bar.
                            StorePage.rlOrder.setVisibility(View.GONE);
                            new SharedPrefOrders(context).setOrderStore("0");
                        }

                        Gson gson = new Gson();
                        String json = gson.toJson(FragmentStoreProducts.listOrders);
                        new SharedPrefOrders(context).setOrder(json);


                        tvNumOfOrders.setText("" + computeAllItems());
                        tvPriceOfOrders.setText(computeAllPrice() + " تومان");


                    }
                });
            }else if (!isOpen){

                // When the store is closed, plus only shows a dialog, and no minus listener is set
                // in this branch.
                holder.plusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogStoreIsClosed dialogStoreIsClosed = new DialogStoreIsClosed();
                        dialogStoreIsClosed.show(fragmentManager,"dd");
                    }
                });
            } else if(data.getCount() == 0){
                // Sold out: all three controls are hidden and the sold-out label is shown.
                holder.plusIcon.setVisibility(View.GONE);
                holder.minusIcon.setVisibility(View.GONE);
                holder.storeFoodCounter.setVisibility(View.GONE);
                holder.tamamShod.setVisibility(View.VISIBLE);
            }
        }else {

            // With online ordering off, the controls are hidden, and neither button gets a
            // listener during this bind.
            holder.minusIcon.setVisibility(View.GONE);
            holder.plusIcon.setVisibility(View.GONE);
            holder.storeFoodCounter.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    public class StoreProductViewHolder extends RecyclerView.ViewHolder{

        private TextView offPercent,foodName,foodExplain,storeFoodCounter,foodOriginalPrice,foodOffPrice,tamamShod,tm;
        private ImageButton plusIcon,minusIcon;
        private ImageView productImage;

        public StoreProductViewHolder(View view) {
            super(view);

            offPercent = view.findViewById(R.id.tv_page_store_off_percent);
            foodName = view.findViewById(R.id.tv_page_store_food_name);
            foodExplain = view.findViewById(R.id.tv_page_store_food_explain);
            plusIcon = view.findViewById(R.id.ib_plus_product);
            minusIcon = view.findViewById(R.id.ib_minus_product);
            storeFoodCounter = view.findViewById(R.id.tv_page_store_number_of_order);
            foodOriginalPrice = view.findViewById(R.id.tv_page_store_food_price_original);
            // The strike-through flag is added once when the holder is created, so it stays for
            // the row's lifetime.
            foodOriginalPrice.setPaintFlags(foodOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            foodOffPrice = view.findViewById(R.id.tv_page_store_food_price_off);
            productImage = view.findViewById(R.id.iv_page_store_food);
            tamamShod = view.findViewById(R.id.tv_page_store_tamam_shod);
            tm = view.findViewById(R.id.tv_page_store_food_tm);

        }
    }


    /**
     * Sums count × discounted price over the cart. For example, 2 × 15000 + 1 × 8000 = 38000.
     * Integer.parseInt throws NumberFormatException if a price is not a plain integer string, and
     * the int total can overflow.
     */
    public int computeAllPrice() {
        int total = 0;
        for (int j = 0; j < FragmentStoreProducts.listOrders.size(); j++) {
            total = total + (FragmentStoreProducts.listOrders.get(j).getCount() * Integer.parseInt(FragmentStoreProducts.listOrders.get(j).getFoodOffPrice()));
        }
        return total;
    }


    /**
     * Sums the counts of all cart entries. For example, counts 2 and 1 give 3 items.
     */
    public int computeAllItems() {
        int total = 0;
        for (int j = 0; j < FragmentStoreProducts.listOrders.size(); j++) {
            total = total + (FragmentStoreProducts.listOrders.get(j).getCount());
        }
        return total;
    }

}
