package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 14 from the title: END GAME shows the three demo screens, then the MIDlet exits. */
public class EndGameTest {

    @Test
    public void endGameShowsTheDemoScreensThenExits() {
        Game game = start();
        chooseTitleEntry(3);
        waitFor("the demo screens", () -> game.state == 8);
        for (int image = 0; image < 3; image++) {
            assertEquals(image, number(game.demoScene, "frame"));
            waitFor("the demo screen's command", () -> number(game.demoScene, "idleTicks") >= 40);
            key(POUND);
        }
        waitFor("the MIDlet to exit", GameDriver::exited);
    }
}
