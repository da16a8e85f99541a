/*
 * Runs the game's in-menu screens on a 240x320 MIDP display as one static state machine.
 * open(menu) stores an id in currentMenu, and dispatchOpen, dispatchUpdate, dispatchPaint and
 * dispatchClose switch on that id to reach the screen's handlers: status, equipment, training,
 * skills, quests, system, enhance, shop, load, save, main menu, help and about. Selection state
 * lives in shared static arrays. menuCursor serves simple lists, listCursor with listScroll and
 * listRow serves scrolling four-row lists, and byte pager arrays serve grids. A modal dialog is
 * raised with showDialog and resolved by updateDialog. On a later update, the screen reads
 * dialogResult, guarded by its own flags such as confirmReplace or trainingMaxed.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All members are static, so the menu state is global and one screen at a time is active, chosen
 * by currentMenu.
 */
public final class GameMenu {
  public static boolean isOpen = false;
  // [0] selected index, [1] item count, [2] orientation (0 vertical, 1 horizontal)
  public static byte[] menuCursor = {0, 0, 0};
  public static int helpScrollY = 0;
  /**
   * Set by showDialog and cleared once a key or the timeout resolves the dialog; several update
   * methods return early while it is true, so the key press is left to the dialog.
   */
  public static boolean dialogVisible;
  // 1 left soft key, 2 right soft key, 3 dismissed
  public static int dialogResult;
  /**
   * Counts updateDialog calls for a type 0 notice; showDialog restarts it at 0.
   */
  private static int dialogTimer = 0;
  private static String dialogText;
  private static String dialogLeftLabel;
  private static String dialogRightLabel;
  /**
   * Type 0 is a plain notice drawn as a panel that also closes by itself; every other type is
   * drawn by drawConfirmDialog with its two labels, and type 3 additionally ignores the dismiss
   * keys 128 and 16384.
   */
  public static int dialogType = 0;
  /**
   * Id of the active screen, matched by the dispatch switches; close sets it to -1, which no
   * switch handles.
   */
  public static int currentMenu;
  /**
   * Scratch rectangle laid out as x at [0], y at [1], width at [2] and height at [3], reassigned
   * by the paint and draw methods before most uses.
   */
  private static short[] rect;
  /**
   * Cycles from 0 to 6, advanced on every dispatchUpdate call.
   */
  private static int frameCounter;
  /**
   * Formatted player values filled by updateStatTexts; paintStatus and paintEquipment read them by
   * the fixed indexes set there.
   */
  public static String[] statTexts = new String[17];
  /**
   * Animation state for the portrait; drawSprite passes it to Sprite.update and draws the frame
   * held in element 0.
   */
  private static short[] portraitFrame = new short[2];
  /**
   * Image drawn over the unfilled end of each status bar; loaded when the status screen opens and
   * released when it closes.
   */
  private static Image barMask = null;
  private static String[] equipMenuItems = {
    "Thi\u1ebft b\u1ecb", "S\u1eafp x\u1ebfp", "Ti\u00eau di\u1ec7t" };
  /**
   * True while the equipment screen shows the item list for selectedSlot instead of the slot
   * overview.
   */
  public static boolean inItemList = false;
  /**
   * Equipment slot chosen on the overview; openEquipment restores the cursor from it, and
   * closeEquipment resets it to 0.
   */
  public static byte selectedSlot = 0;
  /**
   * Vector of Equipment used both by the equipment item list and by the enhance list, rebuilt from
   * player.getItemsLike each time either opens.
   */
  private static Vector itemList = null;
  private static boolean actionMenuOpen = false;
  /**
   * Item that the action menu or a pending replace or discard question applies to.
   */
  private static Equipment selectedItem = null;
  /**
   * Cursor of the three-entry action menu shown beside a highlighted item.
   */
  public static byte[] actionCursor = {0, 0, 0};
  /**
   * Set when the replace or discard question is shown; updateItemList acts on dialogResult on the
   * first update after the dialog has closed and then clears the flag.
   */
  private static boolean confirmReplace = false;
  private static boolean confirmDiscard = false;
  /**
   * Number of list rows actually drawn: the item count, capped at 4.
   */
  private static int visibleItemCount = 0;
  /**
   * Skill under the training cursor, copied from menuCursor[0] on every input update.
   */
  private static int trainingSkill = -1;
  /**
   * Stones put into a skill per confirm: each update with the confirm key held adds one, a plain
   * press sets it back to 1, and a shortfall lowers it to the amount actually taken.
   */
  public static int stonesToSpend = 1;
  /**
   * Training notices; while any of them is true, updateTraining ignores menu input and clears all
   * four once dialogResult is above 0.
   */
  private static boolean notEnoughStones;
  private static boolean trainingMaxed;
  private static boolean trainingUpgraded;
  private static boolean trainingNotLearned;
  /**
   * Bar mask for the training screen, loaded on open and released on close.
   */
  private static Image trainingBarMask = null;
  /**
   * One pager array per skill tab; with a length of 1, the tab cursor built from it has a single
   * entry.
   */
  private static byte[][] skillCursors = new byte[1][];
  /**
   * Skill index from SkillTable.toIndex for the current tab and pager position.
   */
  private static int selectedSkill = -1;
  /**
   * True while the upgrade or shortcut choice for selectedSkill is open; in that mode menuCursor
   * also serves as the choice.
   */
  private static boolean skillActionOpen;
  private static String[] skillActions = { "N\u00e2ng c\u1ea5p", "C\u00e1c ph\u00edm t\u1eaft" };
  /**
   * Shortcut slot 0 to 3 picked while choosingShortcut is true; it wraps at both ends.
   */
  public static int shortcutSlot = 0;
  /**
   * Skill screen notices and modes; any of them blocks normal skill input until a dialog answer
   * clears them all.
   */
  private static boolean noSkillPoints;
  private static boolean passiveShortcut;
  private static boolean unlearnedShortcut;
  private static boolean choosingShortcut;
  private static boolean skillNotice;
  private static boolean skillMaxed;
  private static boolean prerequisiteMissing;
  public static byte[][] pageStates = { new byte[9], new byte[9] };
  private static final String[] systemMenuItems = { "Tr\u1edf v\u1ec1 Game", "Gi\u01a1\u0301i thi\u00ea\u0323u",
    "Sao l\u01b0u \u0111\u1ec3 tr\u00ecnh \u0111\u01a1n ch\u00ednh" };
  private static Image arrowImage = null;
  /**
   * Its length is the entry count of the enhance category cursor, and the chosen index is used
   * directly as the equipped slot whose items are listed.
   */
  public static final String[] enhanceCategories = { "Thi\u1ebft b\u1ecb", "Tay", "\u0110\u1ed3 trang s\u1ee9c" };
  /**
   * True while the enhance item list is shown instead of the category list.
   */
  public static boolean enhanceListOpen = false;
  /**
   * True from startEnhance until endEnhance, while the progress panel is drawn.
   */
  public static boolean enhancing = false;
  /**
   * Category chosen on the enhance screen, written back into the cursor when the list is left.
   */
  private static byte enhanceSlot = 0;
  private static byte enhanceIndex = 0;
  /**
   * Progress bar value, raised by 5 per update until it exceeds 100; only then is the outcome
   * rolled.
   */
  private static int enhanceProgress = 0;
  // -1 running, 0 failed, 1 succeeded
  private static int enhanceResult = -1;
  private static Image enhanceBarMask = null;
  /**
   * Stat text of the item before and after enhancing, shown in the result panel.
   */
  private static String statsBefore = null;
  private static String statsAfter = null;
  /**
   * Item being enhanced, taken from itemList at the list cursor.
   */
  private static Equipment enhancedItem = null;
  /**
   * Scrolling list state shared by the equipment, enhance and shop lists. listScroll is the entry
   * shown in the first row, listRow is the highlighted row within the page, listPageSize is the
   * number of rows per page and listTotal is the cursor range. listCursor[0] is the absolute entry
   * index, and handleListInput moves listScroll and listRow so that their sum follows it.
   */
  private static int listScroll = 0;
  private static int listRow = 0;
  private static int listPageSize = 0;
  private static int listTotal = 0;
  private static byte[] listCursor = {0, 0, 0};
  /**
   * Number of shop entries and their rows; each row is a String array holding the table index,
   * name, description and price text.
   */
  private static int shopItemCount = 0;
  private static Vector shopItems = null;
  /**
   * True while the quantity panel for the highlighted shop entry is open.
   */
  public static boolean buying = false;
  /**
   * Chosen quantity, kept between 0 and 99, and its total price.
   */
  private static int buyQuantity = 0;
  private static int buyCost = 0;
  /**
   * Set while the load screen shows a notice; the next dialog answer closes the menu.
   */
  public static boolean noSaveNotice;
  public static boolean loadErrorNotice;
  public static final String[] mainMenuItems = { "B\u1ea5t \u0111\u1ed9ng s\u1ea3n", "K\u1ef9 n\u0103ng",
    "Thi\u1ebft b\u1ecb", "Nhi\u1ec7m v\u1ee5", "H\u1ec7 th\u1ed1ng" };
  private static boolean confirmQuit;
  /**
   * Created on the first main menu open and dropped when the main menu closes.
   */
  private static MenuAssets menuAssets;
  /**
   * Main menu selection, remembered across reopening.
   */
  public static byte mainMenuIndex = 0;
  /**
   * Loaded once by loadRangeImages.
   */
  public static Image rangeImage;
  public static Image rangeBackImage;
  /**
   * Save slot 0 or 1 on the load and save screens; the record number passed to the store is
   * saveSlot + 1.
   */
  public static int saveSlot;
  public static boolean menuLocked = false;

  static {
    short[] screenRect = {0, 0, 240, 320};
    String[] slotNames = {"Trang b\u1ecb 1", "Trang b\u1ecb 2", "Trang b\u1ecb 3", "Trang b\u1ecb  4"};
    String[] equipActions = {"Thi\u1ebft b\u1ecb", "B\u1ea5t \u0111\u1ed9ng s\u1ea3n", "Lo\u1ea1i b\u1ecf"};
    String[] unequipActions = {"H\u1ee7y b\u1ecf c\u00e1c", "B\u1ea5t \u0111\u1ed9ng s\u1ea3n", "Lo\u1ea1i b\u1ecf"};
    String[] handLabels = {"Tay tr\u00e1i", "B\u00ean ph\u1ea3i"};
    String[] replaceActions = {"Thay th\u1ebf", "H\u1ee7y b\u1ecf c\u00e1c", "Xem"};
    (new String[1])[0] = "Thi\u1ebft b\u1ecb";
    String[] tradeActions = {"Mua", "B\u00e1n"};
    String[] pauseItems = {"Ti\u1ebfp t\u1ee5c ", "Gi\u01a1\u0301i thi\u00ea\u0323u", "Tr\u1edf l\u1ea1i menu"};
    short[] arrowUpRect = {191, 133, 9, 9};
    short[] arrowDownRect = {191, 195, 9, 9};
    short[] leftSoftRect = {11, 293, 35, 26};
    short[] rightSoftRect = {193, 293, 35, 26};
    String[] questTabs = {"\u0110\u01b0\u1eddng", "Quest kho\u1ea3n"};
    String[] skillItemActions = {"S\u1eed d\u1ee5ng", "Shortcut", "Lo\u1ea1i b\u1ecf"};
    String[] itemActions = {"S\u1eed d\u1ee5ng", "S\u00e1p nh\u1eadp", "\u0110\u0103ng nh\u1eadp", "Chi ti\u1ebft",
      "Lo\u1ea1i b\u1ecf"};
    String[] potionActions = {"S\u1eed d\u1ee5ng", "Chi ti\u1ebft", "Lo\u1ea1i b\u1ecf"};
    String[] materialActions = {"S\u1eed d\u1ee5ng", "S\u00e1p nh\u1eadp", "Chi ti\u1ebft", "Lo\u1ea1i b\u1ecf"};
    String[] detailActions = {"Chi ti\u1ebft", "Lo\u1ea1i b\u1ecf"};
  }

