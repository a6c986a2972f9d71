/*
 * Plain holder for a named geographic point with description, icon URL and coordinates.
 */
package br.com.calmerio.fiam2011.route;

public class Point {
	String mName;
	String mDescription;
	String mIconUrl;
	double mLatitude;
	double mLongitude;
}
