import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.Random;
import org.junit.Test;

/** The smith's 强化: the bag's equipment (47), the costs in gold and 炉岩碳 (48), the roll and its result (49). */
public class EnhanceTest {
    private static PlayerData player() {
        return (PlayerData) Game.get("player");
    }

    private static int scene() {
        return Game.getInt("subState");
    }

    /** Puts n 炉岩碳 in the bag (one stack). */
    private static void addCoal(int n) {
        for (int k = 0; k < GameScreen.itemAll.size(); k++) {
            Item item = (Item) GameScreen.itemAll.elementAt(k);
            if (item.getText(0).equals("炉岩碳")) {
                for (int i = 0; i < n; i++) {
                    player().addToBag(item, false);
                }
            }
        }
    }

    /** Seeds the game's random numbers so that the next random(0, 100) rolls below (or from) the bound. */
    private static void nextRoll(boolean below, int bound) throws Exception {
        for (long seed = 0; ; seed++) {
            int roll = (new Random(seed).nextInt() >>> 1) % 101;
            if ((roll < bound) == below) {
                Field random = RandomUtil.class.getDeclaredField("RANDOM");
                random.setAccessible(true);
                ((Random) random.get(null)).setSeed(seed);
                return;
            }
        }
    }

    /** In 47 with the piece in the first cell: FIRE opens 48 with the status the costs give. */
    private static Equipment toCosts(int status) {
        Emulator.key(Emulator.FIRE);
        assertEquals(48, scene());
        Emulator.paint();
        Equipment piece = player().getEquipment(0);
        assertEquals(status, piece.enhanceStatus);
        return piece;
    }

    @Test
    public void enhanceASwordOnceAtTheSmith() {
        Game.toTown();
        player().addToBag((Equipment) GameScreen.equipAll.elementAt(0), false);
        addCoal(3);
        Game.toNpcMenuWithFlag(9);
        Game.set("npcMenuCursor", Integer.valueOf(((java.util.Vector) Game.get("npcMenuOptions")).indexOf("强化")));
        Emulator.key(Emulator.FIRE);
        assertEquals(47, scene());
        Emulator.paint();

        Equipment sword = toCosts(0);
        assertEquals(100, sword.getGoldCost());
        assertEquals(1, sword.getMaterialCost());
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(49, scene());
        Emulator.paint();
        assertEquals(0, sword.enhanceResult);
        assertEquals(1, sword.getValue(12));
        assertEquals(400, player().getGold());
        assertEquals(2, player().getItemCount("炉岩碳"));
        Emulator.key(Emulator.FIRE);
        assertEquals(47, scene());

        // the next one costs more: 400 gold and 2 炉岩碳
        sword = toCosts(0);
        assertEquals(400, sword.getGoldCost());
        assertEquals(2, sword.getMaterialCost());
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(47, scene());
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(0, scene());
    }

    @Test
    public void statusFromTheCostsAndTheResultPerLevel() throws Exception {
        Game.toTown();
        player().addToBag((Equipment) GameScreen.equipAll.elementAt(0), false);
        Game.call("enterScene", new Class[] {int.class}, new Object[] {Integer.valueOf(47)});

        // gold is checked first: short of gold (1), then short of 炉岩碳 (2); neither pays
        player().setGold(99);
        toCosts(1);
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(48, scene());
        Emulator.key(Emulator.FIRE);
        assertEquals(47, scene());
        player().setGold(100);
        toCosts(2);
        Emulator.key(Emulator.FIRE);
        addCoal(1);
        toCosts(0);
        Emulator.key(Emulator.SOFT_RIGHT);

        // levels 0-2 always succeed; the roll is not even taken
        Equipment piece = player().getEquipment(0);
        piece.setAttribute(12, 2);
        player().setGold(100000);
        addCoal(100);
        nextRoll(false, 100);
        toCosts(0);
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(3, piece.getValue(12));
        assertEquals(100000 - 900, player().getGold());
        Emulator.key(Emulator.FIRE);

        // level 3 succeeds below 80; from 80 it fails, paid for, the level kept
        nextRoll(false, 80);
        toCosts(0);
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(1, piece.enhanceResult);
        assertEquals(3, piece.getValue(12));
        assertEquals(1, piece.count);
        assertEquals(100000 - 900 - 1600, player().getGold());
        assertEquals(101 - 3 - 4, player().getItemCount("炉岩碳"));
        Emulator.key(Emulator.FIRE);
        nextRoll(true, 80);
        toCosts(0);
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(4, piece.getValue(12));
        Emulator.key(Emulator.FIRE);

        // from level 6 a failed roll (45 and up) breaks it: durability 0, gone from the bag
        piece.setAttribute(12, 6);
        nextRoll(true, 45);
        toCosts(0);
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(7, piece.getValue(12));
        Emulator.key(Emulator.FIRE);
        piece.setAttribute(12, 6);
        nextRoll(false, 45);
        toCosts(0);
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(49, scene());
        assertEquals(2, piece.enhanceResult);
        assertEquals(0, piece.count);
        assertEquals(6, piece.getValue(12));
        assertNull(player().getEquipment(0));
        Emulator.paint();
        Emulator.key(Emulator.FIRE);
        assertEquals(47, scene());
        Emulator.key(Emulator.FIRE);
        assertEquals(47, scene());
    }
}
