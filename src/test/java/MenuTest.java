/*
 * Checks the menus outside a game through key presses sent by Phone: the settings, reset, the
 * language choice at first start, help, about, more games and exit. Several tests restart the
 * application and check what the options record kept. One test starts with a temporary descriptor
 * and listens to MicroEmulator messages for the opened address.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MenuTest
{
  @Test
  public void settingsStepTheSoundAndSwitchTheLanguageAndARestartKeepsThem() throws Exception
  {
    NameEntryScreen screen = Phone.mainPanel(null);
    Phone.press(Phone.DOWN, Phone.FIRE, Phone.RIGHT, Phone.RIGHT);
    // Sound is option 3, held in GMIDlet.soundSetting.
    assertEquals(2, GMIDlet.getOption(3));
    Phone.press(Phone.LEFT, Phone.LEFT, Phone.LEFT);
    // Stepping down wraps by (index + values - 1) % values: with four values, 2 goes to 1, then 0,
    // then 3.
    assertEquals(3, GMIDlet.getOption(3));
    Phone.press(Phone.DOWN, Phone.RIGHT);
    // Texts[24] is the loaded language's own name, so the texts were reloaded in German.
    assertEquals("Deutsch", BaseScreen.texts[24]);
    assertEquals("Ausgehen", NameEntryScreen.menuLabels[0]);
    Phone.press(Phone.SOFT_RIGHT);
    assertSame(screen.mainPanel, screen.currentPanel);

    Phone.restart(null);
    // Sound and language both come back from the options record at restart.
    assertEquals(3, GMIDlet.getOption(3));
    assertEquals("Deutsch", BaseScreen.texts[24]);
  }

  @Test
  public void resetAsksFirstAndThenClearsTheProgress() throws Exception
  {
    NameEntryScreen screen = Phone.mainPanel(null);
    Phone.newGame();
    Phone.press(Phone.SOFT_LEFT, Phone.UP, Phone.FIRE, Phone.SOFT_LEFT);
    Phone.press(Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.SOFT_RIGHT);
    assertSame(screen.mainPanel, screen.currentPanel);
    // The game played earlier leaves gameState at 1, and reset is what must clear it.
    assertEquals(1, NameEntryScreen.gameState);

    Phone.press(Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.SOFT_LEFT);
    assertSame(screen.mainPanel, screen.currentPanel);
    assertEquals(0, NameEntryScreen.gameState);
    assertEquals(0, screen.loadRecord("MyLittleDogs_op")[2]);
    Phone.press(Phone.FIRE, Phone.RIGHT, Phone.FIRE);
    // After the reset a new game asks for a name again, so right and fire type "B" and no game
    // starts.
    assertEquals("B", NameEntryScreen.playerName);
    assertNull(BaseScreen.activeGame);
  }

  @Test
  public void settingsInAGameOfferSoundOnlyAndCloseToThePausePanel() throws Exception
  {
    NameEntryScreen screen = Phone.mainPanel(null);
    Phone.newGame();
    Phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.RIGHT);
    // The in-game settings panel has one button: down wraps focus to it again, since (0 + 1) % 1
    // is 0.
    assertEquals(1, GMIDlet.getOption(3));
    Phone.press(Phone.SOFT_RIGHT);
    assertSame(screen.pausePanel, screen.currentPanel);
  }

  @Test
  public void theFirstStartAsksForTheLanguageAndKeepsTheChoice() throws Exception
  {
    NameEntryScreen screen = Phone.start(null);
    // With no options record and more than one language, fire on the title panel opens the
    // language choice before the main panel.
    Phone.press(Phone.FIRE, Phone.RIGHT, Phone.SOFT_RIGHT);
    assertSame(screen.mainPanel, screen.currentPanel);
    assertEquals("Spielen", BaseScreen.texts[13]);

    screen = Phone.restart(null);
    // Once the choice is saved, one fire goes straight to the main panel.
    Phone.press(Phone.FIRE);
    assertSame(screen.mainPanel, screen.currentPanel);
    assertEquals("Spielen", BaseScreen.texts[13]);
  }

  @Test
  public void aShortOptionsRecordKeepsTheDefaults() throws Exception
  {
    NameEntryScreen screen = Phone.start(null);
    screen.saveRecord("MyLittleDogs_op", new byte[] { 2, 1 }, 2);
    screen = Phone.restart(null);
    assertEquals(0, GMIDlet.getOption(3));
    Phone.press(Phone.FIRE);
    // A two-byte record is read as no record: sound keeps 0 and the language is asked for again.
    assertNotSame(screen.mainPanel, screen.currentPanel);
  }

  @Test
  public void helpAndAboutShowTheirWrappedTextsAndGoBack() throws Exception
  {
    NameEntryScreen screen = Phone.mainPanel(null);
    Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
    Panel help = screen.currentPanel;
    assertTrue(help.lines.size() > 1);
    String text = "";
    for (int i = 0; i < help.lines.size(); i++)
    {
      assertTrue(GMIDlet.textWidth(2, (String) help.lines.elementAt(i)) <= help.width);
      text += " " + help.lines.elementAt(i);
    }
    // Joining the lines with single spaces gives back the text, because breaks fall at spaces and
    // each line is trimmed.
    assertEquals(NameEntryScreen.buttonLabels[5], text.trim());
    Phone.press(Phone.SOFT_RIGHT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
    // The About panel lists texts starting at id 1, so its first line begins text 1.
    assertTrue(NameEntryScreen.buttonLabels[1].startsWith((String) screen.currentPanel.lines.firstElement()));
    Phone.press(Phone.SOFT_RIGHT);
    assertSame(screen.mainPanel, screen.currentPanel);
  }

  @Test
  public void moreGamesAsksAndOpensTheAddressThenCloses() throws Exception
  {
    File jad = File.createTempFile("game", ".jad");
    FileWriter writer = new FileWriter(jad);
    // startApp reads this property into moreGamesUrl, which shows the More games entry.
    writer.write("More-Games-URL: http://localhost/games\n");
    writer.close();
    final List<String> messages = new ArrayList<String>();
    Message.addListener(new MessageListener()
    {
      public void showMessage(int level, String title, String text, Throwable throwable)
      {
        messages.add(text);
      }
    });

    NameEntryScreen screen = Phone.mainPanel(jad.getPath());
    // Up twice wraps to More games; the right soft key declines its question.
    Phone.press(Phone.UP, Phone.UP, Phone.FIRE, Phone.SOFT_RIGHT);
    assertSame(screen.mainPanel, screen.currentPanel);
    Phone.press(Phone.FIRE, Phone.SOFT_LEFT);
    // The opened address is reported by the emulator after a short delay.
    Thread.sleep(500);
    assertTrue(messages.toString(), messages.toString().contains("http://localhost/games"));
    assertTrue(Phone.closed());
  }

  @Test
  public void exitClosesTheApplicationAndMoreGamesIsHiddenWithoutAnAddress() throws Exception
  {
    Phone.mainPanel(null);
    // With no descriptor the More games entry is hidden, so four downs reach Exit.
    Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
    assertTrue(Phone.closed());
  }
}
