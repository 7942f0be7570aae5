/*
 * A ListView that adds pull-down refresh, load more by tapping or pushing up, and per-row swipe
 * menus, all driven from its own onTouchEvent. Refresh uses a header whose height follows the pull
 * and whose text reports the state, while load more uses a footer text that also works as a
 * button. Each gesture is classified once as horizontal or vertical. Horizontal moves go to the
 * touched row's SwipeMenuLayout and are hidden from the list by a cancel event; vertical moves
 * drive the header or add to the push distance.
 */
package com.valravan.guanjiapo.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.valravan.guanjiapo.library.pulltorefresh.listener.RefreshListener;
import com.valravan.guanjiapo.library.swipemenu.bean.SwipeMenu;
import com.valravan.guanjiapo.library.swipemenu.interfaces.OnMenuItemClickListener;
import com.valravan.guanjiapo.library.swipemenu.interfaces.SwipeMenuCreator;
import com.valravan.guanjiapo.library.swipemenu.listener.OnSwipeItemClickListener;
import com.valravan.guanjiapo.library.swipemenu.listener.OnSwipeListener;
import com.valravan.guanjiapo.library.swipemenu.view.SwipeMenuLayout;
import com.valravan.guanjiapo.library.swipemenu.view.SwipeMenuView;

/**
 * 下拉刷新、上拉加载、侧滑菜单的列表（XListView 风格）。
 * 自带一个头部（位置0），点击事件的位置需减1；侧滑菜单点击的位置不含头部。
 */
public class PullToRefreshSwipeMenuListView extends ListView implements OnSwipeItemClickListener {

    /**
     * Direction of the current gesture: decided once the finger passes a small threshold, and
     * cleared on the next down or when a swipe ends.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;

    //头部、底部
    private TextView mHeaderText;
    private TextView mFooterText;
    /**
     * A refresh starts only when the header is pulled beyond this height of 60 dp, and while
     * refreshing the header is held at exactly this height.
     */
    private int mHeaderHeight;      //刷新所需的下拉高度
    private int mPullDistance;      //当前下拉高度
    /**
     * Upward finger travel added up while the last row is visible; reset on every down and every
     * up.
     */
    private int mPushDistance;      //当前上拉距离
    private String mRefreshTime = "";

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mRefreshing;
    private boolean mLoading;

