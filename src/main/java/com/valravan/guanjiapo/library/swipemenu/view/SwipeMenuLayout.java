/*
 * Hosts one list row as a content view with a menu view placed just past its right edge, and
 * slides both left by an offset between zero and the menu's width. Touch events arrive through
 * handleTouch, which drags the row directly on moves and, on release, starts either an opening or
 * a closing animation. computeScroll then steps whichever scroller matches mOpenState and
 * reapplies the offset each frame. mOpenState is the shared switch: it is set before an animation
 * starts, decides which scroller computeScroll reads, and lets the menu view check whether the row
 * is open before reporting a click.
 */
package com.valravan.guanjiapo.library.swipemenu.view;

import android.annotation.SuppressLint;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public class SwipeMenuLayout extends FrameLayout{

    //定义menu的两种状态
    private static final int STATE_CLOSE =  0;
    /**
     * STATE_OPEN makes computeScroll read mMenuScroller, while STATE_CLOSE makes it read
     * mContentScroller.
     */
    private static final int STATE_OPEN =   1;

    //布局View
    private View mContentView;                  //内容布局
    private SwipeMenuView mMenuView;           //菜单项

    /**
     * Runs from the constructor after mContentView, mMenuView and both interpolators are assigned.
     * Field initializers such as mMinFlingDistance have already run by then, because Java runs
     * them before the constructor body. The content is added first and the menu second, so the
     * menu draws above the content where they overlap.
     */
    @SuppressLint("ResourceType")
    private void initViews(){
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The listener only flags a fling; handleTouch reads mIsFling on ACTION_UP to open the
        // menu even when the drag was short.
        mGestureListener = new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDown(MotionEvent e) {
                mIsFling = false;
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Counts as a fling only when the finger ended more than 15dp left of where it
                // went down and the horizontal velocity is below -500dp per second, i.e. a fast
                // leftward swipe; a rightward fling never sets the flag.
                if((e1.getX() - e2.getX()) > mMinFlingDistance && velocityX < mMinFlingVelocity){
                    mIsFling = true;
                }
                return super.onFling(e1,e2,velocityX,velocityY);
            }
        };
        mGestureDetector = new GestureDetectorCompat(getContext(), mGestureListener);
        // A null interpolator falls back to the scroller's default curve.
        if(mContentInterpolator != null){
            mContentScroller = ScrollerCompat.create(getContext(), mContentInterpolator);
        } else {
            mContentScroller = ScrollerCompat.create(getContext());
        }
        if(mMenuInterpolator != null){
            mMenuScroller = ScrollerCompat.create(getContext(), mMenuInterpolator);
        } else {
            mMenuScroller = ScrollerCompat.create(getContext());
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        mContentView.setLayoutParams(params);
        // Ids below 1 are replaced so the content has a positive id; the menu always gets 2.
        if(mContentView.getId() < 1){
            mContentView.setId(1);
        }

        mMenuView.setId(2);
        mMenuView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

        addView(mContentView);
        addView(mMenuView);
    }

    //手势检测器
    private GestureDetectorCompat mGestureDetector;
    //手势监听器
    private GestureDetector.OnGestureListener mGestureListener;
    //最小滑动距离
    private int mMinFlingDistance = dpToPx(15);
    //最小滑动速度
    private int mMinFlingVelocity = -dpToPx(500);
    //多少dp转换成px，由手机的不同密度来转化
    private int dpToPx(int dp) {
        // Scales by the device density, then truncates toward zero: at density 2.0, 15dp gives 30
        // and 500dp gives 1000, so the velocity threshold becomes -1000.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics());
    }
    //速度滑动
    private boolean mIsFling;
    //记录按下的x坐标
    private int mDownX;
    //滑动效果器
    private ScrollerCompat mContentScroller;
    private ScrollerCompat mMenuScroller;
    //滑动的位置
    private int mScrollTarget;

    private Interpolator mContentInterpolator;
    private Interpolator mMenuInterpolator;

    /**
     * Takes its context from contentView, so contentView must be non-null; it registers itself on
     * the menu view before initViews adds both children.
     */
    public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator contentInterpolator, Interpolator menuInterpolator) {
        super(contentView.getContext());
        mContentInterpolator = contentInterpolator;
        mMenuInterpolator = menuInterpolator;
        mContentView = contentView;
        mMenuView = menuView;
        mMenuView.setLayout(this);
        initViews();
    }


    /**
     * Starts closed; only smoothOpenMenu, smoothCloseMenu and closeImmediately change it.
     */
    private int mOpenState = STATE_CLOSE;
    public boolean isMenuOpen(){
        return mOpenState == STATE_OPEN;
    }

    /**
     * 响应触摸反馈
     * @param ev
     * @return
     */
    public boolean handleTouch(MotionEvent ev){
        // The detector sees every event first, so onDown and onFling can update mIsFling before
        // the switch below reads it.
        mGestureDetector.onTouchEvent(ev);
        boolean response = true;
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mIsFling = false;
                response = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // dis is how far the finger has moved left of the down point; when the menu is
                // already open, the menu width is added so the drag continues from the open
                // position. With a 120px menu open and the finger 30px right of its down point,
                // dis is -30 + 120 = 90, so the row sits 90px left.
                int dis = (int) (mDownX - ev.getX());
                if(mOpenState == STATE_OPEN){
                    dis += mMenuView.getWidth();
                }
                applyOffset(dis);
                response = true;
                break;
            case MotionEvent.ACTION_UP:
                // Opens on a fling or when the finger ends more than half the menu width left of
                // its down point, measured from the down point alone; for a 120px menu that is
                // more than 60px. Only the closing path returns false; every other action,
                // including ACTION_CANCEL, returns true.
                if(mIsFling || (mDownX - ev.getX()) > (mMenuView.getWidth() / 2)){
                    smoothOpenMenu();
                    response = true;
                } else {
                    smoothCloseMenu();
                    response = false;
                }
                break;
        }
        return response;
    }

    public boolean isContentMoved(){
        // The content's left edge is 0 only while the row rests closed; a drag or the open state
        // moves it negative.
        return mContentView != null && mContentView.getLeft() != 0;
    }

    /**
     * 平滑的关闭
     */
    public void smoothCloseMenu(){
        mOpenState = STATE_CLOSE;
        // Scrolls from 0 to the distance the content is currently shifted, and computeScroll turns
        // that into an offset counting down to zero. With the content at left -120, mScrollTarget
        // is 120 and the offset runs from 120 to 0 over 350ms.
        mScrollTarget = -mContentView.getLeft();
        mContentScroller.startScroll(0, 0, mScrollTarget, 0, 350);
        postInvalidate();
    }

    /**
     * 继续完成平滑滚动
     */
    @Override
    public void computeScroll() {
        // Called by the framework while drawing. Each postInvalidate below requests another frame;
        // returning without one once the active scroller finishes ends the animation loop.
        int offset ;
        if(mOpenState == STATE_OPEN){
            if(mMenuScroller.computeScrollOffset()){
                offset = mMenuScroller.getCurrX();
            } else {
                return;
            }
        } else {
            if(mContentScroller.computeScrollOffset()){
                // currX runs from 0 to mScrollTarget, so the offset runs from mScrollTarget down
                // to 0.
                offset = -mContentScroller.getCurrX() + mScrollTarget;
            } else {
                return;
            }
        }
        applyOffset(offset);
        postInvalidate();
    }

    /**
     * 通过offset选择性的去平移contentView和MenuView
     * @param offset 移动的偏移量
     */
    private void applyOffset(int offset){
        // Clamps the offset to the range 0 to the menu width, so the row never slides right of its
        // rest position or further left than the menu is wide.
        if(offset > mMenuView.getWidth())
            offset = mMenuView.getWidth();
        if(offset < 0)
            offset = 0;
        // Shifts the content left by offset and places the menu directly after the content's right
        // edge, so exactly offset pixels of the menu are visible.
        mContentView.layout(-offset, mContentView.getTop(), mContentView.getWidth() - offset, getMeasuredHeight());

        mMenuView.layout(mContentView.getWidth() - offset, mMenuView.getTop(),
                mContentView.getWidth() + mMenuView.getWidth() - offset, mMenuView.getBottom());
    }

    /**
     * 平滑的打开
     */
    public void smoothOpenMenu(){
        mOpenState = STATE_OPEN;
        // Starts from the current shift and scrolls by the full menu width; when the row was
        // already dragged, the end value overshoots and applyOffset clamps it. From left -40 with
        // a 120px menu, currX runs from 40 to 160 and is shown as 40 up to 120.
        mMenuScroller.startScroll(-mContentView.getLeft(),0, mMenuView.getWidth(), 0, 350);
        postInvalidate();
    }

    /**
     * 立即的关闭
     */
    public void closeImmediately(){
        // Only the closing scroller is stopped here; the state and position change only if the
        // menu was open.
        if(mContentScroller.computeScrollOffset()){
            mContentScroller.abortAnimation();
        }
        if(mOpenState == STATE_OPEN){
            mOpenState = STATE_CLOSE;
            applyOffset(0);
        }
    }

    /**
     * 返回menu的内容VIEW
     * @return
     */
    public View getContentView(){
        return mContentView;
    }
    /**
     * 返回menu的菜单项VIEW
     * @return
     */
    public SwipeMenuView getMenuView(){
        return mMenuView;
    }

    private int mPos;
    public int getPosition(){
        return mPos;
    }
    public void setPosition(int pos){
        // The position is copied to the menu view too, so both report the same list position.
        mPos = pos;
        mMenuView.setPosition(pos);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Lays the row out at rest: the content fills the width, and the menu sits wholly to the
     * right, outside the visible bounds, with the content's measured height.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //确定contentView的大小
        mContentView.layout(0,0, getMeasuredWidth(), mContentView.getMeasuredHeight());
        //确定menuView的大小
        mMenuView.layout(getMeasuredWidth(),0,getMeasuredWidth() + mMenuView.getMeasuredWidth(),mContentView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu gets no width limit, so it sizes to its own content, and exactly this layout's
        // height, so its buttons fill the row.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        , MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setMenuHeight(int height){
        Log.i("", "pos = " + mPos + ", height = " + height);
        LayoutParams params = (LayoutParams)mMenuView.getLayoutParams();
        // Only a changed height is written; setting the layout params again makes the menu request
        // a new layout.
        if(params.height != height){
            params.height = height;
            mMenuView.setLayoutParams(mMenuView.getLayoutParams());
        }
    }
}
