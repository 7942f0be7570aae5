/*
 * Base list adapter that holds a typed item list and answers count, item and id queries from it,
 * leaving getView to subclasses.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class GenericListAdapter<T> extends BaseAdapter{

    private Context context;
    private List<T> items;

    public GenericListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps the backing list and calls notifyDataSetChanged so attached views redraw from the new
     * items.
     */
    public void setItems(List<T> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
