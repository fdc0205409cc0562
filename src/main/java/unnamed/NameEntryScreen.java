/*
 * Runs a scene for entering a new player name with CharKeyboard and storing it in one of three
 * settings slots. activate resets the keyboard and starts an expanding transition. onKey forwards
 * keys to the keyboard; '#' queues a submit and '*' starts a collapse. paint draws the screen each
 * frame, but when a submit is queued and no transition runs it calls submitName instead.
 * submitName rejects blank or duplicate names with a timed message, otherwise fills the first
 * empty slot, saves, and starts the loading screen; it reports when every slot is taken. Every
 * submit outcome clears pendingAction so input resumes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NameEntryScreen extends Scene {
  private CharKeyboard keyboard;
  private Game game;
  /**
   * Gates onKey; set by activate, cleared by deactivate.
   */
  public boolean active;
  /**
   * 0 means idle and 1 means a submit is queued.
   */
  private byte pendingAction;

  public NameEntryScreen(Game game) {
    this.game = game;
    this.keyboard = null;
    this.active = false;
    this.ensureKeyboard();
    this.pendingAction = 0;
  }

  /**
   * activate and paint dereference keyboard without a null check, so after release this must run
   * before either.
   */
  public final void ensureKeyboard() {
    if(this.keyboard == null) {
      this.keyboard = new CharKeyboard(this.game.altFont, this.game.tableCenterX, this.game.tableCenterY);
    }

  }

  public final void release() {
    this.keyboard = null;
  }

  public final void activate() {
    this.game.messageBox.setMinWidth(this.game.screenWidth - this.game.fontCellWidth);
    this.keyboard.reset();
    // clear runs after reset, so the screen opens with empty text and the caret at column 0.
    this.keyboard.clear();
    this.active = true;
    this.game.transition.reset();
    this.game.transition.startExpand();
  }

  public final void deactivate() {
    this.active = false;
    this.game.titleScreen.restart();
  }

  public final void paint(Graphics graphics) {
    // A pending submit runs in place of a frame's drawing, and only while no transition runs. The
    // '#' key only queues it.
    if(this.game.transition.active || this.pendingAction <= 0) {
      this.game.canvas.fillScreen(graphics, 0, 0, 0);
      this.game.messageBox.centered = true;
      this.game.messageBox.showBorder = true;
      this.game.messageBox.showBackground = true;
      graphics.drawImage(this.game.background, this.game.tableCenterX - this.game.background.getWidth() / 2, this.game.tableCenterY - this.game.background.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
      this.game.optionsSprite.setFrame(5);
      this.game.optionsSprite.setPosition(this.game.tableCenterX - this.game.optionsSprite.width / 2, this.game.screenY + this.game.smallFont.getCharHeight());
      this.game.optionsSprite.draw(graphics);
      // The keyboard, commands and hints are drawn only while no message box is showing.
      if(!this.game.messageBox.active) {
        this.keyboard.paint(graphics);
        this.game.cmdY = (short)(this.game.screenY + this.game.screenHeight - this.game.cmdHeight);
        this.game.drawCommands(graphics, (byte)1, (byte)0);
        this.game.drawCommands(graphics, (byte)9, (byte)2);
        graphics.setColor(0, 0, 0);
        int textX = this.game.tableCenterX - this.game.smallFont.stringWidth(this.game.exitHint) / 2;
        // Sits 17/20 of the way down the screen; for example, height 320 gives 16 × 17 = 272 below
        // screenY.
        int textY = this.game.screenY + this.game.screenHeight / 20 * 17;
        graphics.fillRect(textX - 2, textY - 2, this.game.smallFont.stringWidth(this.game.exitHint) + 2, this.game.smallFont.getCharHeight() + 2);
        this.game.smallFont.drawString(graphics, this.game.exitHint, textX, textY);
        if(this.game.demoMode) {
          // On frames where stateTime is not a multiple of 10, the box behind the demo message is
          // filled red; otherwise no new colour is set, so the box flashes.
          if(this.game.stateTime % 10 != 0) {
            graphics.setColor(255, 0, 0);
          }

          // The demo message goes one text line above the exit hint.
          textY -= this.game.smallFont.getCharHeight() + 1;
          textX = this.game.tableCenterX - this.game.smallFont.stringWidth(Messages.demoSaveMessage) / 2;
          graphics.fillRect(textX - 2, textY - 2, this.game.smallFont.stringWidth(Messages.demoSaveMessage) + 2, this.game.smallFont.getCharHeight() + 2);
          this.game.smallFont.drawString(graphics, Messages.demoSaveMessage, textX, textY);
        }

        this.game.transition.render(graphics);
        // Once the transition finishes in mode 8, control returns to the title screen.
        if(this.game.transition.consumeFinished() && this.game.transition.mode == 8) {
          this.deactivate();
        }

        this.game.drawDemoBanner(graphics);
      }
    } else {
      // Any value other than 1 does nothing.
      switch(this.pendingAction) {
      case 1:
        this.submitName();
      default:
      }
    }

  }

  public final void onKey(int keyCode) {
    // Keys are ignored while the transition or message box is showing, when inactive, or while a
    // submit is queued.
    if(!this.game.transition.active && !this.game.messageBox.active && this.active && this.pendingAction <= 0) {
      // The key reaches the keyboard as a game action even when it is also '#' or '*'.
      this.keyboard.handleAction(keyCode);
      switch(this.game.canvas.keyChar) {
      case '#':
        this.pendingAction = 1;
        break;
      case '*':
        this.game.transition.startCollapse();
      case '0':
      default:
      }
    }
  }

  private void submitName() {
    // Names are compared exactly with equals against each stored slot name.
    if(this.keyboard.getText().trim().length() > 0) {
      boolean nameTaken = false;
      String name = this.keyboard.getText().trim();
      int slot = 0;

      while(true) {
        // Stops at the first slot holding the same name.
        if(slot < 3) {
          if(this.game.settings[slot].name.equals(name)) {
            this.game.messageBox.clearMessages();
            this.game.messageBox.addMessage("");
            this.game.statusText = "Name Already";
            this.game.messageBox.addMessage(this.game.statusText);
            this.game.statusText = "exist";
            this.game.messageBox.addMessage(this.game.statusText);
            this.game.messageBox.addMessage("");
            this.game.messageBox.showTimed(20);
            this.pendingAction = 0;
            nameTaken = true;
            break;
          }

          ++slot;
          continue;
        }
        break;
      }

      int saved;
      if(!nameTaken) {
        saved = 0;
        byte freeSlot = 0;

        while(true) {
          if(freeSlot < 3) {
            // The first slot whose trimmed name is empty receives the new name.
            if(this.game.settings[freeSlot].name.trim().length() == 0) {
              // playerIndex must be set before saving so it refers to the slot just filled.
              this.game.playerIndex = freeSlot;
              this.game.settings[freeSlot].name = name;
              this.game.saveSettings();
              saved = 1;
              break;
            }

            ++freeSlot;
            continue;
          }
          break;
        }

        if(saved != 0) {
          this.pendingAction = 0;
          this.game.loadingScreen.start((byte)2);
        } else {
          this.game.messageBox.clearMessages();
          this.game.messageBox.addMessage("");
          this.game.statusText = "Game Full";
          this.game.messageBox.addMessage(this.game.statusText, false);
          this.game.messageBox.addMessage("");
          this.game.messageBox.showTimed(20);
          this.pendingAction = 0;
        }
      }
    } else {
      this.game.messageBox.clearMessages();
      this.game.messageBox.addMessage("");
      this.game.messageBox.addMessage(Messages.blankNameMessage);
      this.game.messageBox.addMessage("");
      this.game.messageBox.showTimed(20);
      this.keyboard.clear();
      this.pendingAction = 0;
    }

  }
}
