/*
 * Lists three save slots from game.settings and lets the player load one (mode 0) or delete one
 * (any other mode). onKey moves a cursor that wraps over slots 0 to 2, and FIRE or '#' calls
 * selectSlot. Loading records the slot in game.playerIndex and sets pendingAction to 1; the next
 * paint deactivates this screen and starts the loading screen. Deleting asks for confirmation
 * through the shared message box. A positive answer sets pendingAction to 2, so the next paint
 * replaces the slot with a new PlayerRecord. '*' starts a collapse transition, and when it
 * finishes in mode 8, control returns to the title screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Selection screen for loading or deleting saved games.
 */
public final class SaveSlotScreen extends Scene {
  // Fields
  public boolean active;
  public byte    mode;

  // Private fields
  private Game  game;
  /**
   * 0 means nothing is pending, 1 means load the cursor slot and 2 means clear it; each action
   * runs on the next paint.
   */
  private byte  pendingAction;
  private byte  cursor;

  /**
   * Gap between entries, counted in font line heights: 4 by default, 3 on screenSize 1.
   */
  private byte  rowSpacing;
  private short originX;
  private short originY;

  /** Initialize members */
  public SaveSlotScreen(Game pGame) {
    game          = pGame;
    active        = false;

    rowSpacing    = 4;

    originX       = (short)(game.screenX + game.font.getMargin());
    // Entries start below the title sprite plus four text lines, or two lines on screenSize 1; the
    // start is clamped so it is never above 0.
    originY       = (short)(game.screenY + game.optionsSprite.height + game.font.getHeight()*4);
    switch (game.screenSize) {
      case 1: rowSpacing = 3; originY = (short)(game.screenY + game.optionsSprite.height + game.font.getHeight()*2); break;
    }
    if (originY < 0) { originY = 0; }

    mode          = 0;
    cursor        = 0;
    pendingAction = 0;
  }

  /** Release memory */
  public final void release() {
  }

  /** Make active to view entries */
  public final void activate() {
    game.messageBox.setMinWidth(game.screenWidth - game.fontCellWidth);
    active = true;
    game.transition.reset();
    game.transition.reset();
  }

  private void deactivate() {
    active = false;
    pendingAction = 0;
  }

  // Renderer
  public final void paint(Graphics g) {
    game.canvas.fillScreen(g,0,0,0);
    if (pendingAction > 0) {
      switch (pendingAction) {
        // start switches the game state to the loading screen, which later opens state 2.
        case 1:      deactivate(); game.loadingScreen.start((byte) 2); break;
        case 2:      clearSlot();                      return;
      }
      return;
    }
    game.messageBox.showBackground = true;
    game.messageBox.showBorder = true;
    game.messageBox.centered = true;

    g.drawImage(game.background,
        game.tableCenterX - game.background.getWidth()/2,
        game.tableCenterY - game.background.getHeight()/2,
        Graphics.TOP | Graphics.LEFT);

    // Choose
    if (mode == 0) {
      game.optionsSprite.setFrame(1);
    } else {
      game.optionsSprite.setFrame(6);
    }
    game.optionsSprite.setPosition(game.tableCenterX - game.optionsSprite.width/2,
        (game.screenY + game.smallFont.getHeight()));
    game.optionsSprite.draw(g);

    // While a message box is shown, paint stops after the title, so entries, commands and the
    // transition are not drawn.
    if (game.messageBox.active) { return; }

    // Entries
    for (int i=0; i<3; i++) {
      if (game.settings[i].name.length() > 0) {
        // A slot at index 1 named "Ace" reads "2. Ace's Game"; an empty name shows only "2.".
        game.statusText = (i+1)+". "+game.settings[i].name+"'s Game";
      } else {
        game.statusText = (i+1)+".";
      }
      game.font.drawString(g, game.statusText,
        originX+2,
        originY + i*game.font.getHeight()*rowSpacing);
      // The cursor row is drawn again in altFont on top of the plain text, but only after the
      // first two frames of the state.
      if (cursor == i && game.stateTime > 2) {
        game.altFont.drawString(g, game.statusText,
          originX+2,
          originY + i*game.altFont.getHeight()*rowSpacing);
      }
    }

    // Demo Notice
    if (game.demoMode) {
      g.setColor(0,0,0);
      if (game.stateTime%10 != 0) { g.setColor(255,0,0); }
      int dx = game.tableCenterX - game.smallFont.stringWidth(Messages.demoSaveMessage)/2;
      int dy = game.screenY + game.screenHeight/20*17;
      g.fillRect(dx-2,dy-2,game.smallFont.stringWidth(Messages.demoSaveMessage)+2,game.smallFont.getHeight()+2);
      game.smallFont.drawString(g, Messages.demoSaveMessage,dx,dy);
    }

    game.drawCommands(g, (byte) 1, (byte) 0);
    game.drawCommands(g, (byte) 9, (byte) 2);

    // Draw any running transition
    game.transition.render(g);
    // A finished collapse transition in mode 8 closes this screen and restarts the title screen.
    if (game.transition.consumeFinished() && game.transition.mode == 8) {
      deactivate();
      game.titleScreen.restart();
    }

    game.drawDemoBanner(g);
  }

