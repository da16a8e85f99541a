import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The game's MIDlet: shows GameCanvas full screen and runs its loop while the game is active. */
public final class GameMidlet extends MIDlet {
  private GameCanvas canvas;

  protected void startApp() {
    if (canvas == null) {
      canvas = new GameCanvas();
      canvas.setFullScreenMode(true);
      GameCanvas.enterState((byte) 2);
    }
    Display.getDisplay(this).setCurrent(canvas);
    canvas.start();
  }

  protected void pauseApp() {
    canvas.stop();
  }

  protected void destroyApp(boolean unconditional) {
    canvas.stop();
  }
}
