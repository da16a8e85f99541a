/*
 * Runs the game on its own thread. Each frame, tick reads input and updates the dialog, then an
 * open menu or the current state, while paint draws the result; both hold the lock on
 * GameCanvas.class, so a frame is never drawn half updated. The title state starts a new game or
 * opens menus, and play moves the actors, collects pickups and opens the menu of a nearby spot.
 * loadWorld builds actors, spots and pickups from /world.txt for both newGame and loadGame, and
 * loadGame then lays the saved data over them. saveGame and loadGame share one field order through
 * writeInts/readInts and writeItem/readItem, so they must change together.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The MIDP Canvas and the game's states: 2 the title menu, 4 play. Its loop runs about 15 frames a
 * second: the dialog, else the open menu, else the state is updated, then all is painted.
 */
public final class GameCanvas extends Canvas implements Runnable {
  /**
   * Always actors[0] once loadWorld has run; null means no game is running, which enterState
   * checks and endGame restores.
   */
  public static Player player;
  /** [0] the player, then the enemies of /world.txt. */
  public static Actor[] actors;
  public static int frameCount;
  public static final byte playState = 4;
  /**
   * Set to playState just before a spot's menu opens.
   */
  public static byte returnState = playState;
  /**
   * Filled by readSlot: index 0 for record 1, index 1 for record 2.
   */
  public static boolean[] slotUsed = new boolean[2];
  public static byte state;
  /** Items lying in the world: {Drug or Equipment, int[] {x, y}}. */
  public static Vector pickups;
  /** The merchant, the smith and the save stone: {x, y, sprite, menu}. */
  private static int[][] spots;
  private static final ItemView itemView = new ItemView();
  public static final String SAVE_STORE = "DT_RMS_GAME";
  private static final String[] titleItems = { "Tr\u00f2 ch\u01a1i m\u1edbi", "T\u1ea3i tr\u00f2 ch\u01a1i",
    "Tr\u1ee3 gi\u00fap", "Gi\u1edbi thi\u1ec7u" };
  private static byte[] titleCursor = { 0, 0, 0 };
  /**
   * stop runs on the MIDlet's thread while run polls this on the loop thread; volatile lets the
   * loop see the change.
   */
  private volatile boolean running;

  public final void start() {
    if (!running) {
      running = true;
      // The running check keeps a second start from launching a second loop thread.
      new Thread(this).start();
    }
  }

  public final void stop() {
    running = false;
  }

  public final void run() {
    while (running) {
      long t = System.currentTimeMillis();
      synchronized (GameCanvas.class) {
        tick();
      }
      repaint();
      serviceRepaints();
      // The frame budget is 66 ms. A tick and paint taking 20 ms sleep 46 ms; one taking 60 ms
      // gives 6, which is raised to the 10 ms floor.
      long wait = 66 - (System.currentTimeMillis() - t);
      try {
        Thread.sleep(wait > 10 ? wait : 10);
      } catch (InterruptedException e) {
        running = false;
      }
    }
  }

  protected final void keyPressed(int keyCode) {
    Input.keyPressed(keyCode);
  }

  protected final void keyReleased(int keyCode) {
    Input.keyReleased(keyCode);
  }

  /** One frame of the game. */
  public static final void tick() {
    Input.nextFrame();
    frameCount++;
    // The dialog does not block the rest: the menu or the state below still updates in the same
    // frame.
    if (GameMenu.dialogVisible) {
      GameMenu.updateDialog();
    }
    if (GameMenu.isOpen) {
      // Menus 25 and 26 are the title's help and about entries (23 + cursor 2 or 3) and are run by
      // Screens instead of GameMenu.
      if (GameMenu.currentMenu == 25 || GameMenu.currentMenu == 26) {
        Screens.update();
      } else {
        GameMenu.update();
      }
    } else if (state == 2) {
      updateTitle();
    } else if (state == playState) {
      updatePlay();
    }
  }

  protected final void paint(Graphics g) {
    synchronized (GameCanvas.class) {
      g.setClip(0, 0, 240, 320);
      if (state == 2) {
        drawTitle(g);
      } else if (state == playState) {
        drawState(g, 0);
      }
      if (GameMenu.isOpen) {
        GameMenu.paint(g);
      }
      // Reset again so the dialog is not cut by any clip that the menu painting left set.
      g.setClip(0, 0, 240, 320);
      if (GameMenu.dialogVisible) {
        GameMenu.drawDialog(g);
      }
    }
  }

  /** Switches state; a menu still open closes. */
  public static final void setState(byte s) {
    if (GameMenu.isOpen) {
      GameMenu.close();
    }
    state = s;
  }

