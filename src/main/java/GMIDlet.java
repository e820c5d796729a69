import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it creates the screen and holds the images, fonts, drawing helpers
 * and options that the screens share.
 */
public final class GMIDlet extends MIDlet
{
  public static GMIDlet instance;

  /** The graphics of the paint in progress. */
  public static Graphics graphics;

  /** Images by id, from /ID.png; ids with no file stay null. */
  public static Image[] images = new Image[18];

  /** Options record byte 0: the sound button's value, option 3. */
  public static byte soundSetting;

  private static final Font[] fonts = new Font[] {
      Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
      Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
      Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
      Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL) };

  private NameEntryScreen screen;

  protected void startApp()
  {
    // Also called when the phone resumes a paused MIDlet: the screen is made once.
    if (screen != null)
      return;

    instance = this;
    BaseScreen.moreGamesUrl = getAppProperty("More-Games-URL");
    for (int i = 0; i < images.length; i++)
    {
      try
      {
        images[i] = Image.createImage("/" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }

    screen = new NameEntryScreen();
    screen.init();
    Display.getDisplay(this).setCurrent(screen);
  }

  protected void pauseApp()
  {
  }

  /** Ends the application. */
  public void destroyApp(boolean unconditional)
  {
    screen.stop();
    notifyDestroyed();
  }

  // ===== options =====

  public static void setOption(int id, int value)
  {
    if (id == 3)
      soundSetting = (byte) value;
  }

  public static int getOption(int id)
  {
    return id == 3 ? soundSetting : 0;
  }

  // ===== text =====

  /**
   * Reads one block of a text resource: UTF-8 lines up to an empty line or the end of the stream.
   */
  public static String[] readStrings(DataInputStream stream) throws IOException
  {
    Vector strings = new Vector();
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    for (int b = stream.read(); b != -1; b = stream.read())
    {
      if (b == '\r')
        continue;
      if (b != '\n')
      {
        line.write(b);
        continue;
      }
      if (line.size() == 0)
        break;
      strings.addElement(new String(line.toByteArray(), "UTF-8"));
      line.reset();
    }
    if (line.size() > 0)
      strings.addElement(new String(line.toByteArray(), "UTF-8"));

    String[] result = new String[strings.size()];
    strings.copyInto(result);
    return result;
  }

  public static int fontHeight(int font)
  {
    return fonts[font].getHeight();
  }

  public static int textWidth(int font, String text)
  {
    return fonts[font].stringWidth(text);
  }

  public static void drawString(int font, String text, int x, int y, int anchor)
  {
    // Anchor 3 (centre) is not a MIDP text anchor: the text is centred on y by hand.
    if ((anchor & Graphics.VCENTER) != 0)
    {
      y -= fonts[font].getHeight() >> 1;
      anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
    }
    graphics.setColor(0);
    graphics.setFont(fonts[font]);
    graphics.drawString(text, x, y, anchor);
  }

  // ===== images =====

  public static int imageWidth(int id)
  {
    return images[id].getWidth();
  }

  public static int imageHeight(int id)
  {
    return images[id].getHeight();
  }

  public static void drawImage(int id, int x, int y, int anchor)
  {
    graphics.drawImage(images[id], x, y, anchor);
  }

  /** Draws the w x h region at srcX, srcY of image id with its top left corner at x, y. */
  public static void drawRegion(int id, int x, int y, int srcX, int srcY, int w, int h, int transform)
  {
    graphics.drawRegion(images[id], srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
  }

  /** Draws one frame of image id, cut into columns x rows frames numbered row by row. */
  public static void drawFrame(int id, int x, int y, int columns, int rows, int frame, int transform)
  {
    drawFrame(images[id], x, y, columns, rows, frame, transform);
  }

  /** Draws one frame of an image, as drawFrame, inside the given clip. */
  public static void drawFrameClipped(Image image, int x, int y, int columns, int rows, int frame,
      int clipX, int clipY, int clipW, int clipH)
  {
    graphics.setClip(clipX, clipY, clipW, clipH);
    drawFrame(image, x, y, columns, rows, frame, 0);
  }

  private static void drawFrame(Image image, int x, int y, int columns, int rows, int frame,
      int transform)
  {
    int w = image.getWidth() / columns;
    int h = image.getHeight() / rows;
    graphics.drawRegion(image, frame % columns * w, frame / columns * h, w, h, transform, x, y,
        Graphics.TOP | Graphics.LEFT);
  }
}
