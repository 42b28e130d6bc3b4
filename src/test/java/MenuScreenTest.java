/*
 * Drives the title screen under a headless MicroEmulator with game-action key presses, and checks
 * the results by painting into a 240x320 image and sampling pixel colours. The highlighted item is
 * read only after forty paints, once the logo animation has settled and the menu shows. Each
 * item's choice is checked by its effect: a game screen becoming current, the midlet context going
 * away, or a message reaching a listener registered with the emulator's Message class.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * The title screen as MicroEmulator starts it: its animation, its selection and its three items.
 */
public class MenuScreenTest {

    private MidletBox midlet;
    private MenuScreen menu;

    @Before
    public void start() throws Exception {
        midlet = Phone.start();
        menu = (MenuScreen) Phone.current(midlet, MenuScreen.class);
    }

    private Image paint() {
        Image screen = Image.createImage(240, 320);
        menu.paint(screen.getGraphics());
        return screen;
    }

    private void press(int action) {
        menu.keyPressed(menu.getKeyCode(action));
    }

    /**
     * Paints until the logo has settled and the menu shows, then tells which row is highlighted.
     */
    private int selectedItem() {
        Image screen = null;
        // Forty paints are taken as enough frames for the animation to finish; only the last image
        // is examined.
        for (int i = 0; i < 40; i++) {
            screen = paint();
        }
        for (int item = 0; item < 3; item++) {
            // Menu rows are 16 pixels apart from y 218, all sampled at x 74.
            if (Phone.rgb(screen, 74, 218 + (item * 16)) == 0xcccccc) {
                return item;
            }
        }
        return -1;
    }

    @Test
    public void startPaintsBackgroundSnowAndLogo() {
        Image screen = paint();
        // One colour must fill more than 48000 pixels, and another must appear at least once on
        // the first frame.
        assertTrue(Phone.count(screen, 0x112244) > 240 * 200);
        assertTrue(Phone.count(screen, 0xddddff) > 0);
        // Only the 1116 pixels of the white bounds until a flake falls into view.
        for (int i = 0; (i < 100) && (Phone.count(screen, 0xffffff) == 1116); i++) {
            screen = paint();
        }
        // Fails if no white pixels beyond the bounds appeared within 100 frames.
        assertTrue(Phone.count(screen, 0xffffff) > 1116);
    }

    @Test
    public void selectionWrapsBothWays() {
        assertEquals(0, selectedItem());
        press(Canvas.UP);
        assertEquals(2, selectedItem());
        press(Canvas.DOWN);
        assertEquals(0, selectedItem());
    }

    @Test
    public void secondItemStartsLevelOne() throws Exception {
        // DOWN from the first item selects the second.
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        GameScreen game = (GameScreen) Phone.current(midlet, GameScreen.class);
        Image screen = Image.createImage(240, 320);
        game.paint(screen.getGraphics());
        assertEquals("Level 1", Phone.text(screen, 10, 290, 7));
        // (112, 112) is the centre of row 4, column 4 on the 25-pixel grid, where level 1 puts the
        // player.
        assertEquals(0x3366ff, Phone.rgb(screen, 112, 112));
    }

    @Test
    public void thirdItemDestroysTheMidlet() {
        // UP from the first item wraps round to the third.
        press(Canvas.UP);
        press(Canvas.FIRE);
        // A destroyed midlet no longer has a context in MIDletBridge.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void firstItemOpensThePortalThenDestroysTheMidlet() throws Exception {
        final Vector messages = new Vector();
        // The listener is registered before the key press so that the message is not missed, and
        // it may be filled from another thread, hence the polling below.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(title + text);
            }
        });
        press(Canvas.FIRE);
        assertNull(MIDletBridge.getMIDletContext(midlet));
        // Polls up to 250 times 20 ms, five seconds, for the first message.
        for (int i = 0; (i < 250) && messages.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The message's title and text together must contain the portal's address.
        assertTrue(messages.toString().indexOf("http://www.gameportal.example") >= 0);
    }
}
