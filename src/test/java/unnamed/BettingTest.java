/*
 * Drives the betting screen with GameDriver's key presses and reads the table's own fields to
 * check bet limits, the bank loan, the offer to move tables and the help overlay. Every test seats
 * its player through player(), which creates one only once per JVM. Bankroll, debt and table
 * therefore carry from one test to the next, so the move test puts tableIndex back before it ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Jobs 6, 9, 10 and 11 at the table: betting, the bank loan, the table move prompt and help. */
public class BettingTest {

    @Test
    public void betsAreCappedByTableAndBankrollAndDealWithNoBetBetsTheMinimum() {
        PlayerRecord p = player();
        select(5);
        key(FIRE);
        select(4);
        // Two presses of chip slot 4 at table 0 are expected to stop at that table's maximum of
        // 100.
        key(FIRE, 2);
        assertEquals("table maximum", 100, betAmount());
        select(5);
        key(FIRE);
        assertEquals("clear", 0, betAmount());
        // With only 60 left, one press of the same chip is cut down to the whole bankroll, and the
        // status reads Bet it All!.
        p.bankroll = 60;
        select(4);
        key(FIRE);
        assertEquals("bankroll", 60, betAmount());
        assertEquals("Bet it All!", status());

        p.bankroll = 2000;
        // Table 1's minimum is above chip slot 1's 5.
        p.tableIndex = 1;
        select(5);
        key(FIRE);
        select(1);
        key(FIRE);
        assertEquals("the winners table's smallest chip", 5, betAmount());
        // Dealing that bet is refused, and phase stays 0, where the table takes bets.
        select(0);
        key(FIRE);
        assertEquals("Bet too Low", status());
        assertEquals(0, phase());

        p.tableIndex = 0;
        p.bankroll = 500;
        // Four rigged tens give player and dealer 20 each, so the round pushes. Dealing with no
        // chip on the table bets the minimum, 1.
        rig(9, 9, 9, 9);
        deal(1, 0);
        assertEquals("Betting Min", status());
        assertEquals(1, betAmount());
        waitForPhase(2);
        // The expected push shows that this FIRE in phase 2 keeps the player's 20.
        key(FIRE);
        waitForBetting();
        assertEquals("push", 500, p.bankroll);
    }

    @Test
    public void bankruptPlayerTakesTheBankLoan() {
        PlayerRecord p = player();
        p.tableIndex = 0;
        // An empty bankroll with 100 owed sends the deal to phase 9. Its FIRE lends 500 and raises
        // the debt by 600, from 100 to 700.
        p.bankroll = 0;
        p.debt = 100;
        deal(1, 0);
        assertEquals(9, phase());
        assertEquals("Not Enough Money", status());
        key(FIRE);
        assertEquals(0, phase());
        assertEquals(500, p.bankroll);
        assertEquals(700, p.debt);
        // Reading the store back shows the loan was saved, not only held in memory.
        game.loadSettings();
        assertEquals("saved", 700, player().debt);
    }

    @Test
    public void bankrollBelowTheTableMinimumOffersAMoveToACheaperTable() {
        PlayerRecord p = player();
        p.tableIndex = 2;
        // A bankroll of 1500 is below table 2's minimum, as the expected phase 10 shows. FIRE
        // accepts the move down to table 1, which starts a reshuffle.
        p.bankroll = 1500;
        deal(1, 0);
        assertEquals(10, phase());
        key(FIRE);
        assertEquals("the winners table", 1, p.tableIndex);
        assertTrue("reshuffled", table().shuffleTimer > 0);
        waitForBetting();
        game.loadSettings();
        assertEquals("saved", 1, player().tableIndex);
        // Puts the player back at table 0 for the tests that follow in this JVM.
        player().tableIndex = 0;
    }

    @Test
    public void helpShowsThePageForThePhaseAndFirePagesOnThenCloses() {
        player();
        HelpOverlay help = (HelpOverlay) field(table(), "helpOverlay");
        // STAR opens help on the page for the betting phase. The page field already points at the
        // page to show next.
        key(STAR);
        assertTrue(help.visible);
        assertEquals("page 1 shown, page 2 next", 2, number(help, "page"));
        waitFor("the help cooldown", () -> number(help, "cooldown") == 0);
        key(FIRE);
        assertTrue(help.visible);
        // A page of 0 after page 2 means the last page is up, so the next FIRE closes the overlay.
        assertEquals("the last page", 0, number(help, "page"));
        frames(10);
        key(FIRE);
        assertFalse(help.visible);
    }
}
