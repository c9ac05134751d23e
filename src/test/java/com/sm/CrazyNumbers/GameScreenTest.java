/*
 * Drives the game screen through the MIDlet the emulator runs. Each test starts from the main
 * menu, acts through key presses, key events from the emulator's event thread, or taps, and reads
 * or sets private fields by reflection to check screen state, level, moves and lives. The emulator
 * and MIDlet start once per run, so the tests share one MIDlet and its stored records, and the
 * tests that change Settings flip them back before ending. Board fields are changed inside
 * synchronized (screen), and saved reads the board under the same lock.
 */
package com.sm.CrazyNumbers;

import static com.sm.CrazyNumbers.Emulator.*;
import static org.junit.Assert.*;

import java.io.IOException;
import java.net.ServerSocket;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import unnamed.LeaderBoard;
import unnamed.LeaderBoardCanvas;
import unnamed.ScoreClient;

/** The jobs of the game screen, through the MIDlet as the emulator starts it. */
public class GameScreenTest {
	private GameScreen screen;

	/**
	 * Runs before each test, so every test begins past the splash, with the images loaded and the
	 * main menu shown.
	 */
	@Before
	public void mainMenu() throws Exception {
		screen = gameScreen();
		screen.showMainMenu();
	}

	/**
	 * Read on each call, not cached, so the list belongs to whatever screen the field holds at
	 * that moment.
	 */
	private MenuList menu() {
		return (MenuList) get(screen, "mainMenu");
	}

	/** Highlights a main-menu button and presses FIRE on it. */
	private void choose(int button) {
		// Shows the menu first so that the index names a main-menu button even when the call comes
		// from a game or another screen.
		screen.showMainMenu();
		menu().setSelectedIndex(button);
		press(screen, FIRE);
	}

	private Board board() {
		return (Board) get(screen, "gameBoard");
	}

	private int level() {
		return ((LevelStore) get(screen, "levelStore")).getLevel();
	}

	/**
	 * Serializes the board under the screen's lock; the exit test compares these bytes from before
	 * the exit and after the restart.
	 */
	private byte[] saved(Board board) throws IOException {
		synchronized (screen) {
			return BoardTest.saved(board);
		}
	}

	@Test
	public void splashTakesAKeyOnlyOnceItsPromptIsUpThenTheMenuLoads() throws Exception {
		ApplicationMidlet midlet = start();
		LogoCanvas logo = new LogoCanvas(midlet, true);
		midlet.display.setCurrent(logo);
		waitUntil(logo::isShown);
		long shown = System.currentTimeMillis();
		logo.keyPressed(FIRE);
		// A FIRE right after the splash appears must be ignored, so the splash is still current
		// 200 ms later; gameScreen then keeps pressing until a press is taken, which the test
		// expects only after more than 1.5 s.
		Thread.sleep(200);
		assertSame(logo, midlet.display.getCurrent());
		screen = gameScreen();
		assertTrue(System.currentTimeMillis() - shown > 1500);
		assertEquals(3, screen.screenState);
	}

	@Test
	public void keypadMovesTheMenuHighlightAndATapSelectsThenActivates() throws Exception {
		// Keys come through the emulator's event thread, as from the keypad.
		DisplayAccess keypad = MIDletBridge.getMIDletAccess(ApplicationMidlet.midlet).getDisplayAccess();
		// With no highlight, the first UP is expected to land on button 4; each later UP then
		// moves the highlight down one index and DOWN moves it up one. The keys pass through the
		// event thread, so each step is waited for rather than asserted at once.
		menu().clearSelection();
		int[] keys = {UP, UP, UP, DOWN, UP, UP};
		int[] highlight = {4, 3, 2, 3, 2, 1};
		for (int i = 0; i < keys.length; i++) {
			keypad.keyPressed(keys[i]);
			keypad.keyReleased(keys[i]);
			int expected = highlight[i];
			waitUntil(() -> menu().getSelectedIndex() == expected);
		}
		int x = screen.getWidth() / 2;
		// Points 10 pixels into the third button (index 2), counting rows as buttonHeight plus a
		// 5-pixel gap: with buttonsStartY 100 and buttonHeight 30, y is 100 + 2 * 35 + 10 = 180.
		int y = (Integer) get(screen, "buttonsStartY") + 2 * ((Integer) get(screen, "buttonHeight") + 5) + 10;
		screen.pointerPressed(x, y);
		// The first tap only moves the highlight; the second tap on the same button activates it
		// and leads to state 5, the state the settings test waits for.
		assertEquals(2, menu().getSelectedIndex());
		assertEquals(3, screen.screenState);
		screen.pointerPressed(x, y);
		waitUntil(() -> screen.screenState == 5);
	}

