/*
 * Receives push events from the GCM client library and turns them into user-visible results. Each
 * incoming message becomes a system notification whose text is the message's "price" extra. A
 * deleted-messages event becomes a notification with the count. Errors are formatted into strings
 * and passed to MessageBroadcaster. Registration and unregistration pass the device id to
 * PushRegistrar. Notifications are built one way below Jelly Bean and with Notification.Builder
 * from Jelly Bean on. Both ways post with id 0, so each new notification replaces the one before.
 */
package com.cysatro.motahari;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.cysatro.motahari.Activity.MainActivity;
import com.cysatro.motahari.Activity.MessageBroadcaster;
import com.cysatro.motahari.Activity.PushRegistrar;

public class GCMIntentService extends GCMBaseIntentService {

	 public GCMIntentService() {
		// The sender id given to the base class is the one the library uses for this service.
		super("YOUR_GCM_SENDER_ID");
	}
	
	@Override
	protected void onDeletedMessages(Context context, int total) { 	
		try {
			// total is the number of messages the server dropped, and it is formatted into the
			// gcm_deleted string.
			String message = getString(R.string.gcm_deleted, total);
			showNotification(context, message);
		} catch (Exception ignore) {
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		try {
			
			// If the intent has no extras, getExtras returns null, and the exception this causes
			// is swallowed, so nothing is shown. A missing price key gives null text.
			Bundle extra = intent.getExtras();
			String priceStr = extra.getString("price");
			showNotification(context,priceStr);

		} catch (Exception ignore) {
		}
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		String message = getString(R.string.gcm_recoverable_error, errorId);
		MessageBroadcaster.sendMessage(context, message);
		// The base class's answer is returned unchanged, so whether to retry stays the library's
		// decision.
		return super.onRecoverableError(context, errorId);
	}

	// reports a GCM error
	@Override
	public void onError(Context context, String errorId) {
		String message = getString(R.string.gcm_error, errorId);
		MessageBroadcaster.sendMessage(context, message);
	}

	// registration done: hand the id to the server
	@Override
	protected void onRegistered(Context context, String regId) {
		try {
			// Any exception from the server call is swallowed, so a failed registration leaves no
			// trace here.
			PushRegistrar.registerDevice(context, MainActivity.apiVersion, regId, MainActivity.pushProvider);

		} catch (Exception ignore) {
		}
	}

	// unregistration done: remove the id from the server
	@Override
	protected void onUnregistered(Context context, String regId) {
		try {
			PushRegistrar.unregisterDevice(context, regId);
		} catch (Exception ignore) {
		}
	}
	
	@SuppressWarnings("deprecation")
	private static void showNotification(Context context, String text) {
		try{
			// Below API 16 the deprecated constructor and setLatestEventInfo are used, because
			// Notification.Builder.build exists only from Jelly Bean on.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	
				long when = System.currentTimeMillis();
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(R.mipmap.ic_launcher, text, when);
				String appName = context.getString(R.string.app_name);
				Intent notificationIntent = new Intent(context, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead
				// of stacking a new copy.
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent intent = PendingIntent.getActivity(context, 0,
						notificationIntent, 0);
				notification.setLatestEventInfo(context, appName, text, intent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notificationManager.notify(0, notification);

			} else {
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
	
				Notification notification = new Notification();
	
				Intent notificationIntent = new Intent(context, MainActivity.class);
	
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	
				// The vibrate pattern alternates off and on times in milliseconds. It waits 0,
				// buzzes 100, waits 200, buzzes 200, waits 200 and buzzes 200.
				notification = new Notification.Builder(context)
						.setContentIntent(pendingIntent)
						.setSmallIcon(R.mipmap.ic_icon)
						.setContentTitle(context.getString(R.string.app_name))
						.setContentText(text)
						.setTicker(context.getString(R.string.app_name))
						.setSound(
								RingtoneManager
										.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
						.setVibrate(new long[] { 0, 100, 200, 200, 200, 200 })
						.build();
	
				// A fixed id of 0 means this notification replaces any earlier one from this
				// service.
				notificationManager.notify(0, notification);
			}
		}catch (Exception e){
			
		}
	
	}

}
