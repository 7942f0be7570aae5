/*
 * Two small helpers: one cuts a string to a maximum length, and one converts dp to pixels using
 * the display density.
 */
package com.garsavik.util;

import android.content.Context;

public class CommonUtils {
	/**
	 * Cuts the text to at most maxLen characters.
	 */
	public static String cutText(String text, int maxLen) {
		if (text == null || text.length() <= maxLen)
			return text;
		return text.substring(0, maxLen);
	}

	public static float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
