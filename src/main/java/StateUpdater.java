/**
 * Runs once per pass of the game loop, after FrameUpdater: the keys down now, and those pressed
 * since the last pass, are held for this frame.
 */
public final class StateUpdater {
    private StateUpdater() {
    }

    public static void update() {
        AudioPlayer.held = AudioPlayer.down | AudioPlayer.pressed;
    }
}
