// Stand-in for the React Native host bridge; see README.
package com.facebook.react.bridge;

public interface WritableMap {
    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putDouble(String key, double value);

    void putString(String key, String value);
}
