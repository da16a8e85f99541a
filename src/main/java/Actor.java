import javax.microedition.lcdui.Graphics;

/**
 * Something that lives in the play world. params is its data row (resource /world.txt):
 * [0] x, [1] y (its feet), [2] sprite, [3] action, [4] frames left of the action, [5] facing
 * left, [6] starting flags (FLAG_DORMANT asleep, FLAG_PASSIVE calmed), [7] sight, [8] level,
 * [9] speed, [10] frames an action lasts, [15] kind, [16] Progress flag that calms it, [17] above
 * 0 lets it wake.
 */
public class Actor {
  public static final int FLAG_DORMANT = 1;
  public static final int FLAG_PASSIVE = 2;

  public int[] params;
  public int[] status;
  public short action;
  /** Per action, the actions that may follow it; an empty row repeats the action. */
  public short[][] actionTable;
  public int flags;
  private short[] frame = new short[2];

  public void init() {
    flags = params[6];
    setAction((short) params[3]);
  }

  /**
   * True while the actor is dormant or its action still runs; otherwise it moves on through
   * actionTable and returns false.
   */
  public boolean update() {
    if ((flags & FLAG_DORMANT) != 0) {
      return true;
    }
    if (--params[4] > 0) {
      return true;
    }
    short[] next = actionTable[action];
    setAction(next.length == 0 ? action : next[Tools.random(0, next.length - 1)]);
    return false;
  }

  /** Called every frame after update(). */
  public void onTick() {
  }

  /** Moves within the play area, below the HUD, and faces the way it went. */
  public final void moveBy(int dx, int dy) {
    params[0] = Math.max(10, Math.min(230, params[0] + dx));
    params[1] = Math.max(70, Math.min(316, params[1] + dy));
    if (dx != 0) {
      params[5] = dx < 0 ? 1 : 0;
    }
  }

  public final void setAction(short a) {
    action = a;
    params[3] = a;
    params[4] = params[10];
    frame[0] = 0;
    frame[1] = 0;
  }

  /** True when a is out of this actor's sight. */
  public final boolean checkTarget(Actor a) {
    int dx = a.params[0] - params[0];
    int dy = a.params[1] - params[1];
    return dx * dx + dy * dy > params[7] * params[7];
  }

  public final void setFlag(int f) {
    flags |= f;
  }

  public final void clearFlag(int f) {
    flags &= ~f;
  }

  /** A dormant actor shows its sleeping action 2. */
  public void draw(Graphics g, short[] data) {
    short a = (flags & FLAG_DORMANT) != 0 ? 2 : action;
    Sprite s = SpriteBank.sprites[params[2]];
    s.update(a, frame);
    s.draw(g, a, frame[0], params[0], params[1], params[5] == 1, data);
  }
}
