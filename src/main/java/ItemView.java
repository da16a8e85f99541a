/*
 * Shows a picked-up item for 45 draw calls after setEquip, with a heading from setText(0, ...)
 * over the item's full text.
 */
import javax.microedition.lcdui.Graphics;

/** A panel on the play screen that shows a picked-up item for a moment. */
public final class ItemView {
  private Equipment equip;
  private String[] texts = new String[2];
  private int framesLeft;

  public final void setEquip(Equipment e) {
    equip = e;
    texts[1] = e.getFullText();
    framesLeft = 45;
  }

  public final void setText(int line, String s) {
    texts[line] = s;
  }

  public final void draw(Graphics g) {
    if (equip == null || framesLeft-- <= 0) {
      return;
    }
    // The backing is 0x90000000, black with alpha 0x90, so the play screen shows through.
    Gfx.fillTranslucentRect(g, 10, 240, 220, 60, -1879048192);
    Gfx.drawOutlinedString(g, texts[0], 120, 246, 17, 16768390, 0);
    Gfx.drawScrollText(g, texts[1], 0, new short[] { 14, 264, 212, 34 }, 20, 16777215, 16777215);
  }
}
