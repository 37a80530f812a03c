import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the world rests on: the map and table parsers, arrival through a portal, collision, the camera. */
public class WorldRulesTest {
    @BeforeClass
    public static void emulator() {
        Game.start(); // images need the running emulator
    }

    @Test
    public void mapAndTableLinesReadWhatTheyCanAndSkipTheRest() {
        GameData map = new GameData("rules.m");
        assertFalse(map.isTown());
        Vector actors = map.getActors();
        // the portal with a bad x, the short actor line and the unknown line are skipped
        assertEquals(3, actors.size());
        Actor npc = (Actor) actors.elementAt(0);
        assertEquals(2, npc.type);
        assertEquals(1, npc.getValue(2));
        assertEquals("npc3.png", npc.faceName);
        assertEquals("npc3.txt", npc.talkPath);
        // the skipped portal's mission went with it
        assertEquals(1, npc.missions.size());
        assertEquals(7, npc.getMissionId(0));
        Actor portal = (Actor) actors.elementAt(2);
        assertEquals("h_0", portal.getText(0));
        assertEquals(4, portal.variant);
        assertEquals(32, portal.width);

        Vector records = map.loadList("rules.it");
        assertEquals(2, records.size());
        assertEquals(-3, ((Actor) records.elementAt(0)).getValue(2));
        Actor shortRecord = (Actor) records.elementAt(1);
        assertEquals("second", shortRecord.getText(0));
        assertEquals(0, shortRecord.getValue(1));
    }

    @Test
    public void thePlayerArrivesBesideThePortalBackAndStopsAtActorsAndEdgesWithTheCameraOnTheMap() {
        GameData town = new GameData("h_0.m");
        PlayerData player = new PlayerData((Actor) town.loadList("player.it").elementAt(0), 120, 255, town);
        GameData map = new GameData("rules.m");
        // through a portal from h_0: east of the portal back there, which leads west
        player.entryPoint = 1;
        map.register(player);
        player.enterMap(map);
        assertEquals(32, player.posX);
        assertEquals(60 + 48 - 40, player.posY);
        assertEquals(0, map.getOffsetX());
        // from h_0 but not through a portal (teleport, stage select): he stays where the game put him,
        player.enterMap(town);
        player.posX = 120;
        player.posY = 20;
        new GameData("rules.m").register(player);
        assertEquals(120, player.posX);
        assertEquals(20, player.posY);
        // unless an actor or the map's edge holds him there: then he stands where a new game places him
        player.posX = 290;
        new GameData("rules.m").register(player);
        assertEquals(120, player.posX);
        assertEquals(255, player.posY);
        player.enterMap(map);
        player.posX = 32;
        player.posY = 60 + 48 - 40;

        Actor npc = (Actor) map.getActors().elementAt(0);
        Actor hit = null;
        for (int i = 0; i < 20 && hit == null; i++) {
            hit = player.moveRight();
        }
        assertSame(npc, hit);
        assertEquals(100 - 24, player.posX);
        // goods (40,150) do not block; the map's bottom edge does
        player.posX = 40;
        player.posY = 100;
        for (int i = 0; i < 20; i++) {
            assertNull(player.moveDown());
        }
        assertEquals(200 - 40, player.posY);
        player.posX = 2;
        assertNull(player.moveLeft());
        assertEquals(2, player.posX);

        // the camera keeps the player in the middle but never shows past the map (300x200)
        player.posX = 150;
        map.update();
        assertEquals(-30, map.getOffsetX());
        player.posX = 276;
        map.update();
        assertEquals(240 - 300, map.getOffsetX());
        assertEquals(0, map.getOffsetY());
    }
}
