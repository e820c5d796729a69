import java.io.DataInputStream;

/**
 * The game's data: its dialogs, and the one open now. The data resource holds a byte count of
 * dialogs, then for each a byte count of pages and, for each page, the id of its text in
 * NameEntryScreen.buttonLabels.
 */
public final class Dialog
{
  private static byte[][] pages;

  private int open = -1;
  private int page;

  public static void load(DataInputStream stream) throws Exception
  {
    pages = new byte[stream.readByte()][];
    for (int i = 0; i < pages.length; i++)
    {
      pages[i] = new byte[stream.readByte()];
      stream.readFully(pages[i]);
    }
  }

  /** Closes any open dialog, as a new game starts. */
  public void reset()
  {
    open = -1;
  }

  public void open(int dialog)
  {
    open = dialog;
    page = 0;
  }

  /** The text of the open page, or null when no dialog is open. */
  public String text()
  {
    return open < 0 ? null : NameEntryScreen.buttonLabels[pages[open][page]];
  }

  /** Turns to the next page; after the last one the dialog closes. */
  public void next()
  {
    if (++page >= pages[open].length)
      open = -1;
  }
}
