/**
 * A quest from /quests.txt: type 0 main, 1 side. Its progress is a player stat counted against a
 * target.
 */
public final class Quest {
  public int type;
  public String title;
  public String description;
  private int statIndex;
  private int target;

  public Quest(String line) {
    String[] f = Gfx.split(line, '|');
    type = Integer.parseInt(f[0]);
    statIndex = Integer.parseInt(f[1]);
    target = Integer.parseInt(f[2]);
    title = f[3];
    description = f[4];
  }

  public final String getProgressText() {
    int have = Math.min(GameCanvas.player.stats[statIndex], target);
    return "Ti\u1ebfn \u0111\u1ed9: " + have + "/" + target + (have == target ? " (Ho\u00e0n th\u00e0nh)" : "");
  }
}
