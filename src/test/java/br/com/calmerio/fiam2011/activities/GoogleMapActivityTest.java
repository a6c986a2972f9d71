/*
 * Checks GoogleMapActivity opened for a stored place under Robolectric: what it shows, the markers
 * and route it adds to its MapView, how it follows the user's position and where back leads.
 * Before each test one Local with id 3 is written through the app's own persistence and
 * StandInServer is started on port 80; it is stopped afterwards. The helpers reach the activity
 * either through the panel or with a hand-built intent. They also set the location provider and
 * last fix before the lifecycle runs, report new fixes, and read the point of a marker overlay.
 */
package br.com.calmerio.fiam2011.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.core.DataProvider;
import br.com.calmerio.fiam2011.entities.Local;
import br.com.calmerio.fiam2011.overlays.MapOverlay;
import br.com.calmerio.fiam2011.overlays.MapRouteOverlay;
import br.com.calmerio.fiam2011.route.Road;

import com.google.android.maps.MapView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class GoogleMapActivityTest {

	@Before
	public void storeNovotel() throws Exception {
		Local local = new Local();
		local.setId(3);
		local.setName("Novotel Manaus");
		local.setAddress("Av. Mandii, 4");
		local.setLatitude(-3.1333);
		local.setLongitude(-59.9833);
		// Key column "_id", the same one the data update uses for places.
		local.persistsInToDatabase(DataProvider.LocalTable.CONTENT_URI, new String[] { "_id" });
		StandInServer.start(80);
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/** Panel, Mapas, Novotel: FiamMapFragment's intent for GoogleMapActivity (local "3"). */
	private Intent openNovotelFromThePanel() {
		FiamActivity home = Robolectric.buildActivity(FiamActivity.class).setup().get();
		home.findViewById(R.id.btMapas).performClick();
		// 250 ms covers the panel's slide and the fragment change, as in FiamActivityTest, before
		// the place button is pressed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		home.findViewById(R.id.btHotelNovotel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The start request is only recorded, so the intent can be checked here and handed to a
		// new controller.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(GoogleMapActivity.class.getName(), intent.getComponent().getClassName());
		// The place is passed as its key values in a String array, here the single id "3".
		assertArrayEquals(new String[] { "3" }, intent.getStringArrayExtra("localUniqueKey"));
		return intent;
	}

	private ActivityController<GoogleMapActivity> controller(Intent intent, Location lastKnown) {
		ActivityController<GoogleMapActivity> controller = Robolectric.buildActivity(GoogleMapActivity.class, intent);
		LocationManager lm = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
		// With empty criteria and enabledOnly false, moveUserTo asks the same question, so its
		// fixes go to this same provider.
		String provider = lm.getBestProvider(new Criteria(), false);
		shadowOf(lm).setProviderEnabled(provider, true);
		shadowOf(lm).setLastKnownLocation(provider, lastKnown);
		// Enabling the provider and setting the last fix before setup makes them visible to the
		// activity's create and resume steps.
		return controller.setup();
	}

	private static MapView mapView(GoogleMapActivity activity) {
		// The MapView is taken as the first child of map_layout.
		return (MapView) ((LinearLayout) activity.findViewById(R.id.map_layout)).getChildAt(0);
	}

	/** The device reports the user at lat, lon, through the activity's registration for updates. */
	private static void moveUserTo(GoogleMapActivity activity, double lat, double lon) {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location moved = new Location(lm.getBestProvider(new Criteria(), false));
		moved.setLatitude(lat);
		moved.setLongitude(lon);
		// Delivered to the listeners the activity registered; the main looper then runs what they
		// posted.
		shadowOf(lm).simulateLocation(moved);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static GeoPoint pointOf(Overlay overlay) {
		// Reads the overlay's private mOverlays list by reflection and returns the first item's
		// point.
		List<OverlayItem> items = ReflectionHelpers.getField(overlay, "mOverlays");
		return items.get(0).getPoint();
	}

	@Test
	public void mapOfALocalShowsItsBalloonUserAndRouteAndBackGoesHome() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-3.0900);
		here.setLongitude(-60.0200);
		GoogleMapActivity activity = controller(openNovotelFromThePanel(), here).get();

		assertEquals("Novotel Manaus", ((TextView) activity.findViewById(R.id.location_name)).getText().toString());
		assertEquals("Av. Mandii, 4", ((TextView) activity.findViewById(R.id.location_address)).getText().toString());
		MapView map = mapView(activity);
		assertEquals("Novotel Manaus", ((TextView) map.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals("Av. Mandii, 4", ((TextView) map.findViewById(R.id.balloon_item_snippet)).getText().toString());

		List<Overlay> overlays = map.getOverlays();
		// The route overlay arrives after background work, so this waits up to 100 rounds of 50
		// ms, 5 seconds, for a third overlay, running posted tasks each round.
		for (int i = 0; i < 100 && overlays.size() < 3; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, overlays.size());
		// Order: the place's marker, the user's marker, then the route.
		assertTrue(overlays.get(0) instanceof MapOverlay);
		assertTrue(overlays.get(1) instanceof MapOverlay);
		assertTrue(overlays.get(2) instanceof MapRouteOverlay);
		// the stand-in's straight line, from the user (saddr) to the place (daddr), as lon,lat rows
		Road road = ReflectionHelpers.getField(activity, "mRoad");
		// 11 rows: index 0 is the user, (-60.02, -3.09) from the fix above, and index 10 is the
		// place, (-59.9833, -3.1333) as stored.
		assertEquals(11, road.mRoute.length);
		assertArrayEquals(new double[] { -60.02, -3.09 }, road.mRoute[0], 1e-6);
		assertArrayEquals(new double[] { -59.9833, -3.1333 }, road.mRoute[10], 1e-6);

		// the user moves: the user's marker follows, the place and the route stay
		Overlay place = overlays.get(0);
		Overlay route = overlays.get(2);
		moveUserTo(activity, -3.1000, -60.0100);
		assertEquals(3, overlays.size());
		// Reference equality: the same place and route objects, not rebuilt copies.
		assertTrue(overlays.get(0) == place && overlays.get(2) == route);
		// GeoPoint holds microdegrees: -3.1000 × 10^6 = -3100000 and -60.0100 × 10^6 = -60010000.
		assertEquals(-3100000, pointOf(overlays.get(1)).getLatitudeE6());
		assertEquals(-60010000, pointOf(overlays.get(1)).getLongitudeE6());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Back finishes the map and starts FiamActivity explicitly.
		assertEquals(FiamActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutALastKnownLocationThePlaceAndTheToastUntilTheFirstFix() throws Exception {
		// Built by hand with a set-up FiamActivity as context, skipping the panel.
		Intent intent = new Intent(Robolectric.setupActivity(FiamActivity.class), GoogleMapActivity.class);
		intent.putExtra("localUniqueKey", new String[] { "3" });
		// With no last known fix the activity starts with the place alone.
		GoogleMapActivity activity = controller(intent, null).get();
		// Gives posted work 200 ms and then runs it, so the toast has been shown before it is
		// read.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(activity.getString(R.string.location_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals(1, mapView(activity).getOverlays().size());

		// the first fix that arrives adds the user's marker
		moveUserTo(activity, -3.1000, -60.0100);
		// Two overlays, the place and now the user; no route overlay is counted here.
		assertEquals(2, mapView(activity).getOverlays().size());
		assertEquals(-3100000, pointOf(mapView(activity).getOverlays().get(1)).getLatitudeE6());
	}
}
