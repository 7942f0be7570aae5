// Stand-in for the AMap SDK (map renderer, location device, POI search server), which no registry serves here: see the README.
package com.amap.api.maps.model;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.animation.Animation;

import java.util.Collection;

/**
 * Stand-in for the AMap marker (the SDK's renderer cannot run here): it keeps its options, icon
 * and object; remove() takes it out of the map's marker list it was added to. An animation has no
 * frames to draw here: its listener hears it start and end on the main thread.
 */
public final class Marker {
    private final MarkerOptions options;
    private final Collection<Marker> map;
    private BitmapDescriptor icon;
    private Object object;
    private boolean infoWindowShown;
    private Animation animation;
    private Animation.AnimationListener animationListener;

    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.options = options;
        this.map = map;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        // Only records the flag and nothing is drawn, unlike AMap, which shows this marker's info
        // window on the map.
        infoWindowShown = true;
    }

    /** Whether the icon, drawn with its anchor at screen point at, covers (x, y). */
    public boolean covers(Point at, float x, float y) {
        if (icon == null) {
            return false;
        }
        float left = at.x - options.anchorU * icon.getBitmap().getWidth(), top = at.y - options.anchorV * icon.getBitmap().getHeight();
        return x >= left && x < left + icon.getBitmap().getWidth() && y >= top && y < top + icon.getBitmap().getHeight();
    }

    public void remove() {
        map.remove(this);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    public boolean startAnimation() {
        final Animation.AnimationListener listener = animationListener;
        if (animation == null) {
            return false;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAnimationStart();
                    listener.onAnimationEnd();
                }
            });
        }
        return true;
    }
}
