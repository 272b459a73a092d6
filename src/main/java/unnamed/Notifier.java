/*
 * Posts a status-bar notification with big-text style that opens the given intent when tapped. On
 * Android O and newer it first registers channel "1" at minimum importance and attaches the
 * notification to it. The large icon is the launcher icon, or a bitmap from ImageFileUtils when
 * imgUrl is set.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.bramerix.tourscool.R;

public class Notifier {
    public static void showNotification(Context context, String title, String contentText, String imgUrl, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not throw, so this runs safely on
            // every call.
            NotificationChannel channel = new NotificationChannel("1", context.getString(R.string.notification_normal), NotificationManager.IMPORTANCE_MIN);
            manager.createNotificationChannel(channel);
            builder.setChannelId("1");
        }
        Bitmap largeIcon;
        if (TextUtils.isEmpty(imgUrl)) {
            largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        } else {
            // The bitmap is obtained before the builder is set up, so the caller waits for it.
            largeIcon = ImageFileUtils.getBitmapFromUrl(imgUrl);
        }
        // The tap intent uses request code 0 with FLAG_UPDATE_CURRENT, so every call shares one
        // PendingIntent whose extras are replaced by the newest intent's.
        builder.setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.push)//设置状态栏里面的图标（小图标）
                .setContentTitle(title)//标题 （相当于BigTextStyle().setBigContentTitle()）
                .setContentText(contentText)//内容 （相当于bigText()）
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setTicker(contentText)//提示（状态栏中）
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)//当选中时，通知栏会自动消失
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_ALL)

                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
        ;

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();

        bigTextStyle
                .setBigContentTitle(title)
                .setSummaryText(contentText)
                .bigText(contentText)
        ;

        builder.setStyle(bigTextStyle);
        // The fixed id 1 means each new notification replaces the one this method posted before.
        manager.notify(1, builder.build());

    }
}