	@Test
	public void newGameStartsLevelOneAndAShotUsesAMove() throws Exception {
		choose(1);
		assertEquals(1, screen.screenState);
		assertEquals(0, level());
		// Level 0 starts with 17 moves. The FIRE takes one at once (16), while the shot itself
		// finishes later, hence the wait.
		assertEquals(17, get(screen, "movesLeft"));
		Board board = board();
		press(screen, FIRE);
		assertEquals(16, get(screen, "movesLeft"));
		waitUntil(() -> board.shots == 1 && board.flying == null);
	}

	@Test
	public void clearedBoardBringsTheNextLevelAndTheThirdLossGoesBackToTheFirst() throws Exception {
		choose(1);
		Board won = board();
		synchronized (screen) {
			// An empty grid counts as a cleared board, so the screen builds a new board for level
			// 1 with 6 moves.
			won.grid = new Bubble[Board.ROWS][Board.COLS];
		}
		waitUntil(() -> board() != won);
		assertEquals(1, level());
		assertEquals(6, get(screen, "movesLeft"));
		for (int loss = 1; loss <= 3; loss++) {
			Board lost = board();
			synchronized (screen) {
				// Putting the current bubble into the bottom row is expected to end the board as
				// LOST. The first two losses keep level 1, and the third goes back to level 0 with
				// 17 moves and 3 lives.
				lost.grid[Board.ROWS - 1][0] = lost.current;
			}
			waitUntil(() -> lost.endState == Board.LOST);
			press(screen, FIRE);
			waitUntil(() -> board() != lost);
			assertEquals(loss < 3 ? 1 : 0, level());
		}
		assertEquals(17, get(screen, "movesLeft"));
		assertEquals(3, get(get(screen, "lives"), "lives"));
	}

	@Test
	public void outOfMovesAsksForANameTheFirstTimeThenRecordsTheScore() throws Exception {
		choose(1);
		LeaderBoardCanvas levelWon = (LeaderBoardCanvas) get(screen, "levelWon");
		set(levelWon, "nameEntered", 0);
		set(screen, "movesLeft", 0);
		press(screen, FIRE);
		waitUntil(() -> (Boolean) get(screen, "outOfMoves"));
		press(screen, FIRE);
		ApplicationMidlet midlet = ApplicationMidlet.midlet;
		waitUntil(() -> midlet.display.getCurrent() instanceof Form);
		levelWon.commandAction((Command) get(levelWon, "cancelCommand"), midlet.display.getCurrent());
		waitUntil(() -> midlet.display.getCurrent() == screen);
		assertEquals(3, screen.screenState);

		choose(1);
		set(levelWon, "nameEntered", 1);
		set(screen, "movesLeft", 0);
		press(screen, FIRE);
		waitUntil(() -> (Boolean) get(screen, "outOfMoves"));
		press(screen, FIRE);
		assertEquals(3, screen.screenState);
		assertSame(screen, midlet.display.getCurrent());
	}

	@Test
	public void leaderBoardScreenListsTheTopScoresAndOpensEmptyWithTheServerDown() throws Exception {
		ScoreClient.getInstance().submitScore("Top", "999999");
		ApplicationMidlet.midlet.leaderBoard = new LeaderBoard();
		// The new LeaderBoard fetches at once, so the score just submitted should lead the list
		// with the player at position 1.
		assertTrue(ApplicationMidlet.midlet.leaderBoard.entries[0].startsWith("Top"));
		assertEquals("1", LeaderBoard.userPosition);
		set(screen, "showTutorial", true);
		choose(0);
		assertEquals(7, screen.screenState);
		// Paints state 7 onto a 640 by 480 off-screen image; the test only checks that this does
		// not throw.
		GameScreen.paintScreen(screen, Image.createImage(640, 480).getGraphics());

		String port = System.getProperty("http.proxyPort");
		// A port taken from a socket that is opened and closed again has no listener, so the
		// proxied fetch fails. The finally block restores the port so later tests reach the server
		// again.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			ApplicationMidlet.midlet.leaderBoard = new LeaderBoard();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertNull(ApplicationMidlet.midlet.leaderBoard.entries);
		GameScreen.paintScreen(screen, Image.createImage(640, 480).getGraphics());
	}

