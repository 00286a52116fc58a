package com.belronor.android.framework.utils.instantiation;

/**
 * A pool of reusable instances.
 */
public interface InstancesPool<T> {

    /** A free instance (a new one when none is free). */
    T takeInstance();

    /** Gives the instance back: it is restored to its initial state and kept if the pool has room. */
    void notifyInstanceNotInUse(T instance);
}
