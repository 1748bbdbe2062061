/*
 * Base fragment that implements the task listener with empty callbacks, so subclasses override
 * only the ones they need. It also offers a check for whether the fragment is still attached to an
 * activity.
 */
package com.galnovex.cysatec.base.esn;

import androidx.fragment.app.Fragment;

import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;

public class RootFragment extends Fragment implements
		MAsyncTask.OnTaskListener {

	@Override
	public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface request) {

	}

	@Override
	public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface request,
			String result) {

	}

	/**
	 * True only while the fragment is added and has an activity. Task callbacks can check this
	 * before touching views or the context.
	 */
	protected boolean isActivityExist() {
		return getActivity() != null && isAdded();
	}

}
