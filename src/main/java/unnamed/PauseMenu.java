/*
 * Runs the in-game pause menu. activate snapshots the current player's table and deck count. onKey
 * moves a cursor over seven rows and edits game.settings in place. paint draws every row, then
 * redraws the selected one in a blinking highlight font. Choosing RESUME compares the edits with
 * the snapshot and reshuffles and saves only when the table or deck count changed. Quit and End
 * Game first ask in the shared message box; a confirmed quit, or End Game in demo mode, becomes a
 * pending action that the next paint turns into a loading-screen start.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Pause menu: resume, edit settings, quit to title.
 */
public final class PauseMenu extends Scene {

   /**
    * Item indices are the values of selected, which UP and DOWN wrap over 0 to 6. When drawing,
    * each index pairs with the ROW_ constant of the same entry.
    */
   private static final int ITEM_RESUME = 0;
   private static final int ITEM_TABLE_TYPE = 1;
   private static final int ITEM_ALLOW_INSURANCE = 2;
   private static final int ITEM_NUMBER_OF_DECKS = 3;
   private static final int ITEM_CARD_COUNTING = 4;
   private static final int ITEM_QUIT = 5;
   private static final int ITEM_END_GAME = 6;

   /**
    * onKey sets a pending action once a confirmation is accepted, and the next paint call consumes
    * and clears it.
    */
   private static final byte ACTION_NONE = 0;
   private static final byte ACTION_QUIT = 1;
   private static final byte ACTION_END_GAME = 2;

   /**
    * Rows are counted in font line heights from labelY, and odd numbers leave a blank line between
    * entries. With labelY 50 and a 10 px line, ROW_TABLE_TYPE lands at y = 80.
    */
   private static final int ROW_RESUME = 1;
   private static final int ROW_TABLE_TYPE = 3;
   private static final int ROW_ALLOW_INSURANCE = 5;
   private static final int ROW_NUMBER_DECKS = 7;
   private static final int ROW_CARD_COUNTING = 9;
   private static final int ROW_QUIT_TITLE = 11;
   private static final int ROW_END_GAME = 13;

   private Game game;

   /**
    * While active is false, onKey ignores every key.
    */
   public boolean active;
   public short selected;

   /**
    * Every row is drawn first in labelFont, and the selected row is then drawn again on top of it
    * in highlightFont.
    */
   private BitmapFont labelFont;
   private BitmapFont highlightFont;
   private int labelY;
   private byte pendingAction;

   /**
    * activate captures these values so that applyChanges can tell whether the table or deck count
    * was edited during this visit.
    */
   private short savedTable;
   private short savedDecks;

   public PauseMenu(Game g) {
      this.game = g;
      active = false;
      selected = ITEM_RESUME;
      // labelY is the rows' vertical base. Screen sizes 0 and 2 start five
      // lines below screenY, size 1 three lines; any other size leaves it at 0.
      switch (game.screenSize) {
         case 0:
            labelY = (game.screenY + (game.font.getLineHeight() * 5));
            break;

         case 1:
            labelY = (game.screenY + (game.font.getLineHeight() * 3));
            break;

         case 2:
            labelY = (game.screenY + (game.font.getLineHeight() * 5));
         default:
      }

      pendingAction = ACTION_NONE;
      labelFont = game.smallFont;
      highlightFont = game.smallAltFont;
      savedTable = 0;
      savedDecks = 0;
   }

   public final void release() {
      active = false;
   }

   /**
    * Call on each opening. It puts the cursor on RESUME and takes the snapshot that applyChanges
    * compares against. It also widens the message box to the screen width less one font cell.
    */
   public final void activate() {
      game.messageBox.setMinWidth(game.screenWidth - game.fontCellWidth);
      selected = ITEM_RESUME;
      active = true;
      savedTable = game.settings[game.playerIndex].tableIndex;
      savedDecks = game.settings[game.playerIndex].deckCount;
   }

   /**
    * Runs only from RESUME. A changed table or deck count reshuffles the table and saves settings;
    * other edits are applied without saving here. The menu always closes and the game bar always
    * slides in again.
    */
   private void applyChanges() {
      boolean shuffleRequired = false;

      if (savedTable != game.settings[game.playerIndex].tableIndex) {
         shuffleRequired = true;
      }
      // A new deck count also rebuilds the shoe for that count before the reshuffle.
      if (savedDecks != game.settings[game.playerIndex].deckCount) {
         game.blackjackTable.buildShoe();
         shuffleRequired = true;
      }
      if (shuffleRequired) {
         // The reset runs after buildShoe, so a changed deck count is already in place when the
         // table is reset.
         game.blackjackTable.reset();
         game.blackjackTable.shuffleTimer = 40;
         game.saveSettings();
      }
      active = false;
      game.blackjackTable.scrollToStart();
   }

