/*
 * Covers start-up, the title menu, the options screen and the settings store through the running
 * MIDlet. It also checks MessageBox, TransitionEffect and Util.formatWithCommas on objects built
 * outside any screen. The store tests write with saveSettings, change memory and read back with
 * loadSettings, so a pass shows the values came from the store. All tests share the one MIDlet
 * that start() creates in this JVM.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 1, 2, 15 and 17: start, title menu, options, the settings store; then the message box rules. */
public class TitleTest {

    /**
     * The name of the record store that saveSettings writes, opened here to count its records or
     * replace them.
     */
    private static final String STORE = "blackjacksupreme_2007demo";

    @Test
    public void startShowsSplashThenLoadingThenOpensTheTitle() {
        Game game = start();
        // statesSeen records each state change seen while start() waited: 0, 3 and then 1, the
        // title.
        assertEquals("031", statesSeen);
        assertEquals("the opening transition", 9, game.transition.mode);
        // The font has 51 frames, one for each character in BitmapFont's character string.
        assertEquals(51, game.font.glyphSprite.getFrameCount());
        assertTrue(game.textBoxSprite != null && game.popupTop != null);
        assertFalse("an empty message box over the title", game.messageBox.active);
        // An elapsedSeconds above 1 shows the game's clock is counting.
        waitFor("the timer to count seconds", () -> game.elapsedSeconds > 1);
    }

    @Test
    public void bandAndBlockTransitionsRunToTheirEnd() {
        Game game = start();
        Graphics g = Image.createImage(game.boardWidth, game.boardHeight).getGraphics();
        // Each mode from 4 to 7 is started as a collapse with its mode then swapped in. It renders
        // until consumeFinished reports the end, and failing to finish within 50 frames fails the
        // test.
        for (short mode = 4; mode <= 7; mode++) {
            TransitionEffect effect = new TransitionEffect(8, 0, 0, game.boardWidth, game.boardHeight);
            effect.startCollapse();
            effect.mode = mode;
            for (int frame = 0; !effect.consumeFinished(); frame++) {
                assertTrue("mode " + mode + " ends", frame < 50);
                effect.render(g);
            }
        }
    }

    @Test
    public void titleMenuWrapsAndFireOpensTheEntry() {
        Game game = start();
        game.titleScreen.selected = 0;
        // From entry 0, UP wraps to entry 3 and DOWN wraps back to 0.
        key(UP);
        assertEquals(3, game.titleScreen.selected);
        key(DOWN);
        assertEquals(0, game.titleScreen.selected);
        key(DOWN);
        // Entry 1 opens through a collapse transition, mode 8, before the save slots appear.
        key(FIRE);
        assertTrue("collapse", game.transition.active && game.transition.mode == 8);
        waitFor("the save slots", () -> game.titleScreen.saveSlotScreen.active);
        key(STAR);
        waitForTitle();
    }

    @Test
    public void optionsToggleSoundAndPoundSavesBackToTitleEachVisit() {
        Game game = start();
        for (int visit = 0; visit < 2; visit++) {
            chooseTitleEntry(2);
            assertTrue(game.titleScreen.optionsScreen.active);
            boolean sound = game.soundOff;
            // FIRE flips sound, LEFT flips it back and RIGHT flips it again, so each visit leaves
            // soundOff the other way round.
            key(FIRE);
            assertEquals(!sound, game.soundOff);
            key(LEFT);
            assertEquals(sound, game.soundOff);
            key(RIGHT);
            // settingsSaved is cleared first, so finding it true after POUND shows that leaving
            // options saved.
            game.settingsSaved = false;
            key(POUND);
            waitForTitle();
            assertTrue(game.settingsSaved);
            assertEquals(!sound, game.soundOff);
        }
    }

