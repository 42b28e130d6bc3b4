/*
 * Tests the pieces the screens rely on without going through a screen. It checks Tile's flags as a
 * crate is set on and off floor and goal, BitmapFont's mapping from characters to glyphs as read
 * back by Phone.text, and the vertical bob of Background measured over 500 frames. The midlet is
 * started first because the Background constructor takes it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the screens rest on: tile codes, the font's glyph mapping and the background's bob.
 */
public class RulesTest {

    private MidletBox midlet;

    @Before
    public void start() throws Exception {
        midlet = Phone.start();
    }

    @Test
    public void tileCodesAndPushedCrates() {
        // Tile(1) has neither body nor top, Tile(3) starts free and Tile(2) starts free with no
        // bottom.
        Tile wall = new Tile(1);
        assertFalse(wall.hasBody() || wall.hasTop());
        Tile floor = new Tile(3);
        assertTrue(floor.isFree());
        // setSolid(true) makes a Tile(3) no longer free without giving it a bottom, and
        // setSolid(false) frees it again.
        floor.setSolid(true);
        assertFalse(floor.isFree() || floor.hasBottom());
        floor.setSolid(false);
        assertTrue(floor.isFree());
        Tile goal = new Tile(2);
        assertTrue(goal.isFree() && !goal.hasBottom());
        // On Tile(2), setSolid(true) does give a bottom, which Tile(5) has from the start; Tile(6)
        // has a body and is not free.
        goal.setSolid(true);
        assertTrue(goal.hasBottom() && !goal.isFree());
        assertTrue(new Tile(5).hasBottom() && !new Tile(5).isFree());
        assertTrue(new Tile(6).hasBody() && !new Tile(6).isFree());
    }

    @Test
    public void fontMapsCharactersToGlyphs() {
        Image screen = Image.createImage(240, 320);
        // Covers both cases, digits, accented letters and punctuation, with spaces read back as
        // cells left blank.
        String text = "az AZ 09 áéíóú ñÑ ¿?.!-";
        BitmapFont font = new BitmapFont("typo1", 9, 12, 0xff000000, 0xffffffff);
        // The appended '~' reads back as '?', as the expected string below requires.
        font.drawText(text + "~", screen.getGraphics(), 0, 0);
        assertEquals(text + "?", Phone.text(screen, 0, 0, text.length() + 1));
    }

    @Test
    public void backgroundBobsBetweenMinusAndPlusThirty() {
        Background background = new Background(midlet);
        Image screen = Image.createImage(240, 320);
        Graphics g = screen.getGraphics();
        // Holds the top 110 rows, enough for the 40-pixel shift plus a 30-pixel bob.
        int[] rows = new int[240 * 110];
        int lowest = 0;
        int highest = 0;
        int last = 0;
        for (int i = 0; i < 500; i++) {
            g.setColor(0x000000);
            g.fillRect(0, 0, 240, 320);
            // Shifted down 40 pixels, so that an image drawn from y -30 still shows its top.
            g.translate(0, 40);
            background.draw(g);
            g.translate(0, -40);
            screen.getRGB(rows, 0, 240, 0, 0, 240, 110);
            int top = 0;
            while ((rows[top] & 0xffffff) != 0x112244) {
                top++;
            }
            // Integer division turns the pixel index into a row, and removing the 40-pixel shift
            // gives the offset: a first row of 10 means -30.
            int offset = (top / 240) - 40;
            // The offset may change by at most one pixel per frame.
            assertTrue(Math.abs(offset - last) <= 1);
            lowest = Math.min(lowest, offset);
            highest = Math.max(highest, offset);
            last = offset;
        }
        // Over 500 frames the bob must reach both -30 and 30 and go no further.
        assertEquals(-30, lowest);
        assertEquals(30, highest);
    }
}
