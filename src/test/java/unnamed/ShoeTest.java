/*
 * Uses reflection to move the shoe to its last four cards and rigs them. A hit then has to draw
 * past them, and the test checks that the discards are reshuffled while the cards already dealt
 * stay as they were. A second test checks that insurance taken against an ace loses when the
 * dealer draws to 21.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static unnamed.GameDriver.*;

import java.lang.reflect.Field;

import org.junit.Test;

/** Job 7 further on: the shoe running out mid-round, and insurance against a three-card 21. */
public class ShoeTest {

    /**
     * Lists the column and row of the first count cards, so two calls show whether the order
     * changed.
     */
    private static String order(int count) {
        String text = "";
        for (int i = 0; i < count; i++) {
            text += game.deck.cards[i].col + "/" + game.deck.cards[i].row + " ";
        }
        return text;
    }

    @Test
    public void aShoeRunOutMidRoundReshufflesTheRestAndLeavesTheTableAsDealt() throws Exception {
        player();
        // every card dealt but the last four, which the round takes: player 2 2, dealer 10 and 7 down
        for (Card card : game.deck.cards) {
            card.state = 1;
        }
        // shoePos is private, so it is set through reflection to four cards before the end.
        Field shoePos = BlackjackTable.class.getDeclaredField("shoePos");
        shoePos.setAccessible(true);
        shoePos.setShort(table(), (short) (game.deck.count - 4));
        rig(1, 9, 1, 6);
        String discards = order(game.deck.count - 4);
        deal(1, 2);
        waitForPhase(2);
        select(1);
        key(FIRE);
        // The hit needs a fifth card. A shoePos of 1 therefore shows the shoe was reshuffled and
        // one card was drawn from it.
        waitFor("the hit from a reshuffled shoe", () -> number(table(), "shoePos") == 1);
        assertNotEquals("reshuffled", discards, order(game.deck.count - 4));
        // The player's first two cards still total 4, whatever the hit drew.
        assertEquals(4, table().splitHands[0].cardAt(0).value + table().splitHands[0].cardAt(1).value);
        Card hole = table().dealerHand.cardAt(1);
        assertEquals(9, table().dealerHand.cardAt(0).col);
        assertEquals("the hole card kept", 6, hole.col);
        assertEquals("and face down", 0, hole.state);
        waitFor("the shuffle banner", () -> table().shuffleTimer == 0);
        select(0);
        key(FIRE);
        waitForBetting();
    }

    @Test
    public void insuranceLosesWhenTheDealerDrawsToTwentyOne() {
        PlayerRecord p = player();
        p.debt = 0;
        long bankroll = p.bankroll;
        // player 10 9; dealer ace and 5, then draws 5
        rig(9, 0, 8, 4, 4);
        deal(1, 2);
        waitForPhase(7);
        // FIRE takes the insurance.
        key(FIRE);
        waitForPhase(2);
        key(FIRE);
        waitForPhase(6);
        assertEquals(21, table().dealerHand.total());
        // The insurance loses 1, and the 19 loses 2 to 21, which takes 3 off the bankroll.
        assertEquals("insurance lost", -1, payout(0));
        assertEquals(-2, payout(1));
        waitForBetting();
        assertEquals(bankroll - 3, p.bankroll);
    }
}
