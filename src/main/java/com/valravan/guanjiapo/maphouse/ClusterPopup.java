/*
 * A full-width popup anchored at the bottom of the screen. It inflates the house-list layout once
 * and exposes that layout's list view, title and house-count text, which are filled in after the
 * popup is shown. It takes no focus, so the map behind it still receives taps, and it uses the
 * AnimBottom animation style.
 */
package com.valravan.guanjiapo.maphouse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valravan.guanjiapo.R;

/**
 * 聚合点对应商家底部pop
 */
public class ClusterPopup extends PopupWindow {
    private View contentView;

    public ClusterPopup(Context context, View.OnClickListener onClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.activity_house_map_list, null);
        //长宽
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // getHeight later returns this WRAP_CONTENT constant, not a measured pixel height.
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //背景
        setBackgroundDrawable(null);
        //加载布局
        setContentView(contentView);
        //非焦点
        setFocusable(false);
        //动画效果
        setAnimationStyle(R.style.AnimBottom);
    }

    public ListView getListView() {
        // Looks the view up in the inflated layout on each call; MapClusterer sets its adapter
        // once a load succeeds.
        return (ListView) contentView.findViewById(R.id.map_house);
    }

    public void setTitle(String title) {
        ((TextView) contentView.findViewById(R.id.titles)).setText(title);
    }

    public void setHouseSum(String sum) {
        ((TextView) contentView.findViewById(R.id.house_sum)).setText(sum);
    }

}
