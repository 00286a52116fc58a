/*
 * Captures the current activity's window on the UI thread, then in the background saves it as a
 * JPEG and the feedback text as a .txt file under a folder chosen by ad size, keeping only a
 * bounded number of recent files in each. onPreExecute notifies the listener, hides a visible
 * feedback button so it is not in the picture, and grabs the decor view's drawing cache.
 * doInBackground stamps the capture time and writes both files. onPostExecute releases the cache,
 * restores the button and reports success once. The screenshot, topView and captureDate fields
 * carry state between these phases, and like any AsyncTask an instance can run only once.
 */
package com.garrotor.advert.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;

import com.garrotor.advert.AdSize;
import com.garrotor.advert.FullscreenAdSize;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Debug tool: saves a screenshot of the current activity and the feedback text into
 * history folders grouped by ad size.
 */
public class LogAdvertisementTask extends AsyncTask<Void, Void, String> {

    /**
     * Per-folder cap: trimOldFiles deletes the oldest names so that a folder holds this many once
     * the new file is written.
     */
    private static final byte MAX_FILE_COUNT = 10;
    private static final byte JPEG_QUALITY = 80;

    private static final String DATE_FORMAT_PATTERN = "yyyyMMdd_HHmmss";
    private static final String HISTORY_DIR = "history";

    private static final String TAG = LogAdvertisementTask.class.getSimpleName();

    /**
     * Selects the storage root for both getFilesDir and saveAd: a fixed folder on external storage
     * when true, otherwise the app-private history directory.
     */
    private static boolean useExternalStorage = false;

    /**
     * Set only when this task hid the button, so onPostExecute does not reveal a button the caller
     * had hidden itself.
     */
    private boolean feedbackButtonHidden = false;

    /**
     * Held weakly so the running task does not keep the activity alive.
     */
    private WeakReference<Activity> activityRef;

    private WeakReference<OnScreenshotTaskListener> listenerRef;

    /**
     * Bitmap from the decor view's drawing cache, taken in onPreExecute and written in
     * doInBackground; if it stays null, saveScreenshot reports failure.
     */
    private Bitmap screenshot;
    private Button feedbackButton;
    private String feedbackText;

    /**
     * Set once at the start of doInBackground; the image and text files are both named from it, so
     * the .jpg and .txt of one capture share a base name.
     */
    private Date captureDate;
    /**
     * Absolute path of the last file written successfully, used only in the log lines after a
     * save.
     */
    private String savedFilePath;
    /**
     * Decor view whose drawing cache was enabled in captureScreenshot; onPostExecute disables and
     * destroys that cache, then drops the reference.
     */
    private View topView;

    private AdSize adSize;
    private FullscreenAdSize fullscreenAdSize;
    private boolean fullScreen;

    public LogAdvertisementTask(final Activity act, final OnScreenshotTaskListener callback, final Button feedBackButton,
                                final String feedBackText, AdSize adSize, FullscreenAdSize fullscreenAdSize, boolean isFullScreen) {
        activityRef = new WeakReference<Activity>(act);
        listenerRef = new WeakReference<OnScreenshotTaskListener>(callback);
        this.feedbackButton = feedBackButton;
        this.adSize = adSize;
        this.fullscreenAdSize = fullscreenAdSize;
        this.fullScreen = isFullScreen;
        this.feedbackText = feedBackText;
    }

    public static interface OnScreenshotTaskListener {

        void onScreenshotStarted();

        /** called on the UI thread once the task has finished **/
        void onScreenshotTaskComplete(boolean success);

    }

    /**
     * Returns the same root that saveAd writes under for the current storage flag; getDir creates
     * the private directory if it does not exist.
     */
    public static String getFilesDir(Context context) {
        if (useExternalStorage) {
            return Environment.getExternalStorageDirectory() + File.separator + "Verve";
        } else {
            return context.getDir(HISTORY_DIR, Context.MODE_PRIVATE).getAbsolutePath();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            // onPreExecute runs on the UI thread, so the started callback and the view changes
            // happen there before any background work.
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onScreenshotStarted();
            }

            if (this.feedbackButton != null) {
                // Only a button that is currently visible is hidden and flagged, so the capture
                // leaves it out.
                if (feedbackButton.getVisibility() == View.VISIBLE) {
                    feedbackButton.setVisibility(View.GONE);
                    this.feedbackButtonHidden = true;
                }
            }

            // View hierarchy access has to happen on the UI thread, so the capture is done here;
            // doInBackground only does file I/O.
            screenshot = captureScreenshot(this.activityRef.get());
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage(), e.getCause());
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // The result encodes success for onPostExecute: an empty string when both files were
        // written, null on failure or exception.
        String result = null;
        try {
            captureDate = new Date();
            if (saveAd(useExternalStorage)) {
                result = "";
            }
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage(), e.getCause());
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            // Releases the drawing cache built in captureScreenshot after the background save has
            // finished with it.
            topView.setDrawingCacheEnabled(false);
            topView.destroyDrawingCache();

