/**
 * A monster on a dungeon map, made from a monster actor of the map. Field 1 of its record is its HP.
 */
public final class Monster extends Actor {
    public int hp;

    public Monster(Actor template, int x, int y, GameData owner) {
        super(template, x, y, owner);
        hp = getValue(1);
    }

    /** A blow of the given power from the player; with no HP left the monster is gone. */
    public void hurt(PlayerData by, int power) {
        hp -= power;
        if (hp <= 0) {
            markRemoved();
        }
    }
}
