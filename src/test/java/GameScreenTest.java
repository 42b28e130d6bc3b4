/*
 * Drives the puzzle screen through MicroEmulator with key presses and reads the results back from
 * paint. Each test starts the midlet with Phone.start, picks the title's second item to reach the
 * game screen, then sends game-action key codes through keyPressed. Each check paints a fresh
 * 240x320 image and samples it: board cells by the colour at their centre on a 25-pixel grid, HUD
 * text through Phone.text, and the in-game menu by a highlight scan. Some tests set the private
 * level field by reflection to jump ahead, and poll levelComplete to wait for the game's own
 * thread to load the next level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The puzzle as the title screen's second item opens it, played with the phone's keys. Cells are
 * read by the placeholder colours painted in their middle.
 */
public class GameScreenTest {

    /**
     * Compared against the colour at a cell centre; Phone.rgb masks off the alpha byte, so these
     * carry only RGB.
     */
    private static final int PLAYER = 0x3366ff;
    private static final int FLOOR = 0x335533;
    private static final int CRATE = 0x996633;
    private static final int CRATE_ON_GOAL = 0xcccc33;
    /**
     * Puts level 1's four crates on its four goals.
     */
    private static final String LEVEL_ONE_SOLUTION = "dullruudrr";

    /**
     * Indexed by a letter's position in "udlrf", so this order must match that string: 'l' at
     * index 2 maps to Canvas.LEFT.
     */
    private static final int[] ACTIONS = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT,
        Canvas.FIRE};

    private MidletBox midlet;
    private GameScreen game;

    @Before
    public void start() throws Exception {
        midlet = Phone.start();
        MenuScreen menu = (MenuScreen) Phone.current(midlet, MenuScreen.class);
        // The title menu starts on item 0, so one DOWN then FIRE picks the second item.
        menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
        // Phone.current polls for up to five seconds, because the game screen may not be current
        // right after FIRE.
        game = (GameScreen) Phone.current(midlet, GameScreen.class);
    }

    /**
     * Presses u, d, l, r and f as UP, DOWN, LEFT, RIGHT and FIRE.
     */
    private void press(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            // A letter outside "udlrf" gives indexOf -1 and an ArrayIndexOutOfBoundsException, so
            // key strings may use only those five letters.
            game.keyPressed(game.getKeyCode(ACTIONS["udlrf".indexOf(keys.charAt(i))]));
        }
    }

    private Image paint() {
        Image screen = Image.createImage(240, 320);
        game.paint(screen.getGraphics());
        return screen;
    }

    private int cell(int row, int column) {
        // Cells are 25 pixels square from the origin and +12 hits their middle: row 4, column 4
        // samples (112, 112).
        return Phone.rgb(paint(), (column * 25) + 12, (row * 25) + 12);
    }

    private String hud(int x, int y) {
        // Reads ten glyph cells and trims the spaces that empty cells read as, so shorter labels
        // such as "exit" compare exactly.
        return Phone.text(paint(), x, y, 10).trim();
    }

    /**
     * Which in-game menu row is highlighted, or -1.
     */
    private int menuItem() {
        Image screen = paint();
        for (int item = 0; item < 3; item++) {
            // Menu rows are 10 pixels apart from y 276, all sampled at x 125, so item 2 samples y
            // 296.
            if (Phone.rgb(screen, 125, 276 + (item * 10)) == 0xcccccc) {
                return item;
            }
        }
        return -1;
    }

    /**
     * Polls until the game's thread has loaded the level after the one just solved.
     */
    private void waitForLevel(String level) throws Exception {
        // At most 100 polls of 50 ms, five seconds in all, ending early once the game thread
        // clears levelComplete.
        for (int i = 0; (i < 100) && Phone.field(game, "levelComplete").getBoolean(game); i++) {
            Thread.sleep(50);
        }
        assertEquals(level, hud(10, 290));
    }

    @Test
    public void walksOntoFloorButNotIntoWalls() {
        // Level 1 starts with the player at row 4, column 4; moving right into a wall leaves it
        // there and the step count at 0.
        press("r");
        assertEquals(PLAYER, cell(4, 4));
        assertEquals("Steps 0", hud(10, 270));
        press("u");
        assertEquals(PLAYER, cell(3, 4));
        assertEquals(FLOOR, cell(4, 4));
        assertEquals("Steps 1", hud(10, 270));
    }

    @Test
    public void pushesOneCrateOntoFloorOrGoalButNotIntoWallOrCrate() throws Exception {
        // The first push moves the crate from column 3 to 2, the second lands it on the goal at
        // column 1, and the third fails against the wall, so only two steps count.
        press("l");
        assertEquals(CRATE, cell(4, 2));
        assertEquals(PLAYER, cell(4, 3));
        press("l");
        assertEquals(CRATE_ON_GOAL, cell(4, 1));
        press("l");
        assertEquals(PLAYER, cell(4, 2));
        assertEquals("Steps 2", hud(10, 270));

        // Level 2 stacks a crate at (3, 2) under the one at (2, 2).
        Phone.field(game, "level").setInt(game, 2);
        // FIRE opens the menu with restart highlighted and the second FIRE picks it, so the board
        // reloads as level 2.
        press("ff");
        // From level 2's start at row 1, column 1, r steps to column 2, and d fails because the
        // crate at (2, 2) has another crate below it, so only one step counts.
        press("rd");
        assertEquals(PLAYER, cell(1, 2));
        assertEquals(CRATE, cell(2, 2));
        assertEquals(CRATE, cell(3, 2));
        assertEquals("Steps 1", hud(10, 270));
    }

    @Test
    public void solvedLevelLoadsTheNextAndFourteenWrapsToOne() throws Exception {
        // Only the level number changes, not the board, so level 1's solution completes it and the
        // next level after 14 wraps to 1.
        Phone.field(game, "level").setInt(game, 14);
        press(LEVEL_ONE_SOLUTION);
        waitForLevel("Level 1");
        assertEquals(PLAYER, cell(4, 4));

        // Solving level 1 normally then advances to level 2, with steps reset and the player at
        // that level's start.
        press(LEVEL_ONE_SOLUTION);
        waitForLevel("Level 2");
        assertEquals("Steps 0", hud(10, 270));
        assertEquals(PLAYER, cell(1, 1));
    }

    @Test
    public void keysPressedWhileTheGameThreadLoadsTheNextLevelFindItsTiles() throws Exception {
        Phone.field(game, "level").setInt(game, 2);
        // The board is still level 1's, so its solution completes it and the game thread should
        // load level 3.
        press(LEVEL_ONE_SOLUTION);
        // Presses without pause, so that a press meets the load; the same five seconds as
        // waitForLevel bound the wait.
        long end = System.currentTimeMillis() + 5000;
        while ((System.currentTimeMillis() < end) && Phone.field(game, "levelComplete").getBoolean(game)) {
            // The test passes only if the load ends and the HUD shows level 3 while right presses
            // keep arriving throughout the load.
            press("r");
        }
        assertEquals("Level 3", hud(10, 290));
    }

    @Test
    public void hudShowsStepsLevelAndMenuHint() {
        // Steps and level are drawn on the left at y 270 and 290, and the menu hint on the right
        // from x 130.
        assertEquals("Steps 0", hud(10, 270));
        assertEquals("Level 1", hud(10, 290));
        assertEquals("press fire", hud(130, 270));
        assertEquals("for menu", hud(130, 290));
    }

    @Test
    public void fireOpensTheMenuWhoseExitReturnsToTheTitle() throws Exception {
        press("f");
        assertEquals("restart", hud(130, 270));
        assertEquals("hide menu", hud(130, 280));
        assertEquals("exit", hud(130, 290));
        assertEquals(0, menuItem());
        // Selection wraps: up from the first item reaches exit, and down from exit returns to
        // restart.
        press("u");
        assertEquals(2, menuItem());
        press("d");
        assertEquals(0, menuItem());
        // Up to exit then FIRE leaves the game: the title screen becomes current and the running
        // flag, read by reflection, is false.
        press("uf");
        Phone.current(midlet, MenuScreen.class);
        assertFalse(Phone.field(game, "running").getBoolean(game));
    }

    @Test
    public void restartAndHideMenuDoNotStepThePlayer() {
        press("l");
        // FIRE opens the menu on restart, DOWN moves to hide menu and FIRE closes the menu; none
        // of these keys moves the player.
        press("fdf");
        assertEquals(PLAYER, cell(4, 3));
        assertEquals(CRATE, cell(4, 2));
        assertEquals("Steps 1", hud(10, 270));
        // The menu reopens on hide menu, so UP reaches restart, which puts back level 1's start:
        // player at column 4, crate at 3, steps 0.
        press("fuf");
        assertEquals(PLAYER, cell(4, 4));
        assertEquals(CRATE, cell(4, 3));
        assertEquals(FLOOR, cell(4, 2));
        assertEquals("Steps 0", hud(10, 270));
    }
}
