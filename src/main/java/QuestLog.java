import java.util.Vector;

/** The player's quests: one int[] per quest in entries, [0] the quest id (its line in /quests.txt). */
public final class QuestLog {
  public static Vector entries = new Vector();
  private static Quest[] quests;

  public static final Quest getQuest(int id) {
    if (quests == null) {
      String[] lines = Gfx.readLines("/quests.txt");
      quests = new Quest[lines.length];
      for (int i = 0; i < lines.length; i++) {
        quests[i] = new Quest(lines[i]);
      }
    }
    return quests[id];
  }

  /** A new game starts with every quest of the data. */
  public static final void start() {
    entries.removeAllElements();
    getQuest(0);
    for (int i = 0; i < quests.length; i++) {
      entries.addElement(new int[] { i });
    }
  }
}
