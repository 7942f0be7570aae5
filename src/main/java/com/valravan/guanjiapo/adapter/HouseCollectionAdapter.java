/*
 * Shows the user's collected houses, one row per HouseList with title, rent, features, area,
 * region, district, publish text, up to two function tags and a cover image loaded through Glide.
 * Rows are recycled, so getView makes both tags visible again on every call before deciding which
 * to hide for the current house.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.HouseList;

import java.util.List;

public class HouseCollectionAdapter extends BaseAdapter {

	private List<HouseList> houses;
	private Context context;

	public HouseCollectionAdapter(Context context, List<HouseList> houses) {
		this.context = context;
		this.houses = houses;
	}

	public HouseList getHouse(int position) {
		return houses.get(position);
	}

	@Override
	public int getCount() {
		return houses.size();
	}

	@Override
	public Object getItem(int position) {
		return getHouse(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.activity_myself_conllectionlist, null);
		}
		TextView houseTitle = (TextView) convertView
				.findViewById(R.id.houseTitle);
		TextView houseMoney = (TextView) convertView
				.findViewById(R.id.houseMoney);
		TextView button1 = (TextView) convertView.findViewById(R.id.button1);
		TextView button2 = (TextView) convertView.findViewById(R.id.button2);
		TextView houseTS = (TextView) convertView.findViewById(R.id.houseTS);
		TextView hiMeasure = (TextView) convertView
				.findViewById(R.id.hi_measure);
		TextView quyu = (TextView) convertView
				.findViewById(R.id.propertyInfo_quyu);
		TextView district = (TextView) convertView
				.findViewById(R.id.hi_district);
		ImageView houseimage = (ImageView) convertView
				.findViewById(R.id.houseimage);
		TextView newDate = (TextView) convertView.findViewById(R.id.newDate);
		houseTitle.setText(houses.get(position).getHi_name());

		Double hiMoney = houses.get(position).getHi_money();
		if (hiMoney == null) {
			hiMoney = 0.00;
		}
		// Rent is floored and shown as a whole number per month; a null rent counts as 0, and
		// 2500.8 becomes 2500元/月.
		houseMoney.setText((int) (Math.floor(hiMoney)) + "元/月");
		houseTS.setText(houses.get(position).getHouseTSW());
		// Math.floor returns a double, so an area of 85.6 shows as 85.0m².
		hiMeasure.setText(Math.floor(houses.get(position).getHi_measure()) + "m²");
		quyu.setText(houses.get(position).getPropertyInfo_quyu());
		district.setText(houses.get(position).getHi_district());
		// Both tags are made visible first because a recycled row may have hidden them.
		button1.setVisibility(View.VISIBLE);
		button2.setVisibility(View.VISIBLE);
		newDate.setText(houses.get(position).getHi_newDate() + "发布");

		if (houses.get(position).getHi_function() == null
				|| houses.get(position).getHi_function().equals("")) {
			button1.setVisibility(View.GONE);
			button2.setVisibility(View.GONE);
		} else {
			// Tags are comma separated and at most the first two are shown; a value like ","
			// splits to an empty array and reaches the last branch, which hides both.
			String[] tags = houses.get(position).getHi_function().split(",");
			if (tags.length == 1) {
				button1.setText(tags[0]);
				button2.setVisibility(View.GONE);
			} else if (tags.length == 2) {
				button1.setText(tags[0]);
				button2.setText(tags[1]);
			} else if (tags.length > 2) {
				button1.setText(tags[0]);
				button2.setText(tags[1]);
			} else {
				button1.setVisibility(View.GONE);
				button2.setVisibility(View.GONE);
			}
		}
		// Glide shows the timg placeholder until the image at hm_path loads into the row.
		com.bumptech.glide.Glide.with(context).load(houses.get(position).getHm_path())
				.placeholder(R.drawable.timg).into(houseimage);

		return convertView;
	}

}
