/*
 * Concrete request built either from an interface enum, with its URL made by createUrl, or from a
 * ready URL, with a pair map, an optional attachment and a policy. The short constructors all
 * chain down to two full ones and fill in network-only and no encryption by default. getPairsStr
 * turns the pairs into a URL query, DES-encrypting values when the encryption name is DES.
 * getNameValuePairs and getPairsWithOutEt give the same pairs in other forms.
 */
package com.galnovex.cysatec.base.esn.vo.http;

import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.util.DESUtil;
import com.galnovex.cysatec.base.esn.util.EncryptUtil;
import com.galnovex.cysatec.base.esn.util.MLog;
import com.galnovex.cysatec.base.esn.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 新的请求对象
 */
public class NewRequestModel extends AbsRequestModel {
    private Map<String, String> mPairs;//要请求参数列表
    private AttachementModel mAttach;//上传文件
    /**
     * Set once by the constructors. When true, the pairs given to a constructor are replaced by
     * the result of EncryptUtil.sortTreeMapWithKT.
     */
    private boolean mPairsEncry;

    /**
     * The enum-based constructors end in the six-argument one, defaulting to no category, no
     * encryption and network-only where a value is not given.
     */
    public NewRequestModel(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface method, Map<String, String> pairs) {
        this(msg, method, pairs, AbsRequestModel.POLICY_TYPE_ONLY_NET);
    }
    public NewRequestModel(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface method, Map<String, String> pairs,boolean isEncryption) {
        this(msg, method, pairs, isEncryption, AbsRequestModel.POLICY_TYPE_ONLY_NET);
    }

    public NewRequestModel(MAsyncTask.TaskMessage msg, ESNConstants.InvokeRequestCategory invokeRequestCategory, ESNConstants.RequestInterface method, Map<String, String> pairs) {
        this(msg, invokeRequestCategory, method, pairs, AbsRequestModel.POLICY_TYPE_ONLY_NET);
    }
    public NewRequestModel(MAsyncTask.TaskMessage msg, ESNConstants.InvokeRequestCategory invokeRequestCategory, ESNConstants.RequestInterface method, boolean isEncryption,  Map<String, String> pairs) {
        this(msg, invokeRequestCategory, method, pairs,isEncryption, AbsRequestModel.POLICY_TYPE_ONLY_NET);
    }

    public NewRequestModel(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface method, Map<String,
            String> pairs, int policyType) {
        this(msg, null, method, pairs, policyType);
    }
    public NewRequestModel(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface method, Map<String,
            String> pairs, boolean isEncryption, int policyType) {
        this(msg, null, method, pairs, isEncryption,policyType);
    }
    public NewRequestModel(MAsyncTask.TaskMessage msg, ESNConstants.InvokeRequestCategory invokeRequestCategory, ESNConstants.RequestInterface method,
                           Map<String, String> pairs, int policyType) {
        this(msg, invokeRequestCategory, method, pairs, false, policyType);
    }

    public NewRequestModel(MAsyncTask.TaskMessage msg, ESNConstants.InvokeRequestCategory invokeRequestCategory, ESNConstants.RequestInterface method,
                           Map<String, String> pairs, boolean isEncryption, int policyType) {
        this.msg = msg;
        this.method = method;
        // The URL comes from the category and interface; a null category gives URL_INVOKE followed
        // directly by the interface value.
        mUrl = createUrl(invokeRequestCategory,method);
        this.mPairsEncry = isEncryption;
        // The map a caller passes is stored as is only when encryption is off; otherwise the
        // stored map is whatever sortTreeMapWithKT returns.
        if(mPairsEncry){
            this.mPairs =EncryptUtil.sortTreeMapWithKT(pairs);
        }else {
            this.mPairs = pairs;
        }
        this.mPolicyType = policyType;
    }


    public NewRequestModel(String url, Map<String, String> pairs) {
        this(url, pairs, AbsRequestModel.POLICY_TYPE_ONLY_NET);
    }

    public NewRequestModel(String url, Map<String, String> pairs, boolean isEncryption) {
        this(url, pairs, isEncryption, AbsRequestModel.POLICY_TYPE_ONLY_NET);
    }



    public NewRequestModel(String url, Map<String, String> pairs, int policyType) {
        this (url, pairs, false, policyType);
    }

