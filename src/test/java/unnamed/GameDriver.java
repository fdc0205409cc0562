package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs unnamed.Game in MicroEmulator with no window, as `Headless --appclassloader system` does,
 * and plays it through the canvas's own key handlers. The emulator holds one MIDlet a JVM, so
 * each test class runs in a JVM of its own (surefire reuseForks false).
 */
final class GameDriver {

    static final int UP = Canvas.KEY_NUM2;
    static final int DOWN = Canvas.KEY_NUM8;
    static final int LEFT = Canvas.KEY_NUM4;
    static final int RIGHT = Canvas.KEY_NUM6;
    static final int FIRE = Canvas.KEY_NUM5;
    static final int POUND = Canvas.KEY_POUND;
    static final int STAR = Canvas.KEY_STAR;

    static Game game;
    /** The state numbers the MIDlet passed through on its way to the title, in order. */
    static String statesSeen = "";

    private GameDriver() {
    }

    /** Starts the MIDlet once a JVM and waits for its title screen to finish opening. */
    static Game start() {
        if (game == null) {
            new Thread(() -> Headless.main(new String[] {"--appclassloader", "system", "unnamed.Game"})).start();
            waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof Game);
            game = (Game) MIDletBridge.getCurrentMIDlet();
            waitFor("the title screen", () -> {
                if (!statesSeen.endsWith("" + game.state)) {
                    statesSeen += game.state;
                }
                return game.titleScreen != null && game.canvas.scene == game.titleScreen;
            });
        }
        waitForTitle();
        return game;
    }

    static void waitForTitle() {
        waitFor("the title screen", () -> game.state == 1 && game.canvas.scene == game.titleScreen && !game.transition.active
                && !game.titleScreen.nameScreen.active && !game.titleScreen.saveSlotScreen.active && !game.titleScreen.optionsScreen.active);
    }

    static boolean exited() {
        return !(MIDletBridge.getCurrentMIDlet() instanceof Game);
    }

    static void key(int code) {
        game.canvas.keyPressed(code);
        game.canvas.keyReleased(code);
        frames(2);
    }

    static void key(int code, int times) {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }

    /** Presses code until done holds, a dozen times at the most. */
    static void keyUntil(int code, BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 12) {
                fail("key " + code + " did not get there");
            }
            key(code);
        }
    }

    static void frames(int count) {
        Util.sleep(count * 70L);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Util.sleep(20);
        }
    }

    /** Reads a field the game keeps to itself, such as the table's phase. */
    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int number(Object owner, String name) {
        return ((Number) field(owner, name)).intValue();
    }

    /** The lines the shared message box shows. */
    static String messages() {
        String text = "";
        for (Object m : (Vector) field(game.messageBox, "messages")) {
            text += ((Message) m).text + "|";
        }
        return text;
    }

    static void waitForMessageClosed() {
        waitFor("the message box to close", () -> !game.messageBox.active);
    }

    /** Opens the title entry at index (0 new player, 1 load, 2 options, 3 end game). */
    static void chooseTitleEntry(int index) {
        waitForTitle();
        keyUntil(DOWN, () -> game.titleScreen.selected == index);
        key(FIRE);
        waitFor("the title entry to open", () -> !game.transition.active);
    }

    /** Types text on the name keyboard, whose glyphs lie ten a row. */
    static void typeName(String text) {
        Object keyboard = field(game.titleScreen.nameScreen, "keyboard");
        for (int i = 0; i < text.length(); i++) {
            int cursor = number(keyboard, "cursorIndex");
            int glyph = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".indexOf(text.charAt(i));
            key(DOWN, (glyph / 10 - cursor / 10 + 5) % 5);
            key(RIGHT, (glyph % 10 - cursor % 10 + 10) % 10);
            key(FIRE);
        }
    }

    /** Creates a player through name entry and waits until the table takes bets. */
    static void newPlayer(String name) {
        chooseTitleEntry(0);
        typeName(name);
        key(POUND);
        waitForBetting();
    }

    /** Seats a player at the table once a JVM, then waits until it takes bets. */
    static PlayerRecord player() {
        if (game == null || game.state != 2) {
            start();
            newPlayer("ANN");
        }
        waitForBetting();
        return game.settings[game.playerIndex];
    }

    static BlackjackTable table() {
        return game.blackjackTable;
    }

    static int phase() {
        return number(table(), "phase");
    }

    static Vector payouts() {
        return (Vector) field(table(), "payouts");
    }

    static void waitForBetting() {
        waitFor("the table to take bets", () -> game.state == 2 && game.canvas.scene == table() && phase() == 0
                && !((Boolean) field(table(), "scrollPending")) && table().shuffleTimer == 0 && payouts().isEmpty());
    }

    static void waitForPhase(int phase) {
        waitFor("table phase " + phase, () -> phase() == phase);
    }

    /** Moves the table's cursor to slot (betting: 0 DEAL, 1-4 chips, 5 CLEAR; play: 0 stand, 1 hit, 2 double, 3 split). */
    static void select(int slot) {
        keyUntil(RIGHT, () -> number(table(), "selection") == slot);
    }

    /** Lays the next cards of the shoe, by column (0 ace, 9 ten), in the order they will be drawn. */
    static void rig(int... cols) {
        int next = number(table(), "shoePos");
        for (int i = 0; i < cols.length; i++) {
            game.deck.cards[next + i].set((byte) cols[i], (byte) (i % 4), (byte) 0);
        }
    }

    /** Clears the bet the last round left, bets chip slot times over, then deals. */
    static void deal(int chip, int times) {
        select(5);
        key(FIRE);
        if (times > 0) {
            select(chip);
            key(FIRE, times);
        }
        select(0);
        key(FIRE);
    }

    static long betAmount() {
        return (Long) field(table(), "betAmount");
    }

    static String status() {
        return (String) field(table(), "statusMessage");
    }

    static long payout(int index) {
        return ((BetPayout) payouts().elementAt(index)).amount;
    }
}
