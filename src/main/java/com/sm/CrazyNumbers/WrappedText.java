/*
 * Word-wraps a string into lines that fit an inner text area, then draws them inside a border and
 * padding inset, with a scroll thumb column at the right. setSize must come before setText,
 * because wrapping and thumb size use textWidth and textHeight. setOffset places the box inside
 * the caller's coordinates. draw undoes both of its translations before it returns.
 */
package com.sm.CrazyNumbers;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WrappedText {
	private int scrollBarWidth = 4;

	private int thumbHeight = 0;
	private int scrollPosition = 0;
	private int thumbColor = 255;

	private int borderWidth = 1;
	private Font font = Font.getFont(32, 0, 8);
	private int reserved = 0;
	private int innerPadding = 1;
	private int lineGap = 2;

	private int width = 0;
	private int height = 0;

	private int textWidth = 0;
	private int textHeight = 0;
	private int scrollOrigin = 0;

	private int contentHeight = 0;

	private String[] lines = null;
	private int offsetX, offsetY;

	public final void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
		// With width 100 and height 80, textWidth is 100 - 2 - 2 - 4 = 92 and textHeight is 80 - 2
		// - 2 = 76.
		this.textWidth = (width - 2 * this.borderWidth - 2 * this.innerPadding - this.scrollBarWidth);
		this.textHeight = (height - 2 * this.borderWidth - 2 * this.innerPadding);
	}

	public final void setOffset(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public final void draw(Graphics g) {
		g.translate(this.offsetX, this.offsetY);

		g.setColor(0);
		g.setFont(this.font);

		g.translate(this.borderWidth + this.innerPadding, this.borderWidth + this.innerPadding);
		// The clip cuts off lines beyond textHeight and keeps text out of the thumb column.
		g.setClip(0, 0, this.textWidth, this.textHeight);

		if (this.lines != null) {
			for (int i = 0; i < this.lines.length; i++) {
				// Line i has its top-left corner at y = i * (fontHeight + 2).
				g.drawString(this.lines[i], 0, i * (this.font.getHeight() + this.lineGap), 20);
			}
		}

		g.setClip(0, 0, this.width, this.height);
		// The thumb is skipped when it would be nearly full height: with height 80, it is drawn
		// only if it is under 65 pixels.
		if (this.thumbHeight < this.height - 15) {
			g.setColor(this.thumbColor);
			g.fillRect(this.textWidth, 0, this.scrollBarWidth, this.thumbHeight);
		}

		g.translate(-(this.borderWidth + this.innerPadding), -(this.borderWidth + this.innerPadding));
		g.translate(-this.offsetX, -this.offsetY);
	}

	/*Splits the text into lines that fit the text width; a "!" after a space forces a line break*/
	public final void setText(String text)
	{
		String marker = "!";
		Font font = this.font;
		int maxWidth = this.textWidth;
		int spaceIndex;

		Vector vector = new Vector();
		StringBuffer lineBuffer = new StringBuffer();
		int m = 0;
		String nextChar = "";
		String word = "";

		// With no space at all, the whole text is treated as one word.
		if ((spaceIndex = text.indexOf(' ')) == -1) {
			spaceIndex = text.length();
		}

		int k = 0;
		int i = font.stringWidth(" ");

		while (spaceIndex != -1)
		{
			word = text.substring(m, spaceIndex);
			nextChar = "";
			// The character after the space is read only when the space is more than three
			// positions from the end, so a "!" nearer the end stays as text.
			if (spaceIndex < text.length() - 3) {
				nextChar = text.substring(spaceIndex + 1, spaceIndex + 2);
			}
			nextChar.trim();
			int j;
			k += (j = font.stringWidth(word));
			if (lineBuffer.length() > 0) {
				k += i;
			}

			// A word joins the line if the line is empty, so an over-wide word still gets a line
			// of its own, or if the running width fits, and no "!" follows.
			if (((lineBuffer.length() <= 0) || (k <= maxWidth)) && (!marker.equalsIgnoreCase(nextChar)))
			{
				if (lineBuffer.length() > 0) {
					lineBuffer.append(' ');
				}

				lineBuffer.append(word);
			} else {
				// Before a "!", the word ends the current line; otherwise the line is flushed and
				// the word starts the next one.
				if (marker.equalsIgnoreCase(nextChar)) {
					if (lineBuffer.length() > 0) {
						lineBuffer.append(' ');
					}
					lineBuffer.append(word);
				}

				vector.addElement(lineBuffer.toString());

				lineBuffer.setLength(0);

				if (!marker.equalsIgnoreCase(nextChar)) {
					lineBuffer.append(word);
				}

				// The running width restarts at the width of the carried-over word, or at zero
				// when a "!" closed the line with the word on it.
				k = marker.equalsIgnoreCase(nextChar) ? 0 : j;
			}
			// An index equal to the length means the last word has been handled.
			if (spaceIndex == text.length()) {
				break;
			}

			// Skipping two characters drops the "!": "one two !three" wraps to "one two" and
			// "three".
			if (marker.equalsIgnoreCase(nextChar))
				m = spaceIndex + 2;
			else {
				m = spaceIndex + 1;
			}
			if ((spaceIndex = text.indexOf(' ', m)) == -1) {
				spaceIndex = text.length();
			}
		}

		// Flushes the last partial line.
		if (lineBuffer.length() > 0) {
			vector.addElement(lineBuffer.toString());
		}

		String[] result = new String[vector.size()];
		vector.copyInto(result);

		this.lines = result;
		this.contentHeight = (this.lines.length * (this.lineGap + this.font.getHeight()));

		// The thumb is textHeight squared over contentHeight, capped at textHeight: with 76 and
		// 152, it is 38.
		this.thumbHeight = Math.min(this.textHeight, this.textHeight * this.textHeight / this.contentHeight);

		// New text always starts scrolled to the top.
		this.scrollPosition = 0;
		this.scrollOrigin = 0;
	}
}
