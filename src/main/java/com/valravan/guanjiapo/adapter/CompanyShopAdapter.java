/*
 * Binds a list of Company branches to rows that show an image, name, phone and address;
 * CompanyRegionAdapter uses it for the nested list of an expanded region. Each row's image is
 * loaded with Glide from the company's image URL. Tapping the row's phone area passes that
 * company's phone number to CommonUtils.dialPhone.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.Company;
import com.valravan.guanjiapo.util.CommonUtils;

import java.util.List;

//分店适配器
public class CompanyShopAdapter extends BaseAdapter {
    private Context context;
    private List<Company> companies;
    /**
     * Static, so the newest instance's inflater is the one every instance uses.
     */
    private static LayoutInflater inflater;

    public CompanyShopAdapter(Context context, List<Company> companies) {
        this.context = context;
        // The caller's list is kept by reference; it must not be null because getCount reads its
        // size.
        this.companies = companies;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered; recycled rows just have their
            // contents replaced below.
            convertView = inflater.inflate(R.layout.activity_store_shops, null);
        }

        ImageView ucc_image = (ImageView)convertView.findViewById(R.id.ucc_image);
        // Requested on every bind, so on a recycled row Glide replaces the earlier load aimed at
        // the same ImageView.
        Glide.with(context).load(companies.get(position).getUcc_image()).into(ucc_image);
        //门店名称
        TextView ucc_name = (TextView)convertView.findViewById(R.id.ucc_name);
        ucc_name.setText(companies.get(position).getUcc_name());
        //门店电话
        TextView ucc_phone = (TextView)convertView.findViewById(R.id.ucc_phone);
        ucc_phone.setText(companies.get(position).getUcc_phone());

        //门店地址
        TextView ucc_address = (TextView)convertView.findViewById(R.id.ucc_address);
        ucc_address.setText(companies.get(position).getUcc_address());
        LinearLayout clickPhone = (LinearLayout)convertView.findViewById(R.id.clickPhone);
        // Reset on every bind, so the number dialed comes from this row's current position and not
        // from the position the view last showed.
        clickPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.dialPhone(context,companies.get(position).getUcc_phone());
            }
        });
        return convertView;
    }
}
