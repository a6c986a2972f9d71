/*
 * Shows a chosen place on a Google map and, when a location is known, the user's position and a
 * route to the place. onCreate reads the place key from the intent, builds the MapView with an API
 * key chosen from resources, adds the place marker and registers this activity for location
 * updates, which onDestroy removes. The route is fetched and parsed on a worker thread, which
 * stores the Road in mRoad and signals mHandler, and mHandler draws it on the UI thread. Pressing
 * back starts the home activity again instead of returning.
 */
package br.com.calmerio.fiam2011.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.entities.Local;
import br.com.calmerio.fiam2011.overlays.MapOverlay;
import br.com.calmerio.fiam2011.overlays.MapRouteOverlay;
import br.com.calmerio.fiam2011.route.Road;
import br.com.calmerio.fiam2011.route.RoadProvider;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class GoogleMapActivity extends MapActivity implements LocationListener {
	private MapView mapView;
	private LocationManager locationManager;
	private Drawable drawable_user;
	private List<Overlay> mapOverlays;
	private MapController mc;
	/**
	 * Place position in microdegrees; the route request converts it back to degrees.
	 */
	private GeoPoint targetPlaceGeoPoint;
	private String provider;
	/**
	 * Written by the route worker thread just before it messages mHandler, then read inside
	 * handleMessage.
	 */
	private Road mRoad;
	/**
	 * Created during construction on the UI thread, so handleMessage and posted Runnables run
	 * there, where it is safe to touch the MapView. Any message appends the route overlay built
	 * from mRoad, which comes after the two marker overlays.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MapRouteOverlay mapOverlay = new MapRouteOverlay(mRoad, mapView);
			List<Overlay> listOfOverlays = mapView.getOverlays();
			listOfOverlays.add(mapOverlay);
			mapView.invalidate();
		};
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_mapa);
		
		// The string-array key is passed through unchanged to
		// Local.getInstanceFromDatabaseByUniqueKey.
		String[] myLocalId = getIntent().getStringArrayExtra("localUniqueKey");

		LinearLayout mapLayout = (LinearLayout) findViewById(R.id.map_layout);

		String maps_apikeys_array[] = getResources().getStringArray(R.array.apikeys_for_maps);
		// A string resource holds the index into the apikeys array. A non-numeric value throws
		// NumberFormatException, and an index outside the array throws
		// ArrayIndexOutOfBoundsException.
		String maps_apikey_for_use = maps_apikeys_array[Integer.parseInt(getString(R.string.maps_apikey_for_use))];
		mapView = new MapView(this, maps_apikey_for_use);
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(true);
		mapLayout.addView(mapView);

		// This is the MapView's live overlay list: the place marker lands at index 0 here, and
		// showUserLocation relies on that order.
		mapOverlays = mapView.getOverlays();
		Drawable drawable_cafedopina = GoogleMapActivity.this.getResources().getDrawable(R.drawable.marker);
		MapOverlay itemizedOverlay = new MapOverlay(drawable_cafedopina,mapView);

		Local local = getLocalByUniqueKey(myLocalId);

		TextView locationName = (TextView) findViewById(R.id.location_name);
		TextView locationAddress = (TextView) findViewById(R.id.location_address);
		locationName.setText(local.getName());
		locationAddress.setText(local.getAddress());

		double latitude_target_place = local.getLatitude();
		double longitude_target_place = local.getLongitude();

		// GeoPoint takes integer microdegrees, for example -23.5 becomes -23500000. The cast
		// truncates toward zero, so precision beyond 1e-6 degree is lost.
		targetPlaceGeoPoint = new GeoPoint((int) (latitude_target_place * 1000000.0), (int) (longitude_target_place * 1000000.0));
		
		OverlayItem overlayItem = new OverlayItem(targetPlaceGeoPoint,local.getName(), local.getAddress());		

		itemizedOverlay.addOverlay(overlayItem);
		mapOverlays.add(itemizedOverlay);
		itemizedOverlay.show();

		mc = mapView.getController();
		mc.animateTo(targetPlaceGeoPoint);
		mc.setZoom(14);

		drawable_user = GoogleMapActivity.this.getResources().getDrawable(R.drawable.marker);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		// Define the criteria how to select the locatioin provider -> use
		Criteria criteria = new Criteria();
		// get the best provider (GPS or Network)
		provider = locationManager.getBestProvider(criteria, false);
		// Follow the user; onLocationChanged moves the user marker, onDestroy removes this.
		locationManager.requestLocationUpdates(provider, 0, 0, this);
		
		// try to get the last know position from the best location
		// provider (Gps or Network)
		final Location location = locationManager
				.getLastKnownLocation(provider);
		
		// With no last known fix, no route is ever requested; the user marker still appears later
		// through onLocationChanged.
		if (location != null) {
			showUserLocation(location);
			handleRouteDirections(location, targetPlaceGeoPoint);
		} else {

			Toast.makeText(this, getString(R.string.location_not_found),Toast.LENGTH_LONG).show();
		}
	}	


	/**
	 * Runs only once, from onCreate, with the last known fix, so later location changes move the
	 * marker but leave the route as it is.
	 */
	private void handleRouteDirections( final Location myCurrentLoc ,
			final GeoPoint placeLocationGeoPoint) {

		new Thread() {
			public void run() {

				double myLat = myCurrentLoc.getLatitude();
				double myLon = myCurrentLoc.getLongitude();

				// Turns microdegrees back into degrees for the URL, for example -23500000 / 1E6 =
				// -23.5.
				double placeFiamLat = placeLocationGeoPoint.getLatitudeE6() / 1E6;
				double placeFiamLong = placeLocationGeoPoint.getLongitudeE6() / 1E6;

				String url = RoadProvider.getUrl( myLat ,myLon ,placeFiamLat ,placeFiamLong);
				InputStream is = getConnection(url);
				// When the connection failed, getConnection has already queued a toast, and the
				// map gets no route overlay.
				if (is!=null) {
					mRoad = RoadProvider.getRoute(is);
					mHandler.sendEmptyMessage(0);
				}				
			}
		}.start();
	}

	/**
	 * Called on the worker thread. It returns null on any URL or IO failure and shows the error
	 * through showText instead of throwing.
	 */
	private InputStream getConnection(String url) {
		InputStream is = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			is = conn.getInputStream();
		} catch (MalformedURLException e) {
			showText(getString(R.string.internet_problems_message));
			e.printStackTrace();
		} catch (IOException e) {
			showText(getString(R.string.internet_problems_message));
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * Posts to mHandler so that the toast is shown on the UI thread even when the call comes from
	 * the route worker.
	 */
	private void showText(final String msg) {
		mHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(GoogleMapActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Removes location listener on destroyed activity
	 */
	@Override
	protected void onDestroy() {
		// Undoes the registration for location updates made in onCreate.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public void onProviderEnabled(String provider) {

	}

	public void onProviderDisabled(String provider) {

	}

	/**
	 * Great-circle distance in metres by the spherical law of cosines on a 6366000 m radius.
	 * Dividing by 180/π turns degrees into radians. t1 + t2 equals cos(a1)cos(b1)cos(a2 − b2), so
	 * acos of the sum is the central angle. Example: two equator points one degree of longitude
	 * apart give about 0.01745 rad × 6366000 ≈ 111 km.
	 */
	private double gps2m(float lat_a, float lng_a, float lat_b, float lng_b) {
		float pk = (float) (180 / Math.PI);

		float a1 = lat_a / pk;
		float a2 = lng_a / pk;
		float b1 = lat_b / pk;
		float b2 = lng_b / pk;

		float t1 = FloatMath.cos(a1) * FloatMath.cos(a2) * FloatMath.cos(b1)
		* FloatMath.cos(b2);
		float t2 = FloatMath.cos(a1) * FloatMath.sin(a2) * FloatMath.cos(b1)
		* FloatMath.sin(b2);
		float t3 = FloatMath.sin(a1) * FloatMath.sin(b1);
		double tt = Math.acos(t1 + t2 + t3);

		return 6366000 * tt;

	}

	@Override
	public void onLocationChanged(Location location) {
		showUserLocation(location);
	}

	private void showUserLocation(Location location) {
		double latitude_user =  location.getLatitude();
		double longitude_user = location.getLongitude();

		// Add user location tag balloon over google map
		MapOverlay itemizedOverlay = new MapOverlay(drawable_user, mapView);
		GeoPoint user = new GeoPoint((int) (latitude_user * 1000000.0), (int) (longitude_user * 1000000.0));
		OverlayItem overlayItem = new OverlayItem(user, getString(R.string.user_location) ,getString(R.string.user_location_phrase));
		itemizedOverlay.addOverlay(overlayItem);

		//Check if user location overlay already exists
		if (mapOverlays.size() > 1) {
			mapOverlays.set(1, itemizedOverlay);
		} else {

			mapOverlays.add(itemizedOverlay);
			itemizedOverlay.show();

			mapView.getController();
		}
	}
	private Local getLocalByUniqueKey(String[] uniqueKey) {
		return Local.getInstanceFromDatabaseByUniqueKey(uniqueKey);
	}

	@Override
	public void onBackPressed() {
		backToHome();
	}

	/**
	 * Swaps the content of flInformations with an open transition and keeps no back-stack entry.
	 */
	private void changeFrameFragment( Fragment newFragment ) {
		final FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
		fragTransaction.replace(R.id.flInformations, newFragment);
		fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragTransaction.disallowAddToBackStack();
		fragTransaction.commit();
	}

	/**
	 * Launches a new FiamActivity, whose onCreate starts UpdateDataService again, and finishes the
	 * map so that it leaves the stack.
	 */
	private void backToHome( ) {
		final Intent svc = new Intent(this, FiamActivity.class);
		startActivity(svc);
		finish();
	}
}
