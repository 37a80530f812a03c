import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Behind the check: logo, sound question, intro, title, then the main menu and its seven entries. */
public class IntroTest {
    @Test
    public void theIntroLeadsToTheMainMenuWhoseEntriesWrap() {
        Game.toMenu();
        assertEquals(1, ((Integer) Game.getStatic("currentLevel")).intValue());
        assertEquals(0, Game.getInt("frameIndex"));
        Emulator.key(Emulator.LEFT);
        assertEquals(6, Game.getInt("frameIndex"));
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.RIGHT);
        assertEquals(1, Game.getInt("frameIndex"));
    }
}
