/*
 * Checks what LeaderBoardCanvas writes to RecordStorage and sends through ScoreClient. Each test
 * starts the game and clears the BestScore record, so the first score recorded in a test counts as
 * a best. Sent scores arrive asynchronously, so each test polls the server's list.
 */
package unnamed;

import static com.sm.CrazyNumbers.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

import com.sm.CrazyNumbers.ApplicationMidlet;
import com.sm.CrazyNumbers.GameScreen;
import com.sm.CrazyNumbers.RecordStorage;

/** The name form and the best score, with the score-server stand-in behind ScoreClient. */
public class LeaderBoardCanvasTest {
	private GameScreen screen;

	@Before
	public void noBestScoreYet() throws Exception {
		screen = gameScreen();
		RecordStorage.setRecordValue("BestScore", "");
	}

	/**
	 * An IOException counts as not found, so waitUntil keeps polling instead of failing.
	 */
	private static boolean serverHas(String text) {
		try {
			return ScoreClient.getInstance().fetchScores().indexOf(text) >= 0;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	@Test
	public void okWithoutANameSavesNothingAndWithANameSavesItAndSendsTheScore() throws Exception {
		LeaderBoardCanvas canvas = new LeaderBoardCanvas(50);
		String name = RecordStorage.getRecordValue("Name");
		canvas.showNameEntry(424242);
		canvas.commandAction((Command) get(canvas, "okCommand"), null);
		// OK with an empty field keeps the stored Name, leaves the flag at 0 and returns to the
		// menu in state 3.
		assertEquals(name, RecordStorage.getRecordValue("Name"));
		assertEquals(0, canvas.isNameEntered());
		waitUntil(() -> ApplicationMidlet.midlet.display.getCurrent() == screen);
		assertEquals(3, screen.screenState);

		canvas.showNameEntry(424242);
		((TextField) get(canvas, "nameField")).setString("Zed Q");
		canvas.commandAction((Command) get(canvas, "okCommand"), null);
		assertEquals("Zed Q", RecordStorage.getRecordValue("Name"));
		assertEquals(1, canvas.isNameEntered());
		waitUntil(() -> serverHas("{\"name\":\"Zed Q\",\"score\":\"424242\""));
	}

	@Test
	public void bestScoreSurvivesTheNameFlagAndOnlyABetterScoreIsSent() throws Exception {
		LeaderBoardCanvas canvas = new LeaderBoardCanvas(50);
		set(canvas, "nameEntered", 1);
		set(canvas, "playerName", "Max Roe");
		canvas.recordScore(4001);
		waitUntil(() -> serverHas("\"name\":\"Max Roe\",\"score\":\"4001\""));
		// 3001 is below the best of 4001, so it must not be sent; the 300 ms sleep gives a send
		// time to arrive before the absence is checked.
		canvas.recordScore(3001);
		Thread.sleep(300);
		assertFalse(serverHas("\"score\":\"3001\""));
		canvas.recordScore(5001);
		waitUntil(() -> serverHas("\"name\":\"Max Roe\",\"score\":\"5001\""));

		// A new canvas reads its best score and name flag back from storage, so the BestScore
		// cleared in @Before now holds 5001.
		LeaderBoardCanvas nextStart = new LeaderBoardCanvas(50);
		assertEquals(5001, get(nextStart, "bestScore"));
		assertEquals(1, nextStart.isNameEntered());
	}
}
