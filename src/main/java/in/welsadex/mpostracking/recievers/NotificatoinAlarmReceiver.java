/*
 * Posts the check-out reminder only while the stored user has a nonzero checkInId, the same test
 * the tracking service uses, and builds it with the service's notification builder on its channel.
 */
package in.welsadex.mpostracking.recievers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.services.MPOSTrackingService2;

/**
 * The daily check-out reminder: reminds a user who is still checked in to check out.
 */
public class NotificatoinAlarmReceiver extends BroadcastReceiver {

    /**
     * Differs from id 1 of the tracking service's foreground notification, so the reminder appears
     * beside it instead of replacing it.
     */
    public static final int NOTIFICATION_ID = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utils.getUser(context).checkInId != 0) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, MPOSTrackingService2.buildNotification(context, "You are still checked in. Please check out."));
        }
    }
}
