/*
 * Stand-in for the maps library's Projection: Web Mercator at the MapView's zoom level (a world
 * 256 * 2^zoom pixels wide), with the MapView's centre point at the middle of the view.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double scale = 256 * Math.pow(2, mapView.zoom);
		out.x = (int) Math.round((x(in) - x(mapView.center)) * scale + mapView.getWidth() / 2.0);
		out.y = (int) Math.round((y(in) - y(mapView.center)) * scale + mapView.getHeight() / 2.0);
		return out;
	}

	private static double x(GeoPoint p) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360;
	}

	private static double y(GeoPoint p) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
