/*
 * Serves as the MIDP canvas and the game loop. run repaints at tickCycle frames per second until
 * the game requests exit, ticking the shared message box each frame. paint ignores its first
 * calls, then measures the screen, sizes the game view and creates an off-screen buffer; after
 * that each paint draws the current scene and any active message box into the buffer and copies it
 * out in one step. Key presses only fill a table of up to five held keys; on release the key is
 * removed from the table, mapped to a game action, and passed to the scene. mapKey also sets
 * keyChar, which scenes read during onKey.
 */
package unnamed;

import com.prilatix.jengine.GameBase;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements CommandListener, Runnable {

    private GameBase game;
    public Scene scene = null;
    public char keyChar = ' ';
    /**
     * Time budget for one frame in milliseconds; a tickCycle of 20 gives 50.
     */
    private int frameMillis;
    public int frameCycle;
    private short paintCount;
    private boolean ready = false;

    /**
     * Number of occupied slots in heldKeyCodes, kept in step with it by keyPressed, keyReleased
     * and resetKeys.
     */
    private int heldKeys;
    /**
     * Five slots of mapped key codes for keys currently held; -1 marks a free slot.
     */
    private int[] heldKeyCodes;

    private Image buffer;
    private Graphics bufferGraphics;

    public GameScreen(GameBase game, int tickCycle) {
        this.game = game;
        buffer = null;
        // A tickCycle below 1 is raised to 1 so the division below can never be by zero.
        if (tickCycle < 1) {
            tickCycle = 1;
        }

        this.frameMillis = 1000 / tickCycle;
        this.frameCycle = tickCycle;

        // Full-screen mode is set before updateLayout so the first size reading covers the whole
        // display; paint repeats the layout later.
        setFullScreenMode(true);
        setCommandListener(this);
        updateLayout();
        paintCount = 0;
        ready = false;
        heldKeyCodes = new int[5];
        for (int i = 0; i < 5; i++) {
            heldKeyCodes[i] = -1;
        }
        heldKeys = 0;
    }

    private void updateLayout() {
        this.game.boardWidth = (short) getWidth();
        this.game.boardHeight = (short) getHeight();

        this.game.screenMidX = (short) (this.game.boardWidth / 2);
        this.game.screenMidY = (short) (this.game.boardHeight / 2);

        // determine actual game view size based on current screen dimensions
        if ((this.game.boardWidth >= 240 && this.game.boardHeight >= 240)) {
            this.game.screenSize = 0;
            this.game.screenWidth = 240;
            this.game.screenHeight = 240;
        } else if ((this.game.boardWidth >= 240 && this.game.boardHeight >= 160)) {
            this.game.screenSize = 1;
            this.game.screenWidth = 240;
            this.game.screenHeight = 160;
        } else {
            // Any screen narrower than 240, or shorter than 160, falls back to a 176x220 view,
            // which can be larger than the screen and then gets negative offsets below.
            this.game.screenSize = 2;
            this.game.screenWidth = 176;
            this.game.screenHeight = 220;
        }

        // Centers the view on the board; a 240x320 board with the 240x240 view gives screenX 0 and
        // screenY 160 - 120 = 40, while a 176x208 board gives screenY 104 - 110 = -6.
        this.game.screenX = (short) (this.game.screenMidX - (this.game.screenWidth / 2));
        this.game.screenY = (short) (this.game.screenMidY - (this.game.screenHeight / 2));
        this.game.tableCenterX = (short) (this.game.screenX + (this.game.screenWidth / 2));
        this.game.tableCenterY = (short) (this.game.screenY + (this.game.screenHeight / 2));
    }

    public final void run() {
        // The loop runs on this thread until exitRequested is set, then calls game.exit from the
        // same thread.
        while (!this.game.exitRequested) {
            long startTime = System.currentTimeMillis();
            // The message box is ticked only once a scene has been set.
            if (this.scene != null && this.game.messageBox != null) {
                this.game.messageBox.tick();
            }
            repaint();
            long runTime = System.currentTimeMillis() - startTime;
            // Sleeps for whatever is left of the frame; with a 50 ms frame and 12 ms of work it
            // sleeps 38 ms, and if the work overran it only yields.
            if (runTime < frameMillis) {
                try {
                    Thread.sleep(frameMillis - runTime);
                } catch (Exception ex) {
                }
            } else {
                Thread.yield();
            }
        }
        this.game.exit();
    }

    public final void paint(Graphics g) {
        if (ready) {
            if (this.scene == null) {
                return;
            }
            // stateTime counts 0 to frameCycle and wraps, taking frameCycle + 1 paint calls per
            // cycle.
            this.game.stateTime++;
            if (this.game.stateTime > frameCycle) {
                this.game.stateTime = 0;
            }
            // Drawing into the buffer first and copying it in one drawImage puts the message box
            // over the scene and shows each frame whole.
            this.scene.paint(this.bufferGraphics);
            if((this.game.messageBox != null) && (this.game.messageBox.active)) {
                this.game.messageBox.paint(this.bufferGraphics, this.game.screenX, this.game.screenY, this.game.screenWidth, this.game.screenHeight);
            }
            g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            // The first three paint calls draw nothing: the third re-reads the canvas size, since
            // it may change after the switch to full screen, and creates a buffer of that size.
            if (++paintCount > 2) {
                paintCount = 2;
                updateLayout();
                ready = true;
                buffer = Image.createImage(getWidth(), getHeight());
                bufferGraphics = buffer.getGraphics();
            }
        }
    }

    public final void fillScreen(Graphics g, int r, int gr, int b) {
        // Paints nothing while no scene is set.
        if (this.scene == null) {
            return;
        }
        g.setColor(r, gr, b);
        g.fillRect(0, 0, this.game.boardWidth, this.game.boardHeight);
    }

    public final void resetKeys() {
        for (int i = 0; i < 5; i++) {
            heldKeyCodes[i] = -1;
        }
        heldKeys = 0;
    }

    public final void keyReleased(int key) {
        if (scene == null) {
            return;
        }
        // Scenes receive keys only on release, after the key has been mapped and its slot freed.
        key = mapKey(key);
        for (int i = 0; i < 5; i++) {
            if (key == this.heldKeyCodes[i]) {
                this.heldKeyCodes[i] = -1;
                heldKeys--;
                break;
            }
        }
        scene.onKey(key);
    }

    public final void keyPressed(int key) {
        // Presses are ignored once five keys are held or no scene is set; a key already in the
        // table is not added twice.
        if (heldKeys >= 5) {
            return;
        }
        if (scene == null) {
            return;
        }
        key = mapKey(key);
        boolean exists = false;
        for (int i = 0; i < 5; i++) {
            if (key == this.heldKeyCodes[i]) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            for (int i = 0; i < 5; i++) {
                if (this.heldKeyCodes[i] == -1) {
                    this.heldKeyCodes[i] = key;
                    heldKeys++;
                    return;
                }
            }
        }
    }

    private int mapKey(int key) {
        int keyCode = getGameAction(key);

        // keyChar is a side effect that scenes read in onKey; it is '~' for negative key codes,
        // which have no character.
        keyChar = '~';
        if (key > 0) {
            keyChar = (char) key;
        }

        // map special keys
        if ((key == KEY_NUM5) || (keyChar == '5') || (keyChar == ' ') || ((keyChar == 'd') && (key != KEY_NUM4))) {
            // Number keys and their letter aliases become the game actions FIRE, UP, DOWN, LEFT
            // and RIGHT, so scenes can switch on the returned action alone.
            keyCode = FIRE;
        } else if ((key == KEY_NUM2) || (keyChar == '2')) {
            keyCode = UP;
        } else if ((key == KEY_NUM8) || (keyChar == '8')) {
            keyCode = DOWN;
        } else if ((key == KEY_NUM4) || (keyChar == '4')) {
            keyCode = LEFT;
        } else if ((key == KEY_NUM6) || (keyChar == '6')) {
            keyCode = RIGHT;
        } else if ((key == KEY_POUND) || (keyChar == 'q')) {
            // Pound, star and zero return action 0 and are reported through keyChar as '#', '*' or
            // '0', so one switch on keyChar handles them.
            keyCode = 0;
            keyChar = '#';
        } else if ((key == KEY_STAR) || (keyChar == 'a') || (key == 130)) {
            keyCode = 0;
            keyChar = '*';
        } else if ((key == KEY_NUM0) || (key == 137) || (key == 32)) {
            keyCode = 0;
            keyChar = '0';
        } else if ((keyChar == 'r') || (keyChar == 'c') || (keyChar == 'u') || (keyChar == 'n') || (keyChar == 'l') || (keyChar == 'a') || (keyChar == 'q') || (keyChar == 'z')) {
            keyCode = 0;
        }

        return keyCode;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (scene == null) {
            return;
        }
        // Commands other than EXIT are ignored.
        if (command.getCommandType() == Command.EXIT) {
            this.game.requestExit();
        }
    }
}