   /**
    * value picks one of three option strings, 0, 1 or 2; any other value draws an empty line. With
    * tableIndex 2 the row reads "TABLE: HIGHROLLER TABLE". As in the other draw helpers, y is
    * labelY plus row line heights.
    */
   private void drawChoiceLabel(Graphics g, int row, BitmapFont font, String label, int value, String option0, String option1, String option2) {
      String text = "";

      switch (value) {
         case 0:
            text = label + option0;
            break;

         case 1:
            text = label + option1;
            break;

         case 2:
            text = label + option2;
         default:
      }
      font.drawCentered(g, text, labelY + (font.getLineHeight() * row), game.tableCenterX);
   }

   /**
    * Puts a space between label and state, so insurance switched on reads "ALLOW INSURANCE ON".
    */
   private void drawToggleLabel(Graphics g, int row, BitmapFont font, String label, boolean enabled, String onLabel, String offLabel) {
      String text = null;
      if (enabled) {
         text = label + " " + onLabel;
      } else {
         text = label + " " + offLabel;
      }
      font.drawCentered(g, text, labelY + (font.getLineHeight() * row), game.tableCenterX);
   }

   /**
    * Appends the number after a space, so six decks read "NUMBER OF DECKS 6".
    */
   private void drawValueLabel(Graphics g, int row, BitmapFont font, String label, int value) {
      font.drawCentered(g, label + " " + value, labelY + (font.getLineHeight() * row), game.tableCenterX);
   }

   private void drawLabel(Graphics g, int row, BitmapFont font, String label) {
      font.drawCentered(g, label, labelY + (font.getLineHeight() * row), game.tableCenterX);
   }

   public final void paint(Graphics g) {
      // A pending action replaces the whole frame. The loading screen is started, the action
      // cleared and game.loadSettings called, and nothing else is drawn on this call.
      if (pendingAction > 0) {
         switch (pendingAction) {
            case ACTION_QUIT:
               game.loadingScreen.start((byte) 1);
               break;

            case ACTION_END_GAME:
               game.loadingScreen.start((byte) 8);
         }

         pendingAction = ACTION_NONE;
         game.loadSettings();
         return;
      }

      // These flags are set again on every drawn frame, so the confirmation box, once opened, is
      // bordered, centred and backed.
      game.messageBox.showBorder = true;
      game.messageBox.centered = true;
      game.messageBox.showBackground = true;
      // The offsets centre the background on the table centre.
      g.drawImage(game.background, (game.tableCenterX - (game.background.getWidth() / 2)), (game.tableCenterY - (game.background.getHeight() / 2)), Graphics.TOP | Graphics.LEFT);

      // Frame 4 of the shared options sprite is drawn as the heading, centred on the table one
      // small-font line below screenY.
      game.optionsSprite.setFrame(4);

      game.optionsSprite.setPosition(game.tableCenterX - (game.optionsSprite.width / 2), (game.screenY + game.smallFont.getLineHeight()));
      game.optionsSprite.draw(g);

      drawLabel(g, ROW_RESUME, labelFont, Messages.resumeLabel);
      drawChoiceLabel(g, ROW_TABLE_TYPE, labelFont, Messages.tableLabel, game.settings[game.playerIndex].tableIndex, Messages.publicTableLabel, Messages.winnersTableLabel, Messages.highrollerTableLabel);
      drawToggleLabel(g, ROW_ALLOW_INSURANCE, labelFont, Messages.allowInsuranceLabel, game.settings[game.playerIndex].insurance, Messages.onLabel, Messages.offLabel);
      drawValueLabel(g, ROW_NUMBER_DECKS, labelFont, Messages.numberOfDecksLabel, game.settings[game.playerIndex].deckCount);
      drawToggleLabel(g, ROW_CARD_COUNTING, labelFont, Messages.cardCountingLabel, game.settings[game.playerIndex].cardCounting, Messages.onLabel, Messages.offLabel);
      drawLabel(g, ROW_QUIT_TITLE, labelFont, Messages.quitToTitleLabel);
      drawLabel(g, ROW_END_GAME, labelFont, Messages.endGameLabel);

      // The highlight blinks because it is skipped whenever stateTime is a multiple of 10. Over
      // stateTime 0 to 9 it shows on nine frames and is missing only at 0. It is also hidden while
      // a confirmation box is open.
      if (!game.messageBox.active && (game.stateTime % 10) != 0) {
         switch (selected) {
            case ITEM_RESUME:
               drawLabel(g, ROW_RESUME, highlightFont, Messages.resumeLabel);
               break;

            case ITEM_TABLE_TYPE:
               drawChoiceLabel(g, ROW_TABLE_TYPE, highlightFont, Messages.tableLabel, game.settings[game.playerIndex].tableIndex, Messages.publicTableLabel, Messages.winnersTableLabel, Messages.highrollerTableLabel);
               break;

            case ITEM_ALLOW_INSURANCE:
               drawToggleLabel(g, ROW_ALLOW_INSURANCE, highlightFont, Messages.allowInsuranceLabel, game.settings[game.playerIndex].insurance, Messages.onLabel, Messages.offLabel);
               break;

            case ITEM_NUMBER_OF_DECKS:
               drawValueLabel(g, ROW_NUMBER_DECKS, highlightFont, Messages.numberOfDecksLabel, game.settings[game.playerIndex].deckCount);
               break;

            case ITEM_CARD_COUNTING:
               drawToggleLabel(g, ROW_CARD_COUNTING, highlightFont, Messages.cardCountingLabel, game.settings[game.playerIndex].cardCounting, Messages.onLabel, Messages.offLabel);
               break;

            case ITEM_QUIT:
               drawLabel(g, ROW_QUIT_TITLE, highlightFont, Messages.quitToTitleLabel);
               break;

            case ITEM_END_GAME:
               drawLabel(g, ROW_END_GAME, highlightFont, Messages.endGameLabel);
         }
      }

      game.drawDemoBanner(g);
   }

