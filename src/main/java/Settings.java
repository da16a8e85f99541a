public final class Settings {
  /** The mode every skill pager starts in (GameMenu.initPager keeps it at [7]). */
  public static int pagerMode = 0;
}
