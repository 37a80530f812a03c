/*
 * Draws a tile-based map for the current level as a small window around a cursor, with an optional
 * full-map overlay. Each level in boards is a grid of tile codes, and cursor holds that level's
 * {row, column}. moveCursor shifts the cursor and reveals any hidden tile it lands on. drawBoard
 * then paints the cursor cell and its eight neighbours through drawTile, and marks hidden
 * neighbours when showTargets is set. When the highlight flag is on, drawFrame paints every
 * revealed tile of the level at the right edge of the screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BattleBoard
{
	private boolean s_bShowHighlight; //显示亮光框
	/**
	 * Being static, this flag is shared by every BattleBoard and read by drawTile; each
	 * constructor call resets it to false.
	 */
	public static boolean showTargets; //显示可攻击目标
	private Image[] images;
	/**
	 * Indexes both cursor and boards, which each hold nine levels, so it must stay within 0 to 8.
	 */
	public int level = 0;
	/**
	 * One {row, column} pair per level, used as the starting position. moveCursor changes it in
	 * place, so each level keeps its own cursor position.
	 */
	private int[][] cursor = {{1, 1}, {2, 2}, {4, 1},
	   {0, 0}, {2, 1}, {1, 1},
	   {0, 0}, {4, 4}, {0, 8}};
	/**
	 * Tile codes: 0 is empty, 1 to 15 pick an image and rotation in drawTile, and a value above
	 * 100 is the hidden form of code minus 100. Bounds checks use the length of row 0, so every
	 * row of a level must be as long as the first.
	 */
	private int[][][] boards = {{{106, 101, 101, 103, 0}, {105, 3, 0, 105, 103}, {0, 105, 101, 101, 104}}, {{106, 103, 0, 0}, {102, 105, 101, 103}, {105, 101, 3, 102}, {0, 0, 105, 104}}, {{106, 103, 0}, {102, 105, 103}, {102, 0, 102}, {102, 106, 104}, {105, 4, 0}}, {{14, 101, 101, 101, 101, 101, 101, 101, 101, 101, 101, 112}}, {{0, 0, 114, 103}, {106, 112, 106, 104}, {110, 7, 104, 115}, {113, 105, 101, 104}}, {{114, 107, 107, 112}, {114, 11, 111, 103}, {0, 105, 104, 113}}, {{15, 106, 103, 115}, {102, 102, 102, 102}, {105, 104, 105, 104}}, {{0, 0, 0, 0, 115, 0, 0, 0, 0}, {0, 0, 0, 0, 102, 0, 0, 0, 0}, {0, 0, 0, 0, 102, 0, 0, 0, 0}, {0, 0, 0, 0, 102, 0, 0, 0, 0}, {114, 101, 101, 101, 11, 101, 101, 101, 112}, {0, 0, 0, 0, 102, 0, 0, 0, 0}, {0, 0, 0, 0, 102, 0, 0, 0, 0}, {0, 0, 0, 0, 102, 0, 0, 0, 0}, {0, 0, 0, 0, 113, 0, 0, 0, 0}}, {{114, 101, 101, 101, 101, 101, 101, 101, 12}}};private int frame;

	/**
	 * The array is kept, not copied; indexes 0 through 11 are read, so it needs at least twelve
	 * images.
	 */
	public BattleBoard(Image[] a_imgs)
	{
		images = a_imgs;
		showTargets = false;
		s_bShowHighlight = false;
	}

	public final void toggleHighlight()
	{
		this.s_bShowHighlight = !this.s_bShowHighlight;
	}

	/**
	 * Cells are 12 pixels square. The cursor cell is at 322,52, and its neighbours are offset by
	 * 12 to 310 or 334 across and 40 or 64 down.
	 */
	public final void drawBoard(Graphics a_g, int a_y1, int a_y2) {
		// Advanced once per call; frame % 10 > 5 holds for 4 of every 10 frames, which gives the
		// blink of images[6].
		frame += 1;


		a_g.drawImage(images[9], 295, 25, 0);
		drawTile(a_g, boards[level][cursor[level][0]][cursor[level][1]], 322, 52);
		a_g.drawImage(images[7], 322, 52, 0); //画焦点
		// Up neighbour. If it is hidden, a marker is drawn only while showTargets is set and the
		// cursor tile's code is in this list. If it is revealed, the tile itself is drawn.
		if (cursor[level][0] > 0) {
			if (boards[level][(cursor[level][0] - 1)][cursor[level][1]] > 100) {
				if (showTargets!=false) {
					switch (boards[level][cursor[level][0]][cursor[level][1]]) {
					case 2:
					case 4:
					case 5:
					case 8:
					case 9:
					case 10:
					case 11:
					case 13:
						a_g.drawImage(images[1], 322, 40, 0);
						if (frame % 10 > 5) {
							a_g.drawImage(images[6], 322, 40, 0);
						}
						break;
					default:
						break;
					}
				}
			} else if (boards[level][cursor[level][0] - 1][cursor[level][1]] > 0) {
				drawTile(a_g, boards[level][(cursor[level][0] - 1)][cursor[level][1]], 322, 40);
				if (showTargets!=false && frame % 10 > 5) {
					a_g.drawImage(images[6], 322, 40, 0);
				}
			}
			// Diagonal neighbours are drawn only when revealed (between 0 and 100), and never get
			// a marker.
			if ((cursor[level][1] > 0) && (boards[level][(cursor[level][0] - 1)][(cursor[level][1] - 1)] > 0) && (boards[level][(cursor[level][0] - 1)][(cursor[level][1] - 1)] < 100)) {
				drawTile(a_g, boards[level][(cursor[level][0] - 1)][(cursor[level][1] - 1)], 310, 40);
			}
			if ((cursor[level][1] < boards[level][0].length - 1) && (boards[level][(cursor[level][0] - 1)][(cursor[level][1] + 1)] > 0) && (boards[level][(cursor[level][0] - 1)][(cursor[level][1] + 1)] < 100)) {
				drawTile(a_g, boards[level][(cursor[level][0] - 1)][(cursor[level][1] + 1)], 334, 40);
			}
		}
		// Left neighbour. Example on level 0 at {1,1}: the cursor tile is 3 and the left cell is
		// 105 (hidden). Code 3 is listed here, so with showTargets set a marker appears at 310,52.
		// The hidden up cell 101 gets none, because 3 is not in the up list.
		if (cursor[level][1] > 0) {
			if (boards[level][cursor[level][0]][(cursor[level][1] - 1)] > 100) {
				if (showTargets!=false) {
					switch (boards[level][cursor[level][0]][cursor[level][1]]) {
					case 1:
					case 3:
					case 4:
					case 7:
					case 8:
					case 9:
					case 11:
					case 12:
						a_g.drawImage(images[1], 310, 52, 0);
						if (frame % 10 > 5) {
							a_g.drawImage(images[6], 310, 52, 0);
						}
						break;
					default:
						break;
					}
				}
			} else if (boards[level][cursor[level][0]][cursor[level][1] - 1] > 0) {
				drawTile(a_g, boards[level][cursor[level][0]][(cursor[level][1] - 1)], 310, 52);
				if (showTargets!=false && frame % 10 > 5) {
					a_g.drawImage(images[6], 310, 52, 0);
				}
			}
		}
		// Down neighbour, checked against the row count of the level.
		if (cursor[level][0] < boards[level].length - 1) {
			if (boards[level][(cursor[level][0] + 1)][cursor[level][1]] > 100) {
				if (showTargets!=false) {
					switch (boards[level][cursor[level][0]][cursor[level][1]]) {
					case 2:
					case 3:
					case 6:
					case 7:
					case 8:
					case 10:
					case 11:
					case 15:
						a_g.drawImage(images[1], 322, 64, 0);
						if (frame % 10 > 5) {
							a_g.drawImage(images[6], 322, 64, 0);
						}
						break;
					default:
						break;
					}
				}
			} else if (boards[level][cursor[level][0] + 1][cursor[level][1]] > 0) {
				drawTile(a_g, boards[level][(cursor[level][0] + 1)][cursor[level][1]], 322, 64);
				if (showTargets!=false && frame % 10 > 5) {
					a_g.drawImage(images[6], 322, 64, 0);
				}
			}
			if ((cursor[level][1] < boards[level][0].length - 1) && (boards[level][(cursor[level][0] + 1)][(cursor[level][1] + 1)] > 0) && (boards[level][(cursor[level][0] + 1)][(cursor[level][1] + 1)] < 100)) {
				drawTile(a_g, boards[level][(cursor[level][0] + 1)][(cursor[level][1] + 1)], 334, 64);
			}
			if ((cursor[level][1] > 0) && (boards[level][(cursor[level][0] + 1)][(cursor[level][1] - 1)] > 0) && (boards[level][(cursor[level][0] + 1)][(cursor[level][1] - 1)] < 100)) {
				drawTile(a_g, boards[level][(cursor[level][0] + 1)][(cursor[level][1] - 1)], 310, 64);
			}
		}
		// Right neighbour, checked against the length of row 0.
		if (cursor[level][1] < boards[level][0].length - 1) {
			if (boards[level][cursor[level][0]][(cursor[level][1] + 1)] > 100) {
				if (showTargets!=false) {
					switch (boards[level][cursor[level][0]][cursor[level][1]]) {
					case 1:
					case 5:
					case 6:
					case 7:
					case 9:
					case 10:
					case 11:
					case 14:
						a_g.drawImage(images[1], 334, 52, 0);
						if (frame % 10 > 5) {
							a_g.drawImage(images[6], 334, 52, 0);
						}
						break;
					default:
						break;
					}
				}
			} else if (boards[level][cursor[level][0]][cursor[level][1] + 1] > 0) {
				drawTile(a_g, boards[level][cursor[level][0]][(cursor[level][1] + 1)], 334, 52);
				if (showTargets!=false && frame % 10 > 5) {
					a_g.drawImage(images[6], 334, 52, 0);
				}
			}
		}
		// Drawn after the tiles so this overlay sits on top of them.
		a_g.drawImage(images[0], 295, 25, 0);
		
		if (s_bShowHighlight!=false) { //画亮光框
			drawFrame(a_g, 27);
		}
	}

	/**
	 * The map is right-aligned so that its right edge ends at x 360. It is one 12-pixel cell per
	 * tile, wrapped in a border whose thickness is the width of images[10].
	 */
	private void drawFrame(Graphics a_graphics, int a_y)
	{
		int columns = boards[level][0].length;
		int rows = boards[level].length;
		// Example: with border 8 and 5 columns, offset is 16 + 60 = 76, so the frame starts at x 284.
		int offset = (images[10].getWidth() << 1) + (columns * 12);
		int left = 360 - offset;
		int border = images[10].getWidth();
		// The four corners reuse one image, rotated for each corner. The bottom ones sit at a_y +
		// border + 12 * rows; for 3 rows, a_y 27 and border 8, that is 71.
		a_graphics.drawImage(images[10], left, a_y, 0);
		a_graphics.drawRegion(images[10], 0, 0, border, border, Sprite.TRANS_ROT270, left, a_y + border + 12 * rows, 0);
		a_graphics.drawRegion(images[10], 0, 0, border, border, Sprite.TRANS_ROT90, 360 - images[10].getWidth(), a_y, 0);
		a_graphics.drawRegion(images[10], 0, 0, border, border, Sprite.TRANS_MIRROR_ROT90, 360 - images[10].getWidth(), a_y + border + 12 * rows, 0);
		a_graphics.setColor(0);
		// The black fill is inset by half the border, so the edge pieces drawn next cover its
		// outer rim.
		a_graphics.fillRect(left + border / 2, a_y + border / 2, columns * 12 + border, rows * 12 + border);
		// Top and bottom edges use one 12x6 piece per column; the bottom one is rotated 180
		// degrees.
		for (int i = 0; i < columns; i++) {
			a_graphics.drawImage(images[11], left + border + i * 12, a_y, 0);
			a_graphics.drawRegion(images[11], 0, 0, 12, 6, Sprite.TRANS_ROT180, left + border + i * 12, a_y + border + 12 * rows, 0);
		}
		// Left and right edges use the same piece, rotated, once per row.
		for (int i = 0; i < rows; i++) {
			a_graphics.drawRegion(images[11], 0, 0, 12, 6, Sprite.TRANS_MIRROR_ROT270, left, a_y + border + i * 12, 0);
			a_graphics.drawRegion(images[11], 0, 0, 12, 6, Sprite.TRANS_ROT90, left + border + 12 * columns, a_y + border + i * 12, 0);
		}
		for (int i = 0; i < columns; i++) {
			for (int j = 0; j < rows; j++) {
				// Hidden tiles are left black in the map.
				if (boards[level][j][i] < 100) {
					drawTile(a_graphics, boards[level][j][i], left + border + i * 12, a_y + border + j * 12);
				}
			}
		}
		// The focus image marks the cursor cell inside the map.
		a_graphics.drawImage(images[7], left + border + 12 * cursor[level][1], a_y + border + 12 * cursor[level][0], 0);
	}

	/**
	 * Keys 0 to 2 move right, 3 to 5 left, 6 to 8 up and 9 to 11 down; any other key only reruns
	 * the reveal check. The move is not clamped, so callers must keep the cursor inside
	 * boards[level], or the index throws ArrayIndexOutOfBoundsException.
	 */
	public final void moveCursor(int a_key)
	{
		switch (a_key) {
		case 0:
		case 1:
		case 2:
			this.cursor[this.level][1] += 1;
			break;
		case 3:
		case 4:
		case 5:
			this.cursor[this.level][1] -= 1;
			break;
		case 6:
		case 7:
		case 8:
			this.cursor[this.level][0] -= 1;
			break;
		case 9:
		case 10:
		case 11:
			this.cursor[this.level][0] += 1;
			break;
		default:
			break;
		}
		// Entering a hidden tile reveals it
		if (this.boards[this.level][this.cursor[this.level][0]][this.cursor[this.level][1]] > 100) {
			int[] row = this.boards[this.level][this.cursor[this.level][0]];
			// For example, 105 becomes 5. The boards array is changed in place, so the tile stays
			// revealed for the life of this object.
			row[this.cursor[this.level][1]] -= 100;
		}
	}

	/**
	 * Code 0 draws nothing, and 1 to 15 draw a 12x12 region of images 2, 3, 4, 5 or 8 with a fixed
	 * transform. A hidden code (above 100) returns early unless showTargets is set; when it is
	 * set, the code falls to default and draws images[1].
	 */
	private void drawTile(Graphics a_g, int a_img, int a_x, int a_y)
	{
		if ((!BattleBoard.showTargets) && (a_img > 100)) {
			return;
		}
		switch (a_img) {
		case 0:
			break;
		case 1:
			a_g.drawImage(this.images[5], a_x, a_y, 0);
			break;
		case 2:
			a_g.drawRegion(this.images[5], 0, 0, 12, 12, Sprite.TRANS_ROT90, a_x, a_y, 0);
			break;
		case 3:
			a_g.drawRegion(this.images[4], 0, 0, 12, 12, Sprite.TRANS_MIRROR_ROT180, a_x, a_y, 0);
			break;
		case 4:
			a_g.drawRegion(this.images[4], 0, 0, 12, 12, Sprite.TRANS_NONE, a_x, a_y, 0);
			break;
		case 5:
			a_g.drawRegion(this.images[4], 0, 0, 12, 12, Sprite.TRANS_MIRROR, a_x, a_y, 0);
			break;
		case 6:
			a_g.drawRegion(this.images[4], 0, 0, 12, 12, Sprite.TRANS_ROT180, a_x, a_y, 0);
			break;
		case 7:
			a_g.drawRegion(this.images[2], 0, 0, 12, 12, Sprite.TRANS_ROT180, a_x, a_y, 0);
			break;
		case 8:
			a_g.drawRegion(this.images[2], 0, 0, 12, 12, Sprite.TRANS_ROT270, a_x, a_y, 0);
			break;
		case 9:
			a_g.drawRegion(this.images[2], 0, 0, 12, 12, Sprite.TRANS_NONE, a_x, a_y, 0);
			break;
		case 10:
			a_g.drawRegion(this.images[2], 0, 0, 12, 12, Sprite.TRANS_ROT90, a_x, a_y, 0);
			break;
		case 11:
			a_g.drawRegion(this.images[3], 0, 0, 12, 12, Sprite.TRANS_NONE, a_x, a_y, 0);
			break;
		case 12:
			a_g.drawRegion(this.images[8], 0, 0, 12, 12, Sprite.TRANS_NONE, a_x, a_y, 0);
			break;
		case 13:
			a_g.drawRegion(this.images[8], 0, 0, 12, 12, Sprite.TRANS_ROT90, a_x, a_y, 0);
			break;
		case 14:
			a_g.drawRegion(this.images[8], 0, 0, 12, 12, Sprite.TRANS_MIRROR, a_x, a_y, 0);
			break;
		case 15:
			a_g.drawRegion(this.images[8], 0, 0, 12, 12, Sprite.TRANS_ROT270, a_x, a_y, 0);
			break;
		default:
			a_g.drawImage(this.images[1], a_x, a_y, 0);
			break;
		}
	}
}
