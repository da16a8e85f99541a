import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Every screen's parts, read once from /layout.txt. Each line is one element of a part:
 * "layout part x y w h fill border [anchor textColour label]", colours in hex, -1 or left out for
 * none; a fill with an alpha byte is blended. A part's first element gives its rect, and drawing a
 * part draws all of its elements, labels included.
 */
public final class Layout {
  // int[10] per element, with its label (or null) at the same index
  private static final Vector elements = new Vector();
  private static final Vector labels = new Vector();
  // text colours of drawText's styles
  private static final int[] STYLES = { 0xFFFFFF, 0xFFFF40, 0xFFFFFF, 0xFFFFFF, 0xFFC840, 0xFFFFFF, 0xFFFFFF, 0x90FF90 };
  // category marks: armour, axe, jewellery
  private static final int[] MARKS = { 0x6080FF, 0xFF5030, 0xFFD020 };
  private static int blink;

  static {
    String[] lines = Gfx.readLines("/layout.txt");
    for (int i = 0; i < lines.length; ++i) {
      if (lines[i].charAt(0) != '#') {
        String[] t = Gfx.split(lines[i], ' ');
        int[] e = new int[10];
        e[6] = e[7] = -1;
        int p = 0;
        for (int k = 0; k < 10 && k < t.length; ++k) {
          e[k] = (int) Long.parseLong(t[k], k == 6 || k == 7 || k == 9 ? 16 : 10);
          p += t[k].length() + 1;
        }
        elements.addElement(e);
        labels.addElement(p < lines[i].length() ? lines[i].substring(p) : null);
      }
    }
  }

  private static final int find(int layout, int part) {
    int i = 0;
    while (at(i)[0] != layout || at(i)[1] != part) {
      ++i;
    }
    return i;
  }

  private static final int[] at(int i) {
    return (int[]) elements.elementAt(i);
  }

  public static final short[] getRect(short layout, short part) {
    return getRectCopy(layout, part);
  }

  public static final short[] getRectCopy(int layout, int part) {
    int[] e = at(find(layout, part));
    return new short[] { (short) e[2], (short) e[3], (short) e[4], (short) e[5] };
  }

  public static final void refresh() {
    blink = 0;
  }

  public static final void drawPart(Graphics g, int layout, int part) {
    if (part != 0) {
      g.setClip(0, 0, 240, 320);
      draw(g, layout, part, 0, 0);
    }
  }

  // the chosen part blinks, shown 6 frames of 8 and from the first frame after refresh()
  public static final void drawPartSelected(Graphics g, int layout, int part) {
    if (blink++ % 8 < 6) {
      drawPart(g, layout, part);
    }
  }

  // anchor -1 wraps s at "&" and at the part's width from its top-left
  public static final void drawPartText(Graphics g, String s, int layout, int part, int rgb, int outlineRgb, int anchor) {
    if (s == null) {
      return;
    }
    g.setClip(0, 0, 240, 320);
    int[] e = at(find(layout, part));
    if (anchor == -1) {
      Gfx.drawLines(g, s, e[2], e[3], e[4], 20, rgb, rgb, outlineRgb);
    } else {
      text(g, s, e[2], e[3], e[4], e[5], anchor, rgb, outlineRgb);
    }
  }

  public static final void drawText(Graphics g, String s, short[] rect, int style, int anchor) {
    g.setClip(0, 0, 240, 320);
    text(g, s, rect[0], rect[1], rect[2], rect[3], anchor, STYLES[style], 0);
  }

  // only the first w x h px of the part (-1 = whole)
  public static final void drawPartClipped(Graphics g, int layout, int part, int w, int h) {
    int[] e = at(find(layout, part));
    g.setClip(e[2], e[3], w < 0 ? e[4] : w, h < 0 ? e[5] : h);
    draw(g, layout, part, 0, 0);
    g.setClip(0, 0, 240, 320);
  }

  // the part moved to the rect's x, y
  public static final void drawPartAt(Graphics g, int layout, int part, short[] rect) {
    g.setClip(0, 0, 240, 320);
    int[] e = at(find(layout, part));
    draw(g, layout, part, rect[0] - e[2], rect[1] - e[3]);
  }

  /**
   * row >= 0: the part is a list of its label's "|" entries with that row marked; frame >= 0: the
   * part is filled with the colour of category mark frame.
   */
  public static final void drawPartStyled(Graphics g, int layout, int part, int a, int b, int row, int frame) {
    g.setClip(0, 0, 240, 320);
    int i = find(layout, part);
    int[] e = at(i);
    if (frame >= 0) {
      box(g, e[2], e[3], e[4], e[5], MARKS[frame], e[7]);
      return;
    }
    box(g, e[2], e[3], e[4], e[5], e[6], e[7]);
    String[] items = Gfx.split((String) labels.elementAt(i), '|');
    int h = e[5] / items.length;
    for (int k = 0; k < items.length; ++k) {
      int y = e[3] + k * h;
      if (k == row) {
        box(g, e[2] + 2, y + 1, e[4] - 4, h - 2, 0x60FFD700, 0xFFFF00);
        if (MenuAssets.arrow != null) {
          g.drawImage(MenuAssets.arrow, e[2] + 6, y + (h >> 1), 6);
        }
      }
      text(g, items[k], e[2], y, e[4], h, e[8], e[9], 0);
    }
  }

  // fills the part's rect moved by dx, dy with argb, then draws the part there
  public static final void drawPanel(Graphics g, int layout, int part, int argb, int dx, int dy, Object unused, boolean border) {
    g.setClip(0, 0, 240, 320);
    int[] e = at(find(layout, part));
    box(g, e[2] + dx, e[3] + dy, e[4], e[5], argb, border ? 0xC8A050 : -1);
    draw(g, layout, part, dx, dy);
  }

  private static final void draw(Graphics g, int layout, int part, int dx, int dy) {
    for (int i = 0; i < elements.size(); ++i) {
      int[] e = at(i);
      if (e[0] == layout && e[1] == part) {
        box(g, e[2] + dx, e[3] + dy, e[4], e[5], e[6], e[7]);
        text(g, (String) labels.elementAt(i), e[2] + dx, e[3] + dy, e[4], e[5], e[8], e[9], 0);
      }
    }
  }

  private static final void box(Graphics g, int x, int y, int w, int h, int fill, int border) {
    if (fill >>> 24 != 0 && fill != -1) {
      Gfx.fillTranslucentRect(g, x, y, w, h, fill);
    } else if (fill != -1) {
      g.setColor(fill);
      g.fillRect(x, y, w, h);
    }
    if (border != -1) {
      g.setColor(border);
      g.drawRect(x, y, w - 1, h - 1);
    }
  }

  // one line in the rect: HCENTER/RIGHT (else LEFT) and VCENTER/BOTTOM (else TOP) of the anchor
  private static final void text(Graphics g, String s, int x, int y, int w, int h, int anchor, int rgb, int outlineRgb) {
    int fh = g.getFont().getHeight();
    if ((anchor & 1) != 0) {
      x += w >> 1;
    } else if ((anchor & 8) != 0) {
      x += w;
    }
    if ((anchor & 32) != 0) {
      y += h - fh;
    } else if ((anchor & 2) != 0) {
      y += h - fh >> 1;
    }
    Gfx.drawOutlinedString(g, s, x, y, (anchor & 9) == 0 ? 20 : anchor & 9 | 16, rgb, outlineRgb);
  }
}
