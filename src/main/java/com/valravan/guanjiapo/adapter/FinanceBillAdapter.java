/*
 * Backs a list of repayment bills, turning each FinanceBillVo in the supplied list into one row of
 * the bill-content layout. The list is held by reference, so getCount and getView read it directly
 * on each call. Rows are recycled through convertView, and getView sets every text on each call,
 * with fallbacks for a missing repayment date or amount.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.FinanceBillVo;

import java.text.SimpleDateFormat;
import java.util.List;

public class FinanceBillAdapter extends BaseAdapter {
	
	private List<FinanceBillVo> bills;
	private Context context;
	/**
	 * Static, so it is shared by every instance; each constructor overwrites it with the inflater
	 * from its own context.
	 */
	private static LayoutInflater inflater;

	public FinanceBillAdapter(Context context, List<FinanceBillVo> bills) {
		this.context = context;
		this.bills = bills;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public FinanceBillVo getBill(int position) {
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

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_myself_lease_billcontent, null);
		}
		// Created on each call, so dates are written as a four-digit year, month and day joined by
		// hyphens.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		TextView billCycle = (TextView) convertView.findViewById(R.id.billCycle);
		TextView billDate = (TextView) convertView.findViewById(R.id.billDate);
		TextView billState = (TextView)convertView.findViewById(R.id.billState);
		TextView billType = (TextView)convertView.findViewById(R.id.billType);
		TextView money = (TextView)convertView.findViewById(R.id.money);
		
		// A cycle of 3 shows as 第3期.
		billCycle.setText("第"+bills.get(position).getBcb_cycle()+"期");
		billDate.setText(bills.get(position).getBcb_repaymentDate()!=null ? "还款日"+sdf.format(bills.get(position).getBcb_repaymentDate()) : "还款日未知");
		billState.setText(bills.get(position).getBcb_state_str());
		// Only a non-null, non-empty color string is parsed; otherwise the text color is left as
		// it is.
		if(bills.get(position).getBcb_state_color()!=null && !bills.get(position).getBcb_state_color().equals(""))
			billState.setTextColor(Color.parseColor(bills.get(position).getBcb_state_color()));
		billType.setText(bills.get(position).getBcb_type_str());
		// A null repayment shows as 0.00; otherwise the value's own toString is used.
		money.setText(bills.get(position).getBcb_repayment()!=null ? bills.get(position).getBcb_repayment().toString() : "0.00");

		return convertView;
	}

}
