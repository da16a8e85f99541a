import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public final class Tools {
  private static final Random rnd = new Random();

  /** A random number from min to max, both included. */
  public static final int random(int min, int max) {
    return min + rnd.nextInt(max - min + 1);
  }

  /** The length, then each value; readShortArray reads it back. */
  public static final void writeShortArray(short[] a, DataOutputStream d) throws IOException {
    d.writeShort(a.length);
    for (int i = 0; i < a.length; i++) {
      d.writeShort(a[i]);
    }
  }

  public static final short[] readShortArray(DataInputStream d) throws IOException {
    short[] a = new short[d.readShort()];
    for (int i = 0; i < a.length; i++) {
      a[i] = d.readShort();
    }
    return a;
  }
}
