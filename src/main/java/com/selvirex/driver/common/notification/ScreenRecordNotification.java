/*
 * Builds the notification that announces the screen-recording service, and removes it again.
 * buildNotification caches the NotificationManager on first use and creates one high-importance
 * channel per process, named by the package. It then returns a notification whose tap starts
 * ScreenRecordService. cancelNotification relies on that cached manager, so it only has an effect
 * after a build on Android O or later.
 */
package com.selvirex.driver.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.selvirex.driver.R;
import com.selvirex.driver.common.service.ScreenRecordService;

public class ScreenRecordNotification {

    private static NotificationManager notificationManager;

    /**
     * cancelNotification cancels only this id, so the notification must be posted with it.
     */
    public static final int NOTIFY_ID = 1999;
    /**
     * The flag is static, so the channel setup runs once per process; later builds reuse the
     * existing channel.
     */
    private static boolean isCreatedChannel = false;


    /**
     * 通知channel名字
     */
    private static final String NOTIFICATION_CHANNEL_NAME = "screen record notification";

    public static Notification buildNotification(Context ctx) {
        try {
            Context applicationContext = ctx.getApplicationContext();
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                }
                // The package name serves as the channel id and is also passed to the builder
                // below, which places the notification in that channel.
                String channelId = applicationContext.getPackageName();
                if (!isCreatedChannel) {
                    // 通知渠道的id
                    String id = channelId;
                    // 用户可以看到的通知渠道的名字.
                    String name = NOTIFICATION_CHANNEL_NAME;
                    // 用户可以看到的通知渠道的描述
                    String description = "关闭后将无法正常使用APP，请谨慎操作";
                    int importance = NotificationManager.IMPORTANCE_HIGH;

                    NotificationChannel mChannel = new NotificationChannel(id, name, importance);

                    // 如果使用中的设备支持通知灯，则说明此通知通道是否应显示灯
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.BLUE);
                    mChannel.setShowBadge(true);
                    mChannel.setDescription(description);
                    // 设置在锁屏界面上显示这条通知
                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                    notificationManager.createNotificationChannel(mChannel);
                    // This is set only after createNotificationChannel returns, so if setup
                    // throws, the flag stays false and the next build tries again.
                    isCreatedChannel = true;
                }
                int requestCode = 0;
                Intent intent = new Intent(ctx, ScreenRecordService.class);
                // A tap starts ScreenRecordService; the intent is immutable, as API 31 and above
                // require a mutability flag.
                PendingIntent pendingIntent = PendingIntent.getService(ctx, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
                builder = new Notification.Builder(applicationContext, channelId)
                        .setContentIntent(pendingIntent);
            } else {
                // Before Android O there is no channel and no content intent, so a tap does
                // nothing.
                builder = new Notification.Builder(applicationContext);
            }
            // On Android O and later the channel importance decides how the notification alerts;
            // the defaults and priority set here matter only on older versions.
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(ctx.getString(R.string.app_name))
                    .setContentText("扫描铅封录屏服务正在后台运行")
                    .setWhen(System.currentTimeMillis());
            return builder.build();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached only when building threw, so callers must handle a null notification.
        return null;
    }

    public static void cancelNotification() {
        // The manager is assigned only in the Android O branch of buildNotification, so before
        // such a build this returns without cancelling anything.
        if (notificationManager == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.cancel(NOTIFY_ID);
        } else {
            notificationManager.cancelAll();
        }
    }


}