  // pager layout: [0] column, [1] row, [2] row count, [3] row length,
  // [4] length of the last row, [5] and [6] markers, [7] mode, [8] row offset
  public static final void initPager(byte[] pager, int count, int rowLength, byte low, byte high, int mode) {
    pager[0] = 0;
    pager[1] = 0;
    pager[7] = (byte) mode;
    // Rows round up. 10 items in rows of 4 give 3 rows, the last holding 2. 8 items give 2 full
    // rows, so the remainder 0 is replaced by 4 at the check below. 0 items give 0 rows and a last
    // length of 0.
    byte rows = (byte) (count / rowLength);
    if (count % rowLength != 0) {
      rows++;
    }
    pager[2] = rows;
    pager[3] = (byte) rowLength;
    byte lastRow = (byte) (count % rowLength);
    if (count != 0 && count % rowLength == 0) {
      lastRow = pager[3];
    }
    pager[4] = lastRow;
    pager[5] = low;
    pager[6] = high;
    pager[8] = 0;
  }

  /**
   * Counts every full row plus the last row: 3 rows of 4 with a last length of 2 give 2 * 4 + 2 =
   * 10; an empty pager returns 0 rather than a negative count.
   */
  public static final int getItemCount(byte[] pager) {
    if (pager[2] == 0) {
      return 0;
    }
    return (pager[2] - 1) * pager[3] + pager[4];
  }

  /**
   * Reads one frame of grid input and returns the same codes as handleCursorInput. Key 2 steps
   * forward with pagerNext and returns -5; key 1 steps back and returns -4. Both return -3 without
   * moving when the pager has no rows. Movement is tested first, so it wins over confirm (-1) and
   * back (-2) pressed on the same frame.
   */
  public static final int handlePagerInput(byte[] pager) {
    if (Input.isPressed(2)) {
      if (pager[2] <= 0) {
        return -3;
      }
      pagerNext(pager);
      return -5;
    }
    if (Input.isPressed(1)) {
      if (pager[2] <= 0) {
        return -3;
      }
      pagerPrevious(pager);
      return -4;
    }
    if (Input.isPressed(20480)) {
      return -1;
    }
    if (!Input.isPressed(8192) && !Input.isPressed(32768)) {
      return -3;
    }
    return -2;
  }

  /**
   * Length of the current row: the shorter last row when the cursor is on it, otherwise the full
   * row length.
   */
  public static final byte getRowLength(byte[] pager) {
    if (pager[1] == pager[2] - 1) {
      return pager[4];
    }
    return pager[3];
  }

  /**
   * Flat item index from row, offset and column: row 1, column 2 and offset 0 in rows of 4 give 6;
   * the offset in [8] lets the column stay on the last column while the index moves on, as
   * pagerNext does.
   */
  public static final byte getPagerIndex(byte[] pager) {
    return (byte) (pager[1] * pager[3] + pager[8] + pager[0]);
  }

  /**
   * Splits a flat index into row and column and leaves the offset in [8] unchanged: 6 in rows of 4
   * becomes row 1, column 2.
   */
  public static final void setPagerIndex(byte[] pager, int index) {
    pager[1] = (byte) (index / pager[3]);
    pager[0] = (byte) (index % pager[3]);
  }

  /**
   * Calls Input.clear, then starts the selection at entry 0 out of count entries, with the
   * orientation stored in [2].
   */
  public static final void initCursor(byte[] cursor, int count, int orientation) {
    Input.clear();
    cursor[0] = 0;
    cursor[1] = (byte) count;
    cursor[2] = (byte) orientation;
  }

  public static final void initMenuCursor(int count, int orientation) {
    initCursor(menuCursor, count, orientation);
  }

  // returns -1 confirm, -2 back, -3 nothing, -4 up, -5 down, -6 right, -7 left
  public static final int handleCursorInput(byte[] cursor) {
    // With orientation 0, keys 4 and 8 move the selection and report -7 and -6, while keys 1 and 2
    // only report -4 and -5. With orientation 1, keys 1 and 2 move and report -4 and -5, while
    // keys 4 and 8 only report. Later checks overwrite result, so confirm or back beats a move
    // pressed on the same frame.
    int result = -3;
    if (cursor[2] == 0 && Input.isPressed(4) || cursor[2] == 1 && Input.isPressed(1)) {
      // Moving back from 0 wraps to the last entry: with 3 entries, 0 becomes 2.
      cursor[0] = (byte) (--cursor[0] < 0 ? cursor[1] - 1 : cursor[0]);
      if (cursor[2] == 0) {
        result = -7;
      }
      if (cursor[2] == 1) {
        result = -4;
      }
      Layout.refresh();
    }
    if (cursor[2] == 0 && Input.isPressed(8) || cursor[2] == 1 && Input.isPressed(2)) {
      // Moving forward past the last entry wraps to 0: with 3 entries, 2 becomes 0.
      cursor[0] = ++cursor[0] > cursor[1] - 1 ? (byte) 0 : cursor[0];
      if (cursor[2] == 0) {
        result = -6;
      }
      if (cursor[2] == 1) {
        result = -5;
      }
      Layout.refresh();
    }
    // Keys across the orientation are reported but leave the selection where it is.
    if (cursor[2] == 0 && Input.isPressed(1) || cursor[2] == 1 && Input.isPressed(4)) {
      if (cursor[2] == 0) {
        result = -4;
      }
      if (cursor[2] == 1) {
        result = -7;
      }
    }
    if (cursor[2] == 0 && Input.isPressed(2) || cursor[2] == 1 && Input.isPressed(8)) {
      if (cursor[2] == 0) {
        result = -5;
      }
      if (cursor[2] == 1) {
        result = -6;
      }
    }
    // Confirm is tested before back, so pressing both returns -1.
    if (Input.isPressed(20480)) {
      result = -1;
    } else if (Input.isPressed(8192) || Input.isPressed(32768)) {
      result = -2;
    }
    return result;
  }

  public static final int handleMenuInput() {
    return handleCursorInput(menuCursor);
  }

  /**
   * Replaces any dialog already showing; the callers in this class set their own flag next and
   * check dialogResult on later updates.
   */
  public static final void showDialog(String text, String leftLabel, String rightLabel, int type) {
    dialogText = text;
    dialogLeftLabel = leftLabel;
    dialogRightLabel = rightLabel;
    dialogResult = 0;
    dialogVisible = true;
    dialogType = type;
    dialogTimer = 0;
  }

  /**
   * A type 0 notice is drawn as a panel with the text centred at x 120; every other type uses the
   * confirm layout with both labels.
   */
  public static final void drawDialog(Graphics g) {
    switch (dialogType) {
    case 0:
      Layout.drawPanel(g, 19, 1, -2145962152, -1, -1, null, true);
      Gfx.drawOutlinedString(g, dialogText, 120, 150, 17, 15975757, 3289650);
      break;
    default:
      drawConfirmDialog(g, dialogText, dialogLeftLabel, dialogRightLabel);
    }
  }

  public static final void updateDialog() {
    // a plain notice closes by itself after a short while
    if (dialogType == 0 && dialogTimer++ > 15) {
      dialogResult = 3;
      dialogVisible = false;
    }
    // Key checks still run after a timeout, so a key on that same update can replace result 3 with
    // 1 or 2. Key 4096 answers 1 and key 8192 answers 2, each only when its label is non-empty.
    // Keys 128 and 16384 dismiss with 3, except in type 3. Input.clear after each answer keeps the
    // key from also reaching the screen's own update.
    if (Input.isPressed(4096) && dialogLeftLabel != null && dialogLeftLabel.length() > 0) {
      dialogResult = 1;
      dialogVisible = false;
      Input.clear();
    } else if (Input.isPressed(8192) && dialogRightLabel != null && dialogRightLabel.length() > 0) {
      dialogResult = 2;
      dialogVisible = false;
      Input.clear();
    } else if ((Input.isPressed(128) || Input.isPressed(16384)) && dialogType != 3) {
      dialogResult = 3;
      dialogVisible = false;
      Input.clear();
    }
  }

  /**
   * Rebuilds statTexts from the player: [8], [9], [10], [12] and [13] hold current/maximum pairs;
   * [14], [15] and [16] append a maximum only when it is above 0; the rest are single numbers.
   */
  public static final void updateStatTexts() {
    statTexts[0] = String.valueOf(GameCanvas.player.getAttack());
    statTexts[1] = String.valueOf(GameCanvas.player.getDefense());
    
    statTexts[12] = (String.valueOf(GameCanvas.player.stats[15]) + "/" + String.valueOf(GameCanvas.player.stats[17]));
    
    statTexts[13] = (String.valueOf(GameCanvas.player.stats[16]) + "/" + String.valueOf(GameCanvas.player.stats[18]));
    
    statTexts[9] = (String.valueOf(GameCanvas.player.stats[4]) + "/" + String.valueOf(GameCanvas.player.getMaxHp()));
    
    statTexts[10] = (String.valueOf(GameCanvas.player.stats[6]) + "/" + String.valueOf(GameCanvas.player.getMaxMp()));
    
    // With stats[12] at 0 the suffix is empty, so [14] shows just the current value, for example 7
    // rather than 7/0.
    String str = GameCanvas.player.stats[12] > 0 ? new StringBuffer().append("/").append(GameCanvas.player.stats[12]).toString() :"";
    statTexts[14] = (String.valueOf(GameCanvas.player.stats[5]) + str);
    str = GameCanvas.player.stats[13] > 0 ? new StringBuffer().append("/").append(GameCanvas.player.stats[13]).toString() :"";
    statTexts[15] = (String.valueOf(GameCanvas.player.stats[7]) + str);
    statTexts[2] = String.valueOf(GameCanvas.player.stats[58]);
    statTexts[3] = String.valueOf(GameCanvas.player.stats[14]);
    statTexts[4] = String.valueOf(GameCanvas.player.stats[80]);
    statTexts[5] = String.valueOf(GameCanvas.player.stats[54]);
    str = GameCanvas.player.stats[81] > 0 ? new StringBuffer().append("/").append(GameCanvas.player.stats[81]).toString() :"";
    // Built from statTexts[5], so it must be assigned after that entry.
    statTexts[16] = (statTexts[5] + str);
    statTexts[6] = String.valueOf(GameCanvas.player.stats[10]);
    statTexts[7] = String.valueOf(GameCanvas.player.stats[8]);
    statTexts[8] = (String.valueOf(GameCanvas.player.stats[9]) + "/" + String.valueOf(GameCanvas.player.stats[44]));
    
    statTexts[11] = String.valueOf(GameCanvas.player.stats[62]);
  }

  public static final void update() {
    dispatchUpdate(currentMenu);
  }

  public static final void paint(Graphics g) {
    dispatchPaint(g, currentMenu);
  }

  public static final void open(int menu) {
    // close runs first, so the old screen's close handler sees its own id before currentMenu is
    // replaced; when an update calls close right before open, the inner close finds -1 and runs no
    // handler.
    close();
    isOpen = true;
    currentMenu = menu;
    
    dispatchOpen(currentMenu);
    
    Layout.refresh();
  }

  public static final void close() {
    isOpen = false;
    // dispatchClose must run before currentMenu is cleared, since it switches on the id.
    dispatchClose(currentMenu);
    currentMenu = -1;
  }

