/*
 * Reads typed values from an org.json object with optional defaults. Every getter funnels through
 * getParam, which parses the key when present, returns the default when it is absent, and throws
 * MissingPropertyException when it is absent and the default is null. The scalar overloads without
 * a default pass null, so a missing key throws. The array getters pass empty arrays, so a missing
 * key yields a length-0 array instead. A key that is present but of the wrong type causes the
 * org.json getter to throw JSONException.
 */
package com.garrotor.advert.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    public interface JSONParse<T> {
        public T get(JSONObject jsonObject) throws JSONException;
    }

    /**
     * The defaultValue parameter doubles as the result: e.g. with {"a":5}, key "b" and default 3
     * the result is 3, key "a" gives 5, and key "b" with default null throws.
     */
    public static <T> T getParam(JSONObject root, String key, T defaultValue, JSONParse<T> parseObj) throws MissingPropertyException, JSONException {
        if (root.has(key)) {
            defaultValue = parseObj.get(root);
        } else if (defaultValue == null) {
            throw new MissingPropertyException(key);
        }

        return defaultValue;
    }

    /**
     * The result is unboxed to int; with a null default a missing key throws before any unboxing.
     */
    public static int getIntParam(JSONObject root, String key) throws JSONException, MissingPropertyException {
        return getIntParam(root, key, null);
    }

    /**
     * Unboxes the value to an int, so the default here may be null only because getParam throws
     * first for a missing key.
     */
    public static int getIntParam(JSONObject root, final String key, Integer defaultValue) throws JSONException, MissingPropertyException {
        return getParam(root, key, defaultValue, new JSONParse<Integer>() {
            @Override
            public Integer get(JSONObject root) throws JSONException {
                return parseInt(root);
            }

            public Integer parseInt(JSONObject root) throws JSONException {
                return root.getInt(key);
            }
        });
    }

    public static int[] getIntArray(JSONObject root, final String key) throws JSONException, MissingPropertyException {
        return getParam(root, key, new int[0], new IntArrayParser(key));
    }

    public static String getStringParam(JSONObject root, String key) throws JSONException, MissingPropertyException {
        return getStringParam(root, key, null);
    }

    public static String getStringParam(JSONObject root, final String key, String defaultValue) throws JSONException, MissingPropertyException {
        return getParam(root, key, defaultValue, new JSONParse<String>() {
            @Override
            public String get(JSONObject jsonObject) throws JSONException {
                return parseString(jsonObject);
            }

            public String parseString(JSONObject root) throws JSONException {
                return root.getString(key);
            }
        });
    }

    public static String[] getStringArray(JSONObject root, final String key) throws JSONException, MissingPropertyException {
        return getParam(root, key, new String[0], new StringArrayParser(key));
    }

    /**
     * Unboxed to a primitive; a missing key throws MissingPropertyException rather than returning
     * false.
     */
    public static boolean getBooleanParam(JSONObject root, String key) throws JSONException, MissingPropertyException {
        return getBooleanParam(root, key, null);
    }

    public static Boolean getBooleanParam(JSONObject root, final String key, Boolean defaultValue) throws JSONException, MissingPropertyException {
        return getParam(root, key, defaultValue, new JSONParse<Boolean>() {
            @Override
            public Boolean get(JSONObject jsonObject) throws JSONException {
                return parseBoolean(jsonObject);
            }

            public Boolean parseBoolean(JSONObject root) throws JSONException {
                return root.getBoolean(key);
            }
        });
    }

    /**
     * Converts each element with getInt; an element that is not a number throws JSONException, and
     * an empty JSON array gives a length-0 result.
     */
    private static class IntArrayParser implements JSONParse<int[]> {
        private String key;

        @Override
        public int[] get(JSONObject jsonObject) throws JSONException {
            return parseIntArray(jsonObject);
        }

        public IntArrayParser(String key) {
            this.key = key;
        }

        public int[] parseIntArray(JSONObject root) throws JSONException {
            JSONArray array = root.getJSONArray(key);
            int count = array.length();
            int[] result = new int[count];

            for (int i = 0; i < count; ++i) {
                result[i] = array.getInt(i);
            }

            return result;
        }
    }

    /**
     * Builds the result element by element with getString, keeping the JSON array's order and
     * length.
     */
    private static class StringArrayParser implements JSONParse<String[]> {
        private String key;

        @Override
        public String[] get(JSONObject jsonObject) throws JSONException {
            return parseStringArray(jsonObject);
        }

        public StringArrayParser(String key) {
            this.key = key;
        }

        public String[] parseStringArray(JSONObject root) throws JSONException {
            JSONArray array = root.getJSONArray(key);
            int count = array.length();
            String[] result = new String[count];

            for (int i = 0; i < count; ++i) {
                result[i] = array.getString(i);
            }

            return result;
        }
    }
}
