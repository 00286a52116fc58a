package com.belronor.android.framework.app.ui.widget.cards;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoadingQueueTest {

    private final List<String> mLoaded = new ArrayList<>();

    private AdLoadingTask task(final String name) {
        return new AdLoadingTask() {
            public void load() {
                mLoaded.add(name);
            }
        };
    }

    private void advance(final int millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void tasksLoadOneByOneThreeSecondsApart() {
        final AdLoadingQueue queue = new AdLoadingQueue();
        queue.add(task("a"));
        queue.add(task("b"));
        queue.add(task("c"));
        advance(2999);
        assertEquals(List.of(), mLoaded);
        advance(1);
        assertEquals(List.of("a"), mLoaded);

        queue.stopLoading();
        advance(10000);
        assertEquals(List.of("a"), mLoaded);
        queue.startLoading();
        advance(3000);
        assertEquals(List.of("a", "b"), mLoaded);

        queue.clearLoadingQueue();
        advance(10000);
        assertEquals(List.of("a", "b"), mLoaded);
        queue.add(task("d"));
        advance(3000);
        assertEquals(List.of("a", "b", "d"), mLoaded);
    }
}
