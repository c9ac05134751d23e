package com.sm.CrazyNumbers;

import javax.microedition.lcdui.Image;

/**
 * 
 * This class loads the images on a separate thread during the game screen initialization.
 */
final class ImageLoadThread extends Thread {

	/** Reference to the game view */
	private final GameScreen view;
	/** Whether the loading should continue */
	private boolean running;
	/** To determine scale of the images which is used to convert to high res displays or low res */
	private final double scale;

	/**
	 * constructor
	 * 
	 * @param _view reference to the canvas
	 * @param _scale used to scale the images appropriately to the device screen
	 */
	public ImageLoadThread(GameScreen _view, double _scale) {
		view = _view;
		running = true;
		scale = _scale;
	}

	/**
	 * Loads the images
	 */
	public final void run() {
		// The count starts at zero. Each image decoded or reused adds one through onImageLoaded.
		GameScreen.resetLoadedCount(view, 0);
		for (int i = 0; i < GameScreen.gridRowsOf(view).length; i++) {
			loadScaledImage(GameScreen.gridRowsOf(view)[i], "frozen_"
					+ (i + 1) + ".gif");
		}

		System.out.println("cross 1");
		for (int i = 0; i < GameScreen.fixedRowsOf(view).length; i++) {
			loadScaledImage(GameScreen.fixedRowsOf(view)[i], "fixed_"
					+ (i + 1) + ".gif");
			System.out.println("load 1");
		}

		System.out.println("cross 2");

		loadScaledImage(GameScreen.bubbleBlinkImage(view), "bubble_blink.gif");

		System.out.println("cross 3");

		loadScaledImage(GameScreen.winPanelImage(view), "win_panel.jpg");

		loadScaledImage(GameScreen.losePanelImage(view), "lose_panel.jpg");

		loadScaledImage(GameScreen.hurryImage(view), "hurry.gif");

		System.out.println("cross 4");

		loadScaledImage(GameScreen.compressorImage(view), "compressor.png");
		loadScaledImage(GameScreen.compressorBodyImage(view), "compressor_body.png");

		loadScaledImage(GameScreen.lifeImage(view), "life.gif");

		System.out.println("cross 5");

		for (int i = 0; i < GameScreen.bubbleFontsOf(view).length; i++) {
			loadImageWithFallback(GameScreen.bubbleFontsOf(view)[i],
					"simplefont/bubble_font_" + i + ".png",
					"font/bubble_font_" + i + ".gif");
			System.out.println("cross 5.1 " + i + "  font.length " + GameScreen.bubbleFontsOf(view).length);
		}

		System.out.println("cross 5.1");
		for (int i = 0; i < GameScreen.launcherImagesOf(view).length; i++) {
			loadScaledImage(GameScreen.launcherImagesOf(view)[i], "launcher/launcher_"
					+ (i + 1) + ".png");
			System.out.println("load launcher ");
		}

		System.out.println("cross 6");

		loadImageWithFallback(GameScreen.menuButtonImage(view),
				"simple_menu_button.gif", "menu_button.gif");

		loadImageWithFallback(GameScreen.backButtonImage(view),
				"simple_back_button.gif", "back_button.gif");

		loadImageWithFallback(GameScreen.backgroundImage(view),
				"simple_background.jpg", "background.jpg");

		System.out.println("cross 7");

		for (int i = 0; i < GameScreen.bubbleImagesOf(view).length; i++) {
			loadScaledImage(GameScreen.bubbleImagesOf(view)[i], "bubble_" + (i + 1) + ".png");
		}

		for (int i = 0; i < GameScreen.colourblindBubbleImagesOf(view).length; i++) {
			loadScaledImage(GameScreen.colourblindBubbleImagesOf(view)[i], "bubble_colourblind_" + (i + 1) + ".png");
		}

		System.out.println("cross 8");

		// Loaded is flagged only when no stop was requested during the whole pass.
		if (running) {
			GameScreen.markRendered(view, true);
		}
	}

	/**
	 * Loads the preferred image when scaling down, otherwise or on failure the default image
	 * 
	 * @param imgObject bubble object associated with the image to be loaded
	 * @param preferred address of the preferred image
	 * @param def address of the default image
	 */
	private void loadImageWithFallback(Bubble imgObject, String preferred, String def) {
		// The preferred image is tried only when scaling down. At scale 1 or above the default is
		// loaded directly.
		if (scale < 1.0) {
			try {
				loadScaledImage(imgObject, preferred);
				// loadScaledImage catches its own failures and then leaves imageScale unchanged.
				if (imgObject.imageScale == scale) {
					return;
				}
			} catch (Exception ignore) {
			}
		}
		loadScaledImage(imgObject, def);
	}

	/**
	 * Loads an image at the specified location
	 * 
	 * @param imgObject bubble object associated with the image to be loaded
	 * @param location address of the  image
	 */
	private void loadScaledImage(Bubble imgObject, String location) {
		try {
			if (!running) {
				return;
			}
			// An image already held at this scale is reused but still counted, so the count
			// reaches the same total on a reload.
			if (imgObject.image != null && imgObject.imageScale == scale) {
				GameScreen.incrementLoadedCount(view);
				return;
			}

			imgObject.image = null;

			Image original = Image.createImage("/image/" + location);
			// The image is counted as soon as it is decoded, before any resampling.
			GameScreen.incrementLoadedCount(view);

			// A tolerance absorbs floating-point error, so a scale of about 1 keeps the original
			// unresampled.
			if (scale > 0.99999 && scale < 1.00001) {
				imgObject.image = original;
				return;
			}
			Image scaled;

			// Sizes are truncated: a 45 px image at scale 0.75 gives 33 px, and at 1.5 gives 67
			// px.
			int width = (int) (original.getWidth() * scale);
			int height = (int) (original.getHeight() * scale);

			// Bilinear resampling is used for enlarging and box resampling for reducing.
			if (scale > 1.0) {
				scaled = GameScreen.resampleImageBilinear(original, width, height);
			} else {
				scaled = GameScreen.resampleImageBox(original, width, height);
			}
			// If a stop arrives during resampling, the result is dropped, leaving image null and
			// imageScale unchanged.
			if (!running) {
				return;
			}
			imgObject.image = scaled;
			imgObject.imageScale = scale;
		} catch (Exception exc) {
			// On any failure a 1x1 placeholder is set, so the object still holds an image.
			// imageScale is not updated, so the next pass tries again.
			imgObject.image = Image.createImage(1, 1);
		}
	}

	/**
	 * method to set flag
	 */
	public final void requestStop() {
		running = false;
	}

	/**
	 * @param thread loader thread
	 * @return the scale used by the given loader thread
	 */
	static double getScale(ImageLoadThread thread) {
		return thread.scale;
	}
}
