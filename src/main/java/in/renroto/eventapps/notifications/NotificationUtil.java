/*
 * Tells the rest of the app about a stored Notification in two ways: a system tray notification
 * that opens MainActivity with the notification's id, and a local broadcast with the same id. Both
 * carry only the id, so receivers load the stored record themselves.
 */
package in.renroto.eventapps.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import in.renroto.eventapps.MainActivity;
import in.renroto.eventapps.R;
import in.renroto.eventapps.utils.Constants;

public class NotificationUtil {
	/**
	 * Takes its title and text from the record; getId is only meaningful once the record has been
	 * saved.
	 */
	public static void sendNotification(Notification notification, Context context){
		Intent intent = new Intent(context, MainActivity.class);
		// Needed because the context may be a service rather than an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Constants.DATA_KEY_NOTIFICATION_ID, notification.getId());
		// Request code 0 and FLAG_ONE_SHOT: the intent can be sent only once. FLAG_UPDATE_CURRENT puts
		// this notification's id into a pending intent left unsent by the one it replaces.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Log.d(Constants.TAG, "sendNotification: will use: " + (
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "ic_notification" : "ic_launcher"
		));
		// Before Lollipop the launcher icon is used instead of ic_notification, matching the log
		// line above.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
			.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification : R.mipmap.ic_launcher)
			.setContentTitle(notification.getTitle())
			.setContentText(notification.getAlert())
			// Taken down when tapped, as its one-shot intent then opens nothing more.
			.setAutoCancel(true)
			.setContentIntent(pi)
			.setSound(defaultSoundUri);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 means each new notification replaces the one already showing instead of
		// stacking beside it.
		notificationManager.notify(1, notificationBuilder.build());
	}
	
	/**
	 * Stays inside the app's own process; listeners registered for BROADCAST_NOTIFICATION get the
	 * stored record's id.
	 */
	public static void sendLocalMessage(Context context, long id){
		Intent intent = new Intent(Constants.BROADCAST_NOTIFICATION);
		intent.putExtra(Constants.DATA_KEY_NOTIFICATION_ID, id);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
