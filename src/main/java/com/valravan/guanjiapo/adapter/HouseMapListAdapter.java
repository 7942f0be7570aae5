/*
 * Lists houses shown with a map, one row per HouseList, and opens HouseSelectActivity for a house
 * when its row is tapped. Row filling matches the collection list: floored rent, area, region,
 * district, publish text, up to two comma-separated function tags and a Glide cover image, with
 * defaults for a missing name, features or rent. Recycled rows get a new click listener and have
 * their tag visibility reset on each call.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.house.HouseSelectActivity;
import com.valravan.guanjiapo.model.HouseList;

import java.util.List;

public class HouseMapListAdapter extends BaseAdapter {

	private List<HouseList> houses;
	private Context context;
	private static LayoutInflater inflater;

	public HouseMapListAdapter(Context context, List<HouseList> houses) {
		this.context = context;
		this.houses = houses;
		inflater =(LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return houses.size();
	}

	@Override
	public Object getItem(int position) {
		return houses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_housemaplistcontent, null);
		}
		RelativeLayout houseClick = (RelativeLayout) convertView
				.findViewById(R.id.houseClick);
		// A fresh listener is set every time so the captured position belongs to the house now
		// shown in this row.
		houseClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到房源详情
                Intent intent = new Intent(context, HouseSelectActivity.class);
                // The detail screen receives the house only through its hi_code extra.
                intent.putExtra("hi_code",houses.get(position).getHi_code());
                // Needed for startActivity to succeed when the stored context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
		});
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
		
		// With an empty list the inflated row is returned without data.
		if(houses.isEmpty())
			return convertView;
		
		houseTitle.setText(houses.get(position).getHi_name()==null ? "":houses.get(position).getHi_name());

		Double hiMoney = houses.get(position).getHi_money();
		if (hiMoney == null) {
			hiMoney = 0.00;
		}
		// A null rent is treated as 0 and the rest floored, so 1999.9 shows as 1999元/月.
		houseMoney.setText((int) (Math.floor(hiMoney)) + "元/月");
		houseTS.setText(houses.get(position).getHouseTSW()==null ? "" : houses.get(position).getHouseTSW());
		// The floored area keeps its decimal part, e.g. 60.4 gives 60.0m².
		hiMeasure.setText(Math.floor(houses.get(position).getHi_measure()) + "m²");
		quyu.setText(houses.get(position).getPropertyInfo_quyu());
		district.setText(houses.get(position).getHi_district());
		// Reset before the tag check because the row may have been recycled with tags hidden.
		button1.setVisibility(View.VISIBLE);
		button2.setVisibility(View.VISIBLE);
		newDate.setText(houses.get(position).getHi_newDate() + "发布");

		if (houses.get(position).getHi_function() == null
				|| houses.get(position).getHi_function().equals("")) {
			button1.setVisibility(View.GONE);
			button2.setVisibility(View.GONE);
		} else {
			// Three or more tags show only the first two; an input like ",," yields no parts and
			// hides both.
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
		// The timg drawable stays in place until Glide finishes loading hm_path.
		com.bumptech.glide.Glide.with(context).load(houses.get(position).getHm_path()).placeholder(R.drawable.timg).into(houseimage);

		return convertView;
	}

}
