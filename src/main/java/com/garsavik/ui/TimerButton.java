/*
 * Button that shows elapsed time as HH:MM:SS, adding one second per handler message while running
 * is set. Each tick updates the text and posts the next message one second later. stop() clears
 * running, removes pending messages and notifies the listener.
 */
package com.garsavik.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

@SuppressLint("HandlerLeak")
public class TimerButton extends Button {
	private long elapsed = 0;
	private long duration = 0;
	private boolean running = false;
	private TimerFinishListener listener;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// With duration 0 there is no limit; otherwise elapsed must exceed it, e.g. duration
			// 5000 stops when elapsed is 6000.
			if(duration != 0 && duration < elapsed) {
				stop();
				setText(formatTime(duration));
			}
			if(running) {
				elapsed += 1000;
				tick();
			}
		};
	};

	public TimerButton(Context context) {
		this(context, null);
	}
	public TimerButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public static String formatTime(long ms) {
		// Hours wrap at 24, e.g. 3,723,000 ms gives "01:02:03" and 25 hours gives "01:00:00".
		long hour = ms % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
		long minute = ms % (1000 * 60 * 60) / (1000 * 60);
		long second = ms % (1000 * 60) / 1000;
		String sh = hour + "";
		String sm = minute + "";
		String ss = second + "";
		if(hour < 10)
			sh = 0 + sh;
		if(minute < 10)
			sm = 0 + sm;
		if(second < 10)
			ss = 0 + ss;
		return sh + ":" + sm + ":" + ss;
	}
	private void tick() {
		setText(formatTime(elapsed));
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	public void stop() {
		// The listener runs before running is cleared and before pending messages are removed.
		if(listener != null)
			listener.onFinish();
		running = false;
		handler.removeMessages(0);
	}
	public void setTimerListener(TimerFinishListener listener) {
		this.listener = listener;
	}
	public static interface TimerFinishListener {
		void onFinish();
	}
}
