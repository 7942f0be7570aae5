/*
 * Scroll view that stretches past its top or bottom edge when dragged there, moving its first
 * child by 40% of the finger movement and easing the child back to zero on release. The last Y is
 * recorded on down in onInterceptTouchEvent and on each move. Release starts a Handler loop that
 * steps the child's offset toward zero every 5 ms, while a new drag clears isRebounding and halts
 * it. contentView comes from the first child after inflation, so without it touches take the plain
 * ScrollView path.
 */
package com.garsavik.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 带弹性的sv
 */
@SuppressLint("HandlerLeak")
public class ResilienceScrollView extends ScrollView {
	Context context;
	private View contentView;
	private float lastTouchY;
	private int reboundOffset = 0;
	private boolean isRebounding = false;
	private int reboundStep = 0;

	Handler reboundHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// scroll to content origin
			if (reboundOffset != 0 && isRebounding) {
				reboundOffset = reboundOffset - reboundStep;
				if ((reboundStep < 0 && reboundOffset > 0) || (reboundStep > 0 && reboundOffset < 0)) {
					reboundOffset = 0;
				}
				contentView.scrollTo(0, reboundOffset);
				sendEmptyMessageDelayed(0, 5);
			}
		};
	};

	public ResilienceScrollView(Context context) {
		super(context);
		initView(context);
	}

	public ResilienceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ResilienceScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 初始化,隐藏滚动条
     */
	private void initView(Context context) {
		this.context = context;
		this.setVerticalScrollBarEnabled(false);
	}

	private void handleTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
			case MotionEvent.ACTION_MOVE:
				float currentY = e.getY();
				int deltaY = (int) (lastTouchY - currentY);
				lastTouchY = currentY;
				if (isAtEdge()) {
					// 得到当前y值
					int scrollY = contentView.getScrollY();
					// The stretch grows only while the child's offset is within 400 px either way,
					// so moves past that are ignored.
					if (scrollY < 400 && scrollY > -400) {
						// 0.4 damping means a 50 px drag moves the child 20 px, and clearing
						// isRebounding halts any rebound in progress.
						contentView.scrollBy(0, (int) (deltaY * 0.4f));
						isRebounding = false;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// 在view上抬手，也会调用,所以y都等于0，就不会在搞弹跳颤动了
				if (contentView.getScrollY() != 0) {
					// 设置可以view弹跳了
					isRebounding = true;
					// 执行弹跳动画---恢复界面原状
					startRebound();
				}
			default:
				break;
		}
	}

	/**
	 * True only when the scroll sits exactly at 0 or at the child's measured height minus the view
	 * height.
	 */
	private boolean isAtEdge() {
		int top = 0;
		int bottom = contentView.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		if (scrollY == top || scrollY == bottom) {
			return true;
		} else {
			return false;
		}
	}

	private void startRebound() {
		reboundOffset = contentView.getScrollY();
		// 恢复需要多步完成
		reboundStep = reboundOffset / 10 != 0 ? reboundOffset / 10 : reboundOffset;
		reboundHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onFinishInflate() {
		// 得到子view对象
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (contentView == null) {
			return super.onTouchEvent(ev);
		} else {
			handleTouchEvent(ev);
			return super.onTouchEvent(ev);
		}
	}
}
