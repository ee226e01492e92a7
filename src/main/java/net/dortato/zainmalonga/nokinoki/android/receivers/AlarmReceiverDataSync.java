package net.dortato.zainmalonga.nokinoki.android.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;

/**
 * This class helps in
 *  a.) Setting up and managing an alarm that syncs data to the server after a certain interval. and
 *  b.) Running the service that syncs data to the server when the alarm fires.
 */
public class AlarmReceiverDataSync extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ServiceCaller.callServiceDataSync(context);
    }

    public void registerWithAlarmManager(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmReceiverDataSync.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 1);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AppConfig.DATA_SYNC_INTERVAL_MILLISECONDS, pi);
    }

    public void unregisterWithAlarmManager(Context context) {
        Intent intent = new Intent(context, AlarmReceiverDataSync.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

}
