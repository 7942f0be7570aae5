/*
 * Lists the user's housekeepers, one row per UserCenterEmployee showing the house address, name
 * and phone number, with a call action on each row. The employee list is kept by reference, and
 * recycled rows are refilled on every getView call.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.UserCenterEmployee;
import com.valravan.guanjiapo.util.CommonUtils;

import java.util.List;

public class HousekeeperAdapter extends BaseAdapter {

    private List<UserCenterEmployee> employees;

    private Context context;

    public HousekeeperAdapter(Context context,
                              List<UserCenterEmployee> employees) {
        this.context = context;
        this.employees = employees;
    }

    /**
     * 获取管家
     */
    public UserCenterEmployee getEmployee(int position) {
        return employees.get(position);
    }

    @Override
    public int getCount() {
        return employees.size();
    }

    @Override
    public Object getItem(int position) {
        return getEmployee(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_housekeeper_content, null);
        }

        TextView house_address = (TextView) convertView.findViewById(R.id.house_address);
        house_address.setText(employees.get(position).getHouse_address());

        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(employees.get(position).getEm_name());

        TextView phone = (TextView) convertView.findViewById(R.id.phone);
        phone.setText(employees.get(position).getEm_phone());

        TextView telPhone = (TextView) convertView.findViewById(R.id.telPhone);
        // Replaced on each getView so a recycled row dials the number of the employee it currently
        // shows; the number is read from the list when tapped, not when the row was drawn.
        telPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing is handed to CommonUtils.dialPhone with this adapter's context.
                CommonUtils.dialPhone(context, employees.get(position).getEm_phone());
            }
        });
        return convertView;
    }
}
