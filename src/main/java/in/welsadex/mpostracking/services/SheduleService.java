package in.welsadex.mpostracking.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import in.welsadex.mpostracking.helpers.Utils;

/**
 * Keeps tracking going while the user is checked in: restarts the tracking service if it is not
 * running and schedules the next run. After check-out it does nothing.
 */
public class SheduleService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Context context = getApplicationContext();
        if (Utils.getServicestatus(context) && Utils.getUser(context).checkInId != 0) {
            if (!MPOSTrackingService2.isRunning) {
                ContextCompat.startForegroundService(context, new Intent(context, MPOSTrackingService2.class));
            }
            Utils.scheduleJob(context);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
