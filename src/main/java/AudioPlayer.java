import javax.microedition.lcdui.Canvas;

/**
 * The key state the game reads each frame. Keys arrive as GameScreen converts them (game actions
 * below 35, digits 48-57, '*' 42, '#' 35, soft keys -6/-7) and are kept as one bit each.
 * onKeyPressed records a key going down, and FrameUpdater and StateUpdater latch the presses and
 * held keys once per frame, so a key tapped between two frames still counts in the next one.
 */
public final class AudioPlayer {
    static int down;
    static int held;
    static int queued;
    static int pressed;

    private AudioPlayer() {
    }

    /** The bit for a key code: UP 1, DOWN 2, LEFT 4, RIGHT 8, '0'..'9' 16..8192, '*' 16384, '#' 32768, FIRE 262144. */
    static int mask(int keyCode) {
        switch (keyCode) {
            case Canvas.UP:
                return 1;
            case Canvas.DOWN:
                return 2;
            case Canvas.LEFT:
                return 4;
            case Canvas.RIGHT:
                return 8;
            case Canvas.KEY_STAR:
                return 16384;
            case Canvas.KEY_POUND:
                return 32768;
            case -6:
                return 65536;
            case -7:
                return 131072;
            case Canvas.FIRE:
                return 262144;
            default:
                return keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 ? 16 << (keyCode - Canvas.KEY_NUM0) : 0;
        }
    }

    public static void onKeyPressed(int keyCode) {
        int bit = mask(keyCode);
        down |= bit;
        queued |= bit;
    }

    public static void onKeyReleased(int keyCode) {
        down &= ~mask(keyCode);
    }

    public static boolean isKeyHeld(int bits) {
        return (held & bits) != 0;
    }

    public static boolean isKeyPressed(int bits) {
        return (pressed & bits) != 0;
    }

    public static boolean isAnyKeyHeld() {
        return held != 0;
    }

    public static void clearKeys() {
        down = 0;
        held = 0;
        AudioManager.reset();
    }

    /** Input stops: every key counts as released. */
    public static void stop() {
        clearKeys();
    }

    /** Input goes on after a popup; the key that closed it is not passed to the game. */
    public static void resume() {
        AudioManager.reset();
    }
}
