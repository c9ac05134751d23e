/*
 * Runs the game's menus, settings, text pages, leader board and play on one full-screen canvas.
 * Key, touch and soft-command handlers turn input into flags, and each frame paintFrame passes
 * them to Board.update before clearing them. Input handlers and paintFrame are synchronized on the
 * canvas, so a frame never sees input half-applied. Menu moves to settings, help or about first
 * enter the interstitial state playState and only switch once the ad manager stops drawing an
 * interstitial. Artwork lives in Bubble slots counted in bubbleList, which drive a loading
 * percentage until the images are prepared for the current scale and the saved game from record
 * store "GameState" has been read.
 */
package com.sm.CrazyNumbers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import smapps.AdListener;
import smapps.AdManager;
import unnamed.LeaderBoardCanvas;

/**
 * screenState values as used here: 1 runs the board, 2 shows a covered board that resumes on any
 * key or tap, 3 is the main menu, 4 a text page, 5 settings, 6 (playState) the interstitial pause
 * that applies pendingState, and 7 the leader board opened from the first menu item.
 */
public final class GameScreen extends GameCanvas implements CommandListener, AdListener
{
    /**
     * Value of screenState during which paintFrame gives the screen to the ad manager's
     * interstitial; menu transitions wait in this state until drawInterstitial returns false.
     */
    private int playState = 6;
    private Image messageBoxImage;
    private final MenuList mainMenu;
    private final MenuList settingsMenu;
    private double scrollOffset = 0.0;
    private int canvasHeight = 1;
    private int canvasWidth = 1;
    public int screenState;
    /**
     * Held flags follow key down and up; the Pressed and Queued flags below are set on press and
     * cleared only after paintFrame passes them to Board.update, so a press shorter than one frame
     * still reaches the board once.
     */
    private boolean leftHeld = false;
    private boolean rightHeld = false;
    private boolean fireHeld = false;
    private boolean shootHeld = false;
    private boolean leftPressed = false;
    private boolean rightPressed = false;
    private boolean shotQueued = false;
    private boolean fireQueued = false;
    private boolean launchQueued = false;
    /**
     * Launch target of the last queued tap, in game units, passed to Board.update together with
     * launchQueued.
     */
    private double launchX;
    private double launchY;
    private boolean swipeQueued = false;
    /**
     * Horizontal drag speed from pointerDragged; paintFrame hands it to Board.update and sets it
     * back to 0 after each frame.
     */
    private double swipeSpeed = 0.0;
    /**
     * Game x of the last touch or drag event, the baseline pointerDragged subtracts to get the
     * movement since the previous event.
     */
    private double lastTouchX;
    /**
     * Screen pixels per game unit; toGameX and toGameY invert screen = offset + game * scale using
     * offsetX and offsetY.
     */
    private double scale;
    private int offsetX;
    private int offsetY;
    private Board gameBoard;
    /**
     * paintFrame shows the loading screen until both rendered (set through markRendered) and
     * loaded (set by loadGame) are true.
     */
    private boolean rendered = false;
    private boolean loaded = false;
    /**
     * Makes showNotify run loadGame only on the first show, so later shows keep the state already
     * in memory.
     */
    private boolean firstShow = true;
    private Image backgroundImage;
    private Image outOfMovesImage;
    private Image[] digitImages;
    /**
     * Every slot below is made by newBubble, so the constructor's creation order fixes each slot's
     * index in bubbleList.
     */
    private Bubble background;
    private Bubble[] bubbleImages;
    private Bubble[] colourblindBubbleImages;
    private Bubble[] gridRows;
    private Bubble[] fixedRows;
    private Bubble bubbleBlink;
    private Bubble winPanel;
    private Bubble losePanel;
    private Bubble hurry;
    private Bubble compressor;
    private Bubble compressorBody;
    private Bubble life;
    private Bubble[] bubbleFonts;
    private Bubble[] launcherImages;
    private Bubble menuButton;
    private Bubble backButton;
    private SaveStore saveStore;
    private LevelStore levelStore;
    private Lives lives;
    private BubbleRenderer bubbleRenderer;
    /**
     * Holds every slot made by newBubble; its size is the denominator of the loading percentage,
     * 146 with the slots the constructor creates.
     */
    private Vector bubbleList;
    private RenderThread renderThread = null;
    private ImageLoadThread scaleThread = null;
    /**
     * Number of prepared slots shown on the loading screen; volatile so a value written by another
     * thread becomes visible to the render thread.
     */
    private volatile int loadedCount;
    /**
     * Top of the main-menu button column, chosen so the column is vertically centred.
     */
    private int buttonsStartY = 0;
    /**
     * Top y values that would vertically centre the three wrapped help texts.
     */
    private int aboutStartY1;
    private int aboutStartY2;
    private int aboutStartY3;
    private String[] helpLines1;
    private String[] helpLines2;
    private String[] helpLines3;
    private Font textFont;
    /**
     * Upper width limit of the narrow-screen layout for about page 3.
     */
    private int menuWidth = 176;
    private int canvasFullHeight;
    /**
     * Set to 80% of the canvas width; used as the width of both button images and as the distance
     * either side of the centre that counts as a button hit.
     */
    private int buttonHalfWidth = 100;
    private Image button1Image;
    private Image button2Image;
    private int buttonHeight = 0;
    private WrappedText helpText = null;
    private AdManager adManager;
    private ApplicationMidlet midlet;
    /**
     * Set to the most recently constructed screen by the constructor.
     */
    public static GameScreen instance;
    /**
     * Transition applied by processPendingAction after the interstitial: 1 help text, 2 settings,
     * 3 about, 4 and 5 back to play, 6 main menu; set to -1 once applied.
     */
    public int pendingState;
    /**
     * While true, the first main-menu item is drawn with menuImages[6] and opens the leader board
     * (state 7) instead of play; it is set again when moves run out and cleared when play is left
     * through back.
     */
    private boolean showTutorial;
    /**
     * Label images loaded from /menu/1.png to /menu/7.png; indices 0 to 5 label the main items and
     * index 6 replaces label 0 while showTutorial is set.
     */
    private Image[] menuImages = new Image[7];
    /**
     * Move allowance per level index from levelStore.getLevel(), read at construction, new game,
     * board rebuild and load; index 0 is level 1 on screen with 17 moves, and the level index must
     * stay below the table length.
     */
    private int[] movesPerLevel = {17, 6, 15, 18, 20, 16, 12, 23, 19, 21, 18, 24, 23, 19, 20, 20, 16, 12, 23, 19, 21, 18, 24, 23,
            19, 20, 26, 22, 24, 21, 22, 20, 16, 12, 23, 19, 21, 18, 24, 23, 19, 20, 26, 22, 24, 21, 22, 20, 16, 12, 23,
            19, 21, 18, 24, 23, 19, 20, 26, 22, 24, 21, 22, 20, 16, 12, 23, 19, 21, 18, 24, 23, 19, 20, 26, 22, 24, 21,
            22, 20, 16, 12, 23, 19, 21, 18, 24, 23, 19, 20, 26, 22, 24, 21, 22, 20, 16, 12, 23, 19, 21, 18, 24, 23, 19,
            20, 26, 22, 24, 21, 22, 20, 16, 12, 23, 19, 21, 18, 24, 23, 19, 20, 26, 22, 24, 21, 22};
    /**
     * Decremented for each FIRE press or launching tap in play; once paintFrame finds it below
     * zero, outOfMoves is set.
     */
    private int movesLeft;
    /**
     * Settings rows tested by touch and main buttons drawn and tested; ASHA_501 drops one of each
     * (the back row and the exit button) because its BACK command covers them.
     */
    private int menuItemCount = 5;
    private int mainItemCount = 6;
    private LeaderBoardCanvas levelWon = new LeaderBoardCanvas(50);
    /**
     * Static, so shared by all instances; startNewGame zeroes it and the out-of-moves flow hands
     * it to the leader board.
     */
    public static int score;
    private Command backCommand;
    /**
     * Text page shown in state 4; page 3 draws the two Bubble info lines instead of the wrapped
     * helpText.
     */
    private int aboutPage = 0;
    /**
     * Set by paintFrame when movesLeft drops below zero; while set the board is neither updated
     * nor drawn, and FIRE or a tap in play goes to name entry.
     */
    private boolean outOfMoves;

