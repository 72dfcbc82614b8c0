/*
 * Turns each incoming push message's data payload into one tappable system notification.
 * onMessageReceived copies the data map into an ActionNotification and fills any missing key with
 * a fixed default. It then picks the screen to open from the action type, wraps it in a
 * PendingIntent and posts the notification on the "renlerio_channel" channel. onNewToken only
 * passes the new registration token to the superclass and logs it.
 */
package com.renlerio.app.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renlerio.app.App;
import com.renlerio.app.MainActivity;
import com.renlerio.app.ProductList;
import com.renlerio.app.R;
import com.renlerio.app.model.notification.ActionNotification;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("NEW_TOKEN", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e("Horaaay!","Horaaay Firebase on Message Received");
        // Created before the try so the catch block can overwrite every field, which leaves a
        // fully set object for the routing and building below.
        ActionNotification actionNotification = new ActionNotification();
        try {
            Map<String, String> data = message.getData();
            // The data payload is a flat string map, so every value read below is a string;
            // action_id stays a string even when it holds a number.
            JSONObject myJson= new JSONObject(data);
            Log.e("JSON_OBJECT",myJson.toString());

            // Each key falls back on its own. A payload with only notification_title still gets
            // the default text, action type "noaction", an empty name and id "0", and so it opens
            // MainActivity below.
            if(myJson.has("notification_title"))
                actionNotification.setTitle(myJson.getString("notification_title"));
            else
                actionNotification.setTitle("Shopora");

            if(myJson.has("notification_text"))
                actionNotification.setText(myJson.getString("notification_text"));
            else
                actionNotification.setText("فروشگاه اینترنتی Shopora - خطا در جیسون ارسالی فایربیس");

            if(myJson.has("action_type"))
                actionNotification.setActionType(myJson.getString("action_type"));
            else
                actionNotification.setActionType("noaction");

            if(myJson.has("action_name"))
                actionNotification.setActionName(myJson.getString("action_name"));
            else
                actionNotification.setActionName("");

            if(myJson.has("action_id"))
                actionNotification.setActionId(myJson.getString("action_id"));
            else
                actionNotification.setActionId("0");

        } catch (JSONException e) {
            // Any JSON failure throws away values already read and resets all five fields, with a
            // second fallback text so this case can be told apart from a missing key.
            App.log("" + e.getMessage());
            App.showMessage(this, "Shopora JSONException");
            actionNotification.setTitle("Shopora");
            actionNotification.setText("فروشگاه اینترنتی Shopora - خطا نوع 2 در جیسون ارسالی فایربیس");
            actionNotification.setActionType("noaction");
            actionNotification.setActionName("");
            actionNotification.setActionId("0");
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later a notification posted to a channel id that was never created is
        // not shown, so the channel is registered before the builder below uses the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("renlerio_channel", "Shopora App Channel", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationManager.getNotificationChannel("renlerio_channel").canBypassDnd();
        }

        Intent gotoIntent;

        // "cat" and "tag" open ProductList with the id under "cat" or "tag" and the name under
        // "catname" or "tagname". Any other type, including the "noaction" default, opens
        // MainActivity with no extras.
        if(actionNotification.getActionType().equals("cat"))
        {
            gotoIntent=new Intent(this, ProductList.class);
            gotoIntent.putExtra("cat",actionNotification.getActionId());
            gotoIntent.putExtra("catname",actionNotification.getActionName());
        }
        else if(actionNotification.getActionType().equals("tag"))
        {
            gotoIntent=new Intent(this, ProductList.class);
            gotoIntent.putExtra("tag",actionNotification.getActionId());
            gotoIntent.putExtra("tagname",actionNotification.getActionName());
        }
        else
        {
            gotoIntent=new Intent(this, MainActivity.class);
        }

        App.log("notifnavid"+actionNotification.getTitle());
        App.log("notifnavid"+actionNotification.getText());

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target activity and
        // replaces its extras with those of the latest message.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, gotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "renlerio_channel");
        mBuilder.setAutoCancel(true)
                .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setContentTitle(actionNotification.getTitle())
                .setContentText(actionNotification.getText())
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher);
        // The fixed id 1000 makes each new message replace the notification still showing from the
        // previous one, so notifications do not stack.
        notificationManager.notify(1000,mBuilder.build());
    }
}
