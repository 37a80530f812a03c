/*
 * Exercises saving and loading through the pause and system menus, driving the game with key
 * presses and reading its state by field name through Game. One test fills a player with level,
 * EXP, gold, bag items, a quick slot, an enhanced sword, a skill level and key, an accepted task
 * with progress, and map data, then saves, quits to the main menu and continues, comparing the
 * reloaded player item by item. Another continues with no save, then shows that starting a new
 * game erases one. The last walks every pause-menu screen and system-menu entry and back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/**
 * The pause and system menus, saving into the record store "dnfall", and continuing the saved
 * game from the main menu.
 */
public class SaveTest {
    @After
    public void eraseTheSave() {
        // Runs after every test, so no later test continues from a save an earlier one left
        // behind.
        RandomUtil.deleteSave();
    }

    /** From play: the pause menu (it keeps its last entry), 系统, then the system menu's entry. */
    static void systemMenu(int entry) {
        Emulator.key(Emulator.SOFT_LEFT);
        // UP from entry 0 wraps straight to 4, so this reaches 系统 whatever entry the menu
        // remembered.
        while (Game.getInt("pauseMenuCursor") != 4) {
            Emulator.key(Emulator.UP);
        }
        Emulator.key(Emulator.FIRE);
        assertEquals(32, Game.getInt("subState"));
        while (Game.getInt("sysMenuCursor") != entry) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.paint();
        Emulator.key(Emulator.FIRE);
    }

