/*
 * Checks the game rules by building real boards from level text and driving Board.update one frame
 * at a time, mostly with only the fire input. Each Bubble the helpers create is numbered by its
 * place in bubbleList, so Board.load can find the same objects that save wrote. GameScreen.score
 * is static and shared, so tests compare it with the value read before the shot. Tests that flip a
 * Settings switch flip it back in a finally block.
 */
package com.sm.CrazyNumbers;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The game's rules, through Board and LevelStore built as GameScreen builds them. */
public class BoardTest {
	private final Vector bubbleList = new Vector();
	private Bubble[] bubbles;
	private Bubble[] colourBlind;
	private LevelStore levelStore;
	private Lives lives;

	@BeforeClass
	public static void emulator() throws Exception {
		Emulator.start();
	}

	/**
	 * Indexes keep counting across calls, so a second board in one test gets higher indexes than
	 * the first.
	 */
	private Bubble[] newBubbles(int count) {
		Bubble[] row = new Bubble[count];
		for (int i = 0; i < count; i++) {
			row[i] = new Bubble(bubbleList.size());
			bubbleList.addElement(row[i]);
		}
		return row;
	}

	/** A board whose first level is the given rows. */
	private Board board(String levels) {
		bubbles = newBubbles(8);
		colourBlind = newBubbles(8);
		Bubble[] frozen = newBubbles(8);
		Bubble[] sticking = newBubbles(6);
		Bubble[] images = newBubbles(6);
		// With 39 launcher frames, an aim of 0 gives frame (0.95 / 1.9) * 38 + 0.5 = 19.5, cut to
		// 19, the middle one.
		Bubble[] launcher = newBubbles(39);
		levelStore = new LevelStore(levels.getBytes(), 0);
		lives = new Lives(newBubbles(1)[0]);
		return new Board(bubbles, colourBlind, frozen, sticking, images[0], images[1], images[2], images[3],
				images[4], images[5], launcher, new SaveStore(), levelStore, lives);
	}

	private static boolean frame(Board board, boolean fire) {
		// Fire counts only when it changes from released to held, so each shot needs a frame with
		// fire released before it.
		return board.update(false, false, fire, 0.0, false, 0, 0, false, 0.0);
	}

	/** Fires and plays frames until the bubble has stuck. */
	private static void shoot(Board board) {
		frame(board, true);
		// At 16 units a frame, a straight shot from y 440 reaches the top at y 56 in about 24
		// frames, well inside 100.
		for (int i = 0; i < 100 && board.flying != null; i++) {
			frame(board, false);
		}
		assertNull(board.flying);
	}

