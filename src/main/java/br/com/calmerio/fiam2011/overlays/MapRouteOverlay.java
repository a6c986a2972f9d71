/*
 * On each draw, the route is turned into one screen Path. Each row goes from degrees to a
 * GeoPoint, then through the map's current projection to pixels, and the Path is stroked as a
 * 5-pixel, partly transparent blue line.
 */
package br.com.calmerio.fiam2011.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import br.com.calmerio.fiam2011.route.Road;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

/**
 * Draws a Road's route (mRoute rows of longitude, latitude) as a line through the map's
 * projection.
 */
public class MapRouteOverlay extends Overlay {
	private Road mRoad;

	public MapRouteOverlay(Road road, MapView mv) {
		mRoad = road;
	}

	@Override
	public void draw(Canvas canvas, MapView mv, boolean shadow) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// An alpha of 160 out of 255 lets the map show through the line.
		paint.setColor(Color.argb(160, 0, 80, 220));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);

		Projection projection = mv.getProjection();
		Path path = new Path();
		Point p = new Point();
		for (int i = 0; i < mRoad.mRoute.length; i++) {
			// Row index 1 is latitude and index 0 is longitude, each scaled to whole microdegrees;
			// for example, -23.5 becomes -23500000.
			GeoPoint gp = new GeoPoint((int) (mRoad.mRoute[i][1] * 1E6), (int) (mRoad.mRoute[i][0] * 1E6));
			projection.toPixels(gp, p);
			// The first point starts the path, and each later point adds a segment from the one
			// before it.
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
