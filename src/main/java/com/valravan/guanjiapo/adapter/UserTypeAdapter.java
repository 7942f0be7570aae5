/*
 * Adapts a list of UserType card types for a list-style view and shows only each type's name in a
 * user_type_card row. getUserType gives callers a typed lookup, and getItem goes through it as
 * well.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.UserType;

import java.util.List;

//用户卡类型适配器
public class UserTypeAdapter extends BaseAdapter {
    private Context context;
    private List<UserType> userTypes;

    public UserTypeAdapter(Context context, List<UserType> userTypes) {
        this.context = context;
        this.userTypes = userTypes;
    }

    public UserType getUserType(int position) {
        // Positions outside the list throw from List.get; there is no range check here.
        return userTypes.get(position);
    }

    @Override
    public int getCount() {
        return userTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return getUserType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is offered; a recycled row only has its text
            // replaced.
            convertView = View.inflate(context, R.layout.user_type_card, null);
        }
        TextView ct_name = (TextView)convertView.findViewById(R.id.cardType);
        ct_name.setText(userTypes.get(position).getType_name());
        return convertView;
    }
}
