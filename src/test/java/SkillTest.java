import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Learn a skill at the teacher, bind it to key 3 from the pause menu, and use it on a monster. */
public class SkillTest {
    static PlayerData player() {
        return (PlayerData) Game.get("player");
    }

    static void keys(int[] codes) {
        for (int i = 0; i < codes.length; i++) {
            Emulator.key(codes[i]);
        }
    }

    /** Loads the test field skills.m as a portal does and stands the player 6 px before its monster, facing it. */
    static Monster toField() {
        Game.setStatic("currentMapFile", "skills.m");
        Game.call("setPhase", new Class[] {int.class}, new Object[] {3});
        Game.waitForPhase(2, 15000);
        player().setPosX(100);
        player().setPosY(215);
        Emulator.sync();
        return (Monster) ((GameData) Game.getStatic("gameData")).getActors().elementAt(0);
    }

    @Test
    public void aSkillLearnedAtTheTeacherAndBoundToKey3HitsAMonsterAndCoolsDown() throws Exception {
        Game.toTown();
        Game.walkUntil(Emulator.UP, new Emulator.Condition() {
            public boolean holds() { return player().posY <= 112; }
        });
        // right until the teacher (200, 110) stops the player
        Game.walkUntil(Emulator.RIGHT, new Emulator.Condition() {
            public boolean holds() { return player().posX == 176; }
        });
        // talk, her menu (学习 only), the skills she teaches: each at its next level
        keys(new int[] {Emulator.FIRE, Emulator.FIRE, Emulator.FIRE});
        assertEquals(5, Game.getInt("subState"));
        assertEquals(6, player().getAvailableSkills().size());
        Hero offered = (Hero) player().getAvailableSkills().elementAt(0);
        assertEquals(1, offered.getLevel());
        Emulator.key(Emulator.FIRE);
        assertEquals(6, Game.getInt("subState"));
        int gold = player().getGold();
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(42, Game.getInt("subState"));
        assertEquals(gold - offered.getPrice(), player().getGold());
        assertEquals(1, player().skills.skillLevels[0][1]);
        assertEquals(1, ((Hero) player().getLearnedSkills().elementAt(0)).getLevel());
        assertEquals(2, ((Hero) player().getAvailableSkills().elementAt(0)).getLevel());
        keys(new int[] {Emulator.FIRE, Emulator.SOFT_RIGHT});
        assertEquals(3, Game.getInt("subState"));
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(0, Game.getInt("subState"));

        // pause → 技能 → 翔击 → the second quick key (3)
        keys(new int[] {Emulator.SOFT_LEFT, Emulator.FIRE});
        assertEquals(9, Game.getInt("subState"));
        keys(new int[] {Emulator.FIRE, Emulator.RIGHT, Emulator.FIRE});
        assertEquals(0x10, player().skills.skillBits);
        Emulator.paint();
        keys(new int[] {Emulator.SOFT_RIGHT, Emulator.SOFT_RIGHT, Emulator.SOFT_RIGHT});
        assertEquals(0, Game.getInt("subState"));

        final Monster monster = toField();
        final Hero skill = player().skills.slots[1];
        assertEquals(1, skill.getLevel());
        final int mp = player().getMana();
        Emulator.key('3');
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return player().getMana() == mp - skill.getCost(); }
        }, 2000);
        // on the HUD the slot's cover hides the skill's icon (row 0 of skillicon_big) while it cools down
        assertEquals(0x303040, Emulator.rgb(Emulator.paint(), 108, 300));
        // the effect (action 0, facing right) shows above the monster while the player plays 翔击
        final GameData map = (GameData) Game.getStatic("gameData");
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() {
                return Emulator.rgb(Emulator.paint(), 100 + map.getOffsetX() + 40, 215 + map.getOffsetY() - 6) == 0x80E0FF;
            }
        }, 1000);
        assertEquals(60 - skill.getDamage(), monster.hp);
        assertTrue(player().getSkillCooldowns()[1] > 50);
        Emulator.waitUntil(new Emulator.Condition() {
            public boolean holds() { return player().getSkillCooldowns()[1] == 0; }
        }, 5000);
        assertEquals(0x9090C0, Emulator.rgb(Emulator.paint(), 108, 300));
    }
}
