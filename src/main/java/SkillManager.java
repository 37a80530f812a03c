/*
 * Manages a character's skills as Hero objects, in two lists and four equipped slots. skillLevels
 * records which of six skills are learned and their level. rebuildSkills turns that into the
 * learnedSkills and availableSkills lists. skillBits packs the id of each slot into 4 bits, and
 * refreshSlots maps those ids back onto entries of learnedSkills. Other methods act on the slot
 * chosen by select, such as spending mana in useSelected, or forward update and draw calls to the
 * filled slots.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SkillManager implements Tickable
{
	/**
	 * Both lists are cleared and refilled by rebuildSkills: one Hero per learned skill, and one
	 * per skill that has a next level.
	 */
	private Vector learnedSkills = new Vector(0, 1);
	private Vector availableSkills = new Vector(0, 1);
	/**
	 * Each filled slot refers to an object in learnedSkills and is null when empty.
	 */
	public Hero[] slots = new Hero[4];
	private int selected;
	private PlayerData player;
	public static final String[] effectFiles = {"effect01.dat", "effect02.dat", "effect03.dat", "effect04.dat", "effect05.dat", ""};
	public static final String[][] skillInfo = {{"9", "翔击", "从下往上切割敌人，并使该敌人浮空。"}, {"10", "疾空踏", "从空中快速下降并向敌人连续踢腿。此技能只能在翔击打中敌人的情况下触发。"}, {"11", "切割", "冲刺攻击之后，双手对敌人进行广范围斩击。"}, {"12", "尼古拉斯之轮", "召唤一个光轮，对敌人造成持续攻击。"}, {"13", "弧光闪", "快速前冲，闪电般进攻，使敌人受到无属性物理伤害。"}, {"14", "终极乱舞", "乱舞技，对敌人进行快速连续攻击，造成大量伤害。"}};
	/**
	 * Each row is {learned flag, level}; a flag of 1 means learned. The constructor starts all six
	 * as learned at level 0.
	 */
	public int[][] skillLevels;
	/**
	 * Slot i occupies bits 4i to 4i+3 and stores skill id + 1, so 0 means empty.
	 */
	public int skillBits;

	public SkillManager(PlayerData a_player)
	{
		int[] maxLevel = {10, 10, 8, 6, 5, 4};
		this.skillLevels = new int[][]{{1, 0}, {1, 0}, {1, 0}, {1, 0}, {1, 0}, {1, 0}};
		this.skillBits = 0;
		this.player = a_player;
		rebuildSkills();
	}

	public final DataFile getCurrentEffect()
	{
		return this.slots[this.selected].getEffect();
	}

	/**
	 * A roleId of 15 or more is reduced by 15. The first slot whose getSkillId equals the result
	 * is drawn, and the method stops there.
	 */
	public final void drawSkill(Graphics a_graphics, int x, int dir, int y) {
		int roleId = this.player.roleId;
		if (roleId >= 15) {
			roleId -= 15;
		}
		for (int i = 0; i < 4; i++)
			if ((null != this.slots[i]) && (roleId == this.slots[i].getSkillId())) {
				this.slots[i].draw(a_graphics, x, dir, y);
				System.out.println("Y: " + y);
				return;
			}
	}

	public final void update(long a_delta)
	{
		for (int i = 0; i < 4; i++)
			if (this.slots[i] != null)
				this.slots[i].update(a_delta);
	}

	/**
	 * The index is stored even for an empty slot; facing is only set when the slot is filled.
	 */
	public final void select(int a_index)
	{
		this.selected = a_index;
		if (getSelectedId() == -1) {
			return;
		}
		// Facing 2 (left) plays the skill's left-facing action 1; any other skillFacing plays action 0.
		if (this.player.skillFacing == 2)
			this.slots[this.selected].setFacing(1);
		else
			this.slots[this.selected].setFacing(0);
	}

	public final int getSelectedId() {
		return getIdAt(this.selected);
	}

	public final int getIdAt(int a_index) {
		if (this.slots[a_index] == null) {
			return -1;
		}
		return this.slots[a_index].getSkillId();
	}

	/**
	 * The slot must be filled, since it is dereferenced without a check.
	 */
	public final boolean isSlotReady(int a_index) {
		return this.slots[a_index].isReady();
	}

	/**
	 * Example: mana 30 and cost 20 leave 10, so mana becomes 10 and the skill is activated. With
	 * cost 40 the leftover is -10, so it returns false and mana is unchanged. The selected slot
	 * must be filled.
	 */
	public final boolean useSelected(boolean a_constraint) {
		int leftover = this.player.getMana() - this.slots[this.selected].getCost();

		if (leftover >= 0) {
			this.player.setMana(leftover);
			this.slots[this.selected].activate(true);
			return true;
		}
		return false;
	}

	public final int getSelectedDuration() {
		return this.slots[this.selected].getDuration();
	}

	/**
	 * Example: skill 2 into slot 1 stores 3, so newbits is 3 << 4 = 48. The mask 65295 (0xFF0F)
	 * clears bits 4 to 7 before the OR. Indexes other than 0 to 3 clear nothing.
	 */
	public final void setSkillSlot(int a_skillId, int a_index)
	{ 
		System.out.println("skillAppend " + a_skillId);
		a_skillId++;

		// each slot holds a 4-bit skill id (0 = empty)
		int newbits = (a_skillId & 0xF) << (a_index << 2);

		switch (a_index)
		{
		case 0:
			this.skillBits &= 65520;
			break;
		case 1:
			this.skillBits &= 65295;
			break;
		case 2:
			this.skillBits &= 61695;
			break;
		case 3:
			this.skillBits &= 4095;
		}

		this.skillBits |= newbits;

		refreshSlots();
	}

	/**
	 * These are the stored values (id + 1, 0 for empty), not the skill ids.
	 */
	public final int[] getSkillSlots() {
		int[] ids = new int[4];

		for (int i = 0; i < 4; i++) {
			ids[i] = ((this.skillBits >> (i << 2) & 0xF));
		}
		return ids;
	}

	/**
	 * An empty slot reports 100.
	 */
	public final int[] getSlotCharges() {
		int[] charges = new int[4];

		for (int i = 0; i < 4; i++) {
			if (this.slots[i] == null)
				charges[i] = 100;
			else {
				charges[i] = this.slots[i].getCharges();
			}
		}
		return charges;
	}

	/**
	 * Slots are refreshed last, because they must point at the new objects in learnedSkills rather
	 * than the discarded ones.
	 */
	public final void rebuildSkills() { 
		this.learnedSkills.removeAllElements();
		this.availableSkills.removeAllElements();
		for (int i = 0; i < 6; i++) {
			if (this.skillLevels[i][0] == 1) {
				Hero skill = new Hero(i, this.player);
				skill.setLevel(this.skillLevels[i][1]);
				this.learnedSkills.addElement(skill);
			}
		}
		for (int i = 0; i < 6; i++) {
			// The next level is offered only if Hero.levelTable[i] has an entry for it.
			if (this.skillLevels[i][1] + 1 < Hero.levelTable[i].length) {
				Hero skill = new Hero(i, this.player);
				skill.setLevel(this.skillLevels[i][1] + 1);
				this.availableSkills.addElement(skill);
			}
		}
		refreshSlots();
	}

	/**
	 * Each stored value is decoded and decremented, and the slot is bound to the learned skill
	 * whose getId matches, with onEquip called. If no learned skill matches, the slot stays null.
	 */
	private void refreshSlots() {
		for (int i = 0; i < 4; i++) {
			int skillId = this.skillBits >> (i << 2) & 0xF;

			System.out.println("id " + skillId);
			if (skillId != 0) {
				skillId--;
				if (this.slots[i] != null)
					this.slots[i] = null;

				for (int j = 0; j < this.learnedSkills.size(); j++) {
					Hero skill = (Hero)this.learnedSkills.elementAt(j);

					if (skill.getId() == skillId) {
						this.slots[i] = skill;
						this.slots[i].onEquip();
					}
				}
			} else if (this.slots[i] != null) {
				this.slots[i] = null;
			}
		}
	}

	public final Vector getLearnedSkills() {
		return this.learnedSkills;
	}

	public final Vector getAvailableSkills() {
		return this.availableSkills;
	}
}
