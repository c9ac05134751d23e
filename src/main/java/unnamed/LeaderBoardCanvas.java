/*
 * Draws the downloaded leaderboard and manages the player's best score and name. The constructor
 * loads the saved best score, name-entered flag and name from RecordStorage. recordScore saves a
 * new best and starts a ScoreSubmitTask thread to upload it. showNameEntry shows a form whose OK
 * command stores the typed name and then calls recordScore. drawLeaderBoard paints a header and
 * the rows held by the midlet's LeaderBoard instance, relying on entryCount set when those rows
 * are parsed.
 */
package unnamed;

import com.sm.CrazyNumbers.ApplicationMidlet;
import com.sm.CrazyNumbers.GameInfo;
import com.sm.CrazyNumbers.RecordStorage;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class LeaderBoardCanvas implements CommandListener{
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_SMALL);
	private String nameKey = "Name";
	private String scoreKey = "BestScore";
	private String nameEnteredKey = "NameEntered";
	/**
	 * Written by LeaderBoard.parseJson; bounds the row loop in drawLeaderBoard.
	 */
	public static int entryCount;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Read and temporarily replaced by ScoreSubmitTask on its own thread, hence package access.
	 */
	String playerName;
	int currentScore;
	private int bestScore;
	/**
	 * 1 once a non-empty name has been entered, otherwise 0.
	 */
	private int nameEntered;
	private Command okCommand;
	private Command cancelCommand;
	private Form nameForm;
	private TextField nameField;

	public LeaderBoardCanvas(int w) {
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		screenWidth = GameInfo.screenWidth;
		screenHeight = GameInfo.screenHeight;
		System.out.println("SW="+screenWidth);
		System.out.println("SH="+screenHeight);
		if(screenHeight<240)
		{
			font.getHeight();
		}
		// Empty stored values keep the defaults of 0; a non-numeric stored score ends the block
		// early, so the flag is not read either, and the empty catch hides the error.
		try {

			String hiScore = RecordStorage.getRecordValue(scoreKey);
			String nempty = RecordStorage.getRecordValue(nameEnteredKey);
			playerName = RecordStorage.getRecordValue(nameKey);

			if (hiScore.length() > 0) {
				bestScore = Integer.parseInt(hiScore);
			}
			
			if (nempty.length() > 0) {
				nameEntered =  Integer.parseInt(nempty);
			}

		} catch (Exception e) { }
	}

	public final void drawLeaderBoard(Graphics g,int fontheight) {
		int height = font.getHeight();
		// Rows start at the given y position and the header band sits 50 pixels above it, so a
		// value below 50 puts the band partly above the screen.
		int yPos = fontheight;
		int backYPos = yPos-50;
		int bgcolor = 0xE0FFFF;
		int txtcolor = 0x000000;

		g.setColor(bgcolor);
		g.fillRect(0,0,screenWidth,screenHeight);
		
		
		// Column x positions are percentages of screen width; for a 240 pixel wide screen the
		// position text starts at 48, the score heading at 96 and the country heading at 168.
		int strCol4 = screenWidth*20/100;
		int strCol5 = screenWidth*40/100;
		
		int strCol1 = 3;
		int strCol3 = screenWidth*70/100;
		
		g.setColor(255, 255, 0);
		g.fillRect(0,backYPos,screenWidth,height+5);

		g.setColor(0x000000);
		g.drawString("You Are At:"+LeaderBoard.userPosition,strCol4,backYPos+2,0);
		
		// Headings sit one font height plus 5 pixels below the top of the band.
		g.drawString(":Name:", strCol1, backYPos+height + 5, 0);
		g.drawString(":Score:",strCol5, backYPos+height + 5, 0);
		g.drawString(":Country:",strCol3, backYPos+height + 5, 0);
		
		g.setColor(txtcolor);
		for (int i = 0; i < entryCount; i++) {
			// Checked on every row because a later failed fetch leaves entries null while
			// entryCount still holds the count from an earlier parse.
			if(ApplicationMidlet.midlet.leaderBoard != null && ApplicationMidlet.midlet.leaderBoard.entries != null) {
				// Screens shorter than 240 pixels get plain rows one font height apart; taller
				// ones get a blue band behind each row and 7 extra pixels between rows.
				if(screenHeight<240)
				{
					g.setColor(0x000000);
					g.drawString(ApplicationMidlet.midlet.leaderBoard.entries[i]+"", 5, yPos, g.LEFT | g.TOP);
					yPos = yPos + height;
				}
				else
				{
					g.setColor(0x1E90FF);
					g.fillRect(0,yPos-1,screenWidth,height+3);
					g.setColor(0x000000);
					g.drawString(ApplicationMidlet.midlet.leaderBoard.entries[i]+"", 5, yPos, g.LEFT | g.TOP);
					yPos = yPos + height + 7;
				}
			}
			
		}
		
		
	}

	/**
	 * Percent-encodes only the listed characters and copies every other character unchanged; for
	 * example "A B&C" becomes "A%20B%26C".
	 */
	public static String urlEncode(String str) {
		StringBuffer sb = new StringBuffer();
		int ch;
		for (int n = 0; n < str.length(); n++) {
			ch=str.charAt(n);
			switch (ch) {
				case(' '):{
					sb.append("%20");
					break;
				}
				case('-'):{
					sb.append("%2D");
					break;
				}
				case('/'):{
					sb.append("%2F");
					break;
				}
				case(':'):{
					sb.append("%3A");
					break;
				}
				case('<'):{
					sb.append("%3C");
					break;
				}
				case('>'):{
					sb.append("%3E");
					break;
				}
				case('%'):{
					sb.append("%25");
					break;
				}
				case('&'):{
					sb.append("%26");
					break;
				}
				case('='):{
					sb.append("%3D");
					break;
				}
				case('#'):{
					sb.append("%23");
					break;
				}
				case('+'):{
					sb.append("%2B");
					break;
				}
				case('?'):{
					sb.append("%3F");
					break;
				}
				default:{
					sb.append((char)ch);
				}
			}
		}
		return sb.toString();
	}


	// Stores and submits the score only when it beats the saved best score.
	public final void recordScore(int curScore) {
		currentScore = curScore;
		// bestScore is 0 when nothing is stored, so a score of 0 is never saved or submitted; the
		// upload runs on a new thread so the network call does not block the caller.
		if (bestScore < currentScore) {
			RecordStorage.setRecordValue(scoreKey, ""+currentScore);
			bestScore = currentScore;
			new Thread(new ScoreSubmitTask(this)).start();
		}
		
		// The flag is written only when it is 1, so this method never stores 0.
		if(nameEntered == 1)
		{
			RecordStorage.setRecordValue(nameEnteredKey, ""+nameEntered);
		}
	}

	public final void showNameEntry(int s) {
		currentScore = s;
		System.out.println("come in Enter Name");
		nameForm = new Form("");
		// The field accepts at most 12 characters.
		this.nameField = new TextField("Enter Name", "", 12, TextField.ANY);
		this.okCommand = new Command("Ok", Command.OK, 2);
		this.cancelCommand = new Command("Cancel", Command.CANCEL, 2);
		nameForm.append(this.nameField);
		nameForm.addCommand(this.okCommand);
		nameForm.addCommand(this.cancelCommand);
		nameForm.setCommandListener(this);
		ApplicationMidlet.midlet.display.setCurrent(nameForm);
	}
	public final int isNameEntered()
	{
		return nameEntered;
	}
	public final void commandAction(Command c, Displayable d) {
		if (c != null) {
			if (c == this.okCommand) {
				playerName = nameField.getString();
				// An empty name leaves the flag at 0 and skips saving and submitting; both
				// branches then return to the main menu.
				if(playerName.length() == 0)
				{
					nameEntered = 0;
				}
				else
				{
					RecordStorage.setRecordValue(nameKey,""+playerName);
					nameEntered = 1;
					// Called after the name is stored so any submission started here carries the
					// new name; it still submits only when the score beats the best.
					recordScore(currentScore);
				}
				ApplicationMidlet.midlet.frozenCanvas.showMainMenu();
				ApplicationMidlet.midlet.callMainCanvas();
			} else if (c == cancelCommand) {
				ApplicationMidlet.midlet.frozenCanvas.showMainMenu();
				ApplicationMidlet.midlet.callMainCanvas();
			}
		}
		
		// The form is discarded after any command, so showNameEntry builds a new one for the next
		// use.
		nameField = null;
		nameForm = null;
		
	}
}
