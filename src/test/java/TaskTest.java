import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** The elder's (村长) tasks in h_0.m: accept, progress, hand in for the reward; prerequisite, gift, my tasks and abandon. */
public class TaskTest {
    private static PlayerData player() {
        return (PlayerData) Game.get("player");
    }

    private static Actor npc(String name) {
        Vector actors = ((GameData) Game.getStatic("gameData")).getActors();
        for (int i = 0; i < actors.size(); i++) {
            Actor actor = (Actor) actors.elementAt(i);
            if (actor.type == 2 && actor.getText(0).equals(name)) {
                return actor;
            }
        }
        throw new AssertionError(name);
    }

    /** Stands just below the NPC and presses FIRE: his dialogue opens. */
    private static void talkTo(String name) {
        Actor npc = npc(name);
        player().posX = npc.posX;
        player().posY = npc.posY + npc.height + 1;
        Emulator.key(Emulator.FIRE);
        assertEquals(2, Game.getInt("subState"));
    }

    private static String[] dialogue() {
        return (String[]) Game.get("dialogLines");
    }

    /** FIRE until the dialogue is over. */
    private static void pageOn() {
        for (int i = 0; i < 5 && Game.getInt("subState") == 2; i++) {
            Emulator.key(Emulator.FIRE);
        }
    }

    /** The elder's dialogue, his menu (任务 only), his task list: the names shown. */
    private static Vector elderTasks() {
        talkTo("村长");
        pageOn();
        assertEquals(3, Game.getInt("subState"));
        Emulator.key(Emulator.FIRE);
        assertEquals(4, Game.getInt("subState"));
        Vector names = new Vector();
        Vector ids = (Vector) Game.get("availableIds");
        for (int i = 0; i < ids.size(); i++) {
            names.addElement(((Actor) Game.get("currentNpc")).getMissionName(Integer.parseInt((String) ids.elementAt(i))));
        }
        return names;
    }

