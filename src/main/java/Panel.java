import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A menu panel: wrapped texts, then a column of buttons, and a button on each soft key. Up and
 * down move the focus, fire activates, left and right change a multi-value button; each
 * activation and change reaches the listener's onCommand.
 */
public final class Panel
{
  private static final int MARGIN = 4;

  public int width;
  public int height;
  public int x;
  public int y;
  public int flags;

  /** Where texts are drawn, and their anchor. */
  public int textX = MARGIN * 2;
  public int textAnchor = Graphics.TOP | Graphics.LEFT;

  public BaseScreen listener;
  public MenuButton leftButton;
  public MenuButton rightButton;

  private final Vector buttons = new Vector();
  final Vector lines = new Vector();
  private final Vector lineFonts = new Vector();
  private int focus;

  /** x or y -1 centres the panel across the screen or puts it where the content starts. */
  public Panel(int width, int height, int x, int y)
  {
    this.width = width;
    this.height = height;
    this.x = x;
    this.y = y;
  }

  public void addButton(MenuButton button)
  {
    buttons.addElement(button);
  }

  /** Adds a text, wrapped to the panel's width. */
  public void addText(int font, String text)
  {
    String rest = text.trim();
    while (rest.length() > 0)
    {
      int end = fit(font, rest, width - MARGIN * 4);
      lines.addElement(rest.substring(0, end).trim());
      lineFonts.addElement(new Integer(font));
      rest = rest.substring(end).trim();
    }
  }

  /** Places the buttons below the texts. */
  public void layout()
  {
    int bottom = MARGIN;
    for (int i = 0; i < lines.size(); i++)
      bottom += GMIDlet.fontHeight(((Integer) lineFonts.elementAt(i)).intValue());
    for (int i = 0; i < buttons.size(); i++)
    {
      MenuButton button = (MenuButton) buttons.elementAt(i);
      button.y = bottom + button.spacing;
      bottom = button.y + GMIDlet.fontHeight(1) * (button.labelId < 0 ? 1 : 2);
    }
  }

  /** How many characters of text fit in w: up to the last space that fits, or all that fit. */
  private static int fit(int font, String text, int w)
  {
    int end = text.length();
    while (end > 1 && GMIDlet.textWidth(font, text.substring(0, end)) > w)
    {
      int space = text.lastIndexOf(' ', end - 1);
      end = space > 0 ? space : end - 1;
    }
    return end;
  }

  public void handleKey(int action)
  {
    int count = buttons.size();
    MenuButton button = count == 0 ? null : (MenuButton) buttons.elementAt(focus);
    switch (action)
    {
      case 1:
        activate(button != null ? button : leftButton);
        break;
      case 2:
      case 3:
        if (button != null && button.valueTextIds != null)
        {
          int values = button.valueTextIds.length;
          button.selectedIndex = (button.selectedIndex + (action == 2 ? values - 1 : 1)) % values;
          activate(button);
        }
        break;
      case 4:
        if (count > 0)
          focus = (focus + count - 1) % count;
        break;
      case 5:
        if (count > 0)
          focus = (focus + 1) % count;
        break;
      case 6:
        activate(leftButton);
        break;
      case 7:
        activate(rightButton);
        break;
    }
  }

  private void activate(MenuButton button)
  {
    if (button == null)
      return;
    if (button.type == 3)
      listener.showPanel(button.targetPanel);
    listener.onCommand(button, this);
  }

  /** Draws the panel from top down, above the soft key labels. */
  public void paint(int top)
  {
    Graphics g = GMIDlet.graphics;
    int w = MainCanvas.screenWidth;
    int softKeys = GMIDlet.fontHeight(3) + 2;
    int left = x < 0 ? (w - width) >> 1 : x;
    int panelTop = y < 0 ? top : y;
    NameEntryScreen.drawPanel(g, left, panelTop, width,
        Math.min(height, MainCanvas.screenHeight - softKeys - panelTop));

    int lineY = panelTop + MARGIN;
    for (int i = 0; i < lines.size(); i++)
    {
      int font = ((Integer) lineFonts.elementAt(i)).intValue();
      GMIDlet.drawString(font, (String) lines.elementAt(i), textX, lineY, textAnchor);
      lineY += GMIDlet.fontHeight(font);
    }

    int lineHeight = GMIDlet.fontHeight(1);
    for (int i = 0; i < buttons.size(); i++)
    {
      MenuButton button = (MenuButton) buttons.elementAt(i);
      int buttonY = panelTop + button.y;
      if (button.labelId >= 0)
      {
        GMIDlet.drawString(1, BaseScreen.texts[button.labelId], w >> 1, buttonY, 17);
        buttonY += lineHeight;
      }
      String text = button.text();
      if (i == focus)
      {
        g.setColor(16753844);
        g.fillRect(left + MARGIN, buttonY, width - MARGIN * 2, lineHeight);
        if (button.valueTextIds != null)
          text = "< " + text + " >";
      }
      GMIDlet.drawString(1, text, w >> 1, buttonY, 17);
    }

    int bottom = MainCanvas.screenHeight - 1;
    if (leftButton != null)
      GMIDlet.drawString(3, leftButton.text(), 2, bottom, Graphics.BOTTOM | Graphics.LEFT);
    if (rightButton != null)
      GMIDlet.drawString(3, rightButton.text(), w - 2, bottom, Graphics.BOTTOM | Graphics.RIGHT);
  }
}
