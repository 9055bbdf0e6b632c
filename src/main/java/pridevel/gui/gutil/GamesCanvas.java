/*
 * Provides an abstract double-buffered Canvas: the constructor allocates an off-screen Image the
 * size of the canvas, and flushGraphics runs the given canvas's painter on that image's Graphics,
 * then calls repaint and serviceRepaints, so paint has copied the image to the screen before it
 * returns; the region form skips painter. Key presses and repeats overwrite one volatile code that
 * getKeyStates reads and clears.
 */
package pridevel.gui.gutil;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GamesCanvas extends Canvas {
    Image GraphicsBuffer;
    Graphics g;
    boolean suppressGameKeyEvents;
    volatile int KeyState;

    public abstract void painter(Graphics g);

    public void flushGraphics(GamesCanvas canvas) {
        canvas.painter(g);
        repaint();
        serviceRepaints();
    }

    public void flushGraphics(int x, int y, int width, int height) {
        repaint(x, y, width, height);
        serviceRepaints();
    }

    protected Graphics getGraphics() {
        return GraphicsBuffer.getGraphics();
    }

    public int getKeyStates() {
        // Reads and clears before the visibility check, so a code stored while the canvas is
        // hidden is dropped.
        int state = KeyState;
        KeyState = 0;
        if (!isShown()) {
            return 0;
        }
        return state;
    }

    protected void keyPressed(int keyCode) {
        KeyState = keyCode;
    }

    protected void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    public void paint(Graphics g) {
        g.drawImage(GraphicsBuffer, 0, 0, 0);
    }

    protected GamesCanvas(boolean suppressKeyEvents, boolean fullScreen) throws OutOfMemoryError {
        setFullScreenMode(fullScreen);
        KeyState = 0;
        GraphicsBuffer = Image.createImage(getWidth(), getHeight());
        suppressGameKeyEvents = suppressKeyEvents;
        g = getGraphics();
    }
}
