import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A piece of equipment from equip.it. Fields: 0 type id, 1 name, 2 level, 3 slot (0 weapon,
 * 1 coat, 2 belt, 3 trousers, 4 shoes), 4 price, 5 quality 0-3, 6 strength, 7 intelligence,
 * 8 agility, 9 icon index in equip_icon.dat, 10 defence, 11 stamina, 12 enhance level.
 * count is its durability: 0 means broken, or an empty equipped slot (which has no icon, -1).
 */
public final class Equipment extends Actor {
    private static Image[] icons;
    public int count = 1;
    public int slot;
    public boolean equipped;
    public int typeId;
    public int enhanceStatus;
    public int enhanceResult;
    /** The level and attributes as the piece came, which setLevel scales from. */
    private final int[] base = new int[13];

    public Equipment(Actor template, int x, int y, GameData owner) {
        super(template, x, y, owner);
        this.type = 7;
        this.fields = copy(template.fields);
        this.typeId = getValue(0);
        this.slot = getValue(3);
        for (int i = 0; i < base.length; i++) {
            base[i] = getValue(i);
        }
    }

    public Equipment(Equipment piece) {
        this(piece, piece.posX, piece.posY, piece.owner);
        this.count = piece.count;
        this.equipped = piece.equipped;
    }

    private static String[] copy(String[] fields) {
        String[] copy = new String[Math.max(fields.length, 13)];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = i < fields.length ? fields[i] : "0";
        }
        return copy;
    }

    public void setAttribute(int i, int value) {
        fields[i] = Integer.toString(value);
    }

    /** Gold for the next enhancement: it grows with the enhance level. */
    public int getGoldCost() {
        return 100 * (getValue(12) + 1) * (getValue(12) + 1);
    }

    /** 炉岩碳 for the next enhancement. */
    public int getMaterialCost() {
        return getValue(12) + 1;
    }

    /** Rescales the piece to the given level, its attributes with it. */
    public void setLevel(int level) {
        int[] scaled = {4, 6, 7, 8, 10, 11};
        for (int i = 0; i < scaled.length; i++) {
            setAttribute(scaled[i], base[scaled[i]] * Math.max(1, level) / Math.max(1, base[2]));
        }
        setAttribute(2, Math.max(1, level));
    }

    /** Lying on a map, as a monster's drop. */
    public void draw(Graphics g, int offsetX, int offsetY) {
        draw(g, posX + offsetX, posY + offsetY, 20);
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        if (icons == null) {
            icons = new ResourceLoader().loadFrames("/equip_icon.dat");
        }
        if (getValue(9) >= 0 && getValue(9) < icons.length && icons[getValue(9)] != null) {
            g.drawImage(icons[getValue(9)], x, y, anchor);
        }
    }
}