  public static final void drawPortrait(Graphics g, short[] area) {
    // Draws the player's sprite, with spriteInfo[6] as the sprite bank index, in action 2.
    drawSprite(g, area, GameCanvas.player.spriteInfo[6], (short) 2, portraitFrame, GameCanvas.player.frameData);
  }

  public static final void drawSprite(Graphics g, short[] area, short spriteIndex, short action, short[] frame, short[] data) {
    Sprite sprite = SpriteBank.sprites[spriteIndex];
    // Advances the frame state and then draws bottom-centred: x is the middle of the area and y
    // sits 8 pixels above its bottom, so area {10, 20, 40, 60} draws at x 30, y 72.
    sprite.update(action, frame);
    sprite.draw(g, action, frame[0], area[0] + (area[2] >> 1), 
      area[1] + area[3] - 8, false, data);
  }

  /**
   * Restores the previous colour afterwards, so later drawing keeps its own colour.
   */
  public static final void drawRectOutline(Graphics g, int x, int y, int width, int height, int color) {
    int oldColor = g.getColor();
    g.setColor(color);
    g.drawRect(x, y, width, height);
    g.setColor(oldColor);
  }

  private static final void openStatus() {
    // Stat texts are built once on open; updateStatus does not rebuild them.
    refreshStats();
    barMask = Gfx.loadImage("maskbar");
  }

  private static final void closeStatus() {
    barMask = null;
  }

  private static void refreshStats() {
    updateStatTexts();
  }

  private static final void updateStatus() {
    // Key 8192, the key updateDialog ties to the right label, returns to the main menu, id 14.
    if (Input.isPressed(8192)) {
      close();
      open(14);
    }
  }

  private static final void paintStatus(Graphics g) {
    GameCanvas.drawWorld(g);
    dimScreen(g);
    rect = Layout.getRect((short) 5, (short) 2);
    Gfx.fillTranslucentRect(g, rect[0], rect[1], rect[2], rect[3], -1879048192);
    
    // Draws parts 1, 2 and 6 and the portrait, then parts 7 to 17 with their texts; parts 14 to 17
    // also mask the empty end of a bar.
    for (int i = 1; i <= 2; ++i) {
      Layout.drawPart(g, 5, i);
    }
    Layout.drawPart(g, 5, 6);
    drawPortrait(g, Layout.getRect((short) 5, (short) 6));
    for (int i = 7; i <= 17; ++i) {
      rect = Layout.getRectCopy(5, i);
      String text = null;
      int style = 5;
      switch (i) {
      case 7:
        text = statTexts[7];
        style = 1;
        break;
      case 8:
        text = statTexts[6];
        style = 4;
        break;
      case 9:
        text = statTexts[4];
        style = 4;
        break;
      case 10:
        text = statTexts[0];
        style = 7;
        break;
      case 11:
        text = statTexts[1];
        style = 7;
        break;
      case 12:
        text = statTexts[3];
        style = 7;
        break;
      case 13:
        text = statTexts[5];
        style = 7;
        break;
      case 14: {
        text = statTexts[8];
        short[] bar = Layout.getRect((short) 5, (short) 18);
        // filled is the bar width scaled by current over maximum: a 100-pixel bar at 30 of 120
        // gives 25, so the clip starts 25 pixels in and covers the remaining 75.
        int filled = bar[2] * GameCanvas.player.stats[9] / GameCanvas.player.stats[44];
        // the mask covers the empty part of the bar
        g.setClip(bar[0] + filled, bar[1], bar[2] - filled, bar[3]);
        
        g.drawImage(barMask, bar[0], bar[1], 0);
        break;
      }
      case 15: {
        text = statTexts[9];
        short[] bar = Layout.getRect((short) 5, (short) 3);
        int filled = bar[2] * GameCanvas.player.stats[4] / GameCanvas.player.getMaxHp();
        g.setClip(bar[0] + filled, bar[1], bar[2] - filled, bar[3]);
        
        g.drawImage(barMask, bar[0], bar[1], 0);
        break;
      }
      case 16: {
        text = statTexts[10];
        short[] bar = Layout.getRect((short) 5, (short) 4);
        int filled = bar[2] * GameCanvas.player.stats[6] / GameCanvas.player.getMaxMp();
        g.setClip(bar[0] + filled, bar[1], bar[2] - filled, bar[3]);
        
        g.drawImage(barMask, bar[0], bar[1], 0);
        break;
      }
      case 17: {
        text = statTexts[11];
        short[] bar = Layout.getRect((short) 5, (short) 5);
        int filled = bar[2] * GameCanvas.player.stats[62] / GameCanvas.player.stats[63];
        g.setClip(bar[0] + filled, bar[1], bar[2] - filled, bar[3]);
        
        g.drawImage(barMask, bar[0], bar[1], 0);
        break;
      }
      default:
        System.out.println("warning>> draw gamemenu property warning");
      }
      
      Layout.drawText(g, text, rect, style, 40);
    }
  }

  private static void openEquipment() {
    // initMenuCursor resets the selection to 0, so selectedSlot is written back below to return to
    // the slot the list was opened from.
    initMenuCursor(equipMenuItems.length, 1);
    refreshStats();
    inItemList = false;
    actionMenuOpen = false;
    menuCursor[0] = selectedSlot;
  }

  private static void closeEquipment() {
    selectedSlot = 0;
    itemList = null;
  }

  private static void updateEquipment() {
    // The item list, when open, takes all input for this screen.
    if (inItemList) {
      updateItemList();
      return;
    }
    if (Input.isPressed(8192)) {
      close();
      open(14);
    }
    
    int result = handleMenuInput();
    if (result == -2) {
      close();
      open(14);
    } else if (result == -1 || Input.isHeld(20480)) {
      selectedSlot = menuCursor[0];
      openItemList();
    }
  }

  private static void paintEquipment(Graphics g) {
    GameCanvas.drawWorld(g);
    dimScreen(g);
    rect = Layout.getRect((short) 8, (short) 3);
    Gfx.fillTranslucentRect(g, rect[0], rect[1], rect[2], rect[3], -1879048192);
    // The list view keeps the dimmed world and the panel drawn above and replaces the rest.
    if (inItemList) {
      paintItemList(g);
      return;
    }
    for (int i = 1; i <= 3; ++i) {
      Layout.drawPart(g, 8, i);
    }
    Layout.drawPartSelected(g, 8, 5 + menuCursor[0]);
    drawPortrait(g, Layout.getRect((short) 8, (short) 4));
    // Parts 12 to 17 show six stat texts, each shifted 2 pixels right.
    for (int i = 12; i <= 17; ++i) {
      String text = null;
      int style = 0;
      switch (i) {
      case 12:
        text = statTexts[14];
        break;
      case 13:
        text = statTexts[15];
        break;
      case 14:
        text = statTexts[12];
        break;
      case 15:
        text = statTexts[13];
        break;
      case 16:
        text = statTexts[3];
        break;
      case 17:
        text = statTexts[16];
        break;
      default:
        System.out.println("warning>> draw gamemenu property warning");
      }
      
      rect = Layout.getRectCopy(8, i);
      rect[0] += 2;
      Layout.drawText(g, text, rect, 7, 33);
    }
    // One name per equipped slot, centred in parts 8 onward, then the full text of the slot under
    // the cursor in part 11.
    for (int i = 0; i < GameCanvas.player.equipped.length; ++i) {
      rect = Layout.getRectCopy(8, 8 + i);
      Gfx.drawOutlinedString(g, GameCanvas.player.equipped[i].getDisplayName(), rect[0] + (rect[2] >> 1), 
        rect[1], 17, 3445796, 0);
    }
    Layout.drawPartText(g, GameCanvas.player.equipped[menuCursor[0]].getFullText(), 8, 11, 
      9293567, 3289650, -1);
  }

  private static void openItemList() {
    refreshStats();
    inItemList = true;
    actionMenuOpen = false;
    // The list holds items like the one in selectedSlot. The cursor range is at least 4, so all
    // four rows stay selectable with fewer items, and confirm on an empty row is dropped by the
    // size check in updateItemList.
    itemList = GameCanvas.player.getItemsLike(GameCanvas.player.equipped[selectedSlot]);
    initList(4, itemList.size() > 4 ? itemList.size() : 4, 1);
    updateVisibleCount();
  }

  private static void closeItemList() {
    // openEquipment clears inItemList and puts the cursor back on selectedSlot.
    openEquipment();
    itemList = null;
  }

  private static void reopenItemList() {
    // Rebuilds the list and puts cursor, row and scroll back where they were; openItemList also
    // closes the action menu, which is how this leaves it.
    byte cursor = listCursor[0];
    int row = listRow;
    int scroll = listScroll;
    openItemList();
    listRow = row;
    listScroll = scroll;
    listCursor[0] = cursor;
  }

  private static void updateItemList() {
    // Steps in priority order: wait for a showing dialog, then finish a pending replace or
    // discard, then the action menu, then plain list movement.
    if (dialogVisible) {
      return;
    }
    if (confirmReplace) {
      // Result 1 or 3 accepts, so a dismiss key or the notice timeout counts as yes; result 2
      // cancels.
      if (dialogResult == 3 || dialogResult == 1) {
        GameCanvas.player.equip(selectedItem);
        confirmReplace = false;
      } else if (dialogResult == 2) {
        confirmReplace = false;
      }
      
      return;
    }
    if (confirmDiscard) {
      if (dialogResult == 3 || dialogResult == 1) {
        // An item whose typeId matches what is equipped in its category gets a notice instead;
        // otherwise it is discarded and the list bounds are rebuilt, which also scrolls back to
        // the top.
        if (selectedItem.typeId == GameCanvas.player.equipped[selectedItem.category].typeId) {
          showDialog("\u0110\u1eb7t tr\u00ean thi\u1ebft b\u1ecb c\u00f3 th\u1ec3 \u0111\u01b0\u1ee3c lo\u1ea1i b\u1ecf!",
            "X\u00e1c \u0111\u1ecbnh", null, 0);
        } else {
          GameCanvas.player.discard(selectedItem);
          initList(4, itemList.size() > 4 ? itemList.size() : 4, 1);
          updateVisibleCount();
        }
        confirmDiscard = false;
      } else if (dialogResult == 2) {
        confirmDiscard = false;
      }
      
      return;
    }
    if (actionMenuOpen) {
      int result = handleCursorInput(actionCursor);
      if (result == -2) {
        reopenItemList();
        return;
      }
      if (result == -1) {
        // Entry 0 asks to replace and entry 1 asks to discard; other entries only close the menu.
        // reopenItemList closes the action menu while the question is on screen.
        switch (actionCursor[0]) {
        case 0:
          showDialog("B\u1ea1n c\u00f3 mu\u1ed1n thay th\u1ebf c\u00e1c thi\u1ebft b\u1ecb?", "Co\u0301",
            "Kh\u00f4ng", 1);
          
          confirmReplace = true;
          break;
        case 1:
          showDialog("Ph\u1ebf thi\u1ebft b\u1ecb?", "Co\u0301", "Kh\u00f4ng", 1);
          confirmDiscard = true;
          break;
        default:
          break;
        }
        
        reopenItemList();
        return;
      }
    } else {
      int result = handleListInput();
      if (result == -2) {
        closeItemList();
        return;
      }
      // Rows past the real item count lie in the padded cursor range and open nothing.
      if ((result == -1 || Input.isHeld(20480)) && 
        listCursor[0] < itemList.size()) {
        actionMenuOpen = true;
        selectedItem = ((Equipment) itemList.elementAt(listCursor[0]));
        initCursor(actionCursor, 3, 1);
        return;
      }
    }
  }

