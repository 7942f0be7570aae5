/*
 * Shows the vouchers offered when an order is submitted and lets the user pick one, keeping the
 * choice in checkedStates, a list shared with the caller that needs one entry per voucher. Tapping
 * a usable row (status 1) sets pendingSelect and makes that row the only checked one. The rebind
 * that follows checks its box, and the checkbox listener sees pendingSelect and starts
 * VouchersActivity.UseVoucherTask with the voucher's uc_id. Unusable rows only show a toast. Rows
 * are tinted by status, and each tint is written to DashLineView's shared static lineColor.
 */
package com.valravan.guanjiapo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.VouchersVo;
import com.valravan.guanjiapo.money.VouchersActivity;
import com.valravan.guanjiapo.util.DashLineView;

import java.util.ArrayList;
import java.util.List;

//订单提交时加载代金券列表适配器
public class VoucherAdapter2 extends BaseAdapter {

    private List<VouchersVo> vouchers;
    /**
     * Static, like activity and label, so the most recent constructor call sets it for every
     * instance.
     */
    private static Context context;
    private static Activity activity;
    private static String label;
    /**
     * Replaced by the constructor's list, which must be at least as long as vouchers because
     * getView reads and writes it by position.
     */
    private List<Boolean> checkedStates = new ArrayList<Boolean>();
    /**
     * Set only by a row tap and cleared once a checkbox turns checked. This stops the setChecked
     * calls made while binding from requesting a voucher unless a tap came first.
     */
    private Boolean pendingSelect = false;

    public VoucherAdapter2(Context context, List<VouchersVo> vouchers, List<Boolean> checkedStates, String label, Activity activity) {
        this.context = context;
        this.vouchers = vouchers;
        this.checkedStates = checkedStates;
        this.label = label;
        this.activity = activity;
    }

    public VouchersVo getVoucher(int position) {
        return vouchers.get(position);
    }

    /**
     * Leaves exactly one entry true. For example, four entries and row 2 give false, false, true,
     * false; a row outside the range clears every entry. The refresh makes all visible rows rebind
     * their checkboxes.
     */
    public void selectVoucher(int row) {
        for(int i = 0; i < checkedStates.size(); i++) {
            if(row == i) {
                checkedStates.set(i, true);
            } else {
                checkedStates.set(i, false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return getVoucher(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VoucherViewHolder voucherViewHolder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_money_pay_voucher_list_content, null);
            voucherViewHolder = new VoucherViewHolder();
            voucherViewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.voucher_checkbox);
            convertView.setTag(voucherViewHolder);
        } else {
            voucherViewHolder = (VoucherViewHolder)convertView.getTag();
        }

        //代金券名称
        TextView couponTitle = (TextView)convertView.findViewById(R.id.voucher_title);

        //代券券有效期
        TextView couponDate = (TextView)convertView.findViewById(R.id.voucher_date);

        //代金券剩余金额
        TextView couponOverplusPrice = (TextView)convertView.findViewById(R.id.voucher_money);

        //点
        TextView couponOverplusPriceF = (TextView)convertView.findViewById(R.id.voucher_money_f);

        //代金券使用说明
        TextView couponDesc = (TextView)convertView.findViewById(R.id.voucher_content);

        //选中复选框
        CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.voucher_checkbox);

        DashLineView dashLineView = (DashLineView)convertView.findViewById(R.id.dashLine);

        couponTitle.setText(vouchers.get(position).getCoupon_title());
        String vouchersDate = "有效期至" + vouchers.get(position).getCoupon_date();
        couponDate.setText(vouchersDate);
        couponOverplusPrice.setText(vouchers.get(position).getCoupon_overplus_price().toString());
        couponDesc.setText(vouchers.get(position).getCoupon_desc());//代金券使用说明

        // A voucher with coupon_checked 1 has its entry set true each time its row binds, even
        // after selectVoucher cleared it.
        if (vouchers.get(position).getCoupon_checked() == 1) {
            checkedStates.set(position, true);
        }

        voucherViewHolder.checkBox = checkBox;
        // Attached before setChecked below and replacing any listener from the row's previous
        // position, so applying the state can only trigger this position's listener.
        voucherViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change to checked that follows a tap counts. The flag is cleared before
                // the task starts, so other rows checked while rebinding cannot send a second
                // request.
                if (isChecked) {
                    if (pendingSelect) {
                        pendingSelect = false;
                        new VouchersActivity.UseVoucherTask().execute(vouchers.get(position).getUc_id());//选中代金券
                    }
                }
            }
        });

        // Fires the listener only if the box's checked state actually changes.
        voucherViewHolder.checkBox.setChecked(checkedStates.get(position));

        String lineColor = null;
        // Status 1 is the same test the click handler uses for a usable voucher. Usable rows get
        // red title and amounts with a grey date; all others are grey throughout.
        if (vouchers.get(position).getCoupon_status() == 1) {
            lineColor = "#FF6666";
            couponTitle.setTextColor(Color.parseColor(lineColor));
            couponDate.setTextColor(Color.parseColor("#666666"));
            couponOverplusPrice.setTextColor(Color.parseColor(lineColor));
            couponOverplusPriceF.setTextColor(Color.parseColor(lineColor));
        } else {
            lineColor = "#999999";
            couponTitle.setTextColor(Color.parseColor(lineColor));
            couponDate.setTextColor(Color.parseColor(lineColor));
            couponOverplusPrice.setTextColor(Color.parseColor(lineColor));
            couponOverplusPriceF.setTextColor(Color.parseColor(lineColor));
        }

        // The field is static and shared by every DashLineView, so it holds whatever color the
        // last bound row set.
        DashLineView.lineColor = Color.parseColor(lineColor);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only usable vouchers can be selected; a tap on any other row leaves
                // checkedStates unchanged.
                if(vouchers.get(position).getCoupon_status() == 1) {
                    pendingSelect = true;
                    selectVoucher(position);
                } else {
                    Toast.makeText(context, "该抵用券不能使用", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }

    public final class VoucherViewHolder {
        public CheckBox checkBox = null;
    }
}
