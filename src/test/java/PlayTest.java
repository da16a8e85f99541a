/*
 * Drives a fresh TestGame with Input's key codes (-5 fire, -1/-2 up/down, -4 right, -6/-7 soft
 * keys) and GameCanvas.tick. It then checks the stats, bags, menus and actor flags that the shop,
 * smith, menus, training, pickups and enemies leave.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The play state's jobs, each driven through keys as a player would. */
public class PlayTest {
  /**
   * Sets the player at (x, y) by moving it the difference from its current params[0], params[1].
   */
  private static void walkTo(Player p, int x, int y) {
    p.moveBy(x - p.params[0], y - p.params[1]);
  }

  @Test
  public void merchantSellsForGold() throws Exception {
    Player p = TestGame.newGame();
    walkTo(p, 60, 200);
    TestGame.press(-5);
    assertEquals(12, GameMenu.currentMenu);
    TestGame.press(-5);
    TestGame.press(-2);
    TestGame.press(-2);
    TestGame.press(-5);
    // The assertions take a new game's gold as 1000: two of what stats[82] counts are bought at
    // Drug.table[2][1] each.
    assertEquals(2, p.stats[82]);
    assertEquals(1000 - 2 * Drug.table[2][1], p.stats[10]);
  }

  @Test
  public void smithEnhancesWithMaterials() throws Exception {
    Player p = TestGame.newGame();
    walkTo(p, 180, 200);
    TestGame.press(-5);
    assertEquals(10, GameMenu.currentMenu);
    TestGame.press(-5);
    TestGame.press(-2);
    // Row 1 of the armour bag is the item the smith works on; its defence is column 6.
    Equipment item = (Equipment) p.bags[0].elementAt(1);
    // enough of one material but not the other: the notice, nothing charged
    p.stats[86] = 10;
    TestGame.press(-5);
    assertFalse(GameMenu.enhancing);
    assertTrue(GameMenu.dialogVisible);
    assertEquals(10, p.stats[86]);
    TestGame.press(-5);
    boolean passed = false;
    for (int tries = 0; tries < 30 && !passed; tries++) {
      // exactly the shown cost, charged whole on a pass and on a failure
      p.stats[86] = 10;
      p.stats[88] = 10;
      short defence = item.getStat(6);
      TestGame.press(-5);
      assertTrue(GameMenu.enhancing);
      // Ticks stop early once the defence changes or the materials are charged, with 60 as a
      // bound.
      for (int i = 0; i < 60 && item.getStat(6) == defence && p.stats[86] == 10; i++) {
        GameCanvas.tick();
      }
      passed = item.getStat(6) == defence + 3;
      assertEquals(0, p.stats[86]);
      assertEquals(0, p.stats[88]);
      TestGame.press(-5);
      assertFalse(GameMenu.enhancing);
      // After a failure the item is fetched again from row 1 rather than reused.
      if (!passed) {
        item = (Equipment) p.bags[0].elementAt(1);
      }
    }
    assertTrue(passed);
    assertTrue(item.getDisplayName().endsWith(" 2C\u1ea5p"));
  }

  @Test
  public void equipAndDiscardThroughThePauseMenu() throws Exception {
    Player p = TestGame.newGame();
    TestGame.press(-6);
    assertEquals(14, GameMenu.currentMenu);
    TestGame.press(-2);
    TestGame.press(-2);
    TestGame.press(-5);
    assertEquals(4, GameMenu.currentMenu);
    TestGame.press(-5);
    Vector bag = p.bags[0];
    int defence = p.getDefense();
    TestGame.press(-2);
    TestGame.press(-5);
    TestGame.press(-5);
    TestGame.press(-6);
    // Swapping in the row-1 armour moves defence by -2 + 4, the old item's 2 out and the new one's
    // 4 in.
    assertTrue(p.equipped[0] == bag.elementAt(1));
    assertEquals(defence - 2 + 4, p.getDefense());

    // the worn type stays; the old one goes
    TestGame.press(-5);
    TestGame.press(-2);
    TestGame.press(-5);
    TestGame.press(-6);
    assertEquals(2, bag.size());
    TestGame.press(-5);
    TestGame.press(-1);
    TestGame.press(-5);
    TestGame.press(-2);
    TestGame.press(-5);
    TestGame.press(-6);
    assertEquals(1, bag.size());
    assertTrue(p.equipped[0] == bag.elementAt(0));
  }

  /**
   * Opens the training menu 24, steps down to the skill's row, presses fire, notes whether a
   * dialog came up and presses fire again to dismiss it.
   */
  private static boolean trainingDialog(int skill) {
    GameMenu.dialogVisible = false;
    GameMenu.open(24);
    for (int i = 0; i < skill; i++) {
      TestGame.press(-2);
    }
    TestGame.press(-5);
    boolean shown = GameMenu.dialogVisible;
    TestGame.press(-5);
    return shown;
  }

