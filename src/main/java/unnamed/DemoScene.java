/*
 * Plays a short slideshow: three images are shown one at a time, centered on a black screen. After
 * 40 paint calls without an advance, the command bar appears and FIRE or '#' moves to the next
 * image. Advancing past the third image sets finished, and the next paint asks the game to exit.
 * idleTicks both times the command bar and gates input, and advance resets it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DemoScene extends Scene {

    private Game game;
    private boolean finished = false;
    private short frame;
    private Image[] images;

    private int idleTicks;

    public DemoScene(Game game) {
        this.game = game;
        // Puts the command bar along the bottom of the game view, cmdHeight above its lower edge.
        this.game.cmdY = (short) (this.game.screenY + this.game.screenHeight - this.game.cmdHeight);
        this.finished = false;
        this.idleTicks = 0;
        this.frame = 0;
        loadImages();
    }

    private void loadImages() {
        // Loads demo0.png to demo2.png from the game's resource directory, one per frame index.
        try {
            this.images = new Image[3];
            for(int i = 0; i < 3; i++) {
                this.images[i] = Image.createImage(Game.resourceRoot + this.game.resourceDir + "demo" + i + ".png");
            }
        } catch (Exception e) {
        }
    }

    public final void release() {
        if (images != null) {
            for(int i = 0; i < 3; i++) {
                this.images[i] = null;
            }
            this.images = null;
        }
    }

    public final void paint(Graphics g) {
        this.game.canvas.fillScreen(g, 0, 0, 0);
        // The screen is cleared before this check, so the final paint after the last image shows
        // only black while the exit is requested.
        if(finished) {
            this.game.requestExit();
            return;
        }
        g.drawImage(this.images[frame], this.game.screenMidX - (this.images[frame].getWidth() / 2), this.game.screenMidY - (this.images[frame].getHeight() / 2), Graphics.TOP | Graphics.LEFT);
        // The commands appear only after 40 idle ticks and while no message box is up; the last
        // image gets command frame 2, the others frame 9.
        if((idleTicks >= 40) && (!this.game.messageBox.active)) {
            if(frame == 2) {
                this.game.drawCommands(g, (byte)2, (byte)2);
            } else {
                this.game.drawCommands(g, (byte)9, (byte)2);
            }
        }
        this.idleTicks++;
        // The counter is held at 40 so that it reads as "ready" until advance resets it to 0.
        if(idleTicks >= 40) {
            idleTicks = 40;
        }
    }

    public final void onKey(int eventId) {
        if (this.game.transition.active) {
            return;
        } else if(finished) {
            return;
        }

        switch (eventId) {
            // mapKey returns FIRE for 5, space and d.
            case Canvas.FIRE:
                advance();
                break;
        }

        switch (this.game.canvas.keyChar) {
            case '0':
                break;
            case '*':
                break;
            case '#':
                advance();
                break;
        }
    }
    
    private void advance() {
        // Key presses are ignored until 40 paint calls have passed since the last advance, so a
        // held or repeated key cannot skip an image before its commands are shown.
        if(idleTicks < 40) {
            return;
        }
        idleTicks = 0;
        frame++;
        // A frame count of 3 means all images were shown; paint then requests exit and never
        // indexes images[3].
        if(frame >= 3) {
            this.finished = true;
        }
    }
}
