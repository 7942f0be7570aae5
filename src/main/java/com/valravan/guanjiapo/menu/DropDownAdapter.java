/*
 * Adapter that shows each string of a list as one centered TextView row. Rows are recycled: a
 * TextView is created and styled only when no convertView is given, and every call then just
 * resets the text.
 */
package com.valravan.guanjiapo.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉菜单选项列表适配器
 */
public class DropDownAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public DropDownAdapter(Context context, List<String> list) {
        this.context = context;
        // The caller's list is stored by reference, so later edits to it appear after
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes any recycled view came from this adapter and is a TextView.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            // 12dp converted to pixels and truncated: at density 2.0 this gives 24px.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#111111"));
        }
        textView.setText(list.get(position));
        return textView;
    }
}
