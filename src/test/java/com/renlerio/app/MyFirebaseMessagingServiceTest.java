/*
 * Tests that the messaging service turns a data message into notification 1000, whose title and
 * text come from the message data. Category and tag actions make the tap open ProductList with id
 * and name extras. A message without title and text keys gets default texts, and its tap opens
 * MainActivity.
 */
package com.renlerio.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.renlerio.app.Firebase.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest extends StoreTest {

    /** Delivers a message with the given key/value data; returns the notification's tap intent. */
    private static Intent receive(String title, String text, String... data) {
        // data is read as alternating key and value, so it must have an even length.
        RemoteMessage.Builder message = new RemoteMessage.Builder("x");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // onMessageReceived is called directly on a Robolectric-built service. The notification is
        // then read back under id 1000, and its tap intent is recovered from the PendingIntent's
        // saved intent.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1000);
        assertEquals(title, shadowOf(notification).getContentTitle().toString());
        assertEquals(text, shadowOf(notification).getContentText().toString());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test public void categoryMessageNotifiesAndOpensItsProductList() {
        // action_type chooses the extra key. action_id goes under that key and action_name under
        // the key plus "name", so "cat" gives "cat" and "catname".
        Intent intent = receive("حراج", "تا ۵۰٪ تخفیف", "notification_title", "حراج", "notification_text", "تا ۵۰٪ تخفیف",
                "action_type", "cat", "action_id", "10", "action_name", "پوشاک");
        assertEquals(ProductList.class.getName(), intent.getComponent().getClassName());
        assertEquals("10", intent.getStringExtra("cat"));
        assertEquals("پوشاک", intent.getStringExtra("catname"));
        assertFalse(intent.hasExtra("tag"));
    }

    @Test public void tagMessageOpensItsProductList() {
        Intent intent = receive("جدید", "محصولات جدید", "notification_title", "جدید", "notification_text", "محصولات جدید",
                "action_type", "tag", "action_id", "31", "action_name", "جدید");
        assertEquals(ProductList.class.getName(), intent.getComponent().getClassName());
        assertEquals("31", intent.getStringExtra("tag"));
        assertEquals("جدید", intent.getStringExtra("tagname"));
        assertFalse(intent.hasExtra("cat"));
    }

    @Test public void messageWithoutKeysNotifiesDefaultsAndOpensTheApp() {
        // Only action_id is sent. Without action_type no list extra is added, and the default
        // title and text are used.
        Intent intent = receive("Shopora", "فروشگاه اینترنتی Shopora - خطا در جیسون ارسالی فایربیس", "action_id", "10");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.hasExtra("cat"));
    }
}