    private RefreshListener mListener;
    private OnSwipeListener mOnSwipeListener;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    //触摸
    private float mDownX, mDownY, mLastY;
    private int mTouchState;
    /**
     * The row under the last down event if it is a SwipeMenuLayout, otherwise null; it is kept so
     * that a later down can close its open menu.
     */
    private SwipeMenuLayout mTouchView;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeaderHeight = dp(60);
        LinearLayout header = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        // The header text starts at height 0, so the header is invisible until pulled;
        // setPullDistance changes this height.
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header);

        LinearLayout footer = new LinearLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setPadding(0, dp(12), 0, dp(12));
        mFooterText.setVisibility(View.GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (enable && !mLoading) {
            mFooterText.setText("查看更多");
        }
    }

    public void setXListViewListener(RefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
        updateHeader();
    }

    public void stopRefresh() {
        mRefreshing = false;
        setPullDistance(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText("查看更多");
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The wrapping depends on mMenuCreator at the moment of this call, so a creator set after
        // setAdapter leaves the rows without menus.
        super.setAdapter(mMenuCreator != null && adapter != null ? new MenuAdapter(adapter) : adapter);
    }

    //侧滑菜单项点击，转为数据位置
    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        if (mOnMenuItemClickListener != null) {
            // The position is the one that MenuAdapter.getView stored in the row's layout.
            mOnMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
        if (mTouchView != null) {
            mTouchView.smoothCloseMenu();
        }
    }

    private void startLoadMore() {
        // Prevents duplicate loads: a second tap or push while loading does nothing until
        // stopLoadMore.
        if (!mEnablePullLoad || mLoading) return;
        mLoading = true;
        mFooterText.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setPullDistance(int distance) {
        // Negative distances are clamped to 0. The header text height then equals the distance,
        // and the state text is refreshed to match.
        mPullDistance = Math.max(distance, 0);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
        lp.height = mPullDistance;
        mHeaderText.setLayoutParams(lp);
        updateHeader();
    }

    private void updateHeader() {
        // The test is strictly greater, so a pull exactly at mHeaderHeight still reads
        // pull-to-refresh and one pixel more reads release-to-refresh.
        String state = mRefreshing ? "正在刷新..." : (mPullDistance > mHeaderHeight ? "松开刷新" : "下拉刷新");
        mHeaderText.setText(state + "\n上次更新: " + mRefreshTime);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mTouchState = TOUCH_NONE;
                mPushDistance = 0;
                // pointToPosition counts the header too, so subtracting the first visible position
                // gives the child index; an invalid position finds no child.
                int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
                View view = getChildAt(pos - getFirstVisiblePosition());
                // A down on the row whose menu is open goes to that row and is consumed. It is
                // marked horizontal, so the events that follow also go to the row. A down anywhere
                // else first closes the open menu.
                if (mTouchView != null && mTouchView.isMenuOpen()) {
                    if (mTouchView == view) {
                        //点击已打开的行：关闭菜单
                        mTouchState = TOUCH_X;
                        mTouchView.handleTouch(ev);
                        return true;
                    }
                    mTouchView.smoothCloseMenu();
                }
                mTouchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
                if (mTouchView != null) {
                    mTouchView.handleTouch(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_NONE) {
                    // Vertical wins when both thresholds are passed at once, because it is checked
                    // first; the thresholds are 5 dp vertically and 3 dp horizontally.
                    if (Math.abs(ev.getY() - mDownY) > dp(5)) {
                        mTouchState = TOUCH_Y;
                    } else if (Math.abs(ev.getX() - mDownX) > dp(3)) {
                        mTouchState = TOUCH_X;
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onSwipeStart(swipePosition());
                        }
                    }
                }
                if (mTouchState == TOUCH_X) {
                    if (mTouchView != null) {
                        mTouchView.handleTouch(ev);
                    }
                    // Horizontal moves are consumed here, and ListView receives a cancel in their
                    // place.
                    return cancel(ev);
                }
                float deltaY = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mRefreshing
                        && (mPullDistance > 0 || deltaY > 0)) {
                    // The pull grows at 1/1.8 of the finger travel, so 90 px of movement adds 50
                    // px of header. Once the header is partly open it follows moves in both
                    // directions, down to 0.
                    setPullDistance(mPullDistance + (int) (deltaY / 1.8f));
                } else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // deltaY is negative here, so subtracting it adds the upward travel.
                    mPushDistance -= (int) deltaY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_X) {
                    if (mTouchView != null) {
                        mTouchView.handleTouch(ev);
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(swipePosition());
                    }
                    mTouchState = TOUCH_NONE;
                    return cancel(ev);
                }
                if (!mRefreshing && mPullDistance > 0) {
                    // Only a real ACTION_UP past the threshold starts a refresh; a cancel or a
                    // short pull collapses the header to 0.
                    if (mPullDistance > mHeaderHeight && ev.getAction() == MotionEvent.ACTION_UP) {
                        //松开刷新
                        mRefreshing = true;
                        // The header snaps to its threshold height and stays there, because
                        // mRefreshing blocks further pulling until stopRefresh.
                        setPullDistance(mHeaderHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setPullDistance(0);
                    }
                } else if (mPushDistance > dp(50)) {
                    //到底部继续上拉，加载更多
                    startLoadMore();
                }
                mPushDistance = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private int swipePosition() {
        return mTouchView != null ? mTouchView.getPosition() : -1;
    }

    //侧滑时不让列表处理点击和滚动
    private boolean cancel(MotionEvent ev) {
        int action = ev.getAction();
        // The same event object briefly becomes a cancel for ListView and then gets its action
        // back, so code that handles it after this still sees the original action.
        ev.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(ev);
        ev.setAction(action);
        return true;
    }

    /**
     * 把每一行包装成 SwipeMenuLayout
     */
    private class MenuAdapter implements WrapperListAdapter {

        private ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            // A recycled row is reused: its menu is snapped shut so it never shows a stale open
            // menu, and the wrapped adapter rebinds the inner content view. A new row gets a fresh
            // menu from the creator.
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.closeImmediately();
                mAdapter.getView(position, layout.getContentView(), parent);
            } else {
                View content = mAdapter.getView(position, null, parent);
                SwipeMenu menu = new SwipeMenu(getContext());
                mMenuCreator.create(menu);
                SwipeMenuView menuView = new SwipeMenuView(menu, PullToRefreshSwipeMenuListView.this);
                menuView.setOnSwipeItemClickListener(PullToRefreshSwipeMenuListView.this);
                layout = new SwipeMenuLayout(content, menuView, null, null);
            }
            // The position is stored on every bind, because a recycled layout may now show a
            // different item.
            layout.setPosition(position);
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
