/*
 * Lists ServiceType entries as rows showing logo, name, content, price, id and redirect path,
 * reusing recycled views and rewriting each field on every call. The logo is loaded through Glide
 * without a placeholder.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.ServiceType;
import com.valravan.guanjiapo.util.CommonUtils;

import java.util.List;

public class ServiceTypeAdapter extends BaseAdapter {

    private Context context;
    private List<ServiceType> serviceTypes;
    /**
     * Static, so every instance shares it and each constructor call replaces it.
     */
    private static LayoutInflater inflater;

    public ServiceTypeAdapter(Context context, List<ServiceType> serviceTypes) {
        this.context = context;
        this.serviceTypes = serviceTypes;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return serviceTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are inflated with a null parent, so layout params on the row's root element are not
     * applied.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = inflater.inflate(R.layout.activity_service_movehouse_list, null);
        ImageView st_logo = (ImageView) convertView.findViewById(R.id.st_logo);
        TextView st_name = (TextView) convertView.findViewById(R.id.st_name);
        TextView st_money = (TextView) convertView.findViewById(R.id.st_money);
        TextView st_content = (TextView) convertView.findViewById(R.id.st_content);
        TextView st_id = (TextView) convertView.findViewById(R.id.st_id);
        TextView redrict_path = (TextView) convertView.findViewById(R.id.redrict_path);

        st_name.setText(serviceTypes.get(position).getSt_name());
        st_content.setText(serviceTypes.get(position).getSt_content());
        // A null price shows "0"; otherwise the double value goes through
        // CommonUtils.formatDecimal.
        st_money.setText(serviceTypes.get(position).getSt_money()!=null?CommonUtils.formatDecimal(serviceTypes.get(position).getSt_money().doubleValue()):"0");
        // toString is called on the id and on the redirect path, so both must be non-null for
        // every item.
        st_id.setText(serviceTypes.get(position).getSt_id().toString());
        redrict_path.setText(serviceTypes.get(position).getRedrict_path().toString());

        // The Glide request is tied to the adapter's context, so it follows that context's
        // lifecycle.
        Glide.with(this.context).load(serviceTypes.get(position).getSt_logo()).into(st_logo);

        return convertView;
    }

}
