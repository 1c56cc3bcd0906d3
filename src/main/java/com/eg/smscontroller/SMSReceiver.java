/*
 * Receives incoming SMS broadcasts, joins the message parts and matches the sender against the
 * device phone numbers in tels. For each match it stores the message through DevicesActivity and
 * passes it to the bound SmsListener with the device name. When ActivityOnForeGround reports no
 * visible activity, it also posts a notification. tels and the listener are static and must be set
 * before a matching message arrives. Any exception on this path is shown as a short toast.
 */
package com.eg.smscontroller;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

public class SMSReceiver extends BroadcastReceiver {
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    private static SmsListener mListener;
    /**
     * Each row holds a device name at index 0 and its phone number at index 1; the row index also
     * serves as the notification id.
     */
    public static String[][] tels;
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals(SMS_RECEIVED)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    if(pdus.length==0)
                        return;
                    SmsMessage[] messages = new SmsMessage[pdus.length];
                    StringBuilder sb = new StringBuilder();
                    // Concatenates the part bodies in order so that a multipart message is handled
                    // as one text; the sender is taken from the first part.
                    for (int i = 0; i < pdus.length; i++) {
                        messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        sb.append(messages[i].getMessageBody());
                    }
                    String sender = messages[0].getOriginatingAddress();
                    // Only the last 10 characters are compared. A sender with a three-character
                    // prefix before ten digits and a stored number with one leading zero before
                    // the same ten digits both reduce to those ten digits. A shorter string makes
                    // substring throw, which ends in the catch below.
                    sender = sender.substring(sender.length() - 10); //keep the last 10 digits of the phone number
                    String message = sb.toString();

                    // Checks every device row, so a number saved for two devices stores and
                    // reports the message once per row.
                    for(int i=0;i<tels.length;i++){
                       String splittels = tels[i][1].substring(tels[i][1].length() - 10); //keep the last 10 digits of the phone number
                       if(sender.equals(splittels)){//check if phone number that received message from is the same number as received phone numbers in device table
                          DevicesActivity.SetSMSDataInDashTb(context,message,sender);
                          mListener.onMessageReceived(message,sender,tels[i][0]);//send message to activities.
                          // Using notification id i gives each device its own notification, so a
                          // new message from the same device replaces the earlier one.
                          if (!ActivityOnForeGround.isActivityVisible()) { // send notification if application in background
                              NotificationManager notifManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                              createNotif(context,"alarms",notifManager,tels[i][0],i);
                          }
                       }
                    }
                }
            }
        } catch (Exception ex) {
            Toast.makeText(context.getApplicationContext(), ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces any earlier listener, since only one is held at a time.
     */
    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }

    private void createNotif(Context ctx,String ChannelId,NotificationManager notifmanager,String sendername,int id){
        Intent pIntent = new Intent(ctx,DevicesActivity.class);

        // Request code 0 with the same intent returns the same PendingIntent each time. Tapping
        // the notification opens DevicesActivity.
        PendingIntent mpIntent = PendingIntent.getActivity(ctx, 0, pIntent, PendingIntent.FLAG_IMMUTABLE); //FLAG_IMMUTABLE APi 23 above

        // Notification channels exist only from API 26 on; each call names the channel after the
        // current sender.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence offerChannelName = sendername;
            String offerChannelDescription = ctx.getString(R.string.ntfy_msg);
            int offerChannelImportance = NotificationManager.IMPORTANCE_HIGH;
            //Create the channel object with the unique ID
            NotificationChannel notifChannel = new NotificationChannel(ChannelId, offerChannelName, offerChannelImportance);
            //Configure the notification channel
            notifChannel.setDescription(offerChannelDescription);
            notifChannel.enableVibration(true);
            notifChannel.enableLights(true);
            notifChannel.setLightColor(Color.GREEN);

            notifmanager.createNotificationChannel(notifChannel);
        }

        // The vibration pattern alternates off and on times in milliseconds: it waits 100, then
        // vibrates 500 and pauses 500, vibrating three times in all.
        NotificationCompat.Builder sNotifBuilder =
                new NotificationCompat.Builder(ctx, ChannelId)
                        .setSmallIcon(R.drawable.ic_baseline_warning_24)
                        .setContentTitle(sendername)
                        .setContentText(ctx.getString(R.string.ntfy_msg))
                        .setVibrate(new long[] { 100, 500, 500, 500, 500, 500 })
                        .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.iconeg))
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentIntent(mpIntent);
        notifmanager.notify(id,sNotifBuilder.build());
    }
    private void ShowReceivedMessage(Context ctx,String msg,String sndr,String sndrname){

        // An empty device name falls back to the sender number in the dialog title.
        if(sndrname.equals(""))
            sndrname=sndr;

        // The positive button closes the dialog and shows a toast if no activity is visible; the
        // negative button only closes it.
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.AlertDialogCustom));
        alert.setTitle("پیام از دستگاه "+sndrname)
                .setMessage(msg)
                .setPositiveButton("بررسی بیشتر",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if(!ActivityOnForeGround.isActivityVisible()) {
                             Toast.makeText(ctx,"open",Toast.LENGTH_SHORT).show();

                        }
                    }
                })
                .setNegativeButton("تایید",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                .create()
                .show();
    }
}
