import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Every menu paints whole: a missing layout part or image throws. */
public class MenuPaintTest {
  private static Graphics g;

  private static void paint() {
    g.setClip(0, 0, 240, 320);
    GameMenu.paint(g);
    if (GameMenu.dialogVisible) {
      GameMenu.drawDialog(g);
    }
  }

  @Test
  public void everyMenuPaints() throws Exception {
    TestGame.newGame();
    g = Image.createImage(240, 320).getGraphics();
    GameCanvas.drawState(g, 0);
    int[] menus = { 3, 4, 8, 9, 10, 12, 13, 14, 24, 25, 26, 27, 111 };
    for (int i = 0; i < menus.length; i++) {
      GameMenu.open(menus[i]);
      paint();
    }
    // the equipment's item list and its action popup
    GameMenu.open(4);
    TestGame.press(-5);
    paint();
    TestGame.press(-5);
    paint();
    // the blacksmith's list and its progress
    GameMenu.open(10);
    TestGame.press(-5);
    paint();
    GameCanvas.player.stats[86] = 99;
    TestGame.press(-2);
    TestGame.press(-5);
    paint();
    // the shop's buy panel
    GameMenu.open(12);
    TestGame.press(-5);
    paint();
    GameMenu.showDialog("x", "Co\u0301", null, 0);
    paint();
    GameMenu.showDialog("x", "Co\u0301", "Kh\u00f4ng", 1);
    paint();
  }
}
