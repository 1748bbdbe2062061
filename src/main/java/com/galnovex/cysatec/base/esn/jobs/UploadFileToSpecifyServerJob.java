/*
 * Posts each decoded parameter list as a multipart request to the URL given at construction. All
 * raw response strings are then published, in request order, as one List on the default EventBus.
 * Like the general upload job, it is persisted, requires the network and is not rerun after a
 * throw.
 */
package com.galnovex.cysatec.base.esn.jobs;

import com.google.gson.reflect.TypeToken;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.galnovex.cysatec.base.esn.task.ExtraNameValuePair;
import com.galnovex.cysatec.base.esn.task.UrlManager;
import com.galnovex.cysatec.base.esn.util.GsonUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UploadFileToSpecifyServerJob extends Job {
	private String pairJson;
	private String url;

	public UploadFileToSpecifyServerJob(String pairJson, String url) {
		super(new Params(Priority.MID).persist().requireNetwork());
		this.pairJson = pairJson;
		this.url = url;
	}

	@Override
	public void onAdded() {

	}

	@Override
	public void onRun() throws Throwable {

		Type listType = new TypeToken<List<List<ExtraNameValuePair>>>() {
		}.getType();
		List<List<ExtraNameValuePair>> pairLists = (List<List<ExtraNameValuePair>>) GsonUtils
				.toObject(pairJson, listType);
		UpLoadToSpecifyServerEvent event = new UpLoadToSpecifyServerEvent();
		List<String> responseStrs = new ArrayList<String>();
		event.setResponseStr(responseStrs);
		for (List<ExtraNameValuePair> pairList : pairLists) {
			String responseStr = UrlManager.doMultiPost(this.url, pairList);
			responseStrs.add(responseStr);
		}

		// Subscribers receive a List of String with one entry per inner parameter list, or an
		// empty list when the JSON holds no lists.
		EventBus.getDefault().post(responseStrs);

	}

	@Override
	protected void onCancel() {

	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		return false;
	}
}
