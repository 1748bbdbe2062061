/*
 * Holds the URL, name-value pairs, cache policy and POST/multipart flags of an HTTP request, and
 * renders them in several forms. For POST requests the constructor appends common pairs to the
 * caller's list: the version code always, plus token, qz_id and app type when a user is signed in.
 * getmNameValuePairs merges the URL's query pairs with these pairs for sorting. getPairsWithOutEt
 * copies the pairs without the "et" entry. getPairsStr and getRequestPath join the pairs into a
 * query string.
 */
package com.galnovex.cysatec.base.esn.vo.http;

import androidx.annotation.NonNull;

import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.task.ExtraNameValuePair;
import com.galnovex.cysatec.base.esn.util.EncryptUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@Deprecated
public class OldRequestModel extends AbsRequestModel {
	private List<NameValuePair> mNameValuePairs;
	private String mUrl;
	private boolean mIsPost;
	private String mRequsetId;
	private boolean mIsMuti;

	@Deprecated
	public OldRequestModel(String url, List<NameValuePair> pairs,
			int cachePolicy, boolean isPost,boolean multi) {
		mIsMuti = multi;
		// The list is kept by reference, so addBasePairs below writes into the caller's own list,
		// and later changes by the caller show up in every getter.
		this.mNameValuePairs = pairs;
		if (isPost){
			addBasePairs(pairs);
		}
		this.mPolicyType = cachePolicy;
		this.mIsPost = isPost;
		this.mUrl = url;
	}

	public static void addBasePairs(List<NameValuePair> pairs) {

		pairs.add(new ExtraNameValuePair("vercode", ESNConstants.VERCODE));

		// Token, qz_id and appType are added only when both the qz id and the user id are
		// positive; otherwise only vercode is appended.
		if (UserInfoManager.getInstance().getQzId() > 0&& UserInfoManager.getInstance().getMuserId() > 0) {
			pairs.add(new ExtraNameValuePair("access_token",
					String.valueOf(UserInfoManager.getInstance().getAccessToken())));
			pairs.add(new ExtraNameValuePair("qz_id", String
					.valueOf(UserInfoManager.getInstance().getQzId())));
			pairs.add(new ExtraNameValuePair("appType", ESNUrlConstants.APP_TYPE));
		}
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	public List<NameValuePair> getmPairs() {
		return mNameValuePairs;
	}

	public List<NameValuePair> getPairsWithOutEt() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		for (NameValuePair pair : mNameValuePairs) {
			// The match is exact and case-sensitive; every other pair is copied into a new
			// BasicNameValuePair, so the returned list is independent of the stored one.
			if ("et".equals(pair.getName())) {
				continue;
			}
			nameValuePairs.add(new BasicNameValuePair(pair.getName(), pair
					.getValue()));
		}
		return nameValuePairs;
	}

	public List<NameValuePair> getmNameValuePairs() {
		return sortCommonNamePairs(mUrl, mNameValuePairs);
	}

	// Sorts the URL's query pairs together with the ordinary pairs; attachment pairs are appended unsorted at the end
	@NonNull
	private static List<NameValuePair> sortCommonNamePairs(String url,
			List<? extends NameValuePair> nameValuePairs) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		List<NameValuePair> attachmentList = new ArrayList<NameValuePair>();
		pairs.addAll(EncryptUtil.getNameValuePairs(url));
		for (int i = 0; i < nameValuePairs.size(); i++) {
			NameValuePair nameValuePair = nameValuePairs.get(i);
			String name = nameValuePair.getName();
			// Names are compared ignoring case, so "Avatar" or "V" also counts as an attachment.
			if (name.equalsIgnoreCase("attachment_image")
					|| name.equalsIgnoreCase("attachment_file")
					|| name.equalsIgnoreCase("file_upload")
					|| name.equalsIgnoreCase("v")
					|| name.equalsIgnoreCase("avatar")) {
				attachmentList.add(nameValuePair);
			} else {
				pairs.add(nameValuePair);
			}
		}
		EncryptUtil.sortNameValuePairWithKT(pairs);
		pairs.addAll(attachmentList);
		return pairs;
	}

	@Override
	public String getRequsetId() {
		return mRequsetId;
	}

	@Override
	public String getRequestPath() {
		return mUrl + "?" + getPairsStr();
	}

	@Override
	public String getPairsStr() {
		StringBuilder stringBuilder = new StringBuilder();
		// Pairs are joined in stored order with no URL encoding, e.g. [a=1, b=x y] gives "a=1&b=x
		// y". An empty list gives "", so getRequestPath then returns the URL followed by a bare
		// "?".
		for (int i = 0; i < mNameValuePairs.size(); i++) {
			NameValuePair nameValuePair = mNameValuePairs.get(i);
			if (i != 0) {
				stringBuilder.append("&");
			}
			stringBuilder.append(nameValuePair.getName());
			stringBuilder.append("=");
			stringBuilder.append(nameValuePair.getValue());

		}
		return stringBuilder.toString();
	}

	@Override
	public boolean getmIsMuti() {
		return mIsMuti;
	}

	@Override
	public boolean getmIsPost() {
		return mIsPost;
	}

}
