import java.io.File;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The tests' phone: MicroEmulator without a window, started as the README starts it. */
final class Phone
{
  static final int FIRE = -5;
  static final int UP = -1;
  static final int DOWN = -2;
  static final int LEFT = -3;
  static final int RIGHT = -4;
  static final int SOFT_LEFT = -6;
  static final int SOFT_RIGHT = -7;

  /** Starts the game on a new phone, with no records; jad gives the MIDlet's properties, or null. */
  static NameEntryScreen start(String jad) throws Exception
  {
    delete(new File(System.getProperty("user.home")));
    return restart(jad);
  }

  /**
   * Starts the game again on the same phone: the records stay, and the game's static state starts
   * anew, as in a new virtual machine.
   */
  static NameEntryScreen restart(String jad) throws Exception
  {
    if (GMIDlet.instance != null)
      GMIDlet.instance.destroyApp(true);
    GMIDlet.instance = null;
    GMIDlet.soundSetting = 0;
    BaseScreen.activeGame = null;
    NameEntryScreen.gameState = 0;
    NameEntryScreen.dialog = null;
    NameEntryScreen.playerName = "";
    NameEntryScreen.selectedSide = 0;
    MenuScreen.currentPlace = 0;

    String[] args = jad == null ? new String[] { "--rms", "file", "--appclassloader", "system", "GMIDlet" }
        : new String[] { "--rms", "file", "--appclassloader", "system", "GMIDlet", "--propertiesjad", jad };
    Headless.main(args);
    for (int i = 0; i < 200 && (GMIDlet.instance == null || screen() == null || screen().currentPanel == null); i++)
      Thread.sleep(20);
    return screen();
  }

  /** A new phone, past the title and the language that the first start asks for. */
  static NameEntryScreen mainPanel(String jad) throws Exception
  {
    NameEntryScreen screen = start(jad);
    press(FIRE, SOFT_RIGHT);
    return screen;
  }

  /** From the main panel, a new game as dog 1 named A. */
  static void newGame() throws Exception
  {
    press(FIRE, FIRE, SOFT_LEFT, RIGHT, SOFT_LEFT);
  }

  /** Whether the application has ended. */
  static boolean closed()
  {
    return MIDletBridge.getCurrentMIDlet() != GMIDlet.instance;
  }

  /** Presses a key in the game and waits for the bar to finish moving. */
  static void scroll(int key) throws Exception
  {
    press(key);
    Thread.sleep(MainCanvas.TICK * 10);
  }

  static NameEntryScreen screen()
  {
    Object current = Display.getDisplay(GMIDlet.instance).getCurrent();
    return current instanceof NameEntryScreen ? (NameEntryScreen) current : null;
  }

  /** Presses the keys as the phone's keypad does, and waits until the game has taken them. */
  static void press(int... keys) throws Exception
  {
    for (int key : keys)
    {
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
    }
    final Object done = new Object();
    synchronized (done)
    {
      Display.getDisplay(GMIDlet.instance).callSerially(new Runnable()
      {
        public void run()
        {
          synchronized (done)
          {
            done.notify();
          }
        }
      });
      done.wait(1000);
    }
  }

  /** Paints the screen into an image, as the phone does, and returns its pixels. */
  static int[] paint(NameEntryScreen screen)
  {
    Image image = Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight);
    screen.paint(image.getGraphics());
    int[] pixels = new int[MainCanvas.screenWidth * MainCanvas.screenHeight];
    image.getRGB(pixels, 0, MainCanvas.screenWidth, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    return pixels;
  }

  private static void delete(File file)
  {
    File[] files = file.listFiles();
    for (int i = 0; files != null && i < files.length; i++)
      delete(files[i]);
    file.delete();
  }
}