  private static void paintItemList(Graphics g) {
    for (int i = 1; i <= 3; ++i) {
      Layout.drawPart(g, 9, i);
    }
    Layout.drawPartSelected(g, 9, 5 + listRow);
    // Only visibleItemCount rows from listScroll are drawn; an item whose typeId matches the
    // equipped one gets a mark in style selectedSlot.
    for (int i = 0; i < visibleItemCount; ++i) {
      Equipment item = (Equipment) itemList.elementAt(i + listScroll);
      
      Layout.drawPartText(g, item.getDisplayName(), 9, 13 + i, 16768390, 0, -1);
      if (item.typeId == GameCanvas.player.equipped[selectedSlot].typeId) {
        Layout.drawPartStyled(g, 9, 9 + i, -1, -1, -1, selectedSlot);
      }
    }
    if (listCursor[0] < itemList.size()) {
      Layout.drawPartText(g, 
        ((Equipment) itemList.elementAt(listCursor[0])).getFullText(), 9, 17, 
        16777215, 0, -1);
    }
    rect = Layout.getRect((short) 9, (short) 4);
    short[] scrollThumb = Layout.getRect((short) 9, (short) 18);
    // The thumb moves down the track in proportion to the cursor: a track 80 pixels high with
    // cursor 2 of 8 lowers it by 20.
    scrollThumb[1] += rect[3] * getListIndex() / listTotal;
    
    Layout.drawPartAt(g, 9, 18, scrollThumb);
    if (actionMenuOpen) {
      // The action popup sits a quarter of the row width in and just below the highlighted row,
      // lifted by 60 pixels on the fourth row (row 3). Its highlight goes to the option part's
      // layout y plus the popup y, minus 155.
      rect = Layout.getRectCopy(9, 5 + listRow);
      if (listRow == 3) {
        rect[1] -= 60;
      }
      rect[0] = (short) (rect[0] + (rect[2] >> 2));
      rect[1] = (short) (rect[1] + rect[3]);
      Layout.drawPartAt(g, 17, 1, rect);
      short[] option = Layout.getRectCopy(17, 2 + actionCursor[0]);
      rect[1] = (short) (option[1] + rect[1] - 160 + 5);
      Layout.drawPartAt(g, 17, 2 + actionCursor[0], rect);
    }
  }

  private static void openTraining() {
    // Four skills, moved with keys 1 and 2 (orientation 1).
    initMenuCursor(4, 1);
    
    trainingBarMask = Gfx.loadImage("maskbar2");
  }

  private static void closeTraining() {
    trainingBarMask = null;
  }
  
  // takes up to the requested number of stones and returns how many were taken
  private static int spendStones(int amount) {
    
    int available = GameCanvas.player.stats[80];
    
    // Takes all that is left when short: 3 available with 5 asked sets the count to 0 and returns
    // 3, while 2 asked leaves 1 and returns 2.
    int remaining = available - amount;
    if (remaining < 0) {
      GameCanvas.player.stats[80] = 0;
      return available;
    }
    GameCanvas.player.stats[80] = remaining;
    return amount;
  }
  
  private static void updateTraining() {
    // Input is read only while no training notice is up; otherwise the last branch waits for the
    // dialog answer. A confirm goes through the checks in order: skill learned, not at maximum
    // level, and progress in stats[76 + skill] at least column 17 of the next level. Only then are
    // stones spent.
    if (!notEnoughStones && !trainingMaxed && !trainingUpgraded && !trainingNotLearned) {
      int result = handleMenuInput();
      
      trainingSkill = menuCursor[0];
      if (result == -2) {
        close();
        open(14);
        
        return;
      } if (result != -1 && !Input.isHeld(20480)) {
        return;
      }
      
      short level = SkillTable.getLevel(trainingSkill);
      
      if (!SkillTable.isLearned(trainingSkill)) {
        trainingNotLearned = true;
        
        showDialog("K\u1ef9 n\u0103ng n\u00e0o \u0111\u01b0\u1ee3c n\u00eau ra \u0111\u1ec3 t\u00ecm hi\u1ec3u",
          "X\u00e1c \u0111\u1ecbnh", "", 0);
        return;
      } if (SkillTable.isMaxLevel(trainingSkill)) {
        trainingMaxed = true;
        
        
        showDialog("Gi\u1edbi h\u1ea1n c\u00e1c k\u1ef9 n\u0103ng \u0111\u00e3 \u0111\u1ea1t \u0111\u01b0\u1ee3c",
          "X\u00e1c \u0111\u1ecbnh", "", 0);
        return;
      } if (GameCanvas.player.stats[76 + trainingSkill] < SkillTable.lookup(trainingSkill, level + 1, 17)) {
        showDialog("B\u1ea1n kh\u00f4ng c\u00f3 \u0111\u1ee7 tr\u00ecnh \u0111\u1ed9", "X\u00e1c \u0111\u1ecbnh", "", 0);
        return;
      } if (Input.isHeld(20480)) {
        ++stonesToSpend;
      } else {
        stonesToSpend = 1;
      }
      int taken = spendStones(stonesToSpend);
      // When fewer stones were taken than asked, only the amount taken is invested and a notice is
      // raised: asking for 4 with 3 left invests 3.
      if (stonesToSpend != taken) {
        stonesToSpend = taken;
        notEnoughStones = true;
        
        showDialog("Kh\u00f4ng c\u00f3 \u0111\u1ee7 c\u1ee7a \u0111\u00e1", "X\u00e1c \u0111\u1ecbnh", "", 0);
      }
      
      // stats[72 + skill] accumulates stones. Once it reaches column 16 of the next level, the
      // surplus is refunded and the skill upgraded: 12 invested against 10 needed refunds 2.
      GameCanvas.player.stats[72 + trainingSkill] += stonesToSpend;
      int invested = GameCanvas.player.stats[72 + trainingSkill];
      int needed = SkillTable.lookup(trainingSkill, level + 1, 16);
      if (invested >= needed) {
        GameCanvas.player.refundStones(invested - needed);
        SkillTable.upgrade((byte) trainingSkill);
        trainingUpgraded = true;
        
        showDialog("K\u1ef9 n\u0103ng n\u00e2ng c\u1ea5p m\u1ed9t", "X\u00e1c \u0111\u1ecbnh", "", 0);
      }
    }
    else if (dialogResult > 0) {
      notEnoughStones = false;
      trainingMaxed = false;
      trainingUpgraded = false;
      trainingNotLearned = false;
    }
  }

  private static void paintTraining(Graphics g) {
    GameCanvas.drawWorld(g);
    dimScreen(g);
    rect = Layout.getRect((short) 6, (short) 3);
    Gfx.fillTranslucentRect(g, rect[0], rect[1], rect[2], rect[3], -1879048192);
    
    for (int i = 1; i <= 3; ++i) {
      Layout.drawPart(g, 6, i);
    }
    Layout.drawPartSelected(g, 6, 4 + menuCursor[0]);
    for (int i = 34; i <= 37; ++i) {
      Layout.drawPart(g, 6, i);
    }
    
    // For each of the four skills, a learned skill shows getLevel + 1. Below level 3 two bars are
    // drawn, each with the mask clipped to its empty end. One shows progress, stats[76 + i]
    // against column 17; the other shows stones, stats[72 + i] against column 16.
    for (int i = 0; i < 4; ++i) {
      int level = SkillTable.getLevel(i);
      // A learned skill shows one level higher than SkillTable.getLevel. Bars and numbers are drawn
      // only below 3.
      if (SkillTable.isLearned(i)) {
        ++level;
      }
      if (level < 3) {
        int progress = GameCanvas.player.stats[76 + i];
        
        int required = SkillTable.lookup(i, level, 17);
        // Integer percent: 45 of 60 gives 75%. At exactly 100%, part 16 + i is drawn only on even
        // frames, so it blinks.
        String percent = new StringBuffer().append(100 * progress / required).append("%").toString();
        rect = Layout.getRectCopy(6, 22 + i * 3);
        Layout.drawText(g, percent, rect, 5, 36);
        rect = Layout.getRectCopy(6, 8 + (i << 1));
        
        int filled = rect[2] * progress / required;
        g.setClip(rect[0] + filled, rect[1], rect[2] - filled, rect[3]);
        
        g.drawImage(trainingBarMask, rect[0], rect[1], 0);
        if (percent.equals("100%") && GameCanvas.frameCount % 2 == 0) {
          Layout.drawPart(g, 6, 16 + i);
        }
        int invested = GameCanvas.player.stats[72 + i];
        int needed = SkillTable.lookup(i, level, 16);
        String stones = new StringBuffer().append(invested).append("/").append(needed).toString();
        rect = Layout.getRectCopy(6, 23 + i * 3);
        Layout.drawText(g, stones, rect, 4, 36);
        rect = Layout.getRectCopy(6, 9 + (i << 1));
        int stoneFilled = rect[2] * invested / needed;
        g.setClip(rect[0] + stoneFilled, rect[1], rect[2] - stoneFilled, rect[3]);
        
        g.drawImage(trainingBarMask, rect[0], rect[1], 0);
      }
      rect = Layout.getRectCopy(6, 21 + i * 3);
      Layout.drawText(g, String.valueOf(level), rect, 4, 0);
    }
    // Description of the highlighted skill, then the stone count from stats[80].
    Layout.drawPartText(g, SkillTable.describe(menuCursor[0]), 6, 33, 
      16776960, 0, -1);
    rect = Layout.getRect((short) 6, (short) 20);
    Layout.drawText(g, String.valueOf(GameCanvas.player.stats[80]), rect, 1, 
      33);
  }
  
  private static final void openSkills() {
    // Each tab gets a 9-byte pager over 4 items in rows of 4, that is one row; the tab cursor has
    // orientation 0, so keys 4 and 8 move it.
    for (int i = 0; i < skillCursors.length; ++i) {
      skillCursors[i] = new byte[9];
      
      initPager(skillCursors[i], 4, 4, (byte) -1, (byte) 1, Settings.pagerMode);
    }
    
    initMenuCursor(skillCursors.length, 0);
  }

