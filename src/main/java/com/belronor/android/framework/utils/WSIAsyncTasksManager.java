package com.belronor.android.framework.utils;

import android.os.AsyncTask;

import com.belronor.android.framework.map.settings.MapConfigInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Manager stores new and removes finished AsyncTasks by the specific key.
 */
public class WSIAsyncTasksManager {
    /**
     * One task per delegate key; adding a second under the same key replaces the first. Plain
     * HashMap with no locking, so callers and the AsyncTask callbacks that remove entries must
     * stay on the main thread.
     */
    private static final Map<String, LoadDataTask> LOAD_DATA_TASKS = new HashMap<>();

    private WSIAsyncTasksManager() {
    }

    /**
     * Add task to the storage.
     *
     * @param delegate Delegate for load data.
     * @param task     Task.
     */
    public static void addTask(WSIAsyncTaskDelegate delegate, LoadDataTask task) {
        LOAD_DATA_TASKS.put(delegate.getAssociatedAsyncTaskKey(), task);
    }

    /**
     * Get task for specific delegate.
     *
     * @param delegate Task for specific delegate.
     * @return Task.
     */
    public static LoadDataTask getTask(WSIAsyncTaskDelegate delegate) {
        return LOAD_DATA_TASKS.get(delegate.getAssociatedAsyncTaskKey());
    }

    /**
     * AsyncTask shall override issue with delegate re-creation after the screen orientation change etc.
     * All user of this class should implement this interface in order to make it possible.
     */
    public interface WSIAsyncTaskDelegate {
        void loadData() throws Throwable;

        /**
         * Method called before load, so the views can be prepared properly.
         */
        void onPreLoad();

        /**
         * Actual loaded data should be passed.
         *
         * @param loadedData Data which is actually loaded and operated (usually simple object).
         */
        void onObtainLoadedData(Object loadedData);

        /**
         * Method called after the successful load, so now the loaded data can be shown on the view.
         */
        void onLoadSucceed();

        /**
         * Method called in case of failure, so the views can properly notify user about the problem.
         */
        void onLoadFailed();

        /**
         * Key of the delegate is used to store associated AsyncTask.
         *
         * @return Key of AsyncTask which is associated with the delegate
         */
        String getAssociatedAsyncTaskKey();

        /**
         * Get loaded data.
         *
         * @return Loaded data.
         */
        Object getLoadedData();
    }

    /**
     * Class is made for asynchronous data loading
     */
    public static class LoadDataTask extends AsyncTask<Void, Void, Void> {
        private final WSIAsyncTaskDelegate mDelegate;
        private boolean mNotifyLoadFinished = true;
        private WSIAsyncTaskDelegate mRestoredDelegate;
        private Throwable mSavedError;
        private Object mSavedLoadedData;

        public LoadDataTask(final WSIAsyncTaskDelegate managedWSIAsyncTaskDelegate) {
            mDelegate = managedWSIAsyncTaskDelegate;
        }

        /**
         * Data is read from delegateWithLoadedData, the instance that ran loadData(), and
         * delivered to delegateToNotify, which may be a recreated instance.
         */
        private static void notifyOnDataLoaded(final WSIAsyncTaskDelegate delegateToNotify,
                                               final WSIAsyncTaskDelegate delegateWithLoadedData,
                                               final Throwable throwable) {
            if (throwable == null) {
                delegateToNotify.onObtainLoadedData(delegateWithLoadedData.getLoadedData());
                delegateToNotify.onLoadSucceed();
            } else {
                delegateToNotify.onLoadFailed();
            }
        }

        @Override
        protected Void doInBackground(final Void... params) {
            try {
                mDelegate.loadData();
            } catch (Throwable e) {
                MapConfigInfo.e(LoadDataTask.class.getSimpleName(), "doInBackground :: load failed", e);
                mSavedError = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            // Three outcomes: notify the original delegate; notify a delegate restored while
            // loading; or, with no one to notify, keep the result for setRestoredDelegate.
            if (mNotifyLoadFinished) {
                notifyOnDataLoaded(mDelegate, mDelegate, mSavedError);
                LOAD_DATA_TASKS.remove(mDelegate.getAssociatedAsyncTaskKey());
            } else if (mRestoredDelegate != null) {
                notifyOnDataLoaded(mRestoredDelegate, mDelegate, mSavedError);
                LOAD_DATA_TASKS.remove(mDelegate.getAssociatedAsyncTaskKey());
            } else {
                // The entry is deliberately left in LOAD_DATA_TASKS so a recreated delegate can
                // still find this task through getTask.
                mSavedLoadedData = mDelegate.getLoadedData();
            }
        }

        @Override
        protected void onPreExecute() {
            mDelegate.onPreLoad();
        }

        /**
         * Set whether notify about loaded data. Notification shall be performed when
         * task is assigned task delegate which actually wont actualize activity field after
         * task finish.
         *
         * @param notifyDataLoaded Whether notify about loaded data.
         */
        public void setNotifyDataLoaded(boolean notifyDataLoaded) {
            this.mNotifyLoadFinished = notifyDataLoaded;
        }

        /**
         * Set restored delegate. The case after orientation change etc.
         *
         * @param restoredDelegate Restored delegate.
         */
        public void setRestoredDelegate(WSIAsyncTaskDelegate restoredDelegate) {
            mRestoredDelegate = restoredDelegate;
            // If the task already finished, the result is delivered here. Otherwise onPostExecute
            // will notify the restored delegate.
            if (AsyncTask.Status.FINISHED == this.getStatus()) {
                // The restored delegate must return the same key as the original for this removal
                // and for getTask to match.
                LOAD_DATA_TASKS.remove(mRestoredDelegate.getAssociatedAsyncTaskKey());
                if (mSavedError == null) {
                    mRestoredDelegate.onObtainLoadedData(mSavedLoadedData);
                    mRestoredDelegate.onLoadSucceed();
                } else {
                    mRestoredDelegate.onLoadFailed();
                }
            }
        }
    }
}
