/*
 * Holds one boxed Integer or Boolean in a public field, so a method can hand a value back by
 * assigning to an object the caller passed in.
 */
package com.belronor.android.framework.utils;

/**
 * Utility class that provides simply mutable objects wrappers.
 */
public class MutableUtils {

    /**
     * Mutable Integer wrapper.
     */
    public final static class Int {
        /**
         * Boxed, so the Integer constructor can leave it null.
         */
        public Integer value;

        public Int(final int initValue) {
            value = initValue;
        }

        public Int(final Integer initValue) {
            value = initValue;
        }

        /**
         * Always builds a new wrapper; nothing is cached, so separate calls never share one value.
         */
        public static Int valueOf(final int value) {
            return new Int(value);
        }
    }

    /**
     * Mutable Boolean wrapper.
     */
    public final static class Bool {
        public Boolean value;

        public Bool(final boolean initValue) {
            value = initValue;
        }

        public Bool(final Boolean initValue) {
            value = initValue;
        }

        public static Bool valueOf(final boolean value) {
            return new Bool(value);
        }
    }
}
