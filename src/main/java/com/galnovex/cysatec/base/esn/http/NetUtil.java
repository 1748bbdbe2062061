/*
 * Sends blocking HTTP requests built from request models and returns each outcome as a
 * ResponseModel holding a status code and body text. doGet and doPost use HttpURLConnection from
 * getUrlConnection, which installs a process-wide default SSL socket factory and sets timeouts and
 * a User-Agent header before the request goes out. mutiPost and doMutiPost build multipart bodies,
 * send them through an Apache HttpClient from getNewHttpClient, and report upload percentage
 * through ProgressOutHttpEntity. None of the public methods throws: non-200 statuses and caught
 * exceptions turn into a JSON error string from getUnknownErrorInfo, which becomes the result
 * text. Every call does network I/O on the calling thread, so on Android it cannot run on the main
 * thread.
 */
package com.galnovex.cysatec.base.esn.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.cysatec.base.R;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.task.ExtraNameValuePair;
import com.galnovex.cysatec.base.esn.task.ProgressOutHttpEntity;
import com.galnovex.cysatec.base.esn.task.SSLSocketFactoryEx;
import com.galnovex.cysatec.base.esn.util.BitmapUtils;
import com.galnovex.cysatec.base.esn.util.DeviceInfoUtils;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.GoogleUtil;
import com.galnovex.cysatec.base.esn.util.MLog;
import com.galnovex.cysatec.base.esn.util.SystemUtil;
import com.galnovex.cysatec.base.esn.vo.http.AbsRequestModel;
import com.galnovex.cysatec.base.esn.vo.http.GzipUtils;
import com.galnovex.cysatec.base.esn.vo.http.NewRequestModel;
import com.galnovex.cysatec.base.esn.vo.http.OldRequestModel;
import com.galnovex.cysatec.base.esn.vo.http.ResponseModel;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and no instance state; the private constructor keeps it from being
 * instantiated.
 */
@Deprecated
public class NetUtil {

    /**
     * Header name that getUrlConnection uses to attach the string from buildHeaderUserAgent.
     */
    public static final String AGENT = "User-Agent";
    private static final String TAG = NetUtil.class.getSimpleName();
    // 设置HTTP请求超时设置
    private static final int HTTP_CONN_TIMEOUT = 30 * 1000;
    /**
     * Both defaults are 30 seconds; doPost scales them to 10 seconds for connect and 20 seconds
     * for read.
     */
    private static final int HTTP_READ_TIMEOUT = 30 * 1000;
    /**
     * Sentinel meaning no HTTP status was received; getUnknownErrorInfo picks the generic
     * network-error text for this value instead of the status-specific text.
     */
    private static final int HTTP_CODE_UNKNOWN = -1;