    /** Main menu entry 1, 继续游戏, through loading to play. */
    private static PlayerData continueGame() {
        // One RIGHT from the first entry reaches 继续游戏; phase 2 is play, reached once loading ends.
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.FIRE);
        Game.waitForPhase(2, 15000);
        return BagTest.player();
    }

    private static int[] ints(PlayerData player, String name) throws Exception {
        Field field = PlayerData.class.getDeclaredField(name);
        field.setAccessible(true);
        // Returns the player's own array, so writing into it changes the player directly.
        return (int[]) field.get(player);
    }

    /** The elder's first task record in h_0.m. */
    private static Object elderTask() {
        Vector actors = ((GameData) Game.getStatic("gameData")).getActors();
        // Runs until it meets an NPC (type 2) named 村长; the record returned is the elder's own,
        // not a copy.
        for (int i = 0; ; i++) {
            Actor actor = (Actor) actors.elementAt(i);
            if (actor.type == 2 && actor.getText(0).equals("村长")) {
                return actor.missions.elementAt(0);
            }
        }
    }

    @Test
    public void savedGameLeftForTheMainMenuContinuesWithTheSamePlayer() throws Exception {
        Game.toTown();
        PlayerData player = BagTest.player();
        ints(player, "caps")[0] = ints(player, "stats")[0] = 3; // level 3 with 42 EXP
        ints(player, "stats")[10] = 42;
        player.setGold(1234);
        player.addToBag(BagTest.items("生命药剂", 3), false);
        // Puts bag item 0, the potions just added, on the second quick slot; the reloaded value
        // must still be 0.
        player.quickSlots[1] = 0;
        player.addToBag(BagTest.piece("布甲"), false);
        Equipment sword = BagTest.piece("短剑");
        sword.setAttribute(12, 4); // enhance level
        sword.count = 7;           // durability
        player.setEquipped(sword, 0);
        player.skills.skillLevels[2][1] = 3;
        // Rebuilds the learned skills from the new level before a key is bound to one of them.
        player.skills.rebuildSkills();
        player.assignSlot(2, 1);
        player.missions.addElement(elderTask()); // accepted as at the elder, one goblin of three down, one hit taken
        player.acceptMission(0);
        Actor goblin = new Actor(null, 0, 0, 0, 3);
        goblin.fields = new String[] {"哥布林"};
        player.countKill(goblin);
        player.countHit();
        player.finishedMissionIds.addElement("3");
        // Non-zero map cells, so the array comparison after loading checks more than defaults.
        player.mapData[1][0] = 1;
        player.mapData[0][1] = 3;

        systemMenu(4); // 保存
        // Screen 41 follows a save; the record "dnfall" already exists before it is dismissed.
        assertEquals(41, Game.getInt("subState"));
        assertNotNull(RandomUtil.loadRecord("dnfall"));
        Emulator.paint();
        Emulator.key(Emulator.FIRE);
        assertEquals(32, Game.getInt("subState"));
        // DOWN moves from 保存 to the next entry, whose prompt is screen 51; SOFT_LEFT confirms,
        // leaving phase 1 (the main menu) with no player.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        assertEquals(51, Game.getInt("subState"));
        Emulator.paint();
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(1, Game.getInt("phase"));
        assertNull(Game.get("player"));

        PlayerData back = continueGame();
        // A new object, so every value compared below came through the saved record.
        assertNotSame(player, back);
        assertEquals(3, back.getStat(0));
        assertEquals(42, back.getStat(10));
        // Stats 1 to 9 were left as they were and must survive unchanged.
        for (int i = 1; i < 10; i++) {
            assertEquals(player.getStat(i), back.getStat(i));
        }
        assertEquals(player.getHp(), back.getHp());
        assertEquals(1234, back.getGold());
        assertEquals("生命药剂", back.getItem(0).getText(0));
        assertEquals(3, back.getItem(0).count);
        assertEquals(0, back.quickSlots[1]);
        assertEquals("布甲", back.getEquipment(0).getText(1));
        Equipment worn = (Equipment) back.getEquipped().elementAt(0);
        assertEquals("短剑", worn.getText(1));
        assertEquals(4, worn.getValue(12));
        assertEquals(7, worn.count);
        // The worn slot the test never filled reloads with a count of 0.
        assertEquals(0, ((Equipment) back.getEquipped().elementAt(1)).count);
        assertEquals(3, back.skills.skillLevels[2][1]);
        assertArrayEquals(player.getSkillSlots(), back.getSkillSlots());
        assertEquals(player.skills.getIdAt(1), back.skills.getIdAt(1));
        // Vector equality compares contents, so the reloaded task must hold the same strings as
        // the elder's record.
        assertEquals(player.missions.elementAt(0), back.missions.elementAt(0));
        assertEquals(1, back.getStatus(0));
        assertEquals(2, back.getMissionValue(0, 9));
        assertEquals(1, back.getHitsTaken());
        assertEquals("3", back.finishedMissionIds.elementAt(0));
        assertArrayEquals(player.mapData, back.mapData);
    }

    @Test
    public void continueWithoutASaveIsAFreshPlayerAndANewGameErasesTheSave() {
        Game.toMenu();
        RandomUtil.deleteSave();
        PlayerData player = continueGame();
        assertEquals(500, player.getGold()); // player.it's record
        assertEquals(0, player.items.size());
        assertEquals(0, player.missions.size());

        // Writes a save directly, so the new game below has a record to erase.
        player.setGold(9);
        player.save();
        // Entry 5 asks whether to quit; SOFT_RIGHT declines and stays on the system menu (32).
        systemMenu(5);
        Emulator.key(Emulator.SOFT_RIGHT); // not now
        assertEquals(32, Game.getInt("subState"));
        // The same entry again, confirmed, leads to the main menu, whose first entry is 新游戏 and
        // opens phase 9.
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.key(Emulator.FIRE); // 新游戏: the save will be erased
        assertEquals(9, Game.getInt("phase"));
        Emulator.key(Emulator.SOFT_LEFT);
        Game.waitForPhase(2, 15000);
        // The record is gone and the player starts over with 500 gold rather than the saved 9.
        assertNull(RandomUtil.loadRecord("dnfall"));
        assertEquals(500, BagTest.player().getGold());
    }

    @Test
    public void thePauseAndSystemMenusOpenTheirScreensAndReturn() {
        Game.toTown();
        PlayerData player = BagTest.player();
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(17, Game.getInt("subState"));
        Emulator.key(Emulator.UP);
        assertEquals(4, Game.getInt("pauseMenuCursor")); // wraps to 系统
        Emulator.key(Emulator.DOWN);
        assertEquals(0, Game.getInt("pauseMenuCursor")); // and back
        // Pause entries 0 to 3 open these screens; each SOFT_RIGHT returns to the pause menu (17)
        // and DOWN moves to the next entry, leaving the cursor on 4.
        int[] screens = {9, 1, 18, 12};
        for (int i = 0; i < screens.length; i++) {
            Emulator.key(Emulator.FIRE);
            assertEquals(screens[i], Game.getInt("subState"));
            Emulator.paint();
            Emulator.key(Emulator.SOFT_RIGHT);
            assertEquals(17, Game.getInt("subState"));
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(0, Game.getInt("subState"));

        systemMenu(0); // 继续
        assertEquals(0, Game.getInt("subState"));
        systemMenu(1); // 帮助: topics, a text, back
        assertEquals(37, Game.getInt("subState"));
        Emulator.key(Emulator.FIRE);
        assertEquals(39, Game.getInt("subState"));
        Emulator.paint();
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(32, Game.getInt("subState"));
        Emulator.key(Emulator.DOWN);
        // 声音 (38): LEFT flips the setting between 0 and 1, so 1 - sound is the other value.
        Emulator.key(Emulator.FIRE); // 声音
        assertEquals(38, Game.getInt("subState"));
        int sound = Game.getInt("soundSetting");
        Emulator.key(Emulator.LEFT);
        assertEquals(1 - sound, Game.getInt("soundSetting"));
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(32, Game.getInt("subState"));
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE); // 回城
        // 回城 loads the town map (phase 3, then 2) but keeps the same player object.
        assertEquals(3, Game.getInt("phase"));
        Game.waitForPhase(2, 15000);
        assertEquals("h_0.m", ((GameData) Game.getStatic("gameData")).getMapFile());
        assertSame(player, BagTest.player());
    }
}
