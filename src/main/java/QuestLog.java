import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/** The player's quests: one int[] per quest in entries, [0] the quest id (its line in /quests.txt). */
public final class QuestLog {
  public static Vector entries = new Vector();
  private static Quest[] quests;

  public static final Quest getQuest(int id) {
    if (quests == null) {
      String[] lines = split(readText("/quests.txt"), '\n');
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

  /** s cut at each sep; an empty last piece is dropped. */
  public static final String[] split(String s, char sep) {
    Vector v = new Vector();
    int from = 0;
    for (int i = s.indexOf(sep); i >= 0; i = s.indexOf(sep, from)) {
      v.addElement(s.substring(from, i));
      from = i + 1;
    }
    if (from < s.length()) {
      v.addElement(s.substring(from));
    }
    String[] a = new String[v.size()];
    v.copyInto(a);
    return a;
  }

  /** A UTF-8 text resource. */
  public static final String readText(String name) {
    try {
      InputStream in = QuestLog.class.getResourceAsStream(name);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int c = in.read(); c >= 0; c = in.read()) {
        out.write(c);
      }
      in.close();
      return new String(out.toByteArray(), "UTF-8");
    } catch (Exception e) {
      throw new RuntimeException(name + ": " + e);
    }
  }
}
