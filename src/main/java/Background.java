import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Background.
 * Displays and animates the background with falling snowflakes.
 */
public final class Background {

    /**
     * Midlet that contains this background.
     */
    private MidletBox midlet;
    /**
     * Background image.
     */
    private Image backgroundImage;
    /**
     * Y position the background is drawn at.
     */
    private int offsetY;
    /**
     * Frame counter.
     */
    private int frameCounter;
    /**
     * Direction of the animation to be performed.
     */
    private int direction;
    /**
     * Used snowflakes.
     */
    private Snowflake[] snowflakes;
    /**
     * Number of snowflakes.
     */
    private int snowflakeCount;

    /**
     * With frameCounter running 3 down to 0, the image moves one pixel on every fourth draw.
     */
    public Background(MidletBox midlet) {
        offsetY = 0;
        frameCounter = 3;
        direction = 0;
        snowflakeCount = 20;

        snowflakes = new Snowflake[snowflakeCount];

        this.midlet = midlet;

        try {
            //Load background image.
            backgroundImage = Image.createImage("/img/fondo.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        //Create snowflakes.
        createSnowflakes();
    }

    /**
     * Create the snowflakes to be used into the background.
     */
    private void createSnowflakes() {
        for (int i = 0; i < snowflakeCount; i++) {
            snowflakes[i] = new Snowflake(midlet);
        }
    }

    /**
     * Draws the background, moving it slowly up and down, and the snowflakes.
     *
     * @param g graphics to draw on.
     */
    public final void draw(Graphics g) {
        g.drawImage(backgroundImage, 120, offsetY, Graphics.TOP | Graphics.HCENTER);

        if (frameCounter == 0) {
            if (direction == 0) {
                // Direction 0 rises to -30 and direction 1 sinks to 30; the draw that reaches a
                // limit only flips the direction and does not move.
                if (offsetY > (-30)) {
                    offsetY--;
                } else {
                    direction = 1;
                }
            } else {
                if (offsetY < 30) {
                    offsetY++;
                } else {
                    direction = 0;
                }
            }
            frameCounter = 3;

        } else {
            frameCounter--;
        }

        //Draw and update snowflakes.
        for (int i = 0; i < snowflakeCount; i++) {
            // Snowflakes move inside draw, so their speed follows the caller's repaint rate.
            snowflakes[i].draw(g);
        }
    }
}
