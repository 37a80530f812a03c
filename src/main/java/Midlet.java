import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet. startApp runs the protection shell, the launcher GameScreen; when its check
 * passes, the shell calls prepare() and launch(), which build the game screen and show it.
 */
public class Midlet extends MIDlet {
    private GameScreen game;
    private boolean started;

    protected void startApp() {
        if (!started) {
            started = true;
            new GameScreen(this, 240).startThread();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /** Builds the game screen; its constructor starts the game thread. */
    void prepare() {
        game = new GameScreen(this);
    }

    /** Shows the game screen built by prepare(). */
    void launch() {
        Display.getDisplay(this).setCurrent(game);
    }
}
