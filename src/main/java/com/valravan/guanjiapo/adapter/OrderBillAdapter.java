/*
 * Shows NewBillList entries as order rows, filling title, date and amount from each item's order
 * fields into a recycled or newly inflated row. It shares the model with BillContentAdapter but
 * reads different fields into a different layout.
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

public class OrderBillAdapter extends BaseAdapter {
    private Context context;
    private List<NewBillList> bills;

    public OrderBillAdapter(Context context, List<NewBillList> bills){
        this.context = context;
        this.bills = bills;
    }

    /**
     * Typed accessor behind getItem; a position outside the list throws IndexOutOfBoundsException.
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
            // Inflated only when no view is offered; all three fields are rewritten below, so a
            // recycled row shows only this item.
            convertView = View.inflate(context, R.layout.activity_new_bill_list_content, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.bill_title);
        title.setText(bills.get(position).getOrder_title());

        TextView date = (TextView) convertView.findViewById(R.id.bill_date);
        date.setText(bills.get(position).getOrder_date());

        TextView money = (TextView) convertView.findViewById(R.id.bill_money);
        money.setText(bills.get(position).getOrder_money());

        return convertView;
    }
}