  /** Switches state and sets it up: play begins a new game when none runs. */
  public static final void enterState(byte s) {
    // A new game starts only when none is running, so returning to play from a menu keeps the
    // current game.
    if (s == playState && player == null) {
      newGame();
    }
    if (s == 2) {
      GameMenu.initCursor(titleCursor, titleItems.length, 1);
    }
    setState(s);
  }

  /** Drops the running game. */
  public static final void endGame() {
    player = null;
    actors = null;
    pickups = null;
  }

  private static void updateTitle() {
    // A result of -1 triggers the highlighted entry.
    if (GameMenu.handleCursorInput(titleCursor) == -1) {
      switch (titleCursor[0]) {
      case 0:
        // endGame clears player first, so enterState always builds a fresh game here.
        endGame();
        enterState(playState);
        break;
      case 1:
        GameMenu.open(13);
        break;
      default:
        GameMenu.open(23 + titleCursor[0]);
      }
      // Clears the confirming key so the state or menu that follows does not read it again.
      Input.clear();
    }
  }

  private static void drawTitle(Graphics g) {
    Gfx.clear(g, 1056816);
    Gfx.drawOutlinedString(g, "Tr\u00f2 ch\u01a1i nh\u1eadp vai", 120, 70, 17, 16768390, 0);
    for (int i = 0; i < titleItems.length; i++) {
      boolean on = titleCursor[0] == i;
      Gfx.drawOutlinedString(g, (on ? "> " : "") + titleItems[i], 120, 150 + 32 * i, 17,
        on ? 16776960 : 16777215, 0);
    }
    Gfx.drawOutlinedString(g, "Ch\u1ecdn", 2, 318, 36, 16768390, 0);
  }

  /** A new game: the world of /world.txt and the starting stats, items and quests. */
  private static void newGame() {
    SkillTable.reset();
    loadWorld();
    int[] s = player.stats;
    s[8] = 1;
    s[5] = 200;
    s[7] = 100;
    s[44] = 100;
    s[10] = 1000;
    s[80] = 20;
    s[14] = s[45] = 1;
    s[15] = 10;
    s[16] = 5;
    s[63] = 100;
    s[81] = 100;
    // the first three are worn; the others wait in the bag
    int[] items = { 0, 10, 20, 2, 12, 21, 11 };
    for (int i = 0; i < items.length; i++) {
      Equipment e = Equipment.create(items[i]);
      player.addItem(e);
      if (i < 3) {
        player.equip(e);
      }
    }
    // Set after the gear is worn, so HP and MP start at whatever the maxima are with that gear.
    s[4] = player.getMaxHp();
    s[6] = player.getMaxMp();
    QuestLog.start();
    // Every Progress flag is set back to zero, keeping the array's length.
    Progress.flags = new int[Progress.flags.length];
  }

  /** Builds the actors, spots and pickups of /world.txt. */
  private static void loadWorld() {
    Vector all = new Vector();
    Vector places = new Vector();
    pickups = new Vector();
    String[] lines = Gfx.readLines("/world.txt");
    for (int i = 0; i < lines.length; i++) {
      // Lines starting with # are skipped; every other line needs numeric fields after its type,
      // or parseInt throws.
      if (lines[i].startsWith("#")) {
        continue;
      }
      String[] f = Gfx.split(lines[i], ' ');
      int[] v = new int[f.length - 1];
      for (int j = 0; j < v.length; j++) {
        v[j] = Integer.parseInt(f[j + 1]);
      }
      switch (Integer.parseInt(f[0])) {
      case 0:
        // The first type-0 line becomes the Player and every later one an AiController, so the
        // player's row must come first in the file.
        Actor a = all.isEmpty() ? (Actor) new Player() : new AiController();
        a.params = v;
        all.addElement(a);
        break;
      case 1:
        places.addElement(v);
        break;
      default:
        // Type 2 is a Drug and any other type an Equipment; v[0] is the item id and v[1], v[2] its
        // position.
        Object item = f[0].equals("2") ? (Object) Drug.create(v[0]) : Equipment.create(v[0]);
        pickups.addElement(new Object[] { item, new int[] { v[1], v[2] } });
      }
    }
    actors = new Actor[all.size()];
    all.copyInto(actors);
    player = (Player) actors[0];
    spots = new int[places.size()][];
    places.copyInto(spots);
    // init runs only after the actors array and player are set, so every actor sees the whole
    // world.
    for (int i = 0; i < actors.length; i++) {
      actors[i].init();
    }
  }

