/*
 * Receives either the boot broadcast or a reminder's alert broadcast. On boot, Alarms.enableAll
 * sets the saved reminders again. An alert reads the reminder fresh from the provider by its id,
 * so one that was deleted or disabled after being set shows nothing. notify builds and posts the
 * notification, then Alarms.alarmDone stores the reminder and sets its next time or switches a
 * one-time one off.
 */
package com.allavio.alarmclocks;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows the notification of a reminder when its alarm goes off, then sets a repeating reminder
 * for its next day. After the phone restarts it sets all saved reminders again.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "activity_reminder";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Alarms set with the AlarmManager do not survive a restart, so they are rebuilt here from
		// the database.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Alarms.enableAll(context);
			return;
		}
		// A missing extra gives -1, which is then looked up like any other id.
		int id = intent.getIntExtra(Alarms.EXTRA_ID, -1);
		Alarm alarm = Alarms.getAlarm(context.getContentResolver(), id);
		if (alarm == null || !alarm.enabled) {
			return;
		}
		notify(context, alarm);
		// Runs after the notification is posted; it saves the reminder and sets it for its next
		// day, or disables it if it does not repeat.
		Alarms.alarmDone(context, alarm);
	}

	private void notify(Context context, Alarm alarm) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// A channel's sound and vibration cannot be changed once created, so each combination
			// gets its own id. For example, vibrate with the default sound uses
			// "activity_reminder"; no vibration and the default sound uses "activity_reminder_n";
			// a custom sound adds "_" and its Uri's hash.
			String channelId = alarm.vibrate && alarm.alert == null ? CHANNEL_ID
					: CHANNEL_ID + (alarm.vibrate ? "_v" : "_n")
							+ (alarm.alert == null ? "" : "_" + alarm.alert.hashCode());
			NotificationChannel channel = new NotificationChannel(channelId, "活动提醒",
					NotificationManager.IMPORTANCE_HIGH);
			channel.enableVibration(alarm.vibrate);
			if (alarm.alert != null) {
				channel.setSound(alarm.alert, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			}
			// Creating a channel whose id already exists does not change its sound or vibration.
			nm.createNotificationChannel(channel);
			builder = new Notification.Builder(context, channelId);
		} else {
			builder = new Notification.Builder(context);
			// Before Android 8 the defaults set vibration: DEFAULT_ALL includes it, while the
			// other choice gives only sound and lights.
			builder.setDefaults(alarm.vibrate ? Notification.DEFAULT_ALL
					: Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
			if (alarm.alert != null) {
				builder.setSound(alarm.alert);
			}
		}
		// An empty or missing title falls back to the generic reminder text, and an empty label
		// leaves only the time.
		String title = alarm.title == null || alarm.title.length() == 0 ? "活动提醒" : alarm.title;
		String time = Alarms.formatTime(context, alarm.hour, alarm.minutes, null);
		String text = alarm.label == null || alarm.label.length() == 0 ? time : time + " "
				+ alarm.label;
		builder.setSmallIcon(android.R.drawable.ic_lock_idle_alarm).setContentTitle(title)
				.setContentText(text).setAutoCancel(true).setWhen(System.currentTimeMillis());
		// Can be null when the app has no launcher activity; the notification then opens nothing
		// on tap.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		if (launch != null) {
			// Using the reminder's id as the request code keeps one PendingIntent per reminder,
			// and FLAG_UPDATE_CURRENT refreshes its extras.
			builder.setContentIntent(PendingIntent.getActivity(context, alarm.id, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		// Posting with the reminder's id replaces that reminder's earlier notification instead of
		// adding a second one.
		nm.notify(alarm.id, builder.build());
	}
}
