package com.belronor.android.framework.utils.instantiation;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Makes thread-safe instance pools that keep at most a given number of free instances.
 */
public final class InstancesPoolFactory {

    private InstancesPoolFactory() {
    }

    public static <T> InstancesPool<T> createInstancesPool(final int maxSize, final InstancesPoolDelegate<T> delegate) {
        return new InstancesPool<T>() {
            private final Deque<T> mFree = new ArrayDeque<T>(maxSize);

            @Override
            public T takeInstance() {
                synchronized (mFree) {
                    final T instance = mFree.poll();
                    if (instance != null) {
                        return instance;
                    }
                }
                return delegate.createInstance();
            }

            @Override
            public void notifyInstanceNotInUse(final T instance) {
                delegate.restoreInstanceInitialState(instance);
                synchronized (mFree) {
                    if (mFree.size() < maxSize && !mFree.contains(instance)) {
                        mFree.push(instance);
                    }
                }
            }
        };
    }
}
