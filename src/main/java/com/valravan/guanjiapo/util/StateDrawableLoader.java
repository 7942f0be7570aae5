/*
 * Builds a two-state CheckBox background from images downloaded by URL. The downloads run in an
 * AsyncTask off the main thread, and the finished StateListDrawable is applied on the main thread
 * in onPostExecute.
 */
package com.valravan.guanjiapo.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.CheckBox;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class StateDrawableLoader {
    /**
     * 从网络载入图片后加入到selector中，作为CheckBox的背景
     * @param clazz      日志标签所用的类
     * @param enabledUrl 可用状态的图片地址
     * @param checkedUrl 选中状态的图片地址
     * @param checkBox   设置背景的CheckBox
     */
    public static void loadStateBackground(final Class clazz, final String enabledUrl, final String checkedUrl, final CheckBox checkBox){
        new AsyncTask<Void,Void,Drawable>(){

            @Override
            protected Drawable doInBackground(Void... params) {
                StateListDrawable stateList = new StateListDrawable();
                Drawable enabled = loadDrawable(clazz,enabledUrl);
                Drawable checked = loadDrawable(clazz,checkedUrl);
                // Order matters: StateListDrawable uses the first state set that matches. A
                // checked box is usually also enabled, so the checked image must be added before
                // the enabled one.
                stateList.addState(new int[] { android.R.attr.state_checked }, checked);
                stateList.addState(new int[]{ android.R.attr.state_enabled }, enabled);
                return stateList;
            }

            @Override
            protected void onPostExecute(Drawable drawable) {
                super.onPostExecute(drawable);
                // A failed download leaves a null drawable for that state, so the box shows
                // nothing in that state.
                checkBox.setBackgroundDrawable(drawable);
            }
        }.execute();

    }

    private static Drawable loadDrawable(Class clazz,String url) {
        try {
            URL imageUrl = new URL(url);
            InputStream is = imageUrl.openStream();
            return Drawable.createFromStream(is, "netUrl.jpg");
        } catch (IOException e) {
            // The caller's class name is used as the log tag. An IO failure returns null instead
            // of throwing.
            Log.e(clazz.getName(),e.getMessage());
        }
        return null;

    }
}
