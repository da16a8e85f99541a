/*
 * Checks that a save made from an in-game menu brings back the same game when it is loaded from
 * the title's load menu. Each test reaches the static state in GameCanvas, GameMenu, Player and
 * the other tables through real key presses and ticks. The snapshot helper turns that state into
 * one string, so two states compare as equal only if every saved part matches. The second test
 * writes the record store by hand to cover an empty record and a record that cannot be read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveTest {
  /** All that a save keeps, as text. */
  private static String snapshot() {
    // Reads only static state, so it has to be called again after a load to see the new player.
    Player p = GameCanvas.player;
    StringBuffer s = new StringBuffer();
    for (int i = 0; i < p.stats.length; i++) {
      s.append(p.stats[i]).append(',');
    }
    s.append(p.params[0]).append(',').append(p.params[1]).append('|');
    for (int c = 0; c < 3; c++) {
      for (int i = 0; i < p.bags[c].size(); i++) {
        Equipment e = (Equipment) p.bags[c].elementAt(i);
        // The identity check records which bag item is the equipped one, so a load that builds a
        // new object without equipping it changes the string.
        s.append(e.getDisplayName()).append(e.getStatText()).append(p.equipped[c] == e).append(';');
      }
    }
    for (int i = 0; i < GameCanvas.pickups.size(); i++) {
      Object[] o = (Object[]) GameCanvas.pickups.elementAt(i);
      // Drugs are told apart by type and equipment by display name, followed by the pickup's two
      // coordinates.
      s.append(o[0] instanceof Drug ? "d" + ((Drug) o[0]).type : ((Equipment) o[0]).getDisplayName());
      s.append(((int[]) o[1])[0]).append(((int[]) o[1])[1]).append(';');
    }
    for (int i = 0; i < 4; i++) {
      s.append(SkillTable.levels[i][0]).append(SkillTable.levels[i][1]);
    }
    for (int i = 0; i < QuestLog.entries.size(); i++) {
      s.append(((int[]) QuestLog.entries.elementAt(i))[0]);
    }
    for (int i = 0; i < Progress.flags.length; i++) {
      s.append(Progress.flags[i]);
    }
    return s.toString();
  }

  /**
   * Resets menus, dialog and the game, then enters state 2 and opens the load menu, which must be
   * menu 13.
   */
  private static void toLoadMenu() {
    GameMenu.close();
    GameMenu.dialogVisible = false;
    GameCanvas.endGame();
    GameCanvas.enterState((byte) 2);
    TestGame.press(-2);
    TestGame.press(-5);
    assertEquals(13, GameMenu.currentMenu);
  }

  @Test
  public void saveAtTheStoneAndLoadFromTheTitle() throws Exception {
    Player p = TestGame.newGame();
    // A marker value the load must restore after it is changed to 1 below.
    p.stats[10] = 1234;
    // Passes the distance from the current params to (120, 150) as the offset.
    p.moveBy(120 - p.params[0], 150 - p.params[1]);
    GameCanvas.tick();
    p.equip((Equipment) p.bags[1].elementAt(1));
    ((Equipment) p.bags[1].elementAt(1)).levelUp();
    SkillTable.upgrade((byte) 2);
    GameCanvas.pickups.removeElementAt(0);
    Progress.flags[5] = 1;
    String saved = snapshot();
    TestGame.press(-5);
    assertEquals(111, GameMenu.currentMenu);
    TestGame.press(-5);
    assertEquals(GameCanvas.playState, GameCanvas.state);
    assertFalse(GameMenu.isOpen);
    assertTrue(GameCanvas.slotUsed[0]);

    // Changed after saving, so a passing compare proves the value came from the slot.
    p.stats[10] = 1;
    toLoadMenu();
    TestGame.press(-5);
    assertEquals(GameCanvas.playState, GameCanvas.state);
    // A load builds a new Player instead of reusing the old one.
    assertNotEquals(p, GameCanvas.player);
    assertEquals(saved, snapshot());

    // with flag 60 set nothing is written
    GameCanvas.player.stats[10] = 7;
    Progress.flags[60] = 1;
    GameMenu.open(111);
    TestGame.press(-5);
    toLoadMenu();
    TestGame.press(-5);
    // A value of 7 would mean the second save overwrote the slot.
    assertEquals(1234, GameCanvas.player.stats[10]);
  }

  @Test
  public void emptyAndUnreadableSlotsShowNotices() throws Exception {
    TestGame.start();
    RecordStore rs = RecordStore.openRecordStore("DT_RMS_GAME", true);
    // Adds empty records until record 2 exists, since setRecord needs an ID that already exists.
    while (rs.getNextRecordID() <= 2) {
      rs.addRecord(null, 0, 0);
    }
    rs.setRecord(2, new byte[0], 0, 0);
    rs.closeRecordStore();
    toLoadMenu();
    TestGame.press(-4);
    TestGame.press(-5);
    assertTrue(GameMenu.noSaveNotice);
    assertTrue(GameMenu.dialogVisible);

    rs = RecordStore.openRecordStore("DT_RMS_GAME", true);
    rs.setRecord(2, new byte[] { 0, 0, 0, 90, 1 }, 0, 5);
    rs.closeRecordStore();
    toLoadMenu();
    TestGame.press(-4);
    TestGame.press(-5);
    assertTrue(GameMenu.loadErrorNotice);
    // A failed load leaves no player behind.
    assertEquals(null, GameCanvas.player);
  }
}
