/**
 * Full-screen text pages: show(9) is the introduction, the help text GameMenu paints as menu 25.
 * GameMenu gives help (25) and about (26) no update, so GameCanvas runs update() while they show.
 */
public final class Screens {
  public static final int INTRO = 9;
  // the menu a page was opened from, -1 when none
  private static int returnMenu = -1;

  public static final void show(int id) {
    returnMenu = GameMenu.currentMenu;
    GameMenu.open(id == INTRO ? 25 : 26);
  }

  /** Back closes the page and reopens the menu it came from. */
  public static final void update() {
    if (Input.isPressed(8192) || Input.isPressed(32768)) {
      GameMenu.close();
      if (returnMenu >= 0) {
        GameMenu.open(returnMenu);
      }
      returnMenu = -1;
      Input.clear();
    }
  }
}
