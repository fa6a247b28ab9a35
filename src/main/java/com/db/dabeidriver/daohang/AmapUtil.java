/*
 * Launches turn-by-turn navigation in an installed map app, and converts coordinates between map
 * systems. Each goTo method concatenates its arguments into that app's URI scheme and passes it to
 * start. start pins the intent to the app's package, so startActivity throws
 * ActivityNotFoundException when that app is absent. isInstallByRead is the separate presence
 * check, done by looking for the app's data directory rather than asking the package manager.
 */
package com.db.dabeidriver.daohang;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 地图导航：高德、腾讯、百度地图
 */
public class AmapUtil {

    /**
     * 读取应用数据目录判断是否安装
     */
    public static boolean isInstallByRead(String packageName) {
        // True when <data dir>/data/<packageName> exists, which is /data/data/<package> on a
        // normal device; it is only a File.exists() call.
        return new File(Environment.getDataDirectory(), "data/" + packageName).exists();
    }

    public static void goToGaodeNaviActivity(Context context, String sourceApplication, String poiname,
                                             String lat, String lon, String dev, String style) {
        // lat and lon are passed as the caller's strings, so "39.90" reaches Gaode as "39.90", not
        // reformatted.
        start(context, "com.autonavi.minimap", "androidamap://navi?sourceApplication=" + sourceApplication
                + "&poiname=" + poiname + "&lat=" + lat + "&lon=" + lon + "&dev=" + dev + "&style=" + style);
    }

    public static void goToTenCentNaviActivity(Context context, String type, String from, double fromLat,
                                               double fromLng, String to, double toLat, double toLng) {
        // Tencent's fromcoord and tocoord take latitude first, then longitude, printed as doubles:
        // 39.90 becomes "39.9". referer is the app's own package name.
        start(context, "com.tencent.map", "qqmap://map/routeplan?type=" + type + "&from=" + from
                + "&fromcoord=" + fromLat + "," + fromLng + "&to=" + to + "&tocoord=" + toLat + "," + toLng
                + "&referer=" + context.getPackageName());
    }

    public static void goToBaiduNaviActivity(Context context, double fromLat, double fromLng,
                                             double toLat, double toLng, String mode) {
        // coord_type=gcj02 tells Baidu Map that origin and destination are GCJ-02, latitude first,
        // so they go in unconverted, the same values given to the other two apps.
        start(context, "com.baidu.BaiduMap", "baidumap://map/direction?origin=" + fromLat + "," + fromLng
                + "&destination=" + toLat + "," + toLng + "&coord_type=gcj02&mode=" + mode);
    }

    /**
     * Setting the package means no chooser is shown; only that app can take the intent.
     */
    private static void start(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        context.startActivity(intent);
    }

    /**
     * 火星坐标(GCJ-02)转百度坐标(BD-09)
     * @return {lng, lat}
     */
    public static Double[] GCJ02ToBD09(double lng, double lat) {
        // Shifts the point in polar form: radius z and angle theta each get a tiny sine/cosine
        // correction scaled by xPi, then fixed offsets of 0.0065 in longitude and 0.006 in
        // latitude are added. Arguments and the result are longitude first.
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        return new Double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }
}
