/*
 * Receives Firebase Cloud Messaging data messages and push-token changes. Each message is turned
 * into a Notification, stored, announced inside the app through a local broadcast, and then shown
 * in the system tray. A new token is kept in default shared preferences and marked as still to be
 * sent; it is registered at once only when the notifications menu item is enabled.
 */
package in.renroto.eventapps.notifications;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.renroto.eventapps.LeagueApplication;
import in.renroto.eventapps.utils.Constants;
import in.renroto.eventapps.utils.Utils;

import java.util.Map;

public class FCMMessageReceiverService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Map<String, String> data = remoteMessage.getData();
		Log.d(Constants.TAG, "FCMMessageReceiverService: onMessageReceived: data: " + data);
		
		// Keys missing from the data map become null fields. The timestamp is the time of arrival
		// on the device, not the time the message was sent.
		Notification notification = new Notification(
			data.get(Constants.FCM_KEY_MESSAGE),
			data.get(Constants.FCM_KEY_TITLE),
			data.get(Constants.FCM_KEY_ACTION),
			data.get(Constants.FCM_KEY_LINK),
			System.currentTimeMillis());
		
		// Saving first gives the record the database id that both the broadcast and the tray
		// intent carry.
		notification.save();
		
		NotificationUtil.sendLocalMessage(this, notification.getId());
		NotificationUtil.sendNotification(notification, this);
	}
	
	@Override
	public void onNewToken(String pushToken) {
		super.onNewToken(pushToken);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The token and its pending flag are stored even when registration is skipped.
		prefs.edit()
			.putBoolean(Constants.PREFS_KEY_NEED_TO_SEND_FCM_TOKEN, true)
			.putString(Constants.PREFS_KEY_FCM_TOKEN, pushToken)
			.apply();
		
		if(Utils.isNotificationsItemEnabled()){
			((LeagueApplication) getApplication()).registerFCMToken();
		}
	}
}
