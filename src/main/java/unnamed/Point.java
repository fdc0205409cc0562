/*
 * A mutable integer x, y pair; set copies coordinates from two values or from another point.
 */
package unnamed;

public final class Point
{
	public int pointX;
	public int pointY;

	public Point()
	{
		pointX = 0;
		pointY = 0;
	}

	public Point(int x, int y)
	{
		pointX = x;
		pointY = y;
	}

	public final void set(int x, int y)
	{
		pointX = x;
		pointY = y;
	}

	public final void set(Point p)
	{
		pointX = p.pointX;
		pointY = p.pointY;
	}
}
