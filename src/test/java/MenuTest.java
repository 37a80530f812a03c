/*
 * Drives the main menu through Emulator key presses and reads GameScreen's state through Game's
 * reflection helpers, checking the phase number after each step. choose walks right from the first
 * entry and presses FIRE. A static listener collects the URLs the MIDlet asks the platform to
 * open. The text box is checked by drawing it into Recorder, which collects each string and its y,
 * while whole screens are checked by sampling painted pixels. Each test begins with Game.toMenu(),
 * which restarts the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import org.junit.After;
import org.junit.Test;
import org.microemu.app.ui.Message;

/** The main menu's entries as a user picks them (LEFT/RIGHT, FIRE), and the text box of the help screens. */
public class MenuTest {
    /** The URLs the MIDlet asked the platform to open (headless MicroEmulator only reports them). */
    private static final List<String> requests = new Vector<>();

    static {
        // The listener is added once, when the class loads, so requests builds up across tests;
        // the tests that read it call clear() first.
        Message.addListener((level, title, text, error) -> {
            if (text.startsWith("MIDlet requests")) {
                requests.add(text.substring(text.indexOf("http")));
            }
        });
    }

    @After
    public void eraseTheSave() {
        // Runs after every test, even a failed one, so the record that newGameOverASaveAsksFirst
        // writes cannot make a later new game ask first.
        RandomUtil.deleteSave();
    }

    @Test
    public void newGameWithoutASaveStartsLoadingTheFirstTown() {
        Game.toMenu();
        choose(0);
        assertEquals(3, Game.getInt("phase"));
        assertEquals("h_0.m", Game.getStatic("currentMapFile"));
        assertTrue((Boolean) Game.get("newGame"));
    }

    @Test
    public void newGameOverASaveAsksFirst() {
        Game.toMenu();
        // A one-byte record named "dnfall" is enough for a new game to ask first (phase 9);
        // SOFT_RIGHT declines back to the menu, and SOFT_LEFT accepts and ends as a new game does
        // without a save.
        RandomUtil.saveRecord("dnfall", new byte[] {1});
        choose(0);
        assertEquals(9, Game.getInt("phase"));
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(1, Game.getInt("phase"));
        choose(0);
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(3, Game.getInt("phase"));
        assertEquals("h_0.m", Game.getStatic("currentMapFile"));
        assertTrue((Boolean) Game.get("newGame"));
    }

    @Test
    public void helpListsTopicsAndShowsTheChosenText() {
        Game.toMenu();
        choose(2);
        assertEquals(6, Game.getInt("phase"));
        // The cursor wraps: UP from 0 gives 5, then DOWN gives 0 and then 1, so there are six
        // topics.
        Emulator.key(Emulator.UP);
        assertEquals(5, Game.getInt("helpCursor"));
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        assertEquals(1, Game.getInt("helpCursor"));
        Emulator.key(Emulator.FIRE);
        assertEquals(8, Game.getInt("phase"));
        // The box drops each '|', so its lines joined give the topic text without them.
        assertEquals(((String) Game.get("missionHelpText")).replace("|", ""), String.join("", shown().lines));
        // Looks for white text pixels in the first text row, from y 45 down one font height, in
        // columns 15 to 224.
        assertTrue(drawsWhite(Emulator.paint(), 45, 45 + ((Font) Game.getStatic("smallFont")).getHeight()));
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(6, Game.getInt("phase"));
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(1, Game.getInt("phase"));
    }

