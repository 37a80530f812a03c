import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** The town portal, the difficulty select, a fight in 洛兰之森, the boss and the result, death. */
public class DungeonTest {
    private static PlayerData player() {
        return (PlayerData) Game.get("player");
    }

    private static GameData map() {
        return (GameData) Game.getStatic("gameData");
    }

    private static void waitFor(final int subState) {
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return Game.getInt("subState") == subState; }
        }, 20000);
    }

    /** From the town: up into the portal to 洛兰之森 (g_1, a world's name), the difficulty select. */
    private static void toPortal() {
        player().posX = 228;
        player().posY = 60;
        Emulator.press(Emulator.UP);
        waitFor(50);
        Emulator.release(Emulator.UP);
    }

    /** Loads a map the way the game does and waits until play goes on there. */
    private static void load(int key) {
        Emulator.key(key);
        Game.waitForPhase(3, 2000);
        Game.waitForPhase(2, 10000);
    }

    private static Vector monsters() {
        Vector monsters = new Vector();
        for (int i = 0; i < map().getActors().size(); i++) {
            if (map().getActors().elementAt(i) instanceof Monster) {
                monsters.addElement(map().getActors().elementAt(i));
            }
        }
        return monsters;
    }

    private static Actor goods() {
        for (int i = 0; i < map().getActors().size(); i++) {
            Actor actor = (Actor) map().getActors().elementAt(i);
            if (actor instanceof Mission || actor instanceof Equipment) {
                return actor;
            }
        }
        return null;
    }

    /** One of the tip map's pictures (tip_map_*.dat). */
    private static Image tipImage(int i) throws Exception {
        Field images = BattleBoard.class.getDeclaredField("images");
        images.setAccessible(true);
        return ((Image[]) images.get(Game.get("tipMap")))[i];
    }

    private static int[] tipCursor() throws Exception {
        Field cursor = BattleBoard.class.getDeclaredField("cursor");
        cursor.setAccessible(true);
        BattleBoard board = (BattleBoard) Game.get("tipMap");
        return ((int[][]) cursor.get(board))[board.level];
    }

    @Test
    public void aGoblinOfTheFirstRoomFallsGivesExpAndDropsGoodsToPickUp() throws Exception {
        Game.toTown();
        toPortal();
        assertEquals("洛兰之森", Game.get("stageMapName"));
        assertEquals(0, player().difficulty);
        Emulator.paint();
        load(Emulator.SOFT_LEFT);
        assertEquals("1_1.m", map().getMapFile());
        assertEquals(120, player().posX);
        assertEquals(8, ((BattleBoard) Game.get("tipMap")).level);
        assertEquals(2, monsters().size());
        // the tip map at the screen's right edge; '0' shows the whole map, its frame's corner there
        assertEquals(Emulator.rgb(tipImage(9), 61, 5), Emulator.rgb(Emulator.paint(), 236, 30));
        Emulator.key('0');
        Emulator.waitUntil(() -> Emulator.rgb(Emulator.paint(), 236, 30) == Emulator.rgb(tipImage(10), 4, 3), 2000);

        // the goblins come; FIRE strikes the first in reach (12 attack - 2 defence, 30 HP)
        Vector goblins = monsters();
        for (int i = 0; i < 60 && player().getStat(10) == 0; i++) {
            Emulator.key(Emulator.FIRE);
            Thread.sleep(350);
        }
        assertEquals(20, player().getStat(10));
        assertTrue(player().getComboCount() >= 3);
        final Monster dead = ((Monster) goblins.elementAt(0)).hp <= 0 ? (Monster) goblins.elementAt(0) : (Monster) goblins.elementAt(1);
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return !map().getActors().contains(dead); }
        }, 2000);
        Actor drop = goods();
        assertNotNull(drop);
        Emulator.key(Emulator.FIRE);
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return goods() == null; }
        }, 2000);
        Vector part = drop instanceof Item ? player().items : player().questItems;
        boolean held = false;
        for (int i = 0; i < part.size(); i++) {
            held |= ((Mission) part.elementAt(i)).id == ((Mission) drop).id;
        }
        assertTrue(held);

        // left through the door: the tip map's cursor moves a room left, the player stands by the door back
        Emulator.press(Emulator.LEFT);
        Game.waitForPhase(3, 15000);
        Emulator.release(Emulator.LEFT);
        Game.waitForPhase(2, 10000);
        assertEquals("1_2.m", map().getMapFile());
        assertEquals(7, tipCursor()[1]);
        assertEquals(328 - player().width, player().posX);
    }

    @Test
    public void theBossFallsTheRestFallWithItTheCountdownLeadsToTheResultAndToTown() throws Exception {
        Game.toTown();
        toPortal();
        load(Emulator.SOFT_LEFT);
        // rooms 2 to 7 are skipped; from room 8 left into the boss's room
        Game.setStatic("currentMapFile", "1_8.m");
        Game.call("setPhase", new Class[] {int.class}, new Object[] {Integer.valueOf(3)});
        Game.waitForPhase(2, 10000);
        Emulator.press(Emulator.LEFT);
        Game.waitForPhase(3, 15000);
        Emulator.release(Emulator.LEFT);
        Game.waitForPhase(2, 10000);
        assertEquals("1_9.m", map().getMapFile());
        Monster boss = null;
        for (int i = 0; i < monsters().size(); i++) {
            if (((Monster) monsters().elementAt(i)).type == 23) {
                boss = (Monster) monsters().elementAt(i);
            }
        }
        boss.hp = 1;
        for (int i = 0; i < 80 && !AppState.timerActive; i++) {
            Emulator.key(Emulator.FIRE);
            Thread.sleep(250);
        }
        // the boss's goblins fell with it; the exit banner and the countdown show
        assertTrue(AppState.timerActive);
        assertTrue(boss.hp <= 0);
        for (int i = 0; i < monsters().size(); i++) {
            assertTrue(((Monster) monsters().elementAt(i)).hp <= 0);
        }
        assertEquals(player().getStat(1), player().getHp());
        assertEquals(0xFFCC00, Emulator.rgb(Emulator.paint(), 120, 130));
        Game.set("startTime", Long.valueOf(System.currentTimeMillis() - 15000));
        waitFor(19);
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return ((DataFile) Game.get("resultAnim")).finished == 1; }
        }, 5000);
        assertEquals(6, player().getGrade());
        assertEquals(0xFFCC00, Emulator.rgb(Emulator.paint(), 130, 198));
        load(Emulator.SOFT_RIGHT);
        assertEquals("h_0.m", map().getMapFile());

        // the clear unlocked 冒险级 here and opened 万年雪山: RIGHT and LEFT go over 普通级 and 冒险级 only
        assertEquals(1, player().mapData[1][0]);
        toPortal();
        Emulator.key(Emulator.RIGHT);
        assertEquals(1, player().difficulty);
        Emulator.key(Emulator.RIGHT);
        assertEquals(0, player().difficulty);
        Emulator.key(Emulator.LEFT);
        assertEquals(1, player().difficulty);
        load(Emulator.SOFT_LEFT);
        assertEquals(45, ((Monster) monsters().elementAt(0)).hp);

        // a "w_" world (万年雪山, as a teleport or portal names it): its entry 4_2.m with a blue tip map
        Game.setStatic("currentMapFile", "w_1.m");
        Game.call("loadMapFromName", new Class[0], new Object[0]);
        assertEquals(50, Game.getInt("subState"));
        assertEquals("万年雪山", Game.get("stageMapName"));
        load(Emulator.SOFT_LEFT);
        assertEquals("4_2.m", map().getMapFile());
        assertEquals(0x2F4F9F, Emulator.rgb(tipImage(9), 0, 0));
    }

    @Test
    public void backToTownFromADungeonThePlayerStandsWhereANewGamePlacesHim() {
        Game.toTown();
        toPortal();
        load(Emulator.SOFT_LEFT);
        player().posX = 304; // where the elder stands in town
        player().posY = 198;
        SaveTest.systemMenu(3); // 回城
        Game.waitForPhase(3, 2000);
        Game.waitForPhase(2, 10000);
        assertEquals("h_0.m", map().getMapFile());
        assertEquals(120, player().posX);
        assertEquals(255, player().posY);
        Game.walkUntil(Emulator.UP, () -> player().posY < 255);
    }

    @Test
    public void blowsLevelsAFullBagAndDeathWithAndWithoutARevivalCoin() throws Exception {
        Game.toTown();
        toPortal();
        load(Emulator.SOFT_LEFT);
        PlayerData player = player();
        Monster goblin = (Monster) monsters().elementAt(0);

        // defence takes off its share of a blow, but a blow takes at least 1
        player.hurt(14);
        assertEquals(300 - (14 - 8), player.getHp());
        player.hurt(3);
        assertEquals(293, player.getHp());
        assertEquals(2, player.getHitsTaken());
        goblin.hurt(player, 12);
        assertEquals(30 - (12 - 2), goblin.hp);

        // FIRE: the class variant 2 shoots as far as 100 px ahead, variant 0 strikes only within 24
        final Monster target = goblin;
        goblin.posX = player.posX + player.width + 60;
        goblin.posY = player.posY + player.height - goblin.height;
        player.variant = 2;
        Emulator.key(Emulator.FIRE);
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return target.hp == 10; }
        }, 2000);
        Thread.sleep(400);
        goblin.posX = player.posX + player.width + 60;
        player.variant = 0;
        Emulator.key(Emulator.FIRE);
        Thread.sleep(200);
        assertEquals(2, player.getAction());
        assertEquals(10, goblin.hp);

        // EXP past the cap: level 2, the rest kept, a higher cap, a tenth more of every attribute, full HP
        player.addExp(130);
        assertEquals(2, player.getStat(0));
        assertEquals(30, player.getStat(10));
        assertEquals(150, player.getStatCap(10));
        assertEquals(330, player.getStat(1));
        assertEquals(330, player.getHp());

        // a full bag: the goods stay where they lie and "包裹已满" shows until FIRE
        Equipment sword = (Equipment) GameScreen.equipAll.elementAt(0);
        while (player.equipments.size() < 25) {
            player.equipments.addElement(new Equipment(sword));
        }
        Equipment drop = new Equipment(sword);
        drop.posX = player.posX;
        drop.posY = player.posY;
        map().addActor(drop);
        Emulator.key(Emulator.FIRE);
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return ((Boolean) Game.getStatic("bagFull")).booleanValue(); }
        }, 2000);
        assertEquals("包裹已满", Game.getStatic("bagMessage"));
        assertTrue(map().getActors().contains(drop));
        Emulator.paint();
        Emulator.key(Emulator.FIRE);
        assertFalse(((Boolean) Game.getStatic("bagFull")).booleanValue());

        // no coin: the player falls, scene 36, FIRE takes him to town with full HP
        player.hurt(10000);
        assertEquals(6, player.getAction());
        waitFor(36);
        Emulator.paint();
        load(Emulator.FIRE);
        assertEquals("h_0.m", map().getMapFile());
        assertEquals(330, player.getHp());

        // with a coin: scene 35, the left soft key revives him in place and uses the coin
        toPortal();
        load(Emulator.SOFT_LEFT);
        player.addToBag((Item) GameScreen.itemAll.elementAt(5), false);
        assertNotNull(player.findItemByName("复活硬币"));
        player.hurt(10000);
        waitFor(35);
        Emulator.paint();
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(0, Game.getInt("subState"));
        assertEquals("1_1.m", map().getMapFile());
        assertEquals(330, player.getHp());
        assertNull(player.findItemByName("复活硬币"));
        assertEquals(1, player.getFalls());
    }
}
