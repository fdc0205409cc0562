/*
 * Draws one frame of a screen transition per render call, filling parts of a fixed rectangle with
 * the outline colour. startCollapse and startExpand select modes 8 and 9; mode is also public, and
 * render handles values 0 to 9. The first frame after reset sets the working rectangle, and later
 * frames advance it by a step derived from the region size and the speed. When a pattern completes
 * it raises a flag that consumeFinished reports once, and the reset it then runs also clears
 * active. Until that happens the effect stays active, so callers render every paint and poll
 * consumeFinished.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Animated screen transition drawn directly over a rectangular region.
 */
public final class TransitionEffect {

   /**
    * Stays true after the pattern completes, and only reset, reached through consumeFinished,
    * clears it. Until then render keeps drawing.
    */
   public boolean active = false;

   private boolean finished = false;
   /**
    * Makes each mode set up curX, curY, curW and curH on its first render after a reset.
    */
   private boolean firstFrame = false;
   /**
    * reset leaves mode alone, so mode must be set after reset, as both start methods do.
    */
   public short mode;
   /**
    * The speed acts as a divisor. render splits the region width and height by it on every call,
    * so it must not be zero. Larger values give smaller steps and a longer effect.
    */
   private short steps;
   /** Bands in modes 4 and 5, and blocks a side in modes 6 and 7. */
   private short segments = 10;
   /**
    * Counts full-cover frames in modes 0, 2, 3 and 4, which finish on the second such frame, so
    * the covered region is drawn solid for two frames.
    */
   private short passes;

   /**
    * The region is fixed at construction; only the working rectangle in the cur fields changes
    * between frames.
    */
   private int originX;
   private int originY;
   private int regionWidth;
   private int regionHeight;
   private int curX;
   private int curY;
   private int curW;
   private int curH;

   private Color color = Color.OUTLINE;

   /**
    * setBounds and setSpeed are private, so the speed and region stay fixed for the object's life.
    */
   public TransitionEffect(int speed, int x, int y, int w, int h) {
      reset();
      setSpeed(speed);
      setBounds(x, y, w, h);
   }

   private void setBounds(int x, int y, int w, int h) {
      originX = x;
      originY = y;
      regionWidth = w;
      regionHeight = h;
   }

   private void setSpeed(int speed) {
      steps = (short)speed;
   }

   public final void reset() {
      active = false;
      finished = false;
      firstFrame = true;
      passes = 0;
   }

   public final void startCollapse() {
      reset();
      mode = 8;
      active = true;
   }

   public final void startExpand() {
      reset();
      mode = 9;
      active = true;
   }

