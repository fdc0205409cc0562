/*
 * Provides static drawing and number helpers: random ranges, a pausing sleep, a clipped progress
 * bar, comma-grouped numbers, aligned text labels and point interpolation in tenths. The shared
 * Random is created only by the constructor, so a Util must be built before randomRange is used.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Util {

    /**
     * Assigned by every construction of Util, which replaces the previous generator.
     */
    private static Random random;

    public Util() {
        random = new Random();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception ex) {
        }
    }

    public static int randomRange(int min, int max) {
        // The result lies in min + 1 to max, not min to max; randomRange(0, 51) takes the value
        // mod 51, giving 0 to 50, and adds 1 for 1 to 51. max must be greater than min.
        return Math.abs(random.nextInt()) % (max - min) + min + 1;
    }

    public static void drawBar(Graphics g, Image bgImage, Image barImage, int x, int y, int range, int frac) {
        g.drawImage(bgImage, x, y, Graphics.TOP | Graphics.LEFT);
        int barWidth = bgImage.getWidth();
        int barHeight = bgImage.getHeight();
        if (range < 1) return;
        // Multiplying before dividing keeps precision: a 100-wide background with frac 3 and range
        // 4 gives a bar 75 pixels wide.
        barWidth *= frac;
        barWidth /= range;
        if (barWidth < 1) {
            return;
        }
        // Copies the left barWidth pixels of barImage, so barImage must be at least that wide and
        // as tall as the background.
        Image smallBar = Image.createImage(barImage, 0, 0, barWidth, barHeight, 0);
        g.drawImage(smallBar, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static String formatWithCommas(long theNumber) {
        int commaCount, digitLength;
        String val = "";
        String theString = val + theNumber;
        val = "";

        // digitLength is where the first comma goes: the digit count mod 3, with 0 meaning 3. For
        // "1234567" it is 1, and commas go before indexes 1 and 4, giving "1,234,567".
        if (theString.charAt(0) == '-') {
            digitLength = (theString.length() - 1) % 3;
        } else {
            digitLength = theString.length() % 3;
        }
        if (digitLength == 0) {
            digitLength = 3;
        }

        commaCount = 0;
        if (theString.charAt(0) == '-') {
            // The minus sign shifts every comma position by one; "-1234" has 4 digits, so the
            // first comma goes before index 2, giving "-1,234".
            digitLength++;
        }
        for (int i = 0; i < theString.length(); i++) {
            if ((digitLength == i) && (i > 0) && (i + 1 < theString.length())) {
                val += ",";
                digitLength += 3;
            }
            val += theString.charAt(i);
        }
        return val;
    }

    public static void drawLabel(Graphics g, String message, BitmapFont messageFont, byte alignHoriz, byte alignVert, int centerX, int centerY, Color backgroundColor, Color borderColor, int paddingY) {
        int messageWidth = messageFont.stringWidth(message);
        int messageHeight = messageFont.getHeight();
        // The background pads the text by one character on each side horizontally and by paddingY
        // above and below.
        int backgroundWidth = messageWidth + (messageFont.charWidth() * 2);
        int backgroundHeight = messageHeight + (paddingY * 2);
        int labelX = 0;
        int labelY = 0;

        // vertical alignment
        switch (alignVert) {
            // alignVert 0 puts the top at centerY, 1 centers on it and 2 puts the bottom on it;
            // any other value leaves labelY at 0 before the shift up by one.
            case 0:
                labelY = centerY;
                break;
            case 1:
                labelY = centerY - (backgroundHeight / 2);
                break;
            case 2:
                labelY = centerY - backgroundHeight;
                break;
        }
        labelY--;

        // horizontal alignment
        switch (alignHoriz) {
            // alignHoriz follows the same 0, 1, 2 scheme for left, center and right edges, and any
            // other value leaves labelX at 0.
            case 0:
                labelX = centerX;
                break;
            case 1:
                labelX = centerX - (backgroundWidth / 2);
                break;
            case 2:
                // The extra pixel accounts for drawRect covering width + 1 pixels, so a
                // right-aligned border ends at centerX - 1.
                labelX = centerX - backgroundWidth - 1;
                break;
        }

        // draw background
        if (backgroundColor != null) {
            // A null color skips the fill, and a null border color below skips the outline; the
            // text is always drawn.
            g.setColor(backgroundColor.red, backgroundColor.green, backgroundColor.blue);
            g.fillRect(labelX, labelY, backgroundWidth, backgroundHeight);
        }

        // draw border
        if (borderColor != null) {
            g.setColor(borderColor.red, borderColor.green, borderColor.blue);
            g.drawRect(labelX, labelY, backgroundWidth, backgroundHeight);
        }

        // draw label
        messageFont.drawString(g, message, labelX + (backgroundWidth / 2) - (messageWidth / 2), labelY + (backgroundHeight / 2) - (messageHeight / 2) + 1);
    }

    public static Point lerp(Point point1, Point point2, int distance) {
        Point tempPoint = new Point();
        // distance is in tenths: 0 returns point1, 10 returns point2, and from x 0 to x 20 a
        // distance of 3 gives 6; the integer division truncates toward zero.
        tempPoint.pointX = point1.pointX + (distance * (point2.pointX - point1.pointX)) / 10;
        tempPoint.pointY = point1.pointY + (distance * (point2.pointY - point1.pointY)) / 10;
        return tempPoint;
    }
}
