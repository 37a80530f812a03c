import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The player: an actor with stats, gold, a bag, five equipped slots, four quick slots, skills,
 * accepted missions and the maps and difficulties he has opened. Built from player.it's first
 * record, whose fields are: 0 name, 1 max HP, 2 max MP, 3-9 stamina, intelligence, strength,
 * agility, defence, critical and dodge, 10 EXP needed for level 2, 11 level, 12 step in pixels,
 * 13 gold, 14 animation.
 */
public final class PlayerData extends Actor {
    /** stats: 0 level, 1-9 the attributes with the equipment, 10 EXP. caps: 0 level, 1-9 the bare attributes, 10 EXP for the next level. */
    private final int[] stats = new int[11];
    private final int[] caps = new int[11];
    private int hp;
    private int mp;
    private int gold;
    private int action;
    private long playStart = System.currentTimeMillis();
    /** Hits taken and the best combo, for the tasks; the reward goods chosen for a task handed in. */
    private int hitsTaken;
    private int bestCombo;
    private Vector rewards = new Vector(0, 1);
    /** The combo under way and the time of its last hit; hits taken and falls in this stage, for its grade. */
    private int combo;
    private long lastHit;
    private int stageHits;
    private int falls;
    public SkillManager skills;
    public Vector items = new Vector(0, 1);
    public Vector equipments = new Vector(0, 1);
    public Vector questItems = new Vector(0, 1);
    public Vector pets = new Vector(0, 1);
    private final Vector equipped = new Vector(0, 1);
    public int[] quickSlots = {-1, -1, -1, -1};
    public Vector finishedMissionIds = new Vector(0, 1);
    public int mapIndex;
    public int difficulty;
    public int selectedIndex;
    /** Per world map: {opened, difficulties unlocked, tip map board (BattleBoard level)}. */
    public int[][] mapData = {{1, 1, 8}, {0, 1, 1}, {0, 1, 2}, {0, 1, 3}};
    /** The way (a portal's variant) of the portal the player has walked into; -1 once he has arrived. */
    public int entryPoint = -1;
    public int facing = 4;
    public int horizontalFacing = 1;
    public int roleId;
    public int skillFacing = 1;
    /** The player the game made last, whose quick slots discard frees. */
    private static PlayerData current;

    public PlayerData(Actor template, int x, int y, GameData owner) {
        super(template, x, y, owner);
        if (anim == null) {
            anim = new DataFile();
            anim.load(getText(14));
            image = anim.getImage();
            width = image.getWidth();
            height = image.getHeight();
        }
        for (int i = 1; i < 10; i++) {
            caps[i] = getValue(i);
        }
        caps[0] = Math.max(1, getValue(11));
        caps[10] = Math.max(1, getValue(10));
        gold = getValue(13);
        for (int i = 0; i < 5; i++) {
            Equipment empty = new Equipment(new Actor(null, 0, 0, 0, 7), 0, 0, owner);
            empty.count = 0;
            empty.slot = i;
            empty.setAttribute(9, -1);
            equipped.addElement(empty);
        }
        skills = new SkillManager(this);
        refreshStats();
        hp = stats[1];
        mp = stats[2];
        current = this;
    }

    // stats and money

    public int getStat(int i) {
        return stats[i];
    }

    public int getStatCap(int i) {
        return caps[i];
    }

    public int getHp() {
        return hp;
    }

    public int getMana() {
        return mp;
    }

