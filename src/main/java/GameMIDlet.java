/*
 * Creates the canvas on the first startApp only, so a restart after a pause shows the same canvas
 * and keeps its tick thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// ============================================================
//  程序入口
// ============================================================
public class GameMIDlet extends MIDlet {

    private GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) canvas = new GameCanvas();
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
