/*
 * Mutable pair of int coordinates, set by the constructor.
 */
package com.sm.CrazyNumbers;

/*Represents a point*/
public final class Point
{
	public int x;
	public int y;

	public Point(int x, int y)
	{

		this.x = x;
		this.y = y;
	}
}
