/*
 * Runs the game's front-end menus and the new-player flow: the main and pause menus, the settings,
 * language, help, quit, reset and more-games panels, and a two-step setup that takes a name from a
 * letter grid and then a choice between two dogs. onCommand receives every button press from these
 * panels and dispatches on button identity, building and showing the next panel. The confirm
 * button drives the setup: from the menu it opens name entry while gameState is 0 or less, name
 * entry leads to the dog choice, and confirming the dog sets gameState to 1, saves and starts the
 * game. Sound, language and state persist as three bytes in one record, while the name and chosen
 * side go through a separate stream pair.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NameEntryScreen extends BaseScreen
{
  /**
   * Text ids for the four choices of the sound option button.
   */
  private int[] soundTextIds = new int[] { 4, 5, 6, 7 };

  private MenuButton confirmButton;
  private MenuButton languageButton;
  private MenuButton hintButton;
  private MenuButton quitButton;
  private MenuButton helpButton;
  private MenuButton aboutButton;
  private MenuButton quitGameButton;
  private MenuButton helpLinkButton;
  private MenuButton continueButton;
  private MenuButton menuButton;
  private MenuButton confirmResetButton;
  private MenuButton settingsButton;
  private MenuButton soundButton;
  private MenuButton vibrationButton;
  private MenuButton closeButton;
  private MenuButton resetButton;
  private MenuButton closeMenuButton;

  private Panel dogScreen;
  private Panel nameScreen;

  private MenuButton moreGamesButton;
  private Panel moreGamesScreen;

  public static String[] menuLabels;
  public static String[] buttonLabels;

  /**
   * 0 or less means no player has been set up, so confirm leads into name entry; the dog
   * confirmation sets it to 1.
   */
  public static byte gameState = 0;
  public static Dialog dialog;

  public static boolean fromMenu = false;
  public static boolean dialogVisible = false;

  /**
   * Byte 3 is never assigned, so it is always saved as zero.
   */
  private static final byte[] saveBuffer = new byte[4];

  public static int unusedCounter = 0;
  public static int textY;

  /**
   * 0 for the left dog, 1 for the right one.
   */
  public static int selectedSide = 0;

  /**
   * Grid cursor: 0 to 25 are the letters A to Z and 26 is the delete key, laid out seven to a row.
   */
  private int letterIndex = 0;
  /**
   * At most 8 uppercase letters, built one at a time by handleLetterKey.
   */
  public static String playerName = "";

  private int gridX;
  private int gridY;
  private int cellWidth;
  private int cellHeight;

  public NameEntryScreen()
  {
    // Cleared again only once the dog choice is confirmed.
    MenuScreen.firstLaunch = true;
  }

  // ===== command callbacks =====

  public final void onCommand(MenuButton button, Panel panel)
  {
    if (button == null)
      return;

    if (button == moreGamesButton)
    {
      if (moreGamesScreen == null)
        moreGamesScreen = buildMoreGamesScreen();

      showPanel(moreGamesScreen);
      return;
    }

    if (panel == moreGamesScreen && button == moreGamesScreen.leftButton)
    {
      try
      {
        // Failures to open the link are ignored; the application is closed either way.
        GMIDlet.instance.platformRequest(moreGamesUrl);
      }
      catch (Exception e)
      {
      }

      GMIDlet.instance.destroyApp(true);
      return;
    }

    if (button == confirmButton)
    {
      // The same confirmButton instance is the left button of the main menu, the name screen and
      // the dog screen, so the current panel decides what confirm means here.
      if (super.currentPanel == nameScreen)
      {
        // An empty name cannot be confirmed; the key press is simply dropped.
        if (playerName.length() == 0)
          return;
        createDogScreen();
        showPanel(dogScreen);
        return;
      }

      // No return here: with gameState now 1, control falls through to dialog creation and
      // startGame below.
      if (super.currentPanel == dogScreen)
      {
        gameState = 1;
        saveProgress();
        reloadGame();

        if (dialog != null)
          dialog.reset();

        MenuScreen.firstLaunch = false;
      }

      // Reached from the main menu: a player not yet set up goes to name entry instead of the
      // game.
      if (gameState <= 0)
      {
        createNameScreen();
        showPanel(nameScreen);
        return;
      }

      if (dialog == null)
      {
        dialog = new Dialog();
        dialog.reset();
      }

      startGame();
      return;
    }

    if (button == closeMenuButton)
      showPanel(null);

    if (button == continueButton)
    {
      resumeGame();
      return;
    }

    if (button == aboutButton)
    {
      showPanel(buildAboutPanel(panel));
      return;
    }

    if (button == helpButton)
    {
      showPanel(buildHelpPanel(panel));
      return;
    }

    if (button == quitButton)
    {
      quit();
      return;
    }

    if (button == quitGameButton)
    {
      showPanel(buildQuitScreen());
      return;
    }

    if (button == menuButton)
    {
      returnToMenu();
      return;
    }

    if (button == confirmResetButton)
    {
      resetGame();
      showPanel(super.mainPanel);
      return;
    }

    if (button == settingsButton)
    {
      showPanel(buildSettingsScreen());
      return;
    }

    // The selected index is stored as option 3; vibration below uses option 4.
    if (button == soundButton)
    {
      GMIDlet.setOption(3, soundButton.selectedIndex);
      return;
    }

    if (button == vibrationButton)
    {
      GMIDlet.setOption(4, vibrationButton.selectedIndex);
      return;
    }

    if (button == resetButton)
    {
      showPanel(buildResetScreen());
      return;
    }

    if (button == languageButton)
    {
      // Narrowed to byte, matching the single save byte for the language.
      super.selectedLanguage = (byte) languageButton.selectedIndex;
      applyLanguage();
      return;
    }

    // closeButton is replaced each time a language, help or settings panel is built, so only the
    // most recently built close button matches here; closing saves the options and reloads.
    if (button == closeButton)
    {
      closeButton = null;
      saveProgress();
      reloadGame();
    }
  }

  // ===== panel builders =====

  public final Panel buildStartScreen()
  {
    // The menu takes the full height except at 128 pixels or 158 and above, where it loses 50; a
    // 208-pixel screen, for example, gets a 158-pixel menu.
    super.mainPanel = new Panel(screenWidth - 4, screenHeight, -1, -1);
    if (screenHeight >= 158)
      super.mainPanel.height = screenHeight - 50;
    if (screenHeight == 128)
      super.mainPanel.height = screenHeight - 50;
    super.mainPanel.flags = 0;

    confirmButton = new MenuButton(0, 13);
    confirmButton.spacing = 7;
    settingsButton = new MenuButton(0, 16);
    settingsButton.spacing = 7;
    helpButton = new MenuButton(0, 17);
    helpButton.spacing = 7;
    aboutButton = new MenuButton(0, 18);
    aboutButton.spacing = 7;
    quitButton = new MenuButton(0, 19);
    quitButton.spacing = 7;

    // The order of addButton calls sets the menu order. The more-games entry appears only when
    // a more-games URL exists and sits just before quit.
    super.mainPanel.addButton(confirmButton);
    if (settingsButton != null)
      super.mainPanel.addButton(settingsButton);
    super.mainPanel.addButton(helpButton);
    super.mainPanel.addButton(aboutButton);
    if (moreGamesUrl != null)
    {
      moreGamesButton = new MenuButton(0, 31);
      moreGamesButton.spacing = 7;
      super.mainPanel.addButton(moreGamesButton);
    }
    super.mainPanel.addButton(quitButton);
    super.mainPanel.layout();
    super.mainPanel.listener = this;

    // The pause menu shares the settingsButton and helpButton instances with the main menu, so
    // onCommand handles them the same way from either.
    continueButton = new MenuButton(0, 20);
    continueButton.spacing = 7;
    hintButton = new MenuButton(0, 21);
    hintButton.spacing = 7;
    helpLinkButton = new MenuButton(3, 22, super.mainPanel);
    helpLinkButton.spacing = 7;
    quitGameButton = new MenuButton(0, 23);
    quitGameButton.spacing = 7;

    super.pausePanel = new Panel(screenWidth - 4, screenHeight, -1, -1);
    if (screenHeight == 128)
      super.pausePanel.height = screenHeight - 50;
    super.pausePanel.addButton(continueButton);
    if (settingsButton != null)
      super.pausePanel.addButton(settingsButton);
    super.pausePanel.addButton(helpButton);
    super.pausePanel.addButton(quitGameButton);
    super.pausePanel.layout();
    super.pausePanel.listener = this;

    soundButton = new MenuButton(0, soundTextIds, null);
    soundButton.labelId = 1;
    soundButton.spacing = 7;

    resetButton = new MenuButton(0, 28);
    resetButton.labelId = 30;
    resetButton.spacing = 7;

    addLanguageButton();

    // Built up front so a later press finds it ready; loadData clears it so new language text gets
    // a fresh panel.
    if (moreGamesUrl != null)
      moreGamesScreen = buildMoreGamesScreen();

    return super.mainPanel;
  }

  private void addLanguageButton()
  {
    // The language button exists only with more than one language. buildLanguageScreen and the
    // language branch of buildSettingsScreen rely on this.
    if (super.languageCount > 1)
    {
      // Every language shows the same label text, 24.
      int[] textIds = new int[super.languageCount];
      for (int i = 0; i < super.languageCount; i++)
        textIds[i] = 24;
      languageButton = new MenuButton(0, textIds, null);
      languageButton.labelId = 25;
      languageButton.spacing = 7;
    }
  }

  public final Panel buildLanguageScreen(Panel parent)
  {
    Panel panel = new Panel(screenWidth - 4, screenHeight, -1, -1);
    // Precondition: languageCount > 1, otherwise languageButton is null here.
    languageButton.selectedIndex = super.selectedLanguage;
    // Spaces the single button by a third of the screen, for example 69 pixels on a 208-pixel
    // screen.
    languageButton.spacing = screenHeight / 3;
    panel.addButton(languageButton);
    closeButton = new MenuButton(3, 26, parent);
    panel.rightButton = closeButton;
    panel.layout();
    panel.listener = this;
    panel.flags |= 128;
    return panel;
  }

  public final Panel buildHelpScreen(Panel parent)
  {
    // Both static flags are true only while buildListPanel runs and are cleared right after, so
    // only that build sees them set.
    fromMenu = true;
    dialogVisible = true;
    Panel panel = buildListPanel(5, 1, parent);
    dialogVisible = false;
    fromMenu = false;
    closeButton = new MenuButton(3, 26, parent);
    panel.rightButton = closeButton;
    panel.layout();
    panel.listener = this;
    panel.flags |= 128;
    return panel;
  }

  private Panel buildQuitScreen()
  {
    Panel panel = new Panel(screenWidth - 4, screenHeight, -1, -1);
    panel.textX = screenWidth >> 1;
    panel.textAnchor = 17;
    panel.addText(2, texts[27]);
    // Built once and reused, so the identity check in onCommand keeps matching it; the right
    // button goes back to the pause menu.
    if (menuButton == null)
      menuButton = new MenuButton(0, 8, super.mainPanel);
    panel.leftButton = menuButton;
    panel.rightButton = new MenuButton(3, 9, super.pausePanel);
    panel.layout();
    panel.listener = this;
    showPanel(panel);
    return panel;
  }

  private Panel buildResetScreen()
  {
    Panel panel = new Panel(screenWidth - 4, screenHeight, -1, -1);
    panel.textX = screenWidth >> 1;
    panel.textAnchor = 17;
    panel.addText(2, buttonLabels[0]);
    // Kept across visits for the same reason as menuButton; both choices lead back to the main
    // menu.
    if (confirmResetButton == null)
      confirmResetButton = new MenuButton(0, 8, super.mainPanel);
    panel.leftButton = confirmResetButton;
    panel.rightButton = new MenuButton(3, 9, super.mainPanel);
    panel.layout();
    panel.listener = this;
    showPanel(panel);
    return panel;
  }

  private Panel buildSettingsScreen()
  {
    Panel panel = new Panel(screenWidth - 4, screenHeight, -1, -1);
    // Reads the stored sound option so the button opens on the saved choice.
    soundButton.selectedIndex = GMIDlet.getOption(3);
    panel.addButton(soundButton);

    if (activeGame == null && super.languageCount > 1)
    {
      // Rebuilt on each visit, so the selection is reloaded from selectedLanguage.
      addLanguageButton();
      languageButton.selectedIndex = super.selectedLanguage;
      panel.addButton(languageButton);
      panel.flags |= 128;
    }

    // Language and reset are offered only from the main menu; during a game the close button
    // returns to the pause menu instead.
    if (activeGame == null)
    {
      panel.addButton(resetButton);
      closeButton = new MenuButton(3, 0, super.mainPanel);
    }
    else
    {
      closeButton = new MenuButton(3, 0, super.pausePanel);
    }

    panel.rightButton = closeButton;
    panel.listener = this;
    panel.layout();
    return panel;
  }

  private Panel buildMoreGamesScreen()
  {
    Panel panel = new Panel(screenWidth - 4, screenHeight, -1, -1);
    panel.textX = screenWidth >> 1;
    panel.textAnchor = 17;
    panel.addText(2, texts[32]);
    panel.leftButton = new MenuButton(0, 8, super.mainPanel);
    panel.rightButton = new MenuButton(3, 9, super.mainPanel);
    panel.layout();
    panel.listener = this;
    return panel;
  }

  public final void createDogScreen()
  {
    // Rebuilt on each entry with confirm on the left and a back button to the main menu on the
    // right.
    dogScreen = null;
    dogScreen = new Panel(screenWidth - 4, screenHeight, -1, -1);
    dogScreen.rightButton = new MenuButton(3, 0, super.mainPanel);
    dogScreen.leftButton = confirmButton;
    dogScreen.layout();
    dogScreen.listener = this;
  }

  public final void createNameScreen()
  {
    nameScreen = null;
    nameScreen = new Panel(screenWidth - 4, screenHeight, -1, -1);
    nameScreen.rightButton = new MenuButton(3, 0, super.mainPanel);
    nameScreen.leftButton = confirmButton;
    nameScreen.layout();
    nameScreen.listener = this;
    // Each new name entry starts from an empty name, but letterIndex keeps its last position.
    playerName = "";
  }

  // ===== load / layout =====

  public final void loadData(DataInputStream stream) throws Exception
  {
    // The base data comes first, then the two string tables in this order, so the stream must be
    // laid out the same way.
    super.loadData(stream);

    menuLabels = null;
    menuLabels = GMIDlet.readStrings(stream);

    buttonLabels = null;
    buttonLabels = GMIDlet.readStrings(stream);

    // Requires at least 21 button labels; fewer raise an exception that loadData passes to its
    // caller.
    buttonLabels[20] = buttonLabels[20].toUpperCase();
    texts[30] = "";

    moreGamesScreen = null;
  }

  public final void loadResources(DataInputStream stream) throws Exception
  {
    Dialog.load(stream);
    loadSprites();
  }

  public final void loadProgress()
  {
    // A missing or too-short record leaves sound, language and state at their current values.
    byte[] data = loadRecord("MyLittleDogs_op");

    if (data == null || data.length < 3)
      return;

    GMIDlet.soundSetting = data[0];
    super.selectedLanguage = data[1];
    gameState = data[2];
  }

  /**
   * Record layout: byte 0 sound, byte 1 language, byte 2 state. All 4 buffer bytes are written, and
   * loadProgress needs at least the first 3.
   */
  public final void saveProgress()
  {
    saveBuffer[0] = GMIDlet.soundSetting;
    saveBuffer[1] = super.selectedLanguage;
    saveBuffer[2] = gameState;

    try
    {
      saveRecord("MyLittleDogs_op", saveBuffer, saveBuffer.length);
    }
    catch (Exception e)
    {
    }
  }

  public final void loadPlayerName(DataInputStream stream) throws Exception
  {
    // Read in the same order savePlayerName writes: an int side, then a UTF name.
    selectedSide = stream.readInt();
    playerName = stream.readUTF();
  }

  public final void savePlayerName(DataOutputStream stream) throws Exception
  {
    stream.writeInt(selectedSide);
    stream.writeUTF(playerName);
  }

  public final int layoutText(boolean only)
  {
    // The boolean argument is not used; the base layout always runs with false, the background is
    // redrawn, and text starts at 30.
    super.layoutText(false);
    drawBackground();
    textY = 30;
    return textY;
  }

  // ===== static drawing =====

  public static final void drawPanel(Graphics g, int x, int y, int w, int h)
  {
    // Fills the box one pixel short in each direction, then draws an outer border and a second
    // border one pixel inside it.
    g.setClip(0, 0, screenWidth, screenHeight);
    g.setColor(16673927);
    g.fillRect(x, y, w - 1, h - 1);
    g.setColor(14935011);
    g.drawRect(x, y, w - 1, h - 1);
    g.setColor(15348817);
    g.drawRect(x + 1, y + 1, w - 3, h - 3);
  }

  public final void drawBackground()
  {
    Graphics g = GMIDlet.graphics;
    Image bg = GMIDlet.images[6];
    g.setClip(0, 0, screenWidth, screenHeight);
    // Anchor 17 is HCENTER|TOP, so both images hang centred from the top edge, image 5 over image
    // 6.
    g.drawImage(bg, screenWidth >> 1, 0, 17);
    g.drawImage(GMIDlet.images[5], screenWidth >> 1, 0, 17);

    if (super.currentPanel == super.titlePanel)
      drawDialogBox(screenWidth >> 1, 74);
  }

  public final void handleKey(int keyCode)
  {
    // The screen handlers run first and report whether they used the key; anything left, such as
    // confirm on the dog screen, goes to the base class.
    if (super.currentPanel == dogScreen && handleSelectKey(keyCode))
      return;

    if (super.currentPanel == nameScreen && handleLetterKey(keyCode))
      return;

    super.handleKey(keyCode);
  }

  // ===== title screen =====

  private void drawTitle()
  {
    int titleH = GMIDlet.fontHeight(0);
    int tx = 114;
    int ty = 103 - (titleH >> 1);
    // Anchor 24 is TOP|RIGHT, so the title ends at x 114 and is centred vertically on y 103.
    GMIDlet.drawString(0, texts[36], tx, ty, 24);
  }

  // ====== Select screen (character choice) ======

  private final void drawSelector(int x, int y, boolean selected, int side)
  {
    Graphics g = GMIDlet.graphics;
    g.setClip(0, 0, screenWidth, screenHeight);

    // A 50-pixel circle, filled in a different colour when this side is selected, with a border
    // drawn after.
    g.setColor(selected ? 16753844 : 16673927);
    g.fillArc(x, y, 50, 50, 0, 360);

    g.setColor(15348817);
    g.drawArc(x, y, 50, 50, 0, 360);

    // Image 9 holds both dogs side by side; spriteW is half its width, so the source x of
    // side*spriteW picks the left or right dog.
    int spriteW = GMIDlet.imageWidth(9) >> 1;
    int spriteH = GMIDlet.imageHeight(9) >> 1;

    GMIDlet.drawRegion(9, x + spriteW - 7, y - 3 + spriteH - 6, side * spriteW, 0, spriteW,
        GMIDlet.imageHeight(9), 0);

    g.setClip(0, 0, screenWidth, screenHeight);

    if (selected)
      GMIDlet.drawImage(13, x + spriteW - 2 - 7, y - 3 + spriteH - 2 - 6, 20);
  }

  private void drawDogChoice()
  {
    int cy = screenHeight >> 1;
    int arrowSize = GMIDlet.imageWidth(0) >> 1;

    // Two frames of image 0 mark the left and right arrows, 10 pixels in from each edge.
    GMIDlet.drawFrame(0, 10, cy - arrowSize, 2, 1, 0, 0);

    GMIDlet.drawFrame(0, screenWidth - 10 - arrowSize, cy - arrowSize, 2, 1, 1, 0);

    // Moves up by half the 50-pixel circle so the selectors are centred on the screen's middle
    // row.
    cy -= 25;

    drawSelector(10, cy, selectedSide == 0, 0);

    // Places the right circle so its edge sits 10 pixels from the screen edge, mirroring the left
    // one at x 10.
    drawSelector(screenWidth - 50 - 10, cy, selectedSide == 1, 1);

    GMIDlet.graphics.setClip(0, 0, screenWidth, screenHeight);

    // The name box sits 65 pixels below the circles' top, which is 40 below the screen centre.
    int y = cy + 65;

    GMIDlet.drawImage(16, screenWidth >> 1, y, 3);
    GMIDlet.drawString(0, playerName, screenWidth >> 1, y, 3);
  }

  private void drawLetterGrid()
  {
    // The grid geometry is recomputed on every paint from the screen size; on a 176 by 208 screen
    // cellWidth is 134 and cellHeight 52.
    gridX = 16;
    gridY = (screenHeight >> 1) + 10;
    cellWidth = screenWidth - (gridX << 1);
    cellWidth -= 10;
    cellHeight = screenHeight >> 2;

    Graphics g = GMIDlet.graphics;
    int y = textY;
    int lineHeight = GMIDlet.fontHeight(0) + 3;
    y += 10;

    GMIDlet.drawString(0, texts[29], screenWidth >> 1, y, 3);
    y += lineHeight;
    g.setClip(0, 0, screenWidth, screenHeight);

    GMIDlet.drawImage(16, screenWidth >> 1, y, 3);
    GMIDlet.drawString(0, playerName, screenWidth >> 1, y, 3);

    g.setClip(0, 0, screenWidth, screenHeight);

    // With those sizes a cell is 134/8+2 = 18 by 52/4+4 = 17 pixels; index 9 then has column 2,
    // row 1, so originX = 16+18+36 = 70.
    int cellW = cellWidth / 8 + 2;
    int cellH = cellHeight / 4 + 4;
    int originX = gridX + cellW + cellW * (letterIndex % 7);
    int originY = gridY + cellH * (letterIndex / 7);
    // The 14-pixel cursor circle is offset from the letter's cell point by half a cell to the left
    // and half a cell plus 2 upwards.
    int cursorX = originX - (cellW >> 1);
    int cursorY = originY - (cellH >> 1) - 2;
    g.setColor(15348817);
    g.fillArc(cursorX, cursorY, 14, 14, 0, 360);

    for (int idx = 0; idx < 26; idx++)
    {
      // Column n is drawn at cell n+1, so the grid starts one cell to the right of gridX; anchor 3
      // centres each letter on its point.
      int ix = gridX + cellW * (idx % 7 + 1);
      int iy = gridY + cellH * (idx / 7);
      String letter = String.valueOf((char) ('A' + idx));

      GMIDlet.drawString(3, letter, ix, iy, 3);
    }

    g.setClip(0, 0, screenWidth, screenHeight);
    // delete key in the last grid cell
    GMIDlet.drawImage(8, gridX + cellW * 6, gridY + cellH * 3, 3);
  }

  public final void paintScreen()
  {
    // The base panel paints first; each extra drawing is chosen by the current panel.
    super.paintScreen();

    if (super.currentPanel == super.titlePanel)
      drawTitle();
    if (super.currentPanel == dogScreen)
      drawDogChoice();
    if (super.currentPanel == nameScreen)
      drawLetterGrid();
  }

  /**
   * Only left and right are used here, and they select a side directly rather than toggling.
   */
  private boolean handleSelectKey(int keyCode)
  {
    switch (keyToAction(keyCode))
    {
      case 2: // prev side
        selectedSide = 0;
        return true;

      case 3: // next side
        selectedSide = 1;
        return true;

      default:
        return false;
    }
  }

  private boolean handleLetterKey(int keyCode)
  {
    switch (keyToAction(keyCode))
    {
      // Letters map to 'A' plus the index, so index 2 appends "C". Names stop at 8
      // characters; delete on an empty name does nothing.
      case 1: // select; index 26 is the delete key
        if (letterIndex != 26)
        {

          if (playerName.length() >= 8)
            return true;

          playerName = playerName + String.valueOf((char) ('A' + letterIndex));

        }
        else
        {

          if (playerName.length() == 0)
            return true;
          playerName = playerName.substring(0, playerName.length() - 1);
        }
        return true;

      case 2: // left
        // Left and right wrap around all 27 cells, so left from A lands on the delete key.
        if (--letterIndex < 0)
          letterIndex = 26;
        return true;

      case 3: // right
        if (++letterIndex > 26)
          letterIndex = 0;
        return true;

      case 4: // up
        // Row 3 holds only six cells (21 to 26), so column 6 has nothing there: up from 6 gives
        // -1, then 27, then 20; up from 2 gives -5, then 23.
        letterIndex -= 7;
        if (letterIndex < 0)
          letterIndex += 28;
        if (letterIndex > 26)
          letterIndex -= 7;
        return true;

      case 5: // down
        // Down from 20 gives 27, then -1, then 6; down from 23 gives 30, then 2.
        letterIndex += 7;
        if (letterIndex > 26)
          letterIndex -= 28;
        if (letterIndex < 0)
          letterIndex += 7;
        return true;

      default:
        return false;
    }
  }

  private void resetGame()
  {
    // With gameState back at 0, the next confirm from the main menu opens name entry again.
    MenuScreen.progress = 0;
    gameState = 0;

    saveProgress();
    reloadGame();
  }

  private void loadSprites()
  {
    DataInputStream stream = null;

    try
    {
      // The resource holds a short count followed by that many sprite records, and the table is
      // allocated to the count before it is filled.
      stream = new DataInputStream(getClass().getResourceAsStream("/spr"));
      short count = stream.readShort();
      Sprite.allocate(count);

      for (int i = 0; i < count; i++)
      {
        Sprite sprite = new Sprite();
        sprite.read(stream);
        Sprite.sprites[i] = sprite;
      }

      stream.close();
      // Set to null after a normal close so the finally block does not close it a second time.
      stream = null;
    }
    catch (Exception e)
    {
    }
    finally
    {
      try
      {
        if (stream != null)
          stream.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  private void drawDialogBox(int cx, int cy)
  {
    Graphics g = GMIDlet.graphics;
    int w = 120;
    int h = 80;
    // Centres a 120 by 80 box on (cx, cy); drawBackground uses it on the title panel at y 74.
    int x = cx - (w >> 1);
    int y = cy - (h >> 1);

    g.setColor(16580205);
    g.fillRect(x, y, w, h);

    g.setColor(0);
    g.drawRect(x, y, w, h);
  }
}
