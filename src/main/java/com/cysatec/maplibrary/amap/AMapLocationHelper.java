/*
 * Wraps an AMap location client and a set of static map utilities. An instance holds one
 * AMapLocationClient: init creates it and attaches the listener and options, startLocation and
 * stopLocation drive it, and destroyLocation unregisters that same listener and releases the
 * client. After a failed init or after destroyLocation, every instance call does nothing because
 * the client field is null. The static methods convert coordinates between systems, test whether a
 * point lies in a circle, reverse-geocode a point into an address string delivered to
 * AddressNameListener, and ask whether AMap has map data for a point.
 */
package com.cysatec.maplibrary.amap;

import com.amap.api.services.core.AMapException;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.amap.api.interfaces.ICircle;
import com.amap.api.interfaces.IOverlay;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class AMapLocationHelper {
    /**
     * Null until init succeeds and again after destroyLocation; every instance method checks it
     * first, and isNotLiving reports it.
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * Kept so destroyLocation can unregister the exact listener instance that init attached.
     */
    private AMapLocationListener mLocationListener;
    /**
     * Factor applied to the coordinates inside the small sine and cosine corrections of
     * toBaiduCoordinate.
     */
    private static final double X_PI = 52.35987755982988;

    /**
     * 定位工具初始化
     */
    public void init(Context context, AMapLocationClientOption locClientOption, AMapLocationListener aMapLocationListener) {
        // A null context, or a client constructor that throws, leaves the client null without
        // reporting anything; callers can detect this through isNotLiving.
        if (context == null) {
            return;
        }
        try {
            // The client is given the application context rather than whatever context the caller
            // passed in.
            mLocationClient = new AMapLocationClient(context.getApplicationContext());
        } catch (Exception e) {
            return;
        }
        mLocationListener = aMapLocationListener;
        mLocationClient.setLocationListener(mLocationListener);

        mLocationClient.setLocationOption(locClientOption);
    }

    public boolean isNotLiving() {
        return mLocationClient == null;
    }

    public void startLocation() {
        if (mLocationClient != null)
            mLocationClient.startLocation();
    }

    public void stopLocation() {
        if (mLocationClient != null)
            mLocationClient.stopLocation();
    }

    public void destroyLocation() {
        if (mLocationClient == null) {
            return;
        }
        // 销毁定位客户端,同时销毁本地定位服务。
        mLocationClient.unRegisterLocationListener(mLocationListener);
        mLocationClient.onDestroy();
        // Clearing the field makes later start, stop and destroy calls no-ops and lets a new init
        // build a fresh client.
        mLocationClient = null;
    }

    /**
     * 百度坐标系 (BD-09) 转换到高德坐标系
     */
    public static DPoint fromBaiduCoordinate(double lat, double lon, Context context) {
        return fromOtherCoordinate(lat, lon, context, CoordinateConverter.CoordType.BAIDU);
    }

    /**
     * 其他坐标系转换到高德坐标系
     */
    public static DPoint fromOtherCoordinate(double lat, double lon, Context context, CoordinateConverter.CoordType otherType) {
        DPoint locationDPoint = null;
        // A coordinate exactly equal to zero returns null without conversion, so a point on the
        // equator or the prime meridian is never converted; null is also returned when the
        // conversion throws.
        if (lat == 0 || lon == 0) {
            return locationDPoint;
        }
        DPoint sourceDPoint = new DPoint(lat, lon);    // 传入并绑定所需要转换的类型数据
        CoordinateConverter converter = new CoordinateConverter(context);
        // The source coordinate system must be set before coord and convert are called.
        converter.from(otherType);
        try {
            converter.coord(sourceDPoint);    // 输入坐标点数据，支持 DPoint 对象和高德经纬度对象 LatLng。
            locationDPoint = converter.convert();    // 执行转换操作，并获取转换后的结果点坐标
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationDPoint;
    }


    /**
     * 高德坐标系 (GCJ-02) 转换到 百度坐标系(BD-09)
     *
     * @return {lat, lon}
     */
    public static double[] toBaiduCoordinate(double lat, double lon) {
        double baiduCoordinates[] = new double[2];
        double x = lon, y = lat;
        // The point is treated in polar form with x as longitude and y as latitude: z is its
        // radius and theta its angle, each nudged by a tiny sine or cosine term, and fixed offsets
        // of 0.006 and 0.0065 are added afterwards. For lat 0 and lon 0, z is 0 and theta is
        // 0.000003, so the result is {0.006, 0.0065}.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        baiduCoordinates[0] = z * Math.sin(theta) + 0.006;
        baiduCoordinates[1] = z * Math.cos(theta) + 0.0065;

        return baiduCoordinates;
    }

    /**
     * 到园心距离是否小于半径
     */
    public static boolean isCircleContainsPoint(final LatLng center, final double addressRange, final LatLng activityPosition) {
        // A minimal ICircle whose getCenter and getRadius return the method arguments; every other
        // member is an empty setter or returns a default, so only centre and radius carry meaning.
        ICircle circle = new ICircle() {
            @Override
            public void setStrokeColor(int i) throws RemoteException {

            }

            @Override
            public int getStrokeColor() throws RemoteException {
                return 0;
            }

            @Override
            public void setFillColor(int i) throws RemoteException {

            }

            @Override
            public int getFillColor() throws RemoteException {
                return 0;
            }

            @Override
            public void setCenter(LatLng latLng) throws RemoteException {

            }

            @Override
            public LatLng getCenter() throws RemoteException {
                return center;
            }

            @Override
            public void setRadius(double v) throws RemoteException {

            }

            @Override
            public double getRadius() throws RemoteException {
                return addressRange;
            }

            @Override
            public void setStrokeWidth(float v) throws RemoteException {

            }

            @Override
            public float getStrokeWidth() throws RemoteException {
                return 0;
            }

            @Override
            public String getId() throws RemoteException {
                return null;
            }

            @Override
            public void setZIndex(float v) throws RemoteException {

            }

            @Override
            public float getZIndex() throws RemoteException {
                return 0;
            }

            @Override
            public void setVisible(boolean b) throws RemoteException {

            }

            @Override
            public boolean isVisible() throws RemoteException {
                return false;
            }

            @Override
            public boolean equalsRemote(IOverlay iOverlay) throws RemoteException {
                return false;
            }

            @Override
            public int hashCodeRemote() throws RemoteException {
                return 0;
            }

            @Override
            public boolean contains(LatLng latLng) throws RemoteException {
                return false;
            }

            @Override
            public void remove() throws RemoteException {

            }

            @Override
            public void destroy() {

            }
        };
        // The stub is wrapped in a Circle and Circle.contains answers the test for the activity
        // position; no circle is added to any map.
        Circle circle1 = new Circle(circle);
        return circle1.contains(activityPosition);
    }



    /**
     * Receives the outcome of executeGeoCoder: the formatted address, or an empty string whenever
     * no address is available.
     */
    public interface AddressNameListener {
        void getAddressName(String addressName);
    }

    /**
     * Starts an asynchronous reverse-geocode of geoCoderLatLng; the answer arrives later through
     * addressNameListener, except when the search object cannot be created, in which case the
     * empty string is delivered at once on the calling thread.
     */
    public static void executeGeoCoder(Context context, LatLonPoint geoCoderLatLng, AddressNameListener addressNameListener) {
        GeocodeSearch geocoderSearch;
        try {
            geocoderSearch = new GeocodeSearch(context);
        } catch (AMapException e) {
            addressNameListener.getAddressName("");
            return;
        }
        // The listener is registered before the request is sent at the end of the method, so the
        // result always has a handler.
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            /**
             * 逆地理编码查询回调
             */
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                if (addressNameListener != null) {
                    // Only result code 1000 with a non-empty formatted address yields that
                    // address; any other code, a missing result or a blank address yields the
                    // empty string, and nothing is reported if the listener is null.
                    if (rCode == 1000) {
                        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                                && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())
                                ) {
                            addressNameListener.getAddressName(regeocodeResult.getRegeocodeAddress().getFormatAddress());
                        } else {
                            addressNameListener.getAddressName("");
                        }
                    } else {
                        addressNameListener.getAddressName("");
                    }
                }
            }
            /**
             * 地理编码查询回调
             */
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        RegeocodeQuery query = new RegeocodeQuery(geoCoderLatLng, 200, "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
    }


    /**
     * 高德是否有该坐标的地图数据
     */
    public static boolean isAMapDataAvailable(Context context, double geoLat, double geoLng) {
        // Delegates to the converter; the coordinates are checked as given, without converting
        // them first.
        CoordinateConverter converter = new CoordinateConverter(context);
        return converter.isAMapDataAvailable(geoLat, geoLng);
    }

}
