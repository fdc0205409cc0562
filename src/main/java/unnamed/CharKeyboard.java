/*
 * Provides an on-screen character picker. It lays out a 10-by-5 grid of font glyphs centred on a
 * point, moves a selection cursor over it in response to MIDP game actions, and records selected
 * cell indices in a buffer of up to ten characters. The constructor computes all cell coordinates
 * once. handleAction changes cursorIndex, and updateCursorPosition derives the cursor's row and
 * column from it. paint draws the grid by stepping the font sprite's frames, then the entered text
 * from getText, then a blinking cursor and caret. Each movement method pulls the index back when
 * it lands at or past frameCount - 1.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CharKeyboard {
  private byte rowCount;
  private byte length;
  private byte columnCount;
  /**
   * Holds grid cell indices rather than characters; buildString maps them through
   * BitmapFont.charFor.
   */
  private byte[] charBuffer;
  private BitmapFont font;
  /**
   * Row-major cell index: row is index / 10 and column is index % 10.
   */
  private byte cursorIndex;
  private short cursorColumn;
  private short cursorRow;
  private short fieldX;
  private short fieldY;
  /**
   * Column of the caret underline, capped at 9 so it stays inside the ten-character field.
   */
  private byte caretColumn;
  private short cellHeight;
  private short cellWidth;
  private short[] columnX;
  private short[] rowY;
  private String text;
  /**
   * Cycles 0 to 9, advancing once per paint; the cursor is hidden at 0 and 5, so it blinks twice
   * per cycle.
   */
  private byte blinkFrame;

  /**
   * Worked example with charWidth 7, cellHeight 8 and centre (120, 100): columnX runs 80, 88 …
   * 152; rowY is 90, 100, 110, 120, 130; the field sits at fieldX 85, fieldY 70.
   */
  public CharKeyboard(BitmapFont font, int centerX, int centerY) {
    this.rowCount = 5;
    this.columnCount = 10;
    this.columnX = new short[this.columnCount];
    this.rowY = new short[this.rowCount];
    this.charBuffer = new byte[10];
    this.text = "";
    this.font = font;
    this.cellWidth = (short)(this.font.getCharWidth() + 1);
    this.cellHeight = this.font.getCharHeight();
    this.columnX[0] = (short)(centerX - this.cellWidth * this.columnCount / 2);

    int i;
    for(i = 0; i < this.columnCount - 1; ++i) {
      this.columnX[i + 1] = (short)(this.columnX[i] + this.cellWidth);
    }

    // The bottom row is anchored first: half the block height (five rows with 2-pixel gaps, plus
    // two cell heights and 4 for the text field) is added to centerY, so everything is centred
    // vertically.
    this.rowY[this.rowCount - 1] = (short)(centerY + (this.cellHeight * this.rowCount + 2 * this.rowCount + this.cellHeight * 2 + 4) / 2 - 5);

    for(i = this.rowCount - 1; i > 0; --i) {
      this.rowY[i - 1] = (short)(this.rowY[i] - this.cellHeight - 2);
    }

    this.fieldX = (short)(centerX - this.font.getCharWidth() * 10 / 2);
    this.fieldY = (short)(this.rowY[0] - (this.font.getCharHeight() + this.cellHeight + 4));
    this.length = 0;
    // length is zeroed before reset so the caret starts at column 0.
    this.reset();
  }

  /**
   * Returns the cursor to the top-left cell and restarts the blink, leaving the text intact; the
   * caret goes just after the existing text.
   */
  public final void reset() {
    this.blinkFrame = 0;
    this.cursorIndex = 0;
    this.cursorColumn = 0;
    this.cursorRow = 0;
    this.caretColumn = this.length;
    if(this.caretColumn > 9) {
      this.caretColumn = 9;
    }

  }

  private void tickBlink() {
    ++this.blinkFrame;
    if(this.blinkFrame > 9) {
      this.blinkFrame = 0;
    }

  }

  private void updateCursorPosition() {
    // For example, index 23 gives column 3, row 2.
    this.cursorColumn = (short)(this.cursorIndex % this.columnCount);
    this.cursorRow = (short)(this.cursorIndex / this.columnCount);
  }

  public final String getText() {
    // trim strips leading and trailing whitespace, so text made only of such characters comes back
    // empty.
    return this.buildString(this.charBuffer, this.length).trim();
  }

  /**
   * Only the count is reset; old bytes in charBuffer are overwritten by later presses, and the
   * cursor does not move.
   */
  public final void clear() {
    this.length = 0;
    this.caretColumn = 0;
  }

  /**
   * Stepping up from the top row wraps by adding 50 (3 becomes 43); if that cell is past the last
   * glyph, the index moves up one more row.
   */
  private void moveUp() {
    this.cursorIndex = (byte)(this.cursorIndex - this.columnCount);
    if(this.cursorIndex < 0) {
      this.cursorIndex = (byte)(this.cursorIndex + this.columnCount * this.rowCount);
    }

    if(this.cursorIndex >= this.font.glyphSprite.getFrameCount() - 1) {
      this.cursorIndex = (byte)(this.cursorIndex - this.columnCount);
    }

    this.updateCursorPosition();
  }

  private void moveDown() {
    // Example: 45 + 10 = 55, which wraps to 5.
    this.cursorIndex = (byte)(this.cursorIndex + this.columnCount);
    if(this.cursorIndex >= this.columnCount * this.rowCount) {
      this.cursorIndex = (byte)(this.cursorIndex - this.columnCount * this.rowCount);
    }

    // Indices from frameCount - 1 upward are not selectable, so the cursor wraps to the top row.
    if(this.cursorIndex >= this.font.glyphSprite.getFrameCount() - 1) {
      this.cursorIndex = (byte)(this.cursorIndex % this.columnCount);
    }

    if(this.cursorIndex < 0) {
      this.cursorIndex = (byte)(this.cursorIndex + this.columnCount);
    }

    this.updateCursorPosition();
  }

  private void moveLeft() {
    // Column 0 wraps to column 9 of the same row (20 becomes 29); a landing past the last glyph
    // clamps to frameCount - 2, the last selectable cell.
    if(this.cursorIndex % this.columnCount == 0) {
      this.cursorIndex = (byte)(this.cursorIndex + (this.columnCount - 1));
    } else {
      this.cursorIndex = (byte)(this.cursorIndex - 1);
    }

    if(this.cursorIndex < 0) {
      this.cursorIndex = (byte)(this.font.glyphSprite.getFrameCount() - 2);
    }

    if(this.cursorIndex >= this.font.glyphSprite.getFrameCount() - 1) {
      this.cursorIndex = (byte)(this.font.glyphSprite.getFrameCount() - 2);
    }

    this.updateCursorPosition();
  }

  private void moveRight() {
    // Column 9 wraps to column 0 of the same row (29 becomes 20); a landing past the last glyph
    // drops to column 0 of that row.
    if(this.cursorIndex % this.columnCount == this.columnCount - 1) {
      this.cursorIndex = (byte)(this.cursorIndex - (this.columnCount - 1));
    } else {
      this.cursorIndex = (byte)(this.cursorIndex + 1);
    }

    if(this.cursorIndex >= this.font.glyphSprite.getFrameCount() - 1) {
      this.cursorIndex = (byte)(this.cursorIndex - this.cursorIndex % this.columnCount);
    }

    this.updateCursorPosition();
  }

  private void pressKey() {
    // the last cell of the grid acts as backspace
    if(this.cursorIndex == 49) {
      --this.length;
      if(this.length < 0) {
        this.length = 0;
      }

      this.caretColumn = this.length;
    } else {
      // When the buffer is full, length drops to 9 so the new entry overwrites the tenth character
      // instead of overrunning the array.
      if(this.length == 10) {
        --this.length;
      }

      this.charBuffer[this.length] = this.cursorIndex;
      ++this.length;
      if(this.length >= 10) {
        this.length = 10;
      }

      this.caretColumn = this.length;
      if(this.caretColumn > 9) {
        this.caretColumn = 9;
      }
    }

  }

  /**
   * Takes MIDP game action codes; LEFT falls into the shared break, and any unlisted action does
   * nothing.
   */
  public final void handleAction(int action) {
    switch(action) {
    case Canvas.UP:
      this.moveUp();
      break;
    case Canvas.LEFT:
      this.moveLeft();
    case 3:
    case 4:
    case 7:
    default:
      break;
    case Canvas.RIGHT:
      this.moveRight();
      break;
    case Canvas.DOWN:
      this.moveDown();
      break;
    case Canvas.FIRE:
      this.pressKey();
    }

  }

  /**
   * Must run once per frame because it also advances the blink counter.
   */
  public final void paint(Graphics graphics) {
    this.tickBlink();
    // Each cell draws the current frame and then advances it, so cells map to frames in row-major
    // order.
    this.font.glyphSprite.setFrame(0);

    rowLoop:
    for(int row = 0; row < this.rowCount; ++row) {
      for(int column = 0; column < this.columnCount; ++column) {
        this.font.glyphSprite.setPosition(this.columnX[column], this.rowY[row]);
        this.font.glyphSprite.draw(graphics);
        this.font.glyphSprite.advance();
        // stop once the frame counter wraps past the last glyph
        if(this.font.glyphSprite.frameIndex == 0) {
          row = this.rowCount;
          column = this.columnCount;
          break rowLoop;
        }
      }
    }

    this.font.drawString(graphics, this.getText(), this.fieldX, this.fieldY);
    graphics.setColor(255, 255, 255);
    graphics.drawRect(this.fieldX - 2, this.fieldY - 2, this.font.getCharWidth() * 10 + 4, this.font.getCharHeight() + 4);
    // Hidden on two of every ten frames, giving the blink.
    if(this.blinkFrame != 0 && this.blinkFrame != 5) {
      graphics.setColor(255, 0, 0);
      graphics.drawRect(this.columnX[this.cursorColumn] - 1, this.rowY[this.cursorRow] - 1, this.cellWidth, this.cellHeight);
      // The caret is a 1-pixel-high bar under the character slot at caretColumn.
      graphics.drawRect(this.fieldX + this.caretColumn * this.font.getCharWidth(), this.fieldY + this.font.getCharHeight(), this.font.getCharWidth(), 1);
    }

  }

  /**
   * Concatenates charFor of each index, also storing the result in the text field.
   */
  private String buildString(byte[] chars, int count) {
    this.text = "";

    for(int i = 0; i < count; ++i) {
      this.text = this.text + BitmapFont.charFor(chars[i]);
    }

    return this.text;
  }
}
