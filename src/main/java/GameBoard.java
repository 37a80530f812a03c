/*
 * Tracks a cursor over per-level tile grids and draws, with J2ME Graphics, the cell under it, its
 * uncovered neighbours and an optional overview panel. Each level's grid is in maps, where a code
 * above 100 marks a tile not yet uncovered. move shifts the current level's cursor by key and
 * subtracts 100 from the cell it lands on, so the grids change as the player walks. paint and
 * drawPanel both read maps and cursor and draw single cells through drawTile, which turns codes 1
 * to 15 into rotated or mirrored 12-pixel regions of the supplied images. The static revealHidden
 * flag makes hidden neighbours show as a blinking marker, and togglePanel switches the full-grid
 * panel on and off.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameBoard
{
  /**
   * Read at the end of paint, so the panel is drawn over everything else.
   */
  private boolean panelVisible;
  /**
   * One {row, column} pair per level, indexed by level; move changes only the current level's
   * pair, so each level keeps its own position. Every starting cell holds an uncovered code, e.g.
   * level 0 starts at row 1, column 1 on code 3.
   */
  private int cursor[][];
  /**
   * Static, so it is shared by every instance; each constructor call resets it to false.
   */
  public static boolean revealHidden;
  public int level;
  private Image images[];

  public GameBoard(Image images[])
  {
  	level = 0;
  	cursor = new int[][] {{1,1},{2,2},{4,1},{0,0},{2,1},{1,1},{0,0},{4,4},{0,8}};
  	this.images = images;
  	revealHidden = false;
  	panelVisible = false;
  	
  }

  public final void togglePanel()
  {
  	panelVisible = !panelVisible;
  }

  /**
   * The current cell is drawn at (282,52) and its four neighbours at 12-pixel offsets: up at y 40,
   * down at y 64, left at x 270, right at x 294.
   */
  public final void paint(Graphics g,int x,int y)
  {
  	// tick%10>5 holds for 4 of every 10 frames (6 to 9), which makes the images[6] overlay blink.
  	tick++;
  	g.drawImage(images[9],255,25,0);
  	drawTile(g, maps[level][cursor[level][0]][cursor[level][1]],282,52);
  	g.drawImage(images[7], 282, 52,0);
  	if (cursor[level][0]>0)
  	{
  	  // A hidden neighbour's own tile is never drawn here; with revealHidden on, the marker
  	  // appears only when the current cell's code is in the switch list.
  	  if (maps[level][cursor[level][0]-1][cursor[level][1]]>100)
  	  		{
  	  		if (revealHidden)
  	  		{
  	  		switch (maps[level][cursor[level][0]][cursor[level][1]])
  	  		{
  	  			case 2:
  	  			case 4:
  	  			case 5:
  	  			case 8:
  	  			case 9:
  	  			case 10:
  	  			case 11:
  	  			case 13:
  	  			g.drawImage(images[1], 282, 40,0);
  	  			if (tick%10>5) g.drawImage(images[6],282,40,0);
  	  		}
  	  		}
  	  		}
  	  
  	  else
  	  if (maps[level][cursor[level][0]-1][cursor[level][1]]>0) 
  	  {
  	  	drawTile(g, maps[level][cursor[level][0]-1][cursor[level][1]],282,40);
  	  	if (revealHidden)
  	  	{
  	  		if (tick%10>5) g.drawImage(images[6],282,40,0);
  	  	}
  	  }
  	  // Diagonal cells are drawn only when uncovered (code between 1 and 99); hidden diagonals get
  	  // no marker.
  	  if ((cursor[level][1]>0)&&(maps[level][cursor[level][0]-1][cursor[level][1]-1]>0)&&(maps[level][cursor[level][0]-1][cursor[level][1]-1]<100))
  	  {
        drawTile(g, maps[level][cursor[level][0]-1][cursor[level][1]-1], 282-12, 40);
  	  }
  	  // The right-hand bound uses row 0's length, so every row of a level must be as wide as row
  	  // 0.
  	  if((cursor[level][1]<maps[level][0].length-1)&&(maps[level][cursor[level][0]-1][cursor[level][1]+1]>0)&&(maps[level][cursor[level][0]-1][cursor[level][1]+1]<100))
  	  {
  	  	drawTile(g, maps[level][cursor[level][0]-1][cursor[level][1]+1], 282+12, 40);
  	  }
  	}
  	if (cursor[level][1]>0)
  	{
      if (maps[level][cursor[level][0]][cursor[level][1]-1]>100)
  	  		{
  	  		if (revealHidden)
  	  		{
  	  		// Code 11 is in all four direction lists, so from it every hidden neighbour is marked.
  	  		switch (maps[level][cursor[level][0]][cursor[level][1]])
  	  		{
  	  			case 1:
  	  			case 3:
  	  			case 4:
  	  			case 7:
  	  			case 8:
  	  			case 9:
  	  			case 11:
  	  			case 12:
  	  			g.drawImage(images[1], 270, 52,0);
  	  			if (tick%10>5) g.drawImage(images[6],270,52,0);
  	  		}
  	  		}
  	  		}
  	  else 
  	  if (maps[level][cursor[level][0]][cursor[level][1]-1]>0) 
  	  {
  	  drawTile(g, maps[level][cursor[level][0]][cursor[level][1]-1], 270, 52);
  	  if (revealHidden) 
  	  if (tick%10>5) g.drawImage(images[6],270,52,0);
  	  }
  	}
  	if (cursor[level][0]<maps[level].length-1)
  	{
  	  if (maps[level][cursor[level][0]+1][cursor[level][1]]>100)
  	  {
  	  		if (revealHidden)
  	  		{
  	  		switch (maps[level][cursor[level][0]][cursor[level][1]])
  	  		{
  	  			case 2:
  	  			case 3:
  	  			case 6:
  	  			case 7:
  	  			case 8:
  	  			case 10:
  	  			case 11:
  	  			case 15:
  	  			g.drawImage(images[1], 282, 64,0);
  	  			if (tick%10>5) g.drawImage(images[6],282,64,0);
  	  		}
  	  		}
  	  		}
  	  else
  	  if (maps[level][cursor[level][0]+1][cursor[level][1]]>0) 
  	  {
  	  drawTile(g, maps[level][cursor[level][0]+1][cursor[level][1]],282,64);
  	  if (revealHidden)
  	  if (tick%10>5) g.drawImage(images[6],282,64,0);
  	  }
  	  if((cursor[level][1]<maps[level][0].length-1)&&(maps[level][cursor[level][0]+1][cursor[level][1]+1]>0)&&(maps[level][cursor[level][0]+1][cursor[level][1]+1]<100))
  	    drawTile(g, maps[level][cursor[level][0]+1][cursor[level][1]+1], 294, 64);
  	  if((cursor[level][1]>0)&&(maps[level][cursor[level][0]+1][cursor[level][1]-1]>0)&&(maps[level][cursor[level][0]+1][cursor[level][1]-1]<100))
  	    drawTile(g, maps[level][cursor[level][0]+1][cursor[level][1]-1], 270, 64);
  	}
  	
  	if (cursor[level][1]<maps[level][0].length-1)
  	{
  	  if (maps[level][cursor[level][0]][cursor[level][1]+1]>100)
  	  		{
  	  		if (revealHidden)
  	  		{
  	  		switch (maps[level][cursor[level][0]][cursor[level][1]])
  	  		{
  	  			case 1:
  	  			case 5:
  	  			case 6:
  	  			case 7:
  	  			case 9:
  	  			case 10:
  	  			case 11:
  	  			case 14:
  	  			g.drawImage(images[1], 294, 52,0);
  		  		if (tick%10>5) g.drawImage(images[6],294,52,0);
  	  		}
  	  		}
  	  		}
  	  else 
  	  if (maps[level][cursor[level][0]][cursor[level][1]+1]>0) 
  	  {
  	  drawTile(g, maps[level][cursor[level][0]][cursor[level][1]+1],294,52);
  	  if (revealHidden) 
  	  if (tick%10>5) g.drawImage(images[6],294,52,0);
  	  }
  	}
  	// Drawn after the tiles so this frame image covers their edges.
  	g.drawImage(images[0],255,25,0);
  	if (panelVisible) drawPanel(g,27);
  }

  private void drawPanel(Graphics g, int y)
  {
  	// width counts columns and height counts rows of the current level.
  	int width = maps[level][0].length;
  	int height = maps[level].length;
  	int border = images[10].getWidth();
    // Right-aligns the panel at x 320: with a 6-pixel border and 5 columns, x = 320 - 12 - 60 =
    // 248.
    int x = 320 - ( border * 2 ) - ( 12 * width );
    g.drawImage(images[10],x,y,0);
    // The single corner image is rotated or mirrored to serve as the other three corners.
    g.drawRegion(images[10],0,0,border,border,Sprite.TRANS_ROT270,x,y+border+(12*height),0);
    g.drawRegion(images[10],0,0,border,border,Sprite.TRANS_ROT90,320-images[10].getWidth(), y,0);
    g.drawRegion(images[10],0,0,border,border,Sprite.TRANS_MIRROR_ROT90,320-images[10].getWidth(), y+border+(12*height),0);
    
    g.setColor(0);
    // The black fill is inset by half a border so it sits under the edge pieces and corners.
    g.fillRect(x+border/2, y+border/2, width*12+border, height*12+border);
    
    for(int i=0;i<width;i++)
    {
      g.drawImage(images[11],x+border+(i*12),y,0);
      g.drawRegion(images[11],0,0,12,6,Sprite.TRANS_ROT180,x+border+(i*12),y+border+(12*height),0);
    }
    for(int i=0;i<height;i++)
    {
      g.drawRegion(images[11],0,0,12,6,Sprite.TRANS_MIRROR_ROT270,x,y+border+(i*12),0);
      g.drawRegion(images[11],0,0,12,6,Sprite.TRANS_ROT90,x+border+width*12,y+border+(i*12),0);
    }
    // i runs over columns and j over rows, hence maps[level][j][i]; hidden codes are skipped here
    // whatever revealHidden says.
    for(int i=0;i<width;i++)
      for(int j=0;j<height;j++)
        if (maps[level][j][i]<100)
		  drawTile(g,maps[level][j][i],x+border+(i*12),y+border+(j*12));
    // The cursor's column gives the x offset and its row the y offset.
    g.drawImage(images[7],x+border+(12*cursor[level][1]),y+border+(12*cursor[level][0]),0);
    
  }

  /**
   * Keys 0-2 move right, 3-5 left, 6-8 up and 9-11 down; other keys leave the cursor alone. After
   * moving, a hidden cell is uncovered by subtracting 100, e.g. 105 becomes 5; an uncovered cell
   * stays as it is.
   */
  public final void move(int key)
  {
  	switch (key)
  	{
  		case 0:
  		case 1:
  		case 2: 
  		{
  			cursor[level][1] += 1;
  		} break;
  		case 3: 
  		case 4:
  		case 5:
  		{
  			cursor[level][1] -= 1;
  		} break;
  		case 6:
  		case 7:
  		case 8:
  		{
  			cursor[level][0] -= 1;
  		} break;
  		case 9:
  		case 10:
  		case 11:
  		{
  			cursor[level][0] += 1;
  		} break;
  	}
  	// visiting a hidden tile (code above 100) uncovers it
  	if (maps[level][cursor[level][0]][cursor[level][1]]>100) maps[level][cursor[level][0]][cursor[level][1]]-=100;
  	
  }
  
  /**
   * Frame counter, raised once per paint and read only for blinking.
   */
  private int tick;
  /**
   * Code 0 draws nothing. Codes 1-2, 3-6, 7-10 and 12-15 are orientations of images[5], images[4],
   * images[2] and images[8], and 11 is images[3]. Each is a 12x12 region drawn at (x,y).
   */
  private void drawTile(Graphics g, int which, int x, int y)
  {
  	// With revealHidden off, hidden codes are not drawn; with it on they fall to the default
  	// branch.
  	if ((!revealHidden)&&(which > 100)) return;
  	switch (which)
  	{
  		case 0: 
  		return;
  		case 1:
  		{
  			g.drawImage(images[5],x,y,0);
  		} break;
  		case 2: 
  		{
  			g.drawRegion(images[5],0,0,12,12,Sprite.TRANS_ROT90,x,y,0);
  		} break;
  		case 3:
  		{
  			g.drawRegion(images[4],0,0,12,12,Sprite.TRANS_MIRROR_ROT180,x,y,0);
  		} break;
  		case 4:
  		{
  			g.drawRegion(images[4],0,0,12,12,Sprite.TRANS_NONE,x,y,0);
  		} break;
  		case 5:
  		{
  			g.drawRegion(images[4],0,0,12,12,Sprite.TRANS_MIRROR,x,y,0);
  		} break;
  		case 6:
  		{
  			g.drawRegion(images[4],0,0,12,12,Sprite.TRANS_ROT180,x,y,0);
  		} break;
  		case 7:
  		{
  		  	g.drawRegion(images[2],0,0,12,12,Sprite.TRANS_ROT180,x,y,0);
  		} break;
  		case 8:
  		{
  		  	g.drawRegion(images[2],0,0,12,12,Sprite.TRANS_ROT270,x,y,0);
  		} break;
  		case 9:
  		{
  		  	g.drawRegion(images[2],0,0,12,12,Sprite.TRANS_NONE,x,y,0);
  		} break;
  		case 10:
  		{
  		  	g.drawRegion(images[2],0,0,12,12,Sprite.TRANS_ROT90,x,y,0);
  		} break;
  		case 11:
  		{
  		  	g.drawRegion(images[3],0,0,12,12,Sprite.TRANS_NONE,x,y,0);
  		} break;
  		case 12:
  		{
  			g.drawRegion(images[8],0,0,12,12,Sprite.TRANS_NONE,x,y,0);
  		} break;
  		case 13:
  		{
  		  g.drawRegion(images[8],0,0,12,12,Sprite.TRANS_ROT90,x,y,0);
  		} break;
  		case 14: 
  		{
  		  g.drawRegion(images[8],0,0,12, 12, Sprite.TRANS_MIRROR, x, y, 0);
  		} break;
  		case 15:
  		{
  		  g.drawRegion(images[8], 0, 0, 12, 12, Sprite.TRANS_ROT270, x, y, 0);
  		} break;

  		// Catches hidden codes when revealHidden is on, plus any code from 16 to 100, and draws
  		// the images[1] marker.
  		default:
  		 g.drawImage(images[1],x,y,0);

  	} 
  }
  
  // one tile grid per level; codes above 100 are tiles not yet uncovered
  private int[][][] maps={
   {{106,101,101,103,0},
    {105,3,0,105,103},
    {0,105,101,101,104}},
   {{106,103,0,0},
    {102,105,101,103},
    {105,101,3,102},
    {0,0,105,104 }},
   {{106, 103, 0},
    {102, 105, 103},
    {102, 0, 102},
    {102, 106, 104},
    {105, 4, 0}},
   {{14, 101, 101, 101, 101, 101, 101, 101, 101, 101, 101, 112}},
   {{0, 0, 114, 103},
    {106, 112, 106, 104},
    {110, 7, 104,115},
    {113, 105, 101, 104}},
   {{114, 107, 107, 112},
    {114, 11,111, 103},
    {0, 105, 104, 113}},
   {{15, 106, 103,115},
    {102, 102, 102, 102},
    {105, 104, 105, 104 }},
   {{0, 0, 0, 0, 115, 0, 0, 0, 0},
    {0, 0, 0, 0, 102, 0,0,0,0},
    {0,0,0,0,102,0,0,0,0},
    {0, 0, 0,0, 102, 0, 0, 0, 0},
    {114, 101, 101, 101, 11, 101, 101, 101, 112},
    {0, 0, 0,0,102, 0, 0,0,0},
    {0,0,0,0,102,0,0, 0 ,0},
    {0, 0, 0, 0, 102, 0,0,0,0},
    {0, 0, 0, 0, 113, 0, 0,0,0}},
    {
	 {114, 101, 101, 101, 101, 101, 101, 101, 12}

    }};
}
