package com.belronor.android.framework.utils.instantiation;

/**
 * Makes and resets the instances of a pool.
 */
public interface InstancesPoolDelegate<T> {

    String getInstancesPoolName();

    T createInstance();

    void restoreInstanceInitialState(T instance);
}
