import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import org.junit.Test;

/** Portals between maps, the quick-bar and tip-map keys off town, the pause when the game is hidden, touch. */
public class WorldTest {
    private static PlayerData player() {
        return (PlayerData) Game.get("player");
    }

    /** Holds the key until play goes on in the given map. */
    private static void walkTo(int key, final String map) {
        Game.walkUntil(key, new Emulator.Condition() {
            public boolean holds() {
                return Game.getInt("phase") == 2 && map.equals(((GameData) Game.getStatic("gameData")).getMapFile());
            }
        });
    }

    @Test
    public void portalsLeadThroughTheWestDistrictToTheFieldWhereTheQuickBarSwitchesAndHidingPauses() throws Exception {
        Game.toTown();
        Game.walkUntil(Emulator.UP, new Emulator.Condition() {
            public boolean holds() { return player().posY <= 160; }
        });
        walkTo(Emulator.LEFT, "h_1.m");
        // beside the west district's portal back east, on its west side
        assertEquals(288 - 24, player().posX);
        assertEquals(150 + 48 - 40, player().posY);
        walkTo(Emulator.LEFT, "0_1.m");
        assertFalse(player().isInTown());

        assertTrue(((Boolean) Game.get("skillKeysMode")).booleanValue());
        Emulator.key('*');
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return !((Boolean) Game.get("skillKeysMode")).booleanValue(); }
        }, 2000);
        Emulator.key('#');
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return ((Boolean) Game.get("skillKeysMode")).booleanValue(); }
        }, 2000);
        // no tip map on this field: '0' does nothing and play goes on
        Emulator.key('0');
        final int x = player().posX;
        Game.walkUntil(Emulator.LEFT, new Emulator.Condition() {
            public boolean holds() { return player().posX < x; }
        });

        // hidden (a call comes in) and shown again: the notice, the player paused in place
        Display.getDisplay(Emulator.midlet()).setCurrent(new Form("call"));
        Emulator.sync();
        Display.getDisplay(Emulator.midlet()).setCurrent(Game.screen);
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return ((Boolean) Game.get("paused")).booleanValue(); }
        }, 2000);
        assertEquals(0, player().getAction());
        assertEquals(0, Emulator.rgb(Emulator.paint(), 5, 5));
        Emulator.key(Emulator.LEFT);
        assertTrue(((Boolean) Game.get("paused")).booleanValue());
        Emulator.key(Emulator.FIRE);
        assertFalse(((Boolean) Game.get("paused")).booleanValue());
        assertEquals(0, Game.getInt("subState"));
    }

    @Test
    public void touchingTheSoftKeyAreasOpensAndClosesThePauseMenu() {
        Game.toTown();
        Emulator.touch(20, 300);
        assertEquals(17, Game.getInt("subState"));
        Emulator.touch(220, 300);
        assertEquals(0, Game.getInt("subState"));
    }
}
