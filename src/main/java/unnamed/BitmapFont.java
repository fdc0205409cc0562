package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fixed-width font cut from a strip of equal glyph cells. Glyph i draws CHARACTERS.charAt(i);
 * lower case draws with the upper case glyph, and a character with no glyph (a space) takes one
 * empty cell. Glyphs 0..49 are CharKeyboard's keys, 49 its backspace key.
 */
public final class BitmapFont {

    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,!?'-:$+()#*<>";

    public Sprite glyphSprite;
    private short cellWidth;
    private short cellHeight;

    public BitmapFont(Image image, short cellWidth, short cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.glyphSprite = new Sprite(image, cellWidth, cellHeight);
    }

    public static char charFor(byte index) {
        return CHARACTERS.charAt(index);
    }

    public final short charWidth() {
        return this.cellWidth;
    }

    public final short getCharWidth() {
        return this.cellWidth;
    }

    public final short charHeight() {
        return this.cellHeight;
    }

    public final short getCharHeight() {
        return this.cellHeight;
    }

    public final int getHeight() {
        return this.cellHeight;
    }

    /**
     * One pixel of leading below each line.
     */
    public final int getLineHeight() {
        return this.cellHeight + 1;
    }

    /**
     * Half a cell, the inset callers leave at a screen edge.
     */
    public final int getMargin() {
        return this.cellWidth / 2;
    }

    public final int stringWidth(String s) {
        return s.length() * this.cellWidth;
    }

    public final void drawString(Graphics g, String s, int x, int y) {
        for (int i = 0; i < s.length(); i++) {
            int glyph = CHARACTERS.indexOf(Character.toUpperCase(s.charAt(i)));
            if (glyph >= 0) {
                this.glyphSprite.setFrame(glyph);
                this.glyphSprite.setPosition(x, y);
                this.glyphSprite.draw(g);
            }
            x += this.cellWidth;
        }
    }

    public final void drawCentered(Graphics g, String s, int y, int centerX) {
        drawString(g, s, centerX - stringWidth(s) / 2, y);
    }
}
