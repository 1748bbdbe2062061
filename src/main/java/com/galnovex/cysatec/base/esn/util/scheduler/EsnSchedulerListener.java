package com.galnovex.cysatec.base.esn.util.scheduler;

/**
 * Callbacks for a scheduled job, given the job id.
 */
public interface EsnSchedulerListener {

    /**
     * start job callback
     * 
     * @param job
     */
    public void onStartJob(Object job);

    /** stop job callback
     * @param job
     */
    public void onStopJob(Object job);

}
