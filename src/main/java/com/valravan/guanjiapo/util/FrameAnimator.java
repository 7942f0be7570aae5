/*
 * Loops an ImageView's background through an array of drawable resource ids, timing each step with
 * the view's own postDelayed queue. The constructor shows frame 0 at once and starts a
 * self-rescheduling chain, where each posted step shows one frame and queues the next. It wraps
 * from lastIndex back to 0, so the animation never stops on its own.
 */
package com.valravan.guanjiapo.util;

import android.widget.ImageView;

public class FrameAnimator {
    private ImageView imageView;
    private int[] frames;
    private int frameDelay;
    private int lastIndex;
    private long lastFrameDelay;

    /**
     * @param imageView     显示动画的ImageView控件
     * @param frames        动画帧数包含图片的资源id
     * @param frameDelay    每帧间隔delay时间，lastFrameDelay大于0时最后一帧使用lastFrameDelay
     */
    public FrameAnimator(ImageView imageView, int[] frames, int frameDelay){
        this.imageView=imageView;
        this.frames=frames;
        this.frameDelay=frameDelay;
        this.lastIndex=frames.length-1;
        imageView.setBackgroundResource(frames[0]);
        showFrame(1);
    }

    private void showFrame(final int index) {
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setBackgroundResource(frames[index]);
                // Wraparound: with 4 frames, lastIndex is 3, so the order runs 1, 2, 3, 0, 1 and
                // so on.
                int next = index == lastIndex ? 0 : index + 1;
                showFrame(next);
            }
        }, index == lastIndex&&lastFrameDelay>0 ? lastFrameDelay : frameDelay);
    }

}
