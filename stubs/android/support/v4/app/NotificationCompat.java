/* Stand-in for the support library's NotificationCompat: builds on the platform's Notification.Builder. */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder mBuilder;

        public Builder(final Context context) {
            mBuilder = new Notification.Builder(context);
        }

        public Builder setContentTitle(final CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(final CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setSmallIcon(final int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setStyle(final BigTextStyle style) {
            mBuilder.setStyle(style.mStyle);
            return this;
        }

        public Builder setContentIntent(final PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return mBuilder.build();
        }
    }

    public static class BigTextStyle {
        final Notification.BigTextStyle mStyle = new Notification.BigTextStyle();

        public BigTextStyle bigText(final CharSequence text) {
            mStyle.bigText(text);
            return this;
        }
    }
}
