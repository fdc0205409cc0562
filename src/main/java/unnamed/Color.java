/*
 * Holds an RGB color as three integer components, each from 0 to 255 in the constants defined
 * here. Because the constructor is private, the named constants are the only instances, and
 * several names are aliases of another constant.
 */
package unnamed;

/**
 * Minimal color type with common color constants.
 */
public final class Color {
  // Colors
  public static final Color WHITE        = new Color(255,255,255);
  /**
   * Aliases such as DEFAULT_TEXT, OUTLINE, ERROR and DEFAULT_GREEN hold the same object as their
   * base color, so an == test matches both names.
   */
  public static final Color DEFAULT_TEXT = WHITE;
  public static final Color LIGHT_GRAY   = new Color(192,192,192);
  public static final Color GRAY         = new Color(128,128,128);
  public static final Color DARK_GRAY    = new Color(64,64,64);
  public static final Color BLACK        = new Color(0,0,0);
  public static final Color OUTLINE      = BLACK;
  public static final Color RED          = new Color(255,0,0);
  public static final Color ERROR        = RED;
  public static final Color PALE_RED     = new Color(255,175,175);
  public static final Color ORANGE       = new Color(255,200,0);
  public static final Color YELLOW       = new Color(255,255,0);
  public static final Color GREEN        = new Color(0,255,0);
  public static final Color DEFAULT_GREEN= GREEN;
  public static final Color MAGENTA      = new Color(255,0,255);
  public static final Color CYAN         = new Color(0,255,255);
  public static final Color BLUE         = new Color(0,0,255);

  // Fields
  public int red;
  public int green;
  public int blue;

  /** Initialize colors */
  private Color(int r, int g, int b) {
    red  = r;
    green= g;
    blue = b;
  }
}
