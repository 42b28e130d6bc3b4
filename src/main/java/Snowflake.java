/*
 * Moves one white dot down by its speed on each draw. Once it passes y 370, it respawns above the
 * top at a random column, speed and size.
 */
import javax.microedition.lcdui.Graphics;

public final class Snowflake {

    private MidletBox midlet;
    private int x;
    private int y;
    private int speed;
    private int size;

    public Snowflake(MidletBox midlet) {
        this.midlet = midlet;
        reset();
    }

    /**
     * Reset the properties of the snowflake.
     */
    private void reset() {
        x = midlet.random.nextIntBetween(0, 240);
        y = midlet.random.nextIntBetween(-60, 0);
        speed = midlet.random.nextIntBetween(1, 8);
        size = midlet.random.nextIntBetween(1, 4);
    }

    public final void draw(Graphics g) {
        g.setColor(0xffffff);
        g.fillRoundRect(x, y, size, size, 100, 100);

        // 370 lies below the 320-pixel-tall screen, so flakes respawn out of view.
        if (y > 370) {
            reset();
        } else {
            y += speed;
        }
    }
}