    /**
     * Set per connection on HTTPS requests in getUrlConnection; the accept or reject decision is
     * handed entirely to the hostnameVerifierVerify helper.
     */
    private static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Returning false here makes the HTTPS connection fail, and the caller's catch block
            // turns that into an error result.
            return GoogleUtil.hostnameVerifierVerify(hostname, session);
        }
    };

    /**
     * Blocks instantiation, since every member is static.
     */
    private NetUtil() {
    }

    /**
     * Uses getRequestPath as the URL, while doPost uses getUrl. On status 200 the body lines are
     * joined; any other status replaces the body with the JSON from getUnknownErrorInfo. When an
     * exception is thrown, setResponseCode is never reached, so the model keeps its default code.
     */
    public static ResponseModel doGet(AbsRequestModel requestModel) {
        ResponseModel responseModel = new ResponseModel();
        String requestUrl = requestModel.getRequestPath();
        MLog.i(TAG, "doGet--> " + requestUrl);
        StringBuilder response = new StringBuilder();
        HttpURLConnection connection = null;
        BufferedReader br = null;
        int code = HTTP_CODE_UNKNOWN;
        // Ends up as the total elapsed milliseconds printed in the log, or 0 when the request
        // failed.
        long t2 = 0;

        try {
            connection = getUrlConnection(requestUrl, connection);
            connection.connect();
            // Taken after connect() returns, so the first delta measures only the wait in
            // getResponseCode, where the request is sent and the status line is read.
            long t1 = System.currentTimeMillis();
            code = connection.getResponseCode();
            t2 = System.currentTimeMillis();

            long timeDelta = t2 - t1;
            if (timeDelta > 3000) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = "服务器请求响应时间为" + timeDelta;
            }

            if (code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                // readLine drops line terminators, so a body of "a\nb" is stored as "ab".
                br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
            } else {
                response.append(getUnknownErrorInfo(code));
            }
            // Error statuses such as 404 are recorded here too; only the result text differs from
            // a 200 reply.
            responseModel.setResponseCode(code);

            long t3 = System.currentTimeMillis();
            timeDelta = t3 - t2;
            // t2 is reused at this point to hold the whole time from t1 to the end of reading, and
            // that total is what the log line prints.
            t2 = t3 - t1;
            if (timeDelta > 3000) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = "服务器请求返回数据时间为" + timeDelta;
            }
        } catch (Throwable e) {
            // A time of 0 in the log marks a failure. The code stays -1 if the failure happened
            // before the status was read; otherwise it keeps the real status.
            t2 = 0;
            response.append(getUnknownErrorInfo(code));
            e.printStackTrace();
        } finally {
            // Both cleanups sit in finally, so the connection and reader are released on success
            // and on every caught failure.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String result = response.toString();
        MLog.i(TAG, String.format("doGet<-- code(%d) time(%2d) %s %s", code, t2, result, requestUrl));
        responseModel.setResult(result);
        return responseModel;
    }

    /**
     * Builds {"error_code":-1,"error_description":...}. For code -1 the description is the
     * net_error string. For any other code the base_http_exception template is formatted with the
     * code as text, so 500 becomes format(template, "500"). A runtime exception while reading the
     * strings or formatting is swallowed, and the JSON holds only the fields put before it.
     */
    private static String getUnknownErrorInfo(int code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error_code", -1);
            jsonObject.put("error_description", code == HTTP_CODE_UNKNOWN
                    ? ESNBaseApplication.getContext().getString(R.string.net_error)
                    : String.format(
                    ESNBaseApplication.getContext().getString(R.string.base_http_exception),
                    String.valueOf(code)));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
        }
        return jsonObject.toString();

    }

    /**
     * The connection goes to getUrl, while the log lines show getRequestPath. The body is
     * getPairsStr encoded as UTF-8. When getCompressName is "zip", the body is gzip-compressed and
     * the reply is gunzipped. The timeouts set here replace the 30-second values from
     * getUrlConnection.
     */
    public static ResponseModel doPost(AbsRequestModel requestModel) {
        ResponseModel responseModel = new ResponseModel();
        String requestUrl = requestModel.getRequestPath();
        MLog.i(TAG, "doPost--> " + requestUrl);
        StringBuilder response = new StringBuilder();
        HttpURLConnection connection = null;
        BufferedReader br = null;
        int code = HTTP_CODE_UNKNOWN;
        long t2 = 0;
        try {
            // t1 is taken before the connection is created, so t2 covers opening the connection
            // and writing the body, and excludes the wait for the status.
            long t1 = System.currentTimeMillis();
            connection = getUrlConnection(requestModel.getUrl(), connection);
            // With doOutput set, HttpURLConnection sends the request as a POST instead of a GET.
            connection.setDoOutput(true);
            connection.setConnectTimeout(HTTP_CONN_TIMEOUT / 3);
            connection.setReadTimeout(HTTP_READ_TIMEOUT * 2 / 3);
            connection.setUseCaches(false);
            String paramString = requestModel.getPairsStr();
            // The buffered stream holds writes in memory; the flush and close below must happen
            // before getResponseCode so the complete body reaches the connection.
            OutputStream os = new BufferedOutputStream(connection.getOutputStream());
            // The request and reply use the same "zip" test, so a compressed request expects a
            // compressed reply.
            if ("zip".equals(requestModel.getCompressName())) {
                os.write(GzipUtils.gzipCompress(paramString.getBytes("UTF-8")));
            } else {
                os.write(paramString.getBytes("UTF-8"));
            }
            os.flush();
            os.close();

            t2 = System.currentTimeMillis() - t1;
            code = connection.getResponseCode();
            responseModel.setResponseCode(code);
            if (code == HttpURLConnection.HTTP_OK) {
                if ("zip".equals(requestModel.getCompressName())) {
                    // The whole stream is read as bytes and decoded as UTF-8, so line breaks are
                    // kept here, unlike the readLine branch below.
                    byte[] data = GzipUtils.gzipDecompress(connection.getInputStream());
                    response = new StringBuilder(new String(data, "UTF-8"));
                } else {
                    responseModel.setResponseCode(HttpURLConnection.HTTP_OK);
                    br = new BufferedReader(new InputStreamReader(
                            connection.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                }
            } else {
                response.append(getUnknownErrorInfo(code));
            }

        } catch (Exception exception) {
            // If the failure happens while reading lines, the partial text already in the builder
            // stays, and the error JSON is appended after it.
            response.append(getUnknownErrorInfo(code));
            exception.printStackTrace();
        } finally {
            if (connection != null) {
                // The connection is disconnected before the reader is closed; both steps run on
                // every path.
                connection.disconnect();
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        final String result = response.toString();
        MLog.i(TAG, String.format("doPost<-- code(%d) time(%2d) %s  %s", code, t2, result,
                requestModel.getRequestPath()));
        responseModel.setResult(result);
        return responseModel;
    }

    /**
     * 多个参数的提交，主要用于添加附件
     */
    public static ResponseModel mutiPost(final NewRequestModel request) {
        // Each string pair becomes a UTF-8 text part, and the single attachment from getmAttach is
        // added after them as the last part.
        ResponseModel responseModel = new ResponseModel();
        MLog.i(TAG, "mutiPost--> " + request.getRequestPath());
        final HttpClient httpClient = getNewHttpClient();
        long startTime = System.currentTimeMillis();
        long time = 0;
        StringBuilder response = new StringBuilder();
        int code = HTTP_CODE_UNKNOWN;

        try {
            // BROWSER_COMPATIBLE mode writes only the Content-Disposition header for each part,
            // and the UTF-8 charset covers non-ASCII field and file names.
            MultipartEntity entity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("utf-8"));
            for (Map.Entry<String, String> entry : request.getmPairs().entrySet()) {
                entity.addPart(entry.getKey(), new StringBody(entry.getValue(),
                        Charset.forName("UTF-8")));
            }
            // A null attachment here throws inside the try block, and the call returns the error
            // JSON with code -1.
            entity.addPart(request.getmAttach().getmKey(), request.getmAttach().getmContentBody());
            httpClient.getParams().setParameter(
                    "http.protocol.version", HttpVersion.HTTP_1_1); // 设置PROTOCOL
            // Sets a 5000 ms connect timeout on this client only.
            httpClient.getParams().setParameter(
                    "http.connection.timeout", 5000); // 设置超时
            final HttpPost httpPost = new HttpPost(request.getUrl());
            // The full multipart length is known only because every part reports its size; it is
            // the divisor for the percentage, so 250000 of 1000000 bytes gives 25.
            Long totalSize = entity.getContentLength();
            // ProgressOutHttpEntity calls transferred with the running byte count while the body
            // is written, so the percentage updates during the upload.
            httpPost.setEntity(new ProgressOutHttpEntity(entity, new ProgressOutHttpEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    if (request.getListener() != null) {
                        request.getListener().transferred(num * 100 / totalSize);
                    }
                    // If the request's task is a cancelled AsyncTask, shutting down the connection
                    // manager aborts the upload, execute throws, and the catch block returns the
                    // error JSON. The cast requires the task to be an AsyncTask.
                    if (request.getRequestTask() != null
                            && ((AsyncTask<?, ?, ?>) request.getRequestTask()).isCancelled()) {
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }));
            // Blocks until the whole body is sent and the response headers arrive.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            time = System.currentTimeMillis() - startTime;
            code = httpResponse.getStatusLine().getStatusCode();
            // The success path returns early, but finally still runs afterwards; the body is read
            // before that shutdown, so the order of these steps matters.
            if (code == 200) {
                responseModel.setResponseCode(HttpURLConnection.HTTP_OK);
                String result = readStream(new InputStreamReader(httpEntity
                        .getContent(), "UTF-8"));
                responseModel.setResult(result);
                MLog.i(TAG, String.format("mutiPost<-- code(%d) time(%2d) %s", code, time, result));
                return responseModel;
            } else {
                response.append(getUnknownErrorInfo(code));
            }
        } catch (Exception e) {
            response.append(getUnknownErrorInfo(code));
            e.printStackTrace();
        } finally {
            // Each call creates its own client, so this shutdown closes only this call's
            // connections and never affects concurrent calls.
            if (httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        final String result = response.toString();
        MLog.i(TAG, String.format("mutiPost<-- code(%d) time(%2d) %s", code, time, result));
        responseModel.setResult(result);
        return responseModel;


    }

    /**
     * 多个参数的提交，主要用于添加附件
     */
    @Deprecated
    public static ResponseModel doMutiPost(final OldRequestModel request) {
        // Walks the name-value pairs in order, and each name, compared case-insensitively, decides
        // the kind of part. attachment_image and attachment_file become "file[]" parts;
        // json_data_file keeps its own field name; file_upload becomes a single "file" part; "v"
        // is sent as a plain file; avatar is scaled to 320 pixels; any other name with a non-null
        // value becomes a text field.
        ResponseModel responseModel = new ResponseModel();
        MLog.i(TAG, "doMutiPost--> " + request.getRequestPath());
        List<NameValuePair> pairs = request.getmNameValuePairs();

        final HttpClient httpClient = getNewHttpClient();
        long startTime = System.currentTimeMillis();
        long time = 0;
        StringBuilder response = new StringBuilder();
        // Same meaning as HTTP_CODE_UNKNOWN: no status received yet.
        int code = -1;
        try {
            MultipartEntity entity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("utf-8"));
            for (int i = 0; i < pairs.size(); i++) {
                NameValuePair pair = pairs.get(i);
                if (pair.getName().equalsIgnoreCase("attachment_image")) {
                    // Only the last path segment is sent as the file name, so "/sdcard/a/b.png" is
                    // sent as "b.png".
                    String fileName = new File(pair.getValue()).getName();
                    if (pair instanceof ExtraNameValuePair) {
                        ExtraNameValuePair extraPair = (ExtraNameValuePair) pair;
                        InputStream is = null;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();

                        // GIF detection is a case-sensitive substring test on the path:
                        // "/x.gif.bak" matches, "/x.GIF" does not. Matching files are sent
                        // unchanged so their frames are kept.
                        if (!TextUtils.isEmpty(extraPair.getValue()) &&
                                extraPair.getValue().contains(".gif")) {
                            // The file is read in full only to learn its length and to skip the
                            // part when the read returns null; a separate stream then supplies the
                            // bytes to send.
                            byte[] data = FileUtil.getBytesFromFile(new File(extraPair.getValue()));
                            if (data != null) {
                                is = new FileInputStream(extraPair.getValue());
                                // MInputStreamBody reports the exact length, which keeps the
                                // entity's total length known for progress.
                                entity.addPart("file[]", new MInputStreamBody(is, fileName, data.length));
                            }
                        } else {
                            byte[] bytes = null;
                            // The original flag sends the file's raw bytes. Otherwise the image is
                            // scaled to fit 640 by 640 and re-encoded as PNG, and since PNG is
                            // lossless the quality value 50 is ignored.
                            if (extraPair.isOriginal()) {
                                bytes = FileUtil.getBytesFromFile(new File(extraPair.getValue()));
                            } else {
                                Bitmap bitmap = BitmapUtils.getCompressBitmap(extraPair.getValue(), 640, 640);
                                if (bitmap != null) {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                                    bytes = baos.toByteArray();
                                }
                            }

                            // When neither path produced bytes, the image is left out without
                            // error and the rest of the request is still sent.
                            if (bytes != null) {
                                is = new ByteArrayInputStream(bytes);
                                entity.addPart("file[]", new MInputStreamBody(is, fileName, bytes.length));
                            }
                        }
                    } else {
                        // A plain pair has no original flag, so any non-GIF image here is always
                        // scaled and re-encoded.
                        InputStream is = null;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();

                        if (!TextUtils.isEmpty(pair.getValue()) &&
                                pair.getValue().contains(".gif")) {
                            byte[] data = FileUtil.getBytesFromFile(new File(pair.getValue()));
                            if (data != null) {
                                is = new FileInputStream(pair.getValue());
                                entity.addPart("file[]", new MInputStreamBody(is, fileName, data.length));
                            }
                        } else {
                            Bitmap bitmap = BitmapUtils.getCompressBitmap(pair.getValue(), 640, 640);
                            byte[] data = null;
                            if (bitmap != null) {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                                data = baos.toByteArray();
                            }
                            if (bitmap != null && data != null) {
                                is = new ByteArrayInputStream(data);
                                entity.addPart("file[]", new MInputStreamBody(is, fileName, data.length));
                            }
                        }
                    }
                } else {//上传文件
                    if (pair.getName().equalsIgnoreCase("attachment_file")) {
                        // This cast requires an ExtraNameValuePair. A plain pair throws
                        // ClassCastException, which the catch block turns into an error result
                        // with code -1, and nothing is sent.
                        ExtraNameValuePair extraPair = (ExtraNameValuePair) pair;
                        File file = new File(pair.getValue());
                        // The name the server receives comes from getExtra, not from the local
                        // file name.
                        String fileName = extraPair.getExtra();
                        ContentBody cbFile = new FileBody(file, fileName, "application/octet-stream", null);
                        entity.addPart("file[]", cbFile);
                    } else if (pair.getName().equalsIgnoreCase("json_data_file")) {
                        File file = new File(pair.getValue());
                        String fileName = file.getName();
                        byte[] bytes = FileUtil.getBytesFromFile(file);
                        ContentBody cbFile = new FileBody(file, fileName, "application/octet-stream", null);
                        // This part keeps the field name json_data_file instead of "file[]", and
                        // its content type is application/octet-stream.
                        entity.addPart("json_data_file", cbFile);
                    } else if (pair.getName().equalsIgnoreCase("file_upload")) {
                        // file_upload sends one field named "file", while the attachment kinds use
                        // "file[]".
                        String fileName = new File(pair.getValue()).getName();
                        if (pair instanceof ExtraNameValuePair) {
                            ExtraNameValuePair extraPair = (ExtraNameValuePair) pair;
                            // isImage decides whether the image handling below applies; any other
                            // file is streamed unchanged.
                            if (FileUtil.isImage(extraPair.getValue())) {
                                InputStream is = null;
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                if (!TextUtils.isEmpty(extraPair.getValue()) &&
                                        extraPair.getValue().contains(".gif")) {
                                    byte[] data = FileUtil.getBytesFromFile(new File(extraPair.getValue()));
                                    if (data != null) {
                                        is = new FileInputStream(extraPair.getValue());
                                        entity.addPart("file", new MInputStreamBody(is, fileName, data.length));
                                    }
                                } else {
                                    Bitmap srcBitmap = BitmapFactory.decodeFile(pair.getValue());
                                    byte[] bytes = null;
                                    // Same choice as the attachment_image branch: raw bytes when
                                    // original is set, otherwise a scaled PNG that fits 640 by
                                    // 640.
                                    if (extraPair.isOriginal()) {
                                        bytes = FileUtil.getBytesFromFile(new File(extraPair.getValue()));
                                    } else {
                                        Bitmap dstBitmap = BitmapUtils.getCompressBitmap(extraPair.getValue(), 640, 640);
                                        if (dstBitmap != null) {
                                            dstBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                                            bytes = baos.toByteArray();
                                        }
                                    }
                                    if (bytes != null) {
                                        is = new ByteArrayInputStream(bytes);
                                        entity.addPart("file", new MInputStreamBody(is, fileName, bytes.length));
                                    }
                                }
                            } else {
                                // The file is read only for its length. A null result makes
                                // bytes.length throw, and the catch block turns the whole call
                                // into an error result.
                                byte[] bytes = FileUtil.getBytesFromFile(new File(pair.getValue()));
                                InputStream is = null;
                                is = new FileInputStream(pair.getValue());
                                entity.addPart("file", new MInputStreamBody(is, fileName, bytes.length));

                            }
                        } else {
                            if (FileUtil.isImage(pair.getValue())) {
                                InputStream is = null;
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();


                                if (!TextUtils.isEmpty(pair.getValue()) &&
                                        pair.getValue().contains(".gif")) {
                                    byte[] data = FileUtil.getBytesFromFile(new File(pair.getValue()));
                                    if (data != null) {
                                        is = new FileInputStream(pair.getValue());
                                        entity.addPart("file", new MInputStreamBody(is, fileName, data.length));
                                    }
                                } else {


                                    Bitmap bitmap = BitmapUtils.getCompressBitmap(pair.getValue(), 640, 640);
                                    byte[] data = null;
                                    if (bitmap != null) {
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                                        data = baos.toByteArray();
                                    }
                                    if (bitmap != null && data != null) {
                                        is = new ByteArrayInputStream(data);
                                        entity.addPart("file", new MInputStreamBody(is, fileName, data.length));
                                    }
                                }
                            } else {
                                byte[] bytes = FileUtil.getBytesFromFile(new File(pair.getValue()));
                                InputStream is = null;
                                is = new FileInputStream(pair.getValue());
                                entity.addPart("file", new MInputStreamBody(is, fileName, bytes.length));

                            }
                        }

                    } else if (pair.getName().equalsIgnoreCase("v")) {
                        // The key keeps the letter case it arrived with, since only the comparison
                        // ignores case.
                        String key = pair.getName();
                        File file = new File(pair.getValue());
                        // This FileBody constructor uses the file's own name and a default binary
                        // content type.
                        ContentBody cbFile = new FileBody(file);
                        entity.addPart(key, cbFile);// vslues是文件
                    } else if (pair.getName().equalsIgnoreCase("avatar")) {
                        // 用户头像图片
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Avatars fit 320 by 320 and are re-encoded as PNG. The part's file name
                        // is the full path value, not just its last segment. If decoding fails, no
                        // avatar part is added.
                        Bitmap bitmap = BitmapUtils.getCompressBitmap(pair.getValue(), 320, 320);
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] bytes = baos.toByteArray();
                            entity.addPart(pair.getName(), new MInputStreamBody(
                                    new ByteArrayInputStream(bytes), pair.getValue(), bytes.length));
                        }
                    } else {
                        // A null value is skipped, but an empty string is still sent as an empty
                        // text part.
                        if (pair.getValue() != null) {
                            entity.addPart(pair.getName(), new StringBody(pair.getValue(), Charset.forName("UTF-8")));
                        }
                    }
                }
            }
            // Same client settings as in mutiPost: HTTP/1.1 and a 5000 ms connect timeout.
            httpClient.getParams().setParameter(
                    "http.protocol.version", HttpVersion.HTTP_1_1); // 设置PROTOCOL
            httpClient.getParams().setParameter(
                    "http.connection.timeout", 5000); // 设置超时
            String url = request.getUrl();
            final HttpPost httpPost = new HttpPost(url);

            Long totalSize = entity.getContentLength();
            // Unlike mutiPost, this listener does no null checks, so the request must carry both a
            // listener and an AsyncTask. If either is missing, the exception during the upload
            // becomes an error result.
            ProgressOutHttpEntity.ProgressListener progressListener = new ProgressOutHttpEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    request.getListener().transferred(num * 100 / totalSize);

                    if (((AsyncTask<?, ?, ?>) request.getRequestTask()).isCancelled()) {
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            };
            httpPost.setEntity(new ProgressOutHttpEntity(entity, progressListener));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            time = System.currentTimeMillis() - startTime;
            code = httpResponse.getStatusLine().getStatusCode();
            // Only status 200 counts as success; any other status, including other 2xx codes, gets
            // the error JSON as its result.
            if (code == 200) {
                responseModel.setResponseCode(HttpURLConnection.HTTP_OK);
                InputStream in = httpEntity.getContent();
                String result = readStream(new InputStreamReader(in, "UTF-8"));
                responseModel.setResult(result);
                MLog.i(TAG, String.format("doMutiPost<-- code(%d) time(%2d) %s", code, time, result));
                return responseModel;
            } else {
                response.append(getUnknownErrorInfo(code));
            }
        } catch (Exception e) {
            response.append(getUnknownErrorInfo(code));
            e.printStackTrace();
        } finally {
            if (httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        final String result = response.toString();
        MLog.i(TAG, String.format("doMutiPost<-- code(%d) time(%2d) %s", code, time, result));
        responseModel.setResult(result);
        return responseModel;
    }

    /**
     * Joins lines without their terminators. An IOException in the middle returns the text read so
     * far, and closing the reader also closes the wrapped stream.
     */
    private static String readStream(InputStreamReader stream) {
        StringBuilder data = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(stream);
            String temp = null;
            while ((temp = reader.readLine()) != null) {
                data.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                    reader = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data.toString();
    }

    /**
     * 创建支持https的HttpClient，创建失败时返回默认的DefaultHttpClient
     */
    private static HttpClient getNewHttpClient() {
        // Any exception while building the HTTPS-capable client falls back to a plain
        // DefaultHttpClient, so callers always get a usable client. http is mapped to port 80 and
        // https to port 443 through SSLSocketFactoryEx.
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A KeyStore must be loaded before use; load(null, null) creates an empty store of the
            // default type.
            trustStore.load(null, null);

            SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
            // Hostname checking for this client uses the library's browser-compatible verifier,
            // not DO_NOT_VERIFY.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // The thread-safe manager lets the cancel path in the progress listeners shut it down
            // from the uploading thread.
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    /**
     * The connection argument is overwritten and never read, so callers always pass null in
     * effect. trustAllHosts runs first on every call, so the new default socket factory is in
     * place before the HTTPS connection is opened and picks it up.
     */
    private static HttpURLConnection getUrlConnection(String url, HttpURLConnection connection) throws Exception {
        URL u = new URL(url);

        trustAllHosts();

        // Only an https scheme gets the per-connection hostname verifier; every other protocol is
        // cast straight to HttpURLConnection.
        if (u.getProtocol().toLowerCase().equals("https")) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) u.openConnection();
            connection = httpsConnection;
            httpsConnection.setHostnameVerifier(DO_NOT_VERIFY);

        } else {
            connection = (HttpURLConnection) u.openConnection();
        }

        // These 30-second timeouts apply to doGet as they are; doPost lowers them right after.
        connection.setConnectTimeout(HTTP_CONN_TIMEOUT);
        connection.setReadTimeout(HTTP_READ_TIMEOUT);
        String userAgent = buildHeaderUserAgent();
        connection.addRequestProperty(AGENT, userAgent);
        return connection;
    }

    /**
     * The value has the form "<prefix>/<app version> (Android; <manufacturer>; <phone name>; <OS
     * version>)", built fresh on each connection.
     */
    private static String buildHeaderUserAgent() {
        StringBuilder builder = new StringBuilder();
        builder.append("esn_enterprise_develop/");
        builder.append(SystemUtil.getAppVersionName(ESNBaseApplication.getContext()));
        builder.append(" (Android; ").append(DeviceInfoUtils.getManufacturer()).append("; ").append(DeviceInfoUtils.getPhoneName())
                .append("; ").append(DeviceInfoUtils.getOSVersion()).append(")");
        return builder.toString();
    }

    /**
     * 设置HttpsURLConnection默认使用的证书校验，服务器证书交由系统默认的TrustManager校验
     */
    private static void trustAllHosts() {
        // The client check only logs. The server check hands the chain to the platform's default
        // X509 trust manager, and its getAcceptedIssuers returns an empty array.
        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {

            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[]{};
            }

            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                Log.i("trustAllHosts", "checkClientTrusted");
            }

            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                Log.i("trustAllHosts", "checkServerTrusted");
                try {
                    // A factory initialised with a null KeyStore uses the platform's default trust
                    // store; it is rebuilt on every server check.
                    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    factory.init((KeyStore) null);
                    for (TrustManager manager : factory.getTrustManagers()) {
                        if (manager instanceof X509TrustManager) {
                            ((X509TrustManager) manager).checkServerTrusted(chain, authType);
                            // Returns after the first X509 manager accepts the chain; if that
                            // manager rejects it, its CertificateException propagates and the
                            // handshake fails.
                            return;
                        }
                    }
                } catch (NoSuchAlgorithmException | KeyStoreException e) {
                    throw new CertificateException(e);
                }
                // Reached only when the factory offers no X509TrustManager, so the handshake fails
                // instead of accepting the chain.
                throw new CertificateException("No default X509TrustManager");
            }
        }};

        // Install the trust manager as the default for HTTPS connections
        try {
            // A new SSL context is built on every call. setDefaultSSLSocketFactory changes the
            // default for every HttpsURLConnection created afterwards anywhere in the process. If
            // setup fails, the error is only printed and the previous default stays.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The library's InputStreamBody reports an unknown length of -1. This subclass reports a given
     * size instead, so MultipartEntity can compute a total length for the progress percentage.
     */
    static class MInputStreamBody extends InputStreamBody {

        /**
         * Must equal the number of bytes the stream will supply, or the declared length and the
         * bytes sent differ.
         */
        private long size = 0;

        public MInputStreamBody(InputStream in, String filename, long size) {
            super(in, filename);
            this.size = size;
        }

        /**
         * Returns the size given to the constructor without reading the stream.
         */
        @Override
        public long getContentLength() {
            return this.size;
        }
    }

}
