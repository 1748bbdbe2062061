/*
 * Bridges Google Play services location and Places APIs to the app. Location updates follow a
 * fixed order: locationInit builds the GoogleApiClient, a high-accuracy LocationRequest and a
 * settings request, then checks device settings; a successful check calls startLocationUpdates,
 * which defers itself through mRequestLocationUpdates until onConnected if the client is not yet
 * connected. Each fix then flows through onLocationChanged to the registered
 * LocationChangedListener. locationInit does not connect the client; connect does. Separately,
 * getMyLocation reads the last known fix, and autoComplete, getNearbyPlace and
 * getPhotoFromGoogleMap query Places and report through GmsCallback.
 */
package com.cysatec.maplibrary.gms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.PlaceDetectionClient;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.PlacePhotoMetadata;
import com.google.android.gms.location.places.PlacePhotoMetadataBuffer;
import com.google.android.gms.location.places.PlacePhotoMetadataResponse;
import com.google.android.gms.location.places.PlacePhotoResponse;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callbacks itself, so one instance receives connection events, the settings result
 * and location fixes.
 */
public class GmsHelper implements LocationPresenter,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,

        LocationListener,
        ResultCallback<LocationSettingsResult> {

    private final static String TAG = "GmsHelper";
    private Context mContext;
    // 谷歌API客户端
    private GoogleApiClient mGoogleApiClient;
    // 位置请求
    private LocationRequest mLocationRequest;
    /**
     * Set when a start is requested before the client is connected; onConnected reads it to start
     * updates then, and stopLocationUpdates clears it only while connected.
     */
    private boolean mRequestLocationUpdates = false;
    /**
     * True while updates are registered with FusedLocationApi; it blocks a second registration and
     * is cleared by stopLocationUpdates.
     */
    private boolean mStartLocationUpdate = false;
    /**
     * Request code passed to startResolutionForResult; the hosting activity receives it in
     * onActivityResult when the settings dialog closes.
     */
    public final static int REQUEST_CHECK_SETTINGS = 0x1000;
    private LocationSettingsRequest mLocationSettingsRequest;
    /**
     * The activity is held weakly so this helper does not keep it alive; it is only needed to show
     * the settings resolution dialog.
     */
    private WeakReference<Activity> activityWeakReference;
    private LocationChangedListener locationChangedListener;

    /**
     * Stores the context used for permission checks, for building the client and for creating
     * Places clients.
     */
    public GmsHelper(Context context) {
        mContext = context;
    }

    @Override
    public void locationInit(Activity activity, long interval) {
        // Order matters: the client must exist before the settings check, and the settings request
        // is built from the location request, so createLocationRequest must run before
        // buildLocationSettingsRequest.
        activityWeakReference = new WeakReference<>(activity);
        buildGoogleApiClient(mContext);
        createLocationRequest(interval);
        buildLocationSettingsRequest();
        checkLocationSettings();
    }

    /**
     * 开始定位
     */
    @Override
    public void startLocationUpdates() {
        // Relies on locationInit having built mGoogleApiClient. While it is not connected, the
        // request is only remembered and onConnected starts updates later.
        if (!mGoogleApiClient.isConnected()) {
            mRequestLocationUpdates = true;
            return;
        }
        // Already registered, so a repeated call does not add a second registration.
        if (mStartLocationUpdate) {
            return;
        }
        // Both fine and coarse location permissions must be granted; if either is missing the call
        // returns silently without setting the pending flag, so a later connection will not retry.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        // Set only after registration so the guard above reflects what was actually requested.
        mStartLocationUpdate = true;
    }

    /**
     * 停止定位
     */
    @Override
    public void stopLocationUpdates() {
        // When the client is missing or disconnected nothing is removed and both flags keep their
        // values, so a start that was pending still runs on the next onConnected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.
                    FusedLocationApi.
                    removeLocationUpdates(mGoogleApiClient, this);
            mRequestLocationUpdates = false;
            mStartLocationUpdate = false;
        }
    }

    @Override
    public void connect() {
        // Does nothing before locationInit has built the client or when it is already connected.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void disconnect() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void setLocationChangedListener(LocationChangedListener listener) {
        locationChangedListener = listener;
    }


    /**
     * checkLocationSetting的回调
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        Log.i(TAG, "google onResult status" + status.getStatusCode());
        // SUCCESS starts updates directly; RESOLUTION_REQUIRED shows the system dialog on the
        // weakly held activity; any other status code is only logged above.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. But could be fixed by showing the user
                // a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    status.startResolutionForResult(activityWeakReference.get(), REQUEST_CHECK_SETTINGS);
                } catch (android.content.IntentSender.SendIntentException e) {
                    Log.w(TAG, "PendingIntent unable to execute request.");
                }
                break;
        }
    }

    /**
     * Builds the client once per instance using double-checked locking on the class; a null
     * context leaves the client null. The two Places APIs are added here because autoComplete and
     * getNearbyPlace use this same client.
     */
    private void buildGoogleApiClient(Context context) {
        if (mGoogleApiClient == null) {
            synchronized (GmsHelper.class) {
                if (mGoogleApiClient == null) {
                    if (context != null) {
                        mGoogleApiClient = new GoogleApiClient
                                .Builder(context)
                                .addConnectionCallbacks(this)
                                .addOnConnectionFailedListener(this)
                                .addApi(LocationServices.API)
                                .addApi(Places.GEO_DATA_API)
                                .addApi(Places.PLACE_DETECTION_API)
                                .build();
                    }
                }
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private void createLocationRequest(long interval) {
        // The interval is in milliseconds, as LocationRequest expects; high-accuracy priority asks
        // for the most precise fixes.
        mLocationRequest = new LocationRequest();
        // 获取时间间隔
        mLocationRequest.setInterval(interval);
        // 最准确的，最容易耗电
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    //下面两个函数是报用LocationRequest创建LocationSettingsRequest,检查用户的设备是否正确设置适合位置请求的设置
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    protected void checkLocationSettings() {
        // The result is delivered to this object's onResult, which decides whether to start
        // updates.
        LocationServices
                .SettingsApi
                .checkLocationSettings
                        (mGoogleApiClient, mLocationSettingsRequest)
                .setResultCallback(this);
    }


    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        //当Google Service成功连接后
        if (mRequestLocationUpdates) {
            // Completes a start that startLocationUpdates deferred because the client was not yet
            // connected.
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "GoogleApiClient onConnectionSuspended");
    }

    /**
     * Connection failures are not handled, so a pending start stays pending.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }


    /**
     * Called when the location has changed.
     */
    @Override
    public void onLocationChanged(Location location) {
        //位置变化时调用
        Log.w(TAG, "onLocationChanged:" + location.toString());
        // Each fix is forwarded unchanged; with no listener set it is only logged.
        if (locationChangedListener != null) {
            locationChangedListener.onLocationChanged(location);
        }
    }


    // ==========================谷歌地图+地点SDK的集合服务========================================


    public static void getMyLocation(Context context, final OnSuccessListener<Location> listener) {
        // Static and independent of the instance's client. A failure is reported through the same
        // onSuccess callback with a null location, and a successful task may also carry null when
        // no last location exists, so listeners must handle null either way. The empty completion
        // listener has no effect.
        if (context == null) {
            return;
        }
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        Task<Location> locationTask = fusedLocationProviderClient.getLastLocation();
        locationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {

            }
        });
        locationTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });
        locationTask.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (null != listener)
                    listener.onSuccess(location);
            }
        });
    }


    /**
     * 自动填充地址列表
     *
     * @param keyword           关键字
     * @param latLng            位置
     */
    public void autoComplete(final String keyword, LatLng latLng, final GmsCallback gmsCallback) {
        if (latLng == null || gmsCallback == null) {
            return;
        }
        //定义矩形，长宽都是距离参考点 10°
        LatLng southwest = new LatLng(latLng.latitude - (10f), latLng.longitude - (10f));
        LatLng northeast = new LatLng(latLng.latitude + (10f), latLng.longitude + (10f));

        final LatLngBounds BOUNDS = new LatLngBounds(southwest, northeast);

        // Called synchronously before the request is sent, so the callback can prepare for
        // results.
        gmsCallback.onAutoCompleteBegin();
        Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient,
                keyword,
                BOUNDS,
                null)
                .setResultCallback(
                        new ResultCallback<AutocompletePredictionBuffer>() {
                            @Override
                            public void onResult(@NonNull AutocompletePredictionBuffer autocompletePredictions) {
                                // A true return means the callback has consumed the predictions,
                                // and no place details are fetched.
                                if (gmsCallback.onGetPredictions(autocompletePredictions)) {
                                    return;
                                }
                                final int count = autocompletePredictions.getCount();
                                if (count <= 0) {
                                    return;
                                }
                                // Each non-null prediction triggers its own getPlaceById request,
                                // and each resulting place is converted to a PoiItem and delivered
                                // separately through onAutoCompleteGetPlace, so one keyword can
                                // produce many callbacks arriving at different times.
                                for (int i = 0; i < autocompletePredictions.getCount(); i++) {
                                    final AutocompletePrediction autocompletePrediction = autocompletePredictions.get(i);
                                    if (autocompletePrediction == null) {
                                        continue;
                                    }
                                    Places.GeoDataApi.getPlaceById(mGoogleApiClient,
                                            autocompletePrediction.getPlaceId())
                                            .setResultCallback(
                                                    new ResultCallback<PlaceBuffer>() {
                                                        @Override
                                                        public void onResult(@NonNull PlaceBuffer places) {
                                                            if (places.getCount() <= 0) {
                                                                return;
                                                            }
                                                            for (int j = 0; j < places.getCount(); j++) {
                                                                Place place = places.get(j);
                                                                // This latLng is the place's own position and
                                                                // shadows the method parameter.
                                                                LatLng latLng = place.getLatLng();
                                                                // The PoiItem carries place id, position, name and
                                                                // address as strings, the same shape getNearbyPlace
                                                                // builds.
                                                                PoiItem poiItem = new PoiItem(
                                                                        place.getId(),
                                                                        new LatLonPoint(latLng.latitude, latLng.longitude),
                                                                        place.getName().toString(),
                                                                        place.getAddress().toString());
                                                                Log.i(TAG, String.format(
                                                                        "autoComplete getPlaceById, keyword=%s, getId=%s, getLatLng=%s, getName=%s, getAddress=%s, getAttributions=%s",
                                                                        keyword,
                                                                        place.getId(),
                                                                        place.getLatLng(),
                                                                        place.getName(), place.getAddress(),
                                                                        place.getAttributions()));
                                                                gmsCallback.onAutoCompleteGetPlace(poiItem);
                                                            }
                                                        }
                                                    });
                                }
                            }
                        }
                );
    }

    /**
     * 谷歌地图回调
     */
    public interface GmsCallback {
        /**
         * 谷歌地图，获取自动填充地址列表
         */
        boolean onGetPredictions(AutocompletePredictionBuffer autocompletePredictions);

        /**
         * Called by autoComplete before the predictions request is sent.
         */
        void onAutoCompleteBegin();

        /**
         * 谷歌地图，获取地点(建筑物、地址...)信息
         */
        void onAutoCompleteGetPlace(PoiItem poiItem);

        /**
         * Receives the first photo found by getPhotoFromGoogleMap, only when its download
         * succeeded.
         */
        void onGetPlacePhoto(Bitmap bitmap);
    }


    /**
     * 谷歌地图
     * 获取附近地址列表
     */
    public void getNearbyPlace() {
        // Only fine location permission is checked; without it nothing is requested.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (mGoogleApiClient != null) {
            PendingResult<PlaceLikelihoodBuffer> result =
                    Places.PlaceDetectionApi.getCurrentPlace(
                            mGoogleApiClient, null);

            PlaceDetectionClient placeDetectionClient = Places.getPlaceDetectionClient(mContext);
            placeDetectionClient.getCurrentPlace(null);

            result.setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {
                @Override
                public void onResult(PlaceLikelihoodBuffer likelyPlaces) {
                    int placeCount = likelyPlaces.getCount();
                    List<PoiItem> poiItemList = new ArrayList<>();
                    // Each likely place becomes a PoiItem built the same way as in autoComplete;
                    // the buffer is released after the loop because the Place objects are read
                    // from it.
                    for (PlaceLikelihood placeLikelihood : likelyPlaces) {
                        Place place = placeLikelihood.getPlace();
                        LatLng latLng = place.getLatLng();
                        PoiItem poiItem = new PoiItem(
                                place.getId(),
                                new LatLonPoint(latLng.latitude, latLng.longitude),
                                place.getName().toString(),
                                place.getAddress().toString());
                        poiItemList.add(poiItem);
                    }
                    likelyPlaces.release();
                }
            });

        }
    }

    public void getPhotoFromGoogleMap(String placeId, final GmsCallback gmsCallback) {

        // A new GeoDataClient is created on each call.
        final GeoDataClient mGeoDataClient = Places.getGeoDataClient(mContext);

        mGeoDataClient.getPlacePhotos(placeId).addOnCompleteListener(new OnCompleteListener<PlacePhotoMetadataResponse>() {
            @Override
            public void onComplete(@NonNull Task<PlacePhotoMetadataResponse> task) {
                // Any exception while reading the metadata, including a failed task or a place
                // with no photos, is caught and printed, and the callback is not invoked.
                try {
                    PlacePhotoMetadataResponse photos = task.getResult();
                    PlacePhotoMetadataBuffer photoMetadataBuffer = photos.getPhotoMetadata();
                    // Only the first photo of the place is requested.
                    PlacePhotoMetadata photoMetadata = photoMetadataBuffer.get(0);
                    CharSequence attribution = photoMetadata.getAttributions();
                    mGeoDataClient.getPhoto(photoMetadata)
                            .addOnCompleteListener(new OnCompleteListener<PlacePhotoResponse>() {
                                @Override
                                public void onComplete(@NonNull Task<PlacePhotoResponse> task) {
                                    // Only a successful photo download reaches onGetPlacePhoto;
                                    // failures end silently.
                                    if (!task.isSuccessful()) {
                                        return;
                                    }
                                    PlacePhotoResponse photo = task.getResult();
                                    Bitmap bitmap = photo.getBitmap();
                                    gmsCallback.onGetPlacePhoto(bitmap);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