	static byte[] saved(Board board) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		board.save(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	@Test
	public void threeOfAColourBlastAndTwoDoNot() {
		// With only colour 0 on the board, the launcher holds colour 0. A straight shot at x 352
		// sticks in row 1, cell 3, whose centre is also x 352, making a group of 3 worth 30
		// points.
		Board board = board(". . . 1 1 . . .\n");
		int score = GameScreen.score;
		shoot(board);
		assertEquals(score + 30, GameScreen.score);
		assertEquals(Board.WON, board.endState);

		// Two bubbles of one colour stay on the board.
		board = board(". . . 1 . . . 2\n");
		board.current = bubbles[0];
		shoot(board);
		assertSame(bubbles[0], board.grid[0][3]);
		assertSame(bubbles[0], board.grid[1][3]);
	}

	@Test
	public void bubblesCutLooseFallAndScoreMore() {
		// The shot joins the two top bubbles for 30 points. The 2 in row 1, cell 4 is then held by
		// nothing and falls for 20 more, 50 in all.
		Board board = board(". . . 1 1 . . .\n . . . . 2 . .\n");
		board.current = bubbles[0];
		int score = GameScreen.score;
		shoot(board);
		assertEquals(score + 30 + 20, GameScreen.score);
		assertNull(board.grid[1][4]);
	}

	@Test
	public void aShotBouncesOffTheSideWall() {
		Board board = board(". . . . . . . 1\n");
		// flyDX is -0.9 * 16 = -14.4 a frame, so the bubble reaches the wall at x 240 after about
		// 8 frames, long before it reaches the top.
		board.aim = -0.9;
		frame(board, true);
		double smallestX = board.flyX;
		while (board.flying != null && board.flyDX < 0) {
			frame(board, false);
			smallestX = Math.min(smallestX, board.flyX);
		}
		assertTrue(board.flyDX > 0);
		assertTrue(smallestX >= Board.LEFT + 16);
	}

	@Test
	public void clearedBoardShowsItsPanelThenMovesToTheNextLevelWithALife() {
		// The blank line ends the first level, so "2" is level 1. After the win, update returns
		// true only on the 50th frame of the panel.
		Board board = board(". . . 1 1 . . .\n\n2\n");
		lives.loseLife();
		shoot(board);
		int frames = 0;
		while (!frame(board, false)) {
			frames++;
		}
		assertTrue(frames > 40);
		assertEquals(1, levelStore.getLevel());
		assertEquals(3, Emulator.get(lives, "lives"));
	}

	@Test
	public void aBubbleBelowTheLineLosesALifeOnTheSameLevelOnceFirePressed() {
		// Row 12 is drawn at y 56 + 12 * 28 = 392, and its bottom at 424 is past the line at 410,
		// so the first frame loses.
		Board board = board("1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n");
		assertFalse(frame(board, false));
		assertEquals(Board.LOST, board.endState);
		// A fresh fire press skips the rest of the panel wait.
		assertTrue(frame(board, true));
		assertEquals(0, levelStore.getLevel());
		assertEquals(2, Emulator.get(lives, "lives"));
	}

	@Test
	public void theCompressorPushesTheBoardDownEveryEighthShot() {
		// Presetting 6 shots makes the next two shots the 7th and the 8th, and only the 8th
		// pushes.
		Board board = board("1 . . . . . . 2\n");
		board.shots = 6;
		board.current = bubbles[1];
		shoot(board);
		assertEquals(0, board.compressor);
		board.current = bubbles[1];
		shoot(board);
		assertEquals(1, board.compressor);
	}

	@Test
	public void pointToShootAimsAtTheTapAndOtherwiseATapShootsStraight() {
		Board board = board(". . . . . . . 1\n");
		assertFalse(Settings.isPointToShootOff());
		// A tap at (240, 100) gives aim -112 / sqrt(112² + 340²), about -0.31, so the shot leans
		// left.
		board.update(false, false, false, 0.0, true, 240, 100, false, 0.0);
		assertTrue(board.flyDX < 0);
		Settings.togglePointToShoot();
		try {
			board = board(". . . . . . . 1\n");
			board.update(false, false, false, 0.0, true, 240, 100, false, 0.0);
			assertEquals(0.0, board.flyDX, 0.0);
		} finally {
			Settings.togglePointToShoot();
		}
	}

	@Test
	public void waitingTooLongShootsByItselfUnlessDontRushMeIsOn() {
		Board board = board(". . . . . . . 1\n");
		assertFalse(Settings.isDontRush());
		// idleFrames reaches 374 here, one short of AUTO_SHOT_FRAMES.
		for (int i = 1; i < Board.AUTO_SHOT_FRAMES; i++) {
			frame(board, false);
		}
		assertEquals(0, board.shots);
		frame(board, false);
		assertEquals(1, board.shots);
		Settings.toggleDontRush();
		try {
			board = board(". . . . . . . 1\n");
			for (int i = 0; i < 2 * Board.AUTO_SHOT_FRAMES; i++) {
				frame(board, false);
			}
			assertEquals(0, board.shots);
		} finally {
			Settings.toggleDontRush();
		}
	}

	@Test
	public void colourBlindModeDrawsTheOtherBubbleSet() {
		Board board = board("1\n");
		// Every image is set so that draw has a picture for each one. Only colour 0, drawn at
		// (LEFT, TOP) while the compressor is 0, differs between the two sets.
		Image blank = Image.createImage(1, 1);
		for (int i = 0; i < bubbleList.size(); i++) {
			((Bubble) bubbleList.elementAt(i)).image = blank;
		}
		bubbles[0].image = Image.createRGBImage(new int[] {0xFFFF0000}, 1, 1, false);
		colourBlind[0].image = Image.createRGBImage(new int[] {0xFF0000FF}, 1, 1, false);
		assertEquals(0xFF0000, pixelAt(board, Board.LEFT, Board.TOP));
		Settings.toggleColourblind();
		try {
			assertEquals(0x0000FF, pixelAt(board, Board.LEFT, Board.TOP));
		} finally {
			Settings.toggleColourblind();
		}
	}

	private static int pixelAt(Board board, int x, int y) {
		Image screen = Image.createImage(640, 480);
		// Scale 1 and a zero offset make screen pixels equal logical units.
		board.draw(screen.getGraphics(), 1.0, 0, 0);
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	@Test
	public void saveThenLoadIntoANewBoardGivesTheSameBoard() throws IOException {
		// Two frames leave the shot still in the air, so the flight fields are saved too, and
		// compressor 2 checks that the compressor is saved.
		Board board = board("1 2 3 . . 4 5 6\n 7 8\n");
		board.aim = 0.4;
		frame(board, true);
		frame(board, false);
		board.compressor = 2;
		byte[] bytes = saved(board);
		Board loaded = board("1\n");
		loaded.load(new DataInputStream(new ByteArrayInputStream(bytes)), bubbleList);
		assertArrayEquals(bytes, saved(loaded));
		assertNotNull(loaded.flying);
	}

	@Test
	public void levelsAreReadFromTextAndTheLastIsFollowedByTheFirst() {
		// The second blank line adds nothing, and trim removes the "\r", so '.' reads as '.' - '1'
		// = -3.
		LevelStore store = new LevelStore("# comment\n1 2\n 3\n\n\n4 . 5\r\n".getBytes(), 0);
		int[][] first = store.getLayout();
		assertEquals(2, first.length);
		assertArrayEquals(new int[] {0, 1}, first[0]);
		assertArrayEquals(new int[] {2}, first[1]);
		store.nextLevel();
		assertEquals(-3, store.getLayout()[0][1]);
		assertEquals(4, store.getLayout()[0][2]);
		store.nextLevel();
		assertEquals(0, store.getLevel());
	}
}