  /**
   * Left soft opens the pause menu; walking onto a pickup takes it; fire or 5 next to a spot opens
   * its menu.
   */
  private static void updatePlay() {
    if (Input.isPressed(4096)) {
      GameMenu.open(14);
      return;
    }
    // The update result is ignored; each actor then gets onTick in the same pass.
    for (int i = 0; i < actors.length; i++) {
      actors[i].update();
      actors[i].onTick();
    }
    int px = player.params[0];
    int py = player.params[1];
    // Walks backwards so removeElementAt does not shift an unvisited entry into the index just
    // checked.
    for (int i = pickups.size() - 1; i >= 0; i--) {
      Object[] p = (Object[]) pickups.elementAt(i);
      int[] at = (int[]) p[1];
      // A square box: the player must be within 13 px on both axes.
      if (Math.abs(at[0] - px) < 14 && Math.abs(at[1] - py) < 14) {
        pickups.removeElementAt(i);
        if (p[0] instanceof Drug) {
          ((Drug) p[0]).apply(player);
        } else {
          player.addItem((Equipment) p[0]);
          ((Equipment) p[0]).displayOn(itemView);
        }
      }
    }
    // 16384 and 128 are the fire and 5 keys; the first spot in list order within a 30 px box wins.
    if (Input.isPressed(16384 | 128)) {
      for (int i = 0; i < spots.length; i++) {
        if (Math.abs(spots[i][0] - px) < 30 && Math.abs(spots[i][1] - py) < 30) {
          returnState = playState;
          GameMenu.open(spots[i][3]);
          Input.clear();
          return;
        }
      }
    }
  }

  /** The ground, the spots, the pickups and every actor. */
  public static final void drawWorld(Graphics g) {
    g.setClip(0, 0, 240, 320);
    g.setColor(3823146);
    g.fillRect(0, 0, 240, 320);
    g.setColor(4876854);
    // Lines every 32 px from y 64 below the HUD: 64, 96, and so on up to 288.
    for (int y = 64; y < 320; y += 32) {
      g.drawLine(0, y, 240, y);
    }
    for (int i = 0; i < spots.length; i++) {
      int[] s = spots[i];
      SpriteBank.sprites[s[2]].draw(g, (short) 0, 0, s[0], s[1], false, null);
      // Menu 12 is labelled the merchant, 10 the smith, and any other menu the save stone.
      String name = s[3] == 12 ? "Th\u01b0\u01a1ng nh\u00e2n" : s[3] == 10 ? "Th\u1ee3 r\u00e8n" : "\u0110\u00e1 l\u01b0u tr\u1eef";
      Gfx.drawOutlinedString(g, name, s[0], s[1] + 2, 17, 16777215, 0);
    }
    for (int i = 0; i < pickups.size(); i++) {
      Object[] p = (Object[]) pickups.elementAt(i);
      int[] at = (int[]) p[1];
      SpriteBank.sprites[7].draw(g, (short) (p[0] instanceof Drug ? 0 : 1), 0, at[0], at[1], false, null);
    }
    // Drawn in reverse so the player, index 0, lands on top; only the player gets frameData.
    for (int i = actors.length - 1; i >= 0; i--) {
      actors[i].draw(g, i == 0 ? player.frameData : null);
    }
  }

  /** The play screen: the world, the HUD, the latest messages and a picked-up item. */
  public static final void drawState(Graphics g, int mode) {
    drawWorld(g);
    GameMenu.drawHud(g, mode);
    Vector m = player.getMessages();
    // Messages stack downwards from y 64, 16 px apart.
    for (int i = 0; i < m.size(); i++) {
      Gfx.drawOutlinedString(g, (String) m.elementAt(i), 120, 64 + 16 * i, 17, 16776960, 0);
    }
    itemView.draw(g);
  }

