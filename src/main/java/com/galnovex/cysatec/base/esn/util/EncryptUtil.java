/*
 * Builds signed request parameters. Each public sort method adds an et field holding the current
 * Unix time in seconds, orders the parameters by name through a TreeMap, and appends an ek field.
 * The ek value is an MD5 of the concatenated name=value pairs plus ESNUrlConstants.API_SALT and,
 * when requested, the login sn. Lists, maps and query-string URLs all go through these steps, and
 * getParams turns a URL into a sorted map for the URL-based helpers. The class also derives a hash
 * for an SMS code from the salt, and provides a reversible file transform that shifts every byte
 * by one.
 */
package com.galnovex.cysatec.base.esn.util;

import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.task.ExtraNameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EncryptUtil {
	private static final String TAG = "EncryptUtil";
	
	/**
	 * Rewrites the array in name order using a TreeMap. When names repeat, the map keeps the last
	 * value seen for that name.
	 */
	public static void sortNameValuePair(NameValuePair[] pairs) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		for (NameValuePair pair : pairs) {
			treeMap.put(pair.getName(), pair.getValue());
		}
		Set<String> keys = treeMap.keySet();
		int i =0;
		for(String key : keys) {
			pairs[i++] = new BasicNameValuePair(key, treeMap.get(key));
		}
	}

	/**
	 * Signs the list in place. It adds et, collapses duplicate names so the last value wins (a
	 * caller-supplied et is therefore replaced by the fresh one), and rewrites the list in sorted
	 * order. It then appends ek, computed over the sorted list before ek is part of it.
	 */
	public static void sortNameValuePairWithKT(final List<NameValuePair> pairs) {
		pairs.add(new BasicNameValuePair("et", String.valueOf(System.currentTimeMillis() / 1000)));
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		for (NameValuePair pair : pairs) {
			treeMap.put(pair.getName(), pair.getValue());
		}
		Set<String> keys = treeMap.keySet();
		pairs.clear();
		for(String key : keys) {
			pairs.add(new BasicNameValuePair(key, treeMap.get(key)));
		}
		pairs.add(new BasicNameValuePair("ek", getNameParamEncryptStr(pairs)));
	}

	/**
	 * Unlike the NameValuePair variant, repeated names are kept. The first occurrence takes the
	 * sorted slot and later ones move to the front in their original order. For example [b=1, a=2,
	 * b=3] becomes [b=3, a=2, b=1, et=..., ek=...], and the signature covers exactly that order.
	 */
	public static void sortTreeMapWithKT(final List<ExtraNameValuePair> pairs) {
		pairs.add(new ExtraNameValuePair("et", String.valueOf(System.currentTimeMillis() / 1000)));
		TreeMap<String, ExtraNameValuePair> treeMap = new TreeMap<String, ExtraNameValuePair>();
		List<ExtraNameValuePair> sameValueList = new ArrayList<ExtraNameValuePair>();
		for (ExtraNameValuePair pair : pairs) {
			String key = pair.getName();
			if (treeMap.keySet().contains(key)) {
				sameValueList.add(pair);
			} else {
				treeMap.put(key, pair);
			}
		}
		Set<String> keys = treeMap.keySet();
		pairs.clear();
		pairs.addAll(sameValueList);
		for (String key : keys) {
			pairs.add(treeMap.get(key));
		}
		pairs.add(new ExtraNameValuePair("ek", getExtraParamEncryptStr(pairs)));
	}
	
	/**
	 * Returns a new sorted TreeMap and leaves params untouched; null params yield only et and ek.
	 * Entries with a null key are dropped. If iteration fails, the error is logged and whatever
	 * was copied so far is still signed.
	 */
	public static Map<String, String> sortTreeMapWithKT(final Map<String, String> params) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		try {
			if (params != null && params.entrySet() != null) {
					for (Map.Entry<String, String> param : new HashMap<String, String>(params).entrySet()) {
					    if(param !=null && param.getKey() !=null) {
						treeMap.put(param.getKey(), param.getValue());
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			EsnLogger.e(TAG,"params："+params+" ; sortTreeMapWithKT : ",e);
		}
		// Added after the copy, so a supplied et is overwritten with the current time before ek is
		// computed.
		treeMap.put("et", String.valueOf(System.currentTimeMillis() / 1000));
		treeMap.put("ek", getExtraParamEncryptStr(treeMap));

		return treeMap;
	}
	/**
	 * Precondition: urlPath must already contain '?', otherwise getUrlPrefix throws
	 * StringIndexOutOfBoundsException. The URL is rebuilt with parameters sorted and URL-encoded,
	 * while the signed string uses the decoded values. Unlike the list and map variants, names
	 * such as file or v are not excluded from the signature here.
	 */
	public static String sortUrlWithKT(final String urlPath, boolean writeLogs) {
		String url = urlPath+"&et="+System.currentTimeMillis()/1000;
		String urlPrefix = getUrlPrefix(url);
		TreeMap<String, String> params = getParams(url);
		Set<String> keys = params.keySet();
		StringBuilder urlBuilder =new StringBuilder(urlPrefix);
		urlBuilder.append("?");
		StringBuilder sb = new StringBuilder();
		try {
			int i = 0;
			for (String key : keys) {
				if (i != 0) {
					urlBuilder.append("&");
				}
				urlBuilder.append(key).append("=").append(URLEncoder.encode(params.get(key), "utf-8"));
				i++;
				// A key containing '[' is left out of the signature only; it has already been
				// written to urlBuilder above.
				if(key.contains("[")){
					continue;
				}
				// Pairs are joined with no separator, so a=1&b=2 is signed as a=1b=2.
				sb.append(key).append("=").append(params.get(key));
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// ek is appended last and outside the sorted loop, so it is never part of its own
		// signature.
		urlBuilder.append("&").append("ek").append("=").append(getMd5EncryptStr(sb,writeLogs));

		return urlBuilder.toString();
	}
	
	/**
	 * The pairs come out sorted by name because getParams returns a TreeMap.
	 */
	public static List<NameValuePair> getNameValuePairs(String url) {
		TreeMap<String, String> params = getParams(url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		for (String key : params.keySet()) {
			nameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
		}
		return nameValuePairs;
		
	}
	
	public static List<ExtraNameValuePair> getExtraNameValuePairs(String url) {
		TreeMap<String, String> params = getParams(url);
		List<ExtraNameValuePair> nameValuePairs = new ArrayList<ExtraNameValuePair>();
		for (String key : params.keySet()) {
			nameValuePairs.add(new ExtraNameValuePair(key, params.get(key)));
		}
		return nameValuePairs;
		
	}
	/**
	 * Skips any name containing '[' as well as file, attachment_image, attachment_file,
	 * file_upload, v and avatar. The remaining pairs are concatenated in list order with no
	 * separator, and StringBuilder appends a null value as the text null.
	 */
	private static String getExtraParamEncryptStr(final List<ExtraNameValuePair> pairs) {
		StringBuilder sb = new StringBuilder();
		for (ExtraNameValuePair pair : pairs) {
			String name = pair.getName();
			if (name.contains("[")) {
				continue;
			}
			if ("file".equals(name) || "attachment_image".equals(name) || "attachment_file".equals(name) || "file_upload".equals(name) || "v".equals(name) || "avatar".equals(name)) {
				continue;
			}
			sb.append(name).append("=").append(pair.getValue());
		}
		return getMd5EncryptStr(sb, true);
	}
	
	/**
	 * Same filtering as the list overload, walking the map's keys in sorted order.
	 */
	private static String getExtraParamEncryptStr(final Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (String key : map.keySet()) {
			if (key.contains("[")) {
				continue;
			}
			if ("file".equals(key) || "attachment_image".equals(key) || "attachment_file".equals(key) || "file_upload".equals(key) || "v".equals(key) || "avatar".equals(key)) {
				continue;
			}
			sb.append(key).append("=").append(map.get(key));
		}
		return getMd5EncryptStr(sb, true);
	}
	
	/**
	 * Same rules as the ExtraNameValuePair overload, applied to NameValuePair lists.
	 */
	private static String getNameParamEncryptStr(final List<NameValuePair> pairs) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : pairs) {
			String name = pair.getName();
			if (name.contains("[")) {
				continue;
			}
			if ("file".equals(name) || "attachment_image".equals(name) || "attachment_file".equals(name) || "file_upload".equals(name) || "v".equals(name) || "avatar".equals(name)) {
				continue;
			}
			sb.append(name).append("=").append(pair.getValue());
		}
		return getMd5EncryptStr(sb,true);
	}
	
	/**
	 * When ESNUrlConstants.API_ENCRYPT is false the result is an empty string, so ek is sent
	 * empty. Otherwise the MD5 input is the pair string, then the salt, then getSn() only when
	 * writeLogs is true. The list and map paths always pass true.
	 */
	private static String getMd5EncryptStr(final StringBuilder sb,boolean writeLogs) {
		String str = sb.toString();
				
		if (ESNUrlConstants.API_ENCRYPT) {
			return MD5Util2.getMd5Str(str+ESNUrlConstants.API_SALT+(writeLogs ? getSn() :""));
		} else {
			return "";
		}
		
	}
	
	public static String getSn(){
		// Falls back to an empty string when the manager or its login info is null.
		return  UserInfoManager.getInstance()!=null?(UserInfoManager.getInstance().getLoginInfo()!=null?UserInfoManager.getInstance().getLoginInfo().getSn():""):"";
	}
	
	public static TreeMap<String, String> getParams(String url) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		if (TextUtils.isEmpty(url)) {
			return paramMap;
		}
		String paramStr = url.substring(url.indexOf('?') + 1);
		String[] params = paramStr.split("&");
		try {
		for (String param : params) {
			String[] keyValue = param.split("=");
			if (keyValue.length == 2 && !paramMap.containsKey(keyValue[0])) {
				paramMap.put(URLDecoder.decode(keyValue[0],"utf-8"), URLDecoder.decode(keyValue[1],"utf-8"));
			} else if (keyValue.length == 1 && !paramMap.containsKey(keyValue[0]) && !"ek".equals(keyValue[0])&&!keyValue[0].startsWith("http://")&&!keyValue[0].startsWith("https://")) {
				paramMap.put(URLDecoder.decode(keyValue[0],"utf-8"), "");
			}
			
		}
		} catch (UnsupportedEncodingException e) {
			MLog.e(EncryptUtil.class.getSimpleName(), "doPost called URLEncoder.encode() method");
		}
		return paramMap;
	}
	
	public static String getUrlPrefix(final String url) {
		// Precondition: url must contain '?'; otherwise indexOf returns -1 and substring throws.
		return url.substring(0, url.indexOf("?"));
	}
	
	/**
	 * 获取短信验证码的加密串
	 */
	public static String getMsgCodeEncry(String msgCode) {
		// Takes three fixed slices of the SHA512 of the salt and places msgCode between them: 12
		// characters, then 10 characters, then the code, then 10 more. It returns the MD5 of that
		// string. The SHA512 result must be at least 122 characters long or substring throws.
		String str = ESNUrlConstants.API_SALT;
		String sha512 = SHAUtil.SHA512(str);
		String md5 = MD5Util2.getMd5Str(sha512.substring(110, 122) + sha512.substring(5, 15) + msgCode + sha512.substring(50, 60));
		return md5;
	}

	/**
	 * 加密文件
	 *
	 */
	public static void encrypt(String in,String out) throws Exception {
		// Both streams are opened before the try, so a missing input file or an unwritable output
		// file throws to the caller. Read errors inside the loop are only printed, and both
		// streams are closed in finally.
		File fin=new File(in);
		File fout=new File(out);
		InputStream is=new FileInputStream(fin);
		OutputStream os=new FileOutputStream(fout);
		try {
			byte[] bin=new byte[1024];
			byte[] bout=new byte[1024];

			int temp;
			while((temp=is.read(bin))>0){
				for (int i = 0; i < temp; i++) {
					int v=bin[i];// -128~127
					// Adds one to each signed byte; the cast wraps 127 to -128, so every value has
					// a unique inverse. Example: 65 becomes 66.
					v=(v==255?0:v+1);
					bout[i]=(byte) v;
				}
				// Only the temp bytes read in this round are written, so a short last block adds
				// no padding.
				os.write(bout,0,temp);
				os.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				is.close();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 解密文件, 加密的逆过程
	 * 
	 */
	public static void decrypt(String in,String out) throws Exception {

		File fin=new File(in);
		File fout=new File(out);
		InputStream is=new FileInputStream(fin);
		OutputStream os=new FileOutputStream(fout);
		try {
			byte[] bin=new byte[1024];
			byte[] bout=new byte[1024];
			// The loop runs once per 1024-byte block, rounding the file size up. For a 2500-byte
			// file, end = 2 + 1 = 3 and the last block is trimmed to mod = 452 bytes. Reading also
			// stops early if read returns nothing.
			long fsize=fin.length();
			int mod=(int) (fsize%1024);
			int temp;
			for(int  begin=1,end=(int) ((fsize>>10)+(mod==0?0:1));begin<=end;){
				if((temp=is.read(bin))>0){
					if(mod!=0&&begin==end){temp=mod;}
					for (int i = 0; i < temp; i++) {
						int v=bin[i];// -128~127
						// Inverse of encrypt: subtracts one, with 0 going to -1 and the byte cast
						// wrapping -128 back to 127.
						v=(v==0?-1:v-1);
						bout[i]=(byte) v;
					}
					os.write(bout,0,temp);
					begin++;
				}else{
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				is.close();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	public static void main(String[] args) {
	}

}
