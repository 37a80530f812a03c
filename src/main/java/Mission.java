import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Goods that go in the bag: a quest item from mission.it, and the base of Item. It has an id, a
 * stack count and an icon. mission.it fields: 0 name, 1 id, 4 description, 5 icon index.
 */
public class Mission extends Actor {
    public int id;
    public int count = 1;
    public Image icon;

    public Mission(Actor template, int x, int y, GameData owner, Image icon) {
        super(template, x, y, owner);
        this.icon = icon;
        this.id = getValue(1);
        this.type = 9;
    }

    /** A copy with its own count. */
    public Mission(Mission goods) {
        this(goods, goods.posX, goods.posY, goods.owner, goods.icon);
        this.count = goods.count;
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        if (icon != null) {
            g.drawImage(icon, x, y, anchor);
        }
    }

    public void draw(Graphics g, int offsetX, int offsetY) {
        if (!removed) {
            draw(g, posX + offsetX, posY + offsetY, 20);
        }
    }
}
