/*
 * Names the three settings slots in memory and drives the save slot screen from the title. It
 * checks that deleting asks first, that loading an empty slot shows a notice, that loading an
 * occupied slot seats its player, and that quitting a table reloads the store. Methods run in name
 * order, so the quit test starts with CAT, and a bankroll of 2500, still seated from the load
 * test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 5, 4 and 13: delete a game from three named slots, load one, then quit its table to the title. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveSlotTest {

    /**
     * With all three slots named, the new player entry opens the slot screen in delete mode.
     */
    @Test
    public void deleteGameAsksThenEmptiesTheSlot() {
        Game game = start();
        game.settings[0].name = "ANN";
        game.settings[1].name = "BOB";
        game.settings[2].name = "CAT";
        chooseTitleEntry(0);
        assertTrue(game.titleScreen.saveSlotScreen.active);
        assertEquals("delete mode", 1, game.titleScreen.saveSlotScreen.mode);
        slot(1);
        key(FIRE);
        assertEquals("Delete?|BOB|", messages());
        // FIRE on the confirm box's default answer is no, so BOB stays.
        key(FIRE);
        waitForMessageClosed();
        assertEquals("no keeps it", "BOB", game.settings[1].name);
        // FIRE asks about BOB again, and LEFT then FIRE answers yes.
        key(FIRE);
        key(LEFT);
        key(FIRE);
        waitForTitle();
        assertEquals("", game.settings[1].name);
        assertEquals("ANN", game.settings[0].name);
    }

    @Test
    public void loadGameShowsNoEntryForAnEmptySlotAndLoadsAnOccupiedOne() {
        Game game = start();
        game.settings[0].name = "";
        game.settings[2].name = "CAT";
        game.settings[2].bankroll = 2500;
        chooseTitleEntry(1);
        assertEquals("load mode", 0, game.titleScreen.saveSlotScreen.mode);
        // Slot 0 was blanked, so FIRE on it brings up the No entry notice.
        slot(0);
        key(FIRE);
        waitFor("the empty slot notice", () -> game.messageBox.active);
        assertEquals("|No entry||", messages());
        waitForMessageClosed();
        key(STAR);
        waitForTitle();

        chooseTitleEntry(1);
        slot(2);
        key(FIRE);
        waitForBetting();
        assertEquals(2, game.playerIndex);
        assertEquals(2500, game.settings[game.playerIndex].bankroll);
    }

    @Test
    public void quitToTitleConfirmedReloadsTheSettingsFromTheStore() {
        PlayerRecord p = player();
        // Saves while CAT's 2500 is in memory, then sets the bankroll to 1 so the reload must
        // bring back the stored value.
        game.saveSettings();
        p.bankroll = 1;
        key(POUND);
        keyUntil(DOWN, () -> table().pauseMenu.selected == 5);
        key(FIRE);
        assertEquals("|Quit To Title?|", messages().substring(1));
        // The default no closes the box and leaves the pause menu open.
        key(FIRE);
        assertTrue("no keeps the menu", table().pauseMenu.active && !game.messageBox.active);
        key(FIRE);
        key(LEFT);
        key(FIRE);
        waitForTitle();
        assertEquals("CAT", game.settings[2].name);
        assertEquals(2500, game.settings[2].bankroll);
    }

    /**
     * Steps DOWN until the slot screen's cursor field equals index.
     */
    private static void slot(int index) {
        keyUntil(DOWN, () -> number(game.titleScreen.saveSlotScreen, "cursor") == index);
    }
}
