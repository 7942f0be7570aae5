// Stand-in for the AMap SDK (map renderer, location device, POI search server), which no registry serves here: see the README.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the AMap map view (a GL map renderer, which cannot run here). It draws no tiles;
 * it holds one AMap whose camera works out from this view's size, passes taps to the markers or
 * the map, and reports the map loaded once the view is attached and laid out.
 */
public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    /**
     * These do nothing here; the SDK's MapView uses them to run and save its GL map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
    }

    /** A tap (down then up) goes to the marker under it, or to the map. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP acts, so drags and pinches never pan or zoom as in the SDK.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            getMap().tap(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 布局完成后通知地图加载完成
        post(new Runnable() {
            @Override
            public void run() {
                getMap().loaded();
            }
        });
    }
}
