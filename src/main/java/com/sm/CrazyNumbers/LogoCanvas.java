/*
 * Splash screen that stretches the /main.jpg image to the full screen and publishes the screen
 * size to static fields in LeaderBoardCanvas and GameInfo. The first paint starts a Timer whose
 * RepaintTask calls refresh every second, so paintCount keeps rising. Once it passes minPaintCount
 * and anyKeyEnabled is set, a prompt banner appears. From then on, any key press or pointer event
 * stops the timer and hands control to the midlet's main canvas.
 */
package com.sm.CrazyNumbers;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.LeaderBoardCanvas;

/*Class that display logo screen (splash)*/
public final class LogoCanvas extends Canvas
{

	private int height, width;
	private Image backgroundImage;
	private ApplicationMidlet midlet;

	private Timer timer;
	private Font font = Font.getFont(0, 0, 8);

	private int paintCount = 0;
	public boolean anyKeyEnabled = false;

	/**
	 * Paints are counted rather than timed: the prompt and input start on the fourth paint, about
	 * three seconds in at the timer rate unless other repaints add to the count.
	 */
	private int minPaintCount = 3;

	public LogoCanvas(ApplicationMidlet midlet, boolean anyKeyEnabled) {
		setFullScreenMode(true);
		this.anyKeyEnabled = anyKeyEnabled;
		this.midlet = midlet;
		this.height = getHeight();
		LeaderBoardCanvas.screenHeight = this.height;
		this.width = getWidth();
		LeaderBoardCanvas.screenWidth = this.width;
		String imageName = "/main.jpg";

		// A load failure is swallowed and the field stays null, so paint then shows only the white
		// fill.
		try {
			this.backgroundImage = Image.createImage(imageName);
			this.backgroundImage = GameScreen.resampleImageBilinear(this.backgroundImage, this.width, this.height);
		} catch (Exception e1) {
		}

		GameInfo.screenWidth = this.width;
		GameInfo.screenHeight = this.height;
	}

	protected final void sizeChanged(int w, int h) {
		this.height = h;
		this.width = w;
		// The already scaled image is resampled again, not reloaded from the resource.
		this.backgroundImage = GameScreen.resampleImageBilinear(this.backgroundImage, this.width, this.height);
		ApplicationMidlet.midlet.frozenCanvas.setCanvasSize(w, h);
	}

	private void stopTimer() {
		System.out.println("call logo");
		// Nulling the field lets a later call, such as a release after a press, do nothing.
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}

	public final void paint(Graphics g) {
		g.setFont(this.font);
		this.paintCount += 1;
		// Only the first paint creates the timer: no start delay, then a 1000 ms period.
		if (this.paintCount == 1) {
			if (this.timer == null) {
				this.timer = new Timer();
				this.timer.schedule(new RepaintTask(this), 0L, 1000L);
			}
		}


		g.setColor(16777215);
		g.fillRect(0, 0, this.width, this.height);

		if (this.backgroundImage != null) {
			// Anchor 3 is HCENTER plus VCENTER, so the image is centred on the screen.
			g.drawImage(this.backgroundImage, this.width / 2, this.height / 2, 3);
		}

		// Wider screens get the longer text and a taller bar: with a 10-pixel font, the bar covers
		// the bottom 30 pixels and the text top sits 20 pixels above the bottom edge.
		if (this.anyKeyEnabled && this.paintCount > this.minPaintCount)

			if (this.width > 128) {
				g.setColor(0);
				g.fillRect(0, this.height - (this.font.getHeight() + 20), this.width, this.font.getHeight() + 20);

				g.setColor(16777215);
				g.drawString("Press Any Key/Touch Screen", this.width / 2, this.height - (this.font.getHeight() + 10), 17);
			}
			else {
				g.setColor(0);
				g.fillRect(0, this.height - (this.font.getHeight() + 5), this.width, this.font.getHeight() + 5);

				g.setColor(16777215);
				// On narrow screens the text top is fontHeight + 8 from the bottom, 3 pixels above
				// the top of the fontHeight + 5 bar.
				g.drawString("Press Any Key", this.width / 2, this.height - (this.font.getHeight() + 8), 17);
			}
	}

	protected final void pointerPressed(int x, int y)
	{
		// All four input handlers share this gate, so input is ignored until the prompt is
		// showing.
		if ((this.paintCount > this.minPaintCount) && (this.anyKeyEnabled)) {
			stopTimer();
			this.midlet.callMainCanvas();
		}
	}

	protected final void pointerReleased(int x, int y) {
		if ((this.paintCount > this.minPaintCount) && (this.anyKeyEnabled)) {
			stopTimer();
			this.midlet.callMainCanvas();
		}
	}

	protected final void pointerDragged(int x, int y) {
		if ((this.paintCount > this.minPaintCount) && (this.anyKeyEnabled)) {
			stopTimer();
			this.midlet.callMainCanvas();
		}
	}

	protected final void keyPressed(int keyCode) {
		if ((this.paintCount > this.minPaintCount) && (this.anyKeyEnabled)) {
			stopTimer();
			this.midlet.callMainCanvas();
		}
	}

	public final void refresh() {
		repaint();
		// serviceRepaints blocks until paint has run, so each timer tick raises paintCount before
		// returning.
		serviceRepaints();
	}
}
