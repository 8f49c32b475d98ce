/*
 * Lists addresses as radio buttons in a single-choice list and reports the picked address to an
 * AddressListener. The adapter holds the chosen position in lastSelection, and each bind checks
 * only the row whose position matches it. A check change stores the new position and rebinds all
 * rows, so at most one button appears checked.
 */
package com.galtaria.anif.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.galtaria.anif.AddressListener;
import com.galtaria.anif.ObjectsClasses.AddressObject;
import com.galtaria.anif.R;

import java.util.List;

public class ListAddressDialog extends RecyclerView.Adapter<ListAddressDialog.ListAddressViewHolder> {

    private Context context;
    private List<AddressObject> list;
    private AddressListener listener;
    /**
     * Position of the checked row; -1 matches no position, so nothing is checked until the user
     * picks a row.
     */
    private int lastSelection = -1;

    public ListAddressDialog(Context context, AddressListener listener, List<AddressObject> list) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ListAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListAddressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list_telnif, parent, false));
    }

    @Override
    public void onBindViewHolder(final ListAddressViewHolder holder, final int position) {

        final AddressObject address = list.get(position);
        holder.rbAddress.setText(address.getAddress());
        // Checked state is set on every bind because recycled holders keep the state of whatever
        // row they showed before. The listener of that row is dropped first, so this does not
        // report it.
        holder.rbAddress.setOnCheckedChangeListener(null);
        holder.rbAddress.setChecked(lastSelection == position);
        // On a pick, the listener gets the address first, then the position is saved and
        // notifyDataSetChanged rebinds every row, which unchecks the row chosen before. For
        // example, picking row 2 after row 0 sets lastSelection to 2, and row 0 then binds as
        // unchecked.
        holder.rbAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onReciveAddress(address);
                lastSelection = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ListAddressViewHolder extends RecyclerView.ViewHolder {

        private RadioButton rbAddress;

        public ListAddressViewHolder(View itemView) {
            super(itemView);

            rbAddress = itemView.findViewById(R.id.rb_address_dialog_row);
        }
    }
}
