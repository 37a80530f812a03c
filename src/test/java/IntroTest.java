import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Image;
import org.junit.Test;

/** Behind the check: logo, sound question, intro, title, then the main menu and its seven entries. */
public class IntroTest {
    @Test
    public void theIntroLeadsToTheMainMenuWhoseEntriesWrap() {
        Game.toMenu();
        assertEquals(1, ((Integer) Game.getStatic("soundSetting")).intValue());
        assertEquals(0, Game.getInt("mainMenuIndex"));
        // the entry FIRE chooses shows at the bottom of the screen, and another entry shows another picture
        int entry = Emulator.rgb(Emulator.paint(), 120, 310);
        assertEquals(Emulator.rgb(((Image[]) Game.get("menuWordImages"))[0], 0, 0), entry);
        Emulator.key(Emulator.LEFT);
        assertEquals(6, Game.getInt("mainMenuIndex"));
        assertNotEquals(entry, Emulator.rgb(Emulator.paint(), 120, 310));
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.RIGHT);
        assertEquals(1, Game.getInt("mainMenuIndex"));
    }
}