    @Test
    public void settingsSaveThenLoadKeepsAllThreeRecords() throws Exception {
        Game game = start();
        // Each slot gets its own values, and slot 1 has insurance and card counting set the other
        // way from slots 0 and 2. A dropped or swapped field then fails the check.
        for (int i = 0; i < 3; i++) {
            PlayerRecord p = game.settings[i];
            p.name = "P" + i;
            p.bankroll = 1000 + i;
            p.debt = 600 * i;
            p.tableIndex = (short) i;
            p.deckCount = (short) (i + 4);
            p.insurance = i != 1;
            p.cardCounting = i == 1;
            p.plays = i;
        }
        game.saveSettings();
        RecordStore store = RecordStore.openRecordStore(STORE, false);
        // All three players are stored together in a single record.
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
        // Two fields are changed in memory so that the reload has to restore them.
        game.settings[1].name = "";
        game.settings[2].bankroll = 0;
        game.loadSettings();
        for (int i = 0; i < 3; i++) {
            PlayerRecord p = game.settings[i];
            assertEquals("P" + i, p.name);
            assertEquals(1000 + i, p.bankroll);
            assertEquals(600 * i, p.debt);
            assertEquals(i, p.tableIndex);
            assertEquals(i + 4, p.deckCount);
            assertEquals(i != 1, p.insurance);
            assertEquals(i == 1, p.cardCounting);
            assertEquals(i, p.plays);
        }
    }

    @Test
    public void anUnreadableStoreIsDeletedAndDefaultsUsed() throws Exception {
        Game game = start();
        game.settings[0].name = "KEPT";
        game.saveSettings();
        // Replaces the store with a single two-byte record, which loadSettings is expected to
        // reject.
        RecordStore.deleteRecordStore(STORE);
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        store.addRecord(new byte[] {4, 0}, 0, 2);
        store.closeRecordStore();
        game.loadSettings();
        // The defaults expected are a blank name, a bankroll of 500 and three decks.
        assertEquals("", game.settings[0].name);
        assertEquals(500, game.settings[0].bankroll);
        assertEquals(3, game.settings[0].deckCount);
        String[] stores = RecordStore.listRecordStores();
        assertTrue("the store is deleted", stores == null || !java.util.Arrays.asList(stores).contains(STORE));
    }

    @Test
    public void messageBoxChoiceAndCloseResults() {
        Game game = start();
        MessageBox box = new MessageBox(100, 100);
        box.font = game.font;
        box.setSprites(game.cmdSprite, game.buttonCursorSprite);
        box.showChoices(6, 7);
        // FIRE on the default choice returns 0 and closes the box.
        assertEquals(0, box.handleKey(Canvas.FIRE));
        assertFalse(box.active);
        box.showChoices(6, 7);
        // LEFT moves the choice and returns -1, which means no answer yet. FIRE then returns 1.
        assertEquals(-1, box.handleKey(Canvas.LEFT));
        assertEquals(1, box.handleKey(Canvas.FIRE));
        box.showChoices(6, 7);
        // Two RIGHTs from choice 0 come back round to 0 over two options.
        box.handleKey(Canvas.RIGHT);
        box.handleKey(Canvas.RIGHT);
        assertEquals("two options wrap", 0, box.handleKey(Canvas.FIRE));

        box.showClose();
        // A close box ignores FIRE until eight ticks have passed.
        assertEquals("held for eight ticks", -1, box.handleKey(Canvas.FIRE));
        for (int i = 0; i < 8; i++) {
            box.tick();
        }
        // After the eight ticks a number key still returns -1, but DOWN closes the box with 1.
        assertEquals(-1, box.handleKey(Canvas.KEY_NUM1));
        assertEquals(1, box.handleKey(Canvas.DOWN));
        assertFalse(box.active);

        box.showTimed(2);
        // The later showTimed(50) does not replace the first duration of 2. The box is still open
        // after two ticks and closes on the third.
        box.showTimed(50);
        box.tick();
        box.tick();
        assertTrue(box.active);
        box.tick();
        assertFalse("the first duration runs out", box.active);
    }

    @Test
    public void formatWithCommasGroupsDigitsInThrees() {
        // Digits group by threes from the right, and the minus sign stays outside the groups, as
        // -123,456 shows.
        assertEquals("0", Util.formatWithCommas(0));
        assertEquals("999", Util.formatWithCommas(999));
        assertEquals("1,000", Util.formatWithCommas(1000));
        assertEquals("100,000", Util.formatWithCommas(100000));
        assertEquals("1,234,567", Util.formatWithCommas(1234567));
        assertEquals("-123", Util.formatWithCommas(-123));
        assertEquals("-1,234", Util.formatWithCommas(-1234));
        assertEquals("-123,456", Util.formatWithCommas(-123456));
    }
}
