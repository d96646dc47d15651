/*
 * Posts one notification with a custom layout; tapping it opens OscActivity, and its confirm and
 * cancel buttons send the broadcasts com.brinodex.finish and com.brinodex.cancel.
 * deleteNotification removes it again.
 */
package com.brinodex.hybrid.controller.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.brinodex.hybrid.R;

import ui.OscActivity;

public class OscNotification {

	/**
	 * Both methods use this id, so a second sendNotification replaces the first, and
	 * deleteNotification removes whichever one is showing.
	 */
	public static final int NOTIFICATION_ID = R.string.app_name;

	public static void sendNotification(Activity activity) {

		NotificationManager nm = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String text = null;
		int icon = R.drawable.peak;
		Notification notify = new Notification(icon, text,
				System.currentTimeMillis());

		RemoteViews remoteView = new RemoteViews(activity.getPackageName(),
				R.layout.notification_layout);
		notify.contentView = remoteView;
		// Tapping the notification body dismisses it as well as opening the activity.
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		// go to oscactivity code
		Intent oscIntent = new Intent(activity, OscActivity.class);

		PendingIntent oscPendingIntent = PendingIntent.getActivity(activity, 0,
				oscIntent, 0);

		// set content intent for the notification
		notify.contentIntent = oscPendingIntent;

		// set two button intent
		Intent confirmIntent = new Intent("com.brinodex.finish");

		// The two broadcasts share request code 0 but differ in action, so they yield separate
		// pending intents.
		PendingIntent confirm = PendingIntent.getBroadcast(activity, 0,
				confirmIntent, 0);

		Intent cancelIntent = new Intent("com.brinodex.cancel");

		PendingIntent cancel = PendingIntent.getBroadcast(activity, 0,
				cancelIntent, 0);

		// make the defult notification sound
		notify.defaults = Notification.DEFAULT_SOUND;
		remoteView.setOnClickPendingIntent(R.id.confirm, confirm);
		remoteView.setOnClickPendingIntent(R.id.cancel, cancel);
		nm.notify(NOTIFICATION_ID, notify);

	}

	public static void deleteNotification(Activity activity) {
		NotificationManager nm = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID);
	}

}
