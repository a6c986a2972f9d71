/*
 * Stand-in for the maps library's ItemizedOverlay: a list of items that the subclass hands out
 * through size()/createItem(i); populate() reads them, and draw puts the marker drawable with its
 * bottom centre on each item's point. No taps, focus or shadows.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.marker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		for (Item item : items) {
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			// Overwrites the marker's bounds; the library keeps those the caller set.
			marker.setBounds(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
			marker.draw(canvas);
		}
	}
}
