/*
 * Shows the animated title screen. A thread repaints every 50 ms, and paint draws the snowing
 * Background, slides the logo up after a short delay, and then shows the intro image with a box
 * around the selected item. keyPressed moves the selection among three items. On FIRE it asks the
 * platform to open an address and then exits, hands over to the game screen, or exits.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Canvas implements Runnable {

    /**
     * Is the menu running?
     */
    private boolean running;
    /**
     * Midlet that contains this screen.
     */
    private MidletBox midlet;
    /**
     * Animated background.
     */
    private Background background;
    /**
     * Company logo.
     */
    private Image logoImage;
    /**
     * Intro text.
     */
    private Image introImage;
    /**
     * Intervals each frame is drawn.
     */
    private long frameInterval;
    /**
     * Current frame number.
     */
    private int frameCount;
    /**
     * Index of the selected item.
     */
    private int selectedItem;
    /**
     * Y position of the logo.
     */
    private int logoY;

    public MenuScreen(MidletBox midlet) {
        super();
        running = true;
        // 50 ms between repaints, so the logo timing in paint is counted in frames of about that
        // length.
        frameInterval = 50;
        frameCount = 0;
        selectedItem = 0;
        logoY = 160;

        //Full screen mode.
        setFullScreenMode(true);

        //Midlet.
        this.midlet = midlet;

        //Logo image.
        try {
            logoImage = Image.createImage("/img/bondi.png");
            introImage = Image.createImage("/img/intro.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        //Background.
        background = new Background(this.midlet);

        //Start thread.
        Thread t = new Thread(this);
        t.start();
    }

    protected final void paint(Graphics g) {
        //Black background.        
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);

        //Draw background.
        background.draw(g);

        // paint also advances the animation. Once frameCount passes 10, each paint lifts the logo
        // 4 pixels, from 160 to 80 over the paints with frameCount 11 to 30; from frameCount 31
        // on, the intro and the selection box are drawn instead.
        if (frameCount > 10) {

            if (logoY > 80) {
                logoY -= 4;
            } else {
                g.drawImage(introImage, 120, 170, Graphics.TOP | Graphics.HCENTER);

                g.setColor(0xcccccc);
                // The selection becomes visible only after the logo settles, but key presses
                // change selectedItem before that.
                switch (selectedItem) {
                    case 0:
                        g.drawRect(74, 210, 87, 16);
                        break;
                    case 1:
                        g.drawRect(74, 226, 87, 16);
                        break;
                    case 2:
                        g.drawRect(74, 241, 87, 16);
                        break;
                }
            }
        }

        //Logo.
        g.drawImage(logoImage, 120, logoY, Graphics.VCENTER | Graphics.HCENTER);

        //Bounds.
        g.setColor(0xffffff);
        g.drawRect(0, 0, 239, 319);
        frameCount++;
    }

    protected final void keyPressed(int keyCode) {
        int input = getGameAction(keyCode);

        //Keyboard input.
        switch (input) {
            case UP:
                selectedItem--;
                break;
            case DOWN:
                selectedItem++;
                break;
            case FIRE:
                // selectedItem is already within 0..2 here, because the wrap below runs at the end
                // of every key press.
                switch (selectedItem) {
                    case 0:
                        try {
                            // Any failure of the platform request is ignored, so the exit below
                            // still runs.
                            midlet.platformRequest("http://www.gameportal.example");
                        } catch (Exception ex) {
                        }
                        midlet.exitGame();
                        break;
                    case 1:
                        // This screen's loop is stopped before showGame, so only the game thread
                        // keeps repainting.
                        running = false;
                        midlet.showGame();
                        break;
                    case 2:
                        midlet.exitGame();
                        break;
                }
                break;
        }

        // Wraps after UP or DOWN: 3 becomes 0 and -1 becomes 2.
        if (selectedItem > 2) {
            selectedItem = 0;
        } else if (selectedItem < 0) {
            selectedItem = 2;
        }
    }

    public final void run() {
        while (running) {
            //Update screen.
            repaint();

            //Sleep a bit between frames.
            try {
                Thread.sleep(frameInterval);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
