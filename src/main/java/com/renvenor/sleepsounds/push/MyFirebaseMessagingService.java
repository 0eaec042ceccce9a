/*
 * Turns incoming Firebase messages into one local notification, and only while the user's alarm
 * preference is on. A message with no "type" data field is shown from its notification title and
 * body. A typed message is first filtered by the optional minver and maxver limits and is then
 * dispatched by type: APPOPEN opens SplashActivity, OUTLINK opens its link, and PAGEOPEN does
 * nothing. Any exception is logged and the message is dropped.
 */
package com.renvenor.sleepsounds.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renvenor.sleepsounds.R;
import com.renvenor.sleepsounds.component.activity.SplashActivity;
import com.renvenor.sleepsounds.preference.PrefsStore;
import com.renvenor.sleepsounds.util.DeviceUtils;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    static final String TAG = "MyFirebaseMessagingService";
    // [START receive_message]

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            if (!PrefsStore.INSTANCE.isUseAlarm(this)) {
                return;
            }
            Map<String, String> data = remoteMessage.getData();
            // The empty default means a null data map counts as a message without a type.
            String messageType = "";
            int verCode = DeviceUtils.INSTANCE.getAppVersionCode(getApplicationContext());
            if(data != null){
                messageType = data.get("type");
            }
            boolean isDataMessage = messageType != null && !messageType.isEmpty();

            // Check if message contains a data payload.
            if (!isDataMessage) {
                // If the message has no notification part, notice is null, and the exception from
                // getTitle is caught and logged below.
                RemoteMessage.Notification notice = remoteMessage.getNotification();
                String title = notice.getTitle();
                String message = notice.getBody();
                if (title == null || message == null) {
                    // 非数据推送但也不是公告推送
                    return;
                }
                // An empty body is skipped, while an empty title is still shown.
                if (message.isEmpty()) {
                    return;
                }
                notifyOpenApp(title, message);
                return;
            }

            String title = data.get("title");
            String message = data.get("message");
            // Missing fields become "" so the isEmpty checks below cannot throw; title is not
            // defaulted and may stay null.
            if(message == null){
                message = "";
            }
            String minVerStr = data.get("minver");
            if(minVerStr == null){
                minVerStr = "";
            }
            String maxVerStr = data.get("maxver");
            if(maxVerStr == null){
                maxVerStr = "";
            }
            String link = data.get("link");
            if(link == null){
                link = "";
            }
            String linkId = data.get("linkid");
            int minVer = 0;
            int maxVer = 0;
            try {
                // Both limits are applied only when both parse
                int parsedMinVer = !minVerStr.isEmpty() ? Integer.parseInt(minVerStr) : 0;
                // For example, minver "10" with maxver "x" throws here, before minVer is assigned,
                // so both limits stay 0 and the message passes for every version.
                maxVer = !maxVerStr.isEmpty() ? Integer.parseInt(maxVerStr) : 0;
                minVer = parsedMinVer;
            } catch (Exception ignored) {
            }
            // A limit of 0 means no limit; with version code 12, minver 15 drops the message here,
            // and maxver 10 drops it in the next check.
            if(minVer > 0 && verCode < minVer){
                // 不是这个版本的间隔信息
                return;
            }
            if(maxVer > 0 && verCode > maxVer){
                // 不是这个版本的间隔信息
                return;
            }

            Log.d(TAG, "MsgType: " + messageType);
            // Matching ignores case, so "appopen" also works; a type that matches none of the
            // branches shows nothing.
            if (messageType.equalsIgnoreCase("APPOPEN")) {
                notifyOpenApp(title, message);
            } else if(messageType.equalsIgnoreCase("PAGEOPEN")){
                // 打开sleepsounds内部页（目前未实现）
            } else if(messageType.equalsIgnoreCase("OUTLINK")){
                if(link.isEmpty()){
                    return;
                }
                // Uri.parse does not check the link, so any non-empty string reaches the view
                // intent.
                showNotification(title, message, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        } catch (Exception ignore) {
            Log.d(TAG, "onMessageReceived: " + ignore.getMessage());
        }
    }
    // [END receive_message]

    private void notifyOpenApp(String title, String message) {
        Intent intent = new Intent(this, SplashActivity.class);
        showNotification(title, message, intent);
    }

    private void showNotification(String title, String message, Intent intent) {
        // If SplashActivity is already on the task stack, the activities above it are closed and
        // it is brought to the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is shared by every notification from this service, and FLAG_ONE_SHOT lets
        // the pending intent be sent only once.
        PendingIntent pending = PendingIntent.getActivity(this,
                0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = getResources().getString(R.string.push_channel_id);
        String channelName = getResources().getString(R.string.push_channel_name);
        NotificationCompat.Builder notificationBuilder;
        // Channels exist only from Android O onward; creating a channel whose ID already exists
        // keeps the user's settings for it, so repeating this for each message does not reset
        // them.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder = new NotificationCompat.Builder(this, mChannel.getId());
        } else {
            notificationBuilder = new NotificationCompat.Builder(this, channelId);
        }
        int icon = getNotificationIcon();
        notificationBuilder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(notificationSound)
                .setContentIntent(pending);

        // The fixed ID makes a new notification replace any earlier one that is still shown.
        notificationManager.notify(4221 /* ID of notification */, notificationBuilder.build());
    }

    private int getNotificationIcon() {
        return R.mipmap.ic_launcher;
    }
}
