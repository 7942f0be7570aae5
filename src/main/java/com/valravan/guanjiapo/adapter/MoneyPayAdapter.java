/*
 * Shows payment detail lines, each MoneyPay becoming a row with a title and its content text in
 * the money-pay layout. The caller's list is kept by reference rather than copied. Rows are
 * recycled, and both texts are set again on every call.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.MoneyPay;

import java.util.List;

public class MoneyPayAdapter extends BaseAdapter {
    private List<MoneyPay> moneyPays;

    private Context context;

    public MoneyPayAdapter(Context context,
                           List<MoneyPay> moneyPays) {
        this.context = context;
        this.moneyPays = moneyPays;
    }

    /**
     * 获取支付明细
     */
    public MoneyPay getMoneyPay(int position) {
        return moneyPays.get(position);
    }

    @Override
    public int getCount() {
        return moneyPays.size();
    }

    @Override
    public Object getItem(int position) {
        return getMoneyPay(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not values taken from the MoneyPay.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_money_pay_content, null);
        }

        TextView pay_title = (TextView) convertView.findViewById(R.id.pay_title);
        pay_title.setText(moneyPays.get(position).getDetail_title());
        TextView pay_money = (TextView) convertView.findViewById(R.id.pay_money);
        // The content is shown as given, with no formatting of amounts here.
        pay_money.setText(moneyPays.get(position).getDetail_content());
        return convertView;
    }
}
