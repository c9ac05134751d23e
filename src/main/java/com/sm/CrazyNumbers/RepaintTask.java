package com.sm.CrazyNumbers;

import java.util.TimerTask;

/*Timer task that repaints the logo screen*/
final class RepaintTask extends TimerTask
{
	private LogoCanvas canvas;

	public RepaintTask(LogoCanvas canvas)
	{
		this.canvas = canvas;
	}

	/**
	 * Runs on the Timer thread once a second and forces the logo screen to repaint.
	 */
	public final void run()
	{
		this.canvas.refresh();
	}
}
