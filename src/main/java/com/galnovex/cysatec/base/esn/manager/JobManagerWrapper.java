/*
 * Owns the app's single JobManager, which runs exactly one consumer, and ties its running state to
 * connectivity. configureJobManager must be called first. It builds the manager and captures the
 * persistent queue through the queue factory. It then starts a background pass that, for a
 * signed-in user, updates draft status from 0 to 1 and removes the failed drafts' jobs from the
 * persisted queue. On each isConnected check, NetworkUtilImpl starts the manager when connected;
 * otherwise it marks running drafts as failed on the shared executor.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.path.android.jobqueue.JobHolder;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.JobQueue;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;
import com.path.android.jobqueue.network.NetworkEventProvider;
import com.path.android.jobqueue.network.NetworkUtil;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.draft.DraftInfo;
import com.galnovex.cysatec.base.esn.events.FailedFeedOrMemailEvent;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.vo.Draft;

import de.greenrobot.event.EventBus;

import java.util.List;

public class JobManagerWrapper {
  private static JobManagerWrapper instance;
  private JobManager jobManager;
  /** The persistent queue the manager builds (its factory hands it over), for removing jobs by id. */
  private JobQueue persistentJobQueue;
  private  final String TAG = "JobManagerWrapper";

  private JobManagerWrapper() {
  }

  /**
   * Creates the instance lazily, re-checking inside the lock so concurrent first callers share one
   * instance.
   */
  public static JobManagerWrapper getInstance() {
    if (instance == null) {
      synchronized (JobManagerWrapper.class) {
        if (instance == null) {
          instance = new JobManagerWrapper();
        }
      }
    }
    return instance;
  }


  /**
   * If the JobManager constructor throws, the error is only logged and jobManager stays null;
   * onApplicationCreate still runs afterwards.
   */
  public void  configureJobManager(Context context) {
    Configuration configuration = new Configuration.Builder(context)
            .customLogger(new CustomLogger() {
              private static final String TAG = "JOBS";
              @Override
              public boolean isDebugEnabled() {
                return true;
              }

              @Override
              public void d(String text, Object... args) {
                // Formats the library's message template with its arguments before logging under
                // "JOBS".
                Log.d(TAG, String.format(text, args));
              }

              @Override
              public void e(Throwable t, String text, Object... args) {
                Log.e(TAG, String.format(text, args), t);
              }

              @Override
              public void e(String text, Object... args) {
                Log.e(TAG, String.format(text, args));
              }
            })
            .minConsumerCount(1)//always keep at least one consumer alive
            .maxConsumerCount(1)//up to 1 consumer at a time
            .loadFactor(10)//10 jobs per consumer
            .consumerKeepAlive(120)//wait 2 minute
            .networkUtil(new NetworkUtilImpl(context))
            .queueFactory(new JobManager.DefaultQueueFactory() {
              @Override
              public JobQueue createPersistentQueue(Context context, Long sessionId, String id) {
                // The assignment inside the return records the queue as the manager creates it, so
                // deleteJobs can reach it later.
                return persistentJobQueue = super.createPersistentQueue(context, sessionId, id);
              }
            })
            .build();
    try {
      jobManager = new JobManager(context, configuration);
    } catch (Exception e) {
      EsnLogger.e(TAG, e.getMessage(), e);
    }
    onApplicationCreate();
  }

  public JobManager getJobManager() {
    return jobManager;
  }


  /**
   * Serves as the manager's connectivity check and also as its network event source; the manager
   * supplies the listener through setListener.
   */
  private class NetworkUtilImpl implements NetworkUtil, NetworkEventProvider {
    private Listener listener;

    public NetworkUtilImpl(Context context){

      BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // Connectivity broadcasts that arrive before a listener is set are dropped.
          if(listener == null){
            return;
          }
          listener.onNetworkChange(isConnected(context));
        }
      };
      // Registered on the application context, so the receiver is not tied to the lifetime of the
      // context passed in.
      context.getApplicationContext().registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    @Override
    public boolean isConnected(Context context) {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
      boolean isConnected = (activeNetwork != null) && activeNetwork.isConnectedOrConnecting();
      if (!isConnected) {
        // 停止Job队列
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
          @Override
          public void run() {
            stopRunningJob();
          }
        });
      } else {

        // 开启Job队列
        if(jobManager != null){
          jobManager.start();
        }
      }
      return isConnected;
    }

    @Override
    public void setListener(Listener listener) {
      this.listener = listener;
    }
  }



  /**
   * 将所有正在运行的草稿改为上传失败状态
   */
  private void stopRunningJob() {
    // Acts only when at least one draft is running. It first tells the manager the network is
    // gone. Then, for each draft, it broadcasts JOB_FAIL with the draft's id and type, sets the
    // draft's status to 1, and posts a FailedFeedOrMemailEvent.
    List<Draft> runningDrafts = DraftInfo.getRunningDraft();
    int size = runningDrafts.size();
    if (0 < size) {
      jobManager.onNetworkChange(false);
      for (Draft draft : runningDrafts) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.JOB_FAIL");
        intent.putExtra("id", draft.getId());
        intent.putExtra("mode", draft.getType());
        ESNBaseApplication.getInstance().getBaseContext().sendBroadcast(intent);
        DraftInfo.updateDraft(draft.getId(), 1);
        EventBus.getDefault().post(new FailedFeedOrMemailEvent(draft.getUuid(), draft.getType(), draft.getId()));
      }
    }
  }

  /**
   * Runs on the shared executor and is skipped while the user id is 0.
   */
  private void onApplicationCreate() {
    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        if (UserInfoManager.getInstance().getMuserId() != 0) {
          DraftInfo.updateDraftStatus(1, "status =?", new String[] { String.valueOf(0) });
          deleteJobs(DraftInfo.getFailedDraftJobIds());
        }
      }
    });
  }

  /**
   * Removes the persisted jobs with the given ids (the queue of job queue 1.1.2 can, the manager
   * cannot), locking the queue as the manager does.
   */
  private void deleteJobs(List<Long> jobIds) {
    // Locks on the queue object itself while finding and removing each job; ids with no job are
    // skipped.
    synchronized (persistentJobQueue) {
      for (Long jobId : jobIds) {
        JobHolder holder = persistentJobQueue.findJobById(jobId);
        if (holder != null) {
          persistentJobQueue.remove(holder);
        }
      }
    }
  }
}
