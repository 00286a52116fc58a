/*
 * Shows the device's live logcat output in a list and lets the user email it as a text attachment.
 * On start or resume, a background thread clears the log buffer and launches the logcat tool. It
 * reads the tool's output line by line and posts each non-empty line to a Handler, whose callback
 * appends the line to the adapter and scrolls to the end. Pause and stop interrupt the thread,
 * destroy the process and drop queued records. Sending writes the adapter's contents to a cache
 * file exposed through CacheFileProvider, and onDestroy deletes that file.
 */
package com.belronor.android.framework.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.belronor.android.framework.utils.CacheFileProvider;
import com.belronor.android.weather.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import static com.belronor.android.framework.app.settings.AppConfigInfo.DEBUG;

public class LogCatTrackerActivity extends Activity implements View.OnClickListener {

	/**
	 * Receives records posted by the tracking thread; it is created in the constructor, so it is
	 * bound to the looper of the thread that constructs the activity.
	 */
	private Handler mUiThreadHandler;
	/**
	 * Null while not tracking; a new thread replaces it whenever the old one is missing or has
	 * finished.
	 */
	private LogCatTrackingThread mLogCatTrackingThread;

	private ListView mLogCatRecordsList;
	private ArrayAdapter<String> mLogCatRecordsAdapter;
	private Button mCloseButton;
	private Button mSendLogCatTrackerContentButton;

	public LogCatTrackerActivity() {
		// A Handler built with only a Callback uses the current thread's looper and dispatches
		// every message to UiThreadHandlerCallbackImpl.
		mUiThreadHandler = new Handler(new UiThreadHandlerCallbackImpl());
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (DEBUG) {
			Log.d(TAG, "onCreate :: savedInstanceState = " + savedInstanceState);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_cat_tracker);

		mLogCatRecordsList = (ListView) findViewById(R.id.log_cat_records_list);
		// Starts empty and only grows through the handler; its items are exactly what gets sent by
		// email.
		mLogCatRecordsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		mLogCatRecordsList.setAdapter(mLogCatRecordsAdapter);

		mCloseButton = (Button) findViewById(R.id.close_log_cat_tracker_btn);
		mCloseButton.setOnClickListener(this);

		mSendLogCatTrackerContentButton = (Button) findViewById(R.id.send_log_cat_tracker_content_btn);
		mSendLogCatTrackerContentButton.setOnClickListener(this);
	}

	/** {@inheritDoc} */
	@Override
	protected void onStart() {
		if (DEBUG) {
			Log.d(TAG, "onStart");
		}
		super.onStart();
		// onStart and onResume both call this; the alive check makes the second call a no-op, so
		// only one thread runs.
		startLogCatRecordsProcessingIfNecessary();
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		if (DEBUG) {
			Log.d(TAG, "onResume");
		}
		super.onResume();
		startLogCatRecordsProcessingIfNecessary();
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		if (DEBUG) {
			Log.d(TAG, "onPause");
		}
		super.onPause();
		// onStop repeats this call; by then the field is null, so only the message queue is
		// cleared again.
		stopLogCatRecordsProcessingIfNecessary();
	}

