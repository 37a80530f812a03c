import javax.microedition.lcdui.Graphics;

/**
 * A skill of the player at one level: row id of SkillManager.skillInfo. levelTable[id] gives the
 * player level each skill level needs; its length is the number of levels.
 */
public final class Hero {
    public static final int[][] levelTable = {
            {1, 1, 3, 5, 7, 9, 11, 13, 15, 17},
            {2, 4, 6, 8, 10, 12, 14, 16, 18, 20},
            {4, 7, 10, 13, 16, 19, 22, 25},
            {6, 10, 14, 18, 22, 26},
            {8, 13, 18, 23, 28},
            {10, 16, 22, 28}};
    /** Per skill: MP cost, damage in percent of the player's attack, cooldown in ms, reach in pixels. */
    private static final int[][] base = {
            {8, 150, 2000, 40},
            {10, 180, 3000, 40},
            {14, 220, 4000, 60},
            {20, 260, 6000, 80},
            {24, 300, 8000, 60},
            {40, 400, 12000, 100}};
    private final int id;
    private final PlayerData player;
    private int level;
    private final DataFile effect = new DataFile();
    private long cooldownLeft;
    private int facing;

    public Hero(int id, PlayerData player) {
        this.id = id;
        this.player = player;
    }

    public int getId() {
        return id;
    }

    /** The player action that plays this skill. */
    public int getSkillId() {
        return Integer.parseInt(SkillManager.skillInfo[id][0]);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Gold to learn this level: 100 for each player level it needs, times the skill's rank. */
    public int getPrice() {
        return 100 * levelTable[id][level] * (id + 1);
    }

    /** MP the skill takes: its base cost, a tenth more each level. */
    public int getCost() {
        return base[id][0] * (10 + level) / 10;
    }

    /** The damage done to each monster in reach: a share of the player's attack, more each level, at least 1. */
    public int getDamage() {
        return Math.max(1, player.getAttack() * base[id][1] * (10 + level) / 1000);
    }

    /** How far before the player a monster is still hit. */
    public int getReach() {
        return base[id][3];
    }

    /** How long the effect plays once. */
    public int getDuration() {
        return effect.length(facing);
    }

    /** How far the cooldown has still to run, in percent: 0 means ready. */
    public int getCharges() {
        return (int) (cooldownLeft * 100 / base[id][2]);
    }

    public boolean isReady() {
        return cooldownLeft <= 0;
    }

    /** Starts the cooldown and plays the effect from its start. */
    public void activate(boolean start) {
        if (start) {
            cooldownLeft = base[id][2];
            effect.play(facing);
        }
    }

    /** The effect's action: 0 facing right, 1 facing left. */
    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void onEquip() {
        if (SkillManager.effectFiles[id].length() > 0) {
            effect.load(SkillManager.effectFiles[id]);
        }
    }

    public DataFile getEffect() {
        return effect;
    }

    public void update(long dt) {
        cooldownLeft = Math.max(0, cooldownLeft - dt);
    }

    /** Draws the effect at the player's place; its action already faces the player's way. */
    public void draw(Graphics g, int x, int dir, int y) {
        effect.draw(g, x, y);
    }
}
