import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs a MIDlet in MicroEmulator's headless mode (240x320 device) inside the test JVM.
 * The MIDlet is loaded by the test's own class loader, so tests see the same classes and statics.
 */
public final class Emulator {
    public static final int WIDTH = 240, HEIGHT = 320;
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /** A condition for {@link #waitUntil}. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    private static MIDlet midlet;
    private static Display display;
    private static DisplayAccess access;

    /** Starts the MIDlet (startApp has run on return) and waits until it has set a current Displayable. */
    public static MIDlet start(String midletClass) {
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        midlet = run(midletClass);
        if (midlet == null || midlet == before || !midlet.getClass().getName().equals(midletClass)) {
            throw new AssertionError("MIDlet " + midletClass + " did not start (see log), current: " + midlet);
        }
        display = Display.getDisplay(midlet);
        access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        waitUntil(new Condition() {
            public boolean holds() { return display.getCurrent() != null; }
        }, 5000);
        return midlet;
    }

    /** Runs the MIDlet's startApp in the emulator; answers the MIDlet the emulator runs afterwards. */
    public static MIDlet run(String midletClass) {
        Headless.main(new String[] {"--usesystemclassloader", "--logCallLocation", "false",
                "--resizableDevice", "" + WIDTH, "" + HEIGHT, midletClass});
        return MIDletBridge.getCurrentMIDlet();
    }

    public static MIDlet midlet() { return midlet; }

    /** The current Displayable, after all queued events (setCurrent, keys) have been handled. */
    public static Displayable current() {
        sync();
        return display.getCurrent();
    }

    /** True once the MIDlet called notifyDestroyed() (or the emulator destroyed it). */
    public static boolean destroyed() {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    /** Delivers keyPressed(keyCode) to the current Displayable on the event thread and waits for it. */
    public static void press(int keyCode) {
        access.keyPressed(keyCode);
        sync();
    }

    /** A touch of the screen at x, y. */
    public static void touch(int x, int y) {
        access.pointerPressed(x, y);
        sync();
    }

    public static void release(int keyCode) {
        access.keyReleased(keyCode);
        sync();
    }

    /** Press and release. */
    public static void key(int keyCode) {
        press(keyCode);
        release(keyCode);
    }

    /** Paints the current Displayable (on the event thread) into a new 240x320 image. */
    public static Image paint() {
        final Image image = Image.createImage(WIDTH, HEIGHT);
        onEventThread(new Runnable() {
            public void run() { access.paint(image.getGraphics()); }
        });
        return image;
    }

    /** The 0xRRGGBB colour of one pixel of an image. */
    public static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }

    /** Waits until every event queued so far (keys, repaints, callSerially) has been handled. */
    public static void sync() {
        onEventThread(new Runnable() {
            public void run() { }
        });
    }

    /** Polls the condition every 10 ms; fails the test if it does not hold within timeoutMs. */
    public static void waitUntil(Condition condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (!condition.holds()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within " + timeoutMs + " ms");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void onEventThread(final Runnable task) {
        if (destroyed()) { // the event thread stops with the MIDlet
            task.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        display.callSerially(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    done.countDown();
                }
            }
        });
        long end = System.currentTimeMillis() + 5000;
        try {
            while (!done.await(10, TimeUnit.MILLISECONDS)) {
                if (destroyed()) {
                    return; // the queued task will never run
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("event thread busy for more than 5 s");
                }
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }
}