    /** MP becomes what is left: a skill passes the mana less its cost (SkillManager.useSelected). */
    public void setMana(int left) {
        mp = left;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void addGold(int amount) {
        gold += amount;
    }

    public void spendGold(int amount) {
        gold -= amount;
    }

    /** Recomputes the level and the attributes: the bare ones plus those of the equipped pieces. */
    public void refreshStats() {
        for (int i = 0; i < 10; i++) {
            stats[i] = caps[i];
        }
        for (int i = 0; i < equipped.size(); i++) {
            Equipment piece = (Equipment) equipped.elementAt(i);
            if (piece.count > 0) {
                stats[3] += piece.getValue(11);
                stats[4] += piece.getValue(7);
                stats[5] += piece.getValue(6);
                stats[6] += piece.getValue(8);
                stats[7] += piece.getValue(10);
            }
        }
        hp = Math.min(hp, stats[1]);
        mp = Math.min(mp, stats[2]);
    }

    public int getAttack() {
        return stats[5];
    }

    public int getDefense() {
        return stats[7];
    }

    public int getMagic() {
        return stats[4];
    }

    public int getAgility() {
        return stats[6];
    }

    /** Minutes played. */
    public int getPlayTime() {
        return (int) ((System.currentTimeMillis() - playStart) / 60000L);
    }

    /** Times the player fell in this stage. */
    public int getFalls() {
        return falls;
    }

    /** The stage's grade: 6 without a hit taken, one less for every 5 hits. */
    public int getGrade() {
        return 6 - Math.min(6, stageHits / 5);
    }

    /** Hits taken since a hits task was accepted. */
    public int getHitsTaken() {
        return hitsTaken;
    }

    /** The best combo since a combo task was accepted. */
    public int getComboCount() {
        return bestCombo;
    }

    /** EXP past the cap for the next level raises the level, every bare attribute by a tenth, and the cap by half. */
    public void addExp(int exp) {
        stats[10] += exp;
        while (stats[10] >= caps[10]) {
            stats[10] -= caps[10];
            caps[10] = caps[10] * 3 / 2;
            caps[0]++;
            for (int i = 1; i < 10; i++) {
                caps[i] += Math.max(1, caps[i] / 10);
            }
            refreshStats();
            restoreStatus();
        }
    }

    // bag and equipment

    public Vector getEquipped() {
        return equipped;
    }

    /** Puts the piece on its slot; the attributes follow. */
    public void setEquipped(Equipment piece, int slot) {
        piece.slot = slot;
        piece.equipped = true;
        equipped.setElementAt(piece, slot);
        refreshStats();
    }

    public Equipment getEquipment(int index) {
        return (Equipment) held(equipments, index);
    }

    public Item getItem(int index) {
        return (Item) held(items, index);
    }

    public Mission getMission(int index) {
        return (Mission) held(questItems, index);
    }

    /** The goods in this cell of that part of the bag; null for an empty cell or none. */
    private static Object held(Vector part, int index) {
        return index >= 0 && index < part.size() && count(part.elementAt(index)) > 0 ? part.elementAt(index) : null;
    }

    /** The finished mission ids kept from an earlier game. */
    public Vector getFinishedMissionIds() {
        return finishedMissionIds;
    }

    /**
     * Puts a copy of the goods in their part of the bag (shop goods and gifts are the catalogue's
     * own objects): items and quest items stack on one with the same id; the rest take an empty
     * cell or a new one. False when that part of the bag is full (25 cells).
     */
    public boolean addToBag(Actor goods, boolean equippedPiece) {
        goods = goods instanceof Item ? new Item((Item) goods)
                : goods instanceof Equipment ? new Equipment((Equipment) goods) : new Mission((Mission) goods);
        Vector part = goods instanceof Item ? items : goods instanceof Equipment ? equipments : questItems;
        if (goods instanceof Mission) {
            for (int i = 0; i < part.size(); i++) {
                Mission held = (Mission) part.elementAt(i);
                if (held.count > 0 && held.id == ((Mission) goods).id) {
                    held.count += ((Mission) goods).count;
                    return true;
                }
            }
        }
        for (int i = 0; i < part.size(); i++) {
            if (count(part.elementAt(i)) == 0) {
                part.setElementAt(goods, i);
                return true;
            }
        }
        if (part.size() >= 25) {
            return false;
        }
        part.addElement(goods);
        return true;
    }

    private static int count(Object goods) {
        return goods instanceof Equipment ? ((Equipment) goods).count : ((Mission) goods).count;
    }

    /** Drops goods from the bag: its cell stays where it is, empty, and no quick slot keeps it. */
    public static void discard(Actor goods) {
        if (goods instanceof Equipment) {
            ((Equipment) goods).count = 0;
        } else {
            ((Mission) goods).count = 0;
            current.freeQuickSlots(current.items.indexOf(goods));
        }
    }

    public Item findItemByName(String name) {
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.elementAt(i);
            if (item.count > 0 && item.getText(0).equals(name)) {
                return item;
            }
        }
        return null;
    }

