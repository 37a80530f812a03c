/*
 * Tests the merchant's 商店 and 出售 by pressing keys and reading the game's fields by name. The 20
 * goods are drawn at random on each opening, so openShopWith reopens the shop until a good of the
 * wanted type turns up, and moveTo steers the grid cursor to that good's cell with keys. Prices
 * come from the goods' own fields (4 for equipment, 3 for items), and every gold check is worked
 * from the new player's 500. The tests buy a piece and a potion and sell the potion back, show
 * that selling an item held on a quick slot clears the slot, and check that short gold or a full
 * bag buys nothing and that a piece sells for its field 4 and a quest item for 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;

/** The merchant's 商店 (20 random goods, buying with the gold check) and 出售 (selling from the bag). */
public class ShopTest {
    private static PlayerData player() {
        return (PlayerData) Game.get("player");
    }

    private static int scene() {
        return Game.getInt("subState");
    }

    /** From the merchant's menu: 商店 opens the grid of 20 goods, one of them of the given type (7 equipment, 5 item). */
    private static int openShopWith(int type) {
        for (int tries = 0; tries < 20; tries++) {
            // Sets the cursor straight onto 商店's index, so the try works wherever the cursor was
            // left.
            Game.set("npcMenuCursor", Integer.valueOf(((Vector) Game.get("npcMenuOptions")).indexOf("商店")));
            Emulator.key(Emulator.FIRE);
            assertEquals(7, scene());
            Vector goods = (Vector) Game.get("shopGoods");
            assertEquals(20, goods.size());
            for (int i = 0; i < goods.size(); i++) {
                if (((Actor) goods.elementAt(i)).type == type) {
                    return i;
                }
            }
            // Closing returns to the menu; the next opening draws a fresh set of goods.
            Emulator.key(Emulator.SOFT_RIGHT);
        }
        // Twenty draws in a row without the type end the test here.
        throw new AssertionError("no goods of type " + type);
    }

    /** Moves the grid cursor to the cell with keys. */
    private static void moveTo(int cell) {
        // Row is cell / 5 and column cell % 5: cell 12 is row 2, column 2. The row is set first,
        // then the column.
        while (Game.getInt("cursorRow") != cell / 5) {
            Emulator.key(Emulator.DOWN);
        }
        while (Game.getInt("cursorCol") != cell % 5) {
            Emulator.key(Emulator.RIGHT);
        }
    }

