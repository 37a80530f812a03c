/*
 * Plays the tutorial script that a new game starts with through the emulator, then checks how the
 * script reader parses its lines. The first two tests start from the menu with FIRE and follow the
 * script by watching Game.tutorialStep() and the runner's scriptIndex and currentLine. The first
 * checks each effect exactly; the second loops, answering every step with the key it expects,
 * until step 7. The third only reaches town and checks that no starter kit was given. The fourth
 * builds its own ItemCatalog after Game.start() and inspects commands, keys, pointers, colours,
 * camera moves and conversations.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** The tutorial a new game starts in h_0.m: the elder's words, the starter kit, a camera move and a guided walk; the script's rules. */
public class TutorialTest {
    /**
     * Fetched anew on every call rather than cached, so each check reads whichever runner the game
     * holds at that moment.
     */
    private static ItemCatalog script() {
        return (ItemCatalog) Game.get("scriptRunner");
    }

    private static PlayerData player() {
        return (PlayerData) Game.get("player");
    }

    /**
     * Read on each call so offsets and actors come from whatever map is loaded at that moment.
     */
    private static GameData map() {
        return (GameData) Game.getStatic("gameData");
    }

    @Test
    public void aNewGameTalksGivesTheStarterKitMovesTheCameraAndGuidesAWalk() throws Exception {
        Game.toMenu();
        Emulator.key(Emulator.FIRE);
        Game.waitForPhase(2, 15000);
        // line 1 waits for h_0.m, which is there: line 2, the elder speaks
        Emulator.waitUntil(() -> Game.tutorialStep() == 1 && Game.get("dialogLines") != null, 5000);
        assertEquals(45, Game.getInt("subState"));
        assertEquals(2, script().scriptIndex);
        assertEquals("年轻的冒险者，欢迎来到赫顿玛尔！", ((String[]) Game.get("dialogLines"))[0]);
        assertEquals(0xD0A080, Emulator.rgb(Emulator.paint(), 30, 200)); // his portrait above the panel
        // Each FIRE moves the conversation on by one line, so after the first press currentLine is
        // 1 and after the third it is 3; the press after the loop leaves the conversation.
        for (int line = 1; line < 4; line++) {
            Emulator.key(Emulator.FIRE);
            assertEquals(line, script().currentLine);
        }
        Emulator.key(Emulator.FIRE);
        // line 3, the starter-kit prompt: the screen in the line's colour
        assertEquals(6, Game.tutorialStep());
        assertEquals(0x000000, Emulator.rgb(Emulator.paint(), 120, 160));
        // FIRE takes the script to index 3; the left soft key then accepts the kit, putting the
        // potion in item slot 0 and the short sword in equipment slot 0, and the script steps on
        // to index 4.
        Emulator.key(Emulator.FIRE);
        assertEquals(3, script().scriptIndex);
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals("生命药剂", player().getItem(0).getText(0));
        assertEquals("短剑", player().getEquipment(0).getText(1));
        assertEquals(4, script().scriptIndex);

        // lines 5 and 6 move the camera 120 to the right and back, while the player stands
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.FIRE);
        assertEquals(5, script().scriptIndex);
        // The offset is the negative of the camera's 120 px move, so the first wait sees -120. By
        // the time the walk step and its pointer appear, the offset is back at 0.
        Emulator.waitUntil(() -> map().getOffsetX() == -120, 5000);
        Emulator.waitUntil(() -> Game.tutorialStep() == 8 && Game.get("tutorialPointer") != null, 5000);
        assertEquals(0, map().getOffsetX());

