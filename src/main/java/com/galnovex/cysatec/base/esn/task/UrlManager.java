/*
 * Sends HTTP POST requests and returns the response body as a string, or, on failure, a Jmodel
 * serialized to JSON that carries error codes. doPost sends a url-encoded form body. doMultiPost
 * builds a multipart body in which file-like keys become file or image parts and other keys become
 * text parts. Both add EncryptUtil pairs derived from the URL and sort the non-file pairs through
 * EncryptUtil before sending. Every connection comes from getUrlConnection, which first installs a
 * process-wide SSL socket factory through trustAllHosts; init separately installs a process-wide
 * cookie store.
 */
package com.galnovex.cysatec.base.esn.task;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galnovex.cysatec.base.esn.util.BitmapUtils;
import com.galnovex.cysatec.base.esn.util.EncryptUtil;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.MLog;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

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
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 网络处理类
 */
@Deprecated
public class UrlManager {

	@SuppressLint("NewApi")
	public static void init() {
		// Above API 8 a CookieManager becomes the JVM-wide default handler, so cookies received on
		// one HttpURLConnection are replayed on later ones; its default policy accepts cookies
		// only from the original server.
		if(android.os.Build.VERSION.SDK_INT > 8){
			CookieManager cookieManager  = new CookieManager();
	        CookieHandler.setDefault(cookieManager); 
		}
		
		// Below API 8 keep-alive is switched off system-wide; API level 8 itself matches neither
		// branch.
		if (android.os.Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }
		
	}

	private static final String TAG = UrlManager.class.getSimpleName();

	/**
	 * Runs trustAllHosts before every open, so each call rebuilds the default SSL socket factory,
	 * even for plain HTTP. HTTPS connections also get DO_NOT_VERIFY as their hostname verifier.
	 * The connection is returned unconnected so callers can still set timeouts and the method; a
	 * malformed URL throws and lands in the caller's catch.
	 */
	private static HttpURLConnection getUrlConnection(String urlString,final HttpURLConnection conn)
			throws Exception {
		URL url = new URL(urlString);
		trustAllHosts();
		HttpURLConnection mConnection;
		if (url.getProtocol().toLowerCase().equals("https")) {
			mConnection = (HttpsURLConnection) url.openConnection();
			((HttpsURLConnection) mConnection)
					.setHostnameVerifier(DO_NOT_VERIFY);
		} else {
			mConnection = (HttpURLConnection) url.openConnection();
		}
		return mConnection;
	}

