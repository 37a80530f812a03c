import javax.microedition.lcdui.Image;

/**
 * An item from item.it. Fields: 0 name, 1 type id, 2 may go on a quick key (1), 3 price,
 * 4 what using it restores (1 HP, 2 MP), 5 by how much, 7 description.
 */
public final class Item extends Mission {
    public int typeId;
    public boolean assignable;

    public Item(Actor template, int x, int y, GameData owner, Image icon, Image frame) {
        super(template, x, y, owner, icon);
        this.type = 5;
        this.typeId = getValue(1);
        this.id = typeId;
        this.assignable = getValue(2) == 1;
    }

    public Item(Item item) {
        this(item, item.posX, item.posY, item.owner, item.icon, null);
        this.count = item.count;
    }
}