  /**
   * Writes the game into record `record` of the store: the player's stats, position and items
   * (which are worn), the pickups left, the skills, the quests and Progress.flags.
   */
  public static final boolean saveGame(String name, int record) {
    try {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      DataOutputStream d = new DataOutputStream(b);
      writeInts(d, player.stats);
      d.writeInt(player.params[0]);
      d.writeInt(player.params[1]);
      for (int c = 0; c < 3; c++) {
        Vector bag = player.bags[c];
        d.writeInt(bag.size());
        for (int i = 0; i < bag.size(); i++) {
          writeItem(d, bag.elementAt(i));
          // A worn item is recognised by reference, so loadGame can wear it again.
          d.writeBoolean(player.equipped[c] == bag.elementAt(i));
        }
      }
      d.writeInt(pickups.size());
      for (int i = 0; i < pickups.size(); i++) {
        Object[] p = (Object[]) pickups.elementAt(i);
        writeItem(d, p[0]);
        writeInts(d, (int[]) p[1]);
      }
      for (int i = 0; i < SkillTable.levels.length; i++) {
        Tools.writeShortArray(SkillTable.levels[i], d);
      }
      d.writeInt(QuestLog.entries.size());
      for (int i = 0; i < QuestLog.entries.size(); i++) {
        writeInts(d, (int[]) QuestLog.entries.elementAt(i));
      }
      writeInts(d, Progress.flags);
      byte[] data = b.toByteArray();
      RecordStore rs = RecordStore.openRecordStore(name, true);
      try {
        // setRecord needs an existing id, so empty records are added until the id exists. In an
        // empty store, saving to record 2 adds records 1 and 2, then overwrites 2.
        while (rs.getNextRecordID() <= record) {
          rs.addRecord(null, 0, 0);
        }
        rs.setRecord(record, data, 0, data.length);
      } finally {
        rs.closeRecordStore();
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /** Restores what saveGame wrote; false, with no game running, for a record it cannot read. */
  public static final boolean loadGame(String name, int record) {
    try {
      RecordStore rs = RecordStore.openRecordStore(name, false);
      byte[] data;
      try {
        data = rs.getRecord(record);
      } finally {
        rs.closeRecordStore();
      }
      DataInputStream d = new DataInputStream(new ByteArrayInputStream(data));
      // The world is rebuilt from /world.txt first, then the saved player, position, items and
      // pickups replace its values.
      loadWorld();
      player.stats = readInts(d);
      // Moving by the difference sends the position through moveBy's clamping to the play area.
      player.moveBy(d.readInt() - player.params[0], d.readInt() - player.params[1]);
      for (int c = 0; c < 3; c++) {
        for (int i = d.readInt(); i > 0; i--) {
          Equipment e = (Equipment) readItem(d);
          player.addItem(e);
          if (d.readBoolean()) {
            player.wear(e);
          }
        }
      }
      pickups.removeAllElements();
      for (int i = d.readInt(); i > 0; i--) {
        pickups.addElement(new Object[] { readItem(d), readInts(d) });
      }
      // Skills and quests are read into locals and assigned only after every read has passed, so a
      // truncated record leaves SkillTable and QuestLog unchanged.
      short[][] levels = new short[SkillTable.levels.length][];
      for (int i = 0; i < levels.length; i++) {
        levels[i] = Tools.readShortArray(d);
      }
      Vector entries = new Vector();
      for (int i = d.readInt(); i > 0; i--) {
        entries.addElement(readInts(d));
      }
      Progress.flags = readInts(d);
      SkillTable.levels = levels;
      QuestLog.entries = entries;
      return true;
    } catch (Exception e) {
      // The half-built world is dropped, so a failed load leaves no game running.
      endGame();
      return false;
    }
  }

  /** slotUsed[record - 1] tells whether that record holds a save. */
  public static final void readSlot(int record) {
    boolean used = false;
    try {
      RecordStore rs = RecordStore.openRecordStore(SAVE_STORE, false);
      try {
        // A missing store or record throws and counts as an empty slot.
        used = rs.getRecordSize(record) > 0;
      } finally {
        rs.closeRecordStore();
      }
    } catch (Exception e) {
      used = false;
    }
    slotUsed[record - 1] = used;
  }

  public static final void scanSaveSlots() {
    readSlot(1);
    readSlot(2);
  }

  private static void writeInts(DataOutputStream d, int[] a) throws Exception {
    d.writeInt(a.length);
    for (int i = 0; i < a.length; i++) {
      d.writeInt(a[i]);
    }
  }

  private static int[] readInts(DataInputStream d) throws Exception {
    int[] a = new int[d.readInt()];
    for (int i = 0; i < a.length; i++) {
      a[i] = d.readInt();
    }
    return a;
  }

  private static void writeItem(DataOutputStream d, Object o) throws Exception {
    // Each item is a Drug tag, its type id, then the item's own data; readItem builds the item
    // from the id before loading the rest into it.
    d.writeBoolean(o instanceof Drug);
    if (o instanceof Drug) {
      d.writeShort(((Drug) o).type);
      ((Drug) o).write(d);
    } else {
      d.writeShort(((Equipment) o).typeId);
      ((Equipment) o).save(d);
    }
  }

  private static Object readItem(DataInputStream d) throws Exception {
    if (d.readBoolean()) {
      Drug item = Drug.create(d.readShort());
      item.read(d);
      return item;
    }
    Equipment e = Equipment.create(d.readShort());
    e.load(d);
    return e;
  }
}
