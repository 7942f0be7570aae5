/*
 * Lists monthly pay-flow statements, one row per FinancePayFlowStatementBo showing its month,
 * money in and money out. The adapter keeps the caller's list by reference and reuses recycled
 * rows, rewriting all three texts each time.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.FinancePayFlowStatementBo;

import java.util.List;

public class FinancePayFlowAdapter extends BaseAdapter {

	private List<FinancePayFlowStatementBo> statements;

	private Context context;
	/**
	 * Shared across instances and replaced by each constructor.
	 */
	private static LayoutInflater inflater;

	public FinancePayFlowAdapter(Context context,	List<FinancePayFlowStatementBo> statements) {
		this.context = context;
		this.statements = statements;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 获取账单
	 */
	public FinancePayFlowStatementBo getStatement(int position) {
		return statements.get(position);
	}

	@Override
	public int getCount() {
		return statements.size();
	}

	@Override
	public Object getItem(int position) {
		return getStatement(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just list positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_myself_billtitle, null);
		}
		TextView moneth = (TextView) convertView.findViewById(R.id.moneth);
		moneth.setText(statements.get(position).getBs_month());
		TextView inMoney = (TextView) convertView.findViewById(R.id.inMoney);
		inMoney.setText(statements.get(position).getIn_money().toString());
		TextView outMoney = (TextView) convertView.findViewById(R.id.outMoney);
		outMoney.setText(statements.get(position).getOut_money().toString());
		return convertView;
	}
}
