import java.util.Vector;

/**
 * Play flags shared by the game screen and the world classes.
 */
public final class AppState {
    /** The exit countdown after a boss kill is running. */
    public static boolean timerActive;
    /** A boss has died; its death sequence drains bossHitQueue one entry a frame. */
    public static boolean bossDefeated;
    public static Vector bossHitQueue = new Vector(0, 1);
    /** A fight or a scripted event holds the player: hiding the app pauses him in place. */
    public static boolean inBattle;
    public static boolean inEvent;
    /** The pause menu may not open. */
    public static boolean blocked;

    private AppState() {
    }

    /** The actor types that are monsters. */
    public static boolean isEnemyType(int type) {
        return type == 3 || type == 10 || type == 11 || type == 23;
    }
}