    @Test
    public void buyAPieceAndAPotionThenSellThePotion() {
        Game.toTown();
        Game.toNpcMenuWithFlag(2);
        // The new player's 500 gold is the base for every price sum below.
        assertEquals(500, player().getGold());

        int cell = openShopWith(7);
        Emulator.paint();
        moveTo(cell);
        Equipment piece = (Equipment) ((Vector) Game.get("shopGoods")).elementAt(cell);
        int level = piece.getValue(2);
        // levelled to the player's level 1 +-3 (at least 1), the price with it
        assertTrue(level >= 1 && level <= 4);
        // Equipment goes detail (27), then buy prompt (29); SOFT_LEFT buys and returns to the grid
        // (7).
        Emulator.key(Emulator.FIRE);
        assertEquals(27, scene());
        Emulator.paint();
        Emulator.key(Emulator.FIRE);
        assertEquals(29, scene());
        Emulator.paint();
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(7, scene());
        int price = piece.getValue(4);
        // An equipment's price is its field 4.
        assertEquals(500 - price, player().getGold());
        Equipment bought = player().getEquipment(0);
        assertEquals(piece.getText(1), bought.getText(1));
        assertEquals(level, bought.getValue(2));

        // back to the menu and in again: a potion this time (price field 3)
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(3, scene());
        cell = openShopWith(5);
        moveTo(cell);
        Item potion = (Item) ((Vector) Game.get("shopGoods")).elementAt(cell);
        // Items use their own screens: detail 28, buy prompt 30.
        Emulator.key(Emulator.FIRE);
        assertEquals(28, scene());
        Emulator.key(Emulator.FIRE);
        assertEquals(30, scene());
        Emulator.paint();
        Emulator.key(Emulator.SOFT_LEFT);
        // Both prices are now spent from the 500.
        assertEquals(500 - price - potion.getValue(3), player().getGold());
        assertEquals(potion.getText(0), player().getItem(0).getText(0));
        // the shop's own goods stay on its shelf, the bag holds its own copy
        assertEquals(1, potion.count);
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(3, scene());

        // 出售: the bag opens on the items tab; the potion sells for its price and leaves the bag
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        assertEquals(18, scene());
        assertTrue(((Boolean) Game.get("sellMode")).booleanValue());
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.FIRE);
        assertEquals(20, scene());
        Emulator.paint();
        // Sell prompt (26); SOFT_LEFT sells and returns to the bag.
        Emulator.key(Emulator.FIRE);
        assertEquals(26, scene());
        Emulator.paint();
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(18, scene());
        // Selling the potion returns its price, leaving only the piece's cost spent.
        assertEquals(500 - price, player().getGold());
        assertNull(player().getItem(0));
        assertEquals(1, potion.count);
        // Two SOFT_RIGHTs leave the bag for the menu and turn sell mode off.
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(3, scene());
        assertFalse(((Boolean) Game.get("sellMode")).booleanValue());
    }

    @Test
    public void anItemSoldFromAQuickSlotLeavesNoSlotOnItsEmptyCell() {
        Game.toTown();
        // The health potion lands in bag cell 0 and is put on quick slot 1 through the pause bag;
        // four SOFT_RIGHTs return to play.
        player().addToBag(BagTest.items("小型生命药剂", 1), false);
        player().addToBag(BagTest.items("小型法力药剂", 1), false);
        BagTest.pauseMenu(2);
        BagTest.openCell(1, 0);
        Emulator.key(Emulator.FIRE);
        BagTest.menu(0); // onto quick slot 1
        assertEquals(0, player().quickSlots[0]);
        for (int i = 0; i < 4; i++) {
            Emulator.key(Emulator.SOFT_RIGHT);
        }

        Game.toNpcMenuWithFlag(3);
        Game.set("npcMenuCursor", Integer.valueOf(((Vector) Game.get("npcMenuOptions")).indexOf("出售")));
        // Four FIREs open the bag, reach the first item and its sell prompt (26).
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.FIRE);
        assertEquals(26, scene());
        Emulator.key(Emulator.SOFT_LEFT);
        assertNull(player().getItem(0));
        // The sold item's quick slot is reset to -1 along with its cell.
        assertEquals(-1, player().quickSlots[0]);
        // the next item's detail draws, its quick slots with it
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.FIRE);
        assertEquals(20, scene());
        Emulator.paint();
    }

    @Test
    public void goldShortOrAFullBagBuyNothingAndEachKindSellsAtItsPrice() {
        Game.toTown();
        Game.toNpcMenuWithFlag(2);
        int cell = openShopWith(7);
        moveTo(cell);
        Equipment piece = (Equipment) ((Vector) Game.get("shopGoods")).elementAt(cell);
        int price = piece.getValue(4);

        // one gold short: "金币不足", FIRE closes it; exactly the price is enough
        Emulator.key(Emulator.FIRE);
        player().setGold(price - 1);
        // Buying with one gold short shows the message and stays on the detail screen.
        Emulator.key(Emulator.FIRE);
        assertEquals(27, scene());
        assertEquals("金币不足", Game.get("message"));
        assertTrue(((Boolean) Game.get("showMessage")).booleanValue());
        Emulator.paint();
        Emulator.key(Emulator.FIRE);
        assertFalse(((Boolean) Game.get("showMessage")).booleanValue());
        player().setGold(price);
        // With exactly the price, the buy prompt (29) opens.
        Emulator.key(Emulator.FIRE);
        assertEquals(29, scene());

        // a full equipment bag (25 pieces) takes nothing and keeps the gold
        for (int i = 0; i < 25; i++) {
            // The bag is filled while the prompt is open; a 26th piece is refused.
            assertTrue(player().addToBag((Equipment) GameScreen.equipAll.elementAt(0), false));
        }
        assertFalse(player().addToBag((Equipment) GameScreen.equipAll.elementAt(0), false));
        // Confirming into the full bag buys nothing: gold and the count of 25 stay.
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(7, scene());
        assertEquals(price, player().getGold());
        assertEquals(25, player().equipments.size());

        // 出售 a piece: its price (field 4); a quest item: 1
        Emulator.key(Emulator.SOFT_RIGHT);
        // A quest item is added for the second sale; the cursor is set straight onto 出售.
        player().addToBag((Mission) GameScreen.missionAll.elementAt(0), false);
        Game.set("npcMenuCursor", Integer.valueOf(((Vector) Game.get("npcMenuOptions")).indexOf("出售")));
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.LEFT);
        Emulator.key(Emulator.FIRE);
        moveTo(0);
        Emulator.key(Emulator.FIRE);
        // Equipment detail (21), then sell prompt (25); SOFT_LEFT sells and returns to the bag.
        assertEquals(21, scene());
        Emulator.paint();
        Emulator.key(Emulator.FIRE);
        assertEquals(25, scene());
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(18, scene());
        Equipment first = (Equipment) GameScreen.equipAll.elementAt(0);
        // All 25 pieces are copies of equipAll's first, so the gain is its field 4.
        assertEquals(price + first.getValue(4), player().getGold());
        assertNull(player().getEquipment(0));
        // The sold cell stays empty while the next cell keeps its piece.
        assertEquals(first.getText(1), player().getEquipment(1).getText(1));

        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.FIRE);
        // Quest item detail (22); SOFT_LEFT opens a further prompt (43) and FIRE sells it.
        assertEquals(22, scene());
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(43, scene());
        Emulator.paint();
        Emulator.key(Emulator.FIRE);
        assertEquals(18, scene());
        // A quest item sells for 1 gold.
        assertEquals(price + first.getValue(4) + 1, player().getGold());
        assertNull(player().getMission(0));
    }
}
