import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The menu system: loads the texts and data, shows one panel at a time and hands it the keys,
 * starts the game, and keeps the records. The screen below fills in the panels and the hooks.
 */
public abstract class BaseScreen extends MainCanvas
{
  /** The base texts of the loaded language. */
  public static String[] texts;

  /** The more-games address, from the MIDlet's properties; null hides the entry. */
  public static String moreGamesUrl;

  /** The running game, null outside a game. */
  public static MenuScreen activeGame;

  public Panel currentPanel;
  public Panel mainPanel;
  public Panel pausePanel;
  public Panel titlePanel;

  /** The language: text resource /langN. -1 until the options record or the first start sets it. */
  public byte selectedLanguage = -1;

  /** How many languages there are. */
  public int languageCount;

  private boolean chooseLanguage;

  // ===== hooks of the screen =====

  public abstract Panel buildStartScreen();

  public abstract Panel buildLanguageScreen(Panel parent);

  public abstract Panel buildHelpScreen(Panel parent);

  public abstract void onCommand(MenuButton button, Panel panel);

  public abstract void loadResources(DataInputStream stream) throws Exception;

  public abstract void loadProgress();

  public abstract void saveProgress();

  public abstract void loadPlayerName(DataInputStream stream) throws Exception;

  public abstract void savePlayerName(DataOutputStream stream) throws Exception;

  // ===== start =====

  /** Loads the options, texts, game data and sprites, then shows the title panel. */
  public final void init()
  {
    while (getClass().getResourceAsStream("/lang" + languageCount) != null)
      languageCount++;

    loadProgress();
    // With no options record yet, the language is asked for after the title, when there is a choice.
    chooseLanguage = selectedLanguage < 0 && languageCount > 1;
    if (selectedLanguage < 0)
      selectedLanguage = 0;
    applyLanguage();

    try
    {
      loadResources(new DataInputStream(getClass().getResourceAsStream("/data")));
    }
    catch (Exception e)
    {
    }

    titlePanel = new Panel(screenWidth - 4, screenHeight, -1, -1);
    buildStartScreen();
    showPanel(titlePanel);
    start();
  }

  /** Loads the texts of the selected language. */
  public final void applyLanguage()
  {
    try
    {
      InputStream stream = getClass().getResourceAsStream("/lang" + selectedLanguage);
      loadData(new DataInputStream(stream));
      stream.close();
    }
    catch (Exception e)
    {
    }
  }

  /** Reads the base texts; the screen reads its own texts after them. */
  public void loadData(DataInputStream stream) throws Exception
  {
    texts = GMIDlet.readStrings(stream);
  }

  /** Reloads the texts and rebuilds the panels; a shown main or pause panel is replaced by its new one. */
  public final void reloadGame()
  {
    Panel oldMain = mainPanel;
    Panel oldPause = pausePanel;
    applyLanguage();
    buildStartScreen();
    if (currentPanel == oldMain)
      showPanel(mainPanel);
    if (currentPanel == oldPause)
      showPanel(pausePanel);
  }

  // ===== panels =====

  /** Shows a panel; null shows the running game. */
  public final void showPanel(Panel panel)
  {
    currentPanel = panel;
  }

  /** The About panel. */
  public final Panel buildAboutPanel(Panel parent)
  {
    Panel panel = buildListPanel(1, 2, parent);
    panel.layout();
    panel.listener = this;
    return panel;
  }

  /** The Help panel. */
  public final Panel buildHelpPanel(Panel parent)
  {
    return buildHelpScreen(parent);
  }

  /**
   * A text panel of n texts from NameEntryScreen.buttonLabels, starting at id, with a back button
   * to parent.
   */
  public final Panel buildListPanel(int id, int n, Panel parent)
  {
    Panel panel = new Panel(screenWidth - 4, screenHeight, -1, -1);
    for (int i = id; i < id + n; i++)
      panel.addText(2, NameEntryScreen.buttonLabels[i]);
    panel.rightButton = new MenuButton(3, 0, parent);
    return panel;
  }

  // ===== game =====

  public final void startGame()
  {
    activeGame = new MenuScreen(this);
    showPanel(null);
  }

  public final void resumeGame()
  {
    showPanel(null);
  }

  public final void returnToMenu()
  {
    activeGame = null;
    showPanel(mainPanel);
  }

  /** Leaves the application. */
  public final void quit()
  {
    GMIDlet.instance.destroyApp(true);
  }

  protected final MenuScreen shownGame()
  {
    return currentPanel == null ? activeGame : null;
  }

  // ===== records =====

  /** The first record of the store, or null when there is none. */
  public final byte[] loadRecord(String name)
  {
    try
    {
      RecordStore store = RecordStore.openRecordStore(name, false);
      try
      {
        return store.getRecord(1);
      }
      finally
      {
        store.closeRecordStore();
      }
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /** Writes the first record of the store. */
  public final void saveRecord(String name, byte[] data, int length) throws Exception
  {
    RecordStore store = RecordStore.openRecordStore(name, true);
    try
    {
      if (store.getNumRecords() == 0)
        store.addRecord(data, 0, length);
      else
        store.setRecord(1, data, 0, length);
    }
    finally
    {
      store.closeRecordStore();
    }
  }

  // ===== paint and keys =====

  /** Draws the background and returns the y where the content starts. */
  public int layoutText(boolean only)
  {
    Graphics g = GMIDlet.graphics;
    g.setClip(0, 0, screenWidth, screenHeight);
    g.setColor(0xffffff);
    g.fillRect(0, 0, screenWidth, screenHeight);
    return 0;
  }

  public void paintScreen()
  {
    int top = layoutText(false);
    // The title panel is drawn by the screen itself.
    if (currentPanel != null && currentPanel != titlePanel)
      currentPanel.paint(top);
  }

  public void handleKey(int keyCode)
  {
    int action = keyToAction(keyCode);
    if (currentPanel == titlePanel)
      showPanel(chooseLanguage ? buildLanguageScreen(mainPanel) : mainPanel);
    else if (currentPanel != null)
      currentPanel.handleKey(action);
  }

  /** 1 fire, 2 left, 3 right, 4 up, 5 down, 6 left soft key, 7 right soft key, 0 any other key. */
  public final int keyToAction(int keyCode)
  {
    if (keyCode == -6)
      return 6;
    if (keyCode == -7)
      return 7;
    switch (getGameAction(keyCode))
    {
      case FIRE:
        return 1;
      case LEFT:
        return 2;
      case RIGHT:
        return 3;
      case UP:
        return 4;
      case DOWN:
        return 5;
      default:
        return 0;
    }
  }
}
