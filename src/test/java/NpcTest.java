import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** FIRE beside an NPC: its words in pages, then its menu; 传送 asks and sends the player away, 修理 shows its grid. */
public class NpcTest {
    private static PlayerData player() {
        return (PlayerData) Game.get("player");
    }

    private static int subState() {
        return Game.getInt("subState");
    }

    private static String[] pages() {
        return (String[]) Game.get("dialogLines");
    }

    @Test
    public void theTeleporterTalksThenSendsThePlayerToTheWestCoastWhosePortalLeadsToTheSnowMountain() {
        Game.toTown();
        // down out of the elder's row, then right until the teleporter (420,320) stops the player
        Emulator.press(Emulator.DOWN);
        Emulator.waitUntil(() -> player().posY >= 300, 5000);
        Emulator.release(Emulator.DOWN);
        Emulator.press(Emulator.RIGHT);
        Emulator.waitUntil(() -> player().posX == 420 - 24, 10000);
        Emulator.release(Emulator.RIGHT);

        Emulator.key(Emulator.FIRE);
        assertEquals(2, subState());
        Actor porter = (Actor) Game.get("currentNpc");
        assertEquals("传送师", porter.getText(0));
        assertEquals(1, pages().length);
        assertTrue(Arrays.asList(porter.getText(1), porter.getText(6), porter.getText(7)).contains(pages()[0]));
        Image screen = Emulator.paint();
        Image face = (Image) Game.get("npcFaceImage");
        assertEquals(Emulator.rgb(face, 0, 0), Emulator.rgb(screen, 5, 315)); // porter_face.png, bottom left
        int textTop = 250 + ((Image[]) Game.get("talkFrameImages"))[1].getHeight();
        assertTrue(shows(screen, pages()[0], face.getWidth(), textTop, Graphics.LEFT | Graphics.TOP));

        Emulator.key(Emulator.FIRE);
        assertEquals(3, subState());
        assertEquals(Arrays.asList("传送"), Game.get("npcMenuOptions"));
        Emulator.key(Emulator.FIRE);
        assertEquals(46, subState());
        assertTrue(shows(Emulator.paint(), "是否要传送到西海岸", 120, 155, Graphics.HCENTER | Graphics.TOP));

        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.waitUntil(() -> Game.getInt("phase") == 2 && "x_0.m".equals(((GameData) Game.getStatic("gameData")).getMapFile()), 15000);
        assertEquals(0, subState());
        assertEquals("西海岸", Game.get("stageMapName"));
        assertEquals(120, player().posX);
        assertEquals(215, player().posY);
        assertTrue(player().isInTown()); // a town: FIRE talks there too

        // up into 万年雪山's portal: its stage select, then its entry room with its wolves
        Game.walkUntil(Emulator.UP, () -> subState() == 50);
        assertEquals("万年雪山", Game.get("stageMapName"));
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.waitUntil(() -> Game.getInt("phase") == 2 && "4_2.m".equals(((GameData) Game.getStatic("gameData")).getMapFile()), 15000);
        int wolves = 0;
        for (Object actor : ((GameData) Game.getStatic("gameData")).getActors()) {
            wolves += actor instanceof Monster && ((Monster) actor).getText(0).equals("森林狼") ? 1 : 0;
        }
        assertEquals(2, wolves);
    }

    @Test
    public void pagesOptionsAndTheTeleportTextFollowTheNpcsData() throws Exception {
        Game.toTown();
        int charWidth = ((Integer) Game.getStatic("charWidth")).intValue();
        int perPage = 2 * ((240 - Image.createImage("/porter_face.png").getWidth() - charWidth) / charWidth); // 2 lines beside the face
        StringBuilder words = new StringBuilder();
        while (words.length() < 2 * perPage + 3) {
            words.append("千锤百炼方成器。");
        }
        String line = words.substring(0, 2 * perPage + 3);
        // a stranger to the player's right with a long line, every option and a task with its marker
        Actor stranger = npc("行者", line, "1", "g_1,森林,深处");
        stranger.missions.addElement(new Vector<>(Arrays.asList("试炼", "2", "0=99")));
        stranger.status = 1;
        ((GameData) Game.getStatic("gameData")).addActor(stranger);

        Emulator.key(Emulator.FIRE);
        assertEquals(2, subState());
        assertEquals(Arrays.asList(line.substring(0, perPage), line.substring(perPage, 2 * perPage), line.substring(2 * perPage)),
                Arrays.asList(pages()));
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.FIRE);
        assertEquals(2, Game.getInt("dialogPage"));
        assertEquals(2, subState());
        Emulator.key(Emulator.FIRE);
        assertEquals(3, subState());
        assertEquals(Arrays.asList("商店", "出售", "修理", "学习", "传送", "强化", "任务"), Game.get("npcMenuOptions"));
        // the text after the first comma is the place's name, the commas in it dropped
        assertEquals(Arrays.asList("g_1", "森林深处"), Arrays.asList((String[]) Game.get("teleportPlaces")));
        Emulator.key(Emulator.UP);
        assertEquals(6, Game.getInt("npcMenuCursor"));
        Emulator.key(Emulator.DOWN);
        assertEquals(0, Game.getInt("npcMenuCursor"));

        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        assertEquals(8, subState());
        assertEquals(0xFFFFB8, Emulator.rgb(Emulator.paint(), 36, 82)); // the grid's cursor (select01.png) on the first cell
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(3, subState());
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(0, subState());

