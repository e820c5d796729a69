import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The game: the chosen dog and its name in the current place, above the ScrollMenu bar. A section
 * or a dialog opens in a panel over the game and hides the bar until fire closes it. The game has
 * one screen, 0.
 */
public final class MenuScreen
{
  private static final String SAVE_RECORD = "game_save";

  /** True until a new dog is confirmed: the game then continues the saved one. */
  public static boolean firstLaunch;
  public static int progress;

  /** The place chosen on the bar's second page. */
  public static int currentPlace;
  public static boolean extraOption;
  public static int selectedMenuItem = -1;

  private final BaseScreen screen;
  final ScrollMenu bar;

  /** The open section or dialog page, null when none is open. */
  Panel view;

  /** Ticks left of a screen change, drawn dark. */
  private int fade;

  public MenuScreen(BaseScreen screen)
  {
    this.screen = screen;
    byte[] data = firstLaunch ? screen.loadRecord(SAVE_RECORD) : null;
    if (data != null)
    {
      try
      {
        screen.loadPlayerName(new DataInputStream(new ByteArrayInputStream(data)));
      }
      catch (Exception e)
      {
      }
    }
    bar = new ScrollMenu(this);
  }

  /** Writes the save record. */
  public void saveGame()
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      screen.savePlayerName(new DataOutputStream(bytes));
      screen.saveRecord(SAVE_RECORD, bytes.toByteArray(), bytes.size());
    }
    catch (Exception e)
    {
    }
  }

  /** Opens dialog n of the game's data. */
  public void openDialog(int n)
  {
    NameEntryScreen.dialog.open(n);
    open(NameEntryScreen.dialog.text());
  }

  /** Opens a section: bar items 2 and on are sections 0 and on, and the panel shows its label. */
  public void showSection(int screen, int section)
  {
    open(NameEntryScreen.menuLabels[section + 2]);
  }

  /** Changes to a screen, dark for n ticks. */
  public void changeScreen(int screen, int n)
  {
    fade = n;
  }

  private void open(String text)
  {
    view = new Panel(MainCanvas.screenWidth - 4, MainCanvas.screenHeight >> 1, -1, -1);
    view.addText(2, text);
    view.layout();
    ScrollMenu.hide();
  }

  /**
   * A soft key pauses the game; other keys go to the bar, or fire turns a dialog's page or closes
   * the open panel.
   */
  public void handleKey(int keyCode)
  {
    int action = screen.keyToAction(keyCode);
    if (action == 6 || action == 7)
      screen.showPanel(screen.pausePanel);
    else if (view == null)
      bar.onKey(action);
    else if (action == 1)
    {
      Dialog dialog = NameEntryScreen.dialog;
      if (dialog.text() != null)
        dialog.next();
      view = null;
      if (dialog.text() != null)
        open(dialog.text());
      else
        ScrollMenu.show();
    }
  }

  public void tick()
  {
    bar.update(MainCanvas.TICK);
    if (fade > 0)
      fade--;
  }

  public void paint()
  {
    Graphics g = GMIDlet.graphics;
    int w = MainCanvas.screenWidth;
    int h = MainCanvas.screenHeight;
    g.setClip(0, 0, w, h);
    GMIDlet.drawImage(6, w >> 1, 0, 17);
    GMIDlet.drawString(0, NameEntryScreen.menuLabels[14 + currentPlace], w >> 1, 4, 17);

    // The dog is the chosen half of image 9, as on the dog choice.
    int dogW = GMIDlet.imageWidth(9) >> 1;
    int dogH = GMIDlet.imageHeight(9);
    int dogY = (h - dogH) >> 1;
    GMIDlet.drawRegion(9, (w - dogW) >> 1, dogY, NameEntryScreen.selectedSide * dogW, 0, dogW, dogH, 0);
    int nameY = dogY + dogH + 12;
    GMIDlet.drawImage(16, w >> 1, nameY, 3);
    GMIDlet.drawString(0, NameEntryScreen.playerName, w >> 1, nameY, 3);

    if (fade > 0)
    {
      g.setColor(0);
      g.fillRect(0, 0, w, h);
    }
    if (view != null)
      view.paint(24);
    bar.paint(g);
  }
}
