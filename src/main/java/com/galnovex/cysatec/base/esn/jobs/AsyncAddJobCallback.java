/*
 * Links a newly queued job back to its draft: once the job queue reports the job as added, the
 * draft record with the stored id receives that job id.
 */
package com.galnovex.cysatec.base.esn.jobs;

import com.path.android.jobqueue.AsyncAddCallback;
import com.galnovex.cysatec.base.esn.draft.DraftInfo;

public class AsyncAddJobCallback implements AsyncAddCallback {
    private long draftId = -1L;

    public AsyncAddJobCallback(long draftId) {
        this.draftId = draftId;
    }

    @Override
    public void onAdded(long jobId) {
        // The draft id is fixed at construction, so one callback instance serves exactly one
        // draft.
        DraftInfo.updateDraftJobId(draftId, jobId);
    }
}