  private static final void updateSkills() {
    // Three modes, checked in order: shortcut slot choice, then the normal grid with its action
    // choice, then a waiting state that clears every flag once dialogResult is above 0.
    if (choosingShortcut) {
      if (Input.isPressed(8192)) {
        choosingShortcut = false;
        return;
      }
      // Keys 4 and 8 step the slot through 0 to 3 with wrap-around; key 8192 leaves this mode.
      if (Input.isPressed(4)) {
        shortcutSlot--;
        if (shortcutSlot < 0) {
          shortcutSlot = 3;
          return;
        }
      } else if (Input.isPressed(8)) {
        shortcutSlot++;
        if (shortcutSlot >= 4) {
          shortcutSlot = 0;
        }
      }
      return;
    }
    if (!noSkillPoints && !passiveShortcut && !prerequisiteMissing && !unlearnedShortcut && !choosingShortcut
      && !skillNotice && !skillMaxed) {
      if (skillActionOpen) {
        // In the action choice, menuCursor[0] is read first as the tab for the pager and then,
        // after handleMenuInput, as the action: 0 learns or upgrades, 1 sets a shortcut.
        byte tab = menuCursor[0];
        handlePagerInput(skillCursors[tab]);
        byte current = menuCursor[0];
        selectedSkill = SkillTable.toIndex(current, getPagerIndex(skillCursors[current]));
        int result = handleMenuInput();
        if (result == -2) {
          skillActionOpen = false;
        } else if (result == -1) {
          if (menuCursor[0] == 0) {
            // Learning or upgrading a skill costs one point from stats[45]. Learning a new skill
            // also requires SkillTable.isAvailable.
            if (GameCanvas.player.stats[45] <= 0) {
              noSkillPoints = true;
              showDialog("Kh\u00f4ng c\u00f3 \u0111\u1ee7 \u0111i\u1ec3m k\u1ef9 n\u0103ng",
                "X\u00e1c \u0111\u1ecbnh", "", 0);
            } else if (!SkillTable.isLearned(selectedSkill)) {
              if (SkillTable.isAvailable(selectedSkill)) {
                SkillTable.upgrade((byte) selectedSkill);
                GameCanvas.player.stats[45]--;
              } else {
                showDialog("Ph\u1ea3i h\u1ecdc \u0111\u1ea7y \u0111\u1ee7 c\u00e1c k\u1ef9 n\u0103ng \u0111\u1ec3 h\u1ecdc k\u1ef9 n\u0103ng n\u00e0y!",
                  "X\u00e1c \u0111\u1ecbnh", "", 0);
                prerequisiteMissing = true;
              }
            } else if (SkillTable.isMaxLevel(selectedSkill)) {
              skillMaxed = true;
              showDialog("K\u1ef9 n\u0103ng n\u00e0y \u0111\u00e3 \u0111\u1ea1t \u0111\u1ebfn m\u1ee9c cao nh\u1ea5t c\u1ee7a",
                "X\u00e1c \u0111\u1ecbnh", "", 0);
            } else {
              SkillTable.upgrade((byte) selectedSkill);
              GameCanvas.player.stats[45]--;
            }
          } else if (menuCursor[0] == 1) {
            // Passive or unlearned skills get a notice; any other skill starts the shortcut slot
            // mode.
            if (SkillTable.isPassive(selectedSkill)) {
              passiveShortcut = true;
              showDialog("K\u1ef9 n\u0103ng th\u1ee5 \u0111\u1ed9ng kh\u00f4ng th\u1ec3 thi\u1ebft l\u1eadp ph\u00edm t\u1eaft",
                "X\u00e1c \u0111\u1ecbnh", "", 0);
            } else if (!SkillTable.isLearned(selectedSkill)) {
              unlearnedShortcut = true;
              showDialog("K\u1ef9 n\u0103ng h\u1ecdc \u0111\u01b0\u1ee3c kh\u00f4ng th\u1ec3 \u0111\u01b0\u1ee3c thi\u1ebft l\u1eadp ph\u00edm t\u1eaft",
                "X\u00e1c \u0111\u1ecbnh", "", 0);
            } else {
              choosingShortcut = true;
            }
          }
        }
        return;
      }
      byte previousTab = menuCursor[0];
      int result = handleMenuInput();
      if (result == -2) {
        close();
        open(14);
        return;
      }
      byte tab = menuCursor[0];
      // When the tab changes, the pager position carries over to the new tab.
      if (previousTab != tab) {
        byte index = getPagerIndex(skillCursors[previousTab]);
        setPagerIndex(skillCursors[tab], index);
      }
      // Back from either the tab cursor or the grid returns to the main menu; confirm on the grid
      // opens the action choice for the skill under the cursor.
      int pagerResult = handlePagerInput(skillCursors[tab]);
      if (pagerResult == -2) {
        close();
        open(14);
        return;
      }
      if (pagerResult == -1) {
        byte current = menuCursor[0];
        selectedSkill = SkillTable.toIndex(current, getPagerIndex(skillCursors[current]));
        
        skillActionOpen = true;
      }
      return;
    }
    if (dialogResult > 0) {
      noSkillPoints = false;
      passiveShortcut = false;
      unlearnedShortcut = false;
      choosingShortcut = false;
      skillNotice = false;
      prerequisiteMissing = false;
      skillMaxed = false;
    }
  }

  private static void openQuests() {
    // Five entries, moved with keys 1 and 2; paintQuests maps entry 0 to the main quest and
    // entries 2 to 4 to side quests.
    initMenuCursor(5, 1);
  }

  private static void updateQuests() {
    // Only leaving is handled: key 8192, or back from the cursor, returns to the main menu.
    if (Input.isPressed(8192)) {
      close();
      open(14);
    }
    int result = handleMenuInput();
    if (result == -2) {
      close();
      open(14);
    }
  }

  private static void paintQuests(Graphics g) {
    GameCanvas.drawWorld(g);
    dimScreen(g);
    rect = Layout.getRect((short) 7, (short) 1);
    Gfx.fillTranslucentRect(g, rect[0], rect[1], rect[2], rect[3], -1879048192);
    Layout.drawPart(g, 7, 2);
    Layout.drawPartSelected(g, 7, 3 + menuCursor[0]);
    Quest selected = null;
    int sideCount = 0;
    // Shift binds looser than minus, so this is (30 - font height) / 2, for example 7 for a
    // 16-pixel font, which centres text in a 30-pixel row.
    int textOffset = 30 - g.getFont().getHeight() >> 1;
    Enumeration entries = QuestLog.entries.elements();
    while (entries.hasMoreElements()) {
      // Each log entry is an int array whose element 0 is the quest id; type 0 is drawn in part 3,
      // and if there are several, the last one drawn is the one selected at cursor 0.
      Quest quest = QuestLog.getQuest(((int[]) entries.nextElement())[0]);
      switch (quest.type) {
      case 0:
        rect = Layout.getRect((short) 7, (short) 3);
        Gfx.drawOutlinedString(g, quest.title, rect[0] + (rect[2] >> 1), 
          rect[1] + textOffset, 17, 16777215, 0);
        
        if (menuCursor[0] == 0) {
          selected = quest;
        }
        break;
      case 1:
        // At most 3 side quests are drawn, in parts 5 to 7 (part 8 is the heading). The n-th side
        // quest, counting from 1, is selected when the cursor is n+1.
        if (sideCount++ < 3) {
          rect = Layout.getRectCopy(7, 4 + sideCount);
          Gfx.drawOutlinedString(g, quest.title, rect[0] + (rect[2] >> 1), 
            rect[1] + textOffset, 17, 16777215, 0);
          
          if (menuCursor[0] == sideCount + 1) {
            selected = quest;
          }
        }
        break;
      default:
        break;
      }
    }
    if (selected != null) {
      Layout.drawPartText(g, selected.description, 7, 11, 16777215, 0, -1);
      Layout.drawPartText(g, selected.getProgressText(), 7, 12, 16777215, 0, -1);
    }
    rect = Layout.getRect((short) 7, (short) 8);
    Gfx.drawOutlinedString(g, "C\u00e1c nhi\u1ec7m v\u1ee5 ch\u00ednh", rect[0] + (rect[2] >> 1), rect[1], 
      17, 16768390, 0);
    rect = Layout.getRect((short) 7, (short) 9);
    Gfx.drawOutlinedString(g, "Nhi\u1ec7m v\u1ee5", rect[0] + (rect[2] >> 1), rect[1], 17, 
      16768390, 0);
    rect = Layout.getRect((short) 7, (short) 10);
    Gfx.drawOutlinedString(g, "Nhi\u1ec7m v\u1ee5", rect[0] + (rect[2] >> 1), rect[1], 17, 
      16768390, 0);
  }
  
  private static final void openSystemMenu() {
    arrowImage = Gfx.loadImage("arow3");
    initMenuCursor(systemMenuItems.length, 1);
  }

  private static final void updateSystemMenu() {
    // A pending quit question comes first: answer 1 or 3 ends the game, closes the menu and
    // switches to state 2, while answer 2 only clears the flag.
    if (confirmQuit) {
      if (dialogResult == 1 || dialogResult == 3) {
        GameCanvas.endGame();
        close();
        GameCanvas.setState((byte) 2);
        confirmQuit = false;
      } else if (dialogResult == 2) {
        confirmQuit = false;
      }
      
      return;
    }
    if (Input.isPressed(8192) || Input.isPressed(32768)) {
      close();
      open(14);
      Input.clear();
    }
    handleMenuInput();
    // The confirm key is tested directly instead of through the cursor result: entry 0 resumes
    // play, entry 1 shows the intro screen, and entry 2 asks whether to quit.
    byte selected = menuCursor[0];
    if (selected == 0 && Input.isPressed(20480)) {
      GameCanvas.setState(GameCanvas.playState);
      close();
      Input.clear();
    }
    
    if (selected == 1 && Input.isPressed(20480)) {
      Screens.show(Screens.INTRO);
      Input.clear();
    }
    if (selected == 2 && Input.isPressed(20480)) {
      showDialog("Quay tr\u1edf l\u1ea1i menu ch\u00ednh?", "X\u00e1c \u0111\u1ecbnh", "Bi\u0323 hu\u0309y bo\u0309", 1);
      
      confirmQuit = true;
      Input.clear();
    }
  }
  
  private static final void paintSystemMenu(Graphics g) {
    Gfx.clear(g, 0);
    // Rows sit 30 pixels apart from y 10, centred on the scratch rect, with the arrow image at the
    // row of the selection.
    for (int i = 0; i < systemMenuItems.length; ++i) {
      Gfx.drawOutlinedString(g, systemMenuItems[i], rect[0] + (rect[2] >> 1), 10 + 30 * i, 17, 16768390, 592136);
      g.setColor(16773120);
      if (menuCursor[0] == i) {
        
        g.drawImage(arrowImage, rect[2] >> 1, 10 + 30 * i, 0);
      }
    }
    Gfx.drawOutlinedString(g, "X\u00e1c \u0111\u1ecbnh", 2, 318, 36, 16768390, 592136);
  }

  private static final void openEnhance() {
    initMenuCursor(enhanceCategories.length, 1);
  }
  
  private static final void updateVisibleCount() {
    // Caps the drawn rows at 4: 2 items draw 2 rows, 9 items draw 4.
    if (itemList.size() < 4) {
      visibleItemCount = itemList.size();
      return;
    }
    visibleItemCount = 4;
  }
  
  private static final void openEnhanceList() {
    // The chosen category index is also the equipped slot whose like items are listed; the cursor
    // range is padded to 4, as on the equipment list.
    itemList = GameCanvas.player.getItemsLike(GameCanvas.player.equipped[enhanceSlot]);
    initList(4, itemList.size() > 4 ? itemList.size() : 4, 1);
    updateVisibleCount();
    
    enhanceListOpen = true;
  }
  
  private static final void startEnhance() {
    enhancing = true;
    enhanceProgress = 0;
    enhanceResult = -1;
    enhancedItem = ((Equipment) itemList.elementAt(listCursor[0]));
    
    // Takes the item's stat text before the attempt; the mask is loaded once and kept until
    // endEnhance.
    statsBefore = enhancedItem.getStatText();
    statsAfter = "";
    if (enhanceBarMask == null) {
      enhanceBarMask = Gfx.loadImage("maskbar");
    }
  }

  private static final void endEnhance() {
    enhancedItem = null;
    enhancing = false;
    enhanceBarMask = null;
    statsBefore = null;
    statsAfter = null;
  }

