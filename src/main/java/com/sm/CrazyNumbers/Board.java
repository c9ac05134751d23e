package com.sm.CrazyNumbers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;

/*One level in play: the bubble grid, the launcher, the shots, the compressor and the panels*/
public final class Board
{
	/**
	 * Logical 640x480 layout. The grid holds rows of 8 and 7 bubbles in turn, 32 units wide and
	 * 28 apart, between x 224 and 480, so the level and moves numbers at x 199 stay clear.
	 */
	static final int LEFT = 224;
	static final int RIGHT = 480;
	static final int TOP = 56;
	static final int ROW_HEIGHT = 28;
	static final int ROWS = 13;
	static final int COLS = 8;
	/**
	 * A fixed bubble whose bottom passes this line loses the level.
	 */
	static final int LINE = 410;
	static final int LAUNCHER_X = 352;
	static final int LAUNCHER_Y = 440;
	static final double SPEED = 16.0;
	/**
	 * The aim is the sine of the launcher's angle from straight up, negative to the left.
	 */
	static final double MAX_AIM = 0.95;
	static final double TURN = 0.03;
	static final int SHOTS_PER_PUSH = 8;
	static final int HURRY_FRAMES = 250;
	static final int AUTO_SHOT_FRAMES = 375;
	static final int PANEL_FRAMES = 50;
	static final int PLAYING = 0;
	static final int WON = 1;
	static final int LOST = 2;

	private final Bubble[] bubbles;
	private final Bubble[] colourBlind;
	private final Bubble[] frozen;
	private final Bubble[] sticking;
	private final Bubble blink;
	private final Bubble winPanel;
	private final Bubble losePanel;
	private final Bubble hurry;
	private final Bubble compressorHead;
	private final Bubble compressorBody;
	private final Bubble[] launcher;
	private final LevelStore levelStore;
	private final Lives lives;
	private final Random random = new Random();

	public boolean refreshRequested;
	public boolean resumeRequested;

	/**
	 * Cells hold bubbles of the bubbles array, so one colour is one object.
	 */
	Bubble[][] grid = new Bubble[ROWS][COLS];
	double aim;
	Bubble current;
	Bubble next;
	Bubble flying;
	double flyX;
	double flyY;
	double flyDX;
	double flyDY;
	int compressor;
	int shots;
	int endState = PLAYING;
	private boolean shotPending;
	private boolean lastFire;
	private int idleFrames;
	private int endFrames;
	private int frame;
	private int stickRow = -1;
	private int stickCol;
	private int stickFrame;
	/**
	 * Bubbles cut loose, each {x, y, speed, colour}.
	 */
	private final Vector falling = new Vector();

	public Board(Bubble[] bubbles, Bubble[] colourBlind, Bubble[] frozen, Bubble[] sticking, Bubble blink,
			Bubble winPanel, Bubble losePanel, Bubble hurry, Bubble compressorHead, Bubble compressorBody,
			Bubble[] launcher, SaveStore saveStore, LevelStore levelStore, Lives lives)
	{
		this.bubbles = bubbles;
		this.colourBlind = colourBlind;
		this.frozen = frozen;
		this.sticking = sticking;
		this.blink = blink;
		this.winPanel = winPanel;
		this.losePanel = losePanel;
		this.hurry = hurry;
		this.compressorHead = compressorHead;
		this.compressorBody = compressorBody;
		this.launcher = launcher;
		this.levelStore = levelStore;
		this.lives = lives;
		this.stickFrame = sticking.length;
		int[][] layout = levelStore.getLayout();
		for (int r = 0; r < layout.length && r < ROWS; r++) {
			for (int c = 0; c < layout[r].length && c < cols(r); c++) {
				if (layout[r][c] >= 0 && layout[r][c] < bubbles.length) {
					this.grid[r][c] = bubbles[layout[r][c]];
				}
			}
		}
		this.current = randomColour();
		this.next = randomColour();
	}

	private static int cols(int row)
	{
		return row % 2 == 0 ? COLS : COLS - 1;
	}

	/**
	 * Left edge of a cell; odd rows sit half a bubble to the right.
	 */
	private static int cellX(int row, int col)
	{
		return LEFT + col * 32 + (row % 2) * 16;
	}

