/*
 * Fetches short-lived codes, a print access token, a paged document list and per-file download
 * info from library endpoints, adding the current library org_id to every request. Each call
 * builds a parameter map, hands it to HttpManager's async GET or POST, parses the response, and
 * re-posts the outcome through ESNBaseApplication's main handler so the caller's callback runs
 * there. The code and token requests share one shape: error_code "0" delivers a single string from
 * data, anything else ends in onError with an HttpException of status 0. safeParseInt and getQzid
 * return -1 instead of throwing on text they cannot parse.
 */
package com.galnovex.cysatec.base.esn.util;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.contants.UrlConsts;
import com.galnovex.cysatec.base.esn.data.FileModel;
import com.galnovex.cysatec.base.esn.http.HttpManager;
import com.galnovex.cysatec.base.esn.http.IHttpCallback;
import com.galnovex.cysatec.base.esn.http.LibraryCallBack;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.serialize.DateDeserializer;
import com.galnovex.cysatec.base.esn.vo.serialize.DateSerializer;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryRequestTool {
	/**
	 * Uses the group id held by UserInfoManager; callers with an explicit group use the int
	 * overload.
	 */
	public static void requestLibraryCode(final IHttpCallback httpCallback) {
		requestLibraryCode(UserInfoManager.getInstance().getQzId(), httpCallback);
	}

	/**
	 * Requests the view code; it differs from requestCode only in the URL constant handed to
	 * baseRequestCode.
	 */
	public static void requestLibraryCode(final int qzId,
										  final IHttpCallback httpCallback) {
		baseRequestCode(UrlConsts.URL_GET_VIEW_CODE,qzId,httpCallback);
	}

	/**
	 * 获取访问code
	 */
	public static void requestCode(final IHttpCallback httpCallback) {
		baseRequestCode(UrlConsts.URL_GET_CODE,UserInfoManager.getInstance().getQzId(),httpCallback);
	}

	/**
	 * 获取预览文件的code
	 * 
	 */
	public static void baseRequestCode(final String baseUrl, final int qzId,
									   final IHttpCallback httpCallback) {
		// The params map here is passed to HttpParam, so qz_id and org_id are sent by this
		// request.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("qz_id", String.valueOf(qzId));
			params.put("org_id",
					UserInfoManager.getInstance().getLibraryOrgId());
			HttpParam opt = new HttpParam(baseUrl, params, null);
			HttpManager.doGetAsync(opt, new IHttpCallback() {
				@Override
				public void onSuccess(final String result, final Object tag) {
					// The TypeToken names JSONObject as the data type for GsonUtils.getJmodel, but
					// the code string itself is read later by re-parsing the raw result with
					// org.json, not taken from the Jmodel.
					final Type type = new TypeToken<JSONObject>() {}.getType();
					final Jmodel jmodel = GsonUtils.getJmodel(result, type);
					// Parsing runs on the thread that delivered the response; only the branch that
					// reaches the caller is posted to the main handler.
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							// A result that cannot be parsed into a Jmodel, or a nonzero error code,
							// reaches the caller's onError.
							if (jmodel != null) {
								// The error code is compared as a string, so only an exact "0"
								// counts as success; a body with error_code "0" and data
								// {"code":"ab"} ends in onSuccess("ab", tag).
								if ("0".equals(jmodel.getError_code())) {
									try {
										JSONObject jobj = new JSONObject(result);
										// optString gives an empty string when data has no code
										// key, and that empty string is still delivered as
										// success.
										String code = jobj.optJSONObject("data")
												.optString("code");
										httpCallback.onSuccess(code, tag);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									// The server's error description is both shown as a toast and
									// wrapped in the HttpException; status 0 is used both for this
									// case and for an unparsable body.
									ToastUtil.showToast(
											ESNBaseApplication.getContext(),
											jmodel.getError_description());
									httpCallback.onError(new HttpException(0, new Exception(jmodel.getError_description())), tag);
								}
							} else {
								httpCallback.onError(new HttpException(0, new Exception("parse result error")), tag);
							}
						}
					});
				}

				@Override
				public void onError(final HttpException exception, final Object tag) {
					// Transport failures pass through unchanged, moved onto the main handler so
					// that both outcomes reach the caller on the same thread.
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							httpCallback.onError(exception, tag);
						}
					});
				}
			});
		} catch (Exception e) {
			// Exceptions thrown while building or dispatching the request are only printed, and no
			// callback is made for them.
			e.printStackTrace();
		}
	}

	/**
	 * 打印之前拿取打印自动登录的的accessToken
	 * 
	 * @param qzId
	 *            群组id
	 */
	public static void requestLibraryPrintCode(int qzId,
			final IHttpCallback httpCallback) {
		// Same flow as baseRequestCode, but the "access_token" field is read instead of "code".
		printRequestCode(UrlConsts.URL_GET_PRINT_CODE, qzId, httpCallback);
	}

	/**
	 * 获取打印用的accessToken
	 * 
	 */
	public static void printRequestCode(final String baseUrl, final int qzId,
										final IHttpCallback httpCallback) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("qz_id", String.valueOf(qzId));
			params.put("org_id",
					UserInfoManager.getInstance().getLibraryOrgId());
			HttpParam opt = new HttpParam(baseUrl, params, null);
			HttpManager.doGetAsync(opt, new IHttpCallback() {
				@Override
				public void onSuccess(final String result, final Object tag) {
					final Type type = new TypeToken<JSONObject>() {
					}.getType();
					final Jmodel jmodel = GsonUtils.getJmodel(result, type);
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							// A null Jmodel, like a nonzero error code, reaches onError.
							if (jmodel != null) {
								if ("0".equals(jmodel.getError_code())){
									try {
										JSONObject jobj = new JSONObject(result);
										// A missing access_token key yields an empty string, which
										// is still passed to onSuccess.
										String accessToken = jobj.optJSONObject(
												"data").optString("access_token");
										httpCallback.onSuccess(accessToken, tag);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									ToastUtil.showToast(ESNBaseApplication
											.getContext(), jmodel
											.getError_description());
									httpCallback.onError(new HttpException(0, new Exception(jmodel.getError_description())), tag);
								}
							} else {
								httpCallback.onError(new HttpException(0, new Exception("parse result error")), tag);
							}
						}
					});
				}

				@Override
				public void onError(final HttpException exception,
						final Object tag) {
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							httpCallback.onError(exception, tag);
						}
					});
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests one page of group documents of the given second-level type and delivers the decoded
	 * FileModel list through LibraryCallBack; when the callback is null the response is dropped
	 * without being parsed.
	 */
	public static void requestLibraryList(int page,final int subClassifyType,int qzId,
			final LibraryCallBack httpCallback) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("page", String.valueOf(page));
			params.put("first_type",
					String.valueOf(ESNConstants.LIBRARY_TYPE.GROUP));
			params.put("second_type", String.valueOf(subClassifyType));
			params.put("third_type", "0");
			params.put("show_file", String.valueOf(1));
			params.put("sort", "4");
			// Round-trips qzId through a string and safeParseInt, so the value sent is the same
			// integer, e.g. 37 is sent as "37".
			params.put("qz_id", String.valueOf(safeParseInt(String.valueOf(qzId))));
			params.put("org_id",
					UserInfoManager.getInstance().getLibraryOrgId());
			HttpParam opt = new HttpParam(UrlConsts.URL_GET_DOC_LIST2, params,
					null);
			// Unlike the code requests, this one uses POST and parses the body only after it has
			// been posted to the main handler.
			HttpManager.doPostAsync(opt, new IHttpCallback() {
				@Override
				public void onSuccess(final String result, Object tag) {
					if (httpCallback != null) {
						ESNBaseApplication.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								List<FileModel> resultList = new ArrayList<FileModel>();
								try {
									JSONObject jobj = new JSONObject(result);
									// A missing error_code reads as -1, and like any nonzero code
									// it skips parsing; onSuccess still follows with an empty
									// list.
									int errorCode = jobj.optInt(
											"error_code", -1);
									if (errorCode == 0) {
										JSONObject data = jobj
												.optJSONObject("data");
										JSONArray list = data
												.optJSONArray("list");
										if (list != null) {
											String listStr = list.toString();
											Jmodel jmodel = new Jmodel();
											// The list array is decoded by a Gson instance
											// carrying the project's Date adapters and the LONG
											// date style; the Jmodel serves only as a holder
											// before its data is cast back to List<FileModel>.
											jmodel.setData(new GsonBuilder()
													.registerTypeAdapter(Date.class,new DateSerializer())
													.registerTypeAdapter(Date.class,new DateDeserializer())
													.setDateFormat(DateFormat.LONG)
													.create()
													.fromJson(
															listStr,
															new TypeToken<List<FileModel>>() {
															}.getType()));
											List<FileModel> mlist = (List<FileModel>) jmodel
													.getData();
											if (mlist != null) {
												// A null decode result leaves resultList empty
												// rather than null, so onSuccess is never handed
												// null.
												resultList.addAll(mlist);
											}
										}
									}
									httpCallback.onSuccess(resultList);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}

				@Override
				public void onError(final HttpException ex, Object obj) {
					if (httpCallback != null) {
						ESNBaseApplication.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								httpCallback.onError(ex);
							}
						});
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 批量获取文件或文件夹的下载地址
	 */
	public static void getUrlByFids(String fileIds,final LibraryCallBack httpCallback) {
		// Sends the caller's fids string exactly as given and expects data to be a JSON object
		// whose values decode to FileModel.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("fids", fileIds);
			params.put("org_id",
					UserInfoManager.getInstance().getLibraryOrgId());
			HttpParam opt = new HttpParam(UrlConsts.URL_GET_URL_BY_FID, params, null);
			HttpManager.doGetAsync(opt, new IHttpCallback() {
				@Override
				public void onSuccess(final String result, final Object tag) {
					final Type type = new TypeToken<Map<String, FileModel>>() {}.getType();
					final Jmodel jmodel = GsonUtils.getJmodel(result, type);
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							if (jmodel != null) {
								if ("0".equals(jmodel.getError_code())) {
									try {
										Map<String, FileModel> map = (Map<String, FileModel>) jmodel
												.getData();
										// Only a non-empty map reaches onSuccess; a null or empty
										// map ends the request with neither callback.
										if (map != null && map.size() > 0) {
											httpCallback.onSuccess(map);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									ToastUtil.showToast(
											ESNBaseApplication.getContext(),
											jmodel.getError_description());
									// LibraryCallBack.onError takes no tag, so the request tag is
									// not passed on.
									httpCallback.onError(new HttpException(0, new Exception(jmodel.getError_description())));
								}
							} else {
								httpCallback.onError(new HttpException(0, new Exception("parse result error")));
							}
						}
					});
				}

				@Override
				public void onError(final HttpException ex, Object obj) {
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							httpCallback.onError(ex);
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes the piece after the first underscore: "group_25" gives 25 and "a_7_b" gives 7, while
	 * text with no underscore, a null argument or "group_x" all end as -1.
	 */
	public static int getQzid(String qzMsg){
		int qzid = -1;
		try {
			String[] qzs = qzMsg.split("_");
			qzid = safeParseInt(qzs[1]);
		} catch (Exception e) {
		}
		return qzid;
	}
	
	/**
	 * Any parse failure, including null, empty or out-of-range text, returns -1, so a real "-1"
	 * input looks the same as a failure.
	 */
	public static int safeParseInt(String str){
		int flag = -1;
		try {
			flag = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return flag;
	}
}