    /**
     * Builds everything the first frame needs; the ad manager, images, slots, stores and lives
     * exist before Board is built at the end, because Board receives them.
     */
    public GameScreen(final ApplicationMidlet midlet) {
        super(false);
        this.setFullScreenMode(true);
        this.setScreenState(3);
        final int width = this.getWidth();
        this.canvasFullHeight = this.getHeight();
        int buttonHeight = Utils.percentOf(this.getHeight(), 10);
        this.buttonHalfWidth = Utils.percentOf(width, 80);
        this.helpText = new WrappedText();
        this.midlet = midlet;
        GameScreen.instance = this;
        this.adManager = AdManager.create(this.midlet, width, this.getHeight(), this, this, ApplicationMidlet.isRFWP);
        this.adManager.setBannerVisible(false);
        // Screens up to 400 pixels high get a 50-pixel top margin for the wrapped text and a box
        // 100 pixels shorter than the screen; taller screens get 70 and 140; both leave 10 pixels
        // either side.
        if (this.canvasFullHeight <= 400) {
            this.helpText.setSize(width - 20, this.canvasFullHeight - 100);
            this.helpText.setText(GameInfo.disclaimer);
            this.helpText.setOffset(10, 50);
        }
        else {
            this.helpText.setSize(width - 20, this.canvasFullHeight - 140);
            this.helpText.setText(GameInfo.disclaimer);
            this.helpText.setOffset(10, 70);
        }
        // Caps the button height at 40 pixels; the capped value is also the height the button
        // images are resampled to.
        if (buttonHeight > 40) {
            buttonHeight = 40;
        }
        for (int i = 0; i < this.menuImages.length; ++i) {
            try {
                this.menuImages[i] = Image.createImage("/menu/" + (i + 1) + ".png");
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        this.buttonHeight = buttonHeight;
        this.mainMenu = new MenuList(6);
        this.mainMenu.setItem(0, "resume");
        this.mainMenu.setItem(1, "new game");
        this.mainMenu.setItem(2, "settings");
        this.mainMenu.setItem(3, "help");
        this.mainMenu.setItem(4, "about");
        this.mainMenu.setItem(5, "exit");
        this.textFont = Font.getFont(32, 1, 0);
        this.settingsMenu = new MenuList(5);
        this.settingsMenu.setItem(0, "colorblind mode:");
        this.settingsMenu.setItem(1, "sound:");
        this.settingsMenu.setItem(2, "point to shoot:");
        this.settingsMenu.setItem(3, "don't rush me:");
        this.settingsMenu.setItem(4, "back");
        // ASHA_501 loses the settings back row and the exit button and instead receives a BACK
        // soft command handled by commandAction.
        if (ApplicationMidlet.ASHA_501) {
            this.menuItemCount = 4;
            --this.mainItemCount;
            this.backCommand = new Command("BACK", Command.BACK, 1);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
        }
        // Each text is wrapped to the canvas width minus 30 in textFont; the line counts feed the
        // aboutStartY values below.
        this.helpLines1 = Utils.wrapText(GameInfo.disclaimer, this.textFont, this.getWidth() - 30);
        this.helpLines2 = Utils.wrapText(GameInfo.description, this.textFont, this.getWidth() - 30);
        this.helpLines3 = Utils.wrapText(GameInfo.credits, this.textFont, this.getWidth() - 30);
        try {
            this.backgroundImage = Image.createImage("/image/main.jpg");
            this.outOfMovesImage = Image.createImage("/image/outofmoves.jpg");
            this.messageBoxImage = Image.createImage("/messageBox.png");
            this.button1Image = Image.createImage("/Button_1.png");
            // Both button images are resampled to buttonHalfWidth by buttonHeight, so the menu hit
            // test, which reads button2Image's height, matches the drawn size.
            this.button1Image = resampleImageBilinear(this.button1Image, this.buttonHalfWidth, this.buttonHeight);
            this.button2Image = Image.createImage("/Button_2.png");
            this.button2Image = resampleImageBilinear(this.button2Image, this.buttonHalfWidth, this.buttonHeight);
        }
        catch (IOException ex) {}
        try {
            this.digitImages = new Image[10];
            for (int i = 0; i < this.digitImages.length; ++i) {
                // Ten glyphs from consecutive file numbers starting at 15; index i is drawn as
                // digit i by the loading screen.
                this.digitImages[i] = Image.createImage("/image/font/bubble_font_" + (i + 15) + ".gif");
            }
        }
        catch (IOException ex) {
            // A null table makes the loading screen skip the percentage and show only the
            // background.
            this.digitImages = null;
        }
        this.showTutorial = true;
        this.bubbleList = new Vector();
        this.background = this.newBubble();
        this.bubbleImages = new Bubble[8];
        for (int i = 0; i < this.bubbleImages.length; ++i) {
            this.bubbleImages[i] = this.newBubble();
        }
        this.colourblindBubbleImages = new Bubble[8];
        for (int i = 0; i < this.colourblindBubbleImages.length; ++i) {
            this.colourblindBubbleImages[i] = this.newBubble();
        }
        this.gridRows = new Bubble[8];
        for (int i = 0; i < this.gridRows.length; ++i) {
            this.gridRows[i] = this.newBubble();
        }
        this.fixedRows = new Bubble[6];
        for (int i = 0; i < this.fixedRows.length; ++i) {
            this.fixedRows[i] = this.newBubble();
        }
        this.bubbleBlink = this.newBubble();
        this.winPanel = this.newBubble();
        this.losePanel = this.newBubble();
        this.hurry = this.newBubble();
        this.compressor = this.newBubble();
        this.compressorBody = this.newBubble();
        this.life = this.newBubble();
        this.bubbleFonts = new Bubble[67];
        for (int i = 0; i < this.bubbleFonts.length; ++i) {
            this.bubbleFonts[i] = this.newBubble();
        }
        this.launcherImages = new Bubble[39];
        for (int i = 0; i < this.launcherImages.length; ++i) {
            this.launcherImages[i] = this.newBubble();
        }
        this.menuButton = this.newBubble();
        this.backButton = this.newBubble();
        this.bubbleRenderer = new BubbleRenderer(this.bubbleFonts);
        this.saveStore = new SaveStore();
        try {
            // The level file is copied byte by byte into memory for LevelStore; a read failure
            // aborts construction with a RuntimeException carrying the message.
            final InputStream resourceAsStream = this.getClass().getResourceAsStream("/levels.txt");
            final ByteArrayOutputStream levelData = new ByteArrayOutputStream();
            int levelByte;
            while ((levelByte = resourceAsStream.read()) != -1) {
                levelData.write(levelByte);
            }
            resourceAsStream.close();
            this.levelStore = new LevelStore(levelData.toByteArray(), 0);
        }
        catch (IOException ex) {
            throw new RuntimeException(ex.getMessage());
        }
        // Starts with the full allowance of whatever level LevelStore reports first.
        this.movesLeft = this.movesPerLevel[this.levelStore.getLevel()];
        System.out.println("moves:" + this.movesLeft);
        this.lives = new Lives(this.life);
        // Centres the button column, e.g. a 640-pixel screen with 40-pixel buttons and six items
        // gives (640 - 42 * 6) / 2 = 194.
        this.buttonsStartY = (this.getHeight() - (this.button1Image.getHeight() + 2) * this.mainMenu.size()) / 2;
        // Each text block is centred with 3 pixels between lines of textFont.
        this.aboutStartY1 = (this.getHeight() - (this.textFont.getHeight() + 3) * this.helpLines1.length) / 2;
        this.aboutStartY2 = (this.getHeight() - (this.textFont.getHeight() + 3) * this.helpLines2.length) / 2;
        this.aboutStartY3 = (this.getHeight() - (this.textFont.getHeight() + 3) * this.helpLines3.length) / 2;
        this.gameBoard = new Board(this.bubbleImages, this.colourblindBubbleImages, this.gridRows, this.fixedRows, this.bubbleBlink, this.winPanel, this.losePanel, this.hurry, this.compressor, this.compressorBody, this.launcherImages, this.saveStore, this.levelStore, this.lives);
    }
    
    /**
     * The new slot's id equals its position in bubbleList, since it is taken from the list size
     * just before adding.
     */
    private Bubble newBubble() {
        final int size = this.bubbleList.size();
        final Bubble bubble = new Bubble(size);
        this.bubbleList.addElement(bubble);
        return bubble;
    }
    
    /**
     * Clears the out-of-moves screen so a later return to play starts with the board visible.
     */
    public final void showMainMenu() {
        this.outOfMoves = false;
        this.screenState = 3;
        this.setScreenState(3);
    }
    
    /**
     * Dispatch goes by screenState first; key code -7, which commandAction also sends for BACK, is
     * checked before states 2, 4 and 1, so it acts as back in all three.
     */
    protected final synchronized void keyPressed(final int n) {
        final int gameAction = this.getGameAction(n);
        // In the menu, landing on index 5 going up or index 0 going down passes focus to the ad
        // manager; any other move takes focus back with setFocus(false, false).
        if (this.screenState == 3) {
            if (gameAction == UP) {
                this.mainMenu.moveUp();
                if (this.mainMenu.getSelectedIndex() == 5) {
                    this.mainMenu.setSelectedIndex(6);
                    this.adManager.setFocus(true, false);
                }
                else {
                    this.adManager.setFocus(false, false);
                }
            }
            else if (gameAction == DOWN) {
                this.mainMenu.moveDown();
                if (this.mainMenu.getSelectedIndex() == 0) {
                    this.mainMenu.clearSelection();
                    this.adManager.setFocus(false, true);
                }
                else {
                    this.adManager.setFocus(false, false);
                }
            }
            else if (gameAction == FIRE) {
                // Index 0 plays or opens the leader board depending on showTutorial, 1 starts a
                // new game, 2 to 4 go through the interstitial, and 5 stops the MIDlet.
                switch (this.mainMenu.getSelectedIndex()) {
                    case 0: {
                        if (!this.showTutorial) {
                            this.setScreenState(1);
                            break;
                        }
                        this.setScreenState(7);
                        break;
                    }
                    case 1: {
                        this.startNewGame();
                        this.setScreenState(1);
                        break;
                    }
                    case 2: {
                        // Settings, help and about are not shown directly: screenState becomes
                        // playState and paintFrame calls processPendingAction with this
                        // pendingState once no interstitial is drawn.
                        this.screenState = this.playState;
                        this.pendingState = 2;
                        break;
                    }
                    case 3: {
                        this.screenState = this.playState;
                        this.pendingState = 1;
                        break;
                    }
                    case 4: {
                        this.screenState = this.playState;
                        this.pendingState = 3;
                        break;
                    }
                    case 5: {
                        ApplicationMidlet.midlet.midpStop();
                        break;
                    }
                }
            }
        }
        else if (this.screenState == 5) {
            // In settings, UP from row 0 and DOWN from row 4 clear or move the selection off the
            // rows and pass focus to the ad manager; otherwise the selection moves within the
            // rows.
            if (gameAction == UP) {
                final int selectedIndex = this.settingsMenu.getSelectedIndex();
                System.out.println(" selectedIndex " + selectedIndex);
                if (selectedIndex == 0) {
                    this.settingsMenu.clearSelection();
                    this.adManager.setFocus(true, false);
                }
                else {
                    this.settingsMenu.moveUp();
                }
            }
            else if (gameAction == DOWN) {
                final int selectedIndex = this.settingsMenu.getSelectedIndex();
                System.out.println(" selectedIndex " + selectedIndex);
                if (selectedIndex == 4) {
                    this.settingsMenu.setSelectedIndex(5);
                    this.adManager.setFocus(false, true);
                }
                else {
                    this.settingsMenu.moveDown();
                }
            }
            else if (gameAction == FIRE) {
                // Toggles take effect at once; the settings screen reads the values back from
                // Settings when drawn.
                switch (this.settingsMenu.getSelectedIndex()) {
                    case 0: {
                        Settings.toggleColourblind();
                        break;
                    }
                    case 1: {
                        Settings.toggleMusic();
                        break;
                    }
                    case 2: {
                        Settings.togglePointToShoot();
                        break;
                    }
                    case 3: {
                        Settings.toggleDontRush();
                        break;
                    }
                    case 4: {
                        this.returnToMenu();
                        break;
                    }
                }
            }
        }
        else if (n == -7) {
            // Back from play clears showTutorial, so the first menu item resumes play, and returns
            // to the menu through the interstitial; back from any other state goes to the menu
            // directly.
            if (this.screenState == 1) {
                this.showTutorial = false;
                this.pendingState = 6;
                this.screenState = this.playState;
            }
            else {
                this.returnToMenu();
            }
        }
        else if (this.screenState == 2) {
            this.setScreenState(1);
        }
        else if (this.screenState == 4) {
            if (gameAction == UP) {
                this.adManager.setFocus(true, false);
            }
            else if (gameAction == DOWN) {
                this.adManager.setFocus(false, true);
            }
        }
        else if (this.screenState == 1) {
            if (gameAction == LEFT) {
                this.leftHeld = true;
                this.leftPressed = true;
                this.adManager.setFocus(false, false);
            }
            else if (gameAction == RIGHT) {
                this.rightHeld = true;
                this.rightPressed = true;
            }
            else if (gameAction == FIRE) {
                // Each FIRE press costs a move at once, before the board has drawn the shot.
                if (!this.outOfMoves) {
                    this.shootHeld = true;
                    --this.movesLeft;
                    this.shotQueued = true;
                }
                else if (this.levelWon.isNameEntered() == 1) {
                    this.outOfMoves = false;
                    this.levelWon.recordScore(GameScreen.score);
                    this.screenState = 3;
                    this.setScreenState(3);
                }
                else {
                    this.levelWon.showNameEntry(GameScreen.score);
                }
            }
            else if (gameAction == UP) {
                // UP reaches Board.update through the same shoot argument as FIRE but does not
                // change movesLeft.
                this.fireHeld = true;
                this.fireQueued = true;
                this.adManager.setFocus(true, false);
            }
            else if (gameAction == DOWN) {
                this.adManager.setFocus(false, true);
            }
            else if (n != KEY_POUND) {
                if (n == -7) {
                    this.showTutorial = false;
                }
            }
        }
        // The ad manager sees every key after the game has handled it, and a repaint follows.
        this.adManager.onKeyPressed(n);
        this.repaint();
    }
    
    protected final void keyReleased(final int n) {
        final int gameAction = this.getGameAction(n);
        // Only held flags are cleared here; the one-shot Pressed and Queued flags stay until
        // paintFrame consumes them.
        if (this.screenState == 1) {
            if (gameAction == LEFT) {
                this.leftHeld = false;
                return;
            }
            if (gameAction == RIGHT) {
                this.rightHeld = false;
                return;
            }
            if (gameAction == FIRE) {
                this.shootHeld = false;
                return;
            }
            if (gameAction == UP) {
                this.fireHeld = false;
            }
        }
    }
    
    /**
     * Key codes the platform rejects with IllegalArgumentException map to 0, which matches no game
     * action, so such keys fall through every branch.
     */
    public final int getGameAction(final int n) {
        try {
            return super.getGameAction(n);
        }
        catch (IllegalArgumentException ex) {
            return 0;
        }
    }
    
    protected final synchronized void pointerPressed(final int n, final int n2) {
        // Converted once; the menu and settings hit tests use raw screen pixels, while the
        // settings choice and play use these game coordinates.
        final double gameX = this.toGameX((float)n);
        final double gameY = this.toGameY((float)n2);
        if (this.screenState == 3) {
            int buttonY = this.buttonsStartY;
            int mainItemCount;
            // Walks the buttons until one contains the point, with strict bounds; e.g. with
            // buttonsStartY 194 and 40-pixel buttons, button 0 takes y 195 to 233 and button 1
            // starts at 239.
            for (mainItemCount = 0; mainItemCount < this.mainItemCount && (n <= this.canvasWidth / 2 - this.buttonHalfWidth || n >= this.canvasWidth / 2 + this.buttonHalfWidth || n2 <= buttonY || n2 >= buttonY + this.button2Image.getHeight()); ++mainItemCount) {
                buttonY += this.buttonHeight + 5;
            }
            // no button was hit
            if (mainItemCount >= this.mainItemCount) {
                mainItemCount = -1;
            }
            if (mainItemCount != -1) {
                this.adManager.setFocus(false, false);
                // A tap on the already selected button activates it by sending key code -5 to
                // keyPressed; a tap on another button only selects it.
                if (this.mainMenu.getSelectedIndex() == mainItemCount) {
                    this.mainMenu.setSelectedIndex(mainItemCount);
                    this.keyPressed(-5);
                }
                else {
                    this.mainMenu.setSelectedIndex(mainItemCount);
                }
            }
        }
        else if (this.screenState == 5) {
            int n3;
            // Row k counts as hit for screen y strictly between 70k + 75 and 70k + 112, e.g. row 0
            // covers 76 to 111 and row 1 covers 146 to 181.
            for (n3 = 0; n3 < this.menuItemCount && (n <= this.canvasWidth / 2 - this.buttonHalfWidth || n >= this.canvasWidth / 2 + this.buttonHalfWidth || n2 <= n3 * 70 + 100 - 25 || n2 >= n3 * 70 + 100 + 12); ++n3) {}
            // no settings row was hit
            if (n3 >= this.menuItemCount) {
                n3 = -1;
            }
            if (n3 != -1) {
                this.adManager.setFocus(false, false);
                this.settingsMenu.clearSelection();
                // The row found above only gates the tap; the setting toggled is chosen by 80-unit
                // game-y bands that contain the label positions paintFrame uses (58, 138, 218,
                // 298, 389), e.g. game y 150 toggles sound.
                if (gameY > 40.0 && gameY < 120.0) {
                    Settings.toggleColourblind();
                }
                else if (gameY < 200.0) {
                    Settings.toggleMusic();
                }
                else if (gameY < 280.0) {
                    Settings.togglePointToShoot();
                }
                else if (gameY < 360.0) {
                    Settings.toggleDontRush();
                }
                else if (gameY < 440.0 && !ApplicationMidlet.ASHA_501) {
                    this.returnToMenu();
                }
            }
        }
        else if (gameY > 420.0 && n > 2 * (this.canvasWidth / 3)) {
            if (!ApplicationMidlet.ASHA_501) {
                if (this.screenState == 1) {
                    this.showTutorial = false;
                    this.pendingState = 6;
                    this.screenState = this.playState;
                }
                else {
                    this.returnToMenu();
                }
            }
        }
        else if (this.screenState == 2) {
            this.setScreenState(1);
        }
        else if (this.screenState == 1) {
            // A tap above game y 380 costs a move and queues a launch at that point; above 350 it
            // also queues a swipe, and it sets the drag baseline.
            if (!this.outOfMoves) {
                if (gameY < 380.0) {
                    --this.movesLeft;
                    this.launchQueued = true;
                    this.launchX = gameX;
                    this.launchY = gameY;
                }
                if (gameY < 350.0) {
                    this.swipeQueued = true;
                }
                this.lastTouchX = gameX;
            }
            else if (this.levelWon.isNameEntered() == 1) {
                this.levelWon.recordScore(GameScreen.score);
                this.outOfMoves = false;
                this.screenState = 3;
                this.setScreenState(3);
            }
            else {
                this.levelWon.showNameEntry(GameScreen.score);
            }
        }
        this.adManager.onPointerPressed(n, n2);
        this.repaint();
    }
    
    /**
     * Only drags at or below game y 350 set a speed, 0.2 times the x movement since the last
     * event, e.g. 50 units gives 10; a later drag before the next frame overwrites it.
     */
    protected final synchronized void pointerDragged(final int n, final int n2) {
        if (this.screenState == 1) {
            final double gameX = this.toGameX((float)n);
            final double gameY = this.toGameY((float)n2);
            if (gameY >= 350.0) {
                this.swipeSpeed = (gameX - this.lastTouchX) * 0.2;
            }
            this.lastTouchX = gameX;
        }
    }
    
    /**
     * A new RenderThread drawing into this canvas's off-screen Graphics starts on each show; only
     * the first show reads the saved game.
     */
    protected final void showNotify() {
        this.sizeChanged(this.getWidth(), this.getHeight());
        (this.renderThread = new RenderThread(this, this.getGraphics())).start();
        if (this.firstShow) {
            this.firstShow = false;
            this.loadGame();
        }
    }
    
    /**
     * The render thread is asked to stop and dropped, so the next showNotify starts a new one.
     */
    protected final void hideNotify() {
        this.readScreenState();
        if (this.renderThread != null) {
            this.renderThread.requestStop();
            this.renderThread = null;
        }
    }
    
    protected final synchronized void sizeChanged(final int n, final int n2) {
    }
    
    /**
     * Screens at least 66% as wide as tall fit 480 game units of height and centre 640 units of
     * width, e.g. 640x360 gives scale 0.75 and offsetX 80. Narrower screens fit 320 units of width
     * out of the 640-wide game space, showing game x 160 to 480: 360x640 gives scale 1.125,
     * offsetX -180 and offsetY (640 - 540) / 2 = 50, so game x 320 lands on screen x 180.
     */
    public final void setCanvasSize(final int canvasWidth, final int canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        final int n = canvasWidth * 100 / canvasHeight;
        if (n >= 66) {
            this.scale = 1.0 * canvasHeight / 480.0;
            this.offsetX = (int)((canvasWidth - this.scale * 640.0) / 2.0);
            this.offsetY = 0;
        }
        else {
            this.scale = 1.0 * canvasWidth / 320.0;
            this.offsetX = (int)(-this.scale * 320.0 / 2.0);
            this.offsetY = (int)((canvasHeight - this.scale * 480.0) / 2.0);
        }
        System.out.println("displayDY " + this.offsetY);
        // A running preparation thread is stopped only when its scale differs; one already working
        // at this scale is kept.
        if (this.scaleThread != null && ImageLoadThread.getScale(this.scaleThread) != this.scale) {
            this.scaleThread.requestStop();
            this.scaleThread = null;
        }
        if (this.scaleThread == null) {
            // Clearing rendered sends paintFrame back to the loading screen until markRendered is
            // called.
            this.rendered = false;
            (this.scaleThread = new ImageLoadThread(this, this.scale)).start();
        }
    }
    
    /**
     * The save data must be handed to saveStore before commit.
     */
    public final synchronized void saveAndPause() {
        this.saveGame();
        this.saveStore.commit();
    }
    
    private synchronized void returnToMenu() {
        // Clearing the selection leaves no main button highlighted on return.
        this.mainMenu.clearSelection();
        this.setScreenState(3);
    }
    
    private synchronized void showAboutPage(final int aboutPage) {
        // Pages 1 to 3 replace this default offset with their centred start; page 3 loads the
        // credits into helpText, although paintFrame draws the info lines for that page.
        this.scrollOffset = 25.0 * this.scale;
        this.aboutPage = aboutPage;
        if (aboutPage == 1) {
            this.scrollOffset = this.aboutStartY1;
            this.helpText.setText(GameInfo.disclaimer);
        }
        else if (aboutPage == 2) {
            this.scrollOffset = this.aboutStartY2;
            this.helpText.setText(GameInfo.description);
        }
        else if (aboutPage == 3) {
            this.scrollOffset = this.aboutStartY3;
            this.helpText.setText(GameInfo.credits);
        }
        System.out.println(" about  " + this.scrollOffset);
        this.setScreenState(4);
    }
    
    private synchronized void showSettings() {
        this.settingsMenu.clearSelection();
        this.setScreenState(5);
    }
    
    private synchronized void readScreenState() {
        final int screenState = this.screenState;
    }
    
    private synchronized void setScreenState(final int screenState) {
        this.screenState = screenState;
    }
    
    /**
     * Resets score, level, lives and moves and builds a fresh Board; the caller still sets the
     * screen state.
     */
    private synchronized void startNewGame() {
        this.outOfMoves = false;
        GameScreen.score = 0;
        this.levelStore.reset();
        this.lives.reset();
        this.movesLeft = this.movesPerLevel[this.levelStore.getLevel()];
        this.gameBoard = new Board(this.bubbleImages, this.colourblindBubbleImages, this.gridRows, this.fixedRows, this.bubbleBlink, this.winPanel, this.losePanel, this.hurry, this.compressor, this.compressorBody, this.launcherImages, this.saveStore, this.levelStore, this.lives);
    }
    
    /**
     * Runs under this canvas's lock from paintScreen, so no input handler runs in the middle of a
     * frame.
     */
    private synchronized void paintFrame(final Graphics graphics) {
        this.adManager.attach(this);
        if (this.rendered && this.loaded) {
            if (this.screenState == 3) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.canvasWidth, this.canvasFullHeight);
                int buttonY = this.buttonsStartY;
                graphics.setClip(0, 0, this.canvasWidth, this.canvasFullHeight);
                this.drawBackground(graphics);
                // The selected button uses button1Image and the rest button2Image, each label
                // drawn 3 pixels above its button's top; buttons are spaced buttonHeight + 5
                // apart, the same step the touch test uses.
                for (int i = 0; i < this.mainItemCount; ++i) {
                    if (this.mainMenu.getSelectedIndex() == i) {
                        graphics.setColor(16777215);
                        graphics.drawImage(this.button1Image, this.canvasWidth / 2, buttonY, Graphics.HCENTER | Graphics.TOP);
                    }
                    else {
                        graphics.setColor(0);
                        graphics.drawImage(this.button2Image, this.canvasWidth / 2, buttonY, Graphics.HCENTER | Graphics.TOP);
                    }
                    if (this.showTutorial && i == 0) {
                        graphics.drawImage(this.menuImages[6], this.canvasWidth / 2, buttonY - 3, Graphics.HCENTER | Graphics.TOP);
                    }
                    else {
                        graphics.drawImage(this.menuImages[i], this.canvasWidth / 2, buttonY - 3, Graphics.HCENTER | Graphics.TOP);
                    }
                    buttonY += this.buttonHeight + 5;
                }
            }
            else if (this.screenState == 4) {
                // Default text y sits two font heights above the middle of the screen, with 5
                // pixels between the info lines.
                int lineSpacing = 5;
                int textY = this.canvasFullHeight / 2 - (this.textFont.getHeight() << 1);
                graphics.setColor(8900346);
                graphics.setFont(this.textFont);
                graphics.fillRect(0, 0, this.canvasWidth, this.canvasFullHeight);
                graphics.drawImage(this.messageBoxImage, this.canvasWidth / 2, this.canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                graphics.setClip(this.canvasWidth / 2 - this.messageBoxImage.getWidth() / 2, this.canvasHeight / 2 - this.messageBoxImage.getHeight() / 2, this.canvasWidth / 2 + this.messageBoxImage.getWidth() / 2, this.canvasHeight / 2 + this.messageBoxImage.getHeight() / 2);
                if (this.aboutPage == 3) {
                    // Screens 129 to 176 pixels wide start the info lines at y 40 and screens up
                    // to 128 at 30, both with 1 pixel between lines.
                    if (this.canvasWidth > 128 && this.canvasWidth <= this.menuWidth) {
                        textY = 40;
                        lineSpacing = 1;
                    }
                    else if (this.canvasWidth <= 128) {
                        textY = 30;
                        lineSpacing = 1;
                    }
                    graphics.setColor(0);
                    graphics.drawString(Bubble.infoLine1, this.canvasWidth / 2, textY, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString(Bubble.infoLine2, this.canvasWidth / 2, textY + this.textFont.getHeight() + lineSpacing, Graphics.HCENTER | Graphics.TOP);
                }
                else {
                    this.helpText.draw(graphics);
                }
                // The clip is widened again before the back button so the message box clip does
                // not cut it.
                graphics.setClip(0, 0, this.canvasWidth, this.canvasFullHeight);
                this.drawBackButton(graphics);
            }
            else if (this.screenState == 5) {
                // Each label is drawn with its current value 26 game units below; the colourblind
                // and point-to-shoot getters report the off state, so their on/off words are
                // inverted relative to the other two.
                graphics.setClip(0, 0, this.canvasWidth, this.canvasFullHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
                this.drawCenteredText(this.settingsMenu.getItemText(0), 58, graphics);
                this.drawCenteredText(Settings.isColourblindOff() ? "off" : "on", 84, graphics);
                this.drawCenteredText(this.settingsMenu.getItemText(1), 138, graphics);
                this.drawCenteredText(Settings.isMusicEnabled() ? "on" : "off", 164, graphics);
                this.drawCenteredText(this.settingsMenu.getItemText(2), 218, graphics);
                this.drawCenteredText(Settings.isPointToShootOff() ? "off" : "on", 244, graphics);
                this.drawCenteredText(this.settingsMenu.getItemText(3), 298, graphics);
                this.drawCenteredText(Settings.isDontRush() ? "on" : "off", 324, graphics);
                if (!ApplicationMidlet.ASHA_501) {
                    this.drawCenteredText(this.settingsMenu.getItemText(4), 389, graphics);
                }
            }
            else if (this.screenState == this.playState) {
                // While an interstitial is drawn nothing else is; when drawInterstitial returns
                // false, the pending transition runs in this frame.
                this.adManager.setFullScreen(true);
                if (!this.adManager.drawInterstitial(graphics)) {
                    this.processPendingAction();
                }
            }
            else {
                if (this.screenState == 1 && !this.outOfMoves) {
                    this.gameBoard.beginFrame();
                    // Held and one-shot flags are combined so a held key keeps acting every frame
                    // while a brief press acts once; the third argument merges FIRE and UP input.
                    if (this.gameBoard.update(this.leftHeld || this.leftPressed, this.rightHeld || this.rightPressed, this.shootHeld || this.fireHeld || this.shotQueued || this.fireQueued, 0.0, this.launchQueued, this.launchX, this.launchY, this.swipeQueued, this.swipeSpeed)) {
                        // When update returns true a new Board is built for the level LevelStore
                        // now reports, after resetting levels and lives if the lives are used up,
                        // and the move allowance is refilled for that level.
                        if (this.lives.isDepleted()) {
                            System.out.println("is dead ++");
                            this.levelStore.reset();
                            this.lives.reset();
                        }
                        this.gameBoard = new Board(this.bubbleImages, this.colourblindBubbleImages, this.gridRows, this.fixedRows, this.bubbleBlink, this.winPanel, this.losePanel, this.hurry, this.compressor, this.compressorBody, this.launcherImages, this.saveStore, this.levelStore, this.lives);
                        this.movesLeft = this.movesPerLevel[this.levelStore.getLevel()];
                    }
                    // Cleared right after the update, so each press or tap queued in play reaches
                    // one update.
                    this.leftPressed = false;
                    this.rightPressed = false;
                    this.shotQueued = false;
                    this.fireQueued = false;
                    this.launchQueued = false;
                    this.swipeQueued = false;
                    this.swipeSpeed = 0.0;
                }
                if (this.screenState == 7) {
                    // The leader board is drawn 60 pixels below the ad banner.
                    this.levelWon.drawLeaderBoard(graphics, this.adManager.getBannerHeight() + 60);
                    this.drawBackButton(graphics);
                }
                else {
                    this.drawBackground(graphics);
                    if (!this.outOfMoves) {
                        // The 1-based level and the remaining moves are centred on game x 199 by
                        // subtracting half their rendered width.
                        final String levelText = new StringBuffer().append(this.levelStore.getLevel() + 1).toString();
                        final int levelX = 199 - (this.bubbleRenderer.textWidth(levelText, this.scale) >> 1);
                        final int movesX = 199 - (this.bubbleRenderer.textWidth(new StringBuffer().append(this.movesLeft).toString(), this.scale) >> 1);
                        this.bubbleRenderer.drawText(levelText, levelX, 227, graphics, this.scale, this.offsetX, this.offsetY);
                        this.bubbleRenderer.drawText(new StringBuffer().append(this.movesLeft).toString(), movesX, 263, graphics, this.scale, this.offsetX, this.offsetY);
                        this.gameBoard.draw(graphics, this.scale, this.offsetX, this.offsetY);
                        // The score is placed in screen pixels, 20% across and 90% down, inside a
                        // 30-pixel ring.
                        final int scoreX = this.getWidth() * 20 / 100;
                        final int scoreY = this.getHeight() * 90 / 100;
                        graphics.setColor(255, 255, 255);
                        graphics.drawArc(scoreX - 10, scoreY - 10, 30, 30, 0, 360);
                        graphics.setColor(16724736);
                        graphics.drawString(new StringBuffer().append(GameScreen.score).toString(), scoreX, scoreY, 0);
                    }
                    if (this.screenState == 2) {
                        graphics.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
                    }
                    if (this.outOfMoves) {
                        // The out-of-moves picture is centred over the background instead of the
                        // board.
                        graphics.drawImage(this.outOfMovesImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    this.drawBackButton(graphics);
                }
            }
            // Every state except the interstitial shows the ad banner at the top-left.
            if (this.screenState != this.playState) {
                this.adManager.setFullScreen(false);
                this.adManager.drawBanner(graphics, 0, 0);
            }
        }
        else {
            // loading screen with percentage of prepared bubbles
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
            if (this.backgroundImage != null) {
                graphics.drawImage(this.backgroundImage, this.canvasWidth >> 1, this.canvasHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (this.digitImages != null) {
                // With the 146 constructor slots, 73 prepared gives 50%: the ones digit is drawn
                // just left of centre + 7 and the tens digit to its left; at 100% a third glyph,
                // digit 1, is added further left.
                final int percent = 100 * this.loadedCount / this.bubbleList.size();
                int digitX = (this.canvasWidth >> 1) + 7;
                final int digitY = (this.canvasHeight >> 1) + 97;
                final int ones = percent % 10;
                final int onesX = digitX - (this.digitImages[ones].getWidth() + 1);
                graphics.drawImage(this.digitImages[ones], onesX, digitY, Graphics.BOTTOM | Graphics.LEFT);
                if (percent > 9) {
                    final int tens = percent / 10 % 10;
                    digitX = onesX - (this.digitImages[tens].getWidth() + 1);
                    graphics.drawImage(this.digitImages[tens], digitX, digitY, Graphics.BOTTOM | Graphics.LEFT);
                    if (percent > 99) {
                        digitX -= this.digitImages[1].getWidth() + 1;
                        graphics.drawImage(this.digitImages[1], digitX, digitY, Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
            }
        }
        if (this.screenState != 3 && this.screenState != 4 && this.screenState != 5) {
            graphics.setColor(16777215);
            graphics.fillRect(0, this.canvasHeight, this.canvasWidth, 0);
        }
        graphics.setClip(0, 0, this.canvasWidth, this.canvasFullHeight);
        // Checked after drawing so the frame that uses the last move still shows the board.
        if (this.movesLeft < 0) {
            this.outOfMoves = true;
            this.showTutorial = true;
        }
    }
    
    /**
     * Fills the screen, paints the strip of height offsetY at the bottom (nothing in wide layouts,
     * where offsetY is 0), then draws the background slot at game (93, 0).
     */
    private void drawBackground(final Graphics graphics) {
        graphics.setColor(15528913);
        graphics.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
        graphics.setColor(10795263);
        graphics.fillRect(0, this.canvasHeight - this.offsetY, this.canvasWidth, this.offsetY);
        BubbleDrawer.draw(this.background, 93, 0, graphics, this.scale, this.offsetX, this.offsetY);
    }
    
    private void drawBackButton(final Graphics graphics) {
        // ASHA_501 draws no on-screen back button because its BACK soft command does that job.
        if (!ApplicationMidlet.ASHA_501) {
            graphics.drawImage(this.menuButton.image, this.canvasWidth, this.canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }
    
    private void drawCenteredText(final String s, final int n, final Graphics graphics) {
        // Centres within the 640-unit game width, which in narrow layouts is also the screen
        // centre because game x 320 maps to the middle of the screen.
        final int n2 = (640 - this.bubbleRenderer.textWidth(s, this.scale)) / 2;
        this.bubbleRenderer.drawText(s, n2, n, graphics, this.scale, this.offsetX, this.offsetY);
    }
    
    /**
     * Writes board, level store, settings and lives in that order into one buffer, the order
     * loadGame reads back.
     */
    private synchronized void saveGame() {
        try {
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                this.gameBoard.save(dataOutputStream);
                this.levelStore.save(dataOutputStream);
                Settings.saveSettings(dataOutputStream);
                this.lives.saveState(dataOutputStream);
                this.saveStore.setData(byteArrayOutputStream.toByteArray());
            }
            catch (IOException ex2) {}
            finally {
                try {
                    if (byteArrayOutputStream != null) {
                        byteArrayOutputStream.close();
                    }
                }
                catch (IOException ex3) {}
            }
        }
        catch (Exception ex) {
            // Any failure other than an IOException while saving deletes the "GameState" store;
            // loadGame then opens a new empty store and loads nothing.
            try {
                RecordStore.deleteRecordStore("GameState");
            }
            catch (RecordStoreException ex5) {}
        }
    }
    
    private synchronized void loadGame() {
        this.loaded = false;
        try {
            // The store is created if absent; an empty store leaves the freshly constructed board
            // in place.
            final RecordStore openRecordStore = RecordStore.openRecordStore("GameState", true);
            if (openRecordStore.getNumRecords() != 0) {
                try {
                    final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(openRecordStore.getRecord(firstRecordId(openRecordStore))));
                    this.gameBoard.load(dataInputStream, this.bubbleList);
                    this.levelStore.load(dataInputStream);
                    Settings.loadSettings(dataInputStream);
                    this.lives.loadState(dataInputStream);
                    // Moves are refilled to the full allowance of the loaded level rather than
                    // read from the save.
                    this.movesLeft = this.movesPerLevel[this.levelStore.getLevel()];
                }
                catch (IOException ex) {}
            }
            openRecordStore.closeRecordStore();
        }
        catch (RecordStoreException ex2) {}
        // Set even when opening or reading failed, so the loading screen can end without a save.
        this.loaded = true;
    }
    
    /**
     * Returns the first id the enumeration yields; callers check for records first because an
     * empty store has no id to return. The enumeration is destroyed even when nextRecordId throws.
     */
    private static int firstRecordId(final RecordStore recordStore) throws RecordStoreException {
        final RecordEnumeration enumerateRecords = recordStore.enumerateRecords(null, null, false);
        try {
            return enumerateRecords.nextRecordId();
        }
        finally {
            enumerateRecords.destroy();
        }
    }
    
    private double toGameX(final float n) {
        // Inverse of the screen mapping, e.g. with scale 1.125 and offsetX -180, screen x 180
        // gives game x 320.
        return (n - this.offsetX) / this.scale;
    }
    
    private double toGameY(final float n) {
        return (n - this.offsetY) / this.scale;
    }
    
    /**
     * Called from paintFrame once the interstitial is finished; the synchronized helpers it calls
     * re-enter the lock paintFrame already holds.
     */
    public final void processPendingAction() {
        if (this.pendingState == 1) {
            this.screenState = 4;
            this.showAboutPage(2);
        }
        else if (this.pendingState == 2) {
            this.screenState = 5;
            this.showSettings();
        }
        else if (this.pendingState == 3) {
            this.screenState = 4;
            this.showAboutPage(3);
        }
        else if (this.pendingState == 4) {
            // States 4 and 5 both return to play and set the board's refreshRequested and
            // resumeRequested flags.
            this.screenState = 1;
            System.out.println("");
            this.gameBoard.refreshRequested = true;
            this.gameBoard.resumeRequested = true;
        }
        else if (this.pendingState == 5) {
            this.screenState = 1;
            this.gameBoard.refreshRequested = true;
            this.gameBoard.resumeRequested = true;
        }
        else if (this.pendingState == 6) {
            this.returnToMenu();
        }
        // Reset to -1 so the transition runs once.
        this.pendingState = -1;
        this.repaint();
    }
    
    public final void requestRepaint() {
        this.repaint();
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        // BACK exits the MIDlet from the main menu, returns to the menu from settings, and
        // elsewhere goes through keyPressed as key code -7.
        if (command == this.backCommand) {
            if (this.screenState == 3 || this.screenState == 5) {
                if (this.screenState == 5) {
                    this.returnToMenu();
                }
                else {
                    ApplicationMidlet.midlet.midpStop();
                }
                return;
            }
            this.keyPressed(-7);
        }
    }
    
    static void paintScreen(final GameScreen screen, final Graphics graphics) {
        screen.paintFrame(graphics);
        // Flushed outside the lock: a flush can wait for the event thread, which may be waiting
        // for the lock in an input handler.
        screen.flushGraphics();
    }
    
    static int resetLoadedCount(final GameScreen screen, final int value) {
        // Resets the loading percentage to 0%; the returned value is 0.
        screen.loadedCount = 0;
        return 0;
    }
    
    /**
     * Package-level accessors that expose the slots and loading counters to other classes holding
     * a GameScreen.
     */
    static Bubble[] gridRowsOf(final GameScreen screen) {
        return screen.gridRows;
    }
    
    static Bubble[] fixedRowsOf(final GameScreen screen) {
        return screen.fixedRows;
    }
    
    static Bubble bubbleBlinkImage(final GameScreen screen) {
        return screen.bubbleBlink;
    }
    
    static Bubble winPanelImage(final GameScreen screen) {
        return screen.winPanel;
    }
    
    static Bubble losePanelImage(final GameScreen screen) {
        return screen.losePanel;
    }
    
    static Bubble hurryImage(final GameScreen screen) {
        return screen.hurry;
    }
    
    static Bubble compressorImage(final GameScreen screen) {
        return screen.compressor;
    }
    
    static Bubble compressorBodyImage(final GameScreen screen) {
        return screen.compressorBody;
    }
    
    static Bubble lifeImage(final GameScreen screen) {
        return screen.life;
    }
    
    static Bubble[] bubbleFontsOf(final GameScreen screen) {
        return screen.bubbleFonts;
    }
    
    static Bubble[] launcherImagesOf(final GameScreen screen) {
        return screen.launcherImages;
    }
    
    static Bubble menuButtonImage(final GameScreen screen) {
        return screen.menuButton;
    }
    
    static Bubble backButtonImage(final GameScreen screen) {
        return screen.backButton;
    }
    
    static Bubble backgroundImage(final GameScreen screen) {
        return screen.background;
    }
    
    static Bubble[] bubbleImagesOf(final GameScreen screen) {
        return screen.bubbleImages;
    }
    
    static Bubble[] colourblindBubbleImagesOf(final GameScreen screen) {
        return screen.colourblindBubbleImages;
    }
    
    static boolean markRendered(final GameScreen screen, final boolean value) {
        // Marks the images as prepared; paintFrame leaves the loading screen once loadGame has
        // also finished.
        screen.rendered = true;
        return true;
    }
    
    static int incrementLoadedCount(final GameScreen screen) {
        // Returns the count before the increment.
        return screen.loadedCount++;
    }
    
    // bilinear resampling in 4-bit fixed point, weighting colours by alpha
    static Image resampleImageBilinear(final Image image, final int n, final int n2) {
        final int[] array = new int[image.getHeight() * image.getWidth()];
        image.getRGB(array, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        final int[] array2 = new int[n * n2];
        final int width = image.getWidth();
        final int[] array3 = new int[n];
        // Largest source x in sixteenths of a pixel, (width - 1) * 16, which keeps the right-hand
        // sample inside the row.
        final int n3 = width - 1 << 4;
        for (int i = 0; i < n; ++i) {
            // Maps the centre of output pixel i to the source in sixteenths, minus half a pixel;
            // e.g. width 4 to 8 columns: i = 1 gives 3 * 4 * 8 / 8 - 8 = 4, pixel 0 with fraction
            // 4/16, while i = 0 gives -4 and is clamped to 0 and i = 7 gives 52, clamped to 48
            // (pixel 3).
            array3[i] = ((i << 1) + 1) * width << 3;
            array3[i] /= n;
            array3[i] -= 8;
            if (array3[i] < 0) {
                array3[i] = 0;
            }
            else if (array3[i] > n3) {
                array3[i] = n3;
            }
        }
        final int height = image.getHeight();
        final int[] array4 = new int[n2];
        final int n4 = height - 1 << 4;
        for (int j = 0; j < n2; ++j) {
            array4[j] = ((j << 1) + 1) * height << 3;
            array4[j] /= n2;
            array4[j] -= 8;
            if (array4[j] < 0) {
                array4[j] = 0;
            }
            else if (array4[j] > n4) {
                array4[j] = n4;
            }
        }
        final int[] array5 = new int[2];
        final int[] array6 = new int[2];
        final int[] array7 = new int[2];
        final int[] array8 = new int[2];
        for (int k = 0; k < n2; ++k) {
            // Splits the source y into the upper row and a 4-bit fraction; the two row weights, 16
            // - fraction and fraction, sum to 16.
            array6[0] = array4[k] >>> 4;
            array8[1] = (array4[k] & 0xF);
            array8[0] = 16 - array8[1];
            // With fraction 0 the second row repeats the first, so no index beyond the last row is
            // formed and its zero weight is skipped below.
            array6[1] = ((array8[1] == 0) ? array6[0] : (array6[0] + 1));
            for (int l = 0; l < n; ++l) {
                array5[0] = array3[l] >>> 4;
                array7[1] = (array3[l] & 0xF);
                array7[0] = 16 - array7[1];
                array5[1] = ((array7[1] == 0) ? array5[0] : (array5[0] + 1));
                int n5 = 0;
                int n6 = 0;
                int n7 = 0;
                int n8 = 0;
                int n9 = 0;
                int n10 = 0;
                for (int n11 = 0; n11 < 2; ++n11) {
                    for (int n12 = 0; n12 < 2; ++n12) {
                        // Zero weights are skipped; each of the four neighbours otherwise adds
                        // weight (at most 256 in all) to the total.
                        if (array8[n11] != 0 && array7[n12] != 0) {
                            final int n13 = array7[n12] * array8[n11];
                            n5 += n13;
                            final int n14 = array[array5[n12] + array6[n11] * image.getWidth()];
                            final int n15 = n14 >>> 24;
                            // Fully transparent samples add weight but no colour, so transparent
                            // edges lower alpha without darkening colour.
                            if (n15 != 0) {
                                final int n16 = n15 * n13;
                                n6 += n16;
                                final int n17 = n14 >>> 16 & 0xFF;
                                final int n18 = n14 >>> 8 & 0xFF;
                                final int n19 = n14 & 0xFF;
                                n7 += n16 * n17;
                                n8 += n16 * n18;
                                n9 += n16 * n19;
                            }
                        }
                    }
                }
                // Colours are divided by the alpha-weighted total and alpha by the plain weight
                // total; e.g. an opaque red pixel and a transparent one at equal weights 128 give
                // alpha 255 * 128 / 256 = 127 and red 255. With no opaque weight the result is 0.
                if (n6 > 0) {
                    n10 = n6 / n5;
                    n7 /= n6;
                    n8 /= n6;
                    n9 /= n6;
                }
                // Each channel stays at most 255 after division, so the packed ARGB fields do not
                // overlap.
                array2[l + k * n] = (n10 << 24 | n7 << 16 | n8 << 8 | n9);
            }
        }
        // Created with alpha processing so the computed transparency is kept.
        return Image.createRGBImage(array2, n, n2, true);
    }
    
    // area-averaging resampling in 4-bit fixed point, weighting colours by alpha
    static Image resampleImageBox(final Image image, final int n, final int n2) {
        final int[] array = new int[image.getHeight() * image.getWidth()];
        image.getRGB(array, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        final int[] array2 = new int[n * n2];
        final int width = image.getWidth();
        // Boundaries of each output column in sixteenths of a source pixel; output j covers
        // array3[j] up to array3[j + 1], e.g. width 10 to 4 columns gives 0, 40, 80, 120, 160.
        final int[] array3 = new int[n + 1];
        for (int i = 0; i <= n; ++i) {
            array3[i] = (i * width << 4) / n;
        }
        final int[] array4 = new int[n];
        final int[] array5 = new int[n];
        for (int j = 0; j < n; ++j) {
            // The first source column of an output pixel is weighted by the part it covers, 16 -
            // start % 16, and the last by end % 16; e.g. output 1 above gives column 2 weight 8,
            // columns 3 and 4 weight 16, and column 5 weight 0.
            array4[j] = 16 - array3[j] % 16;
            array5[j] = array3[j + 1] % 16;
        }
        final int height = image.getHeight();
        final int[] array6 = new int[n2 + 1];
        for (int k = 0; k <= n2; ++k) {
            array6[k] = (k * height << 4) / n2;
        }
        // Rows use the same boundary and partial-weight scheme, computed per output row.
        for (int l = 0; l < n2; ++l) {
            final int n3 = array6[l];
            final int n4 = array6[l + 1];
            final int n5 = n3 >>> 4;
            final int n6 = n4 >>> 4;
            final int n7 = 16 - n3 % 16;
            final int n8 = n4 % 16;
            for (int n9 = 0; n9 < n; ++n9) {
                final int n10 = array3[n9];
                final int n11 = array3[n9 + 1];
                final int n12 = n10 >>> 4;
                final int n13 = n11 >>> 4;
                int n16 = 0;
                int n17 = 0;
                int n18 = 0;
                int n19 = 0;
                int n20 = 0;
                int n21 = 0;
                for (int n23 = n5; n23 <= n6; ++n23) {
                    int n24 = 16;
                    // When start and end fall in one source row, that row's weight is the covered
                    // span end - start.
                    if (n5 == n6) {
                        n24 = n4 - n3;
                    }
                    else if (n23 == n5) {
                        n24 = n7;
                    }
                    else if (n23 == n6) {
                        n24 = n8;
                    }
                    // Zero-weight rows and columns are skipped before any read, so the boundary
                    // index equal to the height or width, which always has weight 0, is never
                    // looked up.
                    if (n24 != 0) {
                        for (int n25 = n12; n25 <= n13; ++n25) {
                            int n26 = 16;
                            if (n12 == n13) {
                                n26 = n11 - n10;
                            }
                            else if (n25 == n12) {
                                n26 = array4[n9];
                            }
                            else if (n25 == n13) {
                                n26 = array5[n9];
                            }
                            if (n26 != 0) {
                                final int n27 = n26 * n24;
                                n16 += n27;
                                final int n28 = array[n25 + n23 * image.getWidth()];
                                final int n29 = n28 >>> 24;
                                // As in the bilinear version, transparent samples add only to the
                                // area total.
                                if (n29 != 0) {
                                    final int n30 = n29 * n27;
                                    n17 += n30;
                                    final int n31 = n28 >>> 16 & 0xFF;
                                    final int n32 = n28 >>> 8 & 0xFF;
                                    final int n33 = n28 & 0xFF;
                                    n19 += n30 * n31;
                                    n20 += n30 * n32;
                                    n21 += n30 * n33;
                                }
                            }
                        }
                    }
                }
                // Same normalisation as the bilinear version: colours divided by the
                // alpha-weighted area and alpha by the plain area, leaving 0 when nothing opaque
                // is covered.
                if (n17 > 0) {
                    n18 = n17 / n16;
                    n19 /= n17;
                    n20 /= n17;
                    n21 /= n17;
                }
                array2[n9 + l * n] = (n18 << 24 | n19 << 16 | n20 << 8 | n21);
            }
        }
        return Image.createRGBImage(array2, n, n2, true);
    }
}