  private void selectSlot() {
    // Only slots with a name can be loaded or deleted; an empty slot shows "No entry" for a timed
    // period of 20 instead.
    if (game.settings[cursor].name.length() > 0) {
      if (mode == 0) {
        game.playerIndex = cursor;
        pendingAction     = 1;
        return;
      }
      game.messageBox.clearMessages();
      game.statusText = "Delete?";
      game.messageBox.addMessage(game.statusText);
      game.messageBox.addMessage(game.settings[cursor].name);
      game.messageBox.setSprites(game.cmdSprite, game.buttonCursorSprite);
      game.messageBox.showChoices(6,7);
    } else {
      game.messageBox.clearMessages();
      game.statusText = "No entry";
      game.messageBox.addMessage("");
      game.messageBox.addMessage(game.statusText);
      game.messageBox.addMessage("");
      game.messageBox.showTimed(20);
    }
  }

  /** Clears active slot */
  private void clearSlot() {
    // The slot gets a fresh PlayerRecord rather than staying null, so the name lookups in paint
    // and selectSlot still work.
    game.settings[cursor] = null;
      System.gc();
    game.settings[cursor] = new PlayerRecord();
    game.playerIndex = cursor;
    deactivate();
    // The name screen is deactivated together with this screen.
    game.titleScreen.nameScreen.deactivate();
  }

  // events
  public final void onKey(int i) {
    // Keys are ignored while a transition runs or while the screen is inactive.
    if (game.transition.active || !active) { return; }
    if (game.messageBox.active) {
      // Only a result of 1 queues the deletion; any other result just consumes the key while the
      // box is open.
      int r = game.messageBox.handleKey(i);
      if (r == 1) { pendingAction = 2; return; }
      if (r == 0) { return; }
      return;
    }
    switch (i) {
      case Canvas.UP:
      // The cursor wraps, so UP from 0 goes to 2 and DOWN from 2 goes to 0; LEFT and RIGHT act
      // like UP and DOWN.
      case Canvas.LEFT:     cursor--; if (cursor < 0) { cursor = 2; }              break;
      case Canvas.RIGHT:
      case Canvas.DOWN:     cursor++; if (cursor >= 3) { cursor = 0; }             break;
      case Canvas.FIRE:     selectSlot();                                          break;
      default:
    }
    // The character is checked after the key code: '#' also selects, and '*' starts the collapse
    // transition that returns to the title screen.
    switch (game.canvas.keyChar) {
      case '#': selectSlot();                break;
      case '*': game.transition.startCollapse();   return;
      case '0': return;
      default:
    }
  }
}
