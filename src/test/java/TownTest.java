import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.Test;

/** A new game loads the town; the HUD shows, the player walks in four directions, the camera follows, an NPC blocks. */
public class TownTest {
    private static PlayerData player() {
        return (PlayerData) Game.get("player");
    }

    private static GameData map() {
        return (GameData) Game.getStatic("gameData");
    }

    @Test
    public void aNewGameEntersTheTownWhereThePlayerWalksAndTheMerchantBlocks() throws Exception {
        Game.toTown();
        assertEquals(0, Game.getInt("subState"));
        assertEquals(120, player().posX);
        assertEquals(255, player().posY);
        // the map (480x400) is taller than the screen: the camera stops at its bottom edge
        assertEquals(-80, map().getOffsetY());
        Image frame = Emulator.paint();
        assertEquals(0xC03030, Emulator.rgb(frame, 130, 255 - 80 + 10));
        // HUD: map-name banner, HP and MP orbs, quick slots
        assertEquals(0x202030, Emulator.rgb(frame, 235, 2));
        assertEquals(0xD02020, Emulator.rgb(frame, 10, 280));
        assertEquals(0x2040D0, Emulator.rgb(frame, 212, 300));
        assertEquals(0x303040, Emulator.rgb(frame, 84, 300));

        // left: the merchant (40,250, 24 wide) stops the player at x 64
        Game.walkUntil(Emulator.LEFT, new Emulator.Condition() {
            public boolean holds() { return player().posX == 64; }
        });
        Thread.sleep(300);
        assertEquals(64, player().posX);
        assertEquals(2, player().horizontalFacing);

        // up: the camera follows until the map's top edge
        Game.walkUntil(Emulator.UP, new Emulator.Condition() {
            public boolean holds() { return player().posY <= 120; }
        });
        assertEquals(Math.min(0, 160 - player().posY), map().getOffsetY());
        assertTrue(map().getOffsetY() > -80);

        // right: past the screen's middle the camera scrolls sideways
        Game.walkUntil(Emulator.RIGHT, new Emulator.Condition() {
            public boolean holds() { return player().posX >= 160; }
        });
        assertEquals(1, player().horizontalFacing);
        assertEquals(120 - player().posX, map().getOffsetX());
        final int y = player().posY;
        Game.walkUntil(Emulator.DOWN, new Emulator.Condition() {
            public boolean holds() { return player().posY >= y + 20; }
        });
        frame = Emulator.paint();
        assertEquals(0xC03030, Emulator.rgb(frame, player().posX + map().getOffsetX() + 10, player().posY + map().getOffsetY() + 20));
    }
}
