package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
  *
  *  Impelmentation of a sprite. Contains handling for split frames.
  *
  */
public final class Sprite {

  // Private fields
  private Image[]  frames;
  private int      offsetX;
  private int      offsetY;
  private int      frameTotal;
  private int      frameLimit;

  // Fields
  /** x position to draw at */
  public int x;
  /** y position to draw at */
  public int y;
  /** width in pixels of a single frame of the sprite */
  public int width;
  /** height in pixels of a single frame of the sprite */
  public int height;
  /** integer index of the array element representing the current visible frame */
  public int frameIndex;
  /** Array of short values indicating the order the frames are drawn in*/
  public short[] frameOrder;

  /**
  *
  * New sprite with no splits
  * @param image The image to base the sprite on
  */
  public Sprite(Image image) {
    this.width=image.getWidth();
    this.height=image.getHeight();
    this.frameTotal=1;
    this.frames=new Image[frameTotal];
    this.frames[0]=image;
    reset();
  }

  /**
  *
  * New sprite with array created externally
  * @param images array of images that are the frames of the sprite
  */
  public Sprite(Image[] images) {
    // With a null or empty array, frames stays null. Sizes stay 0, and draw and getFrameCount then
    // do nothing.
    if (images == null || images.length == 0) { return; }
    this.width=images[0].getWidth();
    this.height=images[0].getHeight();
    this.frameTotal=images.length;
    this.frames=images;
    reset();
  }

  /**
  *
  * New sprite with "split" frames
  * @param image The image to base the sprite on
  * @param width The width in pixels of each frame in the sprite
  * @param height The height in pixels of each frame in the sprite
  */
  public Sprite(Image image, int width,int height) {
    this.width=width;
    this.height=height;

    try {
      this.frames=splitFrames(image,width,height);
    }catch(Exception e) {
      System.out.println("Exception::MySprite::"+e.getMessage());
    }

    this.frameTotal=frames.length;
    reset();
  }

  // --- Methods

  /** Reset parameters */
  private void reset() {
    frameIndex = 0;
    x = 0;
    y = 0;
    // draw goes through frameOrder, so reordering entries changes the playback order without
    // moving images. It starts as the identity order.
    frameOrder = new short[frameTotal];
    offsetX    = 0;
    offsetY    = 0;
    for (int i=0; i<frameTotal; i++) {
      frameOrder[i] = (short)i;
    }
    // frameLimit is the count that setFrame and advance respect.
    frameLimit = frameTotal;
  }

  /**
  * Sets the position to draw the sprite
  * @param x The left edge of the sprite on screen
  * @param y The top edge of the sprite on screen
  */
  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  /**
  * Sets the frame of the sprite to display
  * @param frame the frame to display -- must be less than sprite frame total and >= 0
  */
  public final void setFrame(int frame) {
     // An out-of-range frame is ignored and the previous frame stays visible.
     if (frame >= getFrameCount() || frame < 0) { return; }
     this.frameIndex = frame;
  }

  /* Gets the number of frames of the sprite */
  public final int getFrameCount() {
    if (frames == null) { return 0; }
    return frameLimit;
  }

  public final void draw(Graphics g) {
    if (frames == null) { return; }
    g.drawImage(frames[frameOrder[frameIndex]],
                x + offsetX,
                y + offsetY,
                Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Wraps back to frame 0 after the last counted frame.
   */
  public final void advance() {
    frameIndex++;
    if (frameIndex >= this.getFrameCount()) {
      frameIndex = 0;
    }
  }

  //splitframes - slices a source imagestrip we use for our tiles into individual tiles
  public static Image[] splitFrames(Image sheet, int tileWidth, int tileHeight) throws Exception {
    //find out how many frames wide/long our imagestrip is
    int sheetTilesWide = sheet.getWidth()/tileWidth;
    int sheetTilesHigh = sheet.getHeight()/tileHeight;
    int numFrames = sheetTilesWide*sheetTilesHigh;
    // Returns null when the tile is larger than the sheet.
    if (numFrames == 0) { return null; }
    Image[] newTiles = new Image[numFrames];
    int currentFrame=0;
    //loop through the tile sheet pulling out individual images
    for(int y=0;y<sheetTilesHigh;y++)	{
      for(int x=0;x<sheetTilesWide;x++) {
        //the tile at row y and col x of the sheet
        int srcX = x * tileWidth;
        int srcY = y * tileHeight;
        //createimage
        try {
          newTiles[currentFrame]=Image.createImage(sheet,srcX,srcY,tileWidth,tileHeight,0);
        } catch (Exception e) {
          // The cause's message is kept, with a prefix added.
          throw new Exception("createImageArray::"+e.getMessage());
        }
        currentFrame++;
      }
    }
    return newTiles;
  }
}
