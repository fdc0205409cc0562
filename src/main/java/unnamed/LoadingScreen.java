package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Transfer to load next screen. A loading bar is used just for polish.
 */
public final class LoadingScreen extends Scene {
  // Fields
  public boolean active;
  
  // Sprites
  public Image[] barImages;
  public short barWidth;
  public short barHeight;

  // Private fields
  private Game game;
  private int  progressPixels;
  private int  barX;
  private int  barY;
  private byte pendingScreen;
  private byte phase;
  private Image loadingImage;

  /** Initialize from parent */
  public LoadingScreen(Game pGame) {
    game = pGame;

    // Images
    barImages = new Image[2];
    try {
      if (game.screenSize == 2) {
        barImages[0]  = Image.createImage(Game.resourceRoot+game.resourceDir+"loadbar0.png");
        barImages[1]  = Image.createImage(Game.resourceRoot+game.resourceDir+"loadbar1.png");
      } else {
        barImages[0]  = Image.createImage(Game.resourceRoot+"loadbar0.png");
        barImages[1]  = Image.createImage(Game.resourceRoot+"loadbar1.png");
      }
      loadingImage = Image.createImage(Game.resourceRoot+game.resourceDir+"loading.png");
    } catch (Exception e) {}
    pendingScreen = 0;
    // Bar size is read from the first bar image, and the bar is drawn in that size at (barX,
    // barY).
    barWidth      = (short)barImages[0].getWidth();
    barHeight     = (short)barImages[0].getHeight();
    barX          = 0;
    barY          = 0;
    resetState();
  }

  /** Release memory */
  public final void release() {
    if (barImages != null) {
      if (barImages[0] != null) { barImages[0] = null; }
      if (barImages[1] != null) { barImages[1] = null; }
      barImages = null;
    }
    if (loadingImage != null) { loadingImage = null; }
  }

  /** Reset properties */
  private void resetState() {
    // A negative progressPixels tells paint that the current load has not drawn its first frame
    // yet.
    progressPixels = -1;
    active         = false;
    phase          = -1;
  }

  /** Define bar position */
  public final void setBarPosition(int pX, int pY) {
    barX = pX;
    barY = pY;
  }

  /** Transfer to new screen after load completes */
  public final void start(byte newState) {
    // Clearing state first means every load starts again from phase -1, even if an earlier load
    // stopped partway.
    resetState();
    pendingScreen = newState;
    active        = true;
    game.setState((byte) 3);
  }

  /** Initialize for Table state */
  private void initTable() {
    // Each case fires once. Phases move in steps of 10, so only multiples of 10 up to 100 can
    // match.
    switch (phase) {
      case 10:   break;
      case 90:   game.blackjackTable = new BlackjackTable(game);    break;
    }
  }

  /** Initialize for TitleScreen state */
  private void initTitle() {
    switch (phase) {
      case 10:   break;
      case 20:   game.titleScreen = new TitleScreen(game);          break;
    }
  }

  /** Initialize for DemoScene screen */
  private void initDemo() {
    switch (phase) {
      case 10:   break;
      case 50:   game.demoScene = new DemoScene(game);              break;
    }
  }

  /** Ignores key input */
  public final void onKey(int keyCode) {}

  /**
   * Render load bar
   * @param g graphics context to draw into
   */
  public final void paint(Graphics g) {
    if (!active) { return; }

    // Clear screen
    game.canvas.fillScreen(g,0,0,0);
    g.drawImage(loadingImage,
        game.screenMidX - loadingImage.getWidth()/2,
        game.screenMidY - loadingImage.getHeight()/2,
        Graphics.TOP | Graphics.LEFT);
    Util.sleep(100);
    // The first frame only shows the empty bar at phase 0 and sets the message box style. Screen
    // setup starts on the next frame.
    if (progressPixels < 0) {
      progressPixels = 0;
      phase = 0;
      if (game.messageBox != null) {
        game.messageBox.showBackground = true;
        game.messageBox.showBorder = true;
      }
    } else {
      // Setup runs before the phase step, so the init methods see phases 0, 10 and so on up to
      // 100. A case 90 object is built on the frame where the bar moves from 90 to 100.
      switch (pendingScreen) {
        case 1:   initTitle(); break;
        case 2:   initTable(); break;
        case 8:   initDemo(); break;
      }
      phase += 10;
      // The frame after phase 100 switches to the pending screen and returns without drawing the
      // bar.
      if (phase > 100) {
        phase = 100;
        active = false;
        game.setState(pendingScreen);
        return;
      }
      // With barWidth 120 and phase 30, this gives 120*30/100 = 36 pixels.
      progressPixels = barWidth*phase/100;
    }
    // Render bar
    Util.drawBar(g,barImages[0],barImages[1],barX,barY, 100,phase);
  }
}
