package ir.belraria.leitner_sana;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
	AlarmManager alarmManager;
	PendingIntent alarmIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Intent in = new Intent(context, ReminderService.class);
		alarmIntent = PendingIntent.getService(context, 1, in, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();

		// First run is a day after this broadcast, then every day; the same intent and request
		// code 1 replace any earlier alarm.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()+AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarmIntent);
	}

}
