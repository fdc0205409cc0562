/*
 * Checks that the Cancel command saves before the MIDlet exits. The test names a slot, cancels,
 * blanks the name in memory and then expects the reload to bring it back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 18: the Cancel command saves and ends the MIDlet. */
public class CancelTest {

    @Test
    public void cancelCommandSavesAndExits() throws Exception {
        Game game = start();
        game.settings[1].name = "BOB";
        game.canvas.commandAction(game.cancelCommand, game.canvas);
        waitFor("the MIDlet to exit", GameDriver::exited);
        game.settings[1].name = "";
        game.loadSettings();
        assertEquals("saved on the way out", "BOB", game.settings[1].name);
    }
}
