/*
 * Draws and drives a wrapping horizontal icon carousel along the bottom of the screen, with the
 * selected item's label and two arrow frames above it. rebuild fills the item arrays from
 * pageItems for the current page. onKey starts an 8-pixel scroll step or activates the centred
 * item. update advances the scroll, the slide transition and the blink of the centred icon, and
 * paint lays the cells out from selectedIndex and scrollOffset. The show flags are static, so show
 * and hide act without an instance, and activating an item calls back into the MenuScreen host and
 * can swap pages.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollMenu {
 
	/**
	 * selectedIndex is the item at the centre; scrollOffset is zero when idle and grows by 8 per
	 * update once a scroll starts; pendingIndex holds the position being activated and is -1
	 * otherwise.
	 */
	private int itemCount, selectedIndex, pendingIndex, page, scrollOffset,
			visibleCount;
	public static final int[][] pageItems = {
		{0,1,2,3, 5,6,7, 4}, //page 0 - main
		{14,15,16,17,18,19,20,21,22}, //page 1, the last item returns to page 0
	};
	
	private MenuScreen host;
	public static int[] frameWidths;
	
	private static boolean shown;
	/**
	 * showState is the target (1 shown, 0 hidden) and transition counts down from 10 by 2 per
	 * update while the bar slides; shown stays true until a hide has finished sliding.
	 */
	private static int transition, showState;
	private String[] itemLabels;
	private int[] itemIds;
	
	// Layout from MIDlet
	private int margin = 15; // pixels from edges
	private int cellSize;	// vertical size of icon cell
	private int gap;
	public static int itemWidth;

	//animations
	 private final int[] cycle = {0, -1};
	 private int animTimer, frame, frameIndex;
	private int[] frameColumns;
	private int[] frameRows;

	public ScrollMenu(MenuScreen host) {
		this.host = host;
		clearItems();
		initLayout();
		rebuild();
		show();
	}

	 /**
	  * Frames are square and six to a row, so frame width is a sixth of image 17's width and the
	  * row count is its height over that width. For example, a 240-pixel screen with 40-pixel
	  * frames gives 5 visible cells and a gap of (240-200)/4 = 10.
	  */
	 private void initLayout() {

		 final int w = MainCanvas.screenWidth;
		 animTimer=frameIndex=0;
		 
		 //6 frames per row of the menu images
		 frameColumns = new int[1];
		 frameRows = new int[1];
		 frameWidths = new int[1];
		 
		 for (int i=0; i < frameWidths.length; ++i) {
			 frameWidths[i] = GMIDlet.imageWidth(17+i)/6;
			 frameColumns[i] = 6;
			 frameRows[i] = GMIDlet.imageHeight(17+i) / frameWidths[i];
		 }
		 
		 itemWidth = frameWidths[0];
		 
		 visibleCount = w / itemWidth - 1;
		gap = (w - itemWidth * visibleCount) / (visibleCount - 1);
		 cellSize = itemWidth;
		 }

	 public final boolean isVisible() {
	 	return shown && showState != 0;
	 }
	 public final void select(int i) {
		 selectedIndex = i;
		 activateSelected();
	 }
	 /**
	  * Wraps by at most one itemCount, so with 9 items -1 becomes 8 and 9 becomes 0, but 20
	  * becomes 11 and then -1; paint leaves -1 cells empty.
	  */
	 public final int wrapIndex(int index) {
	 	int wrapped = index;
	 	
		if (index >= itemCount) wrapped = index - itemCount;
		if (index < 0) wrapped = index + itemCount;
		
		return (wrapped < itemCount && wrapped >= 0)? wrapped : -1;
	 }
	 
	 private void clearItems() {
		itemLabels = null;
		itemIds = null;
		itemCount = 0;
		selectedIndex = 0;
		scrollOffset = 0;
		pendingIndex = -1;
	 }

	public static final void show() {
		if (showState == 1)
			return;
		showState = 1;
		transition = 10;
		shown = true;
	}

	public static final void hide() {
		if (showState == 0)
			return;
		showState = 0;
		transition = 10;
	}

	/**
	 * Changing page resets the selection to 0, while rebuilding the same page keeps the selected
	 * position if it still exists.
	 */
	public final void setPage(int p) {
		if (p != page)
			clearItems();
		page = p;
		rebuild();
	}
	public final void rebuild() {
		int oldIndex = selectedIndex;
		clearItems();
		
		for (int i = 0; i < pageItems[page].length; ++i) {
			addItem(pageItems[page][i], NameEntryScreen.menuLabels[pageItems[page][i]]);
		}
		// Page 0 gets at most one entry beyond its eight fixed ones, chosen by currentPlace;
		// places with no case, or place 1 without extraOption, add none.
		if (page == 0) {
			switch (MenuScreen.currentPlace) {
			case 0:
				addItem(9, NameEntryScreen.menuLabels[9]);
				break;

			case 1:
				if (MenuScreen.extraOption)
					addItem(10, NameEntryScreen.menuLabels[10]);
				break;

			case 2:
			case 3:
			case 6:
				addItem(13, NameEntryScreen.menuLabels[13]);
				break;

			case 4:
			case 7:
				addItem(12, NameEntryScreen.menuLabels[12]);
				break;

			case 5:
				addItem(11, NameEntryScreen.menuLabels[11]);
				break;

			}
		}
		// A rebuild shows the menu at once, with no slide.
		shown = true;
		transition = 0; /* Initial transition time */
		showState = 1;
		if (oldIndex >= itemIds.length) 
			selectedIndex = 0;
		else selectedIndex = oldIndex;
		
		// Page 1 ids run from 14 in order, so place n sits at position n, matching id - 14.
		if (page == 1) {
			selectedIndex = MenuScreen.currentPlace;
		}	
	}
	/**
	 * Each call copies both arrays into ones that are one element longer, so ids and labels stay
	 * at matching positions.
	 */
	public final void addItem(int id, String label) {
		if (itemIds == null) itemIds = new int[0];
		if (itemLabels == null) itemLabels = new String[0];
		
		if (itemCount == 0)
			selectedIndex = 0;
		
		int[] newIds = new int[itemCount + 1];
		String[] newLbls = new String[itemCount + 1];
		System.arraycopy(itemIds, 0, newIds, 0, itemCount);
		System.arraycopy(itemLabels, 0, newLbls, 0, itemCount);
		itemIds = null; itemLabels = null;
		itemIds = newIds;
		itemLabels = newLbls;
		itemIds[itemCount] = id;
		itemLabels[itemCount] = label;
		itemCount++;
	}
	public final void onKey(int keyCode) {
			// A hidden menu ignores keys unless a scroll is already in progress.
			if (!shown && scrollOffset == 0)
				return;
			switch (keyCode) {
			// scrollForward and scrollBack do nothing mid-step, so repeated keys cannot stack
			// offsets.
			case 2:
			    scrollForward();
				return;
			case 3:
				
				scrollBack();
				return;
				
			//actions
			case 1:
				// Activation waits until the scroll has settled, so the item acted on is the one
				// shown at the centre.
				if (scrollOffset == 0) {
					activateSelected();
				}
				break;
			}
		}
		private void scrollBack() {
			if (scrollOffset != 0)
				return;
			scrollOffset -= 8;
		}
		private void scrollForward() {
			if (scrollOffset != 0)
				return;
			scrollOffset += 8;
		}
		/**
		 * On page 0, ids 2 to 8 become section actions 0 to 6 (id minus 2), and ids 9 to 13 open
		 * host dialogs. Only ids 2 to 8 and 11 to 13 record the position in selectedMenuItem;
		 * every other id leaves it at -1.
		 */
		private void activateSelected() {
			pendingIndex = selectedIndex;
			final int id = itemIds[pendingIndex];
			
			switch (page) {
				default: break;
				case 0: {//main
					int action = -1;
					MenuScreen.selectedMenuItem = -1;
					switch (id) {
					case 0:
						setPage(1);
						break;
					case 1: host.saveGame();
						break;
					case 2:
						action = 0;
					    break;
					case 3:
						action = 1;
					    break;
					case 4:
						action = 2;
					    break;
					case 5:
						action = 3;
					    break;
					case 6:
						action = 4;
					    break;
					case 7:
						action = 5;
					    break;
					case 8:
						action = 6;
					    break;
					case 9: host.openDialog(2);
						break;

					case 10: host.openDialog(1);
						break; 

					case 11: MenuScreen.selectedMenuItem = pendingIndex;
						host.openDialog(0);
						break;

					case 12: MenuScreen.selectedMenuItem = pendingIndex;
						host.openDialog(3);
						break;

					case 13: MenuScreen.selectedMenuItem = pendingIndex;
						host.openDialog(4);
						break;
						}

					if (action != -1) {
						MenuScreen.selectedMenuItem = pendingIndex;
						host.showSection(0,action);
					}
					break;
				}
				case 1: {
					if (id == 22) {
						setPage(0);
						break;
					}

					host.changeScreen(0,3);
					// Page 1 ids 14 to 21 map to places 0 to 7.
					MenuScreen.currentPlace = id - 14;
					
					// Rebuilt after currentPlace changes so page 0 gets the entry for the new
					// place.
					setPage(0);
					break;
				}
			}
			pendingIndex = -1;
		}
		public final void update(int dt) {
			 
			 // Once started, the offset moves 8 pixels per update away from zero. A full step of
			 // itemWidth + gap moves the selection by one, with positive offsets going to the
			 // previous item and negative ones to the next, wrapping at both ends.
			 if (scrollOffset > 0) scrollOffset = scrollOffset + 8; 
			 if (scrollOffset < 0) scrollOffset = scrollOffset - 8; 
			 if (scrollOffset >= (itemWidth + gap)) {
				scrollOffset = 0;
				selectedIndex--;
				if (selectedIndex < 0)
					selectedIndex = itemCount - 1;
			}
			 if (scrollOffset <= -(itemWidth + gap)) {
					scrollOffset = 0;
					selectedIndex++;
					if (selectedIndex >= itemCount)
						selectedIndex = 0;
				}

			 // Five updates finish a slide from 10; only then does shown follow showState.
			 if (transition != 0) {
				 transition -= 2;
					if (transition <= 0) {
						transition = 0; shown = showState == 1;
					}
			}
			 
			 // Accumulating dt keeps the blink at a 300 ms period whatever the update rate.
			 animTimer += dt;
			 if (animTimer >= 300) {
				 animTimer -= 300; 
				 frame++;
				 if (frame >= cycle.length)
					frame = 0;
				 frameIndex = cycle[frame];
			}
			 
		}
		
		public final void paint(Graphics g) {
			if (!shown) return;
			
				int imageIdx = 0;
			
			int y = MainCanvas.screenHeight - cellSize;
			// Showing moves y from 20 pixels below rest up to 0 as transition falls; hiding moves
			// it from 0 down to 20.
			if (transition != -1) {
				y += (showState == 1) ?
				transition * 2 : (10 - transition) * 2;
				}
				// With 5 visible cells q is 3, so 7 cells are drawn: cell 3 lands centred and
				// shows selectedIndex, and the outer two only come into the clip while scrolling.
				int q = (visibleCount / 2) == 0? (visibleCount / 2) : (visibleCount / 2 + 1);
			int firstX = (MainCanvas.screenWidth >> 1) + scrollOffset
								- (itemWidth + gap) * q
									- (itemWidth >> 1);
			int x = firstX;
			final int startY = y;
			final int clX = margin;
			final int clY = startY;
			final int clW = MainCanvas.screenWidth - (margin << 1);
			final int clH = cellSize;
			for (int vIndex = 0; vIndex < visibleCount + 2; ++vIndex) {
				int dataIndex = selectedIndex
			+ (- visibleCount / 2) - 1 + vIndex;
			dataIndex = this.wrapIndex(dataIndex);
		
				if (dataIndex == -1) {
					  x += itemWidth + gap;
					  continue;
				}
				
				// The centre cell uses image 17 plus frameIndex, shifted by half the width
				// difference, and is skipped on the blank blink frame; every cell's frame number
				// is its item id.
				if (vIndex == (visibleCount + 2) / 2) {
						if (frameIndex != -1) {
							int offset = frameWidths[frameIndex]-itemWidth >> 1;
							GMIDlet.drawFrameClipped(GMIDlet.images[17 + frameIndex], x - offset, y - offset , frameColumns[frameIndex], frameRows[frameIndex], itemIds[dataIndex], clX, clY, clW, clH);										
						}
				} else 
			GMIDlet.drawFrameClipped(GMIDlet.images[17], x, y, frameColumns[imageIdx], frameRows[imageIdx],
			 itemIds[dataIndex], clX, clY, clW, clH);
				x += itemWidth + gap;
			}
			final int tx = MainCanvas.screenWidth >> 1;
			// The label sits above the bar by image 7's height plus 2 pixels.
			final int ty = startY
			- GMIDlet.imageHeight(7) - 2;
			g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight); /* Limit label and triangles */
			// Anchor 17 is HCENTER | TOP in MIDP Graphics.
			GMIDlet.drawString(3, itemLabels[selectedIndex], tx, ty + 1, 17);
			// The arrows are frames 0 and 1 of two-column image 7, placed 10 pixels outside each
			// edge of the text; the left one is also shifted by half the image width.
			final int tw = GMIDlet.textWidth(3, itemLabels[selectedIndex]) >> 1;
			
			//paint triangles
			GMIDlet.drawFrame(7, tx - tw - 10 - (GMIDlet.imageWidth(7) >> 1), ty, 2, 1, 0, 0);
			
			GMIDlet.drawFrame(7, tx + tw + 10, ty, 2, 1, 1, 0);
		}
}
