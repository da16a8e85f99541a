import javax.microedition.lcdui.Image;

/**
 * Images of the pause menu, loaded each time it opens: Layout draws the cursor arrow by the
 * chosen entry.
 */
public final class MenuAssets {
  public static Image arrow;

  public MenuAssets() {
    arrow = Gfx.loadImage("arow3");
  }
}
