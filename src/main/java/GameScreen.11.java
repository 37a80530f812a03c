import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Script-driven game screen. It routes key presses and per-frame updates by the current script
 * command number, and moves the player, camera and dialog to match.
 */
public final class GameScreen
  extends GameCanvas
  implements Runnable, Tickable
{
  private int phase;
  private long startTime;
  
  private String statusText;
  
  private static String currentMapFile;
  private GameData data;
  private PlayerData player;
  private Vector entries;
  
  private Midlet midlet;
  private Image[] frameImages;
  private int cursorFrame;
  
  public static int bossExitDelay;
  public static Vector itemAll;
  
  public static Image attackImage;
  
  public static Image logoImage;
  public static Vector charms;
  private Image backgroundImage;
  private static Image logoImage2;
  public static Image cursorImage;
  private Image bannerImage2;
  private Image frameImage;
  private Image frameImage2;
  private Image[] animImages;
  private Image arrowImage3;
  private Image arrowImage4;
  private Image[] cursorFrames;
  private Image heartImage;
  private Image bannerImage;
  private static int charWidth;
  private int selectedSlot;
  
  private String[] dialogLines;
  
  private int linesPerPage;
  private int dialogCharIndex;
  private int cursorCol;
  private int cursorRow;
  
  private BattleBoard tipMap;
  private Mission battleScene;
  
  private Equipment activeSkill;
  private Item extraPanel;
  
  private ItemCatalog inputHandler;
  
  private boolean isLoaded;
  
  private Image bubbleImage;
  private DataFile hudLeft;
  
  private Actor buildingMenu;
  
  private boolean runMode;
  
  private boolean isRunning;
  public static boolean bagFull;
  public static String bagMessage;
  private boolean awaitingConfirm;
  private int pageRow;
  private int pageCol;
  private int respawnTimer;
  private int stepCounter;
  
  /**
   * Only collisions caused by the player are handled. Obstacle type 4 switches maps; type -1 stops
   * the player, clears the event and moves the script on.
   */
  private void handleCollision(Actor mover, Actor obstacle)
  {
    if (mover == this.player)
    {
      switch (obstacle.type)
      {
      case 4: 
        // The entry point is stored before any map change, so the next map and tipMap use the
        // obstacle's variant.
        this.player.entryPoint = obstacle.variant;
        if (obstacle.status != 1)
        {
          obstacle.activate();
        }
        System.out.println(new StringBuffer().append(" actorCharactor.getFaceTo() ").append(this.player.horizontalFacing).toString());
        
        // In battle mode the map file is set on both paths. A map not yet in PlayerData is loaded
        // directly; a known one goes through script 3.
        if (this.player.isBattleMode())
        {
          if (!PlayerData.hasMapData(new StringBuffer().append(obstacle.getParam(0)).append(".m").toString()))
          {
            currentMapFile = new StringBuffer().append(obstacle.getParam(0)).append(".m").toString();
            loadMapFromName();
          }
          else
          {
            currentMapFile = new StringBuffer().append(obstacle.getParam(0)).append(".m").toString();
            startScript(3);
          }
          return;
        }
        else if ((obstacle.variant == 2) || (obstacle.variant == 5) || (obstacle.variant == 8) || (obstacle.variant == 11))
        {
          break;
        }
        currentMapFile = new StringBuffer().append(obstacle.getParam(0)).append(".m").toString();
        
        if (this.tipMap != null)
        {
          this.tipMap.moveCursor(this.player.entryPoint);
        }
        
        startScript(3);
        break;
      
      case -1: 
        this.player.setAction(0);
        this.data.setEvent(-1);
        
        advanceScript();
      }
    }
  }
  
  /**
   * Returns the actor the player ran into while moving sideways, or null. Action 6 and a busy
   * player never move.
   */
  private Actor pickCollisionHorizontal(PlayerData hero)
  {
    Actor collider = null;
    
    if (this.player.getAction() == 6)
    {
      return null;
    }
    
    if (!this.player.isBusy())
    {
      // With keys 8 and 4 both held, the facing is kept and the player keeps walking that way.
      if ((AudioPlayer.isKeyHeld(8)) && (AudioPlayer.isKeyHeld(4)))
      {
        if (hero.getAction() != 1)
        {
          hero.setAction(1);
        }
        
        if (hero.horizontalFacing == 1)
        {
          collider = hero.moveRight();
        }
        else
        {
          collider = hero.moveLeft();
        }
      }
      else if (AudioPlayer.isKeyHeld(8))
      {
        if (hero.horizontalFacing != 1)
        {
          hero.horizontalFacing = 1;
          hero.setAction(1);
        }
        if (hero.getAction() != 1)
        {
          hero.setAction(1);
        }
        
        collider = hero.moveRight();
      }
      else if (AudioPlayer.isKeyHeld(4))
      {
        if (hero.horizontalFacing != 2)
        {
          hero.horizontalFacing = 2;
          
          hero.setAction(1);
        }
        if (hero.getAction() != 1)
        {
          hero.setAction(1);
        }
        
        collider = hero.moveLeft();
      }
    }
    return collider;
  }
  
  /**
   * Vertical version of pickCollisionHorizontal. With keys 1 and 2 both held, the player moves up
   * only when already facing 3, otherwise down.
   */
  private Actor pickCollisionVertical(PlayerData hero) {
    Actor collider = null;
    
    if (this.player.getAction() == 6)
    {
      return null;
    }
    
    if (!this.player.isBusy())
    {
      if ((AudioPlayer.isKeyHeld(1)) && (AudioPlayer.isKeyHeld(2)))
      {
        if (hero.getAction() != 1)
        {
          hero.setAction(1);
        }
        
        if (hero.facing != 3)
        {
          collider = hero.moveDown();
        }
        else
        {
          collider = hero.moveUp();
        }
      }
      else if (AudioPlayer.isKeyHeld(2))
      {
        if (hero.facing != 4)
        {
          hero.facing = 4;
        }
        
        if (hero.getAction() != 1)
        {
          hero.setAction(1);
        }
        
        collider = hero.moveDown();
        
        if (AudioPlayer.isKeyHeld(1))
        {
          if (hero.facing != 3)
          {
            hero.facing = 3;
          }
          
          if (hero.getAction() != 1)
          {
            hero.setAction(1);
          }
          
          collider = hero.moveUp();
        }
      }
      else if (AudioPlayer.isKeyHeld(1))
      {
        if (hero.facing != 3)
        {
          hero.facing = 3;
        }
        
        if (hero.getAction() != 1)
        {
          hero.setAction(1);
        }
        
        collider = hero.moveUp();
      }
    }
    return collider;
  }
  
  /**
   * Every actor advances by a fixed 100 per call, whatever time has really passed.
   */
  private void updateActors()
  {
    for (int index = 0; index < this.data.getActors().size(); 
        index++) {
      ((Actor)this.data.getActors().elementAt(index)).update(100L);
    }
  }
  
  /**
   * Splits text into pages of linesPerPage lines each. A page holds charsPerLine * linesPerPage
   * characters, and the last page takes the remainder. dialogCharIndex is reset to the first page.
   */
  private void splitConversation(String text)
  {
    this.dialogCharIndex = 0;
    
    // Usable width is 240 minus the bubble image and one character. With a bubble 40 wide and
    // charWidth 12: (240 - 40 - 12) / 12 = 15 characters per line. charWidth must be non-zero, and
    // the result must be positive or the divisions below fail.
    int charsPerLine = (240 - this.bubbleImage.getWidth() - charWidth) / charWidth;
    
    // This is a ceiling division. With 30 characters at 15 per line, 30 / 15 + 1 = 3, then 30 % 15
    // == 0 brings it to 2. Empty text gives 0 lines, 0 pages and an empty array.
    int totalLines = text.length() / charsPerLine + 1;
    if (text.length() % charsPerLine == 0)
    {
      totalLines--;
    }
    
    int pageCount = totalLines / this.linesPerPage;
    
    if (totalLines % this.linesPerPage > 0)
    {
      pageCount++;
    }
    
    this.dialogLines = new String[pageCount];
    
    for (int page = 0; page < pageCount; page++)
    {
      this.dialogLines[page] = "";
    }
    
    for (int page = 0; page < pageCount; page++)
    {
      if (page == pageCount - 1)
      {
        this.dialogLines[page] = text.substring(page * charsPerLine * this.linesPerPage, text.length());
      }
      else
      {
        this.dialogLines[page] = text.substring(page * charsPerLine * this.linesPerPage, (page + 1) * charsPerLine * this.linesPerPage);
      }
      
      System.out.println(new StringBuffer().append("conversationText[").append(page).append("]: ").append(this.dialogLines[page]).toString());
    }
  }
  
  /**
   * Keys only act in mode 0, and what they do depends on the current script command.
   */
  private void onKeyPressed(int keyCode) { System.out.println("keyPressedScript(int keyCode)");
    
    switch (this.inputHandler.getMode()) {
    case 0: 
      switch (this.inputHandler.getCurrentScriptTitle()) {
      case 1: 
        // A confirm key (8, 53 or -6) first turns the page, then moves to the next dialog line,
        // and only after the last line moves the script on.
        if ((keyCode == 8) || (keyCode == 53) || (keyCode == -6)) {
          if (this.dialogCharIndex < this.dialogLines.length - 1) {
            this.dialogCharIndex += 1;
          }
          else {
            boolean move = false;
            if (this.inputHandler.currentLine < this.inputHandler.lineCount - 1) {
              this.inputHandler.currentLine++;
              move = true;
            }
            if (move == true) {
              splitConversation(this.inputHandler.getCurrentText());
            }
            else {
              System.out.println("对白结束");
              advanceScript();
            }
          }
          
          AudioPlayer.clearKeys();
        }
        break;
      
      case 3: 
        // Skill keys 49, 51, 55 and 57 map to slots 0 to 3. Only a non-zero slot is used and moves
        // the script on.
        int[] fleeData = this.player.getSkillSlots();
        if ((keyCode == 49) && (fleeData[0] != 0)) {
          this.player.useSkill(0);
          advanceScript();
        } else if ((keyCode == 51) && (fleeData[1] != 0)) {
          this.player.useSkill(1);
          advanceScript();
        } else if ((keyCode == 55) && (fleeData[2] != 0)) {
          this.player.useSkill(2);
          advanceScript();
        } else if ((keyCode == 57) && (fleeData[3] != 0)) {
          this.player.useSkill(3);
          advanceScript();
        }
        
        break;
      
      case 10: 
        if (keyCode != -7) {
          if ((keyCode == -6) || (keyCode == 8) || (keyCode == 53)) {
            setTouchPosition(-1, -1);
            advanceScript();
          }
          else {
            handleScrollKey(keyCode);
          }
        }
        
        break;
      
      case 11: 
        if (keyCode != -7) {
          handleListKey2(keyCode);
          if ((keyCode == -6) || (keyCode == 8) || (keyCode == 53)) {
            setTouchPosition(-1, -1);
            advanceScript();
          }
        }
        
        break;
      
      // -6 grants the starter item and equipment, then continues. -7 drops loaded state and goes
      // to scene 0.
      case 6: 
        if (keyCode == -6) {
          this.isRunning = false;
          this.player.addItem(new Item((Item)itemAll.elementAt(2)), false);
          this.player.addEquipment(new Equipment((Equipment)charms.elementAt(0)), false);
          advanceScript();
        }
        else if (keyCode == -7) {
          this.isLoaded = false;
          enterScene(0);
        }
        break;
      
      case 12: 
        if ((keyCode == 49) && (this.player.quickSlots[0] != -1)) {
          this.player.useQuickItem(0);
          advanceScript();
        }
        else if ((keyCode == 51) && (this.player.quickSlots[1] != -1)) {
          this.player.useQuickItem(1);
          advanceScript();
        }
        else if ((keyCode == 55) && (this.player.quickSlots[2] != -1)) {
          this.player.useQuickItem(2);
          advanceScript();
        }
        else if ((keyCode == 57) && (this.player.quickSlots[3] != -1)) {
          this.player.useQuickItem(3);
          advanceScript();
        }
        
        updateActors();
        break;
      case 13: 
        if (keyCode != -7) {
          onBagKey(keyCode);
          
          if ((keyCode == -6) || (keyCode == 8) || (keyCode == 53))
          {
            // The bag grid is 5 wide, so the slot index is row * 5 + column. Confirming an empty
            // slot does nothing.
            if (this.player.getBagItem(this.cursorRow * 5 + this.cursorCol) != null) {
              setTouchPosition(-1, -1);
              
              advanceScript();
            }
          }
        }
        break;
      
      case 16: 
        if (keyCode != -7) {
          handleCardKey(keyCode);
          
          if ((keyCode == -6) || (keyCode == 8) || (keyCode == 53)) {
            // A copy of activeSkill goes to the player, and then the source count is set to 0.
            this.player.addEquipment(new Equipment(this.activeSkill), this.activeSkill.equipped);
            this.activeSkill.count = 0;
            setTouchPosition(-1, -1);
            advanceScript();
          }
        }
        
        break;
      
      case 14: 
        if (keyCode != -7) {
          handleGridKey(keyCode);
          if ((keyCode == -6) || (keyCode == 8) || (keyCode == 53)) {
            // The selected quick slot takes the bag index under the cursor, then selectedSlot
            // moves on through the 4 slots.
            this.player.quickSlots[this.selectedSlot] = (this.cursorRow * 5 + this.cursorCol);
            this.selectedSlot = RandomUtil.wrapIncrement(this.selectedSlot, 4);
            setTouchPosition(-1, -1);
            advanceScript();
          }
        }
        
        break;
      
      case 15: 
        if (keyCode != -7) {
          if (((keyCode == -6) || (keyCode == 8) || 
            (keyCode == 53)) && 
            (this.player.getBagEquipment(this.cursorRow * 5 + this.cursorCol) != null))
          {
            this.awaitingConfirm = false;
            setTouchPosition(-1, -1);
            advanceScript();
          }
          else onBagKey(keyCode);
        }
        break;
      
      case 2: 
      case 8: 
      case 17: 
      case 18: 
      case 19: 
      case 4: 
      case 5: 
      case 7: 
      case 9: 
      default: 
        break;
      }
      
    default: 
      break;
    }
  }
  
  /**
   * True only when no actor of an enemy type is left in the player's scene.
   */
  private boolean isPathClear()
  {
    Vector actors = this.player.getGameData().getActors();
    for (int i = 0; i < actors.size(); i++) {
      Actor act = (Actor)actors.elementAt(i);
      if (AppState.isEnemyType(act.type)) {
        return false;
      }
    }
    return true;
  }
  
  private void updateState()
  {
    if (this.data == null)
    {
      return;
    }
    
    updateActors();
    switch (this.inputHandler.getCurrentScriptTitle())
    {
    // Tutorial movement step: only the direction the script expects is honoured. The matching key
    // (2/4096, 4/256, 8/1024 or 1/64) must be held. Any other key leaves the switch, and
    // data.update() still runs.
    case 8: 
      if (!AudioPlayer.isAnyKeyHeld())
      {
        if (!this.player.isBusy())
        {
          if (this.player.getAction() != 0)
          {
            this.player.setAction(0);
          }
        }
      }
      else if (!this.player.isBusy())
      {
        if ((!this.inputHandler.expectsKey("num2")) && (!this.inputHandler.expectsKey("up")))
        {
          if (this.inputHandler.expectsKey("num8"))
          {
            if ((!AudioPlayer.isKeyHeld(2)) && (!AudioPlayer.isKeyHeld(4096)))
            {
              break;
            }
            
            this.player.facing = 4;
            
            if (this.player.getAction() == 0)
            {
              this.player.setAction(1);
            }
            
            Actor collideObject = pickCollisionVertical(this.player);
            if (collideObject != null)
            {
              System.out.println(new StringBuffer().append("collideObject type: ").append(collideObject.type).toString());
              
              handleCollision(this.player, collideObject);
            }
          }
          else if (this.inputHandler.expectsKey("num4"))
          {
            if ((!AudioPlayer.isKeyHeld(4)) && (!AudioPlayer.isKeyHeld(256)))
            {
              break;
            }
            
            this.player.facing = 2;
            
            if (this.player.getAction() == 0)
            {
              this.player.setAction(1);
            }
            
            Actor collideObject = pickCollisionHorizontal(this.player);
            if (collideObject != null)
            {
              handleCollision(this.player, collideObject);
            }
          }
          else if (this.inputHandler.expectsKey("num6"))
          {
            if ((!AudioPlayer.isKeyHeld(8)) && (!AudioPlayer.isKeyHeld(1024)))
            {
              break;
            }
            
            this.player.facing = 1;
            
            if (this.player.getAction() == 0)
            {
              this.player.setAction(1);
            }
            
            Actor collideObject = pickCollisionHorizontal(this.player);
            if (collideObject != null)
            {
              handleCollision(this.player, collideObject);
            }
          }
        }
        else
        {
          if ((!AudioPlayer.isKeyHeld(1)) && (!AudioPlayer.isKeyHeld(64)))
          {
            break;
          }
          
          this.player.facing = 3;
          
          if (this.player.getAction() == 0)
          {
            this.player.setAction(1);
          }
          
          Actor collideObject = pickCollisionVertical(this.player);
          if (collideObject != null)
          {
            System.out.println(new StringBuffer().append("collideObject type: ").append(collideObject.type).toString());
            
            handleCollision(this.player, collideObject);
          }
        }
      }
      break;
    
    case 1: 
      break;
    
    case 2: 
      // The attack keys (262144/512) or the star key (16384) each do one normal input pass and
      // then move the script on, but only when the script expects that key.
      if ((this.inputHandler.expectsKey("num5")) && 
        ((AudioPlayer.isKeyPressed(262144)) || (AudioPlayer.isKeyPressed(512))))
      {
        handleMovementInput();
        advanceScript();
      }
      
      if ((this.inputHandler.expectsKey("star")) && 
        (AudioPlayer.isKeyPressed(16384)))
      {
        handleMovementInput();
        advanceScript();
      }
      
      break;
    
    case 9: 
      break;
    
    // Free play continues until isPathClear reports no enemies left. On the first update with
    // none, the script moves on.
    case 17: 
      if (isPathClear())
      {
        advanceScript();
      }
      else
      {
        handleMovementInput();
        
        Actor collideObject = pickCollisionHorizontal(this.player);
        if (collideObject != null)
        {
          handleCollision(this.player, collideObject);
        }
        collideObject = pickCollisionVertical(this.player);
        
        if (collideObject != null)
        {
          System.out.println(new StringBuffer().append("collideObject type: ").append(collideObject.type).toString());
          
          handleCollision(this.player, collideObject);
        }
      }
      break;
    // The script moves on as soon as the player touches a type 4 obstacle. Other collisions are
    // ignored here, and no map is loaded.
    case 18: 
      handleMovementInput();
      Actor collideObject = pickCollisionHorizontal(this.player);
      
      if (collideObject != null)
      {
        if (collideObject.type == 4)
        {
          advanceScript();
        }
      }
      
      collideObject = pickCollisionVertical(this.player);
      
      if (collideObject != null)
      {
        if (collideObject.type == 4)
        {
          advanceScript();
        }
      }
      
      break;
    case 19: 
      // Scroll the view by at most 10 per step until the remaining distance is used up
      if (this.data != null)
      {
        ItemCatalog script = this.inputHandler;
        GameData scene = this.data;
        int temp = 10;
        // cameraMove[0] is the direction: 0 or 1 is horizontal and anything else vertical, with 1
        // and 3 reversing the sign. cameraMove[1] is the distance left. cameraMove[2] is the
        // amount counted off per step, and -1 means 10.
        if (script.cameraMove[2] != -1)
        {
          temp = script.cameraMove[2];
        }
        
        int finalResult = 1;
        
        if ((script.cameraMove[0] == 0) || (script.cameraMove[0] == 1))
        {
          if (script.cameraMove[0] == 1)
          {
            finalResult = -1;
          }
          if (script.cameraMove[1] > 10)
          {
            scene.setOffsetX(scene.getOffsetX() - finalResult * 10);
          }
          else
          {
            scene.setOffsetX(scene.getOffsetX() - script.cameraMove[1] * finalResult);
          }
        }
        else {
          if (script.cameraMove[0] == 3)
          {
            finalResult = -1;
          }
          if (script.cameraMove[1] > 10)
          {
            scene.setOffsetY(scene.getOffsetY() - finalResult * 10);
          }
          else
          {
            scene.setOffsetY(scene.getOffsetY() - script.cameraMove[1] * finalResult);
          }
        }
        
        // The shift above is capped at 10 while the countdown uses temp. With the default 10 and
        // 25 left, the view moves 10, 10 and then 5, and the script moves on at 0.
        if (script.cameraMove[1] >= temp)
        {
          script.cameraMove[1] -= temp;
        }
        else {
          script.cameraMove[1] = 0;
        }
        boolean state = script.cameraMove[1] == 0 ? false : true;
        
        if (!state)
        {
          advanceScript();
        }
      }
      break;
    case 4: 
      // The script waits here until the current map name equals the argument. Until then, normal
      // play runs through checkBossKilled.
      if (this.data.getMapName().equals(this.inputHandler.getArgument())) {
        System.out.println("地图正确");
        advanceScript();
      }
      else {
        checkBossKilled();
      }
      break;
    case 7: 
      enterScene(0);
      break;
    case 3: case 5: case 6: default: 
      break;
    }
    
    this.data.update();
  }
  
  /**
   * Moves to the next script line, or stays on the last one once finished. Either way, setup for
   * the current command runs again after the move.
   */
  private void advanceScript()
  {
    ItemCatalog script = this.inputHandler;
    if (script.scriptIndex < ((Vector)script.scripts.elementAt(script.scriptGroup)).size() - 1)
    {
      script.scriptIndex += 1;
      System.out.println(new StringBuffer().append("当前脚本内容：").append(script.scriptLines.elementAt(script.scriptIndex)).toString());
    }
    else
    {
      System.out.println("脚本完成");
    }
    
    switch (script.getCurrentScriptTitle())
    {
    case 2: 
    case 8: 
      // Key and camera arguments are parsed before the command-specific setup below, which reads
      // them on later updates.
      script.parseKeys();
      break;
    case 19: 
      script.parseCameraMove();
      break;
    }
    
    System.out.println(new StringBuffer().append("script.getCurrentScriptTitle(): ").append(this.inputHandler.getCurrentScriptTitle()).toString());
    
    switch (this.inputHandler.getCurrentScriptTitle())
    {
    case 1: 
      this.inputHandler.loadConversation(this.inputHandler.getArgument());
      this.bubbleImage = loadImage(new StringBuffer().append("/").append(this.inputHandler.dialogData[this.inputHandler.currentLine][3].toString()).append(".png").toString());
      
      splitConversation(this.inputHandler.getCurrentText());
      return;
    case 8: 
      if (this.inputHandler.getMode() == 0)
      {
        this.hudLeft = new DataFile();
        this.hudLeft.load("turotialPointer.dat");
        this.buildingMenu = new Actor(this.hudLeft, this.inputHandler.pointerPos[0], this.inputHandler.pointerPos[1], 1, -1);
        
        this.data.addActor(this.buildingMenu);
        return;
      }
      return;
    case 9: 
      // Command 9 takes its argument as the map file, skips ahead one more command and starts
      // script 3.
      String BattleFileStr = this.inputHandler.getArgument();
      
      currentMapFile = BattleFileStr;
      advanceScript();
      startScript(3);
      return;
    case 10: 
      loadSkillKeyImages();
      setTouchPosition(2, -1);
      return;
    case 11: 
      this.selectedSlot = 0;
      break;
    case 13: 
      setTouchPosition(7, -1);
      return;
    case 14: 
      this.selectedSlot = 0;
      loadSkillKeyImages();
      break;
    case 15: 
      setTouchPosition(7, -1);
      return;
    case 16: 
      break;
    default: 
      return;
    }
    // Only commands 11, 14 and 16 reach this point. The others have already returned.
    setTouchPosition(1, -1);
  }
  
  /**
   * Normal play step that also drains the boss hit queue one entry per call. Once the queue is
   * empty, the battle state is cleared and the exit opens.
   */
  private void checkBossKilled()
  {
    updateActors();
    Actor collideObject = pickCollisionHorizontal(this.player);
    if (collideObject != null)
    {
      handleCollision(this.player, collideObject);
    }
    collideObject = pickCollisionVertical(this.player);
    if (collideObject != null)
    {
      handleCollision(this.player, collideObject);
    }
    
    if (AppState.bossDefeated)
    {
      this.player.onBossHit();
      if (AppState.bossHitQueue.size() == 0)
      {
        this.player.clearBattleState();
        this.player.restoreStatus();
        AppState.bossDefeated = false;
        System.out.println("BOSS KILLED");
        bossExitDelay = 80;
        
        this.bannerImage = loadImage("/exitmap.png");
        AppState.exitOpen = true;
        // -1 makes getElapsedTime restart its clock on its next call.
        this.startTime = -1L;
      }
      else {
        AppState.bossHitQueue.removeElementAt(0);
      }
    }
    
    if (this.data != null)
    {
      this.data.update();
    }
  }
  
  /**
   * The first call after startTime is set to -1 records the current time, so it returns about 0.
   */
  private long getElapsedTime()
  {
    if (this.startTime == -1L)
    {
      Object ignored = null;long ignoredTime = 0L;
      Object ignored2 = null;this.startTime = getTimeMillis();
    }
    Object ignored = null;long ignoredTime = 0L;
    Object ignored2 = null;return getTimeMillis() - this.startTime;
  }
  
  private void handleMovementInput() {
    if (this.player.getAction() == 6)
    {
      if (this.player.isActionDone())
      {
        // When action 6 has finished, script line 36 revives the player in place. Otherwise the
        // player goes to scene 35 or 36 depending on hasRevive.
        if (this.inputHandler.scriptIndex == 36)
        {
          this.player.revive();
          return;
        }
        
        if (this.player.hasRevive())
        {
          enterScene(35);
        }
        else
        {
          enterScene(36);
        }
      }
    }
    else if (!AudioPlayer.isAnyKeyHeld())
    {
      if (!this.player.isBusy())
      {
        if (this.player.getAction() != 0)
        {
          this.player.setAction(0);
        }
      }
    }
    else if (!this.player.isBusy())
    {
      // Right (8/1024) wins over left (4/256), and up (1/64) wins over down (2/4096), when both
      // are pressed.
      if ((!AudioPlayer.isKeyPressed(8)) && (!AudioPlayer.isKeyPressed(1024)))
      {
        if ((AudioPlayer.isKeyPressed(4)) || (AudioPlayer.isKeyPressed(256)))
        {
          this.player.horizontalFacing = 2;
          this.player.setAction(1);
        }
      }
      else {
        this.player.horizontalFacing = 1;
        this.player.setAction(1);
      }
      
      if ((!AudioPlayer.isKeyPressed(1)) && (!AudioPlayer.isKeyPressed(64)))
      {
        if ((AudioPlayer.isKeyPressed(2)) || (AudioPlayer.isKeyPressed(4096)))
        {
          this.player.facing = 4;
          
          if (this.player.getAction() == 0)
          {
            this.player.setAction(1);
          }
        }
      }
      else
      {
        this.player.facing = 3;
        if (this.player.getAction() == 0)
        {
          this.player.setAction(1);
        }
      }
    }
    
    // In battle mode, pick-up, attacks, skills and toggles are skipped.
    if (this.player.isBattleMode())
    {
      return;
    }
    
    if ((AudioPlayer.isKeyPressed(262144)) || (AudioPlayer.isKeyPressed(512)))
    {
      try
      {
        // A result of 1 or 2 ends the frame's attack, and 2 also raises the bag-full message. An
        // exception here is ignored, and the attack goes ahead.
        if (this.player.tryPickUp() == 1) {
          return;
        }
        
        if (this.player.tryPickUp() == 2)
        {
          bagMessage = "包裹已满";
          
          bagFull = true;
          return;
        }
      }
      catch (Exception e) {}
      
      // Player variant selects a melee or ranged attack and its argument. Unlisted variants use
      // rangedAttack(2).
      switch (this.player.variant)
      {
      case 0: 
      case 1: 
      case 15: 
      case 16: 
        this.player.meleeAttack(2);
        break;
      case 2: 
      case 17: 
        this.player.rangedAttack(3);
        break;
      case 3: 
      case 18: 
        this.player.rangedAttack(4);
        break;
      case 4: 
      case 19: 
        this.player.rangedAttack(5);
        break;
      default: 
        this.player.rangedAttack(2);
      }
    }
    
    // Only one of these keys acts per frame. The number keys use skills in run mode and quick
    // items otherwise. Keys 16384 and 32768 both toggle run mode.
    if (AudioPlayer.isKeyPressed(32))
    {
      if (this.runMode)
      {
        this.player.useSkill(0);
      }
      else
      {
        this.player.useQuickItem(0);
      }
    }
    else if (AudioPlayer.isKeyPressed(128))
    {
      if (this.runMode)
      {
        this.player.useSkill(1);
      }
      else
      {
        this.player.useQuickItem(1);
      }
    }
    else if (AudioPlayer.isKeyPressed(2048))
    {
      if (this.runMode)
      {
        this.player.useSkill(2);
      }
      else
      {
        this.player.useQuickItem(2);
      }
    }
    else if (AudioPlayer.isKeyPressed(8192))
    {
      if (this.runMode)
      {
        this.player.useSkill(3);
      }
      else
      {
        this.player.useQuickItem(3);
      }
    }
    else if (AudioPlayer.isKeyPressed(16384))
    {
      this.runMode = (!this.runMode);
    }
    else if (AudioPlayer.isKeyPressed(16))
    {
      this.tipMap.toggleHighlight();
    } else if (AudioPlayer.isKeyPressed(32768))
    {
      this.runMode = (!this.runMode);
    }
  }
}
