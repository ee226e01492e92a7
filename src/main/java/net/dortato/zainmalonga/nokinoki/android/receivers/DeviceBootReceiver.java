package net.dortato.zainmalonga.nokinoki.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This class listens to a user device reboot broadcast event. Since upon device reboots, all the application's
 * alarms need to be re-activated in the AlarmManager, this DeviceBootReceiver class
 * handles the reactivation of the application's alarms on device reboots.
 */

public class DeviceBootReceiver extends BroadcastReceiver {
    AlarmReceiverDataSync alarmReceiverDataSync = new AlarmReceiverDataSync();

    @Override
    public void onReceive(Context context, Intent intent) {
        alarmReceiverDataSync.registerWithAlarmManager(context);
    }

}
