/**
 * Runs once per pass of the game loop: the keys pressed since the last pass become this frame's
 * presses.
 */
public final class FrameUpdater {
    private FrameUpdater() {
    }

    public static void update() {
        AudioPlayer.pressed = AudioPlayer.queued;
        AudioPlayer.queued = 0;
    }
}
