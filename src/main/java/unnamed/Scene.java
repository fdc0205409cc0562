/*
 * Base for screens: GameScreen paints the current scene and passes it mapped keys on release.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {

    public abstract void paint(Graphics g);

    public abstract void onKey(int keyId);

    public abstract void release();
}
