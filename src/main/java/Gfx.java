import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers for the 240x320 screen, and the readers of the text resources (layouts, sprites,
 * the world, quests).
 */
public final class Gfx {

  public static final void clear(Graphics g, int rgb) {
    g.setColor(rgb);
    g.fillRect(0, 0, 240, 320);
  }

  // the outline is the text drawn 1 px off in the four directions
  public static final void drawOutlinedString(Graphics g, String s, int x, int y, int anchor, int rgb, int outlineRgb) {
    if (s == null) {
      return;
    }
    g.setColor(outlineRgb);
    g.drawString(s, x - 1, y, anchor);
    g.drawString(s, x + 1, y, anchor);
    g.drawString(s, x, y - 1, anchor);
    g.drawString(s, x, y + 1, anchor);
    g.setColor(rgb);
    g.drawString(s, x, y, anchor);
  }

  /**
   * Blends argb over what is drawn, one row image at a time: MicroEmulator's drawRGB overwrites
   * pixels without blending or clipping, while an RGB image with alpha is drawn blended.
   */
  public static final void fillTranslucentRect(Graphics g, int x, int y, int w, int h, int argb) {
    if (w <= 0) {
      return;
    }
    int[] row = new int[w];
    for (int i = 0; i < w; ++i) {
      row[i] = argb;
    }
    Image line = Image.createRGBImage(row, w, 1, true);
    for (int i = 0; i < h; ++i) {
      g.drawImage(line, x, y + i, 0);
    }
  }

  public static final void fillTranslucentArea(Graphics g, short[] rect, int argb) {
    fillTranslucentRect(g, rect[0], rect[1], rect[2], rect[3], argb);
  }

  public static final Image loadImage(String name) {
    try {
      return Image.createImage("/" + name + ".png");
    } catch (Exception e) {
      System.out.println("loadImage " + name + ": " + e);
      return null;
    }
  }

  /**
   * Draws s from the rect's top + scrollY, clipped to the rect, and returns the whole text's
   * height. Lines starting with "<" (headings) take rgb2.
   */
  public static final int drawScrollText(Graphics g, String s, int scrollY, short[] rect, int anchor, int rgb, int rgb2) {
    g.setClip(rect[0], rect[1], rect[2], rect[3]);
    int h = drawLines(g, s, (anchor & 1) != 0 ? rect[0] + (rect[2] >> 1) : rect[0], rect[1] + scrollY, rect[2],
      anchor, rgb, rgb2, 0);
    g.setClip(0, 0, 240, 320);
    return h;
  }

  /**
   * Draws s line by line from y: "&" breaks a line, and a line that would pass width w breaks at
   * its last space, else before the char that passes. Returns the height drawn.
   */
  public static final int drawLines(Graphics g, String s, int x, int y, int w, int anchor, int rgb, int rgb2, int outlineRgb) {
    Font f = g.getFont();
    int n = s.length();
    int h = 0;
    int start = 0;
    int i = 0;
    while (true) {
      boolean end = i == n || s.charAt(i) == '&';
      if (end || i > start && f.substringWidth(s, start, i - start + 1) > w) {
        int cut = end ? i : s.lastIndexOf(' ', i);
        if (cut <= start) {
          cut = i;
        }
        String line = s.substring(start, cut);
        drawOutlinedString(g, line, x, y + h, anchor, line.startsWith("<") ? rgb2 : rgb, outlineRgb);
        h += f.getHeight();
        if (i == n) {
          return h;
        }
        start = i = end || s.charAt(cut) == ' ' ? cut + 1 : cut;
      } else {
        ++i;
      }
    }
  }

  // reads a UTF-8 resource and returns its non-empty lines, trimmed
  public static final String[] readLines(String name) {
    StringBuffer b = new StringBuffer();
    try {
      InputStreamReader r = new InputStreamReader(Gfx.class.getResourceAsStream(name), "UTF-8");
      for (int c; (c = r.read()) >= 0;) {
        b.append((char) c);
      }
      r.close();
    } catch (Exception e) {
      System.out.println("readLines " + name + ": " + e);
    }
    return split(b.toString(), '\n');
  }

  // the pieces of s between the separators, trimmed, empty ones left out
  public static final String[] split(String s, char c) {
    Vector v = new Vector();
    int start = 0;
    while (start <= s.length()) {
      int end = s.indexOf(c, start);
      if (end < 0) {
        end = s.length();
      }
      String piece = s.substring(start, end).trim();
      if (piece.length() > 0) {
        v.addElement(piece);
      }
      start = end + 1;
    }
    String[] a = new String[v.size()];
    v.copyInto(a);
    return a;
  }
}