	/** {@inheritDoc} */
	@Override
	protected void onStop() {
		if (DEBUG) {
			Log.d(TAG, "onStop");
		}
		super.onStop();
		stopLogCatRecordsProcessingIfNecessary();
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		deleteLogCatRecordsFileIfNecessary();
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		if (v == mCloseButton) {
			finish();
		} else if (v == mSendLogCatTrackerContentButton) {
			try {
				File logCatRecordsFile = new File(getLogCatRecordsFileDirectory(), LOG_CAT_RECORDS_TMP_FILE_NAME);
				// If the file already exists this returns false, but FileOutputStream still
				// truncates it, so old records are overwritten.
				logCatRecordsFile.createNewFile();
				BufferedWriter logCatRecordsFileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logCatRecordsFile)));
				try {
					for (int i = 0; i < mLogCatRecordsAdapter.getCount(); i++) {
						// Writes a snapshot of the records received so far, one per line.
						logCatRecordsFileWriter.append(mLogCatRecordsAdapter.getItem(i)).append("\n");
					}
					logCatRecordsFileWriter.flush();

					// The URI is resolved by file name, so the file must sit in the cache
					// directory under this same name; the read-permission flag lets the chosen
					// mail app open it.
					Uri logCatRecordsFileUri = CacheFileProvider.getUri(this, LOG_CAT_RECORDS_TMP_FILE_NAME);
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setType("message/rfc822");
					intent.putExtra(Intent.EXTRA_SUBJECT, "Log cat output [" + getApplicationInfo().packageName + "]");
					intent.putExtra(Intent.EXTRA_TEXT, "Please find log cat records in TXT file that is attached to this message.");
					intent.putExtra(Intent.EXTRA_STREAM, logCatRecordsFileUri);
					startActivity(Intent.createChooser(intent, ""));
				} finally {
					// The contents were already flushed before the chooser starts, so closing here
					// only releases the stream.
					logCatRecordsFileWriter.close();
				}
			} catch (IOException ioe) {
				if (DEBUG) {
					Log.e(TAG, "onClick :: failed for send log cat records via e-mail", ioe);
				}
				// Any IOException from creating, writing or closing the file ends up here, and no
				// chooser is shown.
				Toast.makeText(this, "Failed to send log cat records view e-mail", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void startLogCatRecordsProcessingIfNecessary() {
		if (DEBUG) {
			Log.d(TAG, "startLogCatRecordsProcessingIfNecessary");
		}
		// Also restarts when a previous thread has ended, for example after the logcat process
		// failed to start or a read error stopped it.
		if ((mLogCatTrackingThread == null) || (!mLogCatTrackingThread.isAlive())) {
			if (DEBUG) {
				Log.d(TAG, "startLogCatRecordsProcessingIfNecessary :: starting log cat tracking thread");
			}
			mLogCatTrackingThread = new LogCatTrackingThread();
			mLogCatTrackingThread.start();
		}
	}

	private void stopLogCatRecordsProcessingIfNecessary() {
		if (DEBUG) {
			Log.d(TAG, "stopLogCatRecordsProcessingIfNecessary");
		}
		if (mLogCatTrackingThread != null) {
			if (DEBUG) {
				Log.d(TAG, "stopLogCatRecordsProcessingIfNecessary :: stopping log cat tracking thread");
			}
			// The overridden interrupt destroys the logcat process as well, so a thread blocked in
			// readLine is released.
			mLogCatTrackingThread.interrupt();
			mLogCatTrackingThread = null;
		}
		// Drops records already posted but not yet handled, so they are not appended while the
		// activity is paused.
		mUiThreadHandler.removeMessages(MSG_NEW_LOG_CAT_RECORD);
	}

	private void deleteLogCatRecordsFileIfNecessary() {
		File logCatRecordsFile = new File(getLogCatRecordsFileDirectory(), LOG_CAT_RECORDS_TMP_FILE_NAME);
		if (logCatRecordsFile.exists()) {
			if (logCatRecordsFile.delete()) {
				if (DEBUG) {
					Log.d(TAG, "deleteLogCatRecordsFileIfNecessary :: successfully deleted file [" + logCatRecordsFile.getName() + "]");
				}
			} else {
				if (DEBUG) {
					Log.w(TAG, "deleteLogCatRecordsFileIfNecessary :: failed to delete file [" + logCatRecordsFile.getName() + "]");
				}
			}
		} else {
			if (DEBUG) {
				Log.w(TAG, "deleteLogCatRecordsFileIfNecessary :: nothing to delete, file [" + logCatRecordsFile.getName() + "] does not exist");
			}
		}
	}

	private static Message obtainNewLogCatRecordMsg(String logCatRecord) {
		Message msg = Message.obtain();
		msg.what = MSG_NEW_LOG_CAT_RECORD;
		msg.obj = logCatRecord;
		return msg;
	}

	private File getLogCatRecordsFileDirectory() {
		File logCatRecordsFileDirectory = getCacheDir();
		// mkdirs does nothing when the directory already exists.
		logCatRecordsFileDirectory.mkdirs();
		return logCatRecordsFileDirectory;
	}

	/**
	 * Runs the buffer-clearing command and drains its stdout before waitFor, so the child cannot
	 * stall on a full pipe; the finally block destroys the process on every path.
	 */
	private static void clearLogCatOutputBuffer() {
		Process clearLogCatBufferProcess = null;
		try {
			clearLogCatBufferProcess = Runtime.getRuntime().exec(CLEAR_LOG_CAT_BUFFERS_COMMAND);
			try {
				BufferedReader stdOutReader = new BufferedReader(new InputStreamReader(clearLogCatBufferProcess.getInputStream()));
				String line;
				while ((line = stdOutReader.readLine()) != null) {
					if (DEBUG) {
						Log.d(TAG, "clearLogCatOutputBuffer :: [" + line + "]");
					}
				}
				stdOutReader.close();
				int exitValue = clearLogCatBufferProcess.waitFor();
				if (DEBUG) {
					Log.d(TAG, "clearLogCatOutputBuffer :: clearing of log cat output buffer finished, exit value [" + exitValue + "]");
				}
			} catch (IOException ioe) {
				if (DEBUG) {
					Log.w(TAG, "clearLogCatOutputBuffer :: failed to read results of clear log cat output buffer command", ioe);
				}
			} catch (InterruptedException ie) {
				if (DEBUG) {
					Log.w(TAG, "clearLogCatOutputBuffer :: interrupted while waiting for process", ie);
				}
			}
		} catch (IOException ioe) {
			if (DEBUG) {
				Log.e(TAG, "clearLogCatOutputBuffer :: failed to clear log cat output buffer", ioe);
			}
		} finally {
			if (clearLogCatBufferProcess != null) {
				clearLogCatBufferProcess.destroy();
			}
		}
	}

	/**
	 * Runs on the handler's looper thread and returns false for any message other than a new
	 * record, leaving it unhandled.
	 */
	private class UiThreadHandlerCallbackImpl implements Handler.Callback {

		/** {@inheritDoc} */
		@Override
		public boolean handleMessage(Message msg) {
			boolean handled = true;
			switch (msg.what) {
				case MSG_NEW_LOG_CAT_RECORD:
					mLogCatRecordsAdapter.add((String) msg.obj);
					mLogCatRecordsAdapter.notifyDataSetChanged();
					// Scrolls to the newest record; count is at least 1 here because an item was
					// just added.
					mLogCatRecordsList.setSelection(mLogCatRecordsAdapter.getCount() - 1);
					break;
				default:
					if (DEBUG) {
						Log.w(TAG, "handleMessage :: unknown message [" + msg.what + "]");
					}
					handled = false;
					break;
			}
			return handled;
		}

	}

	private class LogCatTrackingThread extends Thread {

		/**
		 * A 50 ms pause after each line limits display to at most about 1000 / 50 = 20 lines per
		 * second, plus read time.
		 */
		private static final long LOG_CAT_TRACKING_THREAD_SLEEP_TIME = 50;

		private final String mTag = LogCatTrackingThread.class.getSimpleName();

		private Process mLogCatProcess;

		/** {@inheritDoc} */
		@Override
		public synchronized void start() {
			// Runs on the caller's thread before the new thread begins; if exec fails,
			// mLogCatProcess stays null and run returns at once.
			try {
				clearLogCatOutputBuffer();
				mLogCatProcess = Runtime.getRuntime().exec(START_LOG_CAT_TOOL_COMMAND);
			} catch (IOException ioe) {
				if (DEBUG) {
					Log.e(mTag, "start :: failed to start log cat process", ioe);
				}
			}
			// Called even when exec failed, so the thread still starts and then finishes, letting
			// a later start or resume try again.
			super.start();
		}

		/** {@inheritDoc} */
		@Override
		public void run() {
			// Reads the field under the same lock that start and interrupt hold, so it sees the
			// process assigned in start.
			synchronized (this) {
				if (mLogCatProcess == null) {
					return;
				}
			}

			BufferedReader logCatISReader = new BufferedReader(new InputStreamReader(mLogCatProcess.getInputStream()));
			try {
				while (!isInterrupted()) {
					String logCatRecord = logCatISReader.readLine();
					// Blank lines and the null returned at end of stream are skipped; after the
					// process is destroyed the interrupt flag is set, so sleep throws and the loop
					// ends.
					if (!TextUtils.isEmpty(logCatRecord)) {
						mUiThreadHandler.sendMessage(obtainNewLogCatRecordMsg(logCatRecord));
					}
					Thread.sleep(LOG_CAT_TRACKING_THREAD_SLEEP_TIME);
				}
			} catch (IOException ioe) {
				if (DEBUG) {
					Log.e(mTag, "run :: failed to read log cat IS", ioe);
				}
				// A read error ends the thread, and the user sees this notice as the last list
				// entry.
				mUiThreadHandler.sendMessage(
						obtainNewLogCatRecordMsg("Stopped reading log cat output due to exception, please reopen this screen")
				);
			} catch (InterruptedException ie) {
				if (DEBUG) {
					Log.e(mTag, "run :: thread has been interrupted", ie);
				}
			} finally {
				try {
					logCatISReader.close();
				} catch (IOException ioe) {
					if (DEBUG) {
						Log.e(mTag, "run :: failed to close log IS reader", ioe);
					}
				}
			}
		}

		/** {@inheritDoc} */
		@Override
		public void interrupt() {
			// Destroying under the lock keeps this from racing the null check in run.
			synchronized (this) {
				if (mLogCatProcess != null) {
					mLogCatProcess.destroy();
				}
			}
			super.interrupt();
		}

	}

	private static final String TAG = LogCatTrackerActivity.class.getSimpleName();

	private static final int MSG_NEW_LOG_CAT_RECORD = 1;

	private static final String START_LOG_CAT_TOOL_COMMAND = "logcat -v long";
	private static final String CLEAR_LOG_CAT_BUFFERS_COMMAND = "logcat -c";

	/**
	 * Must be the same name CacheFileProvider resolves in getUri, or the shared URI would not
	 * point at the written file.
	 */
	private static final String LOG_CAT_RECORDS_TMP_FILE_NAME = CacheFileProvider.LOG_CAT_RECORDS_FILE;

}
