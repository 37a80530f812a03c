/**
 * Resets the presses that AudioPlayer has latched, so a key that changed the phase or the scene
 * does not act again in the next frame.
 */
public final class AudioManager {
    private AudioManager() {
    }

    public static void reset() {
        AudioPlayer.queued = 0;
        AudioPlayer.pressed = 0;
    }
}
