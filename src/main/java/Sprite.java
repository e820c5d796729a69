import java.io.DataInputStream;
import java.io.IOException;

/**
 * An animation of /spr: the id of its image (cut into frames as GMIDlet.drawFrame does), then a
 * byte count of frames and the frame numbers in order.
 */
public final class Sprite
{
  public static Sprite[] sprites;

  public int image;
  public byte[] frames;

  public static void allocate(int count)
  {
    sprites = new Sprite[count];
  }

  public void read(DataInputStream stream) throws IOException
  {
    image = stream.readByte();
    frames = new byte[stream.readByte()];
    stream.readFully(frames);
  }
}
