/*
 * Starts a phone with no records and checks the title panel, its prompt text and two painted
 * pixels, then presses two keys to reach the main panel.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
  @Test
  public void opensOnTheDrawnTitleAndAKeyBringsTheMainPanel() throws Exception
  {
    NameEntryScreen screen = Phone.start(null);
    assertSame(screen.titlePanel, screen.currentPanel);
    assertEquals("Press a key", BaseScreen.texts[36]);
    int[] pixels = Phone.paint(screen);
    // The title's box, over the background placeholder.
    int[] background = new int[1];
    // Reads the background image's top-left pixel for comparison with the painted screen.
    GMIDlet.images[6].getRGB(background, 0, 1, 0, 0, 1, 1);
    // The alpha byte is ORed in because getRGB returns ARGB pixels.
    assertEquals(0xff000000 | 16580205, pixels[50 * MainCanvas.screenWidth + 40]);
    assertEquals(background[0], pixels[150 * MainCanvas.screenWidth + 2]);

    Phone.press(Phone.FIRE);
    Phone.press(Phone.SOFT_RIGHT); // the language asked at the first start
    assertSame(screen.mainPanel, screen.currentPanel);
  }
}
