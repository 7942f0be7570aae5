/*
 * Renders HouseList entries as clickable cards showing the house name, a whole-number price, an
 * area line, a tag line and an image loaded through Glide. Tapping a card opens
 * HouseSelectActivity and passes that house's hi_code.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.house.HouseSelectActivity;
import com.valravan.guanjiapo.model.HouseList;

import java.util.List;

public class HouseListAdapter extends BaseAdapter {
    private Context context;
    private List<HouseList> houses;
    private static LayoutInflater inflater;

    public HouseListAdapter(Context context, List<HouseList> houses) {
        this.context = context;
        this.houses = houses;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        //2.判断View是否为空，为空通过布局填充器填充
        if (convertView == null)
            convertView = inflater.inflate(R.layout.activity_index_house, null);
            // The if above covers only the inflate line, so this lookup and the new listener run
            // on every call, and a recycled view gets a listener bound to its current position.
            LinearLayout houseClick = (LinearLayout) convertView.findViewById(R.id.houseClick);
            houseClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HouseSelectActivity.class);
                    // hi_code is read from the list at click time, so the list must still hold
                    // this position when the card is tapped.
                    intent.putExtra("hi_code", houses.get(position).getHi_code());
                    context.startActivity(intent);
                }
            });
        //3.获取组件
        TextView houseTitle = (TextView) convertView.findViewById(R.id.houseTitle);
        TextView houseMoney= (TextView) convertView.findViewById(R.id.houseMoney);
        ImageView houseimage= (ImageView) convertView.findViewById(R.id.houseimage);
        TextView houseTSW = (TextView) convertView.findViewById(R.id.houseTSW);
        TextView address = (TextView) convertView.findViewById(R.id.address);
        houseTSW.setText(houses.get(position).getHouseTSW());
        // Address text is written only when the area is non-null; otherwise the view keeps
        // whatever text it already had.
        if(houses.get(position).getPropertyInfo_quyu()!=null) {
            address.setText("位于" + houses.get(position).getPropertyInfo_quyu());
        }
        houseTitle.setText(houses.get(position).getHi_name());
        // The price is floored to an int before display, e.g. 1234.9 shows as 1234; a null price
        // shows 0.
        houseMoney.setText(Integer.valueOf((houses.get(position).getHi_money()!=null)?(int)Math.floor(houses.get(position).getHi_money().doubleValue()):0).toString());
        Glide.with(this.context).load(houses.get(position).getHm_path()).placeholder(R.drawable.timg).into(houseimage);
        return convertView;
    }
}
