package com.ralrelix.internal.experience.action;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.ralrelix.internal.experience.ActionImpl;
import com.ralrelix.internal.experience.view.ExperienceActivity;
import com.ralrelix.internal.json.JsonMapper;

/**
 * Carries out an experience action: shows it in {@link ExperienceActivity}, posts its notification (which opens it),
 * or opens its deep link.
 */
public final class ExperienceActionHandler implements ActionHandler {

    private static final String CHANNEL_ID = "gimbal_experiences";
    private final Context context;

    public ExperienceActionHandler(final Context context) {
        this.context = context;
    }

    private Intent displayIntent(final ActionImpl action) {
        return new Intent(context, ExperienceActivity.class)
                .putExtra(ExperienceActivity.EXTRA_ACTION, new JsonMapper().writeValueAsString(action))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void notifyAction(final ActionImpl action) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // one id per action: its notification, and the pending intent that opens it
        final int notificationId = String.valueOf(action.getActionId()).hashCode();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Experiences", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context))
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(action.getNotificationTitle())
                .setContentText(action.getNotificationMessage())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, notificationId,
                        displayIntent(action), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        manager.notify(notificationId, notification);
    }

    @Override
    public void displayAction(final ActionImpl action) {
        context.startActivity(displayIntent(action));
    }

    @Override
    public void launchDeepLink(final ActionImpl action) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action.getUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
