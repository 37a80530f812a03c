import javax.microedition.lcdui.Graphics;

/**
 * A skill of the player at one level: row id of SkillManager.skillInfo. levelTable[id] gives the
 * player level each skill level needs; its length is the number of levels.
 */
public final class Hero {
    public static final int[][] levelTable = {
            {1, 3, 5, 7, 9, 11, 13, 15, 17, 19},
            {2, 4, 6, 8, 10, 12, 14, 16, 18, 20},
            {4, 7, 10, 13, 16, 19, 22, 25},
            {6, 10, 14, 18, 22, 26},
            {8, 13, 18, 23, 28},
            {10, 16, 22, 28}};
    private final int id;
    private final PlayerData player;
    private int level;
    private DataFile effect = new DataFile();
    private long cooldownLeft;
    private int state;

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

    /** Gold to learn this level. */
    public int getPrice() {
        return 100 * (id + 1) * (level + 1);
    }

    /** MP the skill takes. */
    public int getCost() {
        return 10 + 5 * id + 2 * level;
    }

    public int getDuration() {
        return 1000;
    }

    private long getCooldown() {
        return 2000L + 1000L * id;
    }

    /** How far the cooldown has still to run, in percent: 0 means ready. */
    public int getCharges() {
        return (int) (cooldownLeft * 100 / getCooldown());
    }

    public boolean isReady() {
        return cooldownLeft <= 0;
    }

    public void activate(boolean start) {
        if (start) {
            cooldownLeft = getCooldown();
            effect.play(state);
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public void onEquip() {
        if (SkillManager.effectFiles[id].length() > 0) {
            effect.load(SkillManager.effectFiles[id]);
        }
    }

    public DataFile getData() {
        return effect;
    }

    public void update(long dt) {
        cooldownLeft = Math.max(0, cooldownLeft - dt);
    }

    public void draw(Graphics g, int x, int dir, int y) {
        effect.draw(g, x, y, dir == 2);
    }
}
