import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An object on a map, or a template read from a table: its type (2 NPC, 3/10/11/23 monster,
 * 4 portal, 5 item, 7 equipment, 9 quest item, -1 event trigger), its position, its animation
 * and its record of fields. NPCs and the player also hold mission records: Vectors of Strings,
 * the name, the state (2 offered, 1 accepted, 3 done and not handed in, 0 handed in) and then
 * "k=value" fields; a field that is absent reads as "未找到匹配项".
 */
public class Actor {
    public static final String NO_MATCH = "未找到匹配项";
    public int type;
    public int posX;
    public int posY;
    public Image image;
    public int status;
    public int variant;
    public Vector missions = new Vector(0, 1);
    public String faceName = "";
    public String talkPath = "";
    public GameData owner;
    public Actor target;
    public DataFile anim;
    public String[] fields = new String[0];
    public boolean removed;
    public int width = 16;
    public int height = 16;

    public Actor(DataFile anim, int x, int y, int layer, int type) {
        this.anim = anim;
        this.posX = x;
        this.posY = y;
        this.type = type;
        this.image = anim == null ? null : anim.getImage();
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
        }
    }

    /** A copy of the template, placed at x, y on the given map. */
    public Actor(Actor template, int x, int y, GameData owner) {
        this(template.anim, x, y, 0, template.type);
        this.owner = owner;
        this.fields = template.fields;
        this.variant = template.variant;
        this.faceName = template.faceName;
        this.talkPath = template.talkPath;
        this.width = template.width;
        this.height = template.height;
        for (int i = 0; i < template.missions.size(); i++) {
            missions.addElement(copy(template.missions, i));
        }
    }

    /** A copy of mission record i of the list, to change apart from it. */
    static Vector copy(Vector missions, int i) {
        Vector record = (Vector) missions.elementAt(i);
        Vector copy = new Vector(0, 1);
        for (int k = 0; k < record.size(); k++) {
            copy.addElement(record.elementAt(k));
        }
        return copy;
    }

    public String getText(int i) {
        return i < fields.length ? fields[i] : "0";
    }

    public int getValue(int i) {
        try {
            return Integer.parseInt(getText(i).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void update(long dt) {
        if (anim != null) {
            image = anim.getImage();
        }
    }

    public void draw(Graphics g, int offsetX, int offsetY) {
        if (anim != null && !removed) {
            anim.draw(g, posX + offsetX, posY + offsetY);
        }
    }

    /** A portal opens: it plays its second action and stays open. */
    public void activate() {
        status = 1;
        if (anim != null) {
            anim.play(1);
        }
    }

    public void markRemoved() {
        removed = true;
    }

    public void setQuestMarker(int marker) {
        status = marker;
    }

    /** This actor's box overlaps the other's. */
    public boolean overlaps(Actor other, int x, int y) {
        return x < other.posX + other.width && other.posX < x + width && y < other.posY + other.height && other.posY < y + height;
    }

    // mission records

    private Vector record(int i) {
        return (Vector) missions.elementAt(i);
    }

    public String getMissionName(int i) {
        return (String) record(i).elementAt(0);
    }

    public int getStatus(int i) {
        return Integer.parseInt((String) record(i).elementAt(1));
    }

    void setStatus(int i, int state) {
        record(i).setElementAt(Integer.toString(state), 1);
    }

    public String getMissionField(int i, int k) {
        Vector record = record(i);
        String key = k + "=";
        for (int n = 2; n < record.size(); n++) {
            String field = (String) record.elementAt(n);
            if (field.startsWith(key)) {
                return field.substring(key.length());
            }
        }
        return NO_MATCH;
    }

    void setMissionField(int i, int k, String value) {
        Vector record = record(i);
        String key = k + "=";
        for (int n = 2; n < record.size(); n++) {
            if (((String) record.elementAt(n)).startsWith(key)) {
                record.setElementAt(key + value, n);
                return;
            }
        }
        record.addElement(key + value);
    }

    public int getMissionValue(int i, int k) {
        try {
            return Integer.parseInt(getMissionField(i, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getMissionId(int i) {
        return getMissionValue(i, 0);
    }

    /** The values of a "kind:value,kind:value" field. */
    public Vector getValues(int i, int k) {
        return pairs(getMissionField(i, k), 1);
    }

    /** The kinds of a "kind:value,kind:value" field. */
    public Vector getKinds(int i, int k) {
        return pairs(getMissionField(i, k), 0);
    }

    public int getMissionTargetType(int i, int k) {
        return Integer.parseInt((String) getKinds(i, k).elementAt(0));
    }

    public int getMissionTargetId(int i, int k) {
        return Integer.parseInt((String) getValues(i, k).elementAt(0));
    }

    /** The kinds (part 0) or the values (part 1) of a "kind:value,kind:value" text. */
    static Vector pairs(String text, int part) {
        Vector result = new Vector(0, 1);
        String[] pairs = ResourceLoader.split(text, ',');
        for (int n = 0; n < pairs.length; n++) {
            String[] pair = ResourceLoader.split(pairs[n], ':');
            if (pair.length == 2) {
                result.addElement(pair[part].trim());
            }
        }
        return result;
    }

    /** Accepted and not done yet. */
    public boolean isMissionAccepted(int i) {
        return getStatus(i) == 1;
    }

    public boolean canSubmitMission(int i) {
        return getStatus(i) == 3;
    }

    /** Accepted and under way: the accept dialogue (field 1) is what the giver says now. */
    public boolean canDeliver(int i) {
        return getStatus(i) == 1;
    }

    public boolean isMissionComplete(int i) {
        return getStatus(i) == 3 || getStatus(i) == 0;
    }

    public void setMissionComplete(int i) {
        setStatus(i, 3);
    }

    /** The player holds this mission and has not done it yet. */
    public void setMissionAccepted(int i) {
        setStatus(i, 1);
    }

    public void setMissionFinished(int i) {
        setStatus(i, 0);
    }

    public void removeMission(int i) {
        missions.removeElementAt(i);
    }

    /** The NPC's mission has been accepted by the player. */
    public void acceptMission(int i) {
        setStatus(i, 1);
    }
}
