/**
 * Key state as bits: 1 up, 2 down, 4 left, 8 right, 128 key 5, 4096 left soft, 8192 right soft,
 * 16384 fire, 32768 clear/back. GameCanvas feeds it from its key events and calls nextFrame()
 * once a frame before anything reads it.
 */
public final class Input {
  // frames a key must stay down before isHeld() answers true
  private static final int HOLD_DELAY = 5;
  private static int down;
  private static int pressed;
  private static int fresh;
  private static int holdFrames;

  /** MicroEmulator's key codes; the digits 2/8/4/6 move like the arrows. */
  private static int toBit(int keyCode) {
    switch (keyCode) {
    case -1: case 50: return 1;
    case -2: case 56: return 2;
    case -3: case 52: return 4;
    case -4: case 54: return 8;
    case 53: return 128;
    case -6: return 4096;
    case -7: return 8192;
    case -5: return 16384;
    case -8: return 32768;
    default: return 0;
    }
  }

  public static final synchronized void keyPressed(int keyCode) {
    int bit = toBit(keyCode);
    down |= bit;
    fresh |= bit;
    holdFrames = 0;
  }

  public static final synchronized void keyReleased(int keyCode) {
    down &= ~toBit(keyCode);
  }

  public static final synchronized void nextFrame() {
    pressed = fresh;
    fresh = 0;
    holdFrames = down == 0 ? 0 : holdFrames + 1;
  }

  /** A key in mask went down this frame. */
  public static final boolean isPressed(int mask) {
    return (pressed & mask) != 0;
  }

  /** A key in mask is still down after the repeat delay; never on the frame it went down. */
  public static final boolean isHeld(int mask) {
    return (down & mask) != 0 && holdFrames > HOLD_DELAY;
  }

  /** Forgets this frame's presses and restarts the hold delay. */
  public static final synchronized void clear() {
    pressed = 0;
    fresh = 0;
    holdFrames = 0;
  }
}
