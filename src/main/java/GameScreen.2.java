import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;

/**
 * A full-screen GameCanvas that drives itself from its own thread, which the constructor starts,
 * and keeps the screen and menu state in instance fields.
 */
public final class GameScreen extends GameCanvas implements Runnable, Tickable {
   private Image bgImage = null;
   private int phase = 0;
   /**
    * One less than Integer.MIN_VALUE, so this starting value can never equal any time that fits in
    * an int.
    */
   private long startTime = -2147483649L;
   private String statusText = "";
   private GameData data = null;
   private PlayerData player = null;
   /**
    * Capacity 0 with an increment of 1, so the Vector grows by exactly one slot each time it
    * fills. This keeps memory low at the cost of a reallocation on every add past capacity.
    */
   private Vector entries = new Vector(0, 1);
   /**
    * Created here but not started until the end of the constructor.
    */
   private Thread gameThread = new Thread(this);
   private Midlet midlet = null;
   private Image[] frameImages = null;
   private int frameCounter = 0;
   private long startTime2 = 0L;
   private long currentFrameTime = 0L;
   private int cursorFrame = 0;
   private Image[] enemyFrames = null;
   private Image[] bulletFrames = null;
   private Vector effectList = new Vector(0, 1);
   private Image backgroundImage = null;
   private Image[] btnFrames = null;
   private Image badgeImage = null;
   private Image[] panelImages = null;
   private Image borderImage = null;
   private Image arrowImage2 = null;
   private Image bannerImage2 = null;
   private Image frameImage = null;
   private Image frameImage2 = null;
   private Image[] petImages = null;
   private Image[] axeFrames = null;
   private Image[] arrowFrames = null;
   private Image[] ghostFrames = null;
   private Image[] attributeIcons = null;
   private Image[] batFrames = null;
   private Image[] animImages = null;
   private Image clockDigits = null;
   private Image cursorImage2 = null;
   private Image arrowImage3 = null;
   private Image bulletImage = null;
   private Image backdrop = null;
   private Image arrowImage4 = null;
   private Image bannerImage3 = null;
   private Image[] cursorFrames = null;
   private Image[] iconFramesB = null;
   private Image[] chestFrames = null;
   private Image arrowImage5 = null;
   private Image[] doorFrames = null;
   private Image alertImage = null;
   private Image arrowImage6 = null;
   private Image[] attackImages = null;
   private Image heartImage = null;
   private Image[] defenseImages = null;
   private Image anyKeyImage = null;
   private Image[] arrowImages = null;
   private Image arrowImage = null;
   private Image bannerImage = null;
   private Image coinImage = null;
   private DialogBox dialogBox = new DialogBox();
   private Image dialogImage = null;
   private ResourceLoader resourceLoader = new ResourceLoader();
   private static Font smallFont;
   private static int fontHeight;
   private Actor activeUnit = null;
   private int subState = 0;
   private int cursorY = 0;
   private Vector activeQuests = new Vector(0, 1);
   private int lastSelected = -1;
   private int lastHovered = -1;
   private Image buttonImage = null;
   private int iconX = 15;
   private int cursorPos = 0;
   private int visibleCount = 0;
   private int scrollPos = 0;
   private int equipCursor = 0;
   private int itemCursor = 0;
   private int cameraX = 0;
   private int cameraY = 0;
   private int selectedSlot = 0;
   private int keyCount = 0;
   private int optionIndex = 0;
   private String[] dialogLines = null;
   private int linesPerPage = 2;
   private int dialogCharIndex = 0;
   private Vector availableIds = new Vector(0, 1);
   private Vector questList = new Vector(0, 1);
   private boolean newGame = false;
   private int bagRow = 0;
   private int bagFocus = -1;
   /**
    * All three arrays hold nine entries. An index valid in one stays valid in the others only
    * while their lengths stay equal.
    */
   private int[] enemyHp = new int[]{41, 124, 144, 155, 116, 99, 144, 92, 106};
   private int[] enemyX = new int[]{81, 134, 133, 135, 173, 220, 206, 136, 145};
   private int[] enemyY = new int[]{0, 0, 0, 0, 0, 0, 0, 1, 1};
   /**
    * mapFiles, mapNames and difficultyNames each hold four entries. Keep their lengths matched
    * when adding a map or difficulty.
    */
   private String[] mapFiles = new String[]{"1_1.m", "4_2.m", "2_5.m", "3_7.m"};
   private String[] mapNames = new String[]{"洛兰之森", "万年雪山", "天空之城", "根特外围"};
   private String[] difficultyNames = new String[]{"普通级", "冒险级", "勇士级", "王者级"};
   private Vector inventoryItems = new Vector(0, 1);
   private int categoryIndex = 0;
   private Vector activeQuests2 = new Vector(0, 1);
   private boolean awaitingConfirm = false;
   private Mission activeMission = null;
   private Equipment activeEquipment = null;
   private Item activeItem = null;
   private Vector activeItems = new Vector(0, 1);
   private String dialogMessage = "";
   private boolean dialogOpen = false;
   private int enhanceLevel = 0;
   private int dialogStep = 0;
   private String[] menuOptions = new String[]{"基本操作", "任务说明", "物品装备", "怪物说明", "技能说明", "宠物说明"};
   private int menuCursor = 0;
   private String controlsText;
   private String hintTitle;
   private String equipText;
   private String bannerText;
   private String skillText;
   private String petText;
   private boolean petEnabled;
   private ItemCatalog inputHandler;
   private boolean isLoaded;
   private Image bubbleImage;
   private DialogBox hudLeft;
   private Actor buildingMenu;
   private boolean runMode;
   private boolean loadPending;
   private String[] fileNames;
   private String lastMessage;
   private String lastError;
   private DialogBox assignmentData;
   private DialogBox confirmPanel;
   private boolean isRunning;
   private Vector inventoryItems2;
   private String[] bagCategories;
   private String[] missionCategories;
   private String[] armorNames;
   private int categoryIndex2;
   private Image[] tileImages;
   private Image[] armorImages;
   private Image[] beltImages;
   private String[] attrLabels;
   private String[] attrNames;
   private String[] equipSlotNames;
   private int gridX = 72;
   private int gridY = 124;
   private Image[] nameplateImages;
   private Image panelCorner;
   private Image[] bossFrames;
   private boolean awaitingConfirm2;
   private int dialogStep2;
   private int[] levelThresholds;
   private String[] achievementNames;
   private int gridTop;
   private int enhanceLevel2;
   private int bottomBound;
   private int colCount;
   private int leftButtonRight;
   private int flashTimer;
   private int panelHeight;
   private int pageCol;
   private int respawnTimer;
   private int blinkTimer;
   private Image heartEmptyImage;
   private Image logo52Image;
   private Image battleBackground;
   private long lastSaveTime;
   private static int introFrameDelayMin;
   private int[] itemCounts;
   private int[] damageValues;
   private int[] critValues;
   private int[][] introTimings;
   private TextLayout cutscenePlayer;
   private int mouseX;
   private int mouseY;
   private Player musicPlayer;
   private String currentBgm;
   private Image[] effectFrames;
   private boolean dialogOpen2;

