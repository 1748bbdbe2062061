/*
 * Sends the push library's JSON requests to a configurable server through a single OkHttp client,
 * which is built on first use and held by a process-wide singleton. getUserToken posts the app
 * key, secret, user id and current time to /token with no Authorization header. setDeviceToken and
 * deleteDeviceToken send a device-token body to /client/pushinfo and pass the stored user token as
 * the Authorization header, so a user token response must already be set on the certificate. All
 * three go through request, which enqueues the call asynchronously and reports the outcome through
 * RequestCallback.
 */
package com.galnovex.pushlib.http;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galnovex.pushlib.http.model.AppCertificate;
import com.galnovex.pushlib.http.model.DeviceToken;
import com.galnovex.pushlib.http.model.TokenModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http 请求 封装
 */


public class HttpUtils {
    private static final String TAG = "MTL_HttpUtils";
    /**
     * Empty until setBaseUrl runs. Every URL is this value with a path appended, and getUserToken
     * refuses to run while it is empty.
     */
    private String BASE_URL = "";

    private HttpUtils() {
    }

    public void setBaseUrl(String url) {
        BASE_URL = url;
    }

    /**
     * The JVM initializes this holder class only on the first getInstance call, and class
     * initialization guarantees one instance even when several threads race.
     */
    private static class SingletonHolder {
        private static final HttpUtils mSington = new HttpUtils();
    }

    public static HttpUtils getInstance() {
        return SingletonHolder.mSington;
    }

    public void getUserToken(String key, String secret, String userId, final RequestCallback callback) {
        if (TextUtils.isEmpty(BASE_URL)) {
            // Throws an Error rather than an Exception, so a caller's catch (Exception) block does
            // not intercept it.
            throw new Error("------------------>>>>请先设置PushBaseURL PushManagerPlugin.setPushBaseUrl <<<<<<<----------- ");
        }
        String url = BASE_URL + "/token";
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        TokenModel model = new TokenModel();
        model.appkey = key;
        model.appSecret = secret;
        // Milliseconds since the epoch, taken when the call is made.
        model.timestamp = System.currentTimeMillis();
        model.userid = userId;
        String requestData = new Gson().toJson(model);
        // The empty token makes getRequestPost leave out the Authorization header, because no user
        // token exists yet at this step.
        request(url, requestData, type, "", "post", callback);

    }

    public void setDeviceToken(AppCertificate certificate, final RequestCallback callback) {
        String url = BASE_URL + "/client/pushinfo";
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        String requestData = DeviceToken.buildAddRequest(certificate);
        // The header value is the raw token string. A certificate with no user token response, or
        // with null data, throws NullPointerException here before any request is built.
        request(url, requestData, type, certificate.getmUserTokenResponse().data.token, "post", callback);
    }

    public void deleteDeviceToken(AppCertificate certificate, final RequestCallback callback) {
        // Returns without calling the callback when the user id is empty or no user token response
        // is stored, so the caller gets no result at all in that case.
        if (!certificate.isRegister()) {
            return;
        }
        String url = BASE_URL + "/client/pushinfo";
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        String requestData = DeviceToken.buildDeleteRequest(certificate);
        request(url, requestData, type, certificate.getmUserTokenResponse().data.token, "delete", callback);
    }


    /**
     * Only "post" and "delete" are accepted. Any other string throws IllegalStateException on the
     * caller's thread before anything is sent.
     */
    private void request(final String url, final String requestBody, MediaType type, String token, String method, final RequestCallback callback) {
        Request request;
        switch (method) {
            case "post":
                request = getRequestPost(url, requestBody, type, token);
                break;
            case "delete":
                request = getRequestDelete(url, requestBody, type, token);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + method);
        }

        // the body may carry the app secret, so only the method is logged
        Log.d(TAG, url + "----->method:  " + method);
        // Built lazily and rebuilt after destroy has cleared it, so a request made after destroy
        // still goes out on a fresh client.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient().newBuilder().build();
        }
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once, and both callbacks run on OkHttp's background threads, so
        // RequestCallback implementations must switch threads before touching UI.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures, timeouts and calls cancelled by destroy arrive here. The
                // IOException message is passed on as-is and may be null.
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only a 200 status reaches onResponse. Any other status, an unreadable body or
                // non-JSON text is logged and reported through onError.
                if (response.code() == 200) {
                    String res = "";
                    try {
                        res = response.body().string();
                        // Parsing the body into a JSONObject and back only checks that it is a
                        // JSON object, so the string passed on is the re-serialized form rather
                        // than the raw body.
                        callback.onResponse(new JSONObject(res).toString());
                    } catch (IOException | JSONException e) {
                        Log.e(TAG, "网络请求异常 url： " + url);
                        Log.e(TAG, "异常返回： " + res);
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }
                } else {
                    Log.e(TAG, "网络请求异常 url： " + url + " code: " + response.code());
                    // Closing releases the connection, because the body is never read on this
                    // path.
                    response.close();
                    if (callback != null) {
                        callback.onError("HTTP " + response.code());
                    }
                }
            }
        });
    }

    private Request getRequestDelete(String url, String requestBody, MediaType type, String token) {
        // Sends a DELETE with a JSON body. Unlike the POST builder, this one always adds the
        // Authorization header.
        return new Request.Builder().url(url).delete(RequestBody.create(type, requestBody)).addHeader("Authorization", token).build();
    }

    private Request getRequestPost(String url, String requestBody, MediaType type, String token) {
        // TextUtils.isEmpty treats both null and "" as empty, so the "" passed by getUserToken
        // leaves out the header.
        if (TextUtils.isEmpty(token)) {
            return new Request.Builder().url(url).post(RequestBody.create(type, requestBody)).build();
        }
        return new Request.Builder().url(url).post(RequestBody.create(type, requestBody)).addHeader("Authorization", token).build();
    }

    private OkHttpClient okHttpClient;

    /**
     * Cancels queued and running calls, whose callbacks then go to onFailure. It also drops the
     * client, so the next request builds a new one.
     */
    public void destroy() {
        if (okHttpClient != null) {
            okHttpClient.dispatcher().cancelAll();
            okHttpClient = null;
        }
    }

    /**
     * onResponse receives the body re-serialized as JSON object text. onError receives either an
     * exception message or "HTTP " followed by the status code.
     */
    public interface RequestCallback {
        void onError(String obj);

        void onResponse(String obj);
    }
}
