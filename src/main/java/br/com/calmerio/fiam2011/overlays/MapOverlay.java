package br.com.calmerio.fiam2011.overlays;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.calmerio.fiam2011.R;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Markers for a list of OverlayItems; show() opens a balloon over the first item with its title
 * and snippet, and the balloon's close button hides it.
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private MapView mapView;
	private View balloonView;
	private int markerHeight;

	public MapOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
		// Read once here; show() lifts the balloon by this height.
		this.markerHeight = defaultMarker.getIntrinsicHeight();
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// ItemizedOverlay only learns of new items through populate, so it follows every add.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	public void show() {
		// Requires at least one item; only the first is shown.
		OverlayItem item = mOverlays.get(0);
		// Inflated once and reused. Its padding and close listener are set only at that point.
		if (balloonView == null) {
			balloonView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.balloon_overlay, mapView, false);
			// The balloon's bottom edge sits on the point, so it is lifted above the marker.
			balloonView.setPadding(0, 0, 0, markerHeight);
			balloonView.findViewById(R.id.close_img_button).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					balloonView.setVisibility(View.GONE);
				}
			});
		}
		((TextView) balloonView.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
		((TextView) balloonView.findViewById(R.id.balloon_item_snippet)).setText(item.getSnippet());
		balloonView.setVisibility(View.VISIBLE);
		// A view that already has a parent cannot be added again, so it is detached first.
		// Removing a view that is not a child does nothing.
		mapView.removeView(balloonView);
		mapView.addView(balloonView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint()));
	}
}
