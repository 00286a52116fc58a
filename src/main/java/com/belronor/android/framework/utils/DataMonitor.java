/*
 * Collects per-category network traffic statistics off the caller's thread. add pushes an item
 * into a bounded shared queue, and one background Monitor thread takes items one at a time, adds
 * each into the DataMonitorState slot picked by its action and hands the whole state array to the
 * registered callback. init must run before add or clear, because it fills the state slots and
 * starts that thread. clear zeroes every slot under the same per-slot lock the monitor uses.
 */
package com.belronor.android.framework.utils;

import android.content.Context;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DataMonitor {

    /**
     * Queue capacity; once 40 items wait unprocessed, further add calls drop their item instead of
     * blocking.
     */
    private static final int MAX_QUEUE_SIZE = 40;
    /**
     * Minimum gap between failure log lines, so a burst of failures logs at most once per five
     * seconds.
     */
    private static final long LOG_INTERVAL_MILLI = 5000;

    private static BlockingQueue<QueueItem> mQueue = new ArrayBlockingQueue(MAX_QUEUE_SIZE);

    /**
     * Action codes double as indexes into stateList, so an action must lie in 0..ACTION_CNT-1; any
     * other value makes the monitor thread's array lookup throw, and that exception is not caught,
     * so the thread ends.
     */
    public static final int BYTES = 0;
    public static final int XML = 1;
    public static final int STRING = 2;
    public static final int INRIX = 3;

    public static final int ACTION_CNT = 4;

    /**
     * Number of items add has dropped because the queue was full.
     */
    private static long mOverflowCnt = 0;

    private static long mLastErrorLogMilli = 0;

    /**
     * Source-retention marker for int parameters and fields meant to hold one of the action
     * constants; it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataAction {
    }


    public static class QueueItem {
        @DataAction
        public int action = 0;
        public String url;
        public long byteSize;
        public long failureCnt;

        public QueueItem(@DataAction int action, String url, long byteSize, long failureCnt) {
            this.action = action;
            this.url = url;
            this.byteSize = byteSize;
            this.failureCnt = failureCnt;
        }

    }

    public interface UpdateCallback {
        void dataMonitorUpdated(QueueItem qItem, DataMonitorState[] data);
    }

    public static class DataMonitorState {
        public String url;
        public long successCnt = 0;
        public long failureCnt = 0;
        public long byteSize = 0;
    }

    /**
     * One accumulated state per action code; entries stay null until init fills them, and this
     * same array is handed to the callback.
     */
    public static DataMonitorState[] stateList = new DataMonitorState[ACTION_CNT];

    private static UpdateCallback mUpdateCallback;

    public static void add(@DataAction int action, String url, long byteSize, long failureCnt) {
        // Dropping here keeps the add call below from throwing IllegalStateException on a full
        // ArrayBlockingQueue.
        if (mQueue.size() >= MAX_QUEUE_SIZE) {
            mOverflowCnt++;
            return;
        }

        // A failure is logged only if more than LOG_INTERVAL_MILLI has passed since the last
        // logged one: after a log at 1000 ms, a failure at 5500 ms is skipped and one at 6001 ms
        // is logged.
        if (0 != failureCnt) {
            long curTimeMilli = System.currentTimeMillis();
            if ((curTimeMilli - mLastErrorLogMilli) > LOG_INTERVAL_MILLI) {
                mLastErrorLogMilli = curTimeMilli;

                Log.e("DataMonitor", String.format(" add act=%d, Size=%d, Failure=%d, Url=%s",
                        action, byteSize, failureCnt, url));
            }
        }
        mQueue.add(new QueueItem(action, url, byteSize, failureCnt));
    }

    public static void clear() {
        for (DataMonitorState state : stateList) {
            synchronized (state) {
                state.url = "";
                state.successCnt = 0;
                state.failureCnt = 0;
                state.byteSize = 0;
            }

        }
    }

    public static void init(Context context, UpdateCallback updCallback) {
        for (int i = 0; i != stateList.length; i++) {
            stateList[i] = new DataMonitorState();
        }

        // The thread starts before the callback is stored; run reads mUpdateCallback per item and
        // skips the call while it is null.
        new Thread(new Monitor()).start();

        mUpdateCallback = updCallback;

    }

    static class Monitor implements Runnable {

        public void run() {
            while (true) {
                try {
                    // Blocks until an item is queued; an interrupt while waiting ends the loop
                    // through the catch below.
                    QueueItem qi = mQueue.take();

                    DataMonitorState state = stateList[qi.action];
                    // Locking the slot keeps clear from interleaving with this update.
                    synchronized (state) {
                        state.failureCnt += qi.failureCnt;
                        state.byteSize += qi.byteSize;
                        // Only items with a positive byte count add to successCnt; failure counts
                        // are added whatever the byte size.
                        if (qi.byteSize > 0) {
                            state.successCnt++;
                        }
                        state.url = qi.url;

                    }
                    if (null != mUpdateCallback) {
                        // Runs on the monitor thread and passes the live stateList rather than a
                        // copy, so its values can change while the callback reads them unless it
                        // locks each slot.
                        mUpdateCallback.dataMonitorUpdated(qi, stateList);
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

}
