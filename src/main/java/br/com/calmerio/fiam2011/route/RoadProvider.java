/*
 * getUrl builds a directions request, and getRoute parses the KML answer with KMLHandler. The
 * handler knows it is inside a Placemark when mPoint is non-null, and inside the route when that
 * Placemark holds a LineString (isRoute). Outside any Placemark, only "name" is used, and it
 * becomes the Road's name. After parsing, the collected Points are copied into the Road as an
 * array.
 */
package br.com.calmerio.fiam2011.route;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Builds the KML directions address and reads its answer into a Road.
 */
public class RoadProvider {

	/**
	 * Directions address from one point to another, answered as KML.
	 */
	public static String getUrl(double fromLat, double fromLon, double toLat, double toLon) {
		// The doubles are joined with their default text form, so -23.5 gives "-23.5", but a value
		// as small as 0.0001 gives "1.0E-4".
		return "http://maps.google.com/maps?f=d&hl=en&saddr=" + fromLat + "," + fromLon
				+ "&daddr=" + toLat + "," + toLon + "&ie=UTF8&0&om=0&output=kml";
	}

	/**
	 * Reads the KML: the Document's name, the route Placemark's description and its LineString
	 * coordinates (rows of longitude, latitude), and the other Placemarks as Points. On a parse
	 * error the Road holds what was read up to it.
	 */
	public static Road getRoute(InputStream is) {
		KMLHandler handler = new KMLHandler();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, handler);
		} catch (ParserConfigurationException e) {
			// Checked exceptions are printed and swallowed, so the caller always gets a Road,
			// holding whatever the handler filled in before the failure.
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The array is built even after a failure, from the points completed so far.
		handler.mRoad.mPoints = handler.mPoints.toArray(new Point[handler.mPoints.size()]);
		return handler.mRoad;
	}

	private static class KMLHandler extends DefaultHandler {
		Road mRoad = new Road();
		ArrayList<Point> mPoints = new ArrayList<Point>();
		private StringBuilder mText = new StringBuilder();
		private Point mPoint;
		private boolean isRoute;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			mText.setLength(0);
			if (qName.equals("Placemark")) {
				mPoint = new Point();
				// isRoute is reset because the previous Placemark may have held a LineString.
				isRoute = false;
			} else if (qName.equals("LineString")) {
				isRoute = true;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			mText.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String text = mText.toString().trim();
			// With no open Placemark, every "name" overwrites the Road's name, so the last such
			// name wins.
			if (mPoint == null) {
				if (qName.equals("name")) {
					mRoad.mName = text;
				}
			} else if (qName.equals("name")) {
				mPoint.mName = text;
			} else if (qName.equals("description")) {
				mPoint.mDescription = text;
			} else if (qName.equals("href")) {
				mPoint.mIconUrl = text;
			} else if (qName.equals("coordinates")) {
				if (isRoute) {
					// KML coordinates are whitespace-separated "lon,lat,alt" tuples, and only the
					// first two parts are kept. For example, "-46.6,-23.5,0 -46.7,-23.6,0" gives 2
					// rows. The text was trimmed first, so there is no empty leading token.
					String[] triples = text.split("\\s+");
					mRoad.mRoute = new double[triples.length][2];
					for (int i = 0; i < triples.length; i++) {
						String[] lonLat = triples[i].split(",");
						mRoad.mRoute[i][0] = Double.parseDouble(lonLat[0]);
						mRoad.mRoute[i][1] = Double.parseDouble(lonLat[1]);
					}
				} else {
					String[] lonLat = text.split(",");
					mPoint.mLongitude = Double.parseDouble(lonLat[0]);
					mPoint.mLatitude = Double.parseDouble(lonLat[1]);
				}
			} else if (qName.equals("Placemark")) {
				// The route Placemark gives the Road only its description; only non-route
				// Placemarks become Points.
				if (isRoute) {
					mRoad.mDescription = mPoint.mDescription;
				} else {
					mPoints.add(mPoint);
				}
				mPoint = null;
			}
			// The buffer is cleared so a parent's end tag does not see text from a child that has
			// already closed.
			mText.setLength(0);
		}
	}
}
