/*
 * A GridView that expands to the height of all its rows and, after its children are drawn, draws
 * light gray lines between its cells. The column count comes from the widths of the grid and its
 * first child, and the lines are chosen from each cell's place in its row.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class TagsGridView extends GridView {
	public TagsGridView(Context context) {
		super(context);
	}

	public TagsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		View firstChild = getChildAt(0);
		// 没有子项时不画分隔线
		if (firstChild == null) {
			return;
		}
		// For example, a 300 px wide grid with 100 px cells gives 3 columns; with 7 children, 7 %
		// 3 = 1, so the complete rows end at child 6.
		int columns = getWidth() / firstChild.getWidth();
		int childCount = getChildCount();
		Paint linePaint = new Paint();
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		linePaint.setColor(Color.parseColor("#E2E2E2"));
		
		for (int index = 0; index < childCount; index++) {
			View cellView = getChildAt(index);
			// 每行最后一个只画底边
			if (((index + 1) % columns == 0)) {
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
						cellView.getRight(), cellView.getBottom(), linePaint);
			} else if ((index + 1) <= childCount - childCount % columns) {// 完整行中的其他格子画右边和底边
				canvas.drawLine(cellView.getRight(), cellView.getTop(),
						cellView.getRight(), cellView.getBottom(), linePaint);
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
						cellView.getRight(), cellView.getBottom(), linePaint);
			} else if ((index + 1) > childCount - childCount % columns) {
				canvas.drawLine(cellView.getRight(), cellView.getTop(),
						cellView.getRight(), cellView.getBottom(), linePaint);
			}
		}
		// 最后一行不满时，给空位补画竖线
		if (childCount % columns != 0) {
			// In the 7-child example, columns - 1 = 2 lines are drawn, at x equal to the last
			// child's right edge and that edge plus one cell width.
			for (int index = 0; index < columns - childCount % columns; index++) {
				View lastChild = getChildAt(childCount - 1);
				canvas.drawLine(lastChild.getRight() + lastChild.getWidth()
						* index, lastChild.getTop(), lastChild.getRight()
						+ lastChild.getWidth() * index,
						lastChild.getBottom(), linePaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Same full-height measuring as the other grids: MAX_VALUE >> 2 is the largest MeasureSpec
		// size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
