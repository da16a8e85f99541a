/**
 * All sprites, one per line of /sprites.txt: 0 player, 1 player portrait, 2 enemy A, 3 enemy B,
 * 4 merchant, 5 smith, 6 save stone, 7 pickups (action 0 a drug, 1 an equipment).
 */
public final class SpriteBank {
  public static Sprite[] sprites;

  static {
    String[] lines = Gfx.readLines("/sprites.txt");
    sprites = new Sprite[lines.length];
    for (int i = 0; i < lines.length; ++i) {
      sprites[i] = new Sprite(Gfx.split(lines[i], ' '));
    }
  }
}
