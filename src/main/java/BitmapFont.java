import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fixed-width font cut from one strip image into 85 glyphs of 9x12 pixels.
 */
public final class BitmapFont {

    /**
     * Image of the font.
     */
    private Image[] glyphs;
    /**
     * Character spacing.
     */
    private int charSpacing;
    /**
     * Color to be swapped.
     */
    private int swappedColor;
    /**
     * Color the swapped pixels will be replaced with.
     */
    private int replacementColor;

    /**
     * glyphWidth, glyphHeight and tcolor are not read; the size is always 9x12 and the replacement
     * colour is always opaque white.
     */
    public BitmapFont(String filename, int glyphWidth, int glyphHeight, int icolor, int tcolor) {
        glyphs = new Image[85];
        charSpacing = 9;

        this.swappedColor = icolor;
        this.replacementColor = 0xffffffff;

        // If the strip fails to load, every glyph stays null and drawText throws on its first
        // non-space character.
        try {
            Image temp = Image.createImage("/img/" + filename + ".png");
            //Cut the font's image glyph by glyph.
            for (int q = 0; q < glyphs.length; q++) {
                glyphs[q] = Image.createImage(9, 12);
                Graphics g = glyphs[q].getGraphics();
                // Drawing the strip shifted left by q * 9 puts glyph q at the origin; glyph 3 is
                // drawn from x -27.
                g.drawImage(temp, (q * (-9)), 0, Graphics.LEFT | Graphics.TOP);
                glyphs[q] = recolor(glyphs[q]);
            }
        } catch (IOException ex) {
            //Do nothing.
        }
    }

    public final void drawText(String text, Graphics g, int x, int y) {
        int character = 0;
        for (int i = 0; i < text.length(); i++) {
            //Get the character.
            character = text.charAt(i);

            //Don't display blank spaces.
            if (character != ' ') {
                //Store its number.
                if ((character >= 'a') && (character <= 'z')) {
                    // 'a'..'z' map to glyphs 0..25.
                    character = character - 'a';
                } else if ((character >= 'A') && (character <= 'Z')) {
                    // 'A'..'Z' map to 26..51.
                    character = character - 'A' + 26;
                } else if ((character >= '0') && (character <= '9')) {
                    // '0'..'9' map to 57..66.
                    character = character - '0' + 57;
                } else {
                    switch (character) {
                        // default shares the '?' branch, so any unlisted character draws glyph 76.
                        default:
                        case '?':
                            character = 76;
                            break;
                        case '.':
                            character = 71;
                            break;
                        case '!':
                            character = 79;
                            break;
                        case '-':
                            character = 69;
                            break;

                        //Accented letters.
                        //Lowercase.
                        case 'ñ':
                            character = 67;
                            break;
                        case 'á':
                            character = 52;
                            break;
                        case 'é':
                            character = 53;
                            break;
                        case 'í':
                            character = 54;
                            break;
                        case 'ó':
                            character = 55;
                            break;
                        case 'ú':
                            character = 56;
                            break;
                        case '¿':
                            character = 77;
                            break;

                        //Uppercase.
                        case 'Ñ':
                            character = 68;
                            break;
                    }
                }
                //Draw it at the proper position.
                g.drawImage(glyphs[character], x + (i * charSpacing), y, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Opaque white becomes fully transparent first, and pixels equal to swappedColor become
     * replacementColor second. With the arguments GameScreen passes, black glyphs on white come
     * out as white glyphs on a clear background. The replaced pixels are not turned clear again
     * because the white check already ran.
     */
    private Image recolor(Image source) {
        //Array that stores image data.
        int[] rgbData = new int[source.getWidth() * source.getHeight()];

        //Store RGB data into the array.
        source.getRGB(rgbData, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());

        for (int i = 0; i < rgbData.length; i++) {
            if (rgbData[i] == 0xffffffff) {
                rgbData[i] = 0x00ffffff;
            }

            if (rgbData[i] == swappedColor) {
                rgbData[i] = replacementColor;
            }
        }
        //Return recolored image.        
        return Image.createRGBImage(rgbData, source.getWidth(), source.getHeight(), true);
    }
}
