/*
 * Keeps a life count that starts at and resets to three, can grow back only up to three, and is
 * saved and restored as a single int; draw shows one copy of the shared sprite per remaining life.
 */
package com.sm.CrazyNumbers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/*Class indicates lives symbol*/
public final class Lives
{
	/**
	 * Only the count is written; the sprite comes from the constructor.
	 */
	public final void saveState(DataOutputStream out) throws IOException {
		out.writeInt(this.lives);
	}
	
	public final void loadState(DataInputStream in) throws IOException {
		this.lives = in.readInt();
	}  
	  
	private Bubble sprite;
	private int lives;
	
	public Lives(Bubble sprite)
	{
		this.sprite = sprite;
		this.lives = 3;
	}

	public final void reset() {
		this.lives = 3;
	}

	/**
	 * No lower bound here, so the count can go below zero; isDepleted treats any value up to zero
	 * as out of lives.
	 */
	public final void loseLife() {
		this.lives--;
	}

	public final void gainLife() {
		if (this.lives < 3) {
			this.lives++;
		}
	}

	public final boolean isDepleted() {
		if (this.lives <= 0)
			return true;
		return false;
	}

	public final void draw(Graphics g, double dpiRatio, int w, int h) {

		// Icons run right to left in 36-pixel steps: three lives draw at x 441, 405 and 369.
		for (int i = 0; i < this.lives; i++) 
			BubbleDrawer.draw(this.sprite, 441 - i * 36, 3, g, dpiRatio, w, h);
	}
}
