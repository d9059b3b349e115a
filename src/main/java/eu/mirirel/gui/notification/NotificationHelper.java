/*
 * Posts a dismissable notification that opens BasketActivity when tapped. Title and big text are
 * string resource ids. The small text is optional: when it is null, the notification has no
 * collapsed content line and shows only the title until expanded into the big text style.
 */
package eu.mirirel.gui.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import eu.mirirel.R;
import eu.mirirel.gui.activities.BasketActivity;

public final class NotificationHelper {
    public static final void postNotification(Context context, int title, Integer smallText, int bigText) {
        Intent resultIntent = new Intent(context, BasketActivity.class);
        // SINGLE_TOP reuses BasketActivity if it is already at the top of its task instead of
        // stacking another copy.
        resultIntent
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // ONE_SHOT lets the pending intent fire only once, and UPDATE_CURRENT replaces the data of
        // an existing matching pending intent with this one.
        PendingIntent resultPending = PendingIntent.getActivity(context, 2020,
                resultIntent, PendingIntent.FLAG_ONE_SHOT
                        | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(context.getString(bigText));
        NotificationCompat.Builder mBuilder;
        // The two builders differ only in setContentText. Auto cancel removes the notification
        // once it is tapped.
        if (smallText != null) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(context.getString(title))
                    .setContentText(context.getString(smallText))
                    .setStyle(bigStyle)
                    .setOngoing(false).setAutoCancel(true)
                    .setContentIntent(resultPending);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(context.getString(title))
                    .setStyle(bigStyle)
                    .setOngoing(false).setAutoCancel(true)
                    .setContentIntent(resultPending);
        }
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
        // The same fixed id is used on every call, so each new post replaces the previous
        // notification instead of adding another.
        mNotificationManager.notify(2020, mBuilder.build());
    }
}