  private static final void updateEnhance() {
    if (dialogVisible) {
      return;
    }
    if (enhancing) {
      // Progress climbs 5 per update and passes 100 at 105 after 21 steps. After that, each update
      // rolls Tools.random(0, 9), and only a value above 3 settles the outcome, so a low roll just
      // repeats on the next update.
      if (enhanceResult < 0) {
        if (enhanceProgress > 100) {
          if (Tools.random(0, 9) > 3 && enhancedItem != null) {
            // levelUp returning true is a success and re-equips the item when its typeId is the
            // one equipped in its category; false is a failure that keeps the stat text unchanged.
            if (enhancedItem.levelUp()) {
              enhanceResult = 1;
              
              statsAfter = enhancedItem.getStatText();
              if (GameCanvas.player.equipped[enhancedItem.category].typeId == enhancedItem.typeId) {
                GameCanvas.player.equip(enhancedItem);
              }
            } else {
              enhanceResult = 0;
              
              statsAfter = statsBefore;
            }
          }
        } else {
          enhanceProgress += 5;
        }
      }
      
      // Confirm or back closes the panel at any point, even before an outcome, and reopens the
      // list at the same cursor, row and scroll.
      if (Input.isPressed(20480) || Input.isPressed(8192)) {
        endEnhance();
        
        byte cursor = listCursor[0];
        int row = listRow;
        int scroll = listScroll;
        openEnhanceList();
        listCursor[0] = cursor;
        listRow = row;
        listScroll = scroll;
        return;
      }
    } else if (enhanceListOpen) {
      // Back returns to the categories with the cursor on enhanceSlot. Confirm on a padded empty
      // row does nothing. An item is enhanced only when it has an enhancement and canUpgrade
      // allows it.
      int result = handleListInput();
      if (result == -2) {
        enhanceListOpen = false;
        openEnhance();
        
        menuCursor[0] = enhanceSlot;
        return;
      }
      if (result == -1) {
        enhanceIndex = listCursor[0];
        if (itemList.size() < enhanceIndex + 1) {
          return;
        }
        Equipment item = (Equipment) itemList.elementAt(enhanceIndex);
        if (!item.hasEnhancement()) {
          showDialog("Kh\u00f4ng th\u1ec3 \u0111\u01b0\u1ee3c t\u0103ng c\u01b0\u1eddng.", "X\u00e1c \u0111\u1ecbnh",
            null, 0);
        } else if (!item.canUpgrade()) {
          showDialog("T\u0103ng c\u01b0\u1eddng c\u00e1c v\u1eadt li\u1ec7u b\u1ecb m\u1ea5t!",
            "X\u00e1c \u0111\u1ecbnh", null, 0);
        }
        else
        {
          startEnhance();
        }
        return;
      }
    } else {
      // Confirm on a category opens its list; back closes the menu and returns to the play state.
      int result = handleMenuInput();
      if (result == -1) {
        enhanceSlot = menuCursor[0];
        openEnhanceList();
        return;
      }
      if (result == -2) {
        close();
        GameCanvas.setState(GameCanvas.playState);
      }
    }
  }
  
  private static final void paintEnhance(Graphics g) {
    GameCanvas.drawWorld(g);
    dimScreen(g);
    rect = Layout.getRect((short) 15, (short) 3);
    Gfx.fillTranslucentRect(g, rect[0], rect[1], rect[2], rect[3], -1879048192);
    if (enhanceListOpen) {
      for (int i = 1; i <= 3; ++i) {
        Layout.drawPart(g, 15, i);
      }
      Layout.drawPart(g, 15, 5 + listRow);
      for (int i = 0; i < visibleItemCount; ++i) {
        Layout.drawPartText(g, ((Equipment) itemList.elementAt(i + listScroll)).getDisplayName(), 15, 13 + i, 
          16768390, 0, -1);
        Layout.drawPartStyled(g, 15, 9 + i, -1, -1, -1, enhanceSlot);
      }
      if (listCursor[0] < itemList.size()) {
        Layout.drawPartText(g, 
          ((Equipment) itemList.elementAt(listCursor[0])).getStatText(), 15, 17, 
          65535, 0, -1);
        Layout.drawPartText(g, 
          ((Equipment) itemList.elementAt(listCursor[0])).getEnhanceText(), 15, 
          18, 16768390, 0, -1);
      }
      rect = Layout.getRect((short) 15, (short) 4);
      short[] scrollThumb = Layout.getRect((short) 15, (short) 19);
      scrollThumb[1] += rect[3] * getListIndex() / listTotal;
      
      Layout.drawPartAt(g, 15, 19, scrollThumb);
      if (enhancing) {
        Layout.drawPanel(g, 16, 1, 2039063, 0, 0, null, false);
        rect = Layout.getRect((short) 16, (short) 2);
        // The clip starts at the filled width, 60 pixels into a 120-pixel bar at progress 50, so
        // the mask covers only the part not yet done; the full 240x320 clip is restored right
        // after.
        g.setClip(rect[0] + rect[2] * enhanceProgress / 100, rect[1], rect[2], rect[3]);
        
        g.drawImage(enhanceBarMask, rect[0], rect[1], 0);
        g.setClip(0, 0, 240, 320);
        if (enhanceResult < 0) {
          Layout.drawPartText(g, "T\u0103ng c\u01b0\u1eddng ...", 16, 3, 65535, 0, 33);
        }
        else if (enhanceResult == 1) {
          Layout.drawPartText(g, "T\u0103ng c\u01b0\u1eddng s\u1ef1 th\u00e0nh c\u00f4ng!", 16, 3, 65280, 0, 33);
        }
        else if (enhanceResult == 0) {
          Layout.drawPartText(g, "T\u0103ng c\u01b0\u1eddng th\u1ea5t b\u1ea1i!", 16, 3, 16711680, 0, 33);
        }
        
        Layout.drawPartText(g, statsBefore, 16, 4, 65535, 0, -1);
        Layout.drawPartText(g, statsAfter, 16, 5, 65535, 0, -1);
      }
      return;
    }
    for (int i = 1; i <= 3; ++i) {
      Layout.drawPart(g, 13, i);
    }
    Layout.drawPart(g, 13, 5 + menuCursor[0]);
    for (int i = 0; i < enhanceCategories.length; ++i) {
      Layout.drawPartText(g, enhanceCategories[i], 13, 9 + i, 12493701, 0, 33);
    }
    for (int i = 12; i <= 19; ++i) {
      // stats[82] to stats[89] are drawn in parts 12 to 19; they are the same counters the shop
      // adds purchases to.
      Layout.drawText(g, String.valueOf(GameCanvas.player.stats[82 + i - 12]), Layout.getRectCopy(13, i), 4, 33);
    }
    
    Layout.drawPart(g, 13, 4);
    Layout.drawPartText(g, 
      "T\u00f4i c\u00f3 th\u1ec3 gi\u00fap b\u1ea1n t\u0103ng c\u01b0\u1eddng thi\u1ebft b\u1ecb c\u1ee7a b\u1ea1n.", 
      13, 8, 16768390, 0, -1);
  }

  public static final void initList(int pageSize, int total, int orientation) {
    // Resets scroll and highlighted row and sets the cursor over total entries.
    listScroll = 0;
    listRow = 0;
    listPageSize = pageSize;
    listTotal = total;
    initCursor(listCursor, total, orientation);
  }

  public static final byte getListIndex() {
    return listCursor[0];
  }

  public static final int handleListInput() {
    // handleCursorInput has already moved and wrapped the cursor; the branches below bring scroll
    // and row in line with it.
    int result = handleCursorInput(listCursor);
    if (result == -4) {
      // Up scrolls when the top row is highlighted and entries lie above. After a wrap to the last
      // entry, it shows the last page with the bottom row highlighted: 6 entries at 4 per page
      // give scroll 2, row 3. Otherwise the row moves up.
      if (listRow == 0 && listScroll > 0) {
        --listScroll;
      } else if (listCursor[0] == listTotal - 1) {
        // wrapped from the first to the last entry
        listScroll = listCursor[0] - listPageSize + 1;
        listRow = listPageSize - 1;
      } else {
        --listRow;
      }
    } else if (result == -5) {
      // Down scrolls once the cursor is past the first page and entries remain below: going from 3
      // to 4 of 6 moves scroll from 0 to 1 with the row staying 3. A wrap to 0 resets to the top;
      // otherwise the row moves down.
      if (listCursor[0] >= listPageSize && listScroll < listTotal - listPageSize) {
        ++listScroll;
      } else if (listCursor[0] == 0) {
        listScroll = 0;
        listRow = 0;
      } else {
        ++listRow;
      }
    }
    return result;
  }
  
  public static final void openShop() {
    // Lists every Drug.table row whose element 0 is 1, taking element 1 as the price; unlike the
    // equipment list, the cursor range is the exact count.
    shopItemCount = 0;
    if (shopItems == null) {
      shopItems = new Vector();
    }
    shopItems.removeAllElements();
    for (int i = 0; i < Drug.table.length; ++i) {
      if (Drug.table[i][0] == 1) {
        ++shopItemCount;
        String[] entry = { String.valueOf(i), Drug.names[i], Drug.descriptions[i], String.valueOf(Drug.table[i][1]) };
        
        shopItems.addElement(entry);
      }
    }
    initList(4, shopItemCount, 1);
  }

  private static final void updateShop() {
    if (dialogVisible) {
      return;
    }
    // In the quantity panel, key 1 lowers and key 2 raises the amount, on press or hold, so
    // holding repeats every update. Confirm with a positive amount adds it to stats[82 + list
    // position] and takes the cost from the gold in stats[10].
    if (buying) {
      if (Input.isPressed(8192)) {
        buying = false;
        return;
      }
      if (Input.isPressed(20480)) {
        if (buyQuantity > 0) {
          GameCanvas.player.stats[82 + listCursor[0]] += buyQuantity;
          
          GameCanvas.player.stats[10] -= buyCost;
          
          showDialog("Mua th\u00e0nh c\u00f4ng", "X\u00e1c \u0111\u1ecbnh", null, 0);
        }
        Input.clear();
        
        buying = false;
        return;
      }
      if (Input.isPressed(1) || Input.isHeld(1)) {
        // The post-decrement lets 0 reach -1 before the reset, so the amount never goes below 0: 3
        // becomes 2 and 0 stays 0.
        if (buyQuantity-- < 1) {
          buyQuantity = 0;
        }
        buyCost = buyQuantity * Integer.parseInt(((String[]) shopItems.elementAt(listCursor[0]))[3]);
        
        return;
      }
      if (Input.isPressed(2) || Input.isHeld(2)) {
        // Likewise 99 goes to 100 and back to 99, the cap.
        if (buyQuantity++ > 98) {
          buyQuantity = 99;
        }
        buyCost = (buyQuantity * Integer.parseInt(((String[]) shopItems.elementAt(listCursor[0]))[3]));
        
        // A total above the gold raises a notice and undoes the step: at price 30 with 100 gold, 4
        // costs 120, so the amount drops back to 3 and the cost to 90.
        if (buyCost > GameCanvas.player.stats[10]) {
          showDialog("V\u00e0ng c\u00f3 th\u1ec3 kh\u00f4ng mua.", "X\u00e1c \u0111\u1ecbnh", null, 0);
          
          buyQuantity--;
          buyCost = (buyQuantity * Integer.parseInt(((String[]) shopItems.elementAt(listCursor[0]))[3]));
        }
      }
      return;
    }
    int result = handleListInput();
    // Confirm, or holding it, opens the panel at amount 0; back closes the shop and returns to
    // play.
    if (result == -1 || Input.isHeld(20480)) {
      Input.clear();
      
      buying = true;
      buyQuantity = 0;
      buyCost = 0;
    } else if (result == -2) {
      close();
      GameCanvas.setState(GameCanvas.playState);
    }
  }

