import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Test access to the running game: GameScreen's state by name, and the way from the start to
 * the main menu.
 */
public final class Game {
    public static GameScreen screen;

    /** Starts the game behind the check and waits for its screen; an earlier test's game loop (it never ends) stops first. */
    public static GameScreen start() {
        if (screen != null) {
            ((Thread) get("gameThread")).stop();
        }
        Emulator.start("TestMidlet");
        screen = (GameScreen) Emulator.current();
        return screen;
    }

    /** From the start through the logo, the sound question (sound off), the intro and the title to the main menu. */
    public static GameScreen toMenu() {
        start();
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return !((Boolean) getStatic("showingGameLogo")).booleanValue(); }
        }, 10000);
        Emulator.key(Emulator.SOFT_RIGHT);
        waitForPhase(4, 15000);
        Emulator.key(Emulator.FIRE);
        waitForPhase(1, 5000);
        return screen;
    }

    /**
     * From the menu: new game (entry 0, no save) through loading to play (phase 2) in h_0.m, then
     * past the tutorial as a user skips it: FIRE through the elder's words, the right soft key at
     * the starter-kit prompt (script command 6). Free play (scene 0) follows.
     */
    public static GameScreen toTown() {
        toMenu();
        Emulator.key(Emulator.FIRE);
        waitForPhase(2, 15000);
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return "h_0.m".equals(((GameData) getStatic("gameData")).getMapFile()); }
        }, 5000);
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return tutorialStep() == 1 && get("dialogLines") != null; }
        }, 5000);
        while (tutorialStep() != 6) {
            Emulator.key(Emulator.FIRE);
        }
        Emulator.key(Emulator.SOFT_RIGHT);
        return screen;
    }

    /** Stands the player just right of the town NPC whose menu flag (field) is 1, talks (FIRE) and pages on to its menu (scene 3). */
    public static void toNpcMenuWithFlag(int field) {
        java.util.Vector actors = ((GameData) getStatic("gameData")).getActors();
        for (int i = 0; i < actors.size(); i++) {
            Actor npc = (Actor) actors.elementAt(i);
            if (npc.type == 2 && npc.getValue(field) == 1) {
                PlayerData player = (PlayerData) get("player");
                player.setPosX(npc.posX + npc.width);
                player.setPosY(npc.posY);
                for (int k = 0; k < 10 && getInt("subState") != 3; k++) {
                    Emulator.key(Emulator.FIRE);
                }
                return;
            }
        }
        throw new AssertionError("no NPC with flag " + field);
    }

    /** The command of the tutorial script's current line. */
    public static int tutorialStep() {
        return ((ItemCatalog) get("scriptRunner")).getCommand();
    }

    /** Holds the key until the condition holds (10 s at most), then lets it go. */
    public static void walkUntil(int key, Emulator.Condition until) {
        Emulator.press(key);
        try {
            Emulator.waitUntil(until, 10000);
        } finally {
            Emulator.release(key);
        }
    }

    public static void waitForPhase(final int phase, long timeoutMs) {
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return get("phase") == (Object) Integer.valueOf(phase) || ((Integer) get("phase")).intValue() == phase; }
        }, timeoutMs);
    }

    public static int getInt(String name) {
        return ((Integer) get(name)).intValue();
    }

    public static Object get(String name) {
        try {
            return field(name).get(screen);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void set(String name, Object value) {
        try {
            field(name).set(screen, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static Object getStatic(String name) {
        return get(name);
    }

    public static void setStatic(String name, Object value) {
        try {
            field(name).set(null, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Calls one of GameScreen's own methods. */
    public static Object call(String name, Class[] types, Object[] args) {
        try {
            Method method = GameScreen.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(screen, args);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
