import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A loaded map: its size, its ground, its actors and the camera, and the reader of the .it
 * tables. Both are tab-separated text, one record a line; '#' starts a comment line.
 * A map (.m) has a line "map, width, height, town (1 or 0), ground tile PNG", then a line
 * "actor, type, x, y, animation (.dat or -), fields..." for each actor; a line
 * "mission, name, state, k=value..." gives a mission to the actor above it. An NPC's fields 10
 * and 11 are its face and talk names; a portal's field 0 is the map it leads to (without ".m")
 * and field 1 the way it leads (0-2 right, 3-5 left, 6-8 up, 9-11 down). A line that cannot be
 * read is skipped, a bad actor line with its mission lines.
 */
public final class GameData {
    private final String mapFile;
    private int width = 240;
    private int height = 320;
    private boolean town;
    private Image ground;
    private final Vector actors = new Vector(0, 1);
    private int offsetX;
    private int offsetY;
    private int event = -1;
    private PlayerData player;
    private int followedX = -1;
    private int followedY = -1;

    public GameData(String mapFile) {
        this.mapFile = mapFile;
        Vector lines = ResourceLoader.readLines(mapFile);
        Actor last = null;
        for (int i = 0; i < lines.size(); i++) {
            String[] f = ResourceLoader.split((String) lines.elementAt(i), '\t');
            try {
                last = parse(f, last);
            } catch (RuntimeException e) {
                // a bad actor line takes its mission lines with it
                last = f[0].equals("actor") ? null : last;
                System.out.println("skipped line " + (i + 1) + " of " + mapFile + ": " + e);
            }
        }
    }

    /** Reads one line of the map; answers the actor that later mission lines belong to. */
    private Actor parse(String[] f, Actor last) {
        if (f[0].equals("map")) {
            width = Integer.parseInt(f[1]);
            height = Integer.parseInt(f[2]);
            town = f[3].equals("1");
            ground = ResourceLoader.image(f[4]);
        } else if (f[0].equals("actor")) {
            DataFile anim = null;
            if (!f[4].equals("-")) {
                anim = new DataFile();
                anim.load(f[4]);
            }
            last = new Actor(anim, Integer.parseInt(f[2]), Integer.parseInt(f[3]), 0, Integer.parseInt(f[1]));
            last.owner = this;
            last.fields = tail(f, 5);
            if (last.type == 2) {
                last.faceName = last.getText(10);
                last.talkPath = last.getText(11);
            } else if (last.type == 4) {
                last.variant = last.getValue(1);
            }
            actors.addElement(last);
        } else if (f[0].equals("mission") && last != null) {
            Vector record = new Vector(0, 1);
            for (int k = 1; k < f.length; k++) {
                record.addElement(f[k]);
            }
            last.missions.addElement(record);
        }
        return last;
    }

    private static String[] tail(String[] f, int from) {
        String[] rest = new String[Math.max(0, f.length - from)];
        System.arraycopy(f, from, rest, 0, rest.length);
        return rest;
    }