  private static final void paintShop(Graphics g) {
    GameCanvas.drawWorld(g);
    dimScreen(g);
    rect = Layout.getRect((short) 11, (short) 3);
    Gfx.fillTranslucentRect(g, rect[0], rect[1], rect[2], rect[3], -1879048192);
    for (int i = 1; i <= 3; ++i) {
      Layout.drawPart(g, 11, i);
    }
    Layout.drawPartSelected(g, 11, 5 + listRow);
    for (int i = 0; i < listPageSize; ++i) {
      Layout.drawPartText(g, 
        ((String[]) shopItems.elementAt(i + listScroll))[1], 11, 
        i + 11, 65535, 0, -1);
      
      Layout.drawText(g, ((String[]) shopItems.elementAt(i + listScroll))[3], 
        Layout.getRectCopy(11, 15 + i), 5, 33);
    }
    Layout.drawText(g, String.valueOf(GameCanvas.player.stats[10]), 
      Layout.getRect((short) 11, (short) 19), 7, 33);
    Layout.drawPartText(g, 
      "T\u00f4i c\u00f3 m\u1ed9t s\u1ed1 t\u00e0i li\u1ec7u, b\u1ea1n mu\u1ed1n m\u1ed9t c\u00e1i g\u00ec \u0111\u00f3?", 
      11, 10, 16768390, 0, -1);
    Layout.drawPart(g, 11, 4);
    rect = Layout.getRect((short) 11, (short) 9);
    short[] scrollThumb = Layout.getRect((short) 11, (short) 20);
    scrollThumb[0]++;
    scrollThumb[1] += rect[3] * getListIndex() / listTotal;
    
    Layout.drawPartAt(g, 11, 20, scrollThumb);
    if (buying) {
      Layout.drawPanel(g, 12, 1, 2039063, 0, 0, null, false);
      
      Layout.drawPartText(g, "Mua", 12, 2, 15975757, 0, 40);
      
      Layout.drawText(g, String.valueOf(buyQuantity), Layout.getRect((short) 12, (short) 3), 7, 33);
      Layout.drawText(g, String.valueOf(buyCost), Layout.getRect((short) 12, (short) 4), 5, 33);
      // Shows the chosen entry's name with the count owned from stats[82 + list position].
      Layout.drawPartText(g, 
        new StringBuffer().append("\u73b0\u6709\u201c").append(((String[]) shopItems.elementAt(listCursor[0]))[1])
          .append("\u201d").append(GameCanvas.player.stats[82 + listCursor[0]]).append("\u4e2a").toString(), 
        12, 5, 65535, 0, 33);
    }
  }
  
  public static final void openLoad() {
    // Starts on slot 0 and asks GameCanvas to scan which slots hold saves.
    noSaveNotice = false;
    loadErrorNotice = false;
    saveSlot = 0;
    GameCanvas.scanSaveSlots();
  }

  public static final void updateLoad() {
    // While a notice is up, the next dialog answer closes the menu. Otherwise keys 16384 or 4096
    // load the selected slot as record saveSlot + 1. Success enters play; a failed load or an
    // empty slot raises a notice. Key 8192 goes back to state 2, and keys 8 and 4 pick slot 1 and
    // 0.
    if (noSaveNotice) {
      if (dialogResult > 0) {
        noSaveNotice = false;
        
        close();
      }
      return;
    }
    if (loadErrorNotice) {
      if (dialogResult > 0) {
        loadErrorNotice = false;
        
        close();
      }
      return;
    }
    if (Input.isPressed(16384) || Input.isPressed(4096)) {
      if (GameCanvas.slotUsed[saveSlot]) {
        if (!GameCanvas.loadGame(GameCanvas.SAVE_STORE, saveSlot + 1)) {
          loadErrorNotice = true;
          
          showDialog("L\u01b0u Tr\u1eef \u0111\u1ecdc l\u1ed7i!", "X\u00e1c nh\u1eadn", null, 0);
        } else {
          close();
          GameCanvas.enterState(GameCanvas.playState);
        }
      } else {
        noSaveNotice = true;
        
        showDialog("Kh\u00f4ng c\u00f3 kho l\u01b0u tr\u1eef h\u1ee3p l\u1ec7!", "X\u00e1c nh\u1eadn", null, 0);
      }
      Input.clear();
    } else if (Input.isPressed(8192)) {
      close();
      GameCanvas.setState((byte) 2);
      Input.clear();
    } else if (Input.isPressed(8)) {
      saveSlot = 1;
      Input.clear();
    } else if (Input.isPressed(4)) {
      saveSlot = 0;
      Input.clear();
    }
    // Confirm or key 4096 while a load notice shows closes both the dialog and the menu here,
    // without waiting for updateDialog.
    if ((Input.isPressed(4096) || Input.isPressed(20480)) && dialogVisible) {
      if (noSaveNotice || loadErrorNotice) {
        dialogVisible = false;
        
        close();
        if (noSaveNotice) {
          noSaveNotice = false;
        } else if (loadErrorNotice) {
          loadErrorNotice = false;
        }
      } 
    }
  }
  
  public static final void paintLoad(Graphics g) {
    drawConfirm(g, "B\u1ea1n \u0111\u1ecdc l\u01b0u tr\u1eef?");
  }

  public static final void openMainMenu() {
    // Restores the remembered selection; orientation 1 means keys 1 and 2 move it.
    initMenuCursor(mainMenuItems.length, 1);
    if (menuAssets == null) {
      menuAssets = new MenuAssets();
    }
    confirmQuit = false;
    menuCursor[2] = 1;
    menuCursor[0] = mainMenuIndex;
  }

  public static final void closeMainMenu() {
    menuAssets = null;
  }

  public static final void updateMainMenu() {
    int result = handleMenuInput();
    mainMenuIndex = menuCursor[0];
    if (result == -1) {
      // Entry 0 opens menu 3 (status), 1 opens 24 (training), 2 opens 4 (equipment), 3 opens 8
      // (quests) and 4 opens 9 (system); back closes the menu entirely.
      switch (mainMenuIndex) {
      case 0:
        open(3);
        
        break;
      case 1:
        open(24);
        
        break;
      case 2:
        open(4);
        
        break;
      case 3:
        open(8);
        
        break;
      case 4:
        open(9);
        break;
      default:
        break;
      }
      
      
      Input.clear();
    } else if (result == -2) {
      close();
      Input.clear();
    }
  }

  public static final void paintMainMenu(Graphics g) {
    GameCanvas.drawWorld(g);
    dimScreen(g);
    rect = Layout.getRect((short) 10, (short) 3);
    Gfx.fillTranslucentRect(g, rect[0], rect[1], rect[2], rect[3], -1879048192);
    Layout.drawPart(g, 10, 1);
    Layout.drawPart(g, 10, 2);
    // Part 3 is drawn in the style of the selected entry.
    Layout.drawPartStyled(g, 10, 3, -1, -1, menuCursor[0], -1);
  }

  public static final void loadRangeImages() {
    // Each image is loaded only the first time.
    if (rangeImage == null) {
      rangeImage = Gfx.loadImage("range");
    }
    if (rangeBackImage == null) {
      rangeBackImage = Gfx.loadImage("brange");
    }
  }

  public static final void drawHud(Graphics g, int mode) {
    Layout.drawPart(g, 2, 2);
    
    rect = Layout.getRect((short) 2, (short) 12);
    rect[0] += 3;
    Layout.drawText(g, String.valueOf(GameCanvas.player.stats[8]), 
      rect, 2, 36);
    
    rect = Layout.getRect((short) 2, (short) 9);
    // Bars use width scaled by current over maximum. HP goes in part 9, with black filling the
    // rest of an 88-pixel span from x 49; MP goes in part 10, and stats[62] over stats[63] in part
    // 11. Experience is a percentage: 30 of 120 gives 25, so black covers 50 pixels from x 74 in a
    // 75-pixel span.
    int hpWidth = rect[2] * GameCanvas.player.stats[4] / GameCanvas.player.getMaxHp();
    Layout.drawPartClipped(g, 2, 9, hpWidth, -1);
    g.setColor(0);
    g.fillRect(49 + hpWidth, 13, 88 - hpWidth, 4);
    
    rect = Layout.getRect((short) 2, (short) 10);
    Layout.drawPartClipped(g, 2, 10, rect[2] * GameCanvas.player.stats[6] / GameCanvas.player.getMaxMp(), -1);
    
    rect = Layout.getRect((short) 2, (short) 11);
    Layout.drawPartClipped(g, 2, 11, rect[2] * GameCanvas.player.stats[62] / GameCanvas.player.stats[63], -1);
    
    // The clip is reset to the full screen before the frame and face are drawn over the bars.
    g.setClip(0, 0, 240, 320);
    Layout.drawPart(g, 2, 1);
    GameCanvas.player.drawFace(g);
    int expPercent = GameCanvas.player.stats[9] * 100 / GameCanvas.player.stats[44];
    
    g.setColor(0);
    g.fillRect(49 + expPercent, 25, 75 - expPercent, 4);
    
    Layout.drawPartClipped(g, 2, 11, expPercent, -1);
  }

  public static final void drawFrame(Graphics g, int frameType) {
    int partIndex = 0;
    int frameIndex = 3;
    // Type 131584 and 131585 draw frame part 3 over rect part 3 and then part 8 or 5; 131587 and
    // 131586 draw part 10 or 12 over the matching rect and then part 0.
    if (frameType == 131584) {
      partIndex = 8;
      rect = Layout.getRect((short) 1, (short) 3);
    } else if (frameType == 131585) {
      partIndex = 5;
      rect = Layout.getRect((short) 1, (short) 3);
    } else if (frameType == 131587) {
      frameIndex = 10;
      rect = Layout.getRect((short) 1, (short) 10);
    } else if (frameType == 131586) {
      frameIndex = 12;
      rect = Layout.getRect((short) 1, (short) 12);
    }
    Gfx.fillTranslucentArea(g, rect, -2145962152);
    Layout.drawPart(g, 1, frameIndex);
    Layout.drawPart(g, 1, partIndex);
  }

  private static void dispatchOpen(int menu) {
    // Only these ids run an open step; help and about (25, 26) just start their scroll at 260.
    switch (menu) {
    case 3:
      openStatus();
      break;
    case 4:
      openEquipment();
      break;
    case 6:
      openSkills();
      break;
    case 8:
      openQuests();
      break;
    case 9:
      openSystemMenu();
      break;
    case 10:
      openEnhance();
      break;
    case 12:
      openShop();
      break;
    case 13:
      openLoad();
      break;
    case 14:
      openMainMenu();
      break;
    case 24:
      openTraining();
      break;
    case 25:
    case 26:
      helpScrollY = 260;
      break;
    case 111:
      openSave();
      break;
    default:
      break;
    }
  }

  private static void dispatchClose(int menu) {
    // Only these screens release anything on close; for every other id, close only clears the
    // flags in close itself.
    switch (menu) {
    case 3:
      closeStatus();
      break;
    case 4:
      closeEquipment();
      break;
    case 24:
      closeTraining();
      break;
    case 14:
      closeMainMenu();
      break;
    default:
      break;
    }
  }

  private static void dispatchUpdate(int menu) {
    // Menu ids with no case here, such as 25 to 27, read no input in this method.
    frameCounter++;
    if (frameCounter > 6) {
      frameCounter = 0;
    }
    switch (menu) {
    case 3:
      updateStatus();
      break;
    case 4:
      updateEquipment();
      break;
    case 6:
      updateSkills();
      break;
    case 8:
      updateQuests();
      break;
    case 9:
      updateSystemMenu();
      break;
    case 10:
      updateEnhance();
      break;
    case 12:
      updateShop();
      break;
    case 13:
      updateLoad();
      break;
    case 14:
      updateMainMenu();
      break;
    case 24:
      updateTraining();
      break;
    case 111:
      updateSave();
      break;
    default:
      break;
    }
  }

  private static void dispatchPaint(Graphics g, int menu) {
    switch (menu) {
    case 3:
      paintStatus(g);
      break;
    case 4:
      paintEquipment(g);
      break;
    case 8:
      paintQuests(g);
      break;
    case 9:
      paintSystemMenu(g);
      break;
    case 10:
      paintEnhance(g);
      break;
    case 12:
      paintShop(g);
      break;
    case 13:
      paintLoad(g);
      break;
    case 14:
      paintMainMenu(g);
      break;
    case 24:
      paintTraining(g);
      break;
    case 25:
      paintHelp(g);
      break;
    case 26:
      paintAbout(g);
      break;
    case 27:
      paintGameScreen(g);
      break;
    case 111:
      paintSave(g);
      break;
    default:
      break;
    }
  }

