/*
 * Draws its own text line by line from the laid-out Layout, stretching each soft-wrapped line
 * except the last so its characters span the full view width. onDraw walks the layout lines and
 * advances the shared baseline field by one line step each time. It hands wrapped lines to
 * drawJustifiedLine, which draws at that baseline. Lines ending in a newline and the last line are
 * drawn flush left, and the final baseline is reported to the height listener.
 */
package com.garsavik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的TextView控件
 */
public class JustifyTextView extends TextView {
	// 每一行的基线
	private int baseline;
	private int viewWidth;
	private int height;

	private OnHeightChangeListener heightListener;

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 绘制两端对齐的一行文字
     */
	private void drawJustifiedLine(Canvas canvas, int lineStart, String lineString, float lineWidth) {
		float x = 0;
		// 如果是新段落的开始一行，绘制"  "
		if (isIndentedLine(lineStart, lineString)) {
			canvas.drawText("  ", x, baseline, getPaint());
			x += StaticLayout.getDesiredWidth("  ", getPaint());
			lineString = lineString.substring(2);
		}
		// 逐字绘制的起始下标
		int startOffset = 0;
		// 字符之间的间隙数目
		int spaceCount = lineString.length() - 1;
		// A leading pair of full-width spaces is drawn as one unit, and the per-character loop
		// then starts at index 2.
		if (lineString.length() > 2 && lineString.charAt(0) == '　' && lineString.charAt(1) == '　') {
			String substring = lineString.substring(0, 2);
			float wid = StaticLayout.getDesiredWidth(substring, getPaint());
			canvas.drawText(substring, x, baseline, getPaint());
			x += wid;
			startOffset = 2;
		}
		// 每个间隙填充的宽度
		float spaceW = (viewWidth - lineWidth) / spaceCount;
		// Each character is drawn at x, then x advances by that character's own width plus the
		// gap.
		for (int j = startOffset; j < lineString.length(); ++j) {
			String str = String.valueOf(lineString.charAt(j));
			float wid = StaticLayout.getDesiredWidth(str, getPaint());
			canvas.drawText(str, x, baseline, getPaint());
			x += wid + spaceW;
		}
	}

	private boolean isIndentedLine(int line, String lineString) {
		// Requiring more than 3 characters leaves at least two characters after substring(2) in the caller.
		return lineString.length() > 3 &&
				lineString.charAt(0) == ' ' &&
				lineString.charAt(1) == ' ';
	}

	/**
	 * 不是以换行结尾的行
     */
	private boolean isWrappedLine(String lineString) {
		// Null, empty or newline-terminated lines count as paragraph ends and are not justified.
		if (lineString == null
				|| lineString.length() == 0
				|| lineString.charAt(lineString.length() - 1) == '\n') {
			return false;
		}
		return true;
	}

	public int getMyHeight() {
		return this.height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint textPaint = getPaint();
		textPaint.setColor(getCurrentTextColor());
		textPaint.drawableState = getDrawableState();
		viewWidth = getMeasuredWidth();
		String text = getText().toString();
		baseline = 0;
		// The first baseline sits one text size below the view's top edge.
		baseline += getTextSize();

		Layout layout = getLayout();
		if (layout == null) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int textHeight = (int) (Math.ceil(fm.descent - fm.ascent));
		// The line step is ceil(descent - ascent) scaled like the layout's own spacing. For
		// example, 40 px with multiplier 1.2 and add 0 gives 48.
		textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
		for (int i = 0; i < layout.getLineCount(); i++) {
			int lineStart = layout.getLineStart(i);
			int lineEnd = layout.getLineEnd(i);
			float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
			String line = text.substring(lineStart, lineEnd);
			//不是最后一行
			if (i < layout.getLineCount() - 1 && isWrappedLine(line)) {
				drawJustifiedLine(canvas, lineStart, line, lineWidth);
			} else {
				canvas.drawText(line, 0, baseline, textPaint);
			}
			baseline += textHeight;
		}
		// The value reported is one line step past the last drawn baseline, taken as the drawn
		// height.
		if (baseline != 0 && heightListener != null) {
			heightListener.onHeightChanged(baseline);
		}
	}

	public interface OnHeightChangeListener {
		public void onHeightChanged(int height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setOnHeightMeasureLisenter(OnHeightChangeListener lisenter) {
		this.heightListener = lisenter;
	}
}
