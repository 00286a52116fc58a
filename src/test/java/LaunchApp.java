import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the application (not a test: no Surefire include matches it). {@code mvn -q test -Dtest=LaunchApp} starts
 * the manifest's launcher activity under Robolectric, follows the activities it starts, clicks the views named by
 * {@code -Dclick=id1,id2} (id names), prints the visible texts and the status-bar notifications and writes
 * {@code target/launch.png}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        final String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Activity activity = follow(start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(pkg)));
        final String clicks = System.getProperty("click", "");
        for (String step : clicks.split(",")) {
            // "id" clicks the view, "id=text" types the text into it, "id#n" picks the list's item n
            final String name = step.split("[=#]", 2)[0];
            if (name.trim().isEmpty()) {
                continue;
            }
            final int id = activity.getResources().getIdentifier(name.trim(), "id", pkg);
            final Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() ? shown(dialog.getWindow().getDecorView(), id) : null;
            if (view == null) {
                view = shown(activity.getWindow().getDecorView(), id);
            }
            System.out.println("click " + step + (view == null ? ": no such view" : ""));
            if (view != null) {
                if (step.contains("=")) {
                    ((TextView) view).setText(step.substring(name.length() + 1));
                } else if (step.contains("#")) {
                    final int item = Integer.parseInt(step.substring(name.length() + 1));
                    final AdapterView<?> list = (AdapterView<?>) view;
                    list.performItemClick(list.getChildAt(item - list.getFirstVisiblePosition()), item,
                            list.getItemIdAtPosition(item));
                } else {
                    view.performClick();
                }
                shadowOf(Looper.getMainLooper()).idle();
                activity = follow(activity);
            }
        }
        // background loads (weather, map frames) post their results: let them come
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        for (Notification shown : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            System.out.println("== status bar: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        final View root = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File file = new File(System.getProperty("screenshot", "target/launch.png"));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(final Intent intent) throws Exception {
        final Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Activity follow(Activity activity) throws Exception {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            activity = start(next);
        }
        return activity;
    }

    /** The shown view of that id: a screen covered by another keeps its views of the same ids. */
    private static View shown(final View view, final int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTexts(final View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
