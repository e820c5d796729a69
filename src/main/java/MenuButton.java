import javax.microedition.lcdui.Image;

/**
 * A button of a Panel: a caption, or a value chosen with left and right. Type 3 opens its target
 * panel (back, close) before its command reaches the listener.
 */
public final class MenuButton
{
  public final int type;
  public final int textId;
  public final Panel targetPanel;

  /** The texts of a multi-value button's values; null for a plain button. */
  public final int[] valueTextIds;

  /** The value of a multi-value button. */
  public int selectedIndex;

  /** Space above the button. */
  public int spacing;

  /** A caption drawn above the button, -1 for none. */
  public int labelId = -1;

  /** Set by Panel.layout. */
  int y;

  public MenuButton(int type, int textId)
  {
    this(type, textId, null);
  }

  public MenuButton(int type, int textId, Panel targetPanel)
  {
    this.type = type;
    this.textId = textId;
    this.targetPanel = targetPanel;
    this.valueTextIds = null;
  }

  /** A multi-value button. This version of the game draws no button icons. */
  public MenuButton(int type, int[] valueTextIds, Image icon)
  {
    this.type = type;
    this.textId = -1;
    this.targetPanel = null;
    this.valueTextIds = valueTextIds;
  }

  /** The caption, or the chosen value's text. */
  public String text()
  {
    return BaseScreen.texts[valueTextIds == null ? textId : valueTextIds[selectedIndex]];
  }
}
