/*
 * Frame layout that pans its first child in both directions by drag and fling, keeping the
 * position inside the child's size. The touch code decides when a drag starts, scrolls by the
 * finger delta while dragging, and on release passes the tracked velocity to an OverScroller
 * fling. computeScroll then steps the scroller and applies each position through the clamping
 * scrollTo. Children are measured unspecified so they can exceed the view, and lastX, lastY,
 * isDragging and the velocity tracker are shared by the intercept and touch paths.
 */
package com.garsavik.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class MyScrollView extends FrameLayout{

	private float lastX,lastY;
	private boolean isDragging=false;
	private int maxFlingVelocity,minFlingVelocity,touchSlop;
	private OverScroller scroller;
	private VelocityTracker velocityTracker;

	public MyScrollView(Context context){
		super(context);
		this.initHelpers(context);
	}

	public MyScrollView(Context context,AttributeSet attrs){
		super(context,attrs);
		this.initHelpers(context);
	}

	public MyScrollView(Context context, AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		this.initHelpers(context);
	}

	/**
	 * Limits value to the range 0 to overflowSize - viewSize, and returns 0 when the child fits or
	 * the value is negative. For example, with view 300 and child 500, 250 stays 250, 260 becomes
	 * 200 and -5 becomes 0.
	 */
	private int clampToRange(int value,int viewSize,int overflowSize){
		if(viewSize >= overflowSize || value < 0){
			return 0;
		}
		if((viewSize + value) > overflowSize){
			return overflowSize - viewSize;
		}
		return value;
	}

	public void startFling(int velocityX,int velocityY){
		if(this.getChildCount() > 0){
			// Sizes exclude padding, and the bounds are how far the child can move, raised to at
			// least 0 when the child is smaller.
			int height=this.getHeight() -this.getPaddingTop()-this.getPaddingBottom();
			int width=this.getWidth() -this.getPaddingLeft()-this.getPaddingRight();
			int boundY=this.getChildAt(0).getHeight() -height;
			int boundX=this.getChildAt(0).getWidth() - width;
			scroller.fling(this.getScrollX(),this.getScrollY(),velocityX,velocityY,0,Math.max(0,boundX),0,Math.max(0,boundY));
			// The redraw calls computeScroll, which advances the fling one frame.
			this.invalidate();
		}
	}

	/**
	 * Must run before any touch or fling uses the scroller or tracker, which is why every
	 * constructor calls it.
	 */
	public void initHelpers(Context context){
		scroller=new OverScroller(context);
		velocityTracker=VelocityTracker.obtain();
		touchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
		maxFlingVelocity=ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
		minFlingVelocity=ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	/**
	 * While the scroller runs, this moves to its clamped position and posts another invalidate so
	 * the next frame continues the motion.
	 */
	public void computeScroll(){
		if(this.scroller.computeScrollOffset()){
			int oldX=this.getScrollX();
			int oldY=this.getScrollY();
			int x = this.scroller.getCurrX();
			int y = this.scroller.getCurrY();
			if(this.getChildCount() > 0){
				View child=this.getChildAt(0);
				x = this.clampToRange(x,this.getWidth()-this.getPaddingLeft()-this.getPaddingRight(),child.getWidth());
				y = this.clampToRange(y,this.getHeight() -this.getPaddingTop()-this.getPaddingBottom(),child.getHeight());
				if(x != oldX || y != oldY){
					this.scrollTo(x, y);
				}
			}
			this.postInvalidate();
		}
	}

	/**
	 * Parent specs are ignored; the child is measured unspecified in both directions and takes its
	 * full desired size.
	 */
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec){
		child.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
	}

	protected void measureChildWithMargins(View child,int parentWidthMeasureSpec,int widthUsed,
										   int parentHeightMeasureSpec,int heightUsed){
		// The margin totals are passed as spec sizes, but UNSPECIFIED leaves the child free to
		// pick any size.
		MarginLayoutParams params=(MarginLayoutParams) child.getLayoutParams();
		child.measure(MeasureSpec.makeMeasureSpec(params.leftMargin+params.rightMargin,
						MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(params.topMargin+params.bottomMargin,
						MeasureSpec.UNSPECIFIED));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		switch (ev.getAction()){
			case MotionEvent.ACTION_DOWN:{
				// A down stops any running fling so the finger catches the content. The tracker
				// then restarts and the down point becomes the drag origin.
				if(!this.scroller.isFinished()){
					this.scroller.abortAnimation();
				}
				this.velocityTracker.clear();
				this.velocityTracker.addMovement(ev);
				lastX=ev.getX();
				lastY=ev.getY();
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:{
				isDragging=false;
				this.velocityTracker.clear();
				break;
			}
			case MotionEvent.ACTION_MOVE:{
				float x=ev.getX();
				float y=ev.getY();
				int xDiff = (int) Math.abs(x-lastX);
				int yDiff = (int) Math.abs(y-lastY);
				// Once movement passes the touch slop on either axis, the gesture is taken from
				// the children and later events go to onTouchEvent.
				if(xDiff > touchSlop || yDiff > touchSlop){
					isDragging=true;
					this.velocityTracker.addMovement(ev);
					return true;
				}
				break;
			}
			default:break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public boolean onTouchEvent(MotionEvent event){
		this.velocityTracker.addMovement(event);
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:{
				// Returning true on down keeps the rest of the gesture coming here when no child
				// took it.
				return true;
			}
			case MotionEvent.ACTION_MOVE:{
				float x = event.getX();
				float y = event.getY();
				// Last minus current makes the content follow the finger: moving the finger up 10
				// px scrolls by +10.
				float diffX=lastX - x;
				float diffY=lastY - y;
				if(!isDragging){
					if(Math.abs(diffX) > touchSlop || Math.abs(diffY) > touchSlop){
						isDragging=true;
					}
				}
				if(isDragging){
					this.scrollBy((int)diffX,(int)diffY);
					// The origin moves only while dragging, so before the slop is crossed the
					// distance keeps adding up from the down point.
					lastX=x;
					lastY=y;
				}
				break;
			}
			case MotionEvent.ACTION_UP:{
				isDragging=false;
				// Velocity is in px per second, capped at the maximum fling velocity, and it is
				// negated because the scroll offset moves opposite to the finger.
				this.velocityTracker.computeCurrentVelocity(1000,maxFlingVelocity);
				int velocityX=(int)this.velocityTracker.getXVelocity();
				int velocityY=(int)this.velocityTracker.getYVelocity();
				if(Math.abs(velocityX) > minFlingVelocity || Math.abs(velocityY) > minFlingVelocity){
					startFling(-velocityX,-velocityY);
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:{
				isDragging=false;
				if(!this.scroller.isFinished()){
					this.scroller.abortAnimation();
				}
				break;
			}
			default:break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Every scroll change, including scrollBy and fling steps, passes through here. With no child
	 * nothing happens, and an unchanged position skips the super call.
	 */
	public void scrollTo(int x,int y){
		if(this.getChildCount() > 0){
			View child=this.getChildAt(0);
			x= this.clampToRange(x,this.getWidth() -this.getPaddingLeft()-this.getPaddingRight(),child.getWidth());
			y= this.clampToRange(y,this.getHeight()-this.getPaddingTop()-this.getPaddingBottom(),child.getHeight());
			if(x != this.getScrollX() || y != this.getScrollY()){
				super.scrollTo(x,y);
			}
		}
	}
}
