/*
 * Job service whose job only logs a message and returns false, which tells the dispatcher that no
 * work is still running.
 */
package com.brivora.area_measure_fragment;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {
    private static final String TAG = "MyJobService" ;
    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // false means a stopped job is not rescheduled.
        return false;
    }
}
