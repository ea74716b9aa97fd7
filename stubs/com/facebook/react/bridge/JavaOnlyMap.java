// Stand-in for the React Native host bridge; see README.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/** The map that {@link Arguments#createMap()} returns: its entries in the order they were put. */
public class JavaOnlyMap extends LinkedHashMap<String, Object> implements WritableMap {
    /**
     * React Native's JavaOnlyMap wraps a map rather than extending one.
     */
    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }
}
