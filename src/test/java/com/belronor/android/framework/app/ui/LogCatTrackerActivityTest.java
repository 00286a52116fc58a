package com.belronor.android.framework.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.OpenableColumns;
import android.widget.ListView;

import com.belronor.android.weather.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The log viewer: lists the log lines its reader hands over, and sends them as a file. */
@RunWith(RobolectricTestRunner.class)
public class LogCatTrackerActivityTest {

    @Test
    public void listsLogLinesAndSendsThemAsASharedFile() throws Exception {
        final LogCatTrackerActivity activity = Robolectric.buildActivity(LogCatTrackerActivity.class).setup().get();
        // no logcat tool on the test machine: the lines come as the reader thread hands them over
        final Handler uiHandler = ReflectionHelpers.getField(activity, "mUiThreadHandler");
        uiHandler.sendMessage(Message.obtain(uiHandler, 1, "I/Weather: started"));
        uiHandler.sendMessage(Message.obtain(uiHandler, 1, "W/Weather: no fill"));
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) activity.findViewById(R.id.log_cat_records_list);
        assertEquals(2, list.getAdapter().getCount());

        activity.findViewById(R.id.send_log_cat_tracker_content_btn).performClick();
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        final String records = "I/Weather: started\nW/Weather: no fill\n";
        final Cursor lent = activity.getContentResolver().query(stream, null, null, null, null);
        assertTrue(lent.moveToFirst());
        assertEquals("log.txt", lent.getString(lent.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(records.length(), lent.getLong(lent.getColumnIndex(OpenableColumns.SIZE)));
        lent.close();
        // the records stay in the app's own storage: only the lent Uri reaches the other app
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "log.txt").exists());
        final File file = new File(activity.getCacheDir(), "log.txt");
        assertEquals(records, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
