/*
 * Plays five pushed rounds of four rigged tens at the minimum bet. It then expects the game to
 * leave state 2, the table, for state 8, the demo screens, with demoSeconds below zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 16: once the demo's rounds are played, the table leaves for the demo screens. */
public class DemoLimitTest {

    @Test
    public void theTableLeavesForTheDemoScreensAfterTheDemosRounds() {
        player();
        for (int round = 1; round <= 5; round++) {
            assertEquals(2, game.state);
            rig(9, 9, 9, 9);
            deal(1, 0);
            waitForPhase(2);
            key(FIRE);
            // After the fifth round the table does not reopen for bets, so the wait is skipped.
            if (round < 5) {
                waitForBetting();
            }
        }
        waitFor("the demo screens", () -> game.state == 8);
        assertTrue(game.demoSeconds < 0);
    }
}
