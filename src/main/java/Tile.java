import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One map cell made from a layout code; the flags choose which images are drawn, and side or
 * bottom marks the cell as occupied.
 */
public final class Tile {

    /**
     * X position of the tile relative to the map.
     */
    private int x;
    /**
     * Y position of the tile relative to the map.
     */
    private int y;
    /**
     * Body image.
     */
    private Image bodyImage;
    /**
     * Top image.
     */
    private Image topImage;
    /**
     * Side image.
     */
    private Image sideImage;
    /**
     * Bottom image.
     */
    private Image bottomImage;
    /**
     * Single image.
     */
    private Image singleImage;
    /**
     * Does this tile have only one image element?
     */
    private boolean single;
    /**
     * Does this tile have a body part?
     */
    private boolean body;
    /**
     * Does this tile have a top part?
     */
    private boolean top;
    /**
     * Side part.
     */
    private boolean side;
    /**
     * Bottom part.
     */
    private boolean bottom;
    /**
     * Tile hidden?
     */
    private boolean hidden;
    /**
     * Number of row the tile is in.
     */
    private int row;
    /**
     * Number of the column the tile is in.
     */
    private int column;

    /**
     * Codes outside 1..6 set no flag, so such a tile draws nothing until activateBody is called.
     */
    public Tile(int p) {

        single = false;
        body = false;
        top = false;
        side = false;
        bottom = false;
        hidden = false;

        //Create the images used for the tile.
        if (p == 1) {
            try {
                singleImage = Image.createImage("/img/1.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            // Every code other than 1 loads these four images, hidden tiles included, and each
            // tile creates its own.
            try {
                bodyImage = Image.createImage("/img/3.png");
                topImage = Image.createImage("/img/2.png");
                sideImage = Image.createImage("/img/6.png");
                bottomImage = Image.createImage("/img/5.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        switch (p) {
            case 1: //Single image available.
                single = true;
                break;
            case 2: //Top.
                top = true;
                break;
            case 3: //Body.
                body = true;
                break;
            case 4: //Hide.
                hidden = true;
                break;
            case 5: //Bottom and top.
                bottom = true;
                top = true;
                break;
            case 6: //Side and body.
                side = true;
                body = true;
                break;
        }
    }

    /**
     * Get the column.
     *
     * @return the number of column this tile is in.
     */
    public final int getColumn() {
        return column;
    }

    /**
     * Get the row.
     *
     * @return the number of row this tile is in.
     */
    public final int getRow() {
        return row;
    }

    /**
     * Set the column.
     *
     * @param column number of the column this tile is in.
     */
    public final void setColumn(int column) {
        this.column = column;
    }

    /**
     * Set the row.
     *
     * @param row the number of row this tile is in.
     */
    public final void setRow(int row) {
        this.row = row;
    }

    /**
     * If the player can cross the tile.
     *
     * @return if the player can walk on the tile.
     */
    public final boolean isFree() {
        // Free means neither side nor bottom is set; top and body alone never block.
        if ((!side && !bottom) == true) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Has a bottom part.
     *
     * @return whether the tile has a bottom part.
     */
    public final boolean hasBottom() {
        return bottom;
    }

    /**
     * Has a top part.
     *
     * @return whether the tile has a top part.
     */
    public final boolean hasTop() {
        return top;
    }

    /**
     * Has a body part.
     *
     * @return whether the tile has a base part.
     */
    public final boolean hasBody() {
        return body;
    }

    /**
     * Places or removes the pushed object. With true, a top tile gains a bottom (code 2 ends like
     * code 5) and any other tile gains a side (code 3 ends like code 6). With false, both are
     * cleared.
     */
    public final void setSolid(boolean a) {
        if (a == true) {
            if (top == true) {
                bottom = a;
            } else {
                side = a;
            }
        } else {
            bottom = false;
            side = a;
        }
    }

    /**
     * The argument is ignored; body is always set.
     */
    public final void activateBody(boolean a) {
        body = true;
    }

    /**
     * Set the tile's x position.
     *
     * @param p position of the tile relative to the map.
     */
    public final void setX(int p) {
        x = p;
    }

    /**
     * Set the tile's y position.
     *
     * @param p position of the tile relative to the map.
     */
    public final void setY(int p) {
        y = p;
    }

    /**
     * Parts are drawn in the order top, body, bottom, side, so later parts overlay earlier ones; a
     * single tile draws only its one image.
     */
    public final void draw(Graphics g) {
        if (hidden == false) {
            if (single == true) {
                g.drawImage(singleImage, x, y, Graphics.TOP | Graphics.LEFT);
            } else {
                //Draw needed parts.
                if (top == true) {
                    g.drawImage(topImage, x, y, Graphics.TOP | Graphics.LEFT);
                }

                if (body == true) {
                    g.drawImage(bodyImage, x, y, Graphics.TOP | Graphics.LEFT);
                }

                if (bottom == true) {
                    g.drawImage(bottomImage, x, y, Graphics.TOP | Graphics.LEFT);
                }

                if (side == true) {
                    g.drawImage(sideImage, x, y, Graphics.TOP | Graphics.LEFT);
                }

            }
        }
    }
}
