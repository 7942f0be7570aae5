// Stand-in for the AMap SDK (map renderer, location device, POI search server), which no registry serves here: see the README.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the AMap map controller (the SDK's renderer cannot run here). It keeps the markers,
 * overlays, camera (target + zoom on a web-mercator world of 256 px tiles) and listeners the app
 * uses. Markers may be added from worker threads, as MapClusterer does.
 */
public class AMap {
    private static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    private final List<MultiPointOverlay> overlays = new CopyOnWriteArrayList<MultiPointOverlay>();
    // 默认视角：北京，缩放级别10
    private volatile CameraPosition camera = new CameraPosition(new LatLng(39.924216, 116.3978), 10);
    private int centerX = -1, centerY = -1;
    private boolean loaded;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;

    AMap(MapView view) {
        this.view = view;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = camera.target;
        float zoom = camera.zoom;
        if (update.bounds != null) {
            // 取能容纳整个范围的最大缩放级别，中心为范围中心
            LatLngBounds b = update.bounds;
            double w = view.getWidth() - 2 * update.padding, h = view.getHeight() - 2 * update.padding;
            double spanX = (b.northeast.longitude - b.southwest.longitude + 360) % 360 / 360 * 256;
            double spanY = (Projection.mercatorY(b.southwest.latitude) - Projection.mercatorY(b.northeast.latitude)) * 256;
            zoom = (float) Math.min(Math.log(w / spanX), Math.log(h / spanY)) / (float) Math.log(2);
            target = Projection.unproject(Projection.mercatorX(b.southwest.longitude) + spanX / 512,
                    (Projection.mercatorY(b.southwest.latitude) + Projection.mercatorY(b.northeast.latitude)) / 2);
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        if (Float.isNaN(zoom) || zoom > MAX_ZOOM) {
            zoom = MAX_ZOOM;
        }
        camera = new CameraPosition(target, Math.max(MIN_ZOOM, zoom));
        OnCameraChangeListener listener = cameraChangeListener;
        if (listener != null) {
            listener.onCameraChange(camera);
            // Both callbacks fire at once, one after the other, on the calling thread; the SDK
            // calls onCameraChange during the movement and onCameraChangeFinish when it ends.
            listener.onCameraChangeFinish(camera);
        }
    }

    /** No renderer to animate: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** The screen point (px) where the camera target is shown; the view centre until set. */
    public void setPointToCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    /** Metres per pixel at the camera target and zoom. */
    public float getScalePerPixel() {
        CameraPosition c = camera;
        return (float) (156543.03 * Math.cos(Math.toRadians(c.target.latitude)) / Math.pow(2, c.zoom));
    }

    public Projection getProjection() {
        int w = view.getWidth(), h = view.getHeight();
        return new Projection(camera, w, h, centerX < 0 ? w / 2 : centerX, centerY < 0 ? h / 2 : centerY);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public MultiPointOverlay addMultiPointOverlay(MultiPointOverlayOptions options) {
        MultiPointOverlay overlay = new MultiPointOverlay(options);
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every marker and overlay. */
    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        overlays.clear();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Turning it on activates the location source with the map's own location listener. */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null && enabled != myLocationEnabled) {
            if (enabled) {
                // Locations handed to this listener are only stored and no location dot is drawn,
                // unlike the SDK's map, which shows the user's position.
                locationSource.activate(new LocationSource.OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        myLocation = location;
                    }
                });
            } else {
                locationSource.deactivate();
            }
        }
        myLocationEnabled = enabled;
    }

    /** A tap at screen point (x, y): the topmost marker whose icon covers it hears it, else the map. */
    void tap(float x, float y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.covers(projection.toScreenLocation(marker.getPosition()), x, y)) {
                if (markerClickListener != null) {
                    // The listener's boolean result is ignored, so no info window or camera move
                    // follows a click, as the SDK may do when it returns false.
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    void loaded() {
        if (!loaded) {
            loaded = true;
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        }
    }
}
