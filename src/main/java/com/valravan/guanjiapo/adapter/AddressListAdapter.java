/*
 * Binds a list of Address objects to ListView rows, inflating the row layout only when no recycled
 * view is offered and then filling its name, address and point text from the item at that
 * position. The list is held by reference, so changes to it show only after notifyDataSetChanged
 * is called.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.Address;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {

    private Context context;
    private List<Address> addresses;
    /**
     * Static, so one inflater is shared by every instance and replaced each time an adapter is
     * constructed; getView relies on a constructor having run first.
     */
    private static LayoutInflater inflater;

    public AddressListAdapter(Context context, List<Address> addresses) {
        this.context = context;
        this.addresses = addresses;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = inflater.inflate(R.layout.activity_service_movehouse_address_content, null);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(addresses.get(position).getName());
        TextView address = (TextView) convertView.findViewById(R.id.address);
        address.setText(addresses.get(position).getAddress());
        TextView point = (TextView) convertView.findViewById(R.id.point);
        // A null point shows no point text. A non-null point is shown through its toString.
        if(addresses.get(position).getPoint() != null) {
            point.setText(addresses.get(position).getPoint().toString());
        } else {
            point.setText("");
        }

        return convertView;
    }

}
