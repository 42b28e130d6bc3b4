/*
 * Runs one push-puzzle level on a full-screen canvas. loadLevel turns a grid of integer codes from
 * StageLayouts into a row-major Tile array and places the Player. keyPressed turns direction keys
 * into steps or pushes and then checks for completion. paint draws the tiles, the player, the step
 * and level counters and a three-item menu. A thread started by the constructor repaints every 150
 * ms, and once a key press has flagged the level complete it counts down and loads the next level,
 * wrapping after 14. paint, loadLevel and keyPressed all lock this object, so a level swap cannot
 * interleave with drawing or input.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements Runnable {

    /**
     * Screen's midlet.
     */
    private MidletBox midlet;
    /**
     * Set of levels available.
     */
    private StageLayouts levels;
    /**
     * Tiles used in the game.
     */
    private Tile[] tiles;
    /**
     * Player of this stage
     */
    private Player player;
    /**
     * Image of the player.
     */
    private Image playerImage;
    /**
     * Font used for the game's interface.
     */
    private BitmapFont font;
    /**
     * Number of crates open?
     */
    private int crateCount;
    /**
     * Number of create to be open.
     */
    private int crateTotal;
    /**
     * Player's number of steps.
     */
    private int steps;
    /**
     * Currently loaded stage.
     */
    private int[][] map;
    /**
     * Current tile.
     */
    private int currentTile;
    /**
     * Number of tiles.
     */
    private int tileCount;
    /**
     * Size of the tiles we use.
     */
    private int tileSize;
    /**
     * How long each frame is being displayed?
     */
    private long frameInterval;
    /**
     * Is the game running?
     */
    private boolean running;
    /**
     * Currently active level.
     */
    private int level;
    /**
     * Was completed the current level?
     */
    private boolean levelComplete;
    /**
     * Time left before loading the next level.
     */
    private int levelCountdown;
    /**
     * Is the menu open?
     */
    private boolean menuOpen;
    /**
     * Selected menu item.
     */
    private int menuIndex;

    /**
     * The order matters: player and levels must exist before loadLevel positions the player and
     * reads a layout, and the thread starts last so that run never paints a half-built screen.
     */
    public GameScreen(MidletBox midlet) {
        super();
        //Variables.
        tiles = new Tile[150];

        player = null;
        playerImage = null;
        font = null;
        crateCount = 0;
        crateTotal = 0;
        steps = 0;
        map = null;
        currentTile = 0;
        tileCount = 0;
        tileSize = 25;
        // Milliseconds run sleeps between frames; the level-change delay is counted in these
        // frames.
        frameInterval = 150;
        running = true;
        level = 1;
        levelComplete = false;
        levelCountdown = 5;
        menuOpen = false;
        menuIndex = 0;

        //Full screen mode.
        setFullScreenMode(true);
        //Midlet.
        this.midlet = midlet;

        //Player.
        try {
            playerImage = Image.createImage("/img/personaje.png");
            Image.createImage("/img/1.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // The sprite is 35 pixels tall and the tiles are 25, which is why loadLevel lifts the
        // player by 10 pixels.
        player = new Player(playerImage, tileSize, 35);

        //Set of levels.
        levels = new StageLayouts();

        //Font.
        font = new BitmapFont("typo1", 9, 12, 0xff000000, 0xffffffff);

        //Load first stage.
        loadLevel(level);

        //Start new thread.
        Thread t = new Thread(this);
        t.start();
    }

    /**
     * Clears the whole 240 by 320 area first, so nothing from the previous frame survives; tiles
     * go before the player so the sprite sits on top of them.
     */
    protected final synchronized void paint(Graphics g) {
        //Black background.     
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);

        //Draw tiles.
        for (int i = 0; i < tileCount; i++) {
            tiles[i].draw(g);
        }

        //Draw player on the map.
        player.draw(g);

        //Draw map's user interface.
        g.setColor(0xffffff);
        g.drawRect(0, 260, 120, 320);
        font.drawText("Steps " + steps, g, 10, 270);
        font.drawText("Level " + level, g, 10, 290);

        g.setColor(0x000000);
        // The right half of the strip is filled black before the menu text is drawn, so that text
        // always sits on a clear panel.
        g.fillRect(121, 260, 240, 320);
        g.setColor(0xffffff);
        g.drawRect(121, 260, 240, 320);
        if (menuOpen == false) {
            font.drawText("press fire ", g, 130, 270);
            font.drawText("for menu ", g, 130, 290);
        } else {
            g.setColor(0xcccccc);
            // Each highlight box starts one pixel below its line of text: 270, 280 and 290 for
            // restart, hide menu and exit.
            switch (menuIndex) {
                case 0:
                    g.drawRect(125, 271, 100, 10);
                    break;
                case 1:
                    g.drawRect(125, 281, 100, 10);
                    break;
                case 2:
                    g.drawRect(125, 291, 100, 10);
                    break;
            }
            font.drawText("restart ", g, 130, 270);
            font.drawText("hide menu ", g, 130, 280);
            font.drawText("exit ", g, 130, 290);
        }

        g.drawRect(0, 0, 239, 319);
    }

    /**
     * Rebuilds the tiles and resets the counters for level p, which must be 1 to 14. Tiles are
     * filled row by row, so the tile at row q, column r gets index q * columns + r, and rows times
     * columns must not exceed the 150 slots of tiles.
     */
    private synchronized void loadLevel(int p) {
        //Reset variables.
        crateTotal = 0;
        crateCount = 0;
        steps = 0;

        //Remove old tiles.
        if (level > 1) {
            for (int i = 0; i < tileCount; i++) {
                tiles[i] = null;
            }
        }

        tileCount = 0;

        //Load requested level.
        switch (p) {
            case 1:
                map = levels.layoutA;
                break;
            case 2:
                map = levels.layoutB;
                break;
            case 3:
                map = levels.layoutC;
                break;
            case 4:
                map = levels.layoutD;
                break;
            case 5:
                map = levels.layoutE;
                break;
            case 6:
                map = levels.layoutF;
                break;
            case 7:
                map = levels.layoutG;
                break;
            case 8:
                map = levels.layoutH;
                break;
            case 9:
                map = levels.layoutI;
                break;
            case 10:
                map = levels.layoutJ;
                break;
            case 11:
                map = levels.layoutK;
                break;
            case 12:
                map = levels.layoutL;
                break;
            case 13:
                map = levels.layoutM;
                break;
            case 14:
                map = levels.layoutN;
                break;
            default:
                map = null;
                break;
        }

        //Debug information.
        System.out.println("Columnas " + map[0].length + "Filas " + map.length + " nivel " + p);

        //Load the selected stage.
        for (int q = 0; q < map.length; q++) {
            // Every row is read with the width of row 0, so layouts are expected to be
            // rectangular.
            for (int r = 0; r < map[0].length; r++) {
                currentTile = map[q][r];
                //Create tile on the map.
                tiles[tileCount] = new Tile(currentTile);
                //Get the proper position for the tile.
                tiles[tileCount].setX(tileSize * r);
                tiles[tileCount].setY(tileSize * q);
                tiles[tileCount].setRow(q);
                tiles[tileCount].setColumn(r);

                //Player position on the stage.
                if (currentTile == 7) {
                    tiles[tileCount].activateBody(true);
                    player.setRow(q);
                    player.setColumn(r);
                    player.setX(tileSize * r);
                    // Raised by 10 pixels so the lower 25 pixels of the 35-pixel sprite cover the
                    // tile; for row 2 that gives y = 50 - 10 = 40.
                    player.setY((tileSize * q) - 10);
                }

                //Increase tile count.
                tileCount++;

                //Count crates.
                if ((currentTile == 5) || (currentTile == 6)) {
                    if (currentTile == 5) {
                        crateCount++;
                        crateTotal++;
                    }
                }
            }
        }
    }

    /**
     * Loops until the menu's exit item clears running; each pass requests a repaint and advances
     * the level-change countdown.
     */
    public final void run() {
        while (running == true) {
            //Update screen.
            repaint();

            // With levelCountdown at 5 and 150 ms sleeps, passes 1 to 5 count it down to 0 and
            // pass 6 loads the next level, roughly 900 ms after completion.
            if (levelComplete) {
                //Increase level number.
                if (levelCountdown == 0) {
                    level++;
                    // Wraps past the last layout, since loadLevel only knows levels 1 to 14.
                    if (level > 14) {
                        level = 1;
                    }
                    loadLevel(level);
                    // Both are reset after loadLevel, so the new level starts with a full delay
                    // and is not skipped at once.
                    levelCountdown = 5;
                    levelComplete = false;
                } else {
                    levelCountdown--;
                }
            }

            //Sleep a bit between frames.
            try {
                Thread.sleep(frameInterval);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * With the menu closed, a direction key turns the player and tries a step that way; FIRE only
     * opens the menu, runs its item or closes it.
     */
    protected final synchronized void keyPressed(int keyCode) {
        // getGameAction maps the device key code to a game action, so any key the device assigns
        // to UP counts as UP.
        int input = getGameAction(keyCode);

        //Keyboard input.
        switch (input) {
            case UP:
                if (menuOpen == true) {
                    // menuIndex wraps within 0..2: UP from 0 goes to 2, and DOWN from 2 goes to 0.
                    menuIndex--;

                    if (menuIndex < 0) {
                        menuIndex = 2;
                    }
                } else {
                    // Direction codes double as Player frame numbers: 0 down, 1 up, 2 left, 3
                    // right.
                    player.setDirection(1);
                }
                break;
            case DOWN:
                if (menuOpen == true) {
                    menuIndex++;

                    if (menuIndex > 2) {
                        menuIndex = 0;
                    }
                } else {
                    player.setDirection(0);
                }
                break;
            case LEFT:
                if (menuOpen == false) {
                    player.setDirection(2);
                }
                break;
            case RIGHT:
                if (menuOpen == false) {
                    player.setDirection(3);
                }
                break;
            case FIRE:
                if (menuOpen == false) {
                    menuOpen = true;
                } else {
                    //Process selected item of the menu.
                    switch (menuIndex) {
                        case 0:
                            // Restart reloads the current layout, which also zeroes steps.
                            loadLevel(level);
                            menuOpen = false;
                            break;
                        case 1:
                            menuOpen = false;
                            break;
                        case 2:
                            // Clearing running ends run's loop after its current sleep; showMenu
                            // then swaps in a new MenuScreen.
                            running = false;
                            midlet.showMenu();
                            break;
                    }
                }
                break;
        }

        //Do move the player.
        if ((menuOpen == false) && ((input == UP) || (input == DOWN) || (input == LEFT) || (input == RIGHT))) {
            int pushPosition = 0;
            int desiredPosition = 0;

            // Each case applies the same rule along its axis. The neighbour must have a body or a
            // top to be entered, and if it is also free the player steps onto it. Otherwise the
            // tile two cells away must be enterable and free, and the blocking flag moves onto it
            // before the player steps. Example: at row 3, column 4, RIGHT with (3,5) blocked and
            // (3,6) free clears the side and bottom of (3,5), gives (3,6) a bottom if it has a top
            // or a side otherwise, adds 25 to x and sets the column to 5.
            switch (player.getDirection()) {
                case 0: //Down
                    // Down adds 1 to the player's row and moves y by one tile.
                    desiredPosition = findTileIndex(player.getRow() + 1, player.getColumn());
                    if ((tiles[desiredPosition].hasBody() == true) || (tiles[desiredPosition].hasTop() == true)) {
                        if (tiles[desiredPosition].isFree() == true) {
                            player.setY(player.getPositionY() + tileSize);
                            player.setRow(player.getRow() + 1);
                            steps++;
                        } else {
                            // The cell two away is found through findTileIndex, which falls back
                            // to index 0 when the row or column lies off the map.
                            pushPosition = findTileIndex(player.getRow() + 2, player.getColumn());
                            if ((tiles[pushPosition].hasBody() == true) || (tiles[pushPosition].hasTop() == true)) {
                                if (tiles[pushPosition].isFree() == true) {

                                    // setSolid(false) clears both blocking flags on the cell being
                                    // left, and setSolid(true) sets bottom on a tile with a top
                                    // and side otherwise; the completion check reads that bottom
                                    // flag.
                                    tiles[desiredPosition].setSolid(false);
                                    tiles[pushPosition].setSolid(true);
                                    player.setY(player.getPositionY() + tileSize);
                                    player.setRow(player.getRow() + 1);
                                    steps++;
                                }
                            }
                        }
                    }
                    break;
                case 1: //Up
                    desiredPosition = findTileIndex(player.getRow() - 1, player.getColumn());
                    if ((tiles[desiredPosition].hasBody() == true) || (tiles[desiredPosition].hasTop() == true)) {
                        if (tiles[desiredPosition].isFree() == true) {
                            player.setY(player.getPositionY() - tileSize);
                            player.setRow(player.getRow() - 1);
                            steps++;
                        } else {
                            pushPosition = findTileIndex(player.getRow() - 2, player.getColumn());
                            if ((tiles[pushPosition].hasBody() == true) || (tiles[pushPosition].hasTop() == true)) {
                                if (tiles[pushPosition].isFree() == true) {
                                    tiles[desiredPosition].setSolid(false);
                                    tiles[pushPosition].setSolid(true);
                                    player.setY(player.getPositionY() - tileSize);
                                    player.setRow(player.getRow() - 1);
                                    steps++;
                                }
                            }
                        }
                    }
                    break;
                case 2: //Left
                    // Left and right change the player's column and move x.
                    desiredPosition = findTileIndex(player.getRow(), player.getColumn() - 1);
                    if ((tiles[desiredPosition].hasBody() == true) || (tiles[desiredPosition].hasTop() == true)) {
                        if (tiles[desiredPosition].isFree() == true) {
                            player.setX(player.getPositionX() - tileSize);
                            player.setColumn(player.getColumn() - 1);
                            steps++;
                        } else {
                            pushPosition = findTileIndex(player.getRow(), player.getColumn() - 2);
                            if ((tiles[pushPosition].hasBody() == true) || (tiles[pushPosition].hasTop() == true)) {
                                if (tiles[pushPosition].isFree() == true) {
                                    tiles[desiredPosition].setSolid(false);
                                    tiles[pushPosition].setSolid(true);
                                    player.setX(player.getPositionX() - tileSize);
                                    player.setColumn(player.getColumn() - 1);
                                    steps++;
                                }
                            }
                        }
                    }
                    break;
                case 3: //Right
                    desiredPosition = findTileIndex(player.getRow(), player.getColumn() + 1);
                    if ((tiles[desiredPosition].hasBody() == true) || (tiles[desiredPosition].hasTop() == true)) {
                        if (tiles[desiredPosition].isFree() == true) {
                            player.setX(player.getPositionX() + tileSize);
                            player.setColumn(player.getColumn() + 1);
                            steps++;
                        } else {
                            pushPosition = findTileIndex(player.getRow(), player.getColumn() + 2);
                            if ((tiles[pushPosition].hasBody() == true) || (tiles[pushPosition].hasTop() == true)) {
                                if (tiles[pushPosition].isFree() == true) {
                                    tiles[desiredPosition].setSolid(false);
                                    tiles[pushPosition].setSolid(true);
                                    player.setX(player.getPositionX() + tileSize);
                                    player.setColumn(player.getColumn() + 1);
                                    steps++;
                                }
                            }
                        }
                    }
                    break;
            }

            //Search for available empty spaces and tiles.
            boolean levelUp = true;
            for (int q = 0; q < tileCount; q++) {
                if ((tiles[q].hasTop() == true) && (tiles[q].hasBottom() == false)) {
                    levelUp = false;
                    break;
                }
            }

            if (levelUp) {
                levelComplete = true;
            }
        }
    }

    /**
     * Linear scan over the loaded tiles for the given row and column. It returns 0 when none
     * matches, so callers then read the first tile of the map; with row-major filling, a match for
     * (q, r) sits at q * columns + r.
     */
    private int findTileIndex(int row, int column) {
        int tileIndex = 0;
        for (int q = 0; q < tileCount; q++) {
            if (tiles[q].getColumn() == column) {
                if (tiles[q].getRow() == row) {
                    tileIndex = q;
                    break;
                }
            }
        }
        return tileIndex;
    }
}
