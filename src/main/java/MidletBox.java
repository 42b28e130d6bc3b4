/*
 * Owns the Display and switches it between a MenuScreen and a GameScreen, building a fresh screen
 * on each switch and dropping its reference to the other one. It also holds the shared random
 * source that the snowflakes read.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MidletBox extends MIDlet {

    /**
     * Display.
     */
    private Display display;
    /**
     * Menu screen.
     */
    private MenuScreen menuScreen;
    /**
     * Game screen.
     */
    private GameScreen gameScreen;
    /**
     * Random number generator.
     */
    public RandomGenerator random;

    public MidletBox() {
        // Created before MenuScreen, whose Background builds Snowflakes that read random while
        // they are being constructed.
        random = new RandomGenerator();
        display = Display.getDisplay(this);
        menuScreen = new MenuScreen(this);
        display.setCurrent(menuScreen);
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    final void showGame() {
        menuScreen = null;
        gameScreen = new GameScreen(this);
        display.setCurrent(gameScreen);
    }

    final void exitGame() {
        notifyDestroyed();
        destroyApp(true);
    }

    final void showMenu() {
        gameScreen = null;
        menuScreen = new MenuScreen(this);
        display.setCurrent(menuScreen);
    }
}