   /**
    * The order matters here. Fields are filled first, then full-screen mode and layoutGrid run,
    * images load, and the game thread starts last.
    */
   GameScreen(Midlet midlet) {
      // Passing false keeps key events flowing to the canvas's key callbacks, in addition to
      // getKeyStates().
      super(false);
      String[] levelRanges = {"1至5级", "10至15级", "15至20级", "20至30级"};
      this.controlsText = "";
      this.controlsText = "2\uff0c4\uff0c6\uff0c8: \u4e0a\uff0c\u5de6\uff0c\u53f3\uff0c\u4e0b|\u5de6\u8f6f\u952e: \u8c03\u51fa\u83dc\u5355|5/\u4e2d\u95f4\u952e\uff1a\u653b\u51fb\u3001\u62fe\u53d6\u3001\u786e\u8ba4\u7b49\u64cd\u4f5c\u3002|1\uff0c3\uff0c7\uff0c9\u952e\uff1a\u89e6\u53d1\u6280\u80fd\u548c\u4f7f\u7528\u7269\u54c1\u3002|0\u952e\uff1a\u5207\u6362\u5c0f\u5730\u56fe|*\u952e\uff1a\u5207\u6362\u5c4f\u5e55\u4e0b\u65b9\u7269\u54c1\u548c\u6280\u80fd\u5feb\u6377\u952e";
      this.controlsText = "方向键: 上，左，右，下|左软键: 调出菜单|中间键：攻击、拾取、确认等操作。|点击相应技能和物品图标，触发技能和使用物品。|C,D键：切换屏幕下方物品和技能快捷键";
      this.hintTitle = "1：任务领取与完成：在城镇中，人物头上出现叹号时，表示该人物有可领取的任务。出现问号时，表示该人物有可交付的任务。|2：任务说明：跟有任务的人物对话后，选择“任务”，领取或交付任务。|3：任务分类：主线、支线。主线支线任务完成后不可再次领取。|４：关卡说明：分为普通级、冒险级、勇士级、王者级四个级别难度，只有完成上一级别难度才可开启下一级别难度。";
      this.equipText = "1：装备：增加人物各项属性。不同颜色，不同等级的装备，属性值各不相同。|2：食物：玩家在战斗中可以食用，增加玩家各项属性值，如回复生命值，增加攻击力等。|3：物品获得：怪物死后掉落，玩家可以拾取，或者完成任务后，获得奖励物品。";
      this.bannerText = "1：没有光环的怪物为普通怪物，带有深红色光环的是BOSS级怪物。|2：BOSS级怪物出现在红色传送门内。";
      this.skillText = "1.技能需要玩家根据个人等级找米内特学习。|2.每个技能攻击范围和攻击力不同，冷却时间不同。|3.技能分为连续技和终结技，连续技可以连接下一次攻击，终结技可将怪物击倒，但有些怪物是无法被击倒的。|4.人物等级满级别为30级，将不再获得经验值。";
      this.petText = "宠物可以帮助玩家捡拾怪物掉落的物品";
      this.petEnabled = false;
      this.inputHandler = null;
      this.isLoaded = false;
      this.bubbleImage = null;
      this.hudLeft = null;
      this.buildingMenu = null;
      this.runMode = true;
      this.loadPending = false;
      this.fileNames = new String[]{"0", "0"};
      this.lastMessage = "";
      this.lastError = "";
      this.assignmentData = new DialogBox();
      this.confirmPanel = new DialogBox();
      this.isRunning = true;
      this.inventoryItems2 = new Vector(0, 1);
      this.bagCategories = new String[]{"装备", "道具", "任务"};
      this.missionCategories = new String[]{"主线 ", "支线"};
      this.armorNames = new String[]{"人物", "属性"};
      this.categoryIndex2 = 0;
      this.tileImages = null;
      this.armorImages = null;
      this.beltImages = null;
      this.attrLabels = new String[]{"品级：", "力量：", "智力：", "敏捷：", "体力："};
      this.attrNames = new String[]{"生命", "法力", "体力", "智力", "力量", "敏捷", "防御", "暴击", "躲闪"};
      this.equipSlotNames = new String[]{"武器", "上衣", "腰带", "下装", "鞋"};
      this.nameplateImages = null;
      this.panelCorner = null;
      this.bossFrames = null;
      this.awaitingConfirm2 = false;
      this.dialogStep2 = 0;
      this.levelThresholds = new int[]{16, 26, 50, 74, 84};
      int[] widths = {51, 28, 18, 28, 51};
      this.achievementNames = new String[]{"技能", "个人", "背包", "任务", "系统"};
      this.gridTop = 6;
      this.enhanceLevel2 = 280;
      this.bottomBound = 320;
      this.colCount = 0;
      this.leftButtonRight = 50;
      this.flashTimer = 190;
      this.panelHeight = 240;
      this.pageCol = 130;
      this.respawnTimer = 330;
      this.blinkTimer = 25;
      this.heartEmptyImage = null;
      this.logo52Image = null;
      this.battleBackground = null;
      this.lastSaveTime = 0L;
      this.itemCounts = new int[]{35, 88, 140};
      this.damageValues = new int[]{16, 14, 5, 1, -3, -2, 2};
      int[] offsets = {16, 12, 2, -8, -12};
      this.critValues = new int[]{18, 15, -2, 0};
      // Each row is built from the current values of damageValues, critValues and
      // introFrameDelayMin. Changing those later does not alter rows already built. Most rows hold
      // seven ints, but two rows carry an eighth value, so code that reads index 7 must check the
      // row length first. The last column is introFrameDelayMin in every row except the first
      // (500) and the last (1000).
      this.introTimings = new int[][]{
         {2, this.damageValues[6], 0, this.damageValues[6], 1, this.damageValues[6], 500},
         {2, this.damageValues[2], 0, this.damageValues[2], 1, this.damageValues[2], introFrameDelayMin},
         {2, this.damageValues[1], 0, this.damageValues[1], 1, this.damageValues[1], introFrameDelayMin},
         {2, this.damageValues[0], 0, this.damageValues[0], 1, this.damageValues[0], introFrameDelayMin, 2},
         {-1, this.critValues[0], -1, this.critValues[0], -1, this.critValues[0], introFrameDelayMin},
         {-1, this.critValues[0], 5, this.critValues[0], -1, this.critValues[0], introFrameDelayMin},
         {-1, this.critValues[0], 5, this.critValues[1], -1, this.critValues[0], introFrameDelayMin},
         {-1, this.critValues[0], 5, this.critValues[2], -1, this.critValues[0], introFrameDelayMin},
         {-1, this.critValues[0], 5, this.critValues[3], -1, this.critValues[0], introFrameDelayMin},
         {-1, this.critValues[0], 5, this.critValues[0], -1, this.critValues[0], introFrameDelayMin},
         {-1, this.critValues[0], 5, this.critValues[1], 5, this.critValues[0], introFrameDelayMin, 1},
         {-1, this.critValues[0], 5, this.critValues[2], 5, this.critValues[1], introFrameDelayMin},
         {5, this.critValues[0], 5, this.critValues[3], 5, this.critValues[2], introFrameDelayMin},
         {5, this.critValues[1], 5, this.critValues[0], 5, this.critValues[3], introFrameDelayMin},
         {5, this.critValues[2], 5, this.critValues[1], 5, this.critValues[0], introFrameDelayMin},
         {5, this.critValues[3], 5, this.critValues[2], 5, this.critValues[1], introFrameDelayMin},
         {5, this.critValues[0], 5, this.critValues[3], 5, this.critValues[2], introFrameDelayMin},
         {5, this.critValues[1], 5, this.critValues[0], 5, this.critValues[3], introFrameDelayMin},
         {5, this.critValues[2], 2, this.damageValues[0], 5, this.critValues[0], introFrameDelayMin},
         {5, this.critValues[3], 2, this.damageValues[1], 5, this.critValues[1], introFrameDelayMin},
         {5, this.critValues[0], 2, this.damageValues[2], 5, this.critValues[2], introFrameDelayMin},
         {5, this.critValues[1], 2, this.damageValues[3], 5, this.critValues[3], introFrameDelayMin},
         {5, this.critValues[2], 2, this.damageValues[4], 5, this.critValues[0], introFrameDelayMin},
         {5, this.critValues[3], 2, this.damageValues[5], 5, this.critValues[1], introFrameDelayMin},
         {3, this.damageValues[0], 2, this.damageValues[6], 5, this.critValues[2], introFrameDelayMin},
         {3, this.damageValues[1], 2, this.damageValues[6], 5, this.critValues[3], introFrameDelayMin},
         {3, this.damageValues[2], 2, this.damageValues[6], 5, this.critValues[0], introFrameDelayMin},
         {3, this.damageValues[3], 2, this.damageValues[6], 5, this.critValues[1], introFrameDelayMin},
         {3, this.damageValues[4], 2, this.damageValues[6], 5, this.critValues[2], introFrameDelayMin},
         {3, this.damageValues[5], 2, this.damageValues[6], 5, this.critValues[3], introFrameDelayMin},
         {4, this.damageValues[0], 2, this.damageValues[6], 3, this.damageValues[6], introFrameDelayMin},
         {4, this.damageValues[1], 2, this.damageValues[6], 3, this.damageValues[6], introFrameDelayMin},
         {4, this.damageValues[2], 2, this.damageValues[6], 3, this.damageValues[6], introFrameDelayMin},
         {4, this.damageValues[6], 2, this.damageValues[6], 3, this.damageValues[6], 1000}
      };
      // The current static smallFont reference is handed over now. Reassigning smallFont
      // afterwards does not reach this TextLayout.
      this.cutscenePlayer = new TextLayout(smallFont);
      this.mouseX = -1;
      this.mouseY = -1;
      this.musicPlayer = null;
      this.currentBgm = "";
      this.effectFrames = null;
      this.dialogOpen2 = false;
      this.midlet = midlet;
      this.setFullScreenMode(true);
      // layoutGrid overwrites both values just below. Its result is also 7 whenever fontHeight is
      // 15 or less.
      this.cameraX = 7;
      this.visibleCount = 7;
      this.layoutGrid();
      this.loadMainImages();
      this.seedRandom(187988);
      // run() can start before the constructor returns, so every field it reads must be assigned
      // above this line.
      this.gameThread.start();
      this.gridTop = 6;
   }

   /**
    * Sets cameraX and visibleCount to the same count, derived from fontHeight in 30-unit steps.
    */
   private void layoutGrid() {
      // Integer division truncates. With fontHeight 15, (280 - 15 - 55) / 30 = 210 / 30 = 7, and
      // with 16 it is 209 / 30 = 6. Any fontHeight of 196 or more gives 0 or less.
      this.cameraX = (280 - fontHeight - 55) / 30;
      this.visibleCount = this.cameraX;
   }

   /**
    * Requires frameImages to be non-null, and a second call throws NullPointerException because
    * the array is cleared here. Each slot is nulled first so the images can be collected even if
    * another reference to the array remains. System.gc() is only a request to the VM.
    */
   private void releaseFrames() {
      for (int i = 0; i < this.frameImages.length; i++) {
         this.frameImages[i] = null;
      }

      this.frameImages = null;
      System.gc();
   }
}
