/*
 * Stand-in for the maps library's Overlay: something MapView draws over its (tile-less) surface,
 * in list order, through draw(Canvas, MapView, boolean). The stand-in draws no shadow pass.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
