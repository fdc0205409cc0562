/*
 * Shows a one-row settings screen that flips the shared game.soundOff flag and saves it on exit.
 * paint draws the background, the title frame, the sound row with a blinking highlight, the hint
 * line and the continue prompt. onKey toggles the flag with the arrow keys or FIRE, and '#' starts
 * the collapse transition. When that transition finishes in mode 8, paint sets pending, and the
 * next paint calls confirm, which saves the settings and hands control back to the title screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Preferences menu with a sound on/off option.
 */
public final class OptionsScreen extends Scene {
  // Fields
  public boolean active;

  // Private fields
  private Game game;
  private byte selected;
  /**
   * 0 means idle and 1 means a save is queued for the next paint; while it is non-zero, keys are
   * ignored.
   */
  private byte pending;
  /**
   * Row origin: x is the font margin, applied as an inset on both sides; y sits below the options
   * sprite plus two text lines.
   */
  private int originX;
  private int originY;
  private BitmapFont labelFont;
  private BitmapFont highlightFont;
  private String label;

  /** Initialize members */
  public OptionsScreen(Game pGame) {
    game = pGame;

    active   = false;

    // init reads game.font directly, so it does not depend on labelFont or highlightFont being set
    // yet.
    init();

    labelFont     = game.font;
    highlightFont = game.altFont;
  }

  /** Release memory */
  public final void release() {
  }

  /** Initialize for screen. Called from constructor */
  private void init() {
    selected = 0;
    pending  = 0;
    selected = 0;
    label    = game.changeHint;
    originX  = game.font.getMargin();
    originY  = game.optionsSprite.height + game.font.getHeight()*2;
    // Message boxes are kept at least the screen width minus one font cell wide.
    game.messageBox.setMinWidth(game.screenWidth - game.fontCellWidth);
    game.transition.reset();
  }

  /** Close dialog */
  private void close() {
    active = false;
    pending = 0;
    game.transition.reset();
    game.titleScreen.restart();
  }

  /** Draw row based on value and hotspot */
  private void drawRow(Graphics g, int index, BitmapFont font, String desc, boolean value,
      String newTrue, String newFalse) {
    String s = null;
    font.drawString(g, desc,
      game.screenX + originX,
      originY + index*font.getHeight());
    // The sound row passes game.soundOff with the off label as the true text.
    if (value) { s = newTrue; } else { s = newFalse; }
    // Values are right-aligned against the same margin; with screenWidth 176, margin 4 and a
    // 20-pixel string, x is screenX + 152.
    font.drawString(g, s,
      game.screenX + game.screenWidth - originX - font.stringWidth(s),
      originY + index*font.getHeight());
  }

  // Renderers
  public final void paint(Graphics g) {
    game.canvas.fillScreen(g,0,0,0);
    // With a save queued, this frame only clears the screen and runs the action; nothing else is
    // drawn.
    if (pending > 0) {
      switch (pending) {
        case 1:         confirm();  break;
      }
      return;
    }
    game.messageBox.showBackground = true;
    game.messageBox.showBorder = true;
    game.messageBox.centered = true;

    g.drawImage(game.background,
        game.screenMidX - game.background.getWidth()/2,
        game.screenMidY - game.background.getHeight()/2,
        Graphics.TOP | Graphics.LEFT);

    // Draw title
    game.optionsSprite.setFrame(2);
    game.optionsSprite.setPosition((game.tableCenterX - game.optionsSprite.width/2),
       (game.screenY + game.smallFont.getHeight()));
    game.optionsSprite.draw(g);

    // Menu
    drawRow(g, 0, labelFont, Messages.soundLabel, game.soundOff, Messages.offLabel, Messages.onLabel);
    // Redrawing the row in the highlight font makes it blink: every tenth frame shows only the
    // plain font. The highlight is skipped while a message box is open.
    if (!game.messageBox.active && game.stateTime % 10 != 0) {
      switch (selected) {
        case 0:  drawRow(g, 0, highlightFont, Messages.soundLabel, game.soundOff, Messages.offLabel, Messages.onLabel);
                 label = game.changeHint;
                 break;
      }
    }
    game.smallFont.drawString(g, label, game.screenX + originX,
        game.cmdY + game.cmdSprite.height/2 - game.smallFont.getHeight()/2);

    // Continue
    int cx = game.tableCenterX - game.smallFont.stringWidth(game.continueHint)/2;
    // Integer division happens first: a screen height of 220 gives 220/20 = 11, times 16, so the
    // prompt is 176 pixels below screenY.
    int cy = game.screenY + game.screenHeight/20*16;
    if (!game.messageBox.active) {
      game.cmdY = (short)(game.screenY + game.screenHeight - game.cmdHeight);
      game.drawCommands(g, (byte) 3, (byte) 2);
      g.setColor(0,0,0);
      // A black box starting 2 pixels up and to the left of the hint is filled behind it so the
      // hint stays readable over the background.
      g.fillRect(cx-2, cy-2, game.smallFont.stringWidth(game.continueHint)+2, game.smallFont.getHeight()+2);
      game.smallFont.drawString(g, game.continueHint,cx,cy);
    }

    // Demo Notice
    if (game.demoMode) {
      g.setColor(0,0,0);
      // The demo notice flashes black on every tenth frame and red otherwise; it sits one
      // small-font line above the continue prompt.
      if (game.stateTime%10 != 0) { g.setColor(255,0,0); }
      int dx = game.tableCenterX - game.smallFont.stringWidth(Messages.demoSaveMessage)/2;
      int dy = cy - (game.smallFont.getHeight()+1);
      g.fillRect(dx-2,dy-2,game.smallFont.stringWidth(Messages.demoSaveMessage)+2,game.smallFont.getHeight()+2);
      game.smallFont.drawString(g, Messages.demoSaveMessage,dx,dy);
    }

    // Transition
    game.transition.render(g);
    // When the transition has finished in mode 8, a save is queued for the next frame.
    if (game.transition.consumeFinished() && game.transition.mode == 8) {
      pending = 1;
    }
    game.drawDemoBanner(g);
  }

  /**
   * There is only one option, so LEFT, RIGHT and FIRE all flip game.soundOff.
   */
  private void toggleFirstOption() {
    switch (selected) {
      case 0:   game.soundOff   = !game.soundOff;      break;
    }
  }

  private void toggleSecondOption() {
    switch (selected) {
      case 0:   game.soundOff   = !game.soundOff;      break;
    }
  }

  /** Save changes on confirmation */
  private void confirm() {
    // The save runs before close, which clears pending, resets the transition and restarts the
    // title screen.
    game.saveSettings();
    close();
  }

  // events
  public final void onKey(int i) {
    // Keys are ignored while a transition runs or a save is pending.
    if (game.transition.active || pending > 0) { return; }
    switch (i) {
      case Canvas.UP:    selected--; if (selected < 0) { selected = 0; } break;
      case Canvas.LEFT:  toggleFirstOption();  break;
      case Canvas.RIGHT: toggleSecondOption(); break;
      // With only one row, DOWN always wraps back to 0 and UP is clamped at 0.
      case Canvas.DOWN:  selected++; if (selected >= 1) { selected = 0; } break;
      case Canvas.FIRE:  toggleSecondOption(); break;
    }
    // The character is checked after the key code on the same event; '*' and '0' have no effect
    // here.
    switch (game.canvas.keyChar) {
      case '#': game.transition.startCollapse();         break;
      case '*': return;
      case '0': return;
    }
  }
}
