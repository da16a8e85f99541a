/**
 * Story flags, saved with the game. A value above 0 is set: [60] stops saving; an enemy's
 * params[16] names the flag that calms it (AiController.checkDormant).
 */
public final class Progress {
  public static int[] flags = new int[64];
}