    @Test
    public void theTextBoxBreaksLinesAndScrollsWithinItsBounds() {
        Game.toMenu();
        choose(2);
        Emulator.key(Emulator.FIRE);
        DialogBox box = (DialogBox) Game.get("textBox");
        Font font = (Font) Game.getStatic("smallFont");
        String text = "";
        // Joins the six topics, each closed by '|', so the text is long and holds forced breaks; a
        // height of 100000 lets every line show.
        for (String topic : new String[] {"controlsText", "missionHelpText", "itemHelpText", "monsterHelpText", "skillText", "petText"}) {
            text += Game.get(topic) + "|";
        }
        box.setText(text, 15, 45, 210, 100000);
        List<String> lines = shown().lines;
        assertEquals(text.replace("|", ""), String.join("", lines));
        int bars = 0;
        // at is the offset of line i in the text without bars, so at + length + bars indexes the
        // character after the line in text; e.g. for "ab|cd", line "ab" gives charAt(2) == '|'.
        // The last line is skipped since nothing follows it.
        for (int i = 0, at = 0; i < lines.size() - 1; at += lines.get(i++).length()) {
            String line = lines.get(i);
            assertTrue(line, font.stringWidth(line) <= 210);
            if (text.charAt(at + line.length() + bars) == '|') {
                bars++; // a '|' ends its line
            } else { // a line ends only where the next character would not fit
                assertTrue(line, font.stringWidth(line + lines.get(i + 1).charAt(0)) > 210);
            }
        }
        // Each '|' in the text must have ended exactly one line.
        assertEquals(text.length() - text.replace("|", "").length(), bars);

        box.setText(text, 15, 45, 210, 230);
        // Lines are font height + 2 apart; with a 16-pixel font, 230 / 18 = 12 lines fit.
        int visible = 230 / (font.getHeight() + 2);
        assertEquals(lines.subList(0, visible), shown().lines);
        // The first line is drawn at y 45 and the second one pitch lower.
        assertEquals(45 + font.getHeight() + 2, (int) shown().ys.get(1));
        // As many DOWNs as there are lines would overshoot, yet the view stops at the last full
        // page; as many UPs bring it back to the top.
        for (int i = 0; i < lines.size(); i++) {
            Emulator.key(Emulator.DOWN);
        }
        assertEquals(lines.subList(lines.size() - visible, lines.size()), shown().lines);
        for (int i = 0; i < lines.size(); i++) {
            Emulator.key(Emulator.UP);
        }
        Emulator.key(Emulator.DOWN);
        assertEquals(lines.get(1), shown().lines.get(0));
        // Setting identical text keeps the scroll offset, while a different text resets it to the
        // first line.
        box.setText(text, 15, 45, 210, 230); // the same text again, as painters that set it every frame do
        assertEquals(lines.get(1), shown().lines.get(0));
        box.setText((String) Game.get("petText"), 15, 45, 210, 230); // another text starts at its top
        assertTrue(((String) Game.get("petText")).startsWith(shown().lines.get(0)));
    }

    @Test
    public void moreGamesAsksThePlatformForTheSite() {
        Game.toMenu();
        requests.clear();
        choose(3);
        // The URL reaches requests through the listener, so the test waits for it; afterwards the
        // MIDlet is still running, back at phase 1.
        Emulator.waitUntil(() -> requests.contains("http://starriver.example"), 5000);
        assertEquals(1, Game.getInt("phase"));
        assertFalse(Emulator.destroyed());
    }