    public int getItemCount(String name) {
        Item item = findItemByName(name);
        return item == null ? 0 : item.count;
    }

    // skills and quick slots

    public Vector getLearnedSkills() {
        return skills.getLearnedSkills();
    }

    public Vector getAvailableSkills() {
        return skills.getAvailableSkills();
    }

    public void assignSlot(int skillId, int slot) {
        skills.setSkillSlot(skillId, slot);
    }

    public int[] getSkillSlots() {
        return skills.getSkillSlots();
    }

    public int[] getSkillCooldowns() {
        return skills.getSlotCharges();
    }

    /** Uses the skill on the quick key when it is ready: the player plays its action and the monsters before him within its reach, on his line, take its damage. */
    public void useSkill(int slot) {
        if (skills.getIdAt(slot) != -1 && skills.isSlotReady(slot)) {
            skillFacing = horizontalFacing;
            skills.select(slot);
            if (skills.useSelected(true)) {
                setAction(skills.getSelectedId());
                hitMonsters(skills.slots[slot].getReach(), skills.slots[slot]);
            }
        }
    }

    /**
     * Uses the item on the quick slot: it restores HP (kind 1) or MP (kind 2) by its amount. The
     * last one used up, no quick slot keeps its emptied cell (as when it is dropped).
     */
    public void useQuickItem(int slot) {
        int index = quickSlots[slot];
        Item item = index == -1 ? null : getItem(index);
        if (item == null) {
            return;
        }
        if (item.getValue(4) == 1) {
            hp = Math.min(stats[1], hp + item.getValue(5));
        } else if (item.getValue(4) == 2) {
            mp = Math.min(stats[2], mp + item.getValue(5));
        }
        if (--item.count == 0) {
            freeQuickSlots(index);
        }
    }

    /** No quick slot keeps this cell of the items. */
    private void freeQuickSlots(int index) {
        for (int i = 0; i < quickSlots.length; i++) {
            if (quickSlots[i] == index) {
                quickSlots[i] = -1;
            }
        }
    }

