/*
 * Public data holder for a road: name, width, color, route coordinates and points.
 */
package br.com.calmerio.fiam2011.route;

public class Road {

	public String mName;
	public String mDescription;

	public int mWidth;
	public int mColor;

	public double[][] mRoute;
	public Point[] mPoints;

	{
		// Empty arrays by default, so unset routes and points read as zero-length, not null.
		mRoute = new double[0][];
		mPoints = new Point[0];
	}
}
