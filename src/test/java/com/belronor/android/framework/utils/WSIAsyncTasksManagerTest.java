package com.belronor.android.framework.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WSIAsyncTasksManagerTest {

    private static class Delegate implements WSIAsyncTasksManager.WSIAsyncTaskDelegate {
        final List<String> mEvents = new ArrayList<>();
        final boolean mFail;
        Object mData;

        Delegate(final boolean fail) {
            mFail = fail;
        }

        public void loadData() throws Throwable {
            if (mFail) {
                throw new java.io.IOException("offline");
            }
            mData = "forecast";
        }
        public void onPreLoad() { mEvents.add("pre"); }
        public void onObtainLoadedData(final Object loadedData) { mEvents.add("data:" + loadedData); }
        public void onLoadSucceed() { mEvents.add("ok"); }
        public void onLoadFailed() { mEvents.add("failed"); }
        public String getAssociatedAsyncTaskKey() { return "pinpoint"; }
        public Object getLoadedData() { return mData; }
    }

    private static WSIAsyncTasksManager.LoadDataTask run(final Delegate delegate) throws Exception {
        final WSIAsyncTasksManager.LoadDataTask task = new WSIAsyncTasksManager.LoadDataTask(delegate);
        WSIAsyncTasksManager.addTask(delegate, task);
        task.execute();
        return task;
    }

    private static void finish(final WSIAsyncTasksManager.LoadDataTask task) throws Exception {
        task.get();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void loadedDataReachesTheDelegateOrTheOneRestoredAfterRotation() throws Exception {
        final Delegate delegate = new Delegate(false);
        final WSIAsyncTasksManager.LoadDataTask task = run(delegate);
        assertSame(task, WSIAsyncTasksManager.getTask(delegate));
        finish(task);
        assertEquals(List.of("pre", "data:forecast", "ok"), delegate.mEvents);
        assertNull(WSIAsyncTasksManager.getTask(delegate));

        final Delegate rotated = new Delegate(false);
        final WSIAsyncTasksManager.LoadDataTask detached = run(rotated);
        detached.setNotifyDataLoaded(false);
        finish(detached);
        assertEquals(List.of("pre"), rotated.mEvents);
        final Delegate restored = new Delegate(false);
        WSIAsyncTasksManager.getTask(restored).setRestoredDelegate(restored);
        assertEquals(List.of("data:forecast", "ok"), restored.mEvents);
        assertNull(WSIAsyncTasksManager.getTask(restored));
    }

    @Test
    public void failureReachesADelegateRestoredWhileLoading() throws Exception {
        final WSIAsyncTasksManager.LoadDataTask task = run(new Delegate(true));
        task.setNotifyDataLoaded(false);
        final Delegate restored = new Delegate(false);
        task.setRestoredDelegate(restored);
        finish(task);
        assertEquals(List.of("failed"), restored.mEvents);
        assertNull(WSIAsyncTasksManager.getTask(restored));
    }
}
