import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image strip of equal cells; each action is a run of cells, one letter per frame ("a" the
 * first cell).
 */
public final class Sprite {
  private Image image;
  private int w;
  private int h;
  private String[] actions;

  // t: image name, cell width, cell height, then the frames of each action
  Sprite(String[] t) {
    image = Gfx.loadImage(t[0]);
    w = Integer.parseInt(t[1]);
    h = Integer.parseInt(t[2]);
    actions = new String[t.length - 3];
    System.arraycopy(t, 3, actions, 0, actions.length);
  }

  // frame[0] the frame, frame[1] the ticks on it: a frame lasts 3 updates
  public void update(short action, short[] frame) {
    if (++frame[1] >= 3) {
      frame[1] = 0;
      ++frame[0];
    }
    if (frame[0] >= actions[action].length()) {
      frame[0] = 0;
    }
  }

  // (x, y) is the cell's bottom centre, moved by data[0], data[1] when data is given
  public void draw(Graphics g, short action, int frameIndex, int x, int y, boolean flip, short[] data) {
    String a = actions[action];
    if (data != null) {
      x += data[0];
      y += data[1];
    }
    g.drawRegion(image, (a.charAt(frameIndex % a.length()) - 'a') * w, 0, w, h,
      flip ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : 0, x, y, 33);
  }
}
