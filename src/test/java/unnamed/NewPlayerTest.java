/*
 * Walks the new player entry from the title. After STAR backs out once, the name screen refuses,
 * through the message box, a blank name, a name already in a slot, and any name while all three
 * slots are filled. Clearing slot 0 then lets the typed name through. The second test drives a
 * CharKeyboard straight through Canvas game actions to check row wrapping, backspace and the
 * ten-character limit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 3, new player: the name keyboard, the names it refuses, and the table for a new name. */
public class NewPlayerTest {

    @Test
    public void nameEntryRefusesBlankTakenAndFullThenSeatsTheNewName() {
        Game game = start();
        chooseTitleEntry(0);
        assertTrue(game.titleScreen.nameScreen.active);
        key(STAR);
        waitForTitle();

        chooseTitleEntry(0);
        key(POUND);
        waitFor("the blank name notice", () -> game.messageBox.active);
        assertEquals("|Blank Name||", messages());
        waitForMessageClosed();

        game.settings[1].name = "CAT";
        // Slot 1 is given the same name first, so typing CAT fails the taken-name check.
        typeName("CAT");
        key(POUND);
        waitFor("the taken name notice", () -> game.messageBox.active);
        assertEquals("|Name Already|exist||", messages());
        waitForMessageClosed();

        game.settings[0].name = "ANN";
        game.settings[2].name = "BOB";
        // The refused CAT stays in the field, so one S makes CATS, which slots 0 and 2, now named,
        // leave no room for.
        typeName("S");
        key(POUND);
        waitFor("the full game notice", () -> game.messageBox.active);
        assertEquals("|Game Full||", messages());
        waitForMessageClosed();

        game.settings[0].name = "";
        // Once slot 0 is empty again, the same text is accepted into slot 0 with a starting
        // bankroll of 500.
        key(POUND);
        waitForBetting();
        assertEquals(0, game.playerIndex);
        assertEquals("CATS", game.settings[0].name);
        assertEquals(500, game.settings[0].bankroll);
        game.settings[0].name = "";
        game.loadSettings();
        assertEquals("saved", "CATS", game.settings[0].name);
    }

    @Test
    public void keyboardWrapsRowsBackspacesAndHoldsTenCharacters() {
        Game game = start();
        CharKeyboard keyboard = new CharKeyboard(game.altFont, 88, 110);
        // The cursor starts on A, and LEFT wraps to J at the end of the ten-key row.
        keyboard.handleAction(Canvas.LEFT);
        keyboard.handleAction(Canvas.FIRE);
        assertEquals("left from A wraps to J", "J", keyboard.getText());
        keyboard.handleAction(Canvas.UP);
        keyboard.handleAction(Canvas.FIRE);
        assertEquals("up from J wraps to the backspace key", "", keyboard.getText());
        keyboard.handleAction(Canvas.FIRE);
        assertEquals("", keyboard.getText());
        // DOWN from the backspace key comes back to J. Ten FIREs fill the text, RIGHT wraps to A,
        // and the eleventh FIRE lands on the last place.
        keyboard.handleAction(Canvas.DOWN);
        for (int i = 0; i < 10; i++) {
            keyboard.handleAction(Canvas.FIRE);
        }
        keyboard.handleAction(Canvas.RIGHT);
        keyboard.handleAction(Canvas.FIRE);
        assertEquals("the eleventh key overwrites the tenth", "JJJJJJJJJA", keyboard.getText());
        // LEFT returns to J and UP to backspace, so FIRE removes the final A.
        keyboard.handleAction(Canvas.LEFT);
        keyboard.handleAction(Canvas.UP);
        keyboard.handleAction(Canvas.FIRE);
        assertEquals("JJJJJJJJJ", keyboard.getText());

        // a font of 45 glyphs: keys 0 to 43 can be typed, so down from F past 35 wraps to F
        keyboard = new CharKeyboard(new BitmapFont(Image.createImage(8 * 45, 11), (short) 8, (short) 11), 88, 110);
        // Five RIGHTs go from A to F. Four DOWNs then pass keys 15, 25 and 35 before the fourth
        // wraps back to F.
        for (int i = 0; i < 9; i++) {
            keyboard.handleAction(i < 5 ? Canvas.RIGHT : Canvas.DOWN);
        }
        keyboard.handleAction(Canvas.FIRE);
        assertEquals("F", keyboard.getText());
    }
}
