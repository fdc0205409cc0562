package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Intro logo and preparing states
 */
public final class SplashScreen extends Scene {
  // Fields
  private int tick;
  private byte phase;
  private Image logo;

  // Private fields
  private Game game;

  /** Initialize from parent */
  public SplashScreen(Game pGame) {
    game = pGame;
    tick = 0;
    phase = 0;
    loadLogo();
  }

  /** Load logo image */
  private void loadLogo() {
    try {
      logo = Image.createImage(Game.resourceRoot+game.resourceDir+"logo.png");
    } catch (Exception e) {}
  }

  /** Release logo memory */
  public final void release() {
    logo = null;
  }

  /** Paint splash screen and prepare resources */
  public final void paint(Graphics g) {
    tick++;
    game.canvas.fillScreen(g,0,0,0);
    // Only phase 0 draws anything. Once phase has moved on, the screen is just cleared to black.
    switch (phase) {
      case 0:
        g.drawImage(logo,
            game.screenMidX - logo.getWidth()/2,
            game.screenMidY - logo.getHeight()/2,
            Graphics.TOP | Graphics.LEFT);
        // Sprites load on tick 2, after the logo has been painted once on tick 1. Once
        // frameCycle*3 ticks have passed, the splash moves to the next phase and starts a load.
        if (tick == 2) { game.loadSprites(); } else
        if (tick > game.canvas.frameCycle*3) { tick = 0; phase++; game.loadingScreen.start((byte) 1); }
        break;
    }
  }

  /** Ignores key input */
  public final void onKey(int keyCode) {}
}
