import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the skill screens and keys rest on: the teacher's checks, the quick-key bits, MP and cooldown. */
public class SkillRulesTest {
    private static PlayerData player() {
        return SkillTest.player();
    }

    private static void scene(int scene) {
        Game.call("enterScene", new Class[] {int.class}, new Object[] {scene});
    }

    private static void switchMode(int key, final boolean skills) {
        Emulator.key(key);
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return ((Boolean) Game.get("skillKeysMode")).booleanValue() == skills; }
        }, 2000);
    }

    @Test
    public void theTeacherChecksGoldBeforeLevelAndOffersNoLevelPastTheLast() {
        Game.toTown();
        scene(5);
        // 疾空踏 level 1 needs player level 4 and 800 gold: the new player (level 1, 500 gold) lacks both, gold is named
        SkillTest.keys(new int[] {Emulator.DOWN, Emulator.FIRE, Emulator.SOFT_LEFT});
        assertEquals(800, ((Hero) player().getAvailableSkills().elementAt(1)).getPrice());
        assertEquals("金钱不够", Game.get("message"));
        assertEquals(500, player().getGold());
        Emulator.key(Emulator.FIRE);
        assertFalse(((Boolean) Game.get("showMessage")).booleanValue());
        player().setGold(1000);
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals("等级不够", Game.get("message"));
        assertEquals(1000, player().getGold());
        assertEquals(0, player().skills.skillLevels[1][1]);
        SkillTest.keys(new int[] {Emulator.FIRE, Emulator.SOFT_RIGHT});
        assertEquals(5, Game.getInt("subState"));

        // 终极乱舞 has four levels (0 to 3): level 3 is offered at level 2, nothing after it
        player().skills.skillLevels[5][1] = 2;
        player().skills.rebuildSkills();
        assertEquals(3, ((Hero) player().getAvailableSkills().elementAt(5)).getLevel());
        player().skills.skillLevels[5][1] = 3;
        player().skills.rebuildSkills();
        assertEquals(5, player().getAvailableSkills().size());
    }

    @Test
    public void eachQuickKeyHoldsOneSkillAndBindingOneLeavesTheOthers() {
        Game.toTown();
        scene(9);
        // 切割 (id 2) on the second key: the key's 4 bits hold id + 1
        SkillTest.keys(new int[] {Emulator.DOWN, Emulator.DOWN, Emulator.FIRE, Emulator.RIGHT, Emulator.FIRE});
        assertEquals(0x30, player().skills.skillBits);
        // up from the top wraps to 终极乱舞 (id 5); left from the first key wraps to the fourth
        SkillTest.keys(new int[] {Emulator.SOFT_RIGHT, Emulator.UP, Emulator.UP, Emulator.UP, Emulator.FIRE, Emulator.LEFT, Emulator.FIRE});
        assertEquals(0x6030, player().skills.skillBits);
        // down from the bottom wraps to 翔击 (id 0), which replaces 切割 on the second key
        SkillTest.keys(new int[] {Emulator.SOFT_RIGHT, Emulator.DOWN, Emulator.FIRE, Emulator.RIGHT, Emulator.FIRE});
        assertEquals(0x6010, player().skills.skillBits);
        assertArrayEquals(new int[] {0, 1, 0, 6}, player().getSkillSlots());
        assertNull(player().skills.slots[0]);
        player().skills.select(0);
        assertEquals(-1, player().skills.getSelectedId());
        assertEquals(0, player().skills.slots[1].getId());
        assertEquals(5, player().skills.slots[3].getId());
        // learning rebuilds the skills: the keys hold the new ones
        player().skills.rebuildSkills();
        assertTrue(player().skills.slots[1] == player().getLearnedSkills().elementAt(0));
    }

    @Test
    public void aSkillNeedsSkillModeTheMpAndItsCooldownAndIsReadyAgainAfterIt() throws Exception {
        Game.toTown();
        player().assignSlot(0, 0);
        Monster monster = SkillTest.toField();
        Hero skill = player().skills.slots[0];
        int cost = skill.getCost();

        // item mode: key 1 is the quick item's, not the skill's
        switchMode('*', false);
        Emulator.key('1');
        Thread.sleep(300);
        assertEquals(150, player().getMana());
        switchMode('#', true);
        // too little MP: nothing is spent and the skill stays ready
        player().setMana(cost - 1);
        Emulator.key('1');
        Thread.sleep(300);
        assertEquals(cost - 1, player().getMana());
        assertEquals(0, player().getSkillCooldowns()[0]);
        assertEquals(60, monster.hp);
        // a key with no skill does nothing
        player().setMana(100);
        Emulator.key('7');
        Thread.sleep(300);
        assertEquals(100, player().getMana());
        assertEquals(100, player().getSkillCooldowns()[2]);

        Emulator.key('1');
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return player().getSkillCooldowns()[0] > 0; }
        }, 2000);
        assertEquals(100 - cost, player().getMana());
        // while it cools down the key does nothing
        Emulator.key('1');
        Thread.sleep(300);
        assertEquals(100 - cost, player().getMana());
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return player().skills.isSlotReady(0); }
        }, 5000);
        assertEquals(0, player().getSkillCooldowns()[0]);
        Emulator.key('1');
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return player().getSkillCooldowns()[0] > 0; }
        }, 2000);
        assertEquals(100 - 2 * cost, player().getMana());
        assertEquals(60 - 2 * skill.getDamage(), monster.hp);
    }
}
