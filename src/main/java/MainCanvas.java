import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The canvas plumbing: a full-screen canvas whose paint and key presses go to the screen, or to
 * the game while it is shown, and a thread that ticks the game.
 */
public abstract class MainCanvas extends Canvas implements Runnable
{
  /** Milliseconds between two ticks. */
  public static final int TICK = 50;

  public static int screenWidth;
  public static int screenHeight;

  private Thread thread;

  protected MainCanvas()
  {
    setFullScreenMode(true);
    screenWidth = getWidth();
    screenHeight = getHeight();
  }

  public abstract void paintScreen();

  public abstract void handleKey(int keyCode);

  /** The game while it is shown: it takes the paint, the keys and the ticks. Else null. */
  protected abstract MenuScreen shownGame();

  protected final synchronized void paint(Graphics g)
  {
    GMIDlet.graphics = g;
    if (shownGame() != null)
      shownGame().paint();
    else
      paintScreen();
  }

  protected final synchronized void keyPressed(int keyCode)
  {
    if (shownGame() != null)
      shownGame().handleKey(keyCode);
    else
      handleKey(keyCode);
    repaint();
  }

  public final void start()
  {
    thread = new Thread(this);
    thread.start();
  }

  public final void stop()
  {
    thread = null;
  }

  public final void run()
  {
    while (thread == Thread.currentThread())
    {
      synchronized (this)
      {
        if (shownGame() != null)
          shownGame().tick();
      }
      repaint();
      try
      {
        Thread.sleep(TICK);
      }
      catch (InterruptedException e)
      {
      }
    }
  }
}
