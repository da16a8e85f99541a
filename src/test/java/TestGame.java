import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game once in MicroEmulator's headless host, then drives its frames by hand. */
public final class TestGame {
  static GameCanvas canvas;

  static synchronized GameCanvas start() throws Exception {
    if (canvas == null) {
      new Thread(() -> Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMidlet" })).start();
      // startApp enters the title, shows the canvas, then starts its loop
      for (int i = 0; i < 600 && GameCanvas.state != 2; i++) {
        Thread.sleep(50);
      }
      Thread.sleep(500);
      canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
      canvas.stop();
      Thread.sleep(300);
    }
    return canvas;
  }

  /** A key goes down for one frame and comes up on the next. */
  static void press(int keyCode) {
    Input.keyPressed(keyCode);
    GameCanvas.tick();
    Input.keyReleased(keyCode);
    GameCanvas.tick();
  }

  /** A fresh game in the play state, no menu or dialog open. */
  static Player newGame() throws Exception {
    start();
    GameMenu.close();
    GameMenu.dialogVisible = false;
    GameMenu.mainMenuIndex = 0;
    GameMenu.buying = GameMenu.enhancing = GameMenu.enhanceListOpen = false;
    GameCanvas.endGame();
    GameCanvas.enterState(GameCanvas.playState);
    return GameCanvas.player;
  }
}
