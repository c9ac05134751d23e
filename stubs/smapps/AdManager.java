/*
 * Stand-in for the ad service's manager (smapps), which is not available here.
 * It shows no ads: no banner (height 0) and no interstitial, so drawInterstitial returns
 * false and GameScreen runs its pending action at once. Only the members GameScreen calls.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AdManager
{
	public static AdManager create(MIDlet midlet, int width, int height, Canvas canvas, AdListener listener,
			boolean isRFWP)
	{
		return new AdManager();
	}

	public final void setBannerVisible(boolean visible)
	{
	}

	public final void setFocus(boolean banner, boolean bottom)
	{
	}

	public final void setFullScreen(boolean fullScreen)
	{
	}

	public final void attach(Canvas canvas)
	{
	}

	public final void onKeyPressed(int keyCode)
	{
	}

	public final void onPointerPressed(int x, int y)
	{
	}

	public final boolean drawInterstitial(Graphics g)
	{
		return false;
	}

	public final void drawBanner(Graphics g, int x, int y)
	{
	}

	public final int getBannerHeight()
	{
		return 0;
	}
}
