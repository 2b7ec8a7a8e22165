package com.taldario.battery;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class BackgroundAssistJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        AssistantManager.getInstance(this).runBackgroundAssist();
        // Returning false marks the job finished as soon as runBackgroundAssist returns, so
        // nothing keeps it running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

}
