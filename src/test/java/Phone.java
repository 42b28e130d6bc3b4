import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MidletBox inside MicroEmulator without a window and reads what its screens paint. The
 * test resource /img/typo1.png takes the place of the flat placeholder font: its glyph q is
 * filled with colour 0x7f0000 | q << 8, so the HUD text can be read back from the screen.
 */
public final class Phone {

    /**
     * Glyph order of the font strip; '#' marks glyphs that BitmapFont gives no character.
     */
    static final String GLYPHS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
            + "áéíóú0123456789ñÑ-#.####?¿#!";

    private Phone() {
    }

    /**
     * The system class loader lets the tests share MidletBox's classes with the emulator.
     */
    static MidletBox start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
            "MidletBox"});
        return (MidletBox) MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Waits up to five seconds for a screen of the given type to become current.
     */
    static Displayable current(MidletBox midlet, Class type) throws Exception {
        for (int i = 0; i < 250; i++) {
            Displayable current = Display.getDisplay(midlet).getCurrent();
            if (type.isInstance(current)) {
                return current;
            }
            Thread.sleep(20);
        }
        throw new AssertionError(type.getName() + " never became current");
    }

    static int rgb(Image screen, int x, int y) {
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0] & 0xffffff;
    }

    static int count(Image screen, int color) {
        int[] pixels = new int[240 * 320];
        screen.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        int count = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xffffff) == color) {
                count++;
            }
        }
        return count;
    }

    /**
     * Reads length glyphs of 9x12 drawn from (x, y); a cell with no glyph reads as a space.
     */
    static String text(Image screen, int x, int y, int length) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int pixel = rgb(screen, x + (i * 9) + 4, y + 6);
            text.append(((pixel >> 16) == 0x7f) ? GLYPHS.charAt((pixel >> 8) & 0xff) : ' ');
        }
        return text.toString();
    }

    static Field field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
