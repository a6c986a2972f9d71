/*
 * Checks RoadProvider's two static helpers without the network. getUrl builds the directions
 * query, and getRoute parses a hand-made KML string holding one step placemark with a Point and a
 * final "Route" placemark with a LineString. The assertions show that the document name becomes
 * the road's name and the route placemark's description its description. Only the step placemark
 * becomes a Point, and each mRoute row keeps KML's longitude,latitude order.
 */
package br.com.calmerio.fiam2011.route;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoadProviderTest {

	@Test
	public void urlAsksForKmlDirectionsFromLatLonToLatLon() {
		// saddr and daddr are written latitude first, the reverse of the coordinates inside KML.
		assertEquals("http://maps.google.com/maps?f=d&hl=en&saddr=-3.09,-60.02&daddr=-3.1333,-59.9833&ie=UTF8&0&om=0&output=kml",
				RoadProvider.getUrl(-3.09, -60.02, -3.1333, -59.9833));
	}

	@Test
	public void readsNamePlacemarksAndTheRouteInLonLatRows() {
		String kml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://earth.google.com/kml/2.0\"><Document>"
				+ "<name>Rua A to Av. B</name>"
				+ "<Placemark><name>Head east on Rua A</name><description>go 200 m</description>"
				+ "<Style><IconStyle><Icon><href>http://icons.example/start.png</href></Icon></IconStyle></Style>"
				+ "<Point><coordinates>-60.020000,-3.090000,0</coordinates></Point></Placemark>"
				+ "<Placemark><name>Route</name><description>Distance: 5.2 km</description>"
				+ "<GeometryCollection><LineString><coordinates>-60.020000,-3.090000,0.000000\n"
				+ "  -60.000000,-3.110000,0.000000 -59.983300,-3.133300,0.000000</coordinates></LineString>"
				+ "</GeometryCollection></Placemark></Document></kml>";
		Road road = RoadProvider.getRoute(new ByteArrayInputStream(kml.getBytes(StandardCharsets.UTF_8)));

		assertEquals("Rua A to Av. B", road.mName);
		assertEquals("Distance: 5.2 km", road.mDescription);
		assertEquals(1, road.mPoints.length);
		Point start = road.mPoints[0];
		assertEquals("Head east on Rua A", start.mName);
		assertEquals("go 200 m", start.mDescription);
		assertEquals("http://icons.example/start.png", start.mIconUrl);
		assertEquals(-3.09, start.mLatitude, 1e-9);
		assertEquals(-60.02, start.mLongitude, 1e-9);
		// A newline and spaces both separate the three coordinate tuples.
		assertEquals(3, road.mRoute.length);
		assertEquals(-60.0, road.mRoute[1][0], 1e-9);
		assertEquals(-3.11, road.mRoute[1][1], 1e-9);
		assertEquals(-59.9833, road.mRoute[2][0], 1e-9);
	}
}
