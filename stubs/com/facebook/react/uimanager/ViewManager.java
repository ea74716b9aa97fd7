// Stand-in for the React Native host bridge; see README.
package com.facebook.react.uimanager;

/** A native view type; this module registers none. */
public abstract class ViewManager {
}