    // movement, actions and the map

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
        roleId = action;
        anim.play(action);
    }

    public boolean isActionDone() {
        return anim.hasPlayed(0, action);
    }

    public boolean isBusy() {
        return action > 1 && action != 6 && !isActionDone();
    }

    public int getStep() {
        return Math.max(1, getValue(12));
    }

    public Actor moveUp() {
        return move(0, -getStep());
    }

    public Actor moveDown() {
        return move(0, getStep());
    }

    public Actor moveLeft() {
        return move(-getStep(), 0);
    }

    public Actor moveRight() {
        return move(getStep(), 0);
    }

    /** Moves by dx, dy unless an actor or the map's edge is in the way; returns the actor hit. */
    private Actor move(int dx, int dy) {
        posX += dx;
        posY += dy;
        Actor hit = owner.findCollision(this);
        if (hit != null || !owner.contains(this)) {
            posX -= dx;
            posY -= dy;
        }
        return hit;
    }

    public void setPosX(int x) {
        posX = x;
    }

    public void setPosY(int y) {
        posY = y;
    }

    public void resetMovement() {
        facing = 4;
        horizontalFacing = 1;
        action = 0;
    }

    public void resetStage() {
        difficulty = 0;
    }

    /** True on a town map: FIRE talks instead of attacking. */
    public boolean isInTown() {
        return owner != null && owner.isTown();
    }

    public GameData getGameData() {
        return owner;
    }

    /** Joins the new map; in a town the stage's counts start again. */
    public void enterMap(GameData map) {
        owner = map;
        if (map.isTown()) {
            stageHits = 0;
            falls = 0;
        }
    }

    public void update(long dt) {
        super.update(dt);
        skills.update(dt);
    }

    public void draw(javax.microedition.lcdui.Graphics g, int offsetX, int offsetY) {
        anim.draw(g, posX + offsetX + (horizontalFacing == 2 ? width : 0), posY + offsetY, horizontalFacing == 2);
        skills.drawSkill(g, posX + offsetX, horizontalFacing, posY + offsetY);
    }

    /** The map has a file of its own; a world's name such as "g_1.m" has none and goes through stage select. */
    public static boolean hasMapData(String file) {
        try {
            java.io.InputStream in = GameScreen.openResource(PlayerData.class, file);
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isAlive() {
        return hp > 0;
    }

    public void resetAnim() {
        setAction(0);
    }

    public void updateAnim() {
        image = anim.getImage();
    }

    public void updateLogic() {
        AppState.inBattle = !isInTown();
    }

    public void refresh() {
        refreshStats();
    }

    public void stopAnimation(int action) {
        setAction(action);
    }

    public void pause(int action) {
        setAction(action);
    }

    public Vector getOpenMaps() {
        Vector open = new Vector(0, 1);
        for (int i = 0; i < mapData.length; i++) {
            if (mapData[i][0] == 1) {
                open.addElement(Integer.toString(i));
            }
        }
        return open;
    }

    public boolean isStageUnlocked(int map, int stage) {
        return mapData[map][0] == 1 && stage < mapData[map][1];
    }

    // fights

    /** Takes goods lying within a blow's reach into the bag: 1 taken, 2 the bag is full, 0 none there. */
    public int tryPickUp() {
        Vector actors = owner.getActors();
        for (int i = 0; i < actors.size(); i++) {
            Actor goods = (Actor) actors.elementAt(i);
            if ((goods instanceof Mission || goods instanceof Equipment) && goods.posX < posX + width + 24 && posX - 24 < goods.posX + goods.width
                    && goods.posY < posY + height + 8 && posY - 8 < goods.posY + goods.height) {
                if (!addToBag(goods, false)) {
                    return 2;
                }
                actors.removeElement(goods);
                return 1;
            }
        }
        return 0;
    }

    public void meleeAttack(int action) {
        strike(action, 24);
    }

    public void rangedAttack(int action) {
        strike(action, 100);
    }

    /**
     * Starts the attack action: every monster before the player within reach, on his line, takes
     * a blow of his attack. Each hit within 1.5 s of the one before adds to the combo.
     */
    private void strike(int action, int reach) {
        if (this.action == 6 || isBusy()) {
            return;
        }
        setAction(action);
        for (int n = hitMonsters(reach, null); n > 0; n--) {
            long now = GameScreen.getTimeMillis();
            combo = now - lastHit <= 1500 ? combo + 1 : 1;
            lastHit = now;
            countCombo(combo);
        }
    }

    /** Every living monster before the player, within reach, on his line, takes a blow: the skill's damage, or without one his attack; returns how many. */
    private int hitMonsters(int reach, Hero skill) {
        int hits = 0;
        Vector actors = owner.getActors();
        for (int i = 0; i < actors.size(); i++) {
            if (actors.elementAt(i) instanceof Monster) {
                Monster monster = (Monster) actors.elementAt(i);
                int gap = horizontalFacing == 1 ? monster.posX - posX - width : posX - monster.posX - monster.width;
                if (monster.hp > 0 && gap >= -width / 2 && gap <= reach && Math.abs(monster.posY + monster.height - posY - height) <= 16) {
                    monster.hurt(this, skill == null ? getAttack() : skill.getDamage());
                    hits++;
                }
            }
        }
        return hits;
    }

    /** A monster's blow: the defence takes off its share. At 0 HP the player falls (action 6). */
    public void hurt(int power) {
        if (hp <= 0) {
            return;
        }
        hp -= Math.max(1, power - getDefense());
        countHit();
        stageHits++;
        if (hp <= 0) {
            hp = 0;
            falls++;
            setAction(6);
        }
    }

    /** One frame of the boss's fall: the first monster still queued falls with it. */
    public void killNextQueuedMonster() {
        if (AppState.bossHitQueue.size() > 0) {
            ((Monster) AppState.bossHitQueue.elementAt(0)).hurt(this, Integer.MAX_VALUE);
        }
    }

    /** The stage is cleared: the next difficulty of this map is unlocked, and the next map opens. */
    public void clearStage() {
        combo = 0;
        mapData[mapIndex][1] = Math.max(mapData[mapIndex][1], Math.min(4, difficulty + 2));
        if (mapIndex + 1 < mapData.length) {
            mapData[mapIndex + 1][0] = 1;
        }
    }

    public void restoreStatus() {
        hp = stats[1];
        mp = stats[2];
    }

    /** A revive coin (复活硬币) is in the bag. */
    public boolean hasRevive() {
        return findItemByName("复活硬币") != null;
    }

    public void revive() {
        restoreStatus();
        setAction(0);
    }

    /** Revives in place with a revive coin, which is used up. */
    public void reviveWithCoin() {
        findItemByName("复活硬币").count--;
        revive();
    }

    /** Gives up the stage: he is revived for the way back to town. */
    public void giveUp() {
        revive();
    }

    // missions

    public int getMissionStatus(int j) {
        return getStatus(j);
    }

    /** A hits task (field 14 = 3) under way fails once the hits taken pass its field 15. */
    public boolean isFailed(int j) {
        return getStatus(j) == 1 && getMissionValue(j, 14) == 3 && hitsTaken > getMissionValue(j, 15);
    }

    /** Main tasks (category 0) cannot be abandoned. */
    public boolean isMissionLocked(int id) {
        return getMissionValue(id, 11) == 0;
    }

    public void abandonMission(int id) {
        missions.removeElementAt(id);
    }

    /** The player's own copy of the accepted record; a hits or combo task counts from now. */
    public void acceptMission(int j) {
        missions.setElementAt(copy(missions, j), j);
        super.acceptMission(j);
        if (getMissionValue(j, 14) == 3) {
            hitsTaken = 0;
        } else if (getMissionValue(j, 14) == 4) {
            bestCombo = 0;
        }
    }

    /** A fight: a monster died. Tasks naming it (field 8) count down field 9, or end a hits task not failed. */
    public void countKill(Actor monster) {
        for (int j = 0; j < missions.size(); j++) {
            if (getStatus(j) == 1 && getMissionField(j, 8).equals(monster.getText(0))) {
                if (getMissionValue(j, 14) == 0) {
                    setMissionField(j, 9, Integer.toString(getMissionValue(j, 9) - 1));
                    if (getMissionValue(j, 9) <= 0) {
                        setMissionComplete(j);
                    }
                } else if (getMissionValue(j, 14) == 3 && !isFailed(j)) {
                    setMissionComplete(j);
                }
            }
        }
    }

    /** A fight: the player was hit. */
    public void countHit() {
        hitsTaken++;
    }

    /** A fight: the player's combo reached this many hits; combo tasks (field 14 = 4) end at field 16. */
    public void countCombo(int combo) {
        bestCombo = Math.max(bestCombo, combo);
        for (int j = 0; j < missions.size(); j++) {
            if (getStatus(j) == 1 && getMissionValue(j, 14) == 4 && bestCombo >= getMissionValue(j, 16)) {
                setMissionComplete(j);
            }
        }
    }

    /** The player's done mission that this NPC gave, to be handed in here; -1 for none. */
    public int findMissionToHandIn(Actor npc) {
        for (int j = 0; j < missions.size(); j++) {
            for (int i = 0; i < npc.missions.size(); i++) {
                if (canSubmitMission(j) && getMissionId(j) == npc.getMissionId(i)) {
                    return j;
                }
            }
        }
        return -1;
    }

    /** The player's accepted mission whose target (field 8) is this NPC's name: talking to him ends it; -1 for none. */
    public int findMissionTargeting(Actor npc) {
        for (int j = 0; j < missions.size(); j++) {
            if (getStatus(j) == 1 && getMissionField(j, 8).equals(npc.getText(0))) {
                return j;
            }
        }
        return -1;
    }

    /** Chooses task n's reward goods from field 5: kind 5 items and kind 7 equipment by type id, -1 a random one. */
    public void chooseRewards(int n) {
        rewards = new Vector(0, 1);
        Vector kinds = getKinds(n, 5);
        Vector values = getValues(n, 5);
        for (int i = 0; i < kinds.size(); i++) {
            Vector pool = "5".equals(kinds.elementAt(i)) ? GameScreen.itemAll : "7".equals(kinds.elementAt(i)) ? GameScreen.equipAll : new Vector(0, 1);
            int typeId = Integer.parseInt((String) values.elementAt(i));
            if (typeId == -1 && pool.size() > 0) {
                rewards.addElement(pool.elementAt(RandomUtil.random(0, pool.size() - 1)));
            }
            for (int k = 0; k < pool.size(); k++) {
                if (typeId(pool.elementAt(k)) == typeId) {
                    rewards.addElement(pool.elementAt(k));
                }
            }
        }
    }

    private static int typeId(Object goods) {
        return goods instanceof Item ? ((Item) goods).typeId : ((Equipment) goods).typeId;
    }

    /** The reward goods chosen for the task. */
    public Vector getRewards(int n) {
        return rewards;
    }

    /** Hands in task n: its EXP (field 3) and the reward goods are granted and its id is kept as finished. */
    public void handInMission(int n, Vector goods) {
        addExp(getMissionValue(n, 3));
        for (int i = 0; i < goods.size(); i++) {
            addToBag((Actor) goods.elementAt(i), false);
        }
        finishedMissionIds.addElement(Integer.toString(getMissionId(n)));
        missions.removeElementAt(n);
    }

    // the saved game (record store "dnfall"; its layout is in README "Data files")

    /** Continue: the player just built from player.it takes back what the saved game holds, if there is one. */
    public void loadSavedGame() {
        byte[] record = RandomUtil.loadRecord("dnfall");
        if (record == null) {
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        try {
            for (int i = 0; i < caps.length; i++) {
                caps[i] = in.readInt();
            }
            stats[10] = in.readInt();
            int savedHp = in.readInt();
            int savedMp = in.readInt();
            gold = in.readInt();
            playStart = System.currentTimeMillis() - in.readLong();
            for (int n = in.readInt(); n > 0; n--) {
                Item item = new Item((Item) find(GameScreen.itemAll, in.readInt()));
                item.count = in.readInt();
                items.addElement(item);
            }
            for (int n = in.readInt(); n > 0; n--) {
                Mission goods = new Mission(find(GameScreen.missionAll, in.readInt()));
                goods.count = in.readInt();
                questItems.addElement(goods);
            }
            for (int n = in.readInt(); n > 0; n--) {
                equipments.addElement(readEquipment(in));
            }
            for (int i = 0; i < equipped.size(); i++) {
                equipped.setElementAt(readEquipment(in), i);
            }
            refreshStats();
            hp = savedHp;
            mp = savedMp;
            for (int i = 0; i < quickSlots.length; i++) {
                quickSlots[i] = in.readInt();
            }
            for (int i = 0; i < skills.skillLevels.length; i++) {
                skills.skillLevels[i][0] = in.readInt();
                skills.skillLevels[i][1] = in.readInt();
            }
            skills.skillBits = in.readInt();
            skills.rebuildSkills();
            for (int n = in.readInt(); n > 0; n--) {
                Vector mission = new Vector(0, 1);
                readStrings(in, mission);
                missions.addElement(mission);
            }
            readStrings(in, finishedMissionIds);
            hitsTaken = in.readInt();
            bestCombo = in.readInt();
            for (int i = 0; i < mapData.length; i++) {
                for (int k = 0; k < mapData[i].length; k++) {
                    mapData[i][k] = in.readInt();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Saves the game: the player, his bag, equipped pieces, quick slots, skills, tasks and maps. */
    public void save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (int i = 0; i < caps.length; i++) {
                out.writeInt(caps[i]);
            }
            out.writeInt(stats[10]);
            out.writeInt(hp);
            out.writeInt(mp);
            out.writeInt(gold);
            out.writeLong(System.currentTimeMillis() - playStart);
            Vector[] bag = {items, questItems};
            for (int b = 0; b < bag.length; b++) {
                out.writeInt(bag[b].size());
                for (int i = 0; i < bag[b].size(); i++) {
                    out.writeInt(((Mission) bag[b].elementAt(i)).id);
                    out.writeInt(((Mission) bag[b].elementAt(i)).count);
                }
            }
            out.writeInt(equipments.size());
            for (int i = 0; i < equipments.size(); i++) {
                writeEquipment(out, (Equipment) equipments.elementAt(i));
            }
            for (int i = 0; i < equipped.size(); i++) {
                writeEquipment(out, (Equipment) equipped.elementAt(i));
            }
            for (int i = 0; i < quickSlots.length; i++) {
                out.writeInt(quickSlots[i]);
            }
            for (int i = 0; i < skills.skillLevels.length; i++) {
                out.writeInt(skills.skillLevels[i][0]);
                out.writeInt(skills.skillLevels[i][1]);
            }
            out.writeInt(skills.skillBits);
            out.writeInt(missions.size());
            for (int i = 0; i < missions.size(); i++) {
                writeStrings(out, (Vector) missions.elementAt(i));
            }
            writeStrings(out, finishedMissionIds);
            out.writeInt(hitsTaken);
            out.writeInt(bestCombo);
            for (int i = 0; i < mapData.length; i++) {
                for (int k = 0; k < mapData[i].length; k++) {
                    out.writeInt(mapData[i][k]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        RandomUtil.saveRecord("dnfall", bytes.toByteArray());
    }

    /** The goods of the catalogue with this id. */
    private static Mission find(Vector catalogue, int id) {
        for (int i = 0; ; i++) {
            if (((Mission) catalogue.elementAt(i)).id == id) {
                return (Mission) catalogue.elementAt(i);
            }
        }
    }

    /** A piece: its durability, slot, whether it is worn, and its whole record (level and enhance level with it). */
    private static void writeEquipment(DataOutputStream out, Equipment piece) throws IOException {
        out.writeInt(piece.count);
        out.writeInt(piece.slot);
        out.writeBoolean(piece.equipped);
        out.writeInt(piece.fields.length);
        for (int k = 0; k < piece.fields.length; k++) {
            out.writeUTF(piece.fields[k]);
        }
    }

    private Equipment readEquipment(DataInputStream in) throws IOException {
        int count = in.readInt();
        int slot = in.readInt();
        boolean worn = in.readBoolean();
        Actor template = new Actor(null, 0, 0, 0, 7);
        template.fields = new String[in.readInt()];
        for (int k = 0; k < template.fields.length; k++) {
            template.fields[k] = in.readUTF();
        }
        Equipment piece = new Equipment(template, 0, 0, owner);
        piece.count = count;
        piece.slot = slot;
        piece.equipped = worn;
        return piece;
    }

    private static void writeStrings(DataOutputStream out, Vector strings) throws IOException {
        out.writeInt(strings.size());
        for (int i = 0; i < strings.size(); i++) {
            out.writeUTF(strings.elementAt(i).toString());
        }
    }

    private static void readStrings(DataInputStream in, Vector strings) throws IOException {
        for (int n = in.readInt(); n > 0; n--) {
            strings.addElement(in.readUTF());
        }
    }
}
