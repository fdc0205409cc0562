/*
 * Opens the pause menu with POUND at the betting table and works its rows with DOWN and FIRE. The
 * changed table, insurance, deck and card-counting settings are checked both in memory and after a
 * reload. Methods run in name order, so the end game test, which leaves the MIDlet exited, runs
 * last.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 12, the pause menu's settings, then job 14 from it: end game, demo screens, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseMenuTest {

    /**
     * Climbs to row 0 and presses FIRE there to close the menu.
     */
    private static void resume() {
        keyUntil(UP, () -> table().pauseMenu.selected == 0);
        key(FIRE);
        assertFalse(table().pauseMenu.active);
    }

    @Test
    public void pauseMenuChangesTableAndDecksReshufflesAndSaves() {
        PlayerRecord p = player();
        key(POUND);
        assertTrue(table().pauseMenu.active);
        // Row 1 is the table, and one FIRE moves it from table 0 to 1.
        key(DOWN);
        key(FIRE);
        assertEquals(1, p.tableIndex);
        resume();
        assertTrue("the reshuffle banner", table().shuffleTimer > 0);
        game.loadSettings();
        p = player();
        assertEquals("saved", 1, p.tableIndex);

        key(POUND);
        key(DOWN);
        // Two more presses take the table from 1 round to 0. The rows below then turn insurance
        // off, set four decks and turn card counting on.
        key(FIRE, 2);
        key(DOWN);
        key(FIRE);
        key(DOWN);
        key(FIRE);
        key(DOWN);
        key(FIRE);
        assertEquals(0, p.tableIndex);
        assertFalse(p.insurance);
        assertEquals(4, p.deckCount);
        assertTrue(p.cardCounting);
        resume();
        // Four decks of 52 make 208 cards, and the shoe restarts at position 0.
        assertEquals("a shoe of four decks", 208, game.deck.count);
        assertEquals(0, number(table(), "shoePos"));
        assertTrue(table().shuffleTimer > 0);
        game.loadSettings();
        p = player();
        assertEquals(4, p.deckCount);
        assertFalse(p.insurance);
        assertTrue(p.cardCounting);

        // The player holds 10 and 9 against the dealer's ace and 10. With insurance off the deal
        // goes straight to phase 2.
        rig(9, 0, 8, 9);
        deal(1, 2);
        waitForPhase(2);
        key(FIRE);
        waitForBetting();
        assertEquals("no insurance prompt, the dealer's 21 wins", 498, p.bankroll);
    }

    @Test
    public void pauseMenuEndGameConfirmedShowsTheDemoScreensThenExits() {
        player();
        key(POUND);
        // Row 6 is End Game. On its confirm box LEFT moves to the yes choice, and FIRE answers it.
        keyUntil(DOWN, () -> table().pauseMenu.selected == 6);
        key(FIRE);
        assertEquals("|End Game?|", messages().substring(1));
        key(LEFT);
        key(FIRE);
        waitFor("the demo screens", () -> game.state == 8);
        // Each of the three demo screens takes FIRE once its idleTicks reach 40.
        for (int image = 0; image < 3; image++) {
            waitFor("the demo screen's command", () -> number(game.demoScene, "idleTicks") >= 40);
            key(FIRE);
        }
        waitFor("the MIDlet to exit", GameDriver::exited);
    }
}
