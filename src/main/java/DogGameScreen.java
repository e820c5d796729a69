/*
 * Builds and runs the game's front-end menus: main, pause, settings, language, help, quit and
 * reset confirmations, more-games, and a first-run name entry and dog choice. Each menu registers
 * this object as its listener, so handleButton routes every press by comparing the button against
 * stored fields, while handleKey and paint add custom input and artwork when the name entry or dog
 * selection menu is current. On the first run the play button leads through name entry and dog
 * selection before a game starts. Static fields dogName, dogIndex, progressState and gameData are
 * shared state that loadOptions, saveOptions, readSave and writeSave persist. createMainMenu must
 * run before the settings, quit and reset builders, because they use the buttons and menus it
 * creates.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class DogGameScreen extends BaseScreen {
    
    /**
     * Four text ids that the sound button cycles through; they are passed to its constructor in
     * createMainMenu.
     */
    private int[] soundLabels;
    private Button playButton;
    private Button languageButton;
    private Button restartButton;
    private Button exitButton;
    private Button helpButton;
    private Button aboutButton;
    private Button quitButton;
    private Button backToMenuButton;
    private Button resumeButton;
    private Button quitConfirmButton;
    private Button resetConfirmButton;
    private Button settingsButton;
    private Button soundButton;
    private Button vibrationButton;
    private Button optionsBackButton;
    private Button resetButton;
    private Button closeButton;
    /**
     * Both menus are rebuilt on every visit, and handleButton, handleKey and paint recognise them
     * by comparing them with currentMenu by reference.
     */
    private Menu dogSelectMenu;
    private Menu nameEntryMenu;
    private Button moreGamesButton;
    private Menu moreGamesMenu;
    /**
     * Both tables are filled by loadTexts from the same stream, after the base texts; uiTexts[0]
     * is the reset prompt and uiTexts[20] is stored in upper case.
     */
    public static String[] gameTexts;
    public static String[] uiTexts;
    // 0 until a dog has been chosen, 1 afterwards
    public static byte progressState = 0;
    /**
     * Created and initialised on the first game start, then reused for later starts.
     */
    public static GameData gameData;
    private Sprite dogSprite;
    /**
     * Both flags are true only while createInstructionsMenu builds its text menu, and are cleared
     * right after.
     */
    public static boolean instructionsMode = false;
    public static boolean instructionsWrap = false;
    /**
     * Only indexes 0 to 2 are assigned, so index 3 stays 0; the whole four bytes are written as
     * the options record.
     */
    private static final byte[] optionsBuffer = new byte[4];
    /**
     * Side length of each square frame tile that drawPanel cuts from image 11.
     */
    public static int tileSize;
    /**
     * Set to 60 by drawBackground; drawNameEntry places its prompt 30 pixels below it.
     */
    public static int headerHeight;
    /**
     * 0 or 1, set by the dog selection keys; it is saved with the name and becomes the sprite
     * variant in initDogSprite.
     */
    public static int dogIndex;
    // selected cell of the name entry grid: 0..25 letters, 26 deletes
    private int cursor;
    /**
     * Built one letter at a time by handleNameEntryKey, up to 8 upper-case letters, and cleared
     * whenever the name entry menu is rebuilt.
     */
    public static String dogName = "";
    /**
     * Grid geometry, recomputed from the screen size on every paint of the name entry.
     */
    private int gridX;
    private int gridY;
    private int gridWidth;
    private int gridHeight;

    public DogGameScreen() {
        int[] levels = {4, 3};
        this.soundLabels = new int[]{4, 5, 6, 7};
        // Starts the name entry cursor on the first letter.
        this.cursor = 0;
        GameResources.showIntro = true;
    }

    /**
     * Checks the pressed button against each stored button in turn; a null button is ignored.
     */
    public final void handleButton(Button button, Menu menu) {
        if (button == null) {
            return;
        }
        // The more-games menu is built lazily because loadTexts discards it, so it is rebuilt with
        // the current language's text.
        if (button == this.moreGamesButton) {
            if (this.moreGamesMenu == null) {
                this.moreGamesMenu = createMoreGamesMenu();
            }
            this.showMenu(this.moreGamesMenu);
            return;
        }
        // Confirming asks the platform to open the stored address, ignores any failure, and closes
        // the application in either case.
        if (menu == this.moreGamesMenu && button == this.moreGamesMenu.selectButton) {
            int index = 0;
            try {
                ((MIDlet)GMIDlet.instance).platformRequest(BaseScreen.moreGamesUrl);
            }
            catch (Exception exception) {
            }
            GMIDlet.instance.destroyApp(true);
            return;
        }
        // The play button also serves as the select button of the name entry and dog selection
        // menus, so its meaning depends on the current menu.
        if (button == this.playButton) {
            if (super.currentMenu == this.nameEntryMenu) {
                // An empty name keeps the player on the name entry screen.
                if (dogName.length() == 0) {
                    return;
                }
                this.createDogSelectMenu();
                this.showMenu(this.dogSelectMenu);
                return;
            }
            // Confirming the dog marks progress as 1 and saves it, so later launches skip straight
            // to the game; execution continues below, where the new state starts the game.
            if (super.currentMenu == this.dogSelectMenu) {
                DogGameScreen.progressState = 1;
                this.saveOptions();
                this.refresh();
                GameResources.showIntro = false;
            }
            // A progress of 0 means no dog has been chosen yet, so name entry comes first.
            if (DogGameScreen.progressState <= 0) {
                this.createNameEntryMenu();
                this.showMenu(this.nameEntryMenu);
                return;
            }
            // Clearing the sprite makes drawDog rebuild it with the currently chosen dog variant.
            this.dogSprite = null;
            if (DogGameScreen.gameData == null) {
                DogGameScreen.gameData = new GameData();
                DogGameScreen.gameData.init();
            }
            this.startGame();
            return;
        }
        if (button == this.closeButton) {
            this.showMenu((Menu)null);
        }
        if (button == this.resumeButton) {
            this.resumeGame();
            return;
        }
        if (button == this.aboutButton) {
            this.showMenu(this.createAboutMenu(menu));
            return;
        }
        if (button == this.helpButton) {
            this.showMenu(this.createHelpMenu(menu));
            return;
        }
        if (button == this.exitButton) {
            this.exitGame();
            return;
        }
        if (button == this.quitButton) {
            this.showMenu(this.createQuitConfirmMenu());
            return;
        }
        if (button == this.quitConfirmButton) {
            this.quitToMainMenu();
            return;
        }
        // Resetting zeroes the level and progress before returning to the main menu.
        if (button == this.resetConfirmButton) {
            this.resetProgress();
            this.showMenu(super.mainMenu);
            return;
        }
        if (button == this.settingsButton) {
            this.showMenu(this.createSettingsMenu());
            return;
        }
        // The sound choice is stored as setting 3 and vibration as setting 4, using the button's
        // current value.
        if (button == this.soundButton) {
            GMIDlet.setSetting(3, this.soundButton.value);
            return;
        }
        if (button == this.vibrationButton) {
            GMIDlet.setSetting(4, this.vibrationButton.value);
            return;
        }
        if (button == this.resetButton) {
            this.showMenu(this.createResetConfirmMenu());
            return;
        }
        // The language index is taken directly from the cycling button's value.
        if (button == this.languageButton) {
            super.language = (byte)this.languageButton.value;
            this.applyLanguage();
            return;
        }
        // Leaving an options menu persists language and progress through saveOptions before
        // refreshing.
        if (button == this.optionsBackButton) {
            this.optionsBackButton = null;
            this.saveOptions();
            this.refresh();
        }
    }

    /**
     * Creates the main and pause menus and the buttons that the other menu builders reuse, and
     * returns the main menu.
     */
    public final Menu createMainMenu() {
        super.mainMenu = new Menu(BaseScreen.screenWidth - 10, BaseScreen.screenHeight, -1, -1);
        super.mainMenu.flags = 0;
        this.playButton = new Button(0, 13, GMIDlet.images[24]);
        this.playButton.spacing = 14;
        this.settingsButton = new Button(0, 16, GMIDlet.images[25]);
        this.settingsButton.spacing = 14;
        this.helpButton = new Button(0, 17, GMIDlet.images[26]);
        this.helpButton.spacing = 14;
        this.aboutButton = new Button(0, 18, GMIDlet.images[27]);
        this.aboutButton.spacing = 14;
        this.exitButton = new Button(0, 19, GMIDlet.images[28]);
        this.exitButton.spacing = 14;
        super.mainMenu.add(this.playButton);
        if (this.settingsButton != null) {
            super.mainMenu.add(this.settingsButton);
        }
        super.mainMenu.add(this.helpButton);
        super.mainMenu.add(this.aboutButton);
        // The more-games entry and its menu exist only when a more-games address is set.
        if (BaseScreen.moreGamesUrl != null) {
            this.moreGamesButton = new Button(0, 31, GMIDlet.images[32]);
            this.moreGamesButton.spacing = 14;
            super.mainMenu.add(this.moreGamesButton);
        }
        super.mainMenu.add(this.exitButton);
        super.mainMenu.layout();
        super.mainMenu.listener = this;
        this.resumeButton = new Button(0, 20, GMIDlet.images[24]);
        this.resumeButton.spacing = 14;
        this.restartButton = new Button(0, 21);
        this.restartButton.spacing = 14;
        this.backToMenuButton = new Button(3, 22, super.mainMenu);
        this.backToMenuButton.spacing = 14;
        this.quitButton = new Button(0, 23, GMIDlet.images[28]);
        this.quitButton.spacing = 14;
        // The pause menu shares the settings and help button instances with the main menu, so
        // handleButton treats presses from either menu the same way.
        super.pauseMenu = new Menu(BaseScreen.screenWidth - 10, BaseScreen.screenHeight, -1, -1);
        super.pauseMenu.add(this.resumeButton);
        if (this.settingsButton != null) {
            super.pauseMenu.add(this.settingsButton);
        }
        super.pauseMenu.add(this.helpButton);
        super.pauseMenu.add(this.quitButton);
        super.pauseMenu.layout();
        super.pauseMenu.listener = this;
        // The sound button takes its values from soundLabels; createSettingsMenu loads its current
        // value from setting 3 before each display.
        this.soundButton = new Button(0, this.soundLabels, GMIDlet.images[29]);
        this.soundButton.valueTextId = 1;
        this.soundButton.spacing = 14;
        this.resetButton = new Button(0, 28, GMIDlet.images[31]);
        this.resetButton.valueTextId = 30;
        this.resetButton.spacing = 14;
        this.createLanguageButton();
        if (BaseScreen.moreGamesUrl != null) {
            this.moreGamesMenu = this.createMoreGamesMenu();
        }
        return super.mainMenu;
    }

    /**
     * Only when more than one language exists is a cycling button made, with one value per
     * language, all using text id 24 and value text 25; otherwise languageButton keeps its
     * previous value.
     */
    private void createLanguageButton() {
        if (super.languageCount > 1) {
            int[] textIds = new int[super.languageCount];
            for (int i = 0; i < super.languageCount; ++i) {
                textIds[i] = 24;
            }
            this.languageButton = new Button(0, textIds, GMIDlet.images[32]);
            this.languageButton.valueTextId = 25;
            this.languageButton.spacing = 14;
        }
    }

    /**
     * Shows just the language button, spaced from the screen height; for example, a height of 320
     * gives (320 - 60) / 3 = 86. Its back button returns to the given menu, and handleButton saves
     * options when that back button is pressed.
     */
    public final Menu createLanguageMenu(Menu menu) {
        Menu menu2 = new Menu(BaseScreen.screenWidth - 10, BaseScreen.screenHeight, -1, -1);
        this.languageButton.value = super.language;
        this.languageButton.spacing = (BaseScreen.screenHeight - 60) / 3;
        menu2.add(this.languageButton);
        this.optionsBackButton = new Button(3, 26, menu);
        menu2.backButton = this.optionsBackButton;
        menu2.layout();
        menu2.listener = this;
        menu2.flags |= 0x80;
        return menu2;
    }

    /**
     * The instructions flags are raised only around createTextMenu, so only that text build sees
     * them.
     */
    public final Menu createInstructionsMenu(Menu menu) {
        DogGameScreen.instructionsMode = true;
        DogGameScreen.instructionsWrap = true;
        Menu menu2 = this.createTextMenu(5, 1, menu);
        DogGameScreen.instructionsWrap = false;
        DogGameScreen.instructionsMode = false;
        this.optionsBackButton = new Button(3, 26, menu);
        menu2.backButton = this.optionsBackButton;
        menu2.layout();
        menu2.listener = this;
        menu2.flags |= 0x80;
        return menu2;
    }

    /**
     * The prompt is centred horizontally, since anchor 17 is HCENTER|TOP; the confirm button is
     * created once and reused, and going back returns to the pause menu.
     */
    private Menu createQuitConfirmMenu() {
        Menu menu = new Menu(BaseScreen.screenWidth - 10, BaseScreen.screenHeight, -1, -1);
        menu.textX = BaseScreen.screenWidth >> 1;
        menu.textAnchor = 17;
        menu.addText(2, BaseScreen.texts[27]);
        if (this.quitConfirmButton == null) {
            this.quitConfirmButton = new Button(0, 8, super.mainMenu);
        }
        menu.selectButton = this.quitConfirmButton;
        menu.backButton = new Button(3, 9, super.pauseMenu);
        menu.layout();
        menu.listener = this;
        this.showMenu(menu);
        return menu;
    }

    /**
     * Uses the same layout as the quit confirmation, but with the reset prompt from uiTexts, and
     * going back returns to the main menu.
     */
    private Menu createResetConfirmMenu() {
        Menu menu = new Menu(BaseScreen.screenWidth - 10, BaseScreen.screenHeight, -1, -1);
        menu.textX = BaseScreen.screenWidth >> 1;
        menu.textAnchor = 17;
        menu.addText(2, uiTexts[0]);
        if (this.resetConfirmButton == null) {
            this.resetConfirmButton = new Button(0, 8, super.mainMenu);
        }
        menu.selectButton = this.resetConfirmButton;
        menu.backButton = new Button(3, 9, super.mainMenu);
        menu.layout();
        menu.listener = this;
        this.showMenu(menu);
        return menu;
    }

    /**
     * Language and reset are offered only when no game is running; the back button then returns to
     * the main menu, and during a game it returns to the pause menu.
     */
    private Menu createSettingsMenu() {
        Menu menu = new Menu(BaseScreen.screenWidth - 10, BaseScreen.screenHeight, -1, -1);
        this.soundButton.value = GMIDlet.getSetting(3);
        menu.add(this.soundButton);
        if (BaseScreen.currentGame == null && super.languageCount > 1) {
            // The language button is rebuilt each time before its value is set from the current
            // language.
            this.createLanguageButton();
            this.languageButton.value = super.language;
            menu.add(this.languageButton);
            menu.flags |= 0x80;
        }
        if (BaseScreen.currentGame == null) {
            menu.add(this.resetButton);
            this.optionsBackButton = new Button(3, 0, super.mainMenu);
        } else {
            this.optionsBackButton = new Button(3, 0, super.pauseMenu);
        }
        menu.backButton = this.optionsBackButton;
        menu.listener = this;
        menu.layout();
        return menu;
    }

    /**
     * Asks whether to leave for more games; select and back both point at the main menu, and
     * handleButton handles the select by opening the address.
     */
    private Menu createMoreGamesMenu() {
        Menu menu = new Menu(BaseScreen.screenWidth - 10, BaseScreen.screenHeight, -1, -1);
        menu.textX = BaseScreen.screenWidth >> 1;
        menu.textAnchor = 17;
        menu.addText(2, BaseScreen.texts[32]);
        menu.selectButton = new Button(0, 8, super.mainMenu);
        menu.backButton = new Button(3, 9, super.mainMenu);
        menu.layout();
        menu.listener = this;
        return menu;
    }

    /**
     * The menu holds only back and select buttons, with the play button as select; paint and
     * handleKey supply the dog choice drawing and input.
     */
    public final void createDogSelectMenu() {
        this.dogSelectMenu = null;
        this.dogSelectMenu = new Menu(BaseScreen.screenWidth - 10, BaseScreen.screenHeight, -1, -1);
        this.dogSelectMenu.backButton = new Button(3, 0, super.mainMenu);
        this.dogSelectMenu.selectButton = this.playButton;
        this.dogSelectMenu.layout();
        this.dogSelectMenu.listener = this;
    }

    /**
     * Built like the dog selection menu; it also clears the name so every visit starts from an
     * empty name.
     */
    public final void createNameEntryMenu() {
        this.nameEntryMenu = null;
        this.nameEntryMenu = new Menu(BaseScreen.screenWidth - 10, BaseScreen.screenHeight, -1, -1);
        this.nameEntryMenu.backButton = new Button(3, 0, super.mainMenu);
        this.nameEntryMenu.selectButton = this.playButton;
        this.nameEntryMenu.layout();
        this.nameEntryMenu.listener = this;
        DogGameScreen.dogName = "";
    }

    /**
     * Reads the base texts first, then the game and UI string tables in that order, so the stream
     * must match this order.
     */
    public final void loadTexts(DataInputStream dataInputStream) throws Exception {
        super.loadTexts(dataInputStream);
        DogGameScreen.gameTexts = null;
        DogGameScreen.gameTexts = GMIDlet.readStrings(dataInputStream);
        DogGameScreen.uiTexts = null;
        DogGameScreen.uiTexts = GMIDlet.readStrings(dataInputStream);
        uiTexts[20] = uiTexts[20].toUpperCase();
        BaseScreen.texts[30] = "";
        // Discarded so that the more-games prompt is rebuilt with the newly loaded text.
        this.moreGamesMenu = null;
    }

    /**
     * Loads the game data, then the sprites from their own resource.
     */
    public final void loadGameData(DataInputStream dataInputStream) throws Exception {
        GameData.load(dataInputStream);
        this.loadSprites();
    }

    /**
     * Record layout: byte 0 is the options, byte 1 the language and byte 2 the progress; a missing
     * record or one shorter than 3 bytes keeps the current values.
     */
    public final void loadOptions() {
        byte[] data = this.readRecord("MyLittleDogs_op");
        if (data != null && data.length >= 3) {
            int index = 0;
            GMIDlet.options = data[0];
            super.language = data[1];
            DogGameScreen.progressState = data[2];
        }
    }

    /**
     * Writes the same layout that loadOptions reads; any write failure is ignored.
     */
    public final void saveOptions() {
        int index = 0;
        DogGameScreen.optionsBuffer[0] = GMIDlet.options;
        DogGameScreen.optionsBuffer[1] = (byte)super.language;
        DogGameScreen.optionsBuffer[2] = DogGameScreen.progressState;
        try {
            this.writeRecord("MyLittleDogs_op", DogGameScreen.optionsBuffer, DogGameScreen.optionsBuffer.length);
        }
        catch (Exception exception) {}
    }

    /**
     * Reads the dog index as an int and then the name as UTF; writeSave must write them in the
     * same order.
     */
    public final void readSave(DataInputStream dataInputStream) throws Exception {
        DogGameScreen.dogIndex = dataInputStream.readInt();
        DogGameScreen.dogName = dataInputStream.readUTF();
    }

    public final void writeSave(DataOutputStream dataOutputStream) throws Exception {
        dataOutputStream.writeInt(DogGameScreen.dogIndex);
        dataOutputStream.writeUTF(DogGameScreen.dogName);
    }

    /**
     * Ignores its argument, draws the base background with false, adds the title, and reports a
     * fixed header height of 60.
     */
    public final int drawBackground(boolean bl) {
        super.drawBackground(false);
        this.drawTitle();
        DogGameScreen.headerHeight = 60;
        return DogGameScreen.headerHeight;
    }

    // Fills the panel and frames it with tiles cut from image 11.
    public static final void drawPanel(Graphics graphics, int x, int y, int width, int height) {
        // The fill is inset by one tile on every side, leaving room for the border tiles.
        graphics.setColor(16673927);
        graphics.fillRect(x + tileSize, y + tileSize, width - (tileSize << 1), height - (tileSize << 1));
        int tileX = x + tileSize;
        // Top and bottom edge tiles use the middle column of image 11, rows 0 and 2. For example,
        // with a width of 105 and a tile size of 10, the loop draws 8 tiles from x+10 to x+80, and
        // the extra tile below lands at x+85 to close the gap before the corner at x+95.
        for (int i = 1; i < width / tileSize - 1; ++i) {
            GMIDlet.drawRegion(11, tileX, y, tileSize * 1, 0, tileSize, tileSize, 0);
            GMIDlet.drawRegion(11, tileX, y + height - tileSize, tileSize * 1, tileSize * 2, tileSize, tileSize, 0);
            tileX += tileSize;
        }
        if (width / tileSize != 0) {
            tileX = x + width - (tileSize << 1);
            GMIDlet.drawRegion(11, tileX, y, tileSize * 1, 0, tileSize, tileSize, 0);
            GMIDlet.drawRegion(11, tileX, y + height - tileSize, tileSize * 1, tileSize * 2, tileSize, tileSize, 0);
        }
        int tileY = y + tileSize;
        // The left and right edges work the same way, using the middle row of the tile image.
        for (int i = 1; i < height / tileSize - 1; ++i) {
            GMIDlet.drawRegion(11, x, tileY, 0, tileSize * 1, tileSize, tileSize, 0);
            GMIDlet.drawRegion(11, x + width - tileSize, tileY, tileSize * 2, tileSize * 1, tileSize, tileSize, 0);
            tileY += tileSize;
        }
        if (height / tileSize != 0) {
            tileY = y + height - (tileSize << 1);
            GMIDlet.drawRegion(11, x, tileY, 0, tileSize * 1, tileSize, tileSize, 0);
            GMIDlet.drawRegion(11, x + width - tileSize, tileY, tileSize * 2, tileSize * 1, tileSize, tileSize, 0);
        }
        // Corners are drawn last, over the ends of the edge tiles.
        GMIDlet.drawRegion(11, x, y, 0, 0, tileSize, tileSize, 0);
        GMIDlet.drawRegion(11, x + width - tileSize, y, tileSize * 2, 0, tileSize, tileSize, 0);
        GMIDlet.drawRegion(11, x, y + height - 1 * tileSize, 0, tileSize * 2, tileSize, tileSize, 0);
        GMIDlet.drawRegion(11, x + width - 1 * tileSize, y + height - 1 * tileSize, tileSize * 2, tileSize * 2, tileSize, tileSize, 0);
        // The clip is reset to the full screen before two copies of image 14 are drawn at the
        // bottom-left, with anchor 36 meaning BOTTOM|LEFT.
        graphics.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        tileX = x;
        tileY = y + height;
        GMIDlet.drawImage(14, tileX + 5, tileY - 15, 36);
        tileX += 8;
        GMIDlet.drawImage(14, tileX + 10, tileY - 6, 36);
    }

    /**
     * Layers image 6, then image 22 except on the title menu, then image 5, all centred at the
     * top; the logo is added only on the title menu.
     */
    public final void drawTitle() {
        Graphics graphics = GMIDlet.graphics;
        Image image = GMIDlet.images[6];
        graphics.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        graphics.drawImage(image, BaseScreen.screenWidth >> 1, 0, 17);
        if (super.currentMenu != super.titleMenu) {
            graphics.drawImage(GMIDlet.images[22], 45, 10, 17);
        }
        graphics.drawImage(GMIDlet.images[5], BaseScreen.screenWidth >> 1, 0, 17);
        if (super.currentMenu == super.titleMenu) {
            this.drawLogo((BaseScreen.screenWidth >> 1) - 10, 171);
        }
    }

    /**
     * The dog selection and name entry screens consume their own keys first; any key they do not
     * handle goes to the base handler.
     */
    public final void handleKey(int key) {
        if (super.currentMenu == this.dogSelectMenu && this.handleDogSelectKey(key)) {
            return;
        }
        if (super.currentMenu == this.nameEntryMenu && this.handleNameEntryKey(key)) {
            return;
        }
        super.handleKey(key);
    }

    private void drawFooterText() {
        // Anchor 10 is VCENTER|RIGHT, so the text ends 51 pixels from the right edge.
        GMIDlet.drawString(0, BaseScreen.texts[36], BaseScreen.screenWidth - 51, 229, 10);
    }

    /**
     * Draws an 80-pixel disc and puts the given frame of image 9 on it, where image 9 is treated
     * as a two-frame strip with each frame half its width; the selected dog also gets image 13
     * drawn over it.
     */
    private final void drawDogChoice(int x, int y, boolean selected, int frame) {
        Graphics graphics = GMIDlet.graphics;
        graphics.setColor(selected ? 16753844 : 16673927);
        graphics.fillArc(x, y, 80, 80, 0, 360);
        graphics.setColor(selected ? 15348817 : 15348817);
        graphics.drawArc(x, y, 80, 80, 0, 360);
        int frameWidth = GMIDlet.getImageWidth(9) >> 1;
        int halfHeight = GMIDlet.getImageHeight(9) >> 1;
        GMIDlet.drawRegion(9, x + frameWidth - 2, y - 3 + halfHeight - 2, frame * frameWidth, 0, frameWidth, GMIDlet.getImageHeight(9), 0);
        if (selected) {
            GMIDlet.drawImage(13, x + frameWidth - 2 - 2, y - 3 + halfHeight - 2 - 2, 20);
        }
        GMIDlet.drawImage(14, x + 65, y + 55, 3);
        GMIDlet.drawImage(14, x + 60, y + 65, 3);
    }

    /**
     * Image 0 frames are drawn at both screen edges, with the two dog discs 40 pixels above the
     * middle and the name 110 pixels lower. For example, a height of 320 places the discs at y 120
     * and the name at y 230.
     */
    private void drawDogSelect() {
        int y = BaseScreen.screenHeight >> 1;
        int halfWidth = GMIDlet.getImageWidth(0) >> 1;
        GMIDlet.drawFrame(0, 10, y - halfWidth, 2, 1, 0, 0);
        GMIDlet.drawFrame(0, BaseScreen.screenWidth - 10 - halfWidth, y - halfWidth, 2, 1, 1, 0);
        y -= 40;
        this.drawDogChoice(20, y, DogGameScreen.dogIndex == 0, 0);
        this.drawDogChoice(BaseScreen.screenWidth - 80 - 20, y, DogGameScreen.dogIndex == 1, 1);
        y += 110;
        GMIDlet.drawImage(16, BaseScreen.screenWidth >> 1, y, 3);
        GMIDlet.drawString(0, DogGameScreen.dogName, BaseScreen.screenWidth >> 1, y, 3);
    }

    /**
     * Lays out letters A to Z in 7 columns, letter i at column i % 7 + 1 and row i / 7, so index
     * 26 falls on column 6, row 3, where the delete icon is drawn.
     */
    private void drawNameEntry() {
        this.gridX = 10;
        this.gridY = (BaseScreen.screenHeight >> 1) + 30;
        this.gridWidth = BaseScreen.screenWidth - (this.gridX << 1);
        this.gridHeight = BaseScreen.screenHeight >> 2;
        Graphics graphics = GMIDlet.graphics;
        int y = DogGameScreen.headerHeight + 30;
        GMIDlet.drawString(0, BaseScreen.texts[29], BaseScreen.screenWidth >> 1, y, 3);
        y += GMIDlet.getFontHeight(0) + 3;
        GMIDlet.drawImage(16, BaseScreen.screenWidth >> 1, y, 3);
        GMIDlet.drawString(0, DogGameScreen.dogName, BaseScreen.screenWidth >> 1, y, 3);
        int offset = 0;
        // For example, a 240 by 320 screen gives a grid width of 220 and cells 29 wide, a grid
        // height of 80 and cells 22 high; cursor 9 then sits at column 3, row 1, which is x 97 and
        // y 212.
        int cellHeight = this.gridHeight / 4 + 2;
        int cellWidth = this.gridWidth / 8 + 2;
        int top = this.gridY;
        int left = this.gridX;
        int cursorX = left + cellWidth * (this.cursor % 7 + 1);
        int cursorY = top + cellHeight * (this.cursor / 7);
        int cellX = cursorX - (cellWidth >> 1);
        int cellY = cursorY - (cellHeight >> 1);
        cellX += 8;
        cellY += 3;
        // The highlight disc is drawn before the letters, so the letters appear on top of it.
        graphics.setColor(15348817);
        graphics.fillArc(cellX, cellY, 14, 14, 0, 360);
        for (int i = 0; i < 26; ++i) {
            cellX = left + cellWidth * (i % 7 + 1);
            cellY = top + cellHeight * (i / 7);
            GMIDlet.drawString(3, String.valueOf((char)(65 + i)), cellX, cellY, 3);
        }
        GMIDlet.drawImage(8, left + cellWidth * 6, top + cellHeight * 3, 3);
    }

    /**
     * The base screen paints first, then the extra artwork for the current menu is drawn over it.
     */
    public final void paint() {
        super.paint();
        if (super.currentMenu == super.mainMenu || super.currentMenu == super.titleMenu) {
            this.drawDog();
        }
        if (super.currentMenu == super.titleMenu) {
            this.drawFooterText();
        }
        if (super.currentMenu == this.dogSelectMenu) {
            this.drawDogSelect();
        }
        if (super.currentMenu == this.nameEntryMenu) {
            this.drawNameEntry();
        }
    }

    /**
     * Action 2 chooses dog 0, drawn on the left, and action 3 chooses dog 1; returning false lets
     * other keys reach the base handler.
     */
    private boolean handleDogSelectKey(int key) {
        switch (BaseScreen.getAction(key)) {
            case 2: {
                DogGameScreen.dogIndex = 0;
                return true;
            }
            case 3: {
                DogGameScreen.dogIndex = 1;
                return true;
            }
        }
        return false;
    }

    private boolean handleNameEntryKey(int key) {
        switch (BaseScreen.getAction(key)) {
            // On a letter, action 1 appends 'A' plus the cursor while the name is under 8
            // characters; on cell 26 it removes the last character, and nothing happens on an
            // empty name.
            case 1: {
                if (this.cursor != 26) {
                    if (dogName.length() >= 8) {
                        return true;
                    }
                    DogGameScreen.dogName = String.valueOf(dogName) + String.valueOf((char)(65 + this.cursor));
                    return true;
                }
                if (dogName.length() == 0) {
                    return true;
                }
                DogGameScreen.dogName = dogName.substring(0, dogName.length() - 1);
                return true;
            }
            // Horizontal moves step through all 27 cells and wrap between 0 and 26.
            case 2: {
                this.cursor--;
                if (this.cursor < 0) {
                    this.cursor = 26;
                }
                return true;
            }
            case 3: {
                ++this.cursor;
                if (this.cursor > 26) {
                    this.cursor = 0;
                }
                return true;
            }
            // Moves one row up within 28 slots, 4 rows of 7; the one slot past 26 is pulled back a
            // row. For example, 2 becomes 23, and 6 becomes -1, then 27, then 20.
            case 4: {
                this.cursor -= 7;
                if (this.cursor < 0) {
                    this.cursor += 28;
                }
                if (this.cursor > 26) {
                    this.cursor -= 7;
                }
                return true;
            }
            // Moves one row down with the same wrap; for example, 23 becomes 2, and 20 becomes 27,
            // then -1, then 6.
            case 5: {
                this.cursor += 7;
                if (this.cursor > 26) {
                    this.cursor -= 28;
                }
                if (this.cursor < 0) {
                    this.cursor += 7;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Zeroes the level and progress and saves them, so the next play starts again at name entry.
     */
    private void resetProgress() {
        GameResources.level = 0;
        DogGameScreen.progressState = 0;
        this.saveOptions();
        this.refresh();
    }

    /**
     * The sprite resource holds a short count followed by that many sprite records; storage is
     * allocated before filling it. Any exception stops loading and is ignored, and the finally
     * block closes the stream only if it is still open.
     */
    private void loadSprites() {
        DataInputStream dataInputStream = null;
        try {
            short count;
            dataInputStream = new DataInputStream(this.getClass().getResourceAsStream("/spr"));
            count = dataInputStream.readShort();
            Sprite.allocate(count);
            int n = 0;
            while (n < count) {
                Sprite sprite = new Sprite();
                sprite.load(dataInputStream);
                Sprite.sprites[n] = sprite;
                ++n;
            }
            dataInputStream.close();
            dataInputStream = null;
            return;
        }
        catch (Exception exception) {
            return;
        }
        finally {
            try {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            }
            catch (Exception exception) {}
        }
    }

    /**
     * Uses sprite 0 as a looping animation and sets its variant from the chosen dog.
     */
    private void initDogSprite() {
        this.dogSprite = Sprite.sprites[0];
        this.dogSprite.mode = 1;
        this.dogSprite.reset();
        this.dogSprite.looping = true;
        this.dogSprite.start();
        this.dogSprite.variant = DogGameScreen.dogIndex;
    }

    /**
     * Builds the sprite on first use and places it for the main or title menu. Animation 0 is
     * restarted whenever it is no longer active, so it keeps playing.
     */
    public final void drawDog() {
        if (this.dogSprite == null) {
            this.initDogSprite();
        }
        if (super.currentMenu == super.mainMenu) {
            this.dogSprite.x = BaseScreen.screenWidth - 37;
            this.dogSprite.y = BaseScreen.screenHeight - 66;
        }
        if (super.currentMenu == super.titleMenu) {
            this.dogSprite.x = 48;
            this.dogSprite.y = 192;
        }
        if (!Sprite.isActive(this.dogSprite.animations[0])) {
            this.dogSprite.setAnimation(0, false);
        }
        this.dogSprite.update();
        this.dogSprite.draw(13, 53);
    }

    /**
     * Centres image 23 on the given point, both horizontally and vertically.
     */
    private void drawLogo(int x, int y) {
        GMIDlet.drawImage(23, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
