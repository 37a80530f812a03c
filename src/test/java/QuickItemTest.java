import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Quick items in a fight (item mode, keys 1/3/7/9); in its own class, as it needs the game loop's keys to itself. */
public class QuickItemTest {
    @Test
    public void aQuickItemRestoresHpInAFightAndItsCountDrops() throws Exception {
        Game.toTown();
        final PlayerData player = BagTest.player();
        player.addToBag(BagTest.items("小型生命药剂", 2), false);

        BagTest.pauseMenu(2);
        BagTest.openCell(1, 0);
        assertEquals(20, Game.getInt("subState"));
        Emulator.key(Emulator.RIGHT); // quick slot 2, key 3
        Emulator.paint();
        Emulator.key(Emulator.FIRE);
        BagTest.menu(0); // 装备: onto the chosen quick slot
        assertEquals(0, player.quickSlots[1]);
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(0, Game.getInt("subState"));

        // a fight map (the dungeons' way in is another job's)
        Game.call("setMapFile", new Class[] {String.class}, new Object[] {"bagfight.m"});
        Game.call("setPhase", new Class[] {int.class}, new Object[] {3});
        Game.waitForPhase(2, 15000);
        assertFalse(player.isInTown());
        java.lang.reflect.Field hp = PlayerData.class.getDeclaredField("hp");
        hp.setAccessible(true);
        hp.setInt(player, 100); // as after a few hits

        Emulator.key('*'); // the quick bar shows items
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return !((Boolean) Game.get("skillKeysMode")).booleanValue(); }
        }, 2000);
        Emulator.paint();
        Emulator.key('3');
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return player.getHp() == 160; }
        }, 2000);
        assertEquals(1, player.getItem(0).count);
        Emulator.paint();
        Emulator.key('1'); // an empty slot does nothing
        Thread.sleep(300);
        assertEquals(160, player.getHp());
        Emulator.key('3'); // the last one
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return player.getHp() == 220; }
        }, 2000);
        assertEquals(null, player.getItem(0));
        assertEquals(-1, player.quickSlots[1]);
        Emulator.key('3');
        Thread.sleep(300);
        assertEquals(220, player.getHp());
        Emulator.paint();
    }
}
