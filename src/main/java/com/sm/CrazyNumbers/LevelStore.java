package com.sm.CrazyNumbers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/*The levels read from /levels.txt and the one being played*/
public final class LevelStore
{
	/**
	 * Each level is an int[row][cell] of colours 0..7; a negative value is an empty cell.
	 */
	private final Vector levels = new Vector();
	private int level;

	/**
	 * Lines starting with '#' are comments and a blank line ends a level. In a row, the digits 1
	 * to 8 are bubbles of those colours and any other mark ('.') an empty cell; spaces are skipped.
	 */
	public LevelStore(byte[] data, int level)
	{
		this.level = level;
		Vector lines = Utils.split(new String(data), '\n');
		Vector rows = new Vector();
		for (int l = 0; l < lines.size(); l++) {
			String line = ((String) lines.elementAt(l)).trim();
			if (line.length() == 0) {
				addLevel(rows);
			} else if (!line.startsWith("#")) {
				StringBuffer cells = new StringBuffer();
				for (int i = 0; i < line.length(); i++) {
					if (line.charAt(i) != ' ') {
						cells.append(line.charAt(i));
					}
				}
				int[] row = new int[cells.length()];
				for (int i = 0; i < row.length; i++) {
					row[i] = cells.charAt(i) - '1';
				}
				rows.addElement(row);
			}
		}
		addLevel(rows);
	}

	private void addLevel(Vector rows)
	{
		if (rows.size() > 0) {
			int[][] layout = new int[rows.size()][];
			rows.copyInto(layout);
			this.levels.addElement(layout);
			rows.removeAllElements();
		}
	}

	/**
	 * Zero-based.
	 */
	public final int getLevel()
	{
		return this.level;
	}

	public final int[][] getLayout()
	{
		return (int[][]) this.levels.elementAt(this.level);
	}

	/**
	 * After the last level comes the first again.
	 */
	public final void nextLevel()
	{
		this.level = (this.level + 1) % this.levels.size();
	}

	public final void reset()
	{
		this.level = 0;
	}

	public final void save(DataOutputStream out) throws IOException
	{
		out.writeInt(this.level);
	}

	public final void load(DataInputStream in) throws IOException
	{
		this.level = in.readInt();
	}
}
