import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import org.junit.Test;

/** The MIDlet as a user starts it: without the distributor's resource it ends at the check. */
public class StartTest {
    @Test
    public void theRealMidletEndsAtTheProtectionCheck() {
        MIDlet running = Emulator.run("Midlet");
        assertFalse(running instanceof Midlet);
        assertFalse(Display.getDisplay(running).getCurrent() instanceof GameScreen);
    }
}