	@Test
	public void settingsRowsToggleByKeyAndTapAndBackReturns() throws Exception {
		choose(2);
		waitUntil(() -> screen.screenState == 5);
		// The getters are phrased as "off" for some flags, so each value is negated into "on"
		// terms before the toggles are compared.
		boolean colourBlind = !Settings.isColourblindOff();
		boolean sound = Settings.isMusicEnabled();
		boolean pointToShoot = !Settings.isPointToShootOff();
		boolean dontRush = Settings.isDontRush();
		for (int row = 0; row < 4; row++) {
			press(screen, DOWN);
			press(screen, FIRE);
		}
		assertEquals(!colourBlind, !Settings.isColourblindOff());
		assertEquals(!sound, Settings.isMusicEnabled());
		assertEquals(!pointToShoot, !Settings.isPointToShootOff());
		assertEquals(!dontRush, Settings.isDontRush());
		// A tap at y = 90 is expected to hit the colour-blind row and flip it back.
		screen.pointerPressed(screen.getWidth() / 2, 90);
		assertEquals(colourBlind, !Settings.isColourblindOff());
		press(screen, DOWN);
		// Of these four FIREs, three restore sound, point-to-shoot and don't-rush, and the last is
		// expected to land on the back row, since the screen ends in state 3.
		for (int row = 1; row < 5; row++) {
			press(screen, DOWN);
			press(screen, FIRE);
		}
		assertEquals(sound, Settings.isMusicEnabled());
		assertEquals(pointToShoot, !Settings.isPointToShootOff());
		assertEquals(dontRush, Settings.isDontRush());
		assertEquals(3, screen.screenState);
	}

	@Test
	public void helpAndAboutOpenAndGoBack() throws Exception {
		choose(3);
		waitUntil(() -> screen.screenState == 4);
		// Help and About share state 4 and differ only by aboutPage: 2 after button 3, 3 after
		// button 4.
		assertEquals(2, get(screen, "aboutPage"));
		WrappedText text = (WrappedText) get(screen, "helpText");
		// setText is expected to break lines at each " ! ", dropping the mark and the spaces
		// around it.
		text.setText("Crazy Numbers ! Developed By ! SM");
		assertArrayEquals(new String[] {"Crazy Numbers", "Developed By", "SM"}, (String[]) get(text, "lines"));
		press(screen, RIGHT_SOFT);
		assertEquals(3, screen.screenState);
		choose(4);
		waitUntil(() -> screen.screenState == 4);
		assertEquals(3, get(screen, "aboutPage"));
		// A tap 5 pixels in from the bottom-right corner closes the About page.
		screen.pointerPressed(screen.getWidth() - 5, screen.getHeight() - 5);
		assertEquals(3, screen.screenState);
	}

	@Test
	public void rightSoftKeyInGameGoesToTheMenuAndResumeContinuesTheSameGame() throws Exception {
		choose(1);
		Board board = board();
		press(screen, RIGHT_SOFT);
		waitUntil(() -> screen.screenState == 3);
		choose(0);
		assertEquals(1, screen.screenState);
		// Resume must keep the same Board object, not build a new one.
		assertSame(board, board());
	}

	@Test
	public void exitSavesAndTheNextStartLoadsBoardLevelSettingsAndLives() throws Exception {
		choose(1);
		Board board = board();
		press(screen, FIRE);
		waitUntil(() -> board.shots == 1 && board.flying == null);
		synchronized (screen) {
			((LevelStore) get(screen, "levelStore")).nextLevel();
			((Lives) get(screen, "lives")).loseLife();
		}
		// One shot, the next level, a lost life and a toggled setting make the saved state differ
		// from a fresh start.
		Settings.toggleDontRush();
		boolean dontRush = Settings.isDontRush();
		byte[] before = saved(board);
		ApplicationMidlet midlet = ApplicationMidlet.midlet;
		choose(5);
		waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);

		// Toggled again before the restart, so the check on dontRush passes only if the restart
		// loads the saved value.
		Settings.toggleDontRush();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		waitUntil(() -> ApplicationMidlet.midlet != midlet);
		screen = gameScreen();
		assertEquals(dontRush, Settings.isDontRush());
		// The test expects the memory record store to keep the records across initMIDlet in the
		// same JVM; level 1 again has 6 moves.
		assertEquals(1, level());
		assertEquals(6, get(screen, "movesLeft"));
		assertEquals(2, get(get(screen, "lives"), "lives"));
		assertArrayEquals(before, saved(board()));
		// Restores the setting for the tests that follow.
		Settings.toggleDontRush();
	}
}
