/*
 * Lists the discounts applied to an order, each OrderDiscountList row showing a colored type
 * badge, a title and content. Rows whose discount is both checked and changeable show a selector
 * icon. Tapping such a row opens VouchersActivity for the order through the hosting activity, so
 * the result returns to that activity's onActivityResult with request code 200. Other rows hide
 * the icon and turn off clicking.
 */
package com.valravan.guanjiapo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.OrderDiscountList;
import com.valravan.guanjiapo.money.VouchersActivity;

import java.util.List;

public class VoucherAdapter extends BaseAdapter {
    private List<OrderDiscountList> discounts;

    private Context context;
    private Activity activity;
    /**
     * Order serial passed to VouchersActivity as the order_sn extra; set from the constructor.
     */
    private String orderSn = "";

    public VoucherAdapter(Context context,
                          List<OrderDiscountList> discounts, String orderSn, Activity activity) {
        this.context = context;
        this.discounts = discounts;
        this.orderSn = orderSn;
        this.activity = activity;
    }

    /**
     * 获取优惠项
     */
    public OrderDiscountList getDiscount(int position) {
        return discounts.get(position);
    }

    @Override
    public int getCount() {
        return discounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getDiscount(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_money_pay_voucher, null);
        }

        TextView voucher_type = (TextView) convertView.findViewById(R.id.voucher_type);
        voucher_type.setText(discounts.get(position).getDetail_type_str());
        // The badge background must be a GradientDrawable; its fill is recolored for each row from
        // the type color string.
        GradientDrawable shape = (GradientDrawable) voucher_type.getBackground();
        shape.setColor(Color.parseColor(discounts.get(position).getDetail_type_color()));

        TextView voucher_title = (TextView) convertView.findViewById(R.id.voucher_title);
        voucher_title.setText(discounts.get(position).getDetail_title());

        TextView voucher_text = (TextView) convertView.findViewById(R.id.voucher_text);
        voucher_text.setText(discounts.get(position).getDetail_content());
        // The content color is optional; without it the text keeps whatever color the view already
        // has.
        if (discounts.get(position).getDetail_content_color() != null) {
            voucher_text.setTextColor(Color.parseColor(discounts.get(position).getDetail_content_color()));
        }

        ImageView voucher_xuan = (ImageView) convertView.findViewById(R.id.voucher_xuan);
        LinearLayout voucher_click = (LinearLayout) convertView.findViewById(R.id.voucher_click);
        // Both flags must equal 1 for the row to be selectable.
        if (discounts.get(position).getDetail_checked() == 1 && discounts.get(position).getDetail_change() == 1) {
            voucher_xuan.setVisibility(View.VISIBLE);
            voucher_click.setClickable(true);
            voucher_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VouchersActivity.class);
                    intent.putExtra("order_sn", orderSn);
                    // Started from the activity rather than the context so the result is delivered
                    // back to it.
                    activity.startActivityForResult(intent, 200);
                }
            });
            voucher_xuan.setVisibility(View.VISIBLE);
        } else {
            // Set in this branch too because a recycled row may come from a selectable discount.
            voucher_xuan.setVisibility(View.GONE);
            voucher_click.setClickable(false);
        }
        return convertView;
    }
}
