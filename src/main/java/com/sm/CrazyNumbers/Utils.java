package com.sm.CrazyNumbers;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/*Small helpers for sizes and text*/
public final class Utils
{
	/**
	 * Integer share of a value; for example, 10 percent of 480 is 48.
	 */
	public static int percentOf(int value, int percent)
	{
		return value * percent / 100;
	}

	/**
	 * Splits the text at spaces into lines no wider than width; a word wider than that gets a line
	 * of its own.
	 */
	public static String[] wrapText(String text, Font font, int width)
	{
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf(' ', start);
			if (end == -1) {
				end = text.length();
			}
			String word = text.substring(start, end);
			if (line.length() > 0 && font.stringWidth(line.toString() + " " + word) > width) {
				lines.addElement(line.toString());
				line.setLength(0);
			}
			if (line.length() > 0) {
				line.append(' ');
			}
			line.append(word);
			start = end + 1;
		}
		lines.addElement(line.toString());
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