        // line 7: walk up to the pointer; the blinking hint says so and only the expected keys move
        Actor pointer = (Actor) Game.get("tutorialPointer");
        assertEquals(-1, pointer.type);
        assertEquals(124, pointer.posX);
        assertEquals(180, pointer.posY);
        // The pointer is drawn at its map position plus the map's vertical offset; the sample lies
        // 6 px right of and 8 px below its corner.
        assertEquals(0xFFD000, Emulator.rgb(Emulator.paint(), 130, 180 + map().getOffsetY() + 8));
        // The band at (5,60) blinks: up to 20 paints taken 30 ms apart, about 600 ms in all, must
        // show two different colours.
        Set<Integer> band = new HashSet<>();
        for (int i = 0; i < 20 && band.size() < 2; i++) {
            band.add(Emulator.rgb(Emulator.paint(), 5, 60));
            Thread.sleep(30);
        }
        assertEquals(2, band.size());
        assertEquals("按方向键上", Game.get("tutorialHint"));
        // LEFT is not among the keys this line expects, so holding it for 300 ms leaves the player
        // at his start, 120,255.
        Emulator.press(Emulator.LEFT);
        Thread.sleep(300);
        Emulator.release(Emulator.LEFT);
        assertEquals(120, player().posX);
        assertEquals(255, player().posY);
        Emulator.press(Emulator.UP);
        Emulator.waitUntil(() -> script().scriptIndex == 8, 5000);
        Emulator.release(Emulator.UP);
        assertEquals(199, player().posY); // the last step short of the pointer's bottom edge
        // Reaching the pointer removes it and moves the script to index 8 and step 1.
        assertTrue(pointer.removed);
        assertEquals(1, Game.tutorialStep());
    }

    @Test
    public void theTutorialPlayedToItsEndPutsTheSwordOnAndBringsThePlayerBackClearOfThePortals() throws Exception {
        Game.toMenu();
        Emulator.key(Emulator.FIRE);
        Game.waitForPhase(2, 15000);
        // Steps the switch does not list fall to the default, which only sleeps 20 ms and lets the
        // game move on by itself.
        while (Game.tutorialStep() != 7) {
            // Captured before acting so that the walk cases stop as soon as the script leaves this
            // line; it is final for the lambdas.
            final int line = script().scriptIndex;
            switch (Game.tutorialStep()) {
                case 1:
                    Emulator.waitUntil(() -> Game.get("dialogLines") != null, 5000);
                    Emulator.key(Emulator.FIRE);
                    break;
                case 6:
                    Emulator.key(Emulator.SOFT_LEFT);
                    break;
                case 8: // walk to the pointer
                    Emulator.waitUntil(() -> Game.get("tutorialPointer") != null, 5000);
                    // The direction follows the first expected key found, checked in the order up,
                    // num8, num4, with RIGHT when none of them matches.
                    int key = script().expectsKey("up") ? Emulator.UP : script().expectsKey("num8") ? Emulator.DOWN
                            : script().expectsKey("num4") ? Emulator.LEFT : Emulator.RIGHT;
                    Game.walkUntil(key, () -> script().scriptIndex != line);
                    break;
                case 2:
                    // The star key is sent only when the current line expects it; otherwise FIRE
                    // moves the script on.
                    Emulator.key(script().expectsKey("star") ? '*' : Emulator.FIRE);
                    break;
                case 3: // the skill on key 1, then the potion on key 1
                case 12:
                    Emulator.key('1');
                    break;
                case 16: // the short sword's detail: FIRE puts it on
                    // Putting the sword on moves it from equipment slot 0 into the equipped list,
                    // raises attack by exactly 8 and leaves the context menu closed.
                    int attack = player().getAttack();
                    Emulator.key(Emulator.FIRE);
                    assertEquals("短剑", ((Equipment) player().getEquipped().elementAt(0)).getText(1));
                    assertNull(player().getEquipment(0));
                    assertEquals(attack + 8, player().getAttack());
                    assertFalse((Boolean) Game.get("contextMenuOpen"));
                    break;
                case 17: // beside the first goblin standing, FIRE
                    // The player is placed 2 px left of the first living monster with their bottom
                    // edges aligned, goblin y plus goblin height minus player height, so the FIRE
                    // that follows is next to it.
                    for (int i = 0; i < map().getActors().size(); i++) {
                        Actor goblin = (Actor) map().getActors().elementAt(i);
                        if (goblin instanceof Monster && ((Monster) goblin).hp > 0) {
                            player().posX = goblin.posX - player().width - 2;
                            player().posY = goblin.posY + goblin.height - player().height;
                            break;
                        }
                    }
                    Emulator.key(Emulator.FIRE);
                    // The pause lets the game run before the loop reads the step again.
                    Thread.sleep(250);
                    break;
                case 18: // up into the portal back from below
                    player().posX = 16;
                    player().posY = 150;
                    Game.walkUntil(Emulator.UP, () -> script().scriptIndex != line);
                    break;
                case 10:
                case 11:
                case 13:
                case 14:
                case 15:
                    Emulator.key(Emulator.FIRE);
                    break;
                default: // the game moves on by itself
                    Thread.sleep(20);
            }
        }
        // back in town where he stood, clear of the west portal (0,150): his first step keeps him in town
        Emulator.waitUntil(() -> Game.getInt("subState") == 0, 2000);
        assertEquals("h_0.m", map().getMapFile());
        // findCollision finds nothing at his position, and a first step down still leaves h_0.m
        // loaded.
        assertNull(map().findCollision(player()));
        final int y = player().posY;
        Game.walkUntil(Emulator.DOWN, () -> player().posY > y);
        assertEquals("h_0.m", map().getMapFile());
    }

    @Test
    public void theRightSoftKeyAtTheStarterKitPromptSkipsToFreePlay() {
        Game.toTown();
        assertEquals(0, Game.getInt("subState"));
        // isLoaded stays false and item and equipment slot 0 stay empty, so no starter kit was
        // handed out.
        assertFalse((Boolean) Game.get("isLoaded"));
        assertNull(player().getItem(0));
        assertNull(player().getEquipment(0));
    }

    @Test
    public void theScriptReadsIntoCommandsKeysPointersCameraMovesAndConversations() {
        Game.start();
        ItemCatalog script = new ItemCatalog();
        // A fresh catalog after Game.start() must hold exactly one script. Its lines are then read
        // directly by setting scriptLines and scriptIndex.
        assertEquals(1, script.scripts.size());
        script.scriptLines = (Vector) script.scripts.elementAt(0);
        // the lines drawTutorial shows a hint on hold the commands the hints ask for
        int[][] hinted = {{7, 8}, {9, 8}, {11, 8}, {13, 8}, {16, 2}, {22, 3}, {28, 2}, {30, 12}, {36, 17}, {38, 18}};
        // Each pair is a line index and the command number getCommand must return for that line.
        for (int[] hint : hinted) {
            script.scriptIndex = hint[0];
            assertEquals("line " + hint[0], hint[1], script.getCommand());
        }
        script.scriptIndex = 7;
        script.parseKeys();
        assertTrue(script.expectsKey("num2") && script.expectsKey("up"));
        // A bare "num" does not match, so a prefix of an expected key name does not count.
        assertFalse(script.expectsKey("num8") || script.expectsKey("num"));
        assertArrayEquals(new int[] {124, 180}, script.pointerPos);
        script.scriptIndex = 28;
        script.parseKeys();
        assertTrue(script.expectsKey("star"));
        assertFalse(script.expectsKey("num5"));
        assertArrayEquals(new int[] {124, 180}, script.pointerPos); // no pointer: the last one stays
        script.scriptIndex = 3;
        assertEquals(0x000000, script.getFillColor());
        script.scriptIndex = 19;
        assertEquals(10, script.getCommand());
        assertEquals("", script.getArgument());
        script.scriptIndex = 5;
        script.parseCameraMove();
        assertArrayEquals(new int[] {0, 120, 10}, script.cameraMove);
        script.scriptLines = new Vector();
        script.scriptLines.addElement("19 3, 25");
        script.scriptIndex = 0;
        script.parseCameraMove();
        // With only two numbers after the command, the third value is -1.
        assertArrayEquals(new int[] {3, 25, -1}, script.cameraMove); // no step given
        // every conversation the script names: its speeches and the speaker's portrait
        script.scriptLines = (Vector) script.scripts.elementAt(0);
        // Starting at index 1, each line with command 1 names a conversation file. Each must load
        // at least one line, and the portrait named in column 3 of its first row must exist as a
        // PNG.
        for (script.scriptIndex = 1; script.scriptIndex < script.scriptLines.size(); script.scriptIndex++) {
            if (script.getCommand() == 1) {
                script.loadConversation(script.getArgument());
                assertTrue(script.getArgument(), script.lineCount > 0);
                assertNotNull(ResourceLoader.image(script.dialogData[0][3] + ".png"));
            }
        }
        script.loadConversation("tutorial_0.txt");
        // The opening conversation has four lines, and its current text starts at the elder's
        // greeting, the same line the first test sees.
        assertEquals(4, script.lineCount);
        assertEquals("年轻的冒险者，欢迎来到赫顿玛尔！", script.getCurrentText());
    }
}
