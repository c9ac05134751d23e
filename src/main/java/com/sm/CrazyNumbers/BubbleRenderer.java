package com.sm.CrazyNumbers;

import javax.microedition.lcdui.Graphics;

/*Writes text with the bubble font: glyph i is the character '!' + i*/
public final class BubbleRenderer
{
	private final Bubble[] glyphs;
	/**
	 * A space draws nothing and advances this many logical units.
	 */
	private static final int SPACE_WIDTH = 12;

	public BubbleRenderer(Bubble[] glyphs)
	{
		this.glyphs = glyphs;
	}

	/**
	 * Glyph for a character, lower case read as upper case; null for a space or an unknown one.
	 */
	private Bubble glyphOf(char c)
	{
		int i = Character.toUpperCase(c) - '!';
		if (i < 0 || i >= this.glyphs.length) {
			return null;
		}
		return this.glyphs[i];
	}

	/**
	 * Width in logical units; glyph images are held at the given scale.
	 */
	public final int textWidth(String s, double scale)
	{
		int width = 0;
		for (int i = 0; i < s.length(); i++) {
			Bubble glyph = glyphOf(s.charAt(i));
			width += glyph == null ? SPACE_WIDTH : (int) (glyph.image.getWidth() / scale);
		}
		return width;
	}

	public final void drawText(String s, int x, int y, Graphics g, double scale, int dx, int dy)
	{
		for (int i = 0; i < s.length(); i++) {
			Bubble glyph = glyphOf(s.charAt(i));
			if (glyph == null) {
				x += SPACE_WIDTH;
			} else {
				BubbleDrawer.draw(glyph, x, y, g, scale, dx, dy);
				x += (int) (glyph.image.getWidth() / scale);
			}
		}
	}
}
