/* Stand-in for the support library's ContextCompat: hands on to the platform's Context. */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static int getColor(final Context context, final int id) {
        return context.getColor(id);
    }

    public static Drawable getDrawable(final Context context, final int id) {
        return context.getDrawable(id);
    }

    public static int checkSelfPermission(final Context context, final String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}
