/*
 * Drives the game through key presses sent by Phone and checks the state those keys leave behind.
 * A new game goes from the main panel through name entry and the dog choice to a running
 * MenuScreen. Once a game runs, its keys go to the bar, its dialogs, its sections and the pause
 * panel. Results are read from static fields of NameEntryScreen, BaseScreen and MenuScreen, from
 * NameEntryScreen.dialog, and from the options record read back with loadRecord.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameTest
{
  @Test
  public void aNewGameTakesANameAndADogThenStarts() throws Exception
  {
    // A null argument passes no descriptor file; MenuTest passes a .jad path when it needs
    // More-Games-URL set.
    NameEntryScreen screen = Phone.mainPanel(null);
    Phone.press(Phone.FIRE, Phone.SOFT_LEFT);
    Panel grid = screen.currentPanel;
    // The first fire leaves the main panel; the grid is kept so the next step can be shown to move
    // past it.
    assertNotSame(screen.mainPanel, grid);
    Phone.press(Phone.RIGHT, Phone.FIRE, Phone.SOFT_LEFT);
    assertNotSame(grid, screen.currentPanel);
    Phone.press(Phone.RIGHT, Phone.LEFT);
    // Right then left brings selectedSide back to 0, so the dog choice steps both ways.
    assertEquals(0, NameEntryScreen.selectedSide);
    Phone.press(Phone.RIGHT, Phone.SOFT_LEFT);

    assertNotNull(BaseScreen.activeGame);
    // A null current panel is what shownGame reads as the game being shown, as startGame sets it.
    assertNull(screen.currentPanel);
    assertEquals("B", NameEntryScreen.playerName);
    assertEquals(1, NameEntryScreen.selectedSide);
    // Byte 2 of the options record becomes 1 once a game is started; the reset test expects 0
    // there afterwards.
    assertEquals(1, screen.loadRecord("MyLittleDogs_op")[2]);
    // With firstLaunch false, the MenuScreen constructor skips reading the save record.
    assertFalse(MenuScreen.firstLaunch);
  }

  @Test
  public void namesStopAtEightLettersAndTheGridWraps() throws Exception
  {
    Phone.mainPanel(null);
    Phone.press(Phone.FIRE);
    // G, up to U, down to G, left to C, up to X, right to Y, down to D
    Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
    Phone.press(Phone.UP, Phone.FIRE, Phone.DOWN, Phone.FIRE);
    Phone.press(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.UP, Phone.FIRE);
    Phone.press(Phone.RIGHT, Phone.DOWN, Phone.FIRE);
    assertEquals("UGXD", NameEntryScreen.playerName);
    // left from A wraps to the delete key
    Phone.press(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.FIRE);
    assertEquals("UGX", NameEntryScreen.playerName);
    // Three fires empty "UGX" and the fourth, on an empty name, changes nothing.
    Phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE, Phone.FIRE);
    assertEquals("", NameEntryScreen.playerName);
    Phone.press(Phone.RIGHT);
    // Nine fires on A leave eight letters, so the ninth is dropped.
    for (int i = 0; i < 9; i++)
      Phone.press(Phone.FIRE);
    assertEquals("AAAAAAAA", NameEntryScreen.playerName);
  }

  @Test
  public void aSavedGameContinuesAfterARestart() throws Exception
  {
    NameEntryScreen screen = Phone.mainPanel(null);
    Phone.newGame();
    Phone.scroll(Phone.RIGHT);
    Phone.press(Phone.FIRE);

    screen = Phone.restart(null);
    Phone.press(Phone.FIRE, Phone.FIRE);
    assertNotNull(BaseScreen.activeGame);
    assertNull(screen.currentPanel);
    // firstLaunch still true makes the constructor restore the name and dog from the save record,
    // hence "A" and side 1.
    assertTrue(MenuScreen.firstLaunch);
    assertEquals("A", NameEntryScreen.playerName);
    assertEquals(1, NameEntryScreen.selectedSide);
    // The keys reach the bar, not the name entry or the dog choice.
    Phone.scroll(Phone.LEFT);
    Phone.press(Phone.FIRE);
    assertEquals(NameEntryScreen.buttonLabels[12], NameEntryScreen.dialog.text());
    assertEquals("A", NameEntryScreen.playerName);
    assertEquals(1, NameEntryScreen.selectedSide);
  }

  @Test
  public void theBarOpensDialogsSectionsAndPlaces() throws Exception
  {
    Phone.mainPanel(null);
    Phone.newGame();
    MenuScreen game = BaseScreen.activeGame;
    Dialog dialog = NameEntryScreen.dialog;
    assertEquals(NameEntryScreen.menuLabels[0], "Go out");

    // Left from the first item wraps to the place's own: Home's dialog.
    Phone.scroll(Phone.LEFT);
    Phone.press(Phone.FIRE);
    assertEquals(NameEntryScreen.buttonLabels[12], dialog.text());
    // Opening any panel over the game hides the bar until fire closes it.
    assertFalse(game.bar.isVisible());
    Phone.press(Phone.FIRE);
    // This dialog has one page: fire turns past it, so next closes it, text becomes null and the
    // bar is shown again.
    assertNull(dialog.text());
    assertTrue(game.bar.isVisible());

    Phone.scroll(Phone.RIGHT);
    Phone.scroll(Phone.RIGHT);
    Phone.scroll(Phone.RIGHT);
    Phone.press(Phone.FIRE);
    // A section panel holds its label as its first wrapped line.
    assertEquals(NameEntryScreen.menuLabels[2], game.view.lines.firstElement());
    assertFalse(game.bar.isVisible());
    Phone.press(Phone.FIRE);
    // With no dialog open, fire only clears view.
    assertNull(game.view);
    assertTrue(game.bar.isVisible());

    // Go out, back from the places' last item, Go out again, then the park.
    Phone.scroll(Phone.LEFT);
    Phone.scroll(Phone.LEFT);
    Phone.press(Phone.FIRE);
    Phone.scroll(Phone.LEFT);
    Phone.press(Phone.FIRE, Phone.FIRE);
    Phone.scroll(Phone.RIGHT);
    Phone.scroll(Phone.RIGHT);
    Phone.press(Phone.FIRE);
    assertEquals(2, MenuScreen.currentPlace);
    Phone.scroll(Phone.LEFT);
    Phone.press(Phone.FIRE);
    // In the park (place 2) the place's own item opens a different dialog from Home's.
    assertEquals(NameEntryScreen.buttonLabels[15], dialog.text());
  }

  @Test
  public void aSoftKeyPausesTheGameAndQuitAsksFirst() throws Exception
  {
    NameEntryScreen screen = Phone.mainPanel(null);
    Phone.newGame();
    MenuScreen game = BaseScreen.activeGame;
    // Either soft key in a game shows the pause panel.
    Phone.press(Phone.SOFT_RIGHT);
    assertSame(screen.pausePanel, screen.currentPanel);
    Phone.press(Phone.FIRE);
    assertNull(screen.currentPanel);
    // Resuming keeps the same game object, so nothing is rebuilt.
    assertSame(game, BaseScreen.activeGame);

    Phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.SOFT_RIGHT);
    assertSame(screen.pausePanel, screen.currentPanel);
    Phone.press(Phone.UP, Phone.FIRE, Phone.SOFT_RIGHT);
    assertSame(screen.pausePanel, screen.currentPanel);
    Phone.press(Phone.FIRE, Phone.SOFT_LEFT);
    assertSame(screen.mainPanel, screen.currentPanel);
    // returnToMenu clears activeGame as well as showing the main panel.
    assertNull(BaseScreen.activeGame);
  }

  @Test
  public void everySpriteOfSprIsLoaded() throws Exception
  {
    Phone.start(null);
    assertEquals(2, Sprite.sprites.length);
    // Sprite 1 uses image 9, the dog image that MenuScreen.paint draws in halves.
    assertEquals(9, Sprite.sprites[1].image);
    assertEquals(1, Sprite.sprites[1].frames[0]);
  }
}