    /**
     * The URL-based constructors take the URL unchanged and never set method or msg, so both stay
     * null for these requests.
     */
    public NewRequestModel(String url, Map<String, String> pairs, boolean isEncryption, int mPolicyType){
        this.mUrl = url;
        this.mPolicyType = mPolicyType;
        this.mPairsEncry = isEncryption;
        if(mPairsEncry){
            this.mPairs =EncryptUtil.sortTreeMapWithKT(pairs);
        }else {
            this.mPairs = pairs;
        }
    }

    public void setmPairs(Map<String, String> pairs) {
        this.mPairs = pairs;
        if(!mPairsEncry){
            this.mPairs =EncryptUtil.sortTreeMapWithKT(pairs);
        }
    }

    public void setmAttach(AttachementModel mAttach) {
        this.mAttach = mAttach;
    }

    public Map<String, String> getmPairs() {
        return mPairs;
    }

    /**
     * Keeps the iteration order of mPairs and throws if no pair map was set.
     */
    public List<NameValuePair> getNameValuePairs(){
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : mPairs.entrySet()) {
            BasicNameValuePair pair = new BasicNameValuePair(entry.getKey(),entry.getValue());
            nameValuePairs.add(pair);
        }
        return nameValuePairs;
    }
    /**
     * Copies into a TreeMap, so the result is ordered by key no matter what order mPairs has.
     */
    public Map<String, String> getPairsWithOutEt() {
        Map<String, String> pairs=new TreeMap<>();
        for (Map.Entry<String, String> entry : mPairs.entrySet()) {
                /*et生成规则生成，md5加密，所以不用调用此方法进行加密，直接使用*/
           if("et".equals(entry.getKey())){
            continue;
           }
            pairs.put(entry.getKey(),entry.getValue());
        }

        return pairs;
    }

    public AttachementModel getmAttach() {
        return mAttach;
    }

    @Override
    public String getRequestPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(mUrl);
        // Unlike the base version, a null map leaves out the "?" entirely, which also keeps
        // getPairsStr from being called on null.
        if (mPairs != null) {
            sb.append("?");
            sb.append(getPairsStr());
        }
        return sb.toString();
    }

    @Override
    public String getPairsStr() {
        StringBuilder sb = new StringBuilder();
        try {
            Set<Map.Entry<String, String>> set = mPairs.entrySet();
            Iterator<Map.Entry<String, String>> it = set.iterator();
            // Puts "&" before every entry except the first; pairs a=1 and b=x y give a=1&b=x+y,
            // since URLEncoder writes a space as +.
            boolean isGone = false;
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (isGone) {
                    sb.append("&");
                }
                String value=entry.getValue();
                // DES encryption happens before URL encoding, so the encoded text is what goes
                // into the query; null values are skipped.
                if ("DES".equals(getEncryName()) &&value!=null) {
                    try {
                        MLog.i(getClass().getSimpleName(), DESUtil.encrypt(value, getCorpSign()));
                        // If encryption throws, the plain value is kept and sent unencrypted.
                        value=DESUtil.encrypt(value, getCorpSign());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Keys are URL-encoded only when they contain Chinese characters; other keys are
                // appended exactly as given.
                sb.append(getUrlEncodeStr(entry.getKey())).append("=");
                // Empty values stay empty; a null value is appended by StringBuilder as the text
                // null.
                if (!TextUtils.isEmpty(value)) {
                    value=URLEncoder.encode(value, "UTF-8");
                }
                sb.append(value);//此处如果是图片，可能会有问题

              isGone = true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The attachment is added as key=path with no encoding; with an empty pair map the string
        // then starts with "&".
        if (mAttach != null) {
            sb.append("&");
            sb.append(mAttach.getmKey()).append("=").append(mAttach.getmFilePath());
        }
        return sb.toString();
    }

    /**
     * Returns null or empty keys unchanged, and on an encoding error falls back to the raw key.
     */
    private String getUrlEncodeStr(String key) {
        if (TextUtils.isEmpty(key)) {
            return key;
        } else {
            try {
                if(Util.isContainsChinese(key)){
                    return URLEncoder.encode(key, "UTF-8");
                }
                return key;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return key;
    }

    @Override
    public boolean getmIsMuti() {
        return mAttach != null;
    }


}
