// Stand-in for the React Native host bridge; see README.
package com.facebook.react.bridge;

public final class Arguments {
    private Arguments() {
    }

    /**
     * React Native's createMap returns a native-backed WritableNativeMap instead.
     */
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
