import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Reads the game's resources through GameScreen.openResource, with or without a leading '/'.
 * Text resources are UTF-8. A frame pack (.dat) is text, one frame a line: the PNG's name, then
 * optionally its x and y offset and its time in ms (0, 0 and 100 when left out); a blank line
 * ends an action, and a line starting with '#' is a comment.
 */
public final class ResourceLoader {
    /** The images of a frame pack, every action's frames in order. */
    public Image[] loadFrames(String path) {
        Vector actions = readActions(path);
        Vector images = new Vector(0, 1);
        for (int i = 0; i < actions.size(); i++) {
            Vector frames = (Vector) actions.elementAt(i);
            for (int j = 0; j < frames.size(); j++) {
                images.addElement(((Object[]) frames.elementAt(j))[0]);
            }
        }
        Image[] result = new Image[images.size()];
        images.copyInto(result);
        return result;
    }

    /** The first image of a frame pack. */
    public Image loadImage(String path) {
        return loadFrames(path)[0];
    }

    /** The actions of a frame pack: Vectors of frames, each {Image, int[]{x, y, ms}}. */
    static Vector readActions(String path) {
        Vector blocks = readBlocks(path);
        Vector actions = new Vector(0, 1);
        for (int i = 0; i < blocks.size(); i++) {
            Vector lines = (Vector) blocks.elementAt(i);
            Vector frames = new Vector(0, 1);
            for (int j = 0; j < lines.size(); j++) {
                String line = (String) lines.elementAt(j);
                if (!line.startsWith("#")) {
                    String[] words = split(line, ' ');
                    int[] place = {0, 0, 100};
                    for (int k = 1; k < words.length && k < 4; k++) {
                        place[k - 1] = Integer.parseInt(words[k]);
                    }
                    frames.addElement(new Object[]{image(words[0]), place});
                }
            }
            if (frames.size() > 0) {
                actions.addElement(frames);
            }
        }
        return actions;
    }

    /** The trimmed lines of a text resource in blocks, which blank lines separate. */
    static Vector readBlocks(String path) {
        Vector lines = readLines(path);
        Vector blocks = new Vector(0, 1);
        Vector block = new Vector(0, 1);
        for (int i = 0; i <= lines.size(); i++) {
            String line = i < lines.size() ? ((String) lines.elementAt(i)).trim() : "";
            if (line.length() > 0) {
                block.addElement(line);
            } else if (block.size() > 0) {
                blocks.addElement(block);
                block = new Vector(0, 1);
            }
        }
        return blocks;
    }

    /** A PNG resource, or null when it cannot be read. */
    static Image image(String name) {
        try {
            InputStream in = GameScreen.openResource(ResourceLoader.class, name);
            Image image = Image.createImage(in);
            in.close();
            return image;
        } catch (Exception e) {
            return null;
        }
    }

    /** The lines of a UTF-8 text resource; none when it cannot be read. */
    static Vector readLines(String path) {
        Vector lines = new Vector(0, 1);
        try {
            InputStream in = GameScreen.openResource(ResourceLoader.class, path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            String[] parts = split(text, '\n');
            for (int i = 0; i < parts.length; i++) {
                String line = parts[i];
                lines.addElement(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
            }
        } catch (Exception e) {
            System.out.println("cannot read " + path);
        }
        return lines;
    }

    /** The parts of s between the separators; runs of spaces count as one separator. */
    static String[] split(String s, char separator) {
        Vector parts = new Vector(0, 1);
        int start = 0;
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == separator) {
                if (separator != ' ' || i > start) {
                    parts.addElement(s.substring(start, i));
                }
                start = i + 1;
            }
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
