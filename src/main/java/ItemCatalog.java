import java.util.Vector;

/**
 * The tutorial script runner. script.txt holds the scripts, separated by blank lines; each line
 * is a command number and its argument. scriptLines is the running script and scriptIndex its
 * current line. A conversation file has one line a speech: speaker, text, side and the portrait
 * PNG's stem, tab-separated.
 */
public final class ItemCatalog {
    public Vector scripts = ResourceLoader.readBlocks("script.txt");
    public Vector scriptLines = new Vector(0, 1);
    public int scriptIndex;
    public int scriptGroup;
    public int scriptState;
    public String[][] dialogData = new String[0][];
    public int currentLine;
    public int lineCount;
    public int[] pointerPos = new int[2];
    public int[] cameraMove = new int[3];
    private String keys = "";

    private String[] words() {
        return ResourceLoader.split((String) scriptLines.elementAt(scriptIndex), ' ');
    }

    /** The command of the current line. */
    public int getCommand() {
        return Integer.parseInt(words()[0]);
    }

    /** The current line's argument: all after the command. */
    public String getArgument() {
        String line = (String) scriptLines.elementAt(scriptIndex);
        int space = line.indexOf(' ');
        return space < 0 ? "" : line.substring(space + 1).trim();
    }

    public int getMode() {
        return scriptState;
    }

    public int getLineIndex() {
        return scriptIndex;
    }

    /** The colour the current line names, in hex. */
    public int getFillColor() {
        return Integer.parseInt(getArgument(), 16);
    }

    /** The keys a walk or wait line expects (the first word of its argument) and, for a walk, where the pointer stands. */
    public void parseKeys() {
        String[] words = ResourceLoader.split(getArgument(), ' ');
        keys = "," + (words.length > 0 ? words[0] : "") + ",";
        if (words.length >= 3) {
            pointerPos[0] = Integer.parseInt(words[1]);
            pointerPos[1] = Integer.parseInt(words[2]);
        }
    }

    public boolean expectsKey(String name) {
        return keys.indexOf("," + name + ",") >= 0;
    }

    /** "direction,distance,step" of a camera move; no step is -1. */
    public void parseCameraMove() {
        String[] parts = ResourceLoader.split(getArgument(), ',');
        cameraMove[2] = -1;
        for (int i = 0; i < parts.length && i < 3; i++) {
            cameraMove[i] = Integer.parseInt(parts[i].trim());
        }
    }

    public void loadConversation(String file) {
        Vector lines = ResourceLoader.readLines(file);
        Vector speeches = new Vector(0, 1);
        for (int i = 0; i < lines.size(); i++) {
            String[] speech = ResourceLoader.split((String) lines.elementAt(i), '\t');
            if (speech.length >= 4) {
                speeches.addElement(speech);
            }
        }
        dialogData = new String[speeches.size()][];
        speeches.copyInto(dialogData);
        lineCount = dialogData.length;
        currentLine = 0;
    }

    public String getCurrentText() {
        return dialogData[currentLine][1];
    }
}
