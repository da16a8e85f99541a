import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The hero, actors[0]. stats (int[90]): 4 HP, 5 base max HP, 6 MP, 7 base max MP, 8 level,
 * 9/44 EXP of next, 10 gold, 12 HP+, 13 energy+, 14 skill points earned, 45 left to spend,
 * 15/17 attack and its bonus, 16/18 defence and its bonus, 54 crit, 81 crit cap, 62/63 the fury
 * bar, 72+i stones put into skill i, 76+i skill i's practice, 80 stones, 82..89 materials.
 */
public final class Player extends Actor {
  public int[] stats = new int[90];
  /** Armour, axe, jewellery: Equipment categories 0..2. */
  public Equipment[] equipped = new Equipment[3];
  /** Owned items per category, the equipped ones included. */
  public Vector[] bags = { new Vector(), new Vector(), new Vector() };
  /** [6] the portrait's sprite. */
  public short[] spriteInfo = { 0, 0, 0, 0, 0, 0, 1 };
  public short[] frameData = { 0, 0 };
  // what equip() put into stats for each category, columns 3..7
  private int[][] applied = new int[3][5];
  private Vector messages = new Vector();
  private Vector messageEnds = new Vector();

  /** Walks with the arrows and 2/4/6/8; shows action 1 while walking. */
  public final boolean update() {
    params[8] = stats[8];
    int dx = 0;
    int dy = 0;
    for (int bit = 1; bit <= 8; bit <<= 1) {
      if (Input.isPressed(bit) || Input.isHeld(bit)) {
        dx += bit == 4 ? -params[9] : bit == 8 ? params[9] : 0;
        dy += bit == 1 ? -params[9] : bit == 2 ? params[9] : 0;
      }
    }
    moveBy(dx, dy);
    if ((dx != 0 || dy != 0) != (action == 1)) {
      setAction((short) (action == 1 ? 0 : 1));
    }
    return false;
  }

  /** Messages leave after a few seconds. */
  public final void onTick() {
    while (!messageEnds.isEmpty() && ((Integer) messageEnds.elementAt(0)).intValue() < GameCanvas.frameCount) {
      messages.removeElementAt(0);
      messageEnds.removeElementAt(0);
    }
  }

  public final Vector getItemsLike(Equipment e) {
    return bags[e.category];
  }

  public final void addItem(Equipment e) {
    bags[e.category].addElement(e);
  }

  /** Swaps e in for the item of its category: the old columns 3..7 leave stats, e's come in. */
  public final void equip(Equipment e) {
    for (int c = 3; c <= 7; c++) {
      stats[Equipment.statIds[c]] += e.getStat(c) - applied[e.category][c - 3];
    }
    wear(e);
  }

  /** Marks e as worn, its columns 3..7 already counted in stats (a loaded game). */
  public final void wear(Equipment e) {
    equipped[e.category] = e;
    for (int c = 3; c <= 7; c++) {
      applied[e.category][c - 3] = e.getStat(c);
    }
  }

  public final void discard(Equipment e) {
    bags[e.category].removeElement(e);
  }

  public final void refundStones(int n) {
    stats[80] += n;
  }

  public final int getAttack() {
    return stats[15] + stats[17];
  }

  public final int getDefense() {
    return stats[16] + stats[18];
  }

  public final int getMaxHp() {
    return stats[5] + stats[12];
  }

  public final int getMaxMp() {
    return stats[7] + stats[13];
  }

  /** The portrait in the HUD's top-left corner. */
  public final void drawFace(Graphics g) {
    GameMenu.drawPortrait(g, new short[] { 2, 0, 44, 52 });
  }

  /** The newest messages stay on the play screen for about four seconds. */
  public final void addMessage(int kind, String s) {
    messages.addElement(s);
    messageEnds.addElement(new Integer(GameCanvas.frameCount + 60));
    if (messages.size() > 4) {
      messages.removeElementAt(0);
      messageEnds.removeElementAt(0);
    }
  }

  public final Vector getMessages() {
    return messages;
  }

  public final void showSkillLearnedMsg(int skillId) {
    addMessage(0, "K\u1ef9 n\u0103ng: " + SkillTable.names[skillId][SkillTable.getLevel(skillId)]);
  }
}