            if (feedbackButton != null && feedbackButtonHidden) {
                feedbackButton.setVisibility(View.VISIBLE);
            }

            if (screenshot != null) {
                screenshot.recycle();
            }
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage(), e.getCause());
        } finally {
            // Runs even if cleanup threw, and any non-null result counts as success. Clearing
            // listenerRef afterwards makes the completion callback fire at most once.
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onScreenshotTaskComplete(result == null ? false : true);
                listenerRef = null;
            }

            System.gc();
            System.gc();
        }

        topView = null;
    }

    @SuppressLint("NewApi")
    private Bitmap captureScreenshot(final Activity activity) {
        // The decor view spans the whole window; enabling and building its drawing cache produces
        // the bitmap returned below.
        View scrView = activity.getWindow().getDecorView();
        topView = scrView;
        scrView.setDrawingCacheEnabled(true);
        scrView.buildDrawingCache();

        // The bitmap is the view's drawing cache itself; onPostExecute destroys that cache after
        // the files are written.
        Bitmap screenshot = scrView.getDrawingCache();
        Rect frame = new Rect();
        scrView.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width, height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }
        return screenshot;
    }

    /**
     * When fullScreen is true only fullscreenAdSize is consulted (TABLET gives fullscreen_tablet);
     * otherwise only adSize is (MEDIUM_RECTANGLE gives tablet_rect). The enum consulted must be
     * non-null, because a switch on null throws NullPointerException.
     */
    private String getAdSizeFolderName(AdSize adSize, FullscreenAdSize fullscreenAdSize, boolean fullScreen) {
        String adSizeFolder;
        if (fullScreen) {
            switch (fullscreenAdSize) {
                case PHONE:
                    adSizeFolder = "fullscreen_phone";
                    break;

                case TABLET:
                    adSizeFolder = "fullscreen_tablet";
                    break;

                default:
                    adSizeFolder = "fullscreen_should_not_happen";
                    break;
            }
        } else {
            switch (adSize) {

                case BANNER:
                    adSizeFolder = "banner";
                    break;

                case TABLET_BANNER:
                    adSizeFolder = "tablet_banner";
                    break;

                case MEDIUM_RECTANGLE:
                    adSizeFolder = "tablet_rect";
                    break;

                default:
                    adSizeFolder = "should_not_happen";
            }
        }
        return adSizeFolder;
    }

    private boolean ensureDirectory(File file) {
        // True if the path already exists or mkdirs created it together with any missing parents.
        return file.exists() || file.mkdirs();
    }

    /**
     * Deletes the oldest files (by name) so that at most MAX_FILE_COUNT remain once a new one is added
     */
    private void trimOldFiles(File img) {
        // Names written by this class are fixed-width timestamps, so sorting by name puts the
        // oldest first.
        List<File> imgList = Arrays.asList(img.listFiles());
        Collections.sort(imgList, new Comparator() {
            @Override
            public int compare(final Object file1, final Object file2) {
                return compareByName((File) file1, (File) file2);
            }

            public int compareByName(final File file1, final File file2) {
                String filePath1 = file1.getName();
                String filePath2 = file2.getName();
                return filePath1.compareToIgnoreCase(filePath2);
            }
        });

        // Deletes size + 1 - MAX_FILE_COUNT of the oldest so the folder holds MAX_FILE_COUNT once
        // the caller adds its file: with 12 files, indices 0 to 2 go and 9 remain. The list size
        // does not shrink during the loop, since deletion only touches the disk.
        if (imgList.size() >= MAX_FILE_COUNT) {
            for (int i = 0; i < imgList.size() + 1 - MAX_FILE_COUNT; ++i) {
                Logger.logDebug(TAG, "Deleting: " + imgList.get(i).getName());
                imgList.get(i).delete();
            }
        }
    }

    /**
     * Writes the whole buffer to path, replacing any earlier content, and records savedFilePath
     * only after the write succeeds. Errors while flushing or closing are ignored, so the result
     * reflects only opening and writing.
     */
    private boolean writeBytesToFile(byte[] buffer, String path) {
        boolean result = false;
        File f = new File(path);
        FileOutputStream out = null;
        try {
            f.createNewFile();
            out = new FileOutputStream(f);
            out.write(buffer);
            savedFilePath = f.getAbsolutePath();
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "Failed creating file: " + f.getAbsolutePath());
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (Exception e2) {
            }
        }
        return result;
    }

    private boolean saveAd(boolean externalStorage) {
        boolean result = false;

        String adSizeFolder = getAdSizeFolderName(adSize, fullscreenAdSize, fullScreen);

        // Builds the same root as getFilesDir; the internal-storage case dereferences the weakly
        // held activity.
        File rootDir = externalStorage ? new File(Environment.getExternalStorageDirectory() + File.separator + "Verve") : new File(activityRef.get().getDir(HISTORY_DIR, Context.MODE_PRIVATE).getAbsolutePath());

        File adSizeDir = new File(rootDir.getAbsolutePath(), adSizeFolder);
        if (!ensureDirectory(adSizeDir)) {
            Log.e(TAG, "failed creating folder: " + adSizeDir.getAbsolutePath());
        } else {
            // Both saves run before their results are combined, so a failed screenshot still lets
            // the text be written; the task succeeds only if both succeed.
            boolean ssResult = saveScreenshot(adSizeDir);
            boolean adInfoResult = saveAdInfo(adSizeDir);
            result = ssResult && adInfoResult;
        }

        return result;
    }

    private boolean saveScreenshot(File parent) {
        boolean result = false;

        // A null screenshot makes this return false without touching the disk.
        if (screenshot != null) {
            File imgDir = new File(parent.getAbsolutePath(), "img");
            if (!ensureDirectory(imgDir)) {
                Log.e(TAG, "Failed creating folder: " + imgDir.getAbsolutePath());
            } else {
                // Trimming before the write leaves room for the new file within MAX_FILE_COUNT.
                trimOldFiles(imgDir);

                SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.US);
                // The file lands at img/<capture time>.jpg inside the ad-size folder, using the
                // same timestamp as the matching .txt.
                String imagePath = String.format("%s%s%s.jpg", imgDir.getPath(), File.separator, formatter.format(captureDate));

                result = saveBitmap(screenshot, imagePath);
                if (result) {
                    Logger.logDebug(TAG, "Screenshot saved to: " + savedFilePath);
                } else {
                    Logger.logError(TAG, "Failed saving screenshot");
                }
            }
        }

        return result;
    }

    private boolean saveBitmap(Bitmap bmp, String path) {
        boolean result = false;
        File f = new File(path);
        FileOutputStream out = null;
        try {
            f.createNewFile();
            out = new FileOutputStream(f);
            // The boolean that compress returns is not consulted, so success here means that no
            // exception was thrown.
            bmp.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            savedFilePath = f.getAbsolutePath();
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "Failed creating file: " + f.getAbsolutePath());
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (Exception e2) {
            }

            // The bitmap is recycled whether or not the write succeeded, so it cannot be drawn or
            // compressed again after this call.
            bmp.recycle();
        }

        return result;
    }

    private boolean saveAdInfo(File parent) {
        boolean result = false;
        // Null feedback text skips the text file and returns false, which makes saveAd report
        // failure.
        if (feedbackText != null) {
            File adFilesDir = new File(parent.getAbsolutePath(), "txt");
            if (!ensureDirectory(adFilesDir)) {
                Log.e(TAG, "Failed creating folder: " + adFilesDir.getAbsolutePath());
            } else {
                trimOldFiles(adFilesDir);

                SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.US);
                String textPath = String.format("%s%s%s.txt", adFilesDir.getPath(), File.separator, formatter.format(captureDate));

                // getBytes encodes with the platform default charset.
                result = writeBytesToFile(feedbackText.getBytes(), textPath);
                if (result) {
                    Logger.logDebug(TAG, "ad info to: " + savedFilePath);
                } else {
                    Logger.logError(TAG, "Failed saving ad info");
                }
            }
        }

        return result;
    }

}
