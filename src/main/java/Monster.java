/**
 * A monster on a dungeon map, made from a monster actor of the map.
 */
public final class Monster extends Actor {
    public Monster(Actor template, int x, int y, GameData owner) {
        super(template, x, y, owner);
    }
}
