/*
 * Stand-in for the old Google Places API of Play services (play-services-places, package
 * com.google.android.gms.location.places), which no registry serves and whose service is retired.
 * Only the members GmsHelper calls. The Places service cannot be reached from here: every request
 * completes with a failed status (CommonStatusCodes.NETWORK_ERROR) and no places, and a
 * GoogleApiClient that adds GEO_DATA_API or PLACE_DETECTION_API fails to connect with
 * ConnectionResult.API_UNAVAILABLE.
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

/**
 * Entry points of the Places API.
 */
public final class Places {

    /** Why every request fails. */
    static final String UNAVAILABLE = "the Google Places service is not available";

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API =
            new Api<>("Places.GEO_DATA_API", new UnavailableClientBuilder(), new Api.ClientKey<UnavailableClient>());

    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API =
            new Api<>("Places.PLACE_DETECTION_API", new UnavailableClientBuilder(), new Api.ClientKey<UnavailableClient>());

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                     LatLngBounds bounds, Object filter) {
            // The query, bounds and filter are ignored and nothing is sent anywhere. The failed
            // result is ready as soon as it is returned.
            return failed(new AutocompletePredictionBuffer(unavailableStatus(), null), client);
        }

        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            // The ids are ignored, even when none are given, and no lookup is made.
            return failed(new PlaceBuffer(unavailableStatus(), null), client);
        }
    };

    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi() {
        @Override
        public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, Object filter) {
            // The filter is ignored and no location is read. The failed result is ready at once.
            return failed(new PlaceLikelihoodBuffer(unavailableStatus(), null), client);
        }
    };

    private Places() {
    }

    public static GeoDataClient getGeoDataClient(Context context) {
        return new GeoDataClient(context);
    }

    public static PlaceDetectionClient getPlaceDetectionClient(Context context) {
        return new PlaceDetectionClient(context);
    }

    static Status unavailableStatus() {
        return new Status(CommonStatusCodes.NETWORK_ERROR, UNAVAILABLE);
    }

    /** A task that has failed with the unavailable status. */
    static <T> Task<T> unavailableTask() {
        return Tasks.forException(new ApiException(unavailableStatus()));
    }

    /** A result that is already there; callbacks get it on the client's (or the main) looper. */
    private static <R extends Result> PendingResult<R> failed(R result, GoogleApiClient client) {
        return client != null ? PendingResults.immediateFailedResult(result, client)
                : PendingResults.immediatePendingResult(result);
    }

    private static final class UnavailableClientBuilder
            extends Api.AbstractClientBuilder<UnavailableClient, Api.ApiOptions.NoOptions> {
        @Override
        public UnavailableClient buildClient(Context context, Looper looper, ClientSettings clientSettings,
                                             Api.ApiOptions.NoOptions options, ConnectionCallbacks connectionCallbacks,
                                             OnConnectionFailedListener onConnectionFailedListener) {
            return new UnavailableClient();
        }
    }

    /**
     * The client a GoogleApiClient makes for these Apis: its connection attempt is answered
     * API_UNAVAILABLE.
     */
    private static final class UnavailableClient implements Api.Client {
        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.API_UNAVAILABLE, null, UNAVAILABLE));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void disconnect(String reason) {
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public String getLastDisconnectMessage() {
            return UNAVAILABLE;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return true;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }
    }
}