   /**
    * Handles FIRE on the current row. RESUME applies the changes, the setting rows edit the
    * current player's settings at once, and the last two rows open a confirmation.
    */
   private void activateSelected() {
      switch (selected) {
         case ITEM_RESUME:
            applyChanges();
            break;

         case ITEM_TABLE_TYPE:
            // Cycles the table through 0, 1, 2 and back to 0.
            game.settings[game.playerIndex].tableIndex++;
            if (game.settings[game.playerIndex].tableIndex >= 3) {
               game.settings[game.playerIndex].tableIndex = 0;
            }
            break;

         case ITEM_ALLOW_INSURANCE:
            game.settings[game.playerIndex].insurance = !game.settings[game.playerIndex].insurance;
            break;

         case ITEM_NUMBER_OF_DECKS:
            // The deck count runs from 1 to 10 and wraps, so 10 becomes 11 and then 1.
            game.settings[game.playerIndex].deckCount++;
            if (game.settings[game.playerIndex].deckCount > 10) {
               game.settings[game.playerIndex].deckCount = 1;
            }
            break;

         case ITEM_CARD_COUNTING:
            game.settings[game.playerIndex].cardCounting = !game.settings[game.playerIndex].cardCounting;
            break;

         case ITEM_QUIT:
            // The blank first message puts a line above the question. onKey reads the answer while
            // the box is active.
            game.messageBox.clearMessages();
            game.messageBox.addMessage(" ");
            game.messageBox.addMessage(Messages.quitConfirmQuestion);
            game.messageBox.setSprites(game.cmdSprite, game.buttonCursorSprite);
            game.messageBox.showChoices(6, 7);
            break;

         case ITEM_END_GAME:
            game.messageBox.clearMessages();
            game.messageBox.addMessage(" ");
            game.messageBox.addMessage(Messages.endGameQuestion);
            game.messageBox.setSprites(game.cmdSprite, game.buttonCursorSprite);
            game.messageBox.showChoices(6, 7);
      }
   }

   public final void onKey(int key) {
      if (!active) {
         return;
      }

      // While the box is open, every key goes to it and none moves the cursor. Any result other
      // than a confirmation leaves the menu unchanged.
      if (game.messageBox.active) {
         int modalResult = game.messageBox.handleKey(key);
         // 1: the question was confirmed
         if (modalResult == 1) {
            switch (selected) {
               case ITEM_QUIT:
                  pendingAction = ACTION_QUIT;
                  break;

               case ITEM_END_GAME:
                  // In demo mode, End Game goes through the pending action; otherwise requestExit
                  // is called straight away.
                  if (game.demoMode) {
                     pendingAction = ACTION_END_GAME;
                     break;
                  }
                  game.requestExit();
            }
         }
         return;
      }

      // UP and DOWN move the cursor with wrap-around, FIRE activates, and LEFT and RIGHT are
      // swallowed.
      switch (key) {
         case Canvas.UP:
            // selected is a short, so UP from 0 gives -1 and wraps to END GAME (6). DOWN from 6
            // gives 7 and wraps to RESUME (0).
            selected--;
            if (selected < 0) {
               selected = ITEM_END_GAME;
            }
            break;

         case Canvas.DOWN:
            selected++;
            if (selected >= 7) {
               selected = ITEM_RESUME;
            }
            break;

         case Canvas.LEFT:
         case Canvas.RIGHT:
            break;

         case Canvas.FIRE:
            activateSelected();
      }
   }
}