        // 传送: the right soft key stays; the left one sends a forest map ("g") to the stage select
        toTeleportPrompt();
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(0, subState());
        toTeleportPrompt();
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(50, subState());
        assertEquals("g_1.m", Game.getStatic("currentMapFile"));
        assertEquals("洛兰之森", Game.get("stageMapName"));
        Emulator.key(Emulator.SOFT_RIGHT);

        // nothing to offer: after the words, back to play
        stranger.markRemoved();
        ((GameData) Game.getStatic("gameData")).addActor(npc("路人", "你好。", "0", "0"));
        Emulator.key(Emulator.FIRE);
        assertEquals(Arrays.asList("你好。"), Arrays.asList(pages()));
        assertEquals(0, ((Vector<?>) Game.get("npcMenuOptions")).size());
        Emulator.key(Emulator.FIRE);
        assertEquals(0, subState());

        // the player's task comes first: one that sends him to this NPC, then one done that this NPC gave
        Actor passer = (Actor) Game.get("currentNpc");
        passer.missions.addElement(new Vector<>(Arrays.asList("试炼", "1", "0=99")));
        int first = player().missions.size();
        player().missions.addElement(new Vector<>(Arrays.asList("寻人", "1", "0=7", "2=你找到我了。", "8=路人")));
        Emulator.key(Emulator.FIRE);
        assertEquals(Arrays.asList("你找到我了。"), Arrays.asList(pages()));
        assertEquals(first, Game.getInt("targetMissionIndex"));
        player().missions.addElement(new Vector<>(Arrays.asList("试炼", "3", "0=99", "2=做得好。")));
        Game.call("talkToNpc", new Class[] {Actor.class}, new Object[] {passer}); // talk again
        assertEquals(Arrays.asList("做得好。"), Arrays.asList(pages()));
        assertEquals(first + 1, Game.getInt("handInMissionIndex"));
    }

    /** Talks to the stranger (three pages) and picks 传送, the fifth option. */
    private static void toTeleportPrompt() {
        for (int i = 0; i < 4; i++) {
            Emulator.key(Emulator.FIRE);
        }
        for (int i = 0; i < 4; i++) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.FIRE);
        assertEquals(46, subState());
        assertTrue(shows(Emulator.paint(), "是否要传送到森林深处", 120, 155, Graphics.HCENTER | Graphics.TOP));
    }

    /** An NPC right beside the player (120,255) with the porter's face: line for all three idle lines, flag for every option. */
    private static Actor npc(String name, String line, String flag, String teleport) {
        Actor npc = new Actor(null, 144, 255, 0, 2);
        npc.fields = new String[] {name, line, flag, flag, flag, flag, line, line, teleport, flag, "porter.png", "porter.txt"};
        npc.faceName = "porter.png";
        return npc;
    }

    /** True when the screen shows text there in white: its box matches the text drawn alone on the colour right of it. */
    static boolean shows(Image screen, String text, int x, int y, int anchor) {
        Font font = (Font) Game.getStatic("smallFont");
        int left = (anchor & Graphics.HCENTER) != 0 ? x - font.stringWidth(text) / 2 : x;
        int right = left + font.stringWidth(text);
        Image expected = Image.createImage(240, 320);
        Graphics g = expected.getGraphics();
        g.setColor(Emulator.rgb(screen, right + 2, y));
        g.fillRect(0, 0, 240, 320);
        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.drawString(text, x, y, anchor);
        for (int row = y; row < y + font.getHeight(); row++) {
            for (int col = left; col < right; col++) {
                if (Emulator.rgb(screen, col, row) != Emulator.rgb(expected, col, row)) {
                    return false;
                }
            }
        }
        return true;
    }
}
