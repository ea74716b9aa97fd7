// Stand-in for the React Native host bridge; see README.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
