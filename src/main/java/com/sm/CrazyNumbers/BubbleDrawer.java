package com.sm.CrazyNumbers;

import javax.microedition.lcdui.Graphics;

/*Draws a bubble at a point of the 640x480 logical space*/
public final class BubbleDrawer
{
	/**
	 * The image is already scaled, so only the position is: screen = logical * scale + offset.
	 */
	public static void draw(Bubble bubble, int x, int y, Graphics g, double scale, int dx, int dy)
	{
		g.drawImage(bubble.image, (int) (x * scale) + dx, (int) (y * scale) + dy, Graphics.TOP | Graphics.LEFT);
	}
}
