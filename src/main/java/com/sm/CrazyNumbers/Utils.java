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
		Vector words = split(text, ' ');
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < words.size(); i++) {
			String word = (String) words.elementAt(i);
			if (line.length() > 0 && font.stringWidth(line.toString() + " " + word) > width) {
				lines.addElement(line.toString());
				line.setLength(0);
			}
			if (line.length() > 0) {
				line.append(' ');
			}
			line.append(word);
		}
		lines.addElement(line.toString());
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * The parts of the text between separators; for example, "a b" split at ' ' gives "a" and "b".
	 */
	public static Vector split(String text, char separator)
	{
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) != -1) {
			parts.addElement(text.substring(start, end));
			start = end + 1;
		}
		parts.addElement(text.substring(start));
		return parts;
	}
}
