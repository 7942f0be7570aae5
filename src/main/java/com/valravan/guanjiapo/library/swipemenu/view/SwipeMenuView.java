/*
 * Builds the row of menu buttons shown behind a swiped list row, one child per item of the given
 * menu, and reports clicks on them. Each button's view id is the item's index in the menu, and
 * onClick passes that id to the listener so it learns which item was pressed. Clicks are passed on
 * only while the owning SwipeMenuLayout, set through setLayout, reports the menu open.
 */
package com.valravan.guanjiapo.library.swipemenu.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravan.guanjiapo.library.PullToRefreshSwipeMenuListView;
import com.valravan.guanjiapo.library.swipemenu.listener.OnSwipeItemClickListener;
import com.valravan.guanjiapo.library.swipemenu.bean.SwipeMenu;
import com.valravan.guanjiapo.library.swipemenu.bean.SwipeMenuItem;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener{

    private SwipeMenu mMenu;
    private PullToRefreshSwipeMenuListView mListView;
    private OnSwipeItemClickListener onItemClickListener;
    private SwipeMenuLayout mLayout;
    private int mPosition;

    public SwipeMenuView(SwipeMenu menu,PullToRefreshSwipeMenuListView listView) {
        super(menu.getContext());
        mListView = listView;
        mMenu = menu;
        int index = 0;
        // index starts at 0 and rises by one per item, so ids follow menu order: the first item
        // gets 0, the second 1.
        for(SwipeMenuItem item : menu.getMenuItems()){
            addItem(item, index++);
        }
    }

    private void addItem(SwipeMenuItem item,int id){
        // Each button is as wide as its item and fills the menu's height, which SwipeMenuLayout
        // sets exactly when measuring the menu.
        LayoutParams param = new LayoutParams(item.getWidth(),LayoutParams.MATCH_PARENT);
        LinearLayout parent = new LinearLayout(getContext());
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(param);
        parent.setBackgroundDrawable(item.getBackground());
        parent.setOnClickListener(this);
        addView(parent);

        // The icon is added before the title, so in this vertical column the icon sits above the
        // text; an item with neither still yields an empty clickable button.
        if(item.getIcon() != null){
            parent.addView(createIcon(item));
        }
        if(!TextUtils.isEmpty(item.getTitle())){
            parent.addView(createTitle(item));
        }
    }

    private TextView createTitle(SwipeMenuItem item){
        TextView textView = new TextView(getContext());
        textView.setText(item.getTitle());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(item.getTitleSize());
        textView.setTextColor(item.getTitleColor());
        return textView;
    }

    private ImageView createIcon(SwipeMenuItem item){
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(item.getIcon());
        return imageView;
    }

    @Override
    public void onClick(View v) {
        // mLayout must be set before any click arrives, because it is dereferenced whenever a
        // listener is present.
        if(onItemClickListener != null && mLayout.isMenuOpen()){
            onItemClickListener.onItemClick(this, mMenu, v.getId());
        }
    }

    public OnSwipeItemClickListener getOnSwipeItemClickListener(){
        return onItemClickListener;
    }

    public void setLayout(SwipeMenuLayout layout){
        mLayout = layout;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener){
        onItemClickListener = listener;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition(){
        return mPosition;
    }
}
