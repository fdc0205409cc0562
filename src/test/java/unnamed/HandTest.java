/*
 * Rigs the shoe with GameDriver.rig and plays whole rounds to check splitting, doubling,
 * insurance, dealer draws and the settling of each bet. The payouts list is checked entry by
 * entry, then against the bankroll and debt once betting reopens. The last test builds hands
 * straight from CardHand and Card to check ace counting without dealing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;

/**
 * Jobs 7 and 8 on given cards: a hand played through split, double, hit and stand, and the
 * insurance prompt; then the settlement and payout rules. Four rounds, within the demo's limit.
 */
public class HandTest {

    /**
     * Hands are indexed in the order the splits made them. Hand 0 is also the single hand of a
     * round with no split.
     */
    private static CardHand hand(int index) {
        return table().splitHands[index];
    }

    @Test
    public void handSplitsTwiceDoublesHitsStandsAndSettlesThenSaves() {
        PlayerRecord p = player();
        long bankroll = p.bankroll;
        // player 8 8, dealer 10 8; the splits deal 8 10 and 3 10; double takes 10, hit takes 10
        rig(7, 9, 7, 7, 7, 9, 2, 9, 9, 9);
        // Cards alternate player, dealer, player, dealer. The first split gives the first 8
        // another 8 and the second 8 a 10. The second split gives the 8s a 3 and a 10.
        deal(2, 2);
        waitForPhase(2);
        select(3);
        key(FIRE);
        waitFor("the first split", () -> phase() == 2 && number(table(), "handCount") == 2);
        select(3);
        key(FIRE);
        waitFor("the second split", () -> phase() == 2 && number(table(), "handCount") == 3);
        // After the second split, hand 0 holds 8 and 3, which makes 11 before the double.
        assertEquals(11, hand(0).total());
        select(2);
        key(FIRE);
        waitFor("the second hand", () -> phase() == 2 && number(table(), "activeHand") == 1);
        // The double draws the rigged 10 for 21 and passes play to hand 1.
        assertEquals("doubled", 21, hand(0).total());
        assertTrue(hand(0).doubled);
        // Hand 1 stands on 8 and 10, level with the dealer's 10 and 8.
        select(0);
        key(FIRE);
        waitFor("the third hand", () -> phase() == 2 && number(table(), "activeHand") == 2);
        // Hand 2 holds 8 and 10 and hits the last rigged 10, busting at 28. The dealer then stands
        // on 18, and the round settles in phase 6.
        select(1);
        key(FIRE);
        waitForPhase(6);
        assertEquals(18, table().dealerHand.total());
        assertEquals("win", 1, hand(0).outcome);
        assertEquals("push", 2, hand(1).outcome);
        assertEquals("bust", 4, hand(2).outcome);
        assertEquals(28, hand(2).total());
        assertEquals(3, payouts().size());
        assertEquals(10, payout(0));
        assertEquals(10, payout(1));
        assertEquals(-10, payout(2));
        waitForBetting();
        // The bankroll rises by the sum of the three payouts: 10 + 10 - 10.
        assertEquals(bankroll + 10, p.bankroll);
        game.loadSettings();
        assertEquals("saved at the round's end", bankroll + 10, player().bankroll);
    }

    @Test
    public void blackjackPaysThreeToTwoAndHalfOfEachWinRepaysDebt() {
        PlayerRecord p = player();
        p.debt = 20;
        long bankroll = p.bankroll;
        // the dealer draws to 21 with three cards, which the blackjack still beats
        rig(0, 9, 12, 4, 5);
        deal(2, 2);
        waitForPhase(6);
        // The dealer's 10 and 5 make 15, and the rigged 6 brings it to 21 on three cards.
        assertEquals(21, table().dealerHand.total());
        assertEquals(1, hand(0).outcome);
        assertEquals(2, payouts().size());
        // The blackjack is paid as two entries, 10 and 5, which is 15 on the bet.
        assertEquals(10, payout(0));
        assertEquals(5, payout(1));
        waitForBetting();
        // +10: 5 to the bankroll, 5 off the debt; +5: 2 and 2, the odd unit off the debt
        assertEquals(bankroll + 7, p.bankroll);
        assertEquals(12, p.debt);
    }

    @Test
    public void insurancePromptTakenPaysHalfWhenTheDealerHasTwentyOne() {
        PlayerRecord p = player();
        p.debt = 5;
        long bankroll = p.bankroll;
        // The player holds 10 and 9 for 19. The dealer shows an ace with a king beneath it, which
        // makes 21.
        rig(9, 0, 8, 12);
        deal(1, 2);
        waitForPhase(7);
        assertEquals("Dealer Shows Ace", status());
        // FIRE on the prompt's first choice takes the insurance, as the test's name says.
        key(FIRE);
        waitForPhase(2);
        key(FIRE);
        waitForPhase(6);
        assertEquals(21, table().dealerHand.total());
        assertEquals("lose", 3, hand(0).outcome);
        assertEquals(1, payout(0));
        assertEquals(-2, payout(1));
        waitForBetting();
        // a win of 1 cannot be halved: all of it repays the debt
        assertEquals(4, p.debt);
        // The 2 lost on the hand comes off the bankroll, and the whole insurance win of 1 goes to
        // the debt, taking it from 5 to 4.
        assertEquals(bankroll - 2, p.bankroll);
    }

    @Test
    public void dealerAcesCountOneOnceElevenBustsAndTheDealerDrawsToSeventeen() {
        PlayerRecord p = player();
        p.debt = 0;
        long bankroll = p.bankroll;
        // The dealer's two aces count 12. The rigged 5 makes 17, where the dealer stops on three
        // cards while the player's 19 wins.
        rig(9, 0, 8, 0, 4);
        deal(2, 2);
        waitForPhase(7);
        // Slot 2 on the insurance prompt declines it, so the hand's payout is the only entry.
        select(2);
        key(FIRE);
        waitForPhase(2);
        key(FIRE);
        waitForPhase(6);
        assertEquals(3, table().dealerHand.size());
        assertEquals(17, table().dealerHand.total());
        assertEquals(1, hand(0).outcome);
        assertEquals("insurance declined", 1, payouts().size());
        waitForBetting();
        assertEquals(bankroll + 10, p.bankroll);
    }

    @Test
    public void handTotalsCountAnAceAsOneOnceElevenWouldBust() {
        player();
        assertEquals(21, total(0, 0, 8));
        assertEquals(21, total(0, 12));
        // With an ace, a 5 and a king, counting the ace as 11 would make 26, so it counts 1 for
        // 16.
        assertEquals(16, total(0, 4, 12));
        assertEquals(12, total(0, 0));
        // Two aces and two tens still go over with both aces at 1, which gives 22.
        assertEquals(22, total(0, 0, 9, 9));
        assertEquals(22, total(12, 11, 1));
        assertEquals(10, total(9));
    }

    /**
     * Builds a hand outside the table from column numbers, each card set with row 0 and state 1,
     * and returns its total.
     */
    private static int total(int... cols) {
        CardHand hand = new CardHand(game);
        for (int col : cols) {
            Card card = new Card();
            card.set((byte) col, (byte) 0, (byte) 1);
            hand.addCard(card);
        }
        return hand.total();
    }
}
