package com.belronor.android.framework.utils;

/**
 * A mutable holder of one value, for listeners that share state.
 */
public class TypedWrapper<T> {

    public T v;
}
