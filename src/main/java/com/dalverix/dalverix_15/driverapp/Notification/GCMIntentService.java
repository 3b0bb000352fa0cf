/*
 * Posts a system notification whose text comes from the static MESSAGE_VERIFEID field of
 * GcmBroadcastReceiver. The receiver starts this service, and onHandleIntent runs on the service's
 * worker thread. It builds and issues the notification through showNotification, then passes the
 * intent to completeWakefulIntent so that a wake lock taken by startWakefulService is released.
 * Tapping the notification opens MainActivity and dismisses the notification.
 */
package com.dalverix.dalverix_15.driverapp.Notification;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalverix.dalverix_15.driverapp.MainActivity;
import com.dalverix.dalverix_15.driverapp.R;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
@SuppressLint("NewApi")
public class GCMIntentService extends IntentService {

    String noti;

    /**
     * IntentService uses the name passed to its constructor for the worker thread that runs
     * onHandleIntent.
     */
    public GCMIntentService() {
        super("GcmIntentService");
        System.out.println("DDDD  NOTYYYY11111111111");
        Log.e("GCM", "msg Received Badai ho");

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        System.out.println("DDDD===>***  " + noti);
        Log.e("GCM", "msg Received Badai ho ho ");
        intent.getExtras();
        System.out.println("DDDD===>***  " + noti);
        showNotification();
        // This call comes after showNotification so that the device stays awake until the
        // notification is posted.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    /**
     * MESSAGE_VERIFEID is read only when the notification is built, so the notification shows
     * whatever the receiver last stored there.
     */
    public void showNotification() {
        PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this,
                MainActivity.class), 0);

        getResources();
        Uri notificationSound = android.media.RingtoneManager
                .getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION);
        // The vibration pattern waits 1000 ms and then vibrates for 1000 ms.
        Notification notification = new android.support.v7.app.NotificationCompat.Builder(this)
                .setTicker("ALEC").setSmallIcon(R.drawable.logo)
                .setContentTitle("ALEC")
                .setContentText(GcmBroadcastReceiver.MESSAGE_VERIFEID)
                .setContentIntent(pi)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(GcmBroadcastReceiver.MESSAGE_VERIFEID))
                .setAutoCancel(true).setSound(notificationSound)
                .setVibrate(new long[]{1000, 1000}).build();

        // notify uses the fixed id 0, so a newer notification replaces an earlier one instead of
        // stacking.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Builds a notification and issues it
        notificationManager.notify(0, notification);

    }

}
