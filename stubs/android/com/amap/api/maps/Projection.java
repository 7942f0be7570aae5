// Stand-in for the AMap SDK (map renderer, location device, POI search server), which no registry serves here: see the README.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Stand-in for the AMap projection (the SDK's renderer cannot run here): the visible region of a
 * north-up web-mercator map of the given view size, with the camera target at screen point (cx, cy).
 */
public class Projection {
    private final CameraPosition camera;
    private final int width, height, cx, cy;

    Projection(CameraPosition camera, int width, int height, int cx, int cy) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.cx = cx;
        this.cy = cy;
    }

    public VisibleRegion getVisibleRegion() {
        double world = 256 * Math.pow(2, camera.zoom);
        double x = mercatorX(camera.target.longitude) * world, y = mercatorY(camera.target.latitude) * world;
        LatLng southwest = unproject((x - cx) / world, (y + height - cy) / world);
        LatLng northeast = unproject((x + width - cx) / world, (y - cy) / world);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    /** The screen point (px) where a position is drawn. */
    public Point toScreenLocation(LatLng latLng) {
        double world = 256 * Math.pow(2, camera.zoom);
        return new Point((int) Math.round((mercatorX(latLng.longitude) - mercatorX(camera.target.longitude)) * world) + cx,
                (int) Math.round((mercatorY(latLng.latitude) - mercatorY(camera.target.latitude)) * world) + cy);
    }

    /** The position shown at a screen point (px). */
    public LatLng fromScreenLocation(Point point) {
        double world = 256 * Math.pow(2, camera.zoom);
        return unproject(mercatorX(camera.target.longitude) + (point.x - cx) / world,
                mercatorY(camera.target.latitude) + (point.y - cy) / world);
    }

    /** 经度 → 世界坐标x (0..1) */
    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** 纬度 → 世界坐标y (0..1，北在上) */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng unproject(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y))), x * 360 - 180);
    }
}