	/**
	 * doPost发送带参数的请求，采用application/x-www-form-urlencoded方式进行提交数据
	 */
	public static String doPost(String sessionKey, List<NameValuePair> pairs) {
		MLog.i(TAG, "doPost---->" + sessionKey);
		StringBuilder resultBuffer = new StringBuilder();
		StringBuilder pramasBuilder = new StringBuilder();
		pairs.addAll(EncryptUtil.getNameValuePairs(sessionKey));
		EncryptUtil.sortNameValuePairWithKT(pairs);
		// 构建请求参数
		for (int i = 0; i < pairs.size(); i++) {
			if (i != 0) {
				pramasBuilder.append("&");
			}
			try {
				if (pairs.get(i).getValue() != null) {
					// Values are URL-encoded as UTF-8 while names are appended raw; for example,
					// name q with value "a b" becomes q=a+b.
					pramasBuilder.append(pairs.get(i).getName()+"="+URLEncoder.encode(pairs.get(i).getValue(), "utf-8"));
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

		MLog.i(TAG, "pramasBuilder==" + pramasBuilder.toString());
		HttpURLConnection conn = null;
		OutputStream out = null;
		BufferedReader br = null;
		try {
			conn = getUrlConnection(sessionKey, conn);
			conn.setDoOutput(true);
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setUseCaches(false);
			out = new BufferedOutputStream(conn.getOutputStream());
			out.write(pramasBuilder.toString().getBytes("UTF-8"));
			out.flush();
			out.close();
			// Any status other than 200, including other 2xx codes, yields error JSON with
			// error_code "-1", while thrown exceptions use "-9999".
			if (conn.getResponseCode() != 200) {
				Jmodel jmodel = new Jmodel();
				jmodel.setError("-1");
				jmodel.setError_code("-1");
				jmodel.setError_description("网络连接不可用，请检查网络或稍候重试");
				resultBuffer.append(GsonUtils.toJson(jmodel));
			} else {
				br = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "UTF-8"));
				String line;
				
				// readLine strips line terminators, so a multi-line body comes back joined without
				// newlines.
				while ((line = br.readLine()) != null) {
					resultBuffer.append(line);
				}
			}
		} catch (Exception e) {
			Jmodel jmodel = new Jmodel();
			jmodel.setError("-1");
			jmodel.setError_code("-9999");
			jmodel.setError_description("网络连接不可用，请检查网络或稍候重试");
			resultBuffer.append(GsonUtils.toJson(jmodel));
			e.printStackTrace();
		}finally{
			if (conn != null) {
				conn.disconnect();
			}
			if(br!=null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		MLog.i(TAG, "doPost---->" + resultBuffer.toString());
		return resultBuffer.toString();
	}

	/**
	 * Despite its name, this delegates to the platform's default hostname verifier, so a host that
	 * does not match its certificate still fails the handshake.
	 */
	private static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	/**
	 * Initializing the factory with a null KeyStore makes it use the system CA store; the first
	 * X509TrustManager found is returned, and if there is none, KeyStoreException is thrown.
	 */
	private static X509TrustManager getDefaultTrustManager() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		throw new KeyStoreException("No X509TrustManager available");
	}

	/**
	 * Replaces the JVM-wide default SSL socket factory, which affects every HttpsURLConnection
	 * opened afterwards in the process, not only this class's. Its trust manager logs each check
	 * and passes the decision to the platform manager, so the outcome matches default validation.
	 * Any failure is printed and swallowed, leaving the previous default factory in place.
	 */
	private static void trustAllHosts() {
		// Install a trust manager that logs each check and delegates it to the platform's default validation
		try {
			final X509TrustManager defaultTrustManager = getDefaultTrustManager();
			final TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager() {
				public java.security.cert.X509Certificate[] getAcceptedIssuers() {
					return defaultTrustManager.getAcceptedIssuers();
				}

				@Override
				public void checkClientTrusted(
						X509Certificate[] chain, String authType)
						throws java.security.cert.CertificateException {
					Log.i("trustAllHosts", "checkClientTrusted");
					defaultTrustManager.checkClientTrusted(chain, authType);
				}

				@Override
				public void checkServerTrusted(
						X509Certificate[] chain, String authType)
						throws java.security.cert.CertificateException {
					Log.i("trustAllHosts", "checkServerTrusted");
					defaultTrustManager.checkServerTrusted(chain, authType);
				}
			} };

			SSLContext sc = SSLContext.getInstance("TLS");
			// Passing null key managers means no client certificate is offered.
			sc.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * doMultiPost发送带参数的请求，采用multipart/form-data方式进行提交数据
	 */

	public static String doMultiPost(String sessionKey, List<? extends NameValuePair> pairs) {
		// sessionKey is the URL. The method returns the body on status 200, error JSON with
		// "-9999" on any exception, and null for any other status. pairs must not be null, because
		// the loop below reads its size outside the try.
		HttpURLConnection mHttpConn = null;
		InputStream is = null;
		StringBuilder pramasBuilder = new StringBuilder();
		if (pairs != null && pairs.size() != 0) {
			// Only the first element picks the path; under sortCommonPairs every element is then
			// cast to ExtraNameValuePair. An empty list skips sorting, so no EncryptUtil pairs are
			// added.
			if (pairs.get(0) instanceof ExtraNameValuePair) {
				pairs = sortCommonPairs(sessionKey, pairs);
			} else if (pairs.get(0) instanceof NameValuePair) {
				pairs = sortCommonNamePairs(sessionKey, pairs);
			}
		}
		// This string is only logged and never sent, which is why values are not encoded here.
		for (int i = 0; i < pairs.size(); i++) {
			if (i != 0) {
				pramasBuilder.append("&");
			}
			if (pairs.get(i).getValue() != null) {
				pramasBuilder.append(pairs.get(i).getName());
				pramasBuilder.append("=");
				pramasBuilder.append(pairs.get(i).getValue());
			}
		}
		MLog.i(TAG, String.format("doMultiPost urlStr=%s, pramasBuilder=%s", sessionKey, pramasBuilder.toString()));
		try {
			// A null boundary lets the entity generate its own; text and file names are encoded as
			// UTF-8.
			MultipartEntity multipartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, null,
					Charset.forName("utf-8"));
			for (int i = 0; i < pairs.size(); i++) {
				NameValuePair itemPairs = pairs.get(i);
				// The cast requires an ExtraNameValuePair whose value is a file path and whose
				// extra is the part's file name. A path containing ".gif" anywhere, such as
				// "a.gif.png", is sent as raw bytes. Any other path is sent as the original file
				// or re-encoded as JPEG at quality 60.
				if (itemPairs.getName().equalsIgnoreCase("attachment_image")) {
					ExtraNameValuePair valuePairs = (ExtraNameValuePair) pairs
							.get(i);
					byte[] data = null;
					if (!TextUtils.isEmpty(valuePairs.getValue()) && valuePairs.getValue().contains(".gif")) {
						// The file is read in full only to learn its length, then streamed again
						// through a FileInputStream; an unreadable file skips the pair.
						data = FileUtil
								.getBytesFromFile(new File(valuePairs.getValue()));
						if (data != null) {
							is = new FileInputStream(valuePairs.getValue());
							multipartEntity.addPart("file[]", new MInputStreamBody(
									is, valuePairs.getExtra() /* 文件名 */, data.length));
						} else {
							continue;
						}
					} else {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						if (valuePairs.isOriginal()) {
							data = FileUtil.getBytesFromFile(new File(
									valuePairs.getValue()));
						} else {
							/* 将Bitmap转换为二进制字节 */
							Bitmap bp = BitmapUtils.getCompressBitmap(
									valuePairs.getValue(),
									1280,
									1280);
							// If decoding yields no bitmap, data stays null and no part is added
							// for this pair.
							if (bp != null) {
								bp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
								data = baos.toByteArray();
							}
						}
						if (data != null) {
							multipartEntity.addPart("file[]", new MInputStreamBody(new ByteArrayInputStream(data),
									valuePairs.getExtra()/* 文件名 */, data.length));
						}
					}
				} else if (itemPairs.getName().equalsIgnoreCase(
						"attachment_file")) {
					ExtraNameValuePair valuePairs = (ExtraNameValuePair) pairs
							.get(i);
					// Streamed straight from disk as application/octet-stream, using the extra as
					// the file name.
					multipartEntity.addPart("file[]", new FileBody(new File(itemPairs.getValue()), valuePairs.getExtra(), "application/octet-stream", null));
				} else if (itemPairs.getName().equalsIgnoreCase("file_upload")) {
					// Uses the part name "file" rather than "file[]", and the file name is the
					// last path segment of the value.
					byte[] data = null;
					// 得到本地文件名
					String fileName = new File(itemPairs.getValue()).getName();
					ExtraNameValuePair mPair = (ExtraNameValuePair) itemPairs;
					// Non-images are read once for their length and then streamed; images follow
					// the same gif, original or JPEG-60 rules as attachment_image.
					if (!FileUtil.isImage(mPair.getValue())) {
						// 文件二进制流
						data = FileUtil.getBytesFromFile(new File(
								itemPairs.getValue()));
						is = new FileInputStream(itemPairs.getValue());
						multipartEntity.addPart("file",
								new MInputStreamBody(is, fileName, data.length));
					} else {
						if (!TextUtils.isEmpty(mPair.getValue()) && mPair.getValue().contains(".gif")) {
							data = FileUtil
									.getBytesFromFile(new File(mPair.getValue()));
							if (data != null) {
								is = new FileInputStream(mPair.getValue());
								multipartEntity.addPart("file",
										new MInputStreamBody(is, fileName, data.length));
							} else {
								continue;
							}
						} else {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							if (mPair.isOriginal()) {
								data = FileUtil.getBytesFromFile(new File(
										mPair.getValue()));
							} else {
								/* 将Bitmap转换为二进制字节 */
								Bitmap bp = BitmapUtils
										.getCompressBitmap(
												mPair.getValue(),
												1280,
												1280);
								if (bp != null) {
									bp.compress(
											Bitmap.CompressFormat.JPEG, 60, baos);
									data = baos.toByteArray();
								}
							}
							if (data != null) {
								multipartEntity.addPart(
										"file",
										new MInputStreamBody(new ByteArrayInputStream(data),
												fileName, data.length));
							}
						}
					}
				} else if (itemPairs.getName().equalsIgnoreCase("v")) {
					// Sent through FileBody with the file's own name and FileBody's default
					// content type.
					multipartEntity.addPart(itemPairs.getName(), new FileBody(new File(itemPairs
							.getValue())));
				} else if (itemPairs.getName().equalsIgnoreCase("avatar")) {
					// Decoded with 320 by 320 bounds and re-encoded as PNG, which is lossless, so
					// the quality value is ignored. The part's file name is the full path value.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					Bitmap bp = BitmapUtils
							.getCompressBitmap(
									itemPairs.getValue(),
									320,
									320);
					if (bp != null) {
						bp.compress(
								Bitmap.CompressFormat.PNG, 100, baos);
						byte[] data = baos.toByteArray();
						multipartEntity.addPart(
								itemPairs.getName(),
								new MInputStreamBody(new ByteArrayInputStream(data),
										itemPairs.getValue(), data.length));
					}
				} else {
					// Every remaining key becomes a UTF-8 text part, and pairs with null values
					// are left out.
					if (itemPairs.getValue() != null)
						multipartEntity.addPart(itemPairs.getName(), new StringBody(itemPairs.getValue(),
								Charset.forName("UTF-8")));
				}
			}
			mHttpConn = getUrlConnection(sessionKey, mHttpConn);
			// 30 * 60 * 1000 = 1,800,000 ms, a 30-minute read timeout; the connect timeout is 15
			// s.
			mHttpConn.setReadTimeout(30 * 60 * 1000);
			/** 设置参数 */
			mHttpConn.setConnectTimeout(1000 * 15);
			// POST方法
			mHttpConn.setRequestMethod("POST");
			mHttpConn.setUseCaches(false);
			mHttpConn.setDoInput(true);
			mHttpConn.setDoOutput(true);
			mHttpConn.setRequestProperty("Connection",
					"Keep-Alive");
			// The entity can report a real total only when every part knows its length, which
			// MInputStreamBody provides for stream parts.
			mHttpConn.addRequestProperty("Content-length", String.valueOf(multipartEntity
					.getContentLength()));
			mHttpConn.addRequestProperty(multipartEntity.getContentType().getName(),
					multipartEntity.getContentType().getValue());
            OutputStream os=mHttpConn.getOutputStream();
			multipartEntity.writeTo(mHttpConn.getOutputStream());
            // The whole multipart body is written and the stream closed before the response is
            // requested.
            os.close();
			mHttpConn.connect();
			mHttpConn.getResponseCode();
			// Only 200 returns the body; any other status falls through to the null at the end.
			if (mHttpConn.getResponseCode() == 200) {
				return readStream(mHttpConn.getInputStream());
			}
		} catch (Exception e) {
			Jmodel jmodel = new Jmodel();
			jmodel.setError("-1");
			jmodel.setError_code("-9999");
			jmodel.setError_description("网络连接不可用，请检查网络或稍候重试");
			e.printStackTrace();
			return GsonUtils.toJson(jmodel);
		} finally {
			// The finally block also runs after the returns in try and catch, so the body has
			// already been read by readStream when the connection is disconnected.
			if (mHttpConn != null) {
				mHttpConn.disconnect();
			}
		
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@NonNull
	private static List<ExtraNameValuePair> sortCommonPairs(String sessionKey, List<? extends NameValuePair> pairs) {
		List<ExtraNameValuePair> extraNameValuePairs = new ArrayList<ExtraNameValuePair>();
		List<ExtraNameValuePair> fileDatas = new ArrayList<ExtraNameValuePair>();
		extraNameValuePairs.addAll(EncryptUtil
				.getExtraNameValuePairs(sessionKey));
		for (int i = 0; i < pairs.size(); i++) {
			ExtraNameValuePair itemPairs = (ExtraNameValuePair) pairs.get(i);
			String keyName = itemPairs.getName();
			if (keyName.equalsIgnoreCase("attachment_image")
					|| keyName.equalsIgnoreCase("attachment_file")
					|| keyName.equalsIgnoreCase("file_upload")
					|| keyName.equalsIgnoreCase("v")
					|| keyName.equalsIgnoreCase("avatar")) {
				fileDatas.add(itemPairs);
			} else {
				extraNameValuePairs.add(itemPairs);
			}
		}
		EncryptUtil.sortTreeMapWithKT(extraNameValuePairs);
		extraNameValuePairs.addAll(fileDatas);
		return extraNameValuePairs;
	}

	@NonNull
	private static List<NameValuePair> sortCommonNamePairs(String sessionKey, List<? extends NameValuePair> pairs) {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		List<NameValuePair> fileDatas = new ArrayList<NameValuePair>();
		values.addAll(EncryptUtil.getNameValuePairs(sessionKey));
		for (int i = 0; i < pairs.size(); i++) {
			NameValuePair itemPairs = pairs.get(i);
			String keyName = itemPairs.getName();
			if (keyName.equalsIgnoreCase("attachment_image")
					|| keyName.equalsIgnoreCase("attachment_file")
					|| keyName.equalsIgnoreCase("file_upload")
					|| keyName.equalsIgnoreCase("v")
					|| keyName.equalsIgnoreCase("avatar")) {
				fileDatas.add(itemPairs);
			} else {
				values.add(itemPairs);
			}
		}
		EncryptUtil.sortNameValuePairWithKT(values);
		values.addAll(fileDatas);
		return values;
	}

	/**
	 * Decodes with the platform default charset rather than an explicit UTF-8, and joins lines
	 * without newlines. If an IOException occurs partway, the text read so far is returned.
	 */
	private static String readStream(InputStream is) {
		StringBuilder result = new StringBuilder();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = br.readLine()) != null) {
				result.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		MLog.i(TAG, "doMultiPost 2---->" + result.toString());
		return result.toString();
	}

	/**
	 * InputStreamBody reports its length as unknown (-1), so this subclass returns the length
	 * given by the caller, letting MultipartEntity compute Content-length. size must equal the
	 * number of bytes the stream actually yields.
	 */
	static class MInputStreamBody extends InputStreamBody {

		private long size;

		public MInputStreamBody(InputStream is, String name, long size) {
			super(is, name);
			this.size = size;
		}

		@Override
		public long getContentLength() {
			return this.size;
		}

	}
}
