/*
 * Lists bill detail entries, each DetailList row showing a title and an amount in a color taken
 * from the entry. The list is held by reference, and recycled rows are refilled on each call.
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
import com.valravan.guanjiapo.model.DetailList;

import java.util.List;

public class PayInfoAdapter extends BaseAdapter {

	private List<DetailList> details;

	private Context context;
	/**
	 * Static and shared by all instances; each constructor sets it from its own context.
	 */
	private static LayoutInflater inflater;

	public PayInfoAdapter(Context context, List<DetailList> details) {
		this.context = context;
		this.details = details;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 获取账单明细
	 */
	public DetailList getDetail(int position) {
		return details.get(position);
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return getDetail(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_myself_pay_info_content, null);
		}
		TextView info_title = (TextView) convertView.findViewById(R.id.info_title);
		TextView info_content = (TextView) convertView.findViewById(R.id.info_content);
		info_title.setText(details.get(position).getBill_detail_title());
		info_content.setText(details.get(position).getBill_detail_amount());
		// Color.parseColor accepts strings like #RRGGBB and throws on an unparsable value, so
		// every entry needs a valid color; title and amount get the same color.
		info_title.setTextColor(Color.parseColor(details.get(position).getBill_detail_color()));
		info_content.setTextColor(Color.parseColor(details.get(position).getBill_detail_color()));
		return convertView;
	}
}
