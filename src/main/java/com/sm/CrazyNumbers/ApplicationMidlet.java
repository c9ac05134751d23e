package com.sm.CrazyNumbers;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.LeaderBoard;

/*The MIDlet: shows the splash, then the game screen*/
public final class ApplicationMidlet extends MIDlet implements Runnable
{
	public static ApplicationMidlet midlet;
	/**
	 * This game's id on the score server; the requests send it as smAppId "SM" + id.
	 */
	public static String leaderBoardId = "CrazyNumbers";
	/**
	 * This phone's id on the score server, made on the first start and kept in RecordStorage.
	 */
	public static String uniqueID;
	/**
	 * Handed to the ad service; no ad service is set up for this build.
	 */
	public static boolean isRFWP = false;
	/**
	 * The Nokia Asha 501 has a BACK command in place of the drawn back button.
	 */
	public static final boolean ASHA_501 = isAsha501(System.getProperty("microedition.platform"));

	public Display display;
	public GameScreen frozenCanvas;
	public LeaderBoard leaderBoard;

	public ApplicationMidlet()
	{
		midlet = this;
	}

	private static boolean isAsha501(String platform)
	{
		return platform != null && platform.startsWith("Nokia501");
	}

	/**
	 * Builds the screens on the first start only; a start after a pause keeps them.
	 */
	protected final void startApp()
	{
		if (this.frozenCanvas != null) {
			return;
		}
		uniqueID = RecordStorage.getRecordValue("deviceId");
		if (uniqueID == null || uniqueID.length() == 0) {
			uniqueID = System.currentTimeMillis() + "" + new Random().nextInt(1000);
			RecordStorage.setRecordValue("deviceId", uniqueID);
		}
		this.display = Display.getDisplay(this);
		// The splash sets the screen size in GameInfo, which GameScreen's leaderboard reads.
		LogoCanvas logoCanvas = new LogoCanvas(this, true);
		this.frozenCanvas = new GameScreen(this);
		this.frozenCanvas.setCanvasSize(this.frozenCanvas.getWidth(), this.frozenCanvas.getHeight());
		this.display.setCurrent(logoCanvas);
	}

	protected final void pauseApp()
	{
		this.frozenCanvas.saveAndPause();
	}

	protected final void destroyApp(boolean unconditional)
	{
		this.frozenCanvas.saveAndPause();
	}

	/**
	 * Shows the game screen and fetches the leaderboard on a thread of its own.
	 */
	public final void callMainCanvas()
	{
		this.display.setCurrent(this.frozenCanvas);
		new Thread(this).start();
	}

	public final void run()
	{
		this.leaderBoard = new LeaderBoard();
	}

	public final void midpStop()
	{
		destroyApp(true);
		notifyDestroyed();
	}
}
