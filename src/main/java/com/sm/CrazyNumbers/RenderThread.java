package com.sm.CrazyNumbers;

import javax.microedition.lcdui.Graphics;

/**
 * 
 * This class will be used to run the rendering loop
 * 
 */
final class RenderThread extends Thread {

	/** Reference to the game screen */
	private final GameScreen view;
	/** Whether this one should keep running. */
	private boolean running;
	/** The graphics object. */
	private final Graphics graphics;

	/**
	 * Constructor
	 * 
	 * @param _view reference to the game screen
	 * @param _graphics graphics object to paint on
	 */
	public RenderThread(GameScreen _view, Graphics _graphics) {
		view = _view;
		running = true;
		graphics = _graphics;
	}

	/**
	 * Runs the render loop until a stop is requested
	 */
	public final void run() {
		long lastRender = 0;
		while (running) {
			// Get the time
			long timeNow = System.currentTimeMillis();

			// Time to render again?
			long waitTime = (lastRender + 40) - timeNow;

			// If not
			if (waitTime < 1) {
				// Won't sleep
				waitTime = 1;
			}

			try {
				sleep(waitTime);
			} catch (InterruptedException ie) {
			}

			// Update the canvas
			GameScreen.paintScreen(view, graphics);
			// The time recorded is from before the sleep, so the paint time counts toward the next
			// interval.
			lastRender = timeNow;
		}
	}

	/**
	 * Request for stop
	 */
	public final void requestStop() {
		// The loop checks the flag only at its next pass, so a paint already in progress still
		// completes.
		running = false;
	}
}
