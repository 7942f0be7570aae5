// Stand-in for the AMap SDK (map renderer, location device, POI search server), which no registry serves here: see the README.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location client: it replaces the location device. startLocation reports
 * one fix to the listener on the main thread, taken from the system property amap.location
 * ("lat,lng", with amap.city for the city) or else a fixed point in Chongqing city centre (重庆市).
 * stopLocation and onDestroy drop a fix not yet reported.
 */
public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Only one fix is posted, and the option's interval, mode and onceLocation are not read; the
     * SDK keeps reporting at the interval until stopped, unless onceLocation is set.
     */
    public void startLocation() {
        started = true;
        final AMapLocation location = new AMapLocation("gps");
        String setting = System.getProperty("amap.location");
        if (setting != null) {
            String[] latLng = setting.split(",");
            location.setLatitude(Double.parseDouble(latLng[0].trim()));
            location.setLongitude(Double.parseDouble(latLng[1].trim()));
        } else {
            // 重庆市中心
            location.setLatitude(29.563);
            location.setLongitude(106.551);
        }
        location.setTime(System.currentTimeMillis());
        if (option.needAddress) {
            location.city = System.getProperty("amap.city", setting == null ? "重庆市" : "");
            if (setting == null) {
                location.country = "中国";
                location.province = "重庆市";
                location.district = "渝中区";
                location.cityCode = "023";
                location.adCode = "500103";
                location.address = "重庆市渝中区";
            }
        }
        final AMapLocationListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started && target != null) {
                    target.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