  private static void paintGameScreen(Graphics g) {
    GameCanvas.drawState(g, 0);
  }

  private static void paintHelp(Graphics g) {
    Gfx.clear(g, 0);
    drawRectOutline(g, 2, 2, 234, 314, 4211247);
    
    g.setColor(16777215);
    int textHeight;
    // The offset moves during paint, so its speed follows the paint rate. When drawScrollText
    // returns less than 260 the offset stays 0. Otherwise it drops 8 per paint and restarts at 290
    // once below the negated return value, since -textHeight - 10 - 320 + 330 is -textHeight.
    if ((textHeight = Gfx.drawScrollText(g, 
      "<\u6e38\u620f\u4ecb\u7ecd>\u767e\u5e74\u524d\uff0c\u4e00\u80a1\u795e\u79d8\u7684\u5916\u6765\u529b\u91cf\u5165\u4fb5\u4e86\u62c9\u65af\u7279\u57ce\uff0c&\u8fd9\u80a1\u529b\u91cf\u66b4\u8650\u800c\u5f3a\u5927\uff0c\u8bb8\u591a\u4eba\u4e3a\u5176\u6240\u8ff7\uff0c&\u6e10\u5931\u5fc3\u667a\uff0c\u6210\u4e3a\u5176\u5974\u4ec6\u3002&\u767e\u5e74\u540e\u5728\u62c9\u65af\u7279\u518d\u6b21\u7206\u53d1\u4e86\u4e00\u573a\u5927\u6218\uff0c&\u9a7b\u624e\u5728\u6b64\u7684\u738b\u56fd\u9a91\u58eb\u56e2\u56e2\u957f\u7279\u745e\u5c14\u7387\u4f17\u62fc\u6b7b\u62b5\u6297\u6076\u9b54\u5927\u519b\uff0c&\u5374\u56e0\u5175\u529b\u4e0d\u8db3\u800c\u5341\u5206\u7126\u6025\u3002\u6b64\u523b\uff0c&\u5764\u514b\u518d\u6b21\u9192\u6765\u540e\u5374\u53d1\u73b0\u81ea\u5df1\u5230\u4e86\u767e\u5e74\u540e\u7684\u62c9\u65af\u7279\u3002\u65b0\u7684\u8d77\u70b9\uff0c&\u65b0\u7684\u98de\u8dc3\uff0c\u8d85\u8d8a\u5386\u53f2\u7684\u5192\u9669\u7b49\u5f85\u7740\u4f60\u7684\u63a2\u9669\u3002\u4e00\u5207\u5c31\u5728\u9f99\u57ce\uff01&&<\u6e38\u620f\u64cd\u4f5c>&\u65b9\u5411\u952e\u5de6/\u6570\u5b57\u952e4\uff1a\u5411\u5de6\u79fb\u52a8\uff1b&\u65b9\u5411\u952e\u53f3/\u6570\u5b57\u952e6\uff1a\u5411\u53f3\u79fb\u52a8\uff1b&\u65b9\u5411\u952e\u4e0a/\u6570\u5b57\u952e2\uff1a\u5411\u4e0a\u79fb\u52a8\uff1b&\u65b9\u5411\u952e\u4e0b/\u6570\u5b57\u952e8\uff1a\u5411\u4e0b\u79fb\u52a8\uff1b&\u5bfc\u822a\u4e2d\u952e/\u6570\u5b57\u952e5\uff1a\u653b\u51fb/\u5bf9\u8bdd\uff1b&&\u53cc\u51fb\u65b9\u5411\u952e\u5de6/\u6570\u5b57\u952e4\uff1a\u5411\u5de6\u51b2\u649e\u653b\u51fb\uff1b&\u53cc\u51fb\u65b9\u5411\u952e\u53f3/\u6570\u5b57\u952e6\uff1a\u5411\u53f3\u51b2\u649e\u653b\u51fb\uff1b&\u53cc\u51fb\u65b9\u5411\u952e\u4e0a/\u6570\u5b57\u952e2\uff1a\u5411\u4e0a\u51b2\u649e\u653b\u51fb\uff1b&\u53cc\u51fb\u65b9\u5411\u952e\u4e0b/\u6570\u5b57\u952e8\uff1a\u5411\u4e0b\u51b2\u649e\u653b\u51fb\uff1b&&\u6570\u5b57\u952e1\uff1a\u6280\u80fd1\uff1b&\u6570\u5b57\u952e3\uff1a\u6280\u80fd2\uff1b&\u6570\u5b57\u952e7\uff1a\u6280\u80fd3\uff1b&\u6570\u5b57\u952e9\uff1a\u7edd\u6280\uff1b&\u5de6\u8f6f\u952e\uff1a\u786e\u5b9a/\u4e2d\u9014\u83dc\u5355\uff1b&\u53f3\u8f6f\u952e\uff1a\u53d6\u6d88/\u8fd4\u56de", 
      helpScrollY, new short[] { 20, 30, 200, 260 }, 17, 
      16777215, 16711680)) < 260) {
      helpScrollY = 0;
    } else {
      helpScrollY -= 8;
    }
    if (helpScrollY < -textHeight - 10 - 320 + 330) {
      helpScrollY = 290;
    }
    g.setColor(16777215);
    // Anchor 40 is BOTTOM | RIGHT, so the label sits in the lower right corner.
    g.drawString("Quay tr\u1edf l\u1ea1i", 236, 316, 40);
  }

  private static void paintAbout(Graphics g) {
    Gfx.clear(g, 0);
    drawRectOutline(g, 2, 2, 234, 314, 4211247);
    
    g.setColor(16777215);
    int textHeight;
    // Same scheme as paintHelp, but 3 pixels per paint, a limit of -textHeight - 70 and a restart
    // at 270.
    if ((textHeight = Gfx.drawScrollText(g, "Game Title:", helpScrollY, 
      new short[] { 20, 30, 200, 260 }, 17, 16777215, 
      16711680)) < 260) {
      helpScrollY = 0;
    } else {
      helpScrollY -= 3;
    }
    if (helpScrollY < -textHeight - 10 - 320 + 260) {
      helpScrollY = 270;
    }
    g.setColor(16777215);
    g.drawString("Quay tr\u1edf l\u1ea1i", 236, 316, 40);
  }

  public static final void pagerPrevious(byte[] pager) {
    // Steps back one item: first the column, then the offset in [8], then the previous row. Going
    // up a row sets the offset to that row's last column, so index 4 in rows of 4 goes to row 0,
    // offset 3, which is index 3. Wrapping past the first row with several rows picks the row
    // before last, with the full last column and the last row's length as offset: 10 items in rows
    // of 4 land on row 1, column 3, offset 2, which is index 9, the last item.
    if (pager[0] < 1) {
      if (pager[8] < 1) {
        --pager[1];
        if (pager[1] < 0) {
          if (pager[2] == 1) {
            pager[1] = (byte) (pager[2] - 1);
            pager[0] = (byte) (getRowLength(pager) - 1);
            pager[8] = 0;
          } else {
            pager[1] = (byte) (pager[2] - 2);
            pager[0] = (byte) (getRowLength(pager) - 1);
            pager[8] = pager[4];
          }
          
        } else {
          pager[8] = ((byte) (getRowLength(pager) - 1));
        }
      } else {
        --pager[8];
      }
    } else {
      --pager[0];
    }
  }

  public static final void pagerNext(byte[] pager) {
    // Steps forward one item: the column grows up to the last column, then the offset in [8]
    // carries the index on while the column stays, then the next row starts at offset 0. With 10
    // items in rows of 4, indexes 0 to 3 come from the column and 4 to 6 from the offset. Row 1 at
    // offset 0 gives 7, offsets give 8 and 9, and the next step wraps to 0. A single row wraps
    // straight from its last column.
    if (pager[0] > getRowLength(pager) - 2) {
      if (pager[8] <= getRowLength(pager) - 2) {
        if (pager[2] != 1 && getPagerIndex(pager) < getItemCount(pager) - 1) {
          ++pager[8];
        } else {
          pager[0] = 0;
          pager[8] = 0;
          pager[1] = 0;
        }
      } else {
        pager[8] = 0;
        ++pager[1];
        if (getPagerIndex(pager) >= getItemCount(pager)) {
          pager[0] = 0;
          pager[8] = 0;
          pager[1] = 0;
        }
      }
    } else if (getPagerIndex(pager) >= getItemCount(pager) - 1) {
      pager[0] = 0;
      pager[8] = 0;
      pager[1] = 0;
    } else {
      ++pager[0];
    }
  }

  public static final void openSave() {
    // Starts on slot 0 and reads record 1.
    saveSlot = 0;
    selectSaveSlot(1);
  }

  public static final void selectSaveSlot(int slot) {
    GameCanvas.readSlot(slot);
  }
  
  public static final void updateSave() {
    // Confirm saves only while Progress.flags[60] is 0. Success rereads the slot, shows a notice
    // and returns to returnState; failure shows a notice. Input is cleared either way, and keys
    // 8192 or 32768 leave without saving.
    if (Input.isPressed(20480)) {
      if (Progress.flags[60] == 0) {
        if (GameCanvas.saveGame(GameCanvas.SAVE_STORE, saveSlot + 1)) {
          selectSaveSlot(saveSlot + 1);
          
          showDialog("L\u01b0u th\u00e0nh c\u00f4ng!", "X\u00e1c \u0111\u1ecbnh", null, 0);
          
          GameCanvas.setState(GameCanvas.returnState);
        } else {
          showDialog("L\u01b0u khi m\u1ed9t l\u1ed7i!", "X\u00e1c nh\u1eadn", null, 0);
        }
        
      }
      Input.clear();
      return;
    }
    if (Input.isPressed(8192) || Input.isPressed(32768)) {
      close();
      GameCanvas.setState(GameCanvas.returnState);
    }
  }

  public static final void paintSave(Graphics g) {
    GameCanvas.drawWorld(g);
    // The question differs for a slot that already holds a save.
    if (GameCanvas.slotUsed[saveSlot]) {
      drawConfirm(g, "Bao g\u1ed3m du l\u1ecbch?");
      return;
    }
    drawConfirm(g, "B\u1ea3n thu \u00e2m c\u1ee7a du l\u1ecbch?");
  }

  public static final void drawConfirm(Graphics g, String text) {
    drawConfirmDialog(g, text, "Co\u0301", "Kh\u00f4ng");
  }

  public static final void drawConfirmDialog(Graphics g, String text, String leftLabel, String rightLabel) {
    drawFrame(g, 131587);
    
    rect = Layout.getRect((short) 1, (short) 10);
    Layout.drawPartText(g, text, 1, 11, 16777215, 0, 17);
    
    // Labels sit 25 pixels above the frame's bottom edge, the left one 15 pixels in and the right
    // one 20 pixels from the right edge.
    int labelY = rect[1] + rect[3] - 25;
    Gfx.drawOutlinedString(g, leftLabel, rect[0] + 15, labelY, 20, 16777215, 0);
    Gfx.drawOutlinedString(g, rightLabel, rect[0] + rect[2] - 20, labelY, 24, 16777215, 0);
  }

  public static final void dimScreen(Graphics g) {
    // Covers the whole 240x320 screen with a translucent fill, drawn under the menu panels.
    Gfx.fillTranslucentRect(g, 0, 0, 240, 320, 1073741824);
  }
}
