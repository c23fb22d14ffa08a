/*
 * Geometry helpers for drawing ebike tracks on a Baidu map. distanceMeters gives the great-circle
 * distance by the haversine formula on a sphere of radius 6378137 m, and interpolatePoints uses it
 * to insert evenly spaced points about every 200 m, with times spread linearly between neighbours.
 * drawPolylines adds one overlay per consecutive pair of points and records them in a caller-owned
 * list, which removePolylines later trims from a given index on.
 */
package com.soltavex.lac.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.soltavex.lac.bean.PolysonPlayPoint;

import java.util.ArrayList;
import java.util.List;

public class MapGeoUtils {
    // 把角度转换为弧度
    private static double toRadians(double degree) {
        return degree * Math.PI / 180d;
    }

    public static double distanceMeters(double longitude1, double latitude1, double longitude2, double latitude2) {
        long distance = 0;
        // 纬度
        double lat1 = toRadians(latitude1);
        double lat2 = toRadians(latitude2);
        // 经度
        double lon1 = toRadians(longitude1);
        double lon2 = toRadians(longitude2);
        // Haversine term; b is then the central angle in radians, and multiplying by the radius
        // gives metres.
        double a = Math.pow(Math.sin((lat1 - lat2) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon1 - lon2) / 2), 2);
        double b = 2 * Math.asin(Math.sqrt(a));
        // v is metres scaled by 10000, rounded, then integer-divided, so the long result is
        // truncated to whole metres. Example: 1234.56789 m gives v = 12345678.9, rounded 12345679,
        // divided 1234.
        double v = b * 6378137.0 * 10000;
        // 结果取整到米
        distance = Math.round(v) / 10000;
        return distance;
    }

    /**
     * With currentIndex null every segment of latLngList is drawn; otherwise only the segment
     * ending at currentIndex, which needs currentIndex at most size - 1. Overlays are appended to
     * mPolylines and that same list is returned; with mPolylines or baiduMap null nothing is drawn
     * or recorded.
     */
    public static ArrayList<Polyline> drawPolylines(BaiduMap baiduMap, int zIndex, int color, int lineWidth, List<LatLng> latLngList, Integer currentIndex, ArrayList<Polyline> mPolylines) {
        if (null == currentIndex) {
            for (int i = 0; i < latLngList.size(); i++) {
                if (i != 0) {
                    PolylineOptions acColor = new PolylineOptions()
                            .points(latLngList.subList(i - 1, i + 1));
                    acColor.zIndex(zIndex);//zIndex来标识
                    acColor.color(color);//设置每一段线段的颜色
                    acColor.width(lineWidth);//设置整条线段的宽度
                    acColor.visible(true);
                    if (null != mPolylines && null != baiduMap && null != acColor)
                        mPolylines.add((Polyline) baiduMap.addOverlay(acColor));//把线段添加到建立的list中，为后续的删除之类的功能做接口
                }
            }
        } else {
            // Index 0 has no previous point, so nothing is drawn for it.
            if (currentIndex > 0) {
                PolylineOptions acColor = new PolylineOptions()
                        .points(latLngList.subList(currentIndex - 1, currentIndex + 1));
                acColor.zIndex(zIndex);
                acColor.color(color);
                acColor.width(lineWidth);
                acColor.visible(true);
                if (null != mPolylines && null != baiduMap && null != acColor)
                    mPolylines.add((Polyline) baiduMap.addOverlay(acColor));
            }
        }
        return mPolylines;
    }

    /**
     * Returns a new list with extra points between neighbours, or the input itself when it is null
     * or empty; a single point comes back as a new one-element list.
     */
    public static List<PolysonPlayPoint> interpolatePoints(List<PolysonPlayPoint> points) {
        List<PolysonPlayPoint> newPointsList = null;
        if (null != points && points.size() != 0) {
            newPointsList = new ArrayList<PolysonPlayPoint>();
            for (int i = 0; i < points.size() - 1; i++) {
                PolysonPlayPoint point1 = points.get(i);
                PolysonPlayPoint point2 = points.get(i + 1);
                double distance = MapGeoUtils.distanceMeters(point1.getLng(), point1.getLat(), point2.getLng(), point2.getLat());

                // Example: 450 m gives num = ceil(2.25) = 3, so two points are inserted at one and
                // two thirds of the way; up to 200 m gives num 1 and zero distance num 0, both
                // inserting none.
                int num = (int) Math.ceil(distance / 200);//每隔200米设置一个点
                newPointsList.add(point1);
                addInterpolatedPoints(point1, point2, num, newPointsList);
            }
            // Each iteration adds only the first point of its pair, so the last original point is
            // added once here.
            newPointsList.add(points.get(points.size() - 1));
            points = newPointsList;
        }
        return points;
    }

    /**
     * Same per-segment drawing as drawPolylines, without null checks and without keeping the
     * returned overlays.
     */
    public static void drawPolylinesSimple(BaiduMap baiduMap, int zIndex, int color, int lineWidth, List<LatLng> pointsList) {
        for (int i = 0; i < pointsList.size(); i++) {
            if (i != 0) {
                PolylineOptions acColor = new PolylineOptions()
                        .points(pointsList.subList(i - 1, i + 1));

                acColor.zIndex(zIndex);//zIndex来标识
                acColor.color(color);//设置每一段线段的颜色
                acColor.width(lineWidth);//设置整条线段的宽度
                acColor.visible(true);
                baiduMap.addOverlay(acColor);
            }
        }
    }

    private static void addInterpolatedPoints(PolysonPlayPoint startPoint, PolysonPlayPoint endPoint, int num, List<PolysonPlayPoint> points) {
        // Coordinates step linearly from start to end; i runs from 1 to num - 1, so neither
        // endpoint is added again.
        double lngIncrement = (endPoint.getLng() - startPoint.getLng()) / num;
        double latIncrement = (endPoint.getLat() - startPoint.getLat()) / num;
        String startMillis = startPoint.getLocationTime();
        String endMillis = endPoint.getLocationTime();
        long millisIncrement = 0;
        // Times are parsed as longs, and a non-numeric time throws NumberFormatException out of
        // interpolatePoints. If either time is blank the step stays 0, so each inserted point gets
        // the start time when one exists.
        if (!DisplayUtils.isBlank(startMillis) && !DisplayUtils.isBlank(endMillis) && 0 != num) {
            millisIncrement = (Long.parseLong(endMillis) - Long.parseLong(startMillis)) / num;
        }

        for (int i = 1; i < num; i++) {
            PolysonPlayPoint point = new PolysonPlayPoint(startPoint.getLng() + (i * lngIncrement), startPoint.getLat() + (i * latIncrement));
            if (!DisplayUtils.isBlank(startMillis)) {
                point.setLocationTime((Long.parseLong(startMillis) + (i * millisIncrement)) + "");
            }
            points.add(point);
        }
    }

    /**
     * Calls remove on every overlay from currentIndex to the end, then drops those entries from
     * the list; with currentIndex null the list is cleared without calling remove on any overlay.
     */
    public static void removePolylines(ArrayList<Polyline> mPolylines, List<LatLng> pointsList, Integer currentIndex) {
        if (null != mPolylines) {
            if (null != currentIndex) {
                for (int i = currentIndex; i < mPolylines.size(); i++) {
                    mPolylines.get(i).remove();
                }
                // Walking back from the end means each remove(i) takes the current last entry, so
                // no index shifts under the loop.
                for (int i = mPolylines.size() - 1; i >= currentIndex; i--) {
                    mPolylines.remove(i);
                }
            } else {
                mPolylines.clear();
            }
        }
    }


}
