/*
 * Stand-in for the maps library's MapActivity (the library is not available): a plain Activity
 * that asks its subclass isRouteDisplayed() and does nothing else with it.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