    @Test
    public void soundSwitchesAndStopsTheMusicWhenOff() {
        Game.toMenu(); // sound was answered "off"
        choose(4);
        assertEquals(5, Game.getInt("phase"));
        // Labels are compared by their pixels, not read back as text.
        assertTrue(showsLabel("\u58f0\u97f3\u5173"));
        List<String> calls = new ArrayList<>();
        // The dynamic Proxy records each Player method name and answers STARTED from getState,
        // null from the rest.
        Game.set("musicPlayer", Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getName().equals("getState") ? Player.STARTED : null;
                }));
        // Turning sound on (0) touches no player; turning it off (1) checks the state, stops,
        // closes and clears the player.
        Emulator.key(Emulator.LEFT);
        assertEquals(0, Game.getStatic("soundSetting"));
        assertTrue(showsLabel("\u58f0\u97f3\u5f00"));
        assertTrue(calls.isEmpty());
        Emulator.key(Emulator.RIGHT);
        assertEquals(1, Game.getStatic("soundSetting"));
        assertTrue(showsLabel("\u58f0\u97f3\u5173"));
        assertEquals(Arrays.asList("getState", "stop", "close"), calls);
        assertNull(Game.get("musicPlayer"));
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(1, Game.getInt("phase"));
    }

    @Test
    public void aboutShowsItsPictureOnTheBackground() {
        Game.toMenu();
        choose(5);
        assertEquals(7, Game.getInt("phase"));
        Image screen = Emulator.paint();
        // The centre pixel must have the picture's colour and the pixel at x 10 the background's.
        assertEquals(0x305080, Emulator.rgb(screen, 120, 120)); // about.png, 200x200 centred on y 120
        assertEquals(0x606060, Emulator.rgb(screen, 10, 120));
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(1, Game.getInt("phase"));
    }

    @Test
    public void exitConfirmsThenQuitsOrVisitsTheSiteAndQuits() {
        Game.toMenu();
        requests.clear();
        choose(6);
        // SOFT_RIGHT at the confirmation (851655) returns to the menu; SOFT_LEFT leads to phase
        // 851656, where SOFT_LEFT quits plainly and SOFT_RIGHT asks for the site and quits.
        assertEquals(851655, Game.getInt("phase"));
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals(1, Game.getInt("phase"));
        choose(6);
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(851656, Game.getInt("phase"));
        assertEquals(0x804030, Emulator.rgb(Emulator.paint(), 30, 30)); // last.png, top-centre
        Emulator.key(Emulator.SOFT_LEFT);
        assertTrue(Emulator.destroyed());

        // A fresh MIDlet is started; after the quit, Emulator runs its sync tasks inline, so the
        // keys above did not wait on a stopped event thread.
        Game.toMenu();
        choose(6);
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.key(Emulator.SOFT_RIGHT);
        assertTrue(Emulator.destroyed());
        // The request may arrive only after the quit, and since requests was cleared before the
        // plain quit, its single URL comes from this second run.
        Emulator.waitUntil(() -> !requests.isEmpty(), 5000);
        assertEquals(Arrays.asList("http://starriver.example"), requests); // the plain quit asked for nothing
    }

    /** From the first entry, RIGHT to the entry, then FIRE. */
    private static void choose(int entry) {
        // Counts from entry 0, so the menu cursor must be on entry 0 when this is called; e.g.
        // choose(6) presses RIGHT six times.
        for (int i = 0; i < entry; i++) {
            Emulator.key(Emulator.RIGHT);
        }
        Emulator.key(Emulator.FIRE);
    }

    /** True when the sound screen's label reads text: its pixels match text drawn alone on the screen's ground. */
    private static boolean showsLabel(String text) {
        Image screen = Emulator.paint();
        Image expected = Image.createImage(240, 320);
        Graphics g = expected.getGraphics();
        // The ground colour is sampled at (20, 120), and the label is drawn bottom-centred on
        // (120, 120), so it lies in the rows just above 120.
        g.setColor(Emulator.rgb(screen, 20, 120));
        g.fillRect(0, 0, 240, 320);
        g.setFont((Font) Game.getStatic("smallFont"));
        g.setColor(0xFFFFB8);
        g.drawString(text, 120, 120, Graphics.BOTTOM | Graphics.HCENTER);
        for (int y = 100; y < 120; y++) {
            for (int x = 90; x < 134; x++) { // the mirrored arrow starts at x 135
                if (Emulator.rgb(screen, x, y) != Emulator.rgb(expected, x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The lines the game's text box draws, and where. */
    private static Recorder shown() {
        Recorder recorder = new Recorder();
        ((DialogBox) Game.get("textBox")).draw(recorder);
        return recorder;
    }

    /** True when the screen has white (text) pixels in the text box's columns between rows top and bottom. */
    private static boolean drawsWhite(Image screen, int top, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = 15; x < 225; x++) {
                // Only exact white counts as text here.
                if (Emulator.rgb(screen, x, y) == 0xFFFFFF) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final class Recorder extends Graphics {
        final List<String> lines = new ArrayList<>();
        final List<Integer> ys = new ArrayList<>();

        public void setFont(Font font) {
        }

        public void setColor(int rgb) {
        }

        public void drawString(String text, int x, int y, int anchor) {
            lines.add(text);
            ys.add(y);
        }
    }
}
