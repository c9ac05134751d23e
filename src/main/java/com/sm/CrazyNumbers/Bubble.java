package com.sm.CrazyNumbers;

import javax.microedition.lcdui.Image;

/*One image of the game (a bubble, a glyph, a panel), loaded and scaled by ImageLoadThread*/
public final class Bubble
{
	public static String gameTitle = "Crazy Numbers";
	public static String creditLine = "A bubble shooter with numbers";
	public static String developerName = "SM Apps";
	// The about page shows these two lines.
	public static String infoLine1 = gameTitle + " 1.0";
	public static String infoLine2 = "Developed By " + developerName;

	public Image image;
	/**
	 * Scale the image was resampled at; 0 until the first load.
	 */
	public double imageScale;
	/**
	 * Position in GameScreen's bubble list; saved games refer to bubbles by it.
	 */
	public final int index;

	public Bubble(int index)
	{
		this.index = index;
	}
}
