/*
 * Checks that a side quest's progress text follows the player's pickups: the quest menu is opened
 * from the pause menu, and the text moves from 0/5 to 2/5.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class QuestTest {
  @Test
  public void sideQuestProgressFollowsPickups() throws Exception {
    Player p = TestGame.newGame();
    TestGame.press(-6);
    for (int i = 0; i < 3; i++) {
      TestGame.press(-2);
    }
    TestGame.press(-5);
    assertEquals(8, GameMenu.currentMenu);
    TestGame.press(-2);
    TestGame.press(-2);
    // cursor 2 is the first side quest, counted in stats[86]
    Quest q = QuestLog.getQuest(((int[]) QuestLog.entries.elementAt(1))[0]);
    assertEquals(1, q.type);
    assertEquals("Ti\u1ebfn \u0111\u1ed9: 0/5", q.getProgressText());
    GameMenu.paint(Image.createImage(240, 320).getGraphics());

    TestGame.press(-7);
    TestGame.press(-7);
    // One tick at (20, 250) and one at (220, 250) raise the count from 0 to 2.
    p.moveBy(20 - p.params[0], 250 - p.params[1]);
    GameCanvas.tick();
    p.moveBy(220 - p.params[0], 0);
    GameCanvas.tick();
    assertEquals("Ti\u1ebfn \u0111\u1ed9: 2/5", q.getProgressText());
  }
}