   public final void render(Graphics g) {
      if (!active)
         return;

      // Example: a 240 by 320 region at speed 10 moves 24 px across and 32 px down each frame.
      int stepXWidth = regionWidth / steps;
      int stepYHeight = regionHeight / steps;

      switch (mode) {
         case 0: { // borders close in toward the centre
            if (firstFrame) {
               curX = originX;
               curY = originY;
               curW = regionWidth;
               curH = regionHeight;
               firstFrame = false;
            }

            curX += stepXWidth;
            curY += stepYHeight;
            curW -= stepXWidth;
            curH -= stepYHeight;
            // Once the left edge passes the middle, the region is filled solid and the pass
            // counter starts.
            if (curX > (originX + regionWidth / 2)) {
               curX -= stepXWidth;
               curY -= stepYHeight;
               g.setColor(color.red, color.green, color.blue);
               g.fillRect(originX, originY, regionWidth, regionHeight);

               passes++;
               if (passes > 1)
                  finished = true;
               break;
            }
            g.setColor(color.red, color.green, color.blue);
            g.fillRect(originX, originY, curX, regionHeight);
            g.fillRect(curW, originY, regionWidth, regionHeight);
            g.fillRect(originX, originY, regionWidth, curY);
            g.fillRect(originX, curH, regionWidth, regionHeight);

            break;
         }
         case 1: { // opening grows outward from the centre
            if (firstFrame) {
               // The first frame fills the whole region, and later frames open a gap outward from
               // the centre.
               curX = originX + regionWidth / 2;
               curY = originY + regionHeight / 2;
               curW = curX;
               curH = curY;
               g.setColor(color.red, color.green, color.blue);
               g.fillRect(originX, originY, regionWidth, regionHeight);
               firstFrame = false;
            }

            curX -= stepXWidth;
            curY -= stepYHeight;
            curW += stepXWidth;
            curH += stepYHeight;
            // Stops as soon as the left edge reaches originX, and the frame that finishes draws
            // nothing.
            if (curX <= originX) {
               finished = true;
               break;
            }
            g.setColor(color.red, color.green, color.blue);
            g.fillRect(originX, originY, curX - originX, regionHeight);
            g.fillRect(originX, originY, regionWidth, curY - originY);
            g.fillRect(curW, originY, curW - 2, regionHeight);
            g.fillRect(originX, curH, regionWidth, curH - 2);

            break;
         }
         case 2: { // fills from the left
            if (firstFrame) {
               curX = originX;
               curY = originY;
               curW = regionWidth;
               curH = regionHeight;
               firstFrame = false;
            }

            // Advances two steps a frame. In a 240 px region at speed 10, curX runs 48, 96, 144,
            // 192, 240, and the sixth frame passes the edge and fills solid.
            curX += (stepXWidth * 2);
            if (curX > originX + regionWidth) {
               curX -= stepXWidth;
               g.setColor(color.red, color.green, color.blue);
               g.fillRect(originX, originY, regionWidth, regionHeight);

               passes++;
               if (passes > 1)
                  finished = true;
               break;
            }
            g.setColor(color.red, color.green, color.blue);
            g.fillRect(originX, originY, curX, regionHeight);

            break;
         }
         case 3: { // fills from the right
            if (firstFrame) {
               curX = originX;
               curY = originY;
               curW = regionWidth;
               curH = regionHeight;
               firstFrame = false;
            }

            // The left edge of the fill moves left two steps a frame until it passes curX.
            curW -= (stepXWidth * 2);
            if (curW < curX) {
               g.setColor(color.red, color.green, color.blue);
               g.fillRect(originX, originY, regionWidth, regionHeight);

               passes++;
               if (passes > 1)
                  finished = true;
               break;
            }
            g.setColor(color.red, color.green, color.blue);
            g.fillRect(curW, originY, regionWidth, regionHeight);

            break;
         }
         case 4: // horizontal bands grow until they cover the region
         {
            if (firstFrame) {
               curX = originX;
               curY = originY;
               curW = regionWidth;
               // Modes 4 to 7 divide by segments, which is never zero.
               curH = regionHeight / segments;
               firstFrame = false;
            }

            g.setColor(color.red, color.green, color.blue);
            // Each band deepens by curH / steps * 2 with integer division, so a 32 px band at
            // speed 10 grows 6 px a frame. Band y starts at y * curH.
            curY += (curH / steps * 2);
            if (curY >= curH) {
               g.fillRect(originX, originY, regionWidth, regionHeight);

               passes++;
               if (passes > 1)
                  finished = true;
               break;
            }
            for (int y = 0; y < segments; y++) {
               int blit = y * curH;
               g.fillRect(originX, blit, regionWidth, curY);
            }

            break;
         }
         case 5: { // horizontal bands shrink away
            if (firstFrame) {
               curX = originX;
               curY = originY;
               curW = regionWidth;
               curH = regionHeight / segments;
               firstFrame = false;
            }

            g.setColor(color.red, color.green, color.blue);
            // Grows curY the same way as mode 4, but each band draws only the part below curY, so
            // the bands shrink toward their bottoms.
            curY += (curH / steps * 2);
            if (curY >= curH) {
               finished = true;
               break;
            }
            for (int y = 0; y < segments; y++) {
               int blit = y * curH;
               g.fillRect(originX, blit + curY, regionWidth, curH - curY);
            }
            break;
         }
         case 6: { // grid of blocks shrinking away
            // Sets the cell size: a 240 px width with 10 segments gives 24 px cells. Each block is
            // drawn centred in its cell.
            int stepWidth = (regionWidth / segments);
            int stepHeight = (regionHeight / segments);
            if (firstFrame) {
               curX = originX;
               curY = originY;
               curW = stepWidth;
               curH = stepHeight;
               firstFrame = false;
            }

            g.setColor(color.red, color.green, color.blue);
            if ((curW <= 0) || (curH <= 0)) {
               finished = true;
               break;
            }
            for (int y = 0; y < segments; y++) {
               for (int x = 0; x < segments; x++) {
                  g.fillRect(curX + ((stepWidth * x)) + ((stepWidth / 2)) - (curW / 2), curY + ((stepHeight * y)) + ((stepHeight / 2)) - (curH / 2), curW, curH);
               }
            }
            // The per-frame shrink is cell size / steps, clamped to between 1 and the cell size.
            // 24 / 10 gives 2, so a 24 px block is gone after 12 frames.
            stepWidth = stepWidth / steps;
            stepHeight = stepHeight / steps;

            if (stepWidth < 1) {
               stepWidth = 1;
            }

            if (stepHeight < 1) {
               stepHeight = 1;
            }

            if (stepWidth > (regionWidth / segments)) {
               stepWidth = (regionWidth / segments);
            }

            if (stepHeight > (regionHeight / segments)) {
               stepHeight = (regionHeight / segments);
            }

            curW -= stepWidth;
            curH -= stepHeight;
            break;
         }
         case 7: { // grid of blocks growing until they cover the region
            int stepWidth = (regionWidth / segments);
            int stepHeight = (regionHeight / segments);
            if (firstFrame) {
               curX = originX;
               curY = originY;
               curW = 0;
               curH = 0;
               firstFrame = false;
            }

            g.setColor(color.red, color.green, color.blue);
            // Finishes with a solid fill as soon as either side of the blocks reaches the cell
            // size.
            if ((curW >= stepWidth) || (curH >= stepHeight)) {
               finished = true;
               g.fillRect(originX, originY, regionWidth, regionHeight);
               break;
            }
            for (int y = 0; y < segments; y++) {
               for (int x = 0; x < segments; x++) {
                  g.fillRect(curX + ((stepWidth * x)) + ((stepWidth / 2)) - (curW / 2), curY + ((stepHeight * y)) + ((stepHeight / 2)) - (curH / 2), curW, curH);
               }
            }

            stepWidth = stepWidth / steps;
            stepHeight = stepHeight / steps;

            if (stepWidth < 1) {
               stepWidth = 1;
            }

            if (stepHeight < 1) {
               stepHeight = 1;
            }

            if (stepWidth > (regionWidth / segments)) {
               stepWidth = (regionWidth / segments);
            }

            if (stepHeight > (regionHeight / segments)) {
               stepHeight = (regionHeight / segments);
            }

            curW += stepWidth;
            curH += stepHeight;
            break;
         }
         case 8: { // two side panels close toward the middle
            int z, side_width;

            // side_width is half the region. At width 240 and speed 10 each panel grows 24 px a
            // frame, and the fifth frame reaches 120, fills solid and finishes.
            side_width = regionWidth / 2;
            if (firstFrame) {
               curX = originX + regionWidth;
               curY = originY;
               curW = 0;
               curH = regionHeight;
               firstFrame = false;
            }

            g.setColor(color.red, color.green, color.blue);
            curW += stepXWidth;
            if (curW >= side_width) {
               finished = true;
               g.fillRect(originX, originY, regionWidth, regionHeight);
               break;
            }
            g.fillRect(originX, originY, curW, regionHeight);
            z = originX + regionWidth - (curW);
            g.fillRect(z, originY, curW, regionHeight);
            break;
         }
         case 9: { // two side panels open outward from the middle
            int side_width;

            // The panels start at half width and shrink by one step a frame. On a 240 px region at
            // speed 10 they draw at 96, 72, 48 and 24, and the fifth frame reaches 0 and finishes
            // without drawing.
            side_width = regionWidth / 2;
            if (firstFrame) {
               curX = originX + side_width;
               curY = originY;
               curW = side_width;
               curH = regionHeight;
               firstFrame = false;
            }

            g.setColor(color.red, color.green, color.blue);
            curW -= stepXWidth;
            if (curW <= 0) {
               finished = true;
               break;
            }
            g.fillRect(originX, originY, curW, regionHeight);
            g.fillRect(originX + regionWidth - (curW), originY, curW, regionHeight);
            break;
         }
      }
   }

   /**
    * Returns true at most once per completed pattern. The reset it runs clears active but keeps
    * mode, so a caller can still read which pattern just ended.
    */
   public final boolean consumeFinished() {
      if (finished) {
         finished = false;
         reset();
         return true;
      }
      return false;
   }
}
