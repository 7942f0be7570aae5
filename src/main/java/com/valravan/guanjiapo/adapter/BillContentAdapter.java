/*
 * Shows NewBillList entries as rows, reading each row's title, period, amount and day text from
 * the bco fields of the item at that position. Rows are inflated only when no recycled view is
 * given, and every field plus the header visibility is set on each call, so a recycled row never
 * keeps another item's data.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.NewBillList;

import java.util.List;

public class BillContentAdapter extends BaseAdapter {
    private Context context;
    private List<NewBillList> bills;

    public BillContentAdapter(Context context, List<NewBillList> bills){
        this.context = context;
        this.bills = bills;
    }

    /**
     * Typed accessor used by getItem; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public NewBillList getBill(int position) {
        return bills.get(position);
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public Object getItem(int position) {
        return getBill(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //2.判断View是否为空，为空通过布局填充器填充
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_new_bill_list_content1, null);
        }

        // Visibility is set on every call, not only on inflate, because the view built for row 0
        // can be recycled for a later row.
        View bill_top = convertView.findViewById(R.id.bill_top);
        // The header block is shown on the first row only.
        bill_top.setVisibility(position > 0 ? View.GONE : View.VISIBLE);

        TextView bco_title = (TextView) convertView.findViewById(R.id.bill_title);
        bco_title.setText(bills.get(position).getBco_title());

        TextView bco_desc = (TextView) convertView.findViewById(R.id.bill_periods);
        bco_desc.setText(bills.get(position).getBco_desc());

        TextView bco_money = (TextView) convertView.findViewById(R.id.bill_money);
        bco_money.setText(bills.get(position).getBco_money());

        TextView bco_tip = (TextView) convertView.findViewById(R.id.bill_day);
        bco_tip.setText(bills.get(position).getBco_tip());

        return convertView;
    }

}