  @Test
  public void trainingSpendsStonesOnLearnedSkills() throws Exception {
    Player p = TestGame.newGame();
    // not learned, then too little practice
    assertTrue(trainingDialog(1));
    assertTrue(trainingDialog(0));
    // Both refusals leave the starting 20 stones.
    assertEquals(20, p.stats[80]);
    // too few stones
    p.stats[76] = 10;
    p.stats[80] = 0;
    assertTrue(trainingDialog(0));
    assertEquals(0, p.stats[72]);
    // holding fire with too few stones: every stone taken is invested
    p.stats[80] = 20;
    GameMenu.open(24);
    Input.keyPressed(-5);
    // The fire key is kept down without release, so Input.isHeld repeats it once holdFrames passes
    // 5, from the sixth tick on; 30 ticks bound the wait for the dialog.
    for (int i = 0; i < 30 && !GameMenu.dialogVisible; i++) {
      GameCanvas.tick();
    }
    Input.keyReleased(-5);
    assertTrue(GameMenu.dialogVisible);
    // Stones only move between stats[80] and the invested count stats[72], so their sum stays 20.
    assertEquals(20, p.stats[72] + p.stats[80]);
    TestGame.press(-5);
    // one stone more than the level needs comes back
    p.stats[80] = 5;
    p.stats[72] = 300;
    assertTrue(trainingDialog(0));
    assertEquals(1, SkillTable.getLevel(0));
    assertEquals(5, p.stats[80]);
    // maxed
    SkillTable.levels[3][0] = 2;
    assertTrue(trainingDialog(3));
    assertEquals(5, p.stats[80]);
  }

  @Test
  public void skillPointsLearnASkill() throws Exception {
    Player p = TestGame.newGame();
    // back, with the pause menu's cursor past the first entry
    GameMenu.mainMenuIndex = 2;
    GameMenu.open(6);
    TestGame.press(-7);
    assertEquals(14, GameMenu.currentMenu);
    GameMenu.open(6);
    // Right, down and two fire presses pick skill 1 and learn it with the spare points in
    // stats[45].
    TestGame.press(-4);
    TestGame.press(-2);
    TestGame.press(-5);
    TestGame.press(-5);
    assertTrue(SkillTable.isLearned(1));
    assertEquals(0, p.stats[45]);
  }

  @Test
  public void walkingOntoAPotionDrinksIt() throws Exception {
    Player p = TestGame.newGame();
    int hp = p.stats[4];
    int pickups = GameCanvas.pickups.size();
    // The new game's potion lies at (90, 240); one tick picks it up, adds 150 HP, removes it from
    // pickups and posts one message.
    walkTo(p, 90, 240);
    GameCanvas.tick();
    assertEquals(hp + 150, p.stats[4]);
    assertEquals(pickups - 1, GameCanvas.pickups.size());
    assertEquals(1, p.getMessages().size());
  }

  @Test
  public void enemiesChooseWakeAndSleep() throws Exception {
    Player p = TestGame.newGame();
    Actor[] a = GameCanvas.actors;
    // stronger by level: closes in; weaker: backs away; by speed: faster closes in, slower backs away
    int[] expected = { 4, 3, 5, 6 };
    // Each enemy in turn gets the player 20 px to its right and 20 ticks to wake and pick an
    // action.
    for (int i = 1; i < a.length; i++) {
      walkTo(p, a[i].params[0] + 20, a[i].params[1]);
      for (int f = 0; f < 20; f++) {
        GameCanvas.tick();
      }
      assertEquals(0, a[i].flags & Actor.FLAG_DORMANT);
      assertEquals(expected[i - 1], a[i].action);
    }
    walkTo(p, 120, 70);
    // Enemy 1 is put in the screen's bottom-right corner, far from the player at (120, 70), and
    // goes dormant in one tick.
    a[1].params[0] = 230;
    a[1].params[1] = 316;
    GameCanvas.tick();
    assertEquals(Actor.FLAG_DORMANT | Actor.FLAG_PASSIVE, a[1].flags);
    // the calming flag of the fourth enemy puts it to sleep even beside the player
    walkTo(p, a[4].params[0], a[4].params[1]);
    GameCanvas.tick();
    assertEquals(Actor.FLAG_PASSIVE, a[4].flags);
    Progress.flags[a[4].params[16]] = 1;
    GameCanvas.tick();
    assertEquals(Actor.FLAG_DORMANT | Actor.FLAG_PASSIVE, a[4].flags);
  }
}
