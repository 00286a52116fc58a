package com.belronor.android.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataMonitorTest {

    @Test
    public void countsEachKindOfDownloadOnTheMonitorThread() throws Exception {
        final CountDownLatch updates = new CountDownLatch(3);
        final Thread[] callbackThread = new Thread[1];
        DataMonitor.init(RuntimeEnvironment.getApplication(), new DataMonitor.UpdateCallback() {
            public void dataMonitorUpdated(final DataMonitor.QueueItem qItem, final DataMonitor.DataMonitorState[] data) {
                callbackThread[0] = Thread.currentThread();
                updates.countDown();
            }
        });
        DataMonitor.add(DataMonitor.XML, "http://localhost/a.xml", 100, 0);
        DataMonitor.add(DataMonitor.XML, "http://localhost/b.xml", 0, 2);
        DataMonitor.add(DataMonitor.BYTES, "http://localhost/c.png", 50, 0);
        assertTrue(updates.await(5, TimeUnit.SECONDS));

        final DataMonitor.DataMonitorState xml = DataMonitor.stateList[DataMonitor.XML];
        assertEquals(1, xml.successCnt);
        assertEquals(2, xml.failureCnt);
        assertEquals(100, xml.byteSize);
        assertEquals("http://localhost/b.xml", xml.url);
        assertEquals(50, DataMonitor.stateList[DataMonitor.BYTES].byteSize);
        assertNotSame(Thread.currentThread(), callbackThread[0]);

        DataMonitor.clear();
        assertEquals(0, xml.byteSize + xml.successCnt + xml.failureCnt);
    }
}
