/*
 * Turns a broadcast into a notification posted through the application-wide NotificationHelper.
 * When both a "title" and a "content" extra are present, each is passed through
 * NotificationBuilder.limitLength and posted, auto-cancelling and stamped with the current time,
 * under id 1000. Otherwise id 1000 is cancelled. A null intent does nothing.
 */
package fr.cytelix.loka.eventbus;

import notification.NotificationHelper;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.cytelix.solica.utils.jobs.JobApplication;

import notification.NotificationBuilder;

public class QrCodeUpdateReceiver
  extends BroadcastReceiver
{
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (intent != null)
    {
      if ((intent.hasExtra("title")) && (intent.hasExtra("content")))
      {
        NotificationHelper helper = JobApplication.instance.notificationHelper;
        NotificationBuilder builder = new NotificationBuilder(helper.getApplicationContext(), "fr.cytelix.solica.equipment");
        Notification notification = builder.notification;
        notification.icon = 2131230918;
        builder.contentTitle = NotificationBuilder.limitLength(intent.getStringExtra("title"));
        builder.contentText = NotificationBuilder.limitLength(intent.getStringExtra("content"));
        notification.when = System.currentTimeMillis();
        builder.setAutoCancel(true);
        // EquipmentUpdateReceiver passes the same id 1000 to the same helper, so a broadcast to
        // either receiver can cancel what the other posted.
        helper.notify(1000, builder.build());
      }
      else
      {
        // Without a title and content the pending notification is removed
        JobApplication.instance.notificationHelper.cancel(1000);
      }
    }
  }
}
