import java.util.Vector;

/**
 * A monster on a dungeon map, made from a monster actor of the map (kinds 3 and 11 common, 10
 * elite, 23 boss). Its fields: 0 name, 1 HP, 2 attack, 3 defence, 4 EXP, 5 step in pixels,
 * 6 reach in pixels, 7 drop chance in percent, 8 drops "kind:id,..." (5 item.it, 7 equip.it,
 * 9 mission.it). HP, attack and EXP grow by half for each difficulty above 普通级. Its animation's
 * actions: 0 stand, 1 walk, 2 attack, 3 hit, 4 dying.
 */
public final class Monster extends Actor {
    public int hp;
    private final int attack;
    private final int exp;
    private long cooldown;

    public Monster(Actor template, int x, int y, GameData owner) {
        super(template, x, y, owner);
        PlayerData player = player();
        int scale = 2 + (player == null ? 0 : player.difficulty);
        hp = getValue(1) * scale / 2;
        attack = getValue(2) * scale / 2;
        exp = getValue(4) * scale / 2;
    }

    private PlayerData player() {
        Vector actors = owner.getActors();
        for (int i = 0; i < actors.size(); i++) {
            if (actors.elementAt(i) instanceof PlayerData) {
                return (PlayerData) actors.elementAt(i);
            }
        }
        return null;
    }

    /** Walks toward the player and strikes him in reach; a dead monster leaves when its dying action has played. */
    public void update(long dt) {
        super.update(dt);
        cooldown -= dt;
        if (hp <= 0) {
            if (anim.hasPlayed(0, 4)) {
                owner.getActors().removeElement(this);
            }
            return;
        }
        PlayerData player = player();
        if (anim.currentAction == 3 && !anim.hasPlayed(0, 3) || player == null || !player.isAlive()) {
            return;
        }
        int step = getValue(5);
        int toward = player.posX > posX ? step : -step;
        int gap = Math.max(player.posX - posX - width, posX - player.posX - player.width);
        int dy = player.posY + player.height - posY - height;
        if (gap >= 0 && gap <= getValue(6) && Math.abs(dy) <= 16) {
            if (cooldown <= 0) {
                cooldown = 1000;
                anim.play(2);
                player.hurt(attack);
            } else if (anim.hasPlayed(0, anim.currentAction)) {
                anim.play(0);
            }
            return;
        }
        int x = posX + (gap > getValue(6) ? toward : gap < 0 ? -toward : 0);
        int y = posY + (Math.abs(dy) > 16 ? (dy > 0 ? step : -step) : 0);
        if (!overlaps(player, x, posY)) {
            posX = x;
        }
        if (!overlaps(player, posX, y)) {
            posY = y;
        }
        if (anim.currentAction != 1) {
            anim.play(1);
        }
    }

    /**
     * A blow of the given power from the player: the defence takes off its share. At 0 HP the
     * monster dies, the player gains its EXP and counts the kill for his tasks, it may drop
     * goods, and a boss's death starts the boss sequence: the monsters left fall one a frame
     * (AppState.bossHitQueue).
     */
    public void hurt(PlayerData by, int power) {
        if (hp <= 0) {
            return;
        }
        hp -= Math.max(1, power - getValue(3));
        if (hp > 0) {
            anim.play(3);
            return;
        }
        anim.play(4);
        by.addExp(exp);
        by.countKill(this);
        drop();
        if (type == 23) {
            AppState.bossDefeated = true;
            Vector actors = owner.getActors();
            for (int i = 0; i < actors.size(); i++) {
                if (actors.elementAt(i) instanceof Monster && ((Monster) actors.elementAt(i)).hp > 0) {
                    AppState.bossHitQueue.addElement(actors.elementAt(i));
                }
            }
        }
    }

    /** With the drop chance, one of the drops, picked at random, lies where the monster fell. */
    private void drop() {
        Vector kinds = pairs(getText(8), 0);
        if (kinds.size() == 0 || RandomUtil.random(1, 100) > getValue(7)) {
            return;
        }
        int n = RandomUtil.random(0, kinds.size() - 1);
        int kind = Integer.parseInt((String) kinds.elementAt(n));
        int id = Integer.parseInt((String) pairs(getText(8), 1).elementAt(n));
        Vector table = kind == 5 ? GameScreen.itemAll : kind == 7 ? GameScreen.equipAll : GameScreen.missionAll;
        for (int i = 0; i < table.size(); i++) {
            Actor goods = (Actor) table.elementAt(i);
            if ((goods instanceof Equipment ? ((Equipment) goods).typeId : ((Mission) goods).id) == id) {
                goods = kind == 5 ? new Item((Item) goods) : kind == 7 ? new Equipment((Equipment) goods) : new Mission((Mission) goods);
                goods.posX = posX;
                goods.posY = posY + height - goods.height;
                goods.owner = owner;
                owner.addActor(goods);
                return;
            }
        }
    }
}