    /** In the elder's list: the row's detail (13), FIRE to the question (15), left soft accepts. */
    private static void accept(int row) {
        for (int i = 0; i < row; i++) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.FIRE);
        assertEquals(13, Game.getInt("subState"));
        Emulator.key(Emulator.FIRE);
        assertEquals(15, Game.getInt("subState"));
        Emulator.key(Emulator.SOFT_LEFT);
    }

    private static Monster monster(String name) {
        Actor template = new Actor(null, 0, 0, 0, 3);
        template.fields = new String[] {name, "30"};
        return new Monster(template, 0, 0, (GameData) Game.getStatic("gameData"));
    }

    @Test
    public void threeGoblinsKilledTheElderGivesTheRewardAndOffersTheTaskItWasNeededFor() {
        Game.toTown();
        assertEquals(1, npc("村长").status);
        // 哥布林之王 waits for 森林的异变 (its field 21 is 1); the others have no field 21
        Vector offered = elderTasks();
        assertEquals("[森林的异变, 给铁匠的信, 狼群, 连击练习]", offered.toString());
        accept(0);
        assertEquals(2, Game.getInt("subState"));
        assertEquals("森林里的哥布林越来越多了，去洛兰之森打倒三只哥布林吧。", dialogue()[0]);
        pageOn();
        assertEquals(0, Game.getInt("subState"));
        assertEquals("森林的异变", player().getMissionName(0));
        assertEquals(1, player().getMissionStatus(0));

        player().countKill(monster("哥布林"));
        player().countKill(monster("森林狼"));
        player().countKill(monster("哥布林"));
        assertEquals(1, player().getMissionValue(0, 9));
        assertFalse(player().isMissionComplete(0));
        player().countKill(monster("哥布林"));
        assertTrue(player().canSubmitMission(0));

        // done: talking to the elder, his hand-in line, FIRE: the reward
        talkTo("村长");
        assertEquals("干得好，村子安全多了。", dialogue()[0]);
        Emulator.key(Emulator.FIRE);
        assertEquals(24, Game.getInt("subState"));
        Vector shown = (Vector) Game.get("rewardItems");
        assertEquals("小型生命药剂", ((Actor) shown.elementAt(0)).getText(0));
        Emulator.paint();
        Emulator.key(Emulator.FIRE);
        assertEquals(0, Game.getInt("subState"));
        assertEquals(60, player().getStat(10));
        assertNotNull(player().findItemByName("小型生命药剂"));
        assertEquals("[1]", player().finishedMissionIds.toString());
        assertEquals(0, player().missions.size());
        assertEquals(1, npc("村长").status);

        assertEquals("[给铁匠的信, 哥布林之王, 狼群, 连击练习]", elderTasks().toString());
    }

    @Test
    public void tasksHandedInBeforeAreNoLongerOfferedWhateverTheirOrder() {
        Game.toTown();
        // as after handing in 连击练习 and then 森林的异变 and coming back to town
        player().finishedMissionIds.addElement("5");
        player().finishedMissionIds.addElement("1");
        assertEquals("[给铁匠的信, 哥布林之王, 狼群]", elderTasks().toString());
        assertEquals(3, npc("村长").missions.size());
    }

    @Test
    public void theLetterIsGivenOnAcceptAndHandedInAtTheSmithThenTheElderShowsAQuestionMark() {
        Game.toTown();
        elderTasks();
        accept(0);
        pageOn();
        elderTasks();
        accept(1);
        assertEquals("赛丽亚的信", player().getMission(0).getText(0));
        pageOn();
        // the smith is the letter's target (field 8): talking to him hands it in
        talkTo("铁匠");
        assertEquals("村长的信？多谢你跑这一趟。", dialogue()[0]);
        Emulator.key(Emulator.FIRE);
        assertEquals(24, Game.getInt("subState"));
        // the reward's name beside its frame
        Image frame = (Image) Game.get("itemBlockImage");
        int top = 110 + ((Image[]) Game.get("missionFinishFrames"))[1].getHeight() + frame.getHeight() / 2 - Game.getInt("fontHeight") / 2 + frame.getHeight() / 3;
        assertTrue(NpcTest.shows(Emulator.paint(), "布鞋", 20 + frame.getWidth(), top, Graphics.LEFT | Graphics.TOP));
        Emulator.key(Emulator.FIRE);
        assertEquals("布鞋", player().getEquipment(0).getText(1));
        assertEquals("[2]", player().finishedMissionIds.toString());
        // the markers: ? over the elder, whose 森林的异变 is under way; none over the smith
        assertEquals(2, npc("村长").status);
        assertEquals(0, npc("铁匠").status);
    }

    @Test
    public void myTasksShowMainAndSideProgressCountsAndOnlySideTasksCanBeAbandoned() {
        Game.toTown();
        elderTasks();
        accept(0);
        pageOn();
        elderTasks();
        accept(2);
        pageOn();
        elderTasks();
        // 连击练习's detail: its random reward (-1) is one card, the same from paint to paint
        for (int i = 0; i < 3; i++) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.FIRE);
        Vector cards = (Vector) Game.get("rewardItems");
        Emulator.paint();
        Emulator.paint();
        assertTrue(cards == Game.get("rewardItems"));
        assertEquals(1, cards.size());
        assertEquals(5, ((Actor) cards.elementAt(0)).type);
        Emulator.key(Emulator.SOFT_RIGHT);
        accept(3);
        // 连击练习 has no accept line (field 1 reads "未找到匹配项"): back to play at once
        assertEquals(0, Game.getInt("subState"));

        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(17, Game.getInt("subState"));
        for (int i = 0; i < 3; i++) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.FIRE);
        assertEquals(12, Game.getInt("subState"));
        assertEquals("[0]", Game.get("questList").toString());
        Emulator.key(Emulator.FIRE);
        assertEquals(14, Game.getInt("subState"));
        Emulator.key(Emulator.FIRE);
        assertEquals("a main task is locked", 14, Game.getInt("subState"));
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.key(Emulator.RIGHT);
        assertEquals("[1, 2]", Game.get("questList").toString());

        // 狼群: at most 5 hits taken (field 15) until a 森林狼 falls
        for (int i = 0; i < 6; i++) {
            player().countHit();
        }
        assertTrue(player().isFailed(1));
        player().countKill(monster("森林狼"));
        assertFalse(player().isMissionComplete(1));
        // 连击练习: a combo of 8 (field 16)
        player().countCombo(7);
        assertFalse(player().isMissionComplete(2));
        player().countCombo(8);
        assertTrue(player().isMissionComplete(2));
        Emulator.paint();

        Emulator.key(Emulator.FIRE);
        assertEquals(14, Game.getInt("subState"));
        Emulator.key(Emulator.FIRE);
        assertEquals(16, Game.getInt("subState"));
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(12, Game.getInt("subState"));
        assertEquals(2, player().missions.size());
        assertEquals("连击练习", player().getMissionName(1));
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(0, Game.getInt("subState"));

        // talking to the elder hands in the done 连击练习 (a random item); then 狼群 is offered again
        talkTo("村长");
        assertEquals("好身手！", dialogue()[0]);
        Emulator.key(Emulator.FIRE);
        assertEquals(24, Game.getInt("subState"));
        assertEquals(5, ((Actor) ((Vector) Game.get("rewardItems")).elementAt(0)).type);
        Emulator.key(Emulator.FIRE);
        assertEquals("[5]", player().finishedMissionIds.toString());
        assertEquals("[森林的异变, 给铁匠的信, 狼群]", elderTasks().toString());
        Actor elder = npc("村长");
        assertEquals(1, elder.getStatus(0));
        assertEquals(2, elder.getStatus(3));
    }
}