    /** The records of an .it table as actor templates. */
    public Vector loadList(String name) {
        Vector list = new Vector(0, 1);
        Vector lines = ResourceLoader.readLines(name);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                Actor template = new Actor(null, 0, 0, 0, 0);
                template.fields = ResourceLoader.split(line, '\t');
                list.addElement(template);
            }
        }
        return list;
    }

    /** The file name the map was loaded from. */
    public String getMapFile() {
        return mapFile;
    }

    public boolean isTown() {
        return town;
    }

    public Vector getActors() {
        return actors;
    }

    public void addActor(Actor actor) {
        actors.addElement(actor);
    }

    /**
     * The player joins the map. Come through a portal from another map, he stands beside this
     * map's portal back there, on the side away from where that portal leads (its variant: 0-2
     * right, 3-5 left, 6-8 up, 9-11 down). Where an actor or the map's edge holds him (come with
     * no portal back), he stands where a new game places him. Then the camera finds him.
     */
    public void register(PlayerData player) {
        this.player = player;
        String from = player.owner == null || player.entryPoint == -1 ? mapFile : player.owner.getMapFile();
        player.entryPoint = -1;
        for (int i = 0; i < actors.size(); i++) {
            Actor back = (Actor) actors.elementAt(i);
            if (back.type == 4 && !from.equals(mapFile) && from.equals(back.getText(0) + ".m")) {
                int side = back.variant / 3;
                player.posX = side == 0 ? back.posX - player.width : side == 1 ? back.posX + back.width : back.posX + (back.width - player.width) / 2;
                player.posY = side == 2 ? back.posY + back.height : side == 3 ? back.posY - player.height : back.posY + back.height - player.height;
            }
        }
        if (findCollision(player) != null || !contains(player)) {
            player.posX = 120;
            player.posY = 255;
        }
        if (!actors.contains(player)) {
            actors.addElement(player);
        }
        update();
    }

    public void unregister(PlayerData player) {
        actors.removeElement(player);
    }

    /** The first other actor in the player's way: NPCs, monsters, portals and events block. */
    public Actor findCollision(PlayerData player) {
        for (int i = 0; i < actors.size(); i++) {
            Actor other = (Actor) actors.elementAt(i);
            if (other != player && !other.removed && other.type != 5 && other.type != 7 && other.type != 9
                    && player.overlaps(other, player.posX, player.posY)) {
                return other;
            }
        }
        return null;
    }

    /** The actor stands wholly inside the map. */
    public boolean contains(Actor actor) {
        return actor.posX >= 0 && actor.posY >= 0 && actor.posX + actor.width <= width && actor.posY + actor.height <= height;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetX(int x) {
        offsetX = x;
    }

    public void setOffsetY(int y) {
        offsetY = y;
    }

    /** The camera follows the player when he moves, within the map's edges; otherwise it stays where a script moved it. */
    public void update() {
        if (player != null && event == -1 && (player.posX != followedX || player.posY != followedY)) {
            followedX = player.posX;
            followedY = player.posY;
            offsetX = Math.max(Math.min(0, 120 - player.posX), Math.min(0, 240 - width));
            offsetY = Math.max(Math.min(0, 160 - player.posY), Math.min(0, 320 - height));
        }
    }

    /** The ground, then the actors from the back (smaller y) to the front. */
    public void draw(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        if (ground != null) {
            for (int x = 0; x < width; x += ground.getWidth()) {
                for (int y = 0; y < height; y += ground.getHeight()) {
                    g.drawImage(ground, x + offsetX, y + offsetY, 20);
                }
            }
        }
        Vector order = new Vector(actors.size());
        for (int i = 0; i < actors.size(); i++) {
            Actor actor = (Actor) actors.elementAt(i);
            int at = order.size();
            while (at > 0 && ((Actor) order.elementAt(at - 1)).posY > actor.posY) {
                at--;
            }
            order.insertElementAt(actor, at);
        }
        for (int i = 0; i < order.size(); i++) {
            ((Actor) order.elementAt(i)).draw(g, offsetX, offsetY);
        }
    }

    /** The event the player is in, -1 for none: the event triggers (type -1) he reached are used up. */
    public void setEvent(int event) {
        this.event = event;
        AppState.inEvent = event != -1;
        for (int i = 0; event == -1 && i < actors.size(); i++) {
            if (((Actor) actors.elementAt(i)).type == -1) {
                ((Actor) actors.elementAt(i)).markRemoved();
            }
        }
    }

    /** On a map visited before, the actors of the given kind are gone. */
    public void removeActorsOfType(int kind) {
        for (int i = actors.size() - 1; i >= 0; i--) {
            if (((Actor) actors.elementAt(i)).type == kind) {
                actors.removeElementAt(i);
            }
        }
    }

    public void release() {
        actors.removeAllElements();
        ground = null;
        player = null;
    }
}
