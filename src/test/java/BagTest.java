import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/**
 * The player's goods: the character panel (pause -> 个人), the bag (pause -> 背包) with its item,
 * equipment and quest item details. Goods come from the shop, the starter kit or the dungeons in
 * the game; here they are put in the bag directly.
 */
public class BagTest {
    static PlayerData player() {
        return (PlayerData) Game.get("player");
    }

    /** A new piece of the named equipment from equip.it. */
    static Equipment piece(String name) {
        Vector equipAll = (Vector) Game.getStatic("equipAll");
        for (int i = 0; ; i++) {
            if (((Equipment) equipAll.elementAt(i)).getText(1).equals(name)) {
                return new Equipment((Equipment) equipAll.elementAt(i));
            }
        }
    }

    /** A stack of the named item from item.it. */
    static Item items(String name, int count) {
        Vector all = (Vector) Game.getStatic("itemAll");
        for (int i = 0; ; i++) {
            if (((Item) all.elementAt(i)).getText(0).equals(name)) {
                Item item = new Item((Item) all.elementAt(i));
                item.count = count;
                return item;
            }
        }
    }

    /** From play: the pause menu (left soft), then its entry (技能 个人 背包 任务 系统). */
    static void pauseMenu(int entry) {
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(17, Game.getInt("subState"));
        while (Game.getInt("pauseMenuCursor") != entry) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.FIRE);
    }

    /** In a detail's 装备/丢掉 menu: picks the entry. */
    static void menu(int entry) {
        while (Game.getInt("contextMenuCursor") != entry) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.FIRE);
    }

    /** From the bag's tabs: the tab, then the grid's cell (row-major) and FIRE on it. */
    static void openCell(int tab, int cell) {
        while (Game.getInt("categoryIndex") != tab) {
            Emulator.key(Emulator.RIGHT);
        }
        Emulator.key(Emulator.FIRE);
        for (int i = 0; i < cell % 5; i++) {
            Emulator.key(Emulator.RIGHT);
        }
        for (int i = 0; i < cell / 5; i++) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.FIRE);
    }

    @Test
    public void equippingAPieceFromTheBagRaisesTheStatsShownOnTheCharacterPanel() {
        Game.toTown();
        PlayerData player = player();
        int strength = player.getStat(5);
        int agility = player.getStat(6);
        player.addToBag(piece("短剑"), false);

        pauseMenu(2);
        assertEquals(18, Game.getInt("subState"));
        assertEquals(1, Game.getInt("categoryIndex")); // the bag opens on 道具
        openCell(0, 0);
        assertEquals(21, Game.getInt("subState"));
        Emulator.paint();
        Emulator.key(Emulator.FIRE);
        menu(0); // 装备
        assertEquals(18, Game.getInt("subState"));
        Equipment weapon = (Equipment) player.getEquipped().elementAt(0);
        assertEquals("短剑", weapon.getText(1));
        assertEquals(strength + 8, player.getStat(5));
        assertEquals(agility + 2, player.getStat(6));
        assertEquals(null, player.getEquipment(0)); // its cell is empty and keeps its place
        assertEquals(1, player.equipments.size());

        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(17, Game.getInt("subState"));
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.FIRE);
        assertEquals(1, Game.getInt("subState"));
        // the slots: the weapon's icon lies on its picture, the empty coat slot shows its picture
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        assertEquals(2, Game.getInt("equippedRow"));
        int step = ((Image[]) Game.get("playInfoImages"))[0].getHeight() + 5;
        Image frame = Emulator.paint();
        assertNotEquals(Emulator.rgb(frame, 28, 157 + step), Emulator.rgb(frame, 28, 157));

        // the attributes tab: nine rows that scroll, the cursor wrapping at both ends
        Emulator.key(Emulator.RIGHT);
        assertEquals(1, Game.getInt("categoryIndex"));
        Emulator.key(Emulator.UP);
        assertEquals(8, Game.getInt("cursorPos"));
        assertEquals(9 - Game.getInt("visibleCount"), Game.getInt("scrollPos"));
        Emulator.paint();
        Emulator.key(Emulator.DOWN);
        assertEquals(0, Game.getInt("cursorPos"));
        assertEquals(0, Game.getInt("scrollPos"));
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(17, Game.getInt("subState"));
    }

    @Test
    public void theBagsRules() {
        Game.toTown();
        PlayerData player = player();
        int strength = player.getStat(5);

        // a part of the bag holds 25 goods; an emptied cell is filled again in its place
        for (int i = 0; i < 25; i++) {
            assertTrue(player.addToBag(piece("布鞋"), false));
        }
        assertFalse(player.addToBag(piece("布鞋"), false));
        // taking off a worn piece (scene 23) while that part is full: it stays on
        player.setEquipped(piece("布甲"), 1);
        Game.set("equippedRow", Integer.valueOf(1));
        Game.call("enterScene", new Class[] {int.class}, new Object[] {Integer.valueOf(23)});
        Emulator.key(Emulator.FIRE);
        assertEquals(1, Game.getInt("subState"));
        assertEquals(1, ((Equipment) player.getEquipped().elementAt(1)).count);
        Game.call("enterScene", new Class[] {int.class}, new Object[] {Integer.valueOf(0)});
        PlayerData.discard(player.getEquipment(3));
        assertTrue(player.addToBag(piece("布甲"), false));
        assertEquals("布甲", player.getEquipment(3).getText(1));
        assertEquals(25, player.equipments.size());
        for (int i = 0; i < 25; i++) {
            PlayerData.discard(player.getEquipment(i));
        }

        // the level check: a level 5 piece stays in the bag
        player.addToBag(piece("精钢短剑"), false);
        pauseMenu(2);
        openCell(0, 0);
        Emulator.key(Emulator.FIRE);
        menu(0);
        assertTrue(((Boolean) Game.get("showMessage")).booleanValue());
        assertEquals("等级不够", Game.get("message"));
        Emulator.paint();
        Emulator.key(Emulator.FIRE);
        assertFalse(((Boolean) Game.get("showMessage")).booleanValue());
        assertEquals(0, ((Equipment) player.getEquipped().elementAt(0)).count);
        assertEquals(strength, player.getStat(5));
        Emulator.key(Emulator.SOFT_RIGHT);

        // replacing: the new piece goes on, the old one takes the new one's cell
        PlayerData.discard(player.getEquipment(0));
        Equipment sharp = piece("短剑");
        sharp.setAttribute(6, 20);
        player.addToBag(piece("短剑"), false);
        player.addToBag(sharp, false);
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.FIRE);
        menu(0);
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.FIRE);
        menu(0);
        assertEquals(31, Game.getInt("subState"));
        Emulator.paint();
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(18, Game.getInt("subState"));
        assertEquals(20, ((Equipment) player.getEquipped().elementAt(0)).getValue(6));
        assertEquals(8, player.getEquipment(1).getValue(6)); // the old piece (a copy was worn)
        assertEquals(null, player.getEquipment(0));
        assertEquals(strength + 20, player.getStat(5));

        // dropping an item clears every quick slot it was on; its cell stays, empty
        player.addToBag(items("小型法力药剂", 3), false);
        Emulator.key(Emulator.SOFT_RIGHT);
        openCell(1, 0);
        Emulator.key(Emulator.FIRE);
        menu(0);
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.FIRE);
        menu(0);
        assertEquals(0, player.quickSlots[0]);
        assertEquals(0, player.quickSlots[2]);
        Emulator.key(Emulator.FIRE);
        menu(1); // 丢掉
        assertEquals(18, Game.getInt("subState"));
        assertEquals(-1, player.quickSlots[0]);
        assertEquals(-1, player.quickSlots[2]);
        assertEquals(null, player.getItem(0));
        assertEquals(1, player.items.size());
        Emulator.key(Emulator.LEFT); // the grid's cursor wraps
        Emulator.key(Emulator.UP);
        assertEquals(4, Game.getInt("cursorCol"));
        assertEquals(4, Game.getInt("cursorRow"));

        // a quest item's detail, and back
        player.addToBag(new Mission((Mission) ((Vector) Game.get("missionAll")).elementAt(1)), false);
        Emulator.key(Emulator.SOFT_RIGHT);
        openCell(2, 0);
        assertEquals(22, Game.getInt("subState"));
        Emulator.paint();
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(18, Game.getInt("subState"));
    }
}
