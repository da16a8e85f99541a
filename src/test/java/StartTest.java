/*
 * Drives the title menus with key presses and checks where the game ends up: a new game enters
 * play with stats[8] at 1, help closes back to state 2, and a skill description holds its cost
 * text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
  @Test
  public void titleThenNewGameEntersPlay() throws Exception {
    TestGame.start();
    GameMenu.close();
    GameCanvas.enterState((byte) 2);
    assertEquals(2, GameCanvas.state);
    TestGame.press(-2);
    TestGame.press(-1);
    TestGame.press(-5);
    assertEquals(GameCanvas.playState, GameCanvas.state);
    assertEquals(1, GameCanvas.player.stats[8]);
  }

  @Test
  public void helpClosesBackToTitle() throws Exception {
    TestGame.start();
    GameCanvas.enterState((byte) 2);
    TestGame.press(-2);
    TestGame.press(-2);
    TestGame.press(-5);
    assertEquals(25, GameMenu.currentMenu);
    TestGame.press(-7);
    assertTrue(!GameMenu.isOpen);
    assertEquals(2, GameCanvas.state);
  }

  @Test
  public void describeClosesTheCostSegment() throws Exception {
    TestGame.newGame();
    String s = SkillTable.describe(0);
    // Passing s as the message shows the whole description on failure, and a result above 0 also
    // rejects a match at the very start.
    assertTrue(s, s.indexOf("35\u0110i\u1ec3m&Lao ngay") > 0);
  }
}