	private int cellY(int row)
	{
		return TOP + (this.compressor + row) * ROW_HEIGHT;
	}

	private static boolean adjacent(int r1, int c1, int r2, int c2)
	{
		int dx = cellX(r2, c2) - cellX(r1, c1);
		int dy = (r2 - r1) * ROW_HEIGHT;
		return dx * dx + dy * dy <= 34 * 34;
	}

	/**
	 * One of the colours still on the board, or any colour when it is empty.
	 */
	private Bubble randomColour()
	{
		Vector present = new Vector();
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLS; c++) {
				if (this.grid[r][c] != null && !present.contains(this.grid[r][c])) {
					present.addElement(this.grid[r][c]);
				}
			}
		}
		if (present.isEmpty()) {
			return this.bubbles[this.random.nextInt(this.bubbles.length)];
		}
		return (Bubble) present.elementAt(this.random.nextInt(present.size()));
	}

	private int colourOf(Bubble bubble)
	{
		int i = 0;
		while (this.bubbles[i] != bubble) {
			i++;
		}
		return i;
	}

	/**
	 * A resume starts the hurry countdown over.
	 */
	public final void beginFrame()
	{
		if (this.resumeRequested) {
			this.idleFrames = 0;
		}
		this.refreshRequested = false;
		this.resumeRequested = false;
	}

	/**
	 * Plays one frame; true once the level is over and its panel has been shown.
	 */
	public final boolean update(boolean left, boolean right, boolean fire, double turn, boolean launch,
			double launchX, double launchY, boolean swipe, double swipeSpeed)
	{
		this.frame++;
		boolean firePressed = fire && !this.lastFire;
		this.lastFire = fire;
		if (this.stickFrame < this.sticking.length) {
			this.stickFrame++;
		}
		for (int i = this.falling.size() - 1; i >= 0; i--) {
			int[] bubble = (int[]) this.falling.elementAt(i);
			bubble[2]++;
			bubble[1] += bubble[2];
			if (bubble[1] > 480) {
				this.falling.removeElementAt(i);
			}
		}
		if (this.endState != PLAYING) {
			if (++this.endFrames < PANEL_FRAMES && !firePressed) {
				return false;
			}
			if (this.endState == WON) {
				this.levelStore.nextLevel();
				this.lives.gainLife();
			} else {
				this.lives.loseLife();
			}
			return true;
		}
		if (left) {
			this.aim -= TURN;
		}
		if (right) {
			this.aim += TURN;
		}
		this.aim += (turn + swipeSpeed) * TURN;
		if (launch && !Settings.isPointToShootOff()) {
			double vx = launchX - LAUNCHER_X;
			double vy = launchY - LAUNCHER_Y;
			this.aim = vx / Math.sqrt(vx * vx + vy * vy);
		}
		this.aim = Math.max(-MAX_AIM, Math.min(MAX_AIM, this.aim));
		this.idleFrames++;
		if (firePressed || launch || (this.idleFrames >= AUTO_SHOT_FRAMES && !Settings.isDontRush())) {
			this.shotPending = true;
		}
		if (this.shotPending && this.flying == null) {
			shoot();
		}
		if (this.flying != null) {
			moveFlying();
		}
		this.endState = WON;
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLS; c++) {
				if (this.grid[r][c] != null) {
					if (cellY(r) + 32 > LINE) {
						this.endState = LOST;
						return false;
					}
					this.endState = PLAYING;
				}
			}
		}
		return false;
	}

	private void shoot()
	{
		this.shotPending = false;
		this.idleFrames = 0;
		this.shots++;
		this.flying = this.current;
		this.current = this.next;
		this.next = randomColour();
		this.flyX = LAUNCHER_X;
		this.flyY = LAUNCHER_Y;
		this.flyDX = this.aim * SPEED;
		this.flyDY = -Math.sqrt(1.0 - this.aim * this.aim) * SPEED;
	}

	/**
	 * Moves in quarter steps so the bubble can't pass through another; bounces off the walls.
	 */
	private void moveFlying()
	{
		for (int step = 0; step < 4 && this.flying != null; step++) {
			this.flyX += this.flyDX / 4;
			this.flyY += this.flyDY / 4;
			if (this.flyX < LEFT + 16 || this.flyX > RIGHT - 16) {
				int wall = this.flyX < LEFT + 16 ? LEFT + 16 : RIGHT - 16;
				this.flyX = 2 * wall - this.flyX;
				this.flyDX = -this.flyDX;
			}
			boolean touching = this.flyY - 16 <= cellY(0);
			for (int r = 0; r < ROWS && !touching; r++) {
				for (int c = 0; c < COLS; c++) {
					double dx = cellX(r, c) + 16 - this.flyX;
					double dy = cellY(r) + 16 - this.flyY;
					if (this.grid[r][c] != null && dx * dx + dy * dy < 28 * 28) {
						touching = true;
					}
				}
			}
			if (touching) {
				stick();
			}
		}
	}

	/**
	 * Fixes the flying bubble in the nearest free cell, blasts its group, drops what hangs from
	 * nothing and lets the compressor push every few shots.
	 */
	private void stick()
	{
		int row = 0;
		int col = 0;
		double best = Double.MAX_VALUE;
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < cols(r); c++) {
				double dx = cellX(r, c) + 16 - this.flyX;
				double dy = cellY(r) + 16 - this.flyY;
				if (this.grid[r][c] == null && dx * dx + dy * dy < best) {
					best = dx * dx + dy * dy;
					row = r;
					col = c;
				}
			}
		}
		this.grid[row][col] = this.flying;
		this.flying = null;
		this.stickRow = row;
		this.stickCol = col;
		this.stickFrame = 0;
		boolean[] group = new boolean[ROWS * COLS];
		int size = mark(group, row, col, this.grid[row][col]);
		if (size >= 3) {
			GameScreen.score += 10 * size;
			removeMarked(group, false);
			boolean[] held = new boolean[ROWS * COLS];
			for (int c = 0; c < COLS; c++) {
				mark(held, 0, c, null);
			}
			removeMarked(held, true);
			if (Settings.isMusicEnabled()) {
				// A phone without a sound device throws; the game goes on silent.
				try {
					Manager.playTone(76, 150, 80);
				} catch (Exception e) {
				}
			}
		}
		if (this.shots % SHOTS_PER_PUSH == 0) {
			this.compressor++;
		}
	}

	/**
	 * Marks the bubbles reachable from a cell, of one colour or, with colour null, of any.
	 * Returns how many it marked.
	 */
	private int mark(boolean[] marked, int row, int col, Bubble colour)
	{
		Bubble bubble = this.grid[row][col];
		if (marked[row * COLS + col] || bubble == null || (colour != null && bubble != colour)) {
			return 0;
		}
		marked[row * COLS + col] = true;
		int count = 1;
		for (int r = Math.max(0, row - 1); r <= Math.min(ROWS - 1, row + 1); r++) {
			for (int c = 0; c < cols(r); c++) {
				if (adjacent(row, col, r, c)) {
					count += mark(marked, r, c, colour);
				}
			}
		}
		return count;
	}

	/**
	 * Blasts the marked bubbles, or with unmarked set drops the ones left unmarked, which score
	 * double.
	 */
	private void removeMarked(boolean[] marked, boolean unmarked)
	{
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLS; c++) {
				if (this.grid[r][c] != null && marked[r * COLS + c] != unmarked) {
					if (unmarked) {
						GameScreen.score += 20;
						this.falling.addElement(new int[] { cellX(r, c), cellY(r), 0, colourOf(this.grid[r][c]) });
					}
					this.grid[r][c] = null;
				}
			}
		}
	}

	public final void draw(Graphics g, double scale, int dx, int dy)
	{
		int top = cellY(0);
		BubbleDrawer.draw(this.compressorHead, LEFT, top - 16, g, scale, dx, dy);
		for (int i = 1; i <= this.compressor; i++) {
			BubbleDrawer.draw(this.compressorBody, LEFT, top - 16 - i * ROW_HEIGHT, g, scale, dx, dy);
		}
		Bubble[] set = this.endState == LOST ? this.frozen : Settings.isColourblindOff() ? this.bubbles : this.colourBlind;
		// Just before the compressor pushes, the bubbles blink.
		boolean blinking = this.endState == PLAYING && this.shots % SHOTS_PER_PUSH == SHOTS_PER_PUSH - 1
				&& this.frame / 4 % 2 == 0;
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLS; c++) {
				if (this.grid[r][c] != null) {
					Bubble image = blinking ? this.blink : set[colourOf(this.grid[r][c])];
					BubbleDrawer.draw(image, cellX(r, c), cellY(r), g, scale, dx, dy);
				}
			}
		}
		if (this.stickFrame < this.sticking.length && this.grid[this.stickRow][this.stickCol] != null) {
			BubbleDrawer.draw(this.sticking[this.stickFrame], cellX(this.stickRow, this.stickCol), cellY(this.stickRow), g, scale, dx, dy);
		}
		for (int i = 0; i < this.falling.size(); i++) {
			int[] bubble = (int[]) this.falling.elementAt(i);
			BubbleDrawer.draw(set[bubble[3]], bubble[0], bubble[1], g, scale, dx, dy);
		}
		int frameIndex = (int) ((this.aim + MAX_AIM) / (2 * MAX_AIM) * (this.launcher.length - 1) + 0.5);
		BubbleDrawer.draw(this.launcher[frameIndex], LAUNCHER_X - 32, LAUNCHER_Y - 32, g, scale, dx, dy);
		BubbleDrawer.draw(set[colourOf(this.current)], LAUNCHER_X - 16, LAUNCHER_Y - 16, g, scale, dx, dy);
		BubbleDrawer.draw(set[colourOf(this.next)], LAUNCHER_X - 96, LAUNCHER_Y - 8, g, scale, dx, dy);
		if (this.flying != null) {
			BubbleDrawer.draw(set[colourOf(this.flying)], (int) this.flyX - 16, (int) this.flyY - 16, g, scale, dx, dy);
		}
		if (this.endState != PLAYING) {
			BubbleDrawer.draw(this.endState == WON ? this.winPanel : this.losePanel, LEFT + 32, 180, g, scale, dx, dy);
		} else if (this.idleFrames >= HURRY_FRAMES && !Settings.isDontRush() && this.frame / 8 % 2 == 0) {
			BubbleDrawer.draw(this.hurry, LEFT + 48, 300, g, scale, dx, dy);
		}
		this.lives.draw(g, scale, dx, dy);
	}

	/**
	 * Writes the grid, the aim, the bubbles by their index, the compressor and the shot count.
	 */
	public final void save(DataOutputStream out) throws IOException
	{
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLS; c++) {
				out.writeInt(indexOf(this.grid[r][c]));
			}
		}
		out.writeDouble(this.aim);
		out.writeInt(indexOf(this.current));
		out.writeInt(indexOf(this.next));
		out.writeInt(indexOf(this.flying));
		out.writeDouble(this.flyX);
		out.writeDouble(this.flyY);
		out.writeDouble(this.flyDX);
		out.writeDouble(this.flyDY);
		out.writeInt(this.compressor);
		out.writeInt(this.shots);
	}

	private static int indexOf(Bubble bubble)
	{
		return bubble == null ? -1 : bubble.index;
	}

	/**
	 * Reads what save wrote; bubbles are found by their index in bubbleList.
	 */
	public final void load(DataInputStream in, Vector bubbleList) throws IOException
	{
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLS; c++) {
				this.grid[r][c] = find(in.readInt(), bubbleList);
			}
		}
		this.aim = in.readDouble();
		this.current = find(in.readInt(), bubbleList);
		this.next = find(in.readInt(), bubbleList);
		this.flying = find(in.readInt(), bubbleList);
		this.flyX = in.readDouble();
		this.flyY = in.readDouble();
		this.flyDX = in.readDouble();
		this.flyDY = in.readDouble();
		this.compressor = in.readInt();
		this.shots = in.readInt();
	}

	private static Bubble find(int index, Vector bubbleList)
	{
		return index < 0 ? null : (Bubble) bubbleList.elementAt(index);
	}
}
