import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen game canvas that also runs as a thread body and a tick target. Much of its state is
 * static, so it is shared by every instance and set only when the class first loads.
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
    private static String currentMapFile;
    private static int soundSetting;
   private GameData gameData = null;
   private PlayerData player = null;
   /**
    * Capacity 0 with an increment of 1, so the Vector grows by exactly one slot each time it
    * fills. This keeps memory low at the cost of a reallocation on every add past capacity.
    */
   private Vector visitedMaps = new Vector(0, 1);
   /**
    * Created here but not started until the end of the constructor.
    */
   private Thread gameThread = new Thread(this);
   private Midlet midlet = null;
   private Image[] logoFrames = null;
   private int logoTime = 0;
   private long lastFrameTime = 0L;
   private long currentFrameTime = 0L;
   private int loadStep = 0;
    public static int frameInterval;
    public static Vector itemAll;
    public static Image backAttackImage;
    public static Image unhitImage;
   private Image[] bigItemIcons = null;
   private Image[] missionItemIcons = null;
    public static Vector equipAll;
   private Vector savedFinishedMissionIds = new Vector(0, 1);
    public static Vector missionAll;
   private Image aboutImage = null;
   private Image[] hudFrames = null;
   private Image hudDigitsImage = null;
    private static Image goldDigitsImage;
    public static Image bigDigitsImage;
   private Image[] talkFrameImages = null;
   private Image transBgImage = null;
   private Image npcFaceImage = null;
   private Image selectBarImage = null;
   private Image itemBlockImage = null;
   private Image scrollThumbImage = null;
   private Image[] scrollBarFrames = null;
   private Image[] skillKeyImages = null;
   private Image[] skillBlockImages = null;
   private Image[] missionIconFrames = null;
   private Image[] missionWordIcons = null;
   private Image[] confirmButtonFrames = null;
   private Image[] pauseMenuImages = null;
    public static Image redDigitsImage;
   private Image resultDigitsImage = null;
   private Image selectCursorImage = null;
   private Image moneyBoxImage = null;
   private Image skillIconImage = null;
   private Image mapNameBgImage = null;
   private Image worldMapImage = null;
   private Image selectMapBgImage = null;
   private Image[] mapLevelFrames = null;
   private Image[] mapRequestLevelFrames = null;
   private Image[] mapNameFrames = null;
   private Image arrowImage = null;
   private Image[] missionFinishFrames = null;
    public static Image hitEffectImage;
   private Image loadingImage = null;
   private Image percentImage = null;
   private Image[] sysMenuImages = null;
   private Image sysMenuSelectionImage = null;
   private Image[] menuWordImages = null;
   private Image anyKeyImage = null;
   private Image[] arrowImages = null;
   private Image overBgImage = null;
   private Image exitMapImage = null;
   private Image titleImage = null;
   private DataFile resultAnim = new DataFile();
   private Image resultImage = null;
   private ResourceLoader resourceLoader = new ResourceLoader();
   private static Font smallFont;
    private static Font largeFont;
    private static int charWidth;
   private static int fontHeight;
    private static int menuLineHeight;
   private Actor currentNpc = null;
   private int subState = 0;
   private int npcMenuCursor = 0;
   private Vector npcMenuOptions = new Vector(0, 1);
   private int leftSoftKeyLabel = -1;
   private int rightSoftKeyLabel = -1;
   private Image buttonImage = null;
   private int iconX = 15;
   private int cursorPos = 0;
   private int visibleCount = 0;
   private int scrollPos = 0;
   private int skillScroll = 0;
   private int learnCursor = 0;
   private int skillPageSize = 0;
   private int skillCursor = 0;
   private int selectedSlot = 0;
   private int selectedMissionIndex = 0;
   private int pauseMenuCursor = 0;
   private String[] dialogLines = null;
   private int linesPerPage = 2;
   private int dialogPage = 0;
   private Vector availableIds = new Vector(0, 1);
   private Vector questList = new Vector(0, 1);
   private boolean newGame = false;
   private int equippedRow = 0;
    private int cursorCol;
    private int cursorRow;
   private int bagFocus = -1;
   /**
    * All three arrays hold nine entries. An index valid in one stays valid in the others only
    * while their lengths stay equal.
    */
   private int[] stageBannerX = new int[]{41, 124, 144, 155, 116, 99, 144, 92, 106};
   private int[] stageBannerY = new int[]{81, 134, 133, 135, 173, 220, 206, 136, 145};
   private int[] stageBannerFlipped = new int[]{0, 0, 0, 0, 0, 0, 0, 1, 1};
   /**
    * mapFiles, mapNames and difficultyNames each hold four entries. Keep their lengths matched
    * when adding a map or difficulty.
    */
   private String[] mapFiles = new String[]{"1_1.m", "4_2.m", "2_5.m", "3_7.m"};
   private String[] mapNames = new String[]{"洛兰之森", "万年雪山", "天空之城", "根特外围"};
   private String[] difficultyNames = new String[]{"普通级", "冒险级", "勇士级", "王者级"};
   private Vector openMapIds = new Vector(0, 1);
   private int mapListCursor = 0;
    private BattleBoard tipMap;
   private Vector rewardItems = new Vector(0, 1);
   private boolean sellMode = false;
   private Mission selectedMissionItem = null;
   private Equipment selectedEquipment = null;
   private Item selectedItem = null;
   private Vector shopGoods = new Vector(0, 1);
   private String message = "";
   private boolean showMessage = false;
   private int sysMenuCursor = 0;
   private int mainMenuIndex = 0;
   private String[] helpTopics = new String[]{"基本操作", "任务说明", "物品装备", "怪物说明", "技能说明", "宠物说明"};
   private int helpCursor = 0;
   private String controlsText;
   private String missionHelpText;
   private String itemHelpText;
   private String monsterHelpText;
   private String skillText;
   private String petText;
   private boolean petEnabled;
   private ItemCatalog scriptRunner;
   private boolean isLoaded;
   private Image tutorialFaceImage;
   private DataFile tutorialPointerData;
   private Actor tutorialPointer;
   private boolean skillKeysMode;
   private boolean tutorialStarted;
   private String[] teleportPlaces;
   private String stageMapName;
   private String stageLevelRange;
   private DataFile exclamationMark;
   private DataFile questionMark;
   private boolean isRunning;
    public static boolean dialogOpen;
   private Vector npcActors;
    public static boolean bagFull;
    public static String bagMessage;
   private String[] bagCategories;
   private String[] missionCategories;
   private String[] armorNames;
   private int categoryIndex;
   private Image[] titleFrameImages;
   private Image[] subTitleImages;
   private Image[] playInfoImages;
   private String[] attrLabels;
   private String[] attrNames;
   private String[] equipSlotNames;
   private int gridX = 72;
   private int gridY = 124;
   private Image[] selectBgFrames;
   private Image selectBgFill;
   private Image[] selectionLineFrames;
   private boolean contextMenuOpen;
    private static String[] contextMenuLabels;
   private int contextMenuCursor;
   private int[] levelThresholds;
   private String[] pauseMenuLabels;
   private int sysMenuCount;
   private int softKeyTop;
   private int softKeyBottom;
   private int colCount;
   private int leftSoftKeyRight;
   private int rightSoftKeyLeft;
   private int rightSoftKeyRight;
   private int quickKeyLeft;
   private int quickKeyTop;
   private int quickKeyWidth;
    private static boolean showingGameLogo;
    private static boolean askingSound;
    private static boolean playingIntro;
    private static boolean debugMode;
    private Image gameLogoImage;
   private Image logo51Image;
   private Image logo52Image;
   private Image introBackground;
    private Image[] introLogoImages;
    private Image[] soundAskImages;
    private static int introFrame;
   private long lastIntroFrameTime;
   private static int introFrameDelayMin;
    private static int selectedTab;
   private int[] itemCounts;
   private int[] damageValues;
   private int[] critValues;
   private int[][] introTimings;
   private DialogBox textBox;
   private int handInMissionIndex;
   private int targetMissionIndex;
   private Player musicPlayer;
   private String tutorialHint;
    private static boolean tutorialHintVisible;
   private Image[] npcNameImages;
   private boolean paused;
    private static String[] stringTable;
    private static byte[] data;
    /**
     * Cursor into decoded data; it starts at the beginning.
     */
    private int decodeCursor = 0;
    private int cipherIndex;
    private long cipherState;
    private static long cipherSeed;
    private static MIDlet appMidlet;
    private Image cachedImage;
    private byte byteCursor = 2;
    /**
     * One slot for each of the 256 possible byte values.
     */
    private final byte[] byteTable = new byte[256];
    private int frameCount;
    private int frameIndex2;
    private int shaH0;
    private int shaH1;
    private int shaH2;
    private int musicIndex;
    private int lastKeyCode;
    private long byteCount;
    private int bufferLen;
    private byte[] block;
    private int[] scratchInts;
    private static int initFlag;
    private static int keyConst0 = 163930757;
    private static long checkA = 19526;
    private static int keyConst2 = 1708272087;
    private static long keyConst3 = 3172693;
    private static int keyConst4 = 702135842;
    private static long keyConst5 = -1867857405;
    private static int keyConst6 = -642348444;
    private static long checkB = -580640676;
    private static int keyConst8 = 47971701;
    private static long keyConst9 = -61080304;
    private static int keyConst10 = 19544;
    private static long keyConst11 = 1178004944;
    private static int keyConst12 = 744327153;
    private static long keyConst13 = -1867857405;
    private static int keyConst14 = 1678623075;
    private static long checkC = -72193853;
    private static int keyConst16 = 1333439271;
    private static long keyConst17 = 505775078;
    private static int keyConst18 = 19526;
    private static long keyConst19 = -2061346184;


    static {
        // Fixed capacity of 20. Any index outside 0..19 throws ArrayIndexOutOfBoundsException.
        stringTable = new String[20];
        // This length sets how many bytes the resource load below can place in data.
        data = new byte[4496];
        initFlag = 0;
        currentMapFile = "0_1.m";
        soundSetting = 0;
        frameInterval = 80;
        // Capacity 0 with an increment of 1 means no slots are reserved up front and the vector
        // grows one slot each time it fills. This keeps memory low at the cost of a copy on every
        // add.
        itemAll = new Vector(0, 1);
        // The shared images start null, so anything drawing them before they are loaded must
        // handle null.
        backAttackImage = null;
        unhitImage = null;
        equipAll = new Vector(0, 1);
        missionAll = new Vector(0, 1);
        goldDigitsImage = null;
        bigDigitsImage = null;
        redDigitsImage = null;
        hitEffectImage = null;
        // The actual pixel sizes depend on the device.
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        // Glyph width is measured once here from the small font, because the metrics cannot change
        // after the font is chosen.
        charWidth = smallFont.stringWidth("\u597d");
        // Row pitch is the font height plus 2 px of spacing, for example 14 px when the font
        // height is 12.
        fontHeight = smallFont.getHeight() + 2;
        smallFont.getHeight();
        // Menu rows get 4 px of padding instead of 2, for example 16 px when the font height is
        // 12.
        menuLineHeight = smallFont.getHeight() + 4;
        dialogOpen = false;
        bagFull = false;
        // Starts as an empty string, not null, so it can be measured or drawn without a null
        // check.
        bagMessage = "";
        contextMenuLabels = new String[]{"\u88c5\u5907", "\u4e22\u6389"};
        showingGameLogo = true;
        askingSound = true;
        playingIntro = false;
        debugMode = false;
        introFrame = 0;
        introFrameDelayMin = 40;
        selectedTab = -1;
        tutorialHintVisible = false;
        Object placeholder = null;
        byte[] buffer = new byte[4496];
        // Load the packed resource table into data
        try {
            // A static initializer has no instance to call getClass() on, so a String literal
            // supplies a Class to load through. The leading slash makes the path absolute from the
            // root of the application's resources.
            InputStream resourceAsStream = "".getClass().getResourceAsStream("/_sara");
            // A single read call fills at most data.length bytes.
            resourceAsStream.read(data);
            // The stream is closed only on the path where reading succeeded. Any exception,
            // including a null stream when the resource does not exist, skips the rest of the
            // block and is swallowed. Class loading goes on regardless.
            resourceAsStream.close();
        } catch (Exception e) {}
    }

   /**
    * The order matters here. Fields are filled first, then full-screen mode and layoutGrid run,
    * images load, and the game thread starts last.
    */
   GameScreen(Midlet midlet) {
      // Passing false keeps key events flowing to the canvas's key callbacks, in addition to
      // getKeyStates().
      super(false);
      this.controlsText = "";
      this.controlsText = "2\uff0c4\uff0c6\uff0c8: \u4e0a\uff0c\u5de6\uff0c\u53f3\uff0c\u4e0b|\u5de6\u8f6f\u952e: \u8c03\u51fa\u83dc\u5355|5/\u4e2d\u95f4\u952e\uff1a\u653b\u51fb\u3001\u62fe\u53d6\u3001\u786e\u8ba4\u7b49\u64cd\u4f5c\u3002|1\uff0c3\uff0c7\uff0c9\u952e\uff1a\u89e6\u53d1\u6280\u80fd\u548c\u4f7f\u7528\u7269\u54c1\u3002|0\u952e\uff1a\u5207\u6362\u5c0f\u5730\u56fe|*\u952e\uff1a\u5207\u6362\u5c4f\u5e55\u4e0b\u65b9\u7269\u54c1\u548c\u6280\u80fd\u5feb\u6377\u952e";
      this.controlsText = "方向键: 上，左，右，下|左软键: 调出菜单|中间键：攻击、拾取、确认等操作。|点击相应技能和物品图标，触发技能和使用物品。|C,D键：切换屏幕下方物品和技能快捷键";
      this.missionHelpText = "1：任务领取与完成：在城镇中，人物头上出现叹号时，表示该人物有可领取的任务。出现问号时，表示该人物有可交付的任务。|2：任务说明：跟有任务的人物对话后，选择“任务”，领取或交付任务。|3：任务分类：主线、支线。主线支线任务完成后不可再次领取。|４：关卡说明：分为普通级、冒险级、勇士级、王者级四个级别难度，只有完成上一级别难度才可开启下一级别难度。";
      this.itemHelpText = "1：装备：增加人物各项属性。不同颜色，不同等级的装备，属性值各不相同。|2：食物：玩家在战斗中可以食用，增加玩家各项属性值，如回复生命值，增加攻击力等。|3：物品获得：怪物死后掉落，玩家可以拾取，或者完成任务后，获得奖励物品。";
      this.monsterHelpText = "1：没有光环的怪物为普通怪物，带有深红色光环的是BOSS级怪物。|2：BOSS级怪物出现在红色传送门内。";
      this.skillText = "1.技能需要玩家根据个人等级找米内特学习。|2.每个技能攻击范围和攻击力不同，冷却时间不同。|3.技能分为连续技和终结技，连续技可以连接下一次攻击，终结技可将怪物击倒，但有些怪物是无法被击倒的。|4.人物等级满级别为30级，将不再获得经验值。";
      this.petText = "宠物可以帮助玩家捡拾怪物掉落的物品";
      this.petEnabled = false;
      this.scriptRunner = null;
      this.isLoaded = false;
      this.tutorialFaceImage = null;
      this.tutorialPointerData = null;
      this.tutorialPointer = null;
      this.skillKeysMode = true;
      this.tutorialStarted = false;
      this.teleportPlaces = new String[]{"0", "0"};
      this.stageMapName = "";
      this.stageLevelRange = "";
      this.exclamationMark = new DataFile();
      this.questionMark = new DataFile();
      this.isRunning = true;
      this.npcActors = new Vector(0, 1);
      this.bagCategories = new String[]{"装备", "道具", "任务"};
      this.missionCategories = new String[]{"主线 ", "支线"};
      this.armorNames = new String[]{"人物", "属性"};
      this.categoryIndex = 0;
      this.titleFrameImages = null;
      this.subTitleImages = null;
      this.playInfoImages = null;
      this.attrLabels = new String[]{"品级：", "力量：", "智力：", "敏捷：", "体力："};
      this.attrNames = new String[]{"生命", "法力", "体力", "智力", "力量", "敏捷", "防御", "暴击", "躲闪"};
      this.equipSlotNames = new String[]{"武器", "上衣", "腰带", "下装", "鞋"};
      this.selectBgFrames = null;
      this.selectBgFill = null;
      this.selectionLineFrames = null;
      this.contextMenuOpen = false;
      this.contextMenuCursor = 0;
      this.levelThresholds = new int[]{16, 26, 50, 74, 84};
      this.pauseMenuLabels = new String[]{"技能", "个人", "背包", "任务", "系统"};
      this.sysMenuCount = 6;
      this.softKeyTop = 280;
      this.softKeyBottom = 320;
      this.colCount = 0;
      this.leftSoftKeyRight = 50;
      this.rightSoftKeyLeft = 190;
      this.rightSoftKeyRight = 240;
      this.quickKeyLeft = 130;
      this.quickKeyTop = 330;
      this.quickKeyWidth = 25;
      this.logo51Image = null;
      this.logo52Image = null;
      this.introBackground = null;
      this.lastIntroFrameTime = 0L;
      this.itemCounts = new int[]{35, 88, 140};
      this.damageValues = new int[]{16, 14, 5, 1, -3, -2, 2};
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
      this.textBox = new DialogBox(smallFont);
      this.handInMissionIndex = -1;
      this.targetMissionIndex = -1;
      this.musicPlayer = null;
      this.tutorialHint = "";
      this.npcNameImages = null;
      this.paused = false;
      this.midlet = midlet;
      this.setFullScreenMode(true);
      // layoutGrid overwrites both values just below. Its result is also 7 whenever fontHeight is
      // 15 or less.
      this.skillPageSize = 7;
      this.visibleCount = 7;
      this.layoutGrid();
      this.loadMainImages();
      this.setPhase(187988);
      // run() can start before the constructor returns, so every field it reads must be assigned
      // above this line.
      this.gameThread.start();
      this.sysMenuCount = 6;
   }

   /**
    * Sets skillPageSize and visibleCount to the same count, derived from fontHeight in 30-unit steps.
    */
   private void layoutGrid() {
      // Integer division truncates. With fontHeight 15, (280 - 15 - 55) / 30 = 210 / 30 = 7, and
      // with 16 it is 209 / 30 = 6. Any fontHeight of 196 or more gives 0 or less.
      this.skillPageSize = (280 - fontHeight - 55) / 30;
      this.visibleCount = this.skillPageSize;
   }

   /**
    * Requires logoFrames to be non-null, and a second call throws NullPointerException because
    * the array is cleared here. Each slot is nulled first so the images can be collected even if
    * another reference to the array remains. System.gc() is only a request to the VM.
    */
   private void releaseLogoFrames() {
      for (int i = 0; i < this.logoFrames.length; i++) {
         this.logoFrames[i] = null;
      }

      this.logoFrames = null;
      System.gc();
   }

	/**
	 * Runs exactly one loading step per call and then advances loadStep, so a full load takes
	 * eleven calls. Steps 0 and 1 only advance. Step 10 resets the counter to 0 before switching
	 * to state 2, so the next load starts over.
	 */
	private void advanceLoading(String mapFile) {
        switch (loadStep) {
            case 0:
                loadStep++;
                return;
            case 1:
                loadStep++;
                return;
            case 2:
                gameData = new GameData(mapFile);
                loadStep++;
                return;
            case 3:
                // itemAll is static and is built only on the first load. Later loads keep the same
                // Item objects and only point them at the new GameData.
                if (itemAll.size() == 0) {
                    bigItemIcons = resourceLoader.loadFrames("/item_icon_big.dat");
                    Vector actors = gameData.loadList("item.it");
                    for (int i = 0; i < actors.size(); i++) {
                        if (i == actors.size() - 1) {
                            // The last item reuses the icon of the entry before it, so item.it
                            // needs at least two entries or the index becomes -1.
                            itemAll.addElement(new Item((Actor) actors.elementAt(i), 0, 0, gameData, bigItemIcons[i - 1], hudFrames[5]));
                        } else {
                            itemAll.addElement(new Item((Actor) actors.elementAt(i), 0, 0, gameData, bigItemIcons[i], hudFrames[5]));
                        }
                    }
                } else {
                    for (int i = 0; i < itemAll.size(); i++) {
                        Item item = (Item) itemAll.elementAt(i);
                        // The owner is cleared before System.gc() so the item does not hold the
                        // previous GameData while collection runs. It is set to the current data
                        // straight after.
                        item.owner = null;
                        System.gc();
                        item.owner = gameData;
                    }
                }
                System.out.println("9999999999999999999999999999999999999itemAllVector: " + itemAll.size());
                loadStep++;
                return;
            case 4:
                // Same build-once rule as itemAll: equipAll is filled from equip.it only when empty,
                // and otherwise only rebound to the new data.
                if (equipAll.size() == 0) {
                    Vector ct = gameData.loadList("equip.it");
                    for (int i = 0; i < ct.size(); i++) {
                        equipAll.addElement(new Equipment((Actor) ct.elementAt(i), 0, 0, gameData));
                    }
                } else {
                    for (int i = 0; i < equipAll.size(); i++) {
                        Equipment ct = (Equipment) equipAll.elementAt(i);
                        ct.owner = null;
                        System.gc();
                        ct.owner = gameData;
                    }
                }
                loadStep++;
                return;
            case 5:
                // Built once, like itemAll. Each mission takes its icon from missionitem.dat at
                // the index given by actor.getFrameIndex(5).
                if (missionAll.size() == 0) {
                    missionItemIcons = resourceLoader.loadFrames("/missionitem.dat");
                    Vector actors = gameData.loadList("mission.it");
                    for (int i = 0; i < actors.size(); i++) {
                        Actor actor = (Actor) actors.elementAt(i);
                        missionAll.addElement(new Mission(actor, 0, 0, gameData, missionItemIcons[actor.getValue(5)]));
                    }
                } else {
                    for (int i = 0; i < missionAll.size(); i++) {
                        Mission ct = (Mission) missionAll.elementAt(i);
                        ct.owner = null;
                        System.gc();
                        ct.owner = gameData;
                    }
                }
                loadStep++;
                return;
            case 6:
                // A loaded game keeps an existing player, and a freshly made player supplies
                // effectList from its own items. A new game resets RandomUtil and empties
                // effectList, so effectList must already exist from an earlier load.
                if (!newGame) {
                    if (player == null) {
                        Actor ct = ((Actor) gameData.loadList("player.it").elementAt(0));
                        player = new PlayerData(ct, 120, 255, gameData);
                        savedFinishedMissionIds = player.getFinishedMissionIds();
                        player.loadSavedGame();
                    }
                } else {
                    if (player == null) {
                        RandomUtil.deleteSave();
                        savedFinishedMissionIds.removeAllElements();
                        Actor ct = ((Actor) gameData.loadList("player.it").elementAt(0));
                        player = new PlayerData(ct, 120, 255, gameData);
                    }
                }
                loadStep++;
                return;
            case 7:
                // Unregistering first keeps the player from being registered twice when the data
                // already holds it.
                gameData.unregister(player);
                gameData.register(player);
                player.enterMap(gameData);
                if (player.isAlive()) {
                    player.resetAnim();
                } else {
                    player.updateAnim();
                }
                player.updateLogic();
                loadStep++;
                return;
            case 8:
                // Cleared on each load so it holds only kind-2 actors of the current data.
                // drawGameplay pairs entry i with npcNameImages[i], so there must be at least as
                // many frames as such actors.
                npcActors.removeAllElements();
                Vector actors = gameData.getActors();
                for (int i = 0; i < actors.size(); i++) {
                    Actor is = (Actor) actors.elementAt(i);
                    if (is.type == 3 ||
                            is.type == 11 ||
                            is.type == 10 ||
                            is.type == 23) {
                        System.out.println("将GameObject 替换成 Monster: " + is.type);
                        // setElementAt keeps the slot at index i, so the loop still visits every
                        // later actor; the replaced actor is then marked removed. Kinds 3, 10, 11
                        // and 23 become Monster, and kind 2 goes to npcActors.
                        actors.setElementAt(new Monster(is, is.posX, is.posY, gameData), i);
                        is.markRemoved();
                    } else if (is.type == 2) {
                        npcActors.addElement(is);
                    }
                }
                loadStep++;
                return;
            case 9:
                BattleBoard.showTargets = false;
                markMapVisited(mapFile);
                // Entries are copied only when the player has none, so reloading does not
                // duplicate them.
                if (savedFinishedMissionIds.size() > 0 && player.finishedMissionIds.size() == 0) {
                    for (int i = 0; i < savedFinishedMissionIds.size(); i++) {
                        player.finishedMissionIds.addElement(savedFinishedMissionIds.elementAt(i));
                        markFinishedMissions();
                    }
                }
                loadNpcNames();
                loadStep++;
                return;
            case 10:
                loadStep = 0;
                AudioPlayer.stop();
                setPhase(2);
                break;
        }
    }

	public final void paint(Graphics graphics) {
        // Until initFlag reaches 1, each frame decodes one of the first 20 string table entries
        // and shows only a black screen.
        if (initFlag < 1) {
            // decode one string table entry per frame until startup is done
            if (decodeCursor < 20) {
                stringTable[decodeCursor] = decodeString(stringTable[decodeCursor]);
                decodeCursor++;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(0xFFFFFF);
            if (cachedImage != null) {
                graphics.drawImage(cachedImage, getWidth() / -2, getHeight() / -2, 3);
            }
            return;
        }
        // These four phase values skip the common layer and soft keys and take the path below,
        // which requires a 240-pixel-wide canvas.
        if (phase != 851657 && phase != 851655 && phase != 851656 && phase != 187988) {
            if (paused) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("\u6309\u4e2d\u95f4\u952e\u7ee7\u7eed", 120, 160, 33);
                return;
            }
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, 240, 320);
            graphics.setFont(smallFont);
            switch (phase) {
                case 0:
                    fillScreen(graphics, 0xFFFFFF);
                    // One loading frame per 2000 progress units, e.g. progress 4500 shows frame 2.
                    // Progress must stay below 2000 times the frame count.
                    graphics.drawImage(logoFrames[logoTime / 2000], 120, 120, 3);
                    break;
                case 1:
                    drawMainMenu(graphics);
                    break;
                case 2:
                    drawGameplay(graphics);
                    drawPlaying(graphics);
                    break;
                case 3:
                    drawLoadingScreen(graphics);
                    break;
                case 4:
                    drawTitleBackground(graphics);
                    // The hint image appears only after 500 ms on this screen.
                    if (getElapsedTime() > 500L) {
                        graphics.drawImage(anyKeyImage, 120, 282, 17);
                    }
                    if (getElapsedTime() > 1000L) {
                        startTime = -2147483649L;
                    }
                    break;
                case 5:
                    drawSoundSetting(graphics);
                    break;
                case 6:
                    drawHelpMenu(graphics);
                    break;
                case 7:
                    drawBackground(graphics);
                    graphics.drawImage(aboutImage, 120, 120 - aboutImage.getHeight() / 2, 17);
                    break;
                case 8:
                    drawHelpText(graphics);
                    break;
                case 9:
                    drawMainMenu(graphics);
                    drawConfirmDialog(graphics, "\u5b58\u6863\u5c06\u88ab\u6e05\u9664");
                    break;
                default:
                    break;
            }
            drawCommonLayer(graphics);
            graphics.setColor(0xFFFFB8);
            if (leftSoftKeyLabel != -1) {
                graphics.drawImage(buttonImage, 10, 240 - buttonImage.getHeight() - 8, 20);
                // Subtracting one charWidth from the button centre centres a label two characters
                // wide.
                graphics.drawString(Tickable.softKeyLabels[leftSoftKeyLabel], 10 + buttonImage.getWidth() / 2 - charWidth,
                        240 - buttonImage.getHeight() - 6 + buttonImage.getHeight() / 2 - fontHeight / 2, 20);
            }
            if (rightSoftKeyLabel != -1) {
                graphics.drawImage(buttonImage, 230 - buttonImage.getWidth(), 240 - buttonImage.getHeight() - 8, 20);
                graphics.drawString(Tickable.softKeyLabels[rightSoftKeyLabel], 230 - buttonImage.getWidth() + buttonImage.getWidth() / 2 - charWidth,
                        240 - buttonImage.getHeight() - 6 + buttonImage.getHeight() / 2 - fontHeight / 2, 20);
            }
            if (bagFull) {
                drawMessageBox(graphics, bagMessage);
                drawOkButton(graphics, 215);
            }
            return;
        }
        // Any width other than 240 shows only a centred notice in place of these screens.
        if (getWidth() != 240) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(0xFFFFFF);
            graphics.drawString("\u8bf7\u4f7f\u7528\u7ad6\u5c4f\u65b9\u5f0f\u8fdb\u884c\u6e38\u620f",
                    getWidth() / 2, getHeight() / 2, 33);
            return;
        }
        switch (phase) {
            case 187988:
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                if (showingGameLogo) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    if (gameLogoImage != null) {
                        graphics.drawImage(gameLogoImage, 120 - gameLogoImage.getWidth() / 2, 0, 0);
                    }
                    return;
                }
                if (askingSound) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(gameLogoImage, 120 - gameLogoImage.getWidth() / 2, 0, 0);
                    // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, which pin the two images to
                    // the lower corners.
                    graphics.drawImage(soundAskImages[0], 0, 320, 36);
                    graphics.drawImage(soundAskImages[1], 240, 320, 40);
                    // 240 / width + 1 tiles always cover the full width, e.g. a 50-pixel tile is
                    // drawn 5 times, covering 250 pixels.
                    for (int i = 0; i < 240 / soundAskImages[2].getWidth() + 1; i++) {
                        graphics.drawImage(soundAskImages[2], i * soundAskImages[2].getWidth(),
                                240 - soundAskImages[0].getHeight() - soundAskImages[2].getHeight() - 2, 20);
                    }
                    graphics.drawImage(soundAskImages[3], 120,
                            240 - soundAskImages[0].getHeight() - soundAskImages[2].getHeight() - soundAskImages[3].getHeight() - 5, 17);
                    return;
                }
                if (playingIntro) {
                    int top = 120 - introBackground.getHeight() / 2;
                    graphics.setClip(0, 0, 240, 240);
                    graphics.setColor(0x1B1B1B);
                    graphics.fillRect(0, 0, 240, 240);
                    // Centres the background horizontally, so the column x values below are
                    // relative to its left edge.
                    graphics.translate(120 - introBackground.getWidth() / 2, 0);
                    graphics.drawImage(introBackground, 0, 120 - introBackground.getHeight() / 2, 0);
                    for (int i = 0; i < 3; i++) {
                        // Each introTimings row holds a pair per column. [2i] is the sprite index,
                        // or -1 to leave the column empty, and [2i+1] is the vertical offset.
                        // Values 3 and 4 draw at the x of column 0 and column 2.
                        if (introTimings[introFrame][i << 1] != -1) {
                            int x = itemCounts[i];
                            if (introTimings[introFrame][i << 1] == 3) {
                                x = itemCounts[0];
                            } else if (introTimings[introFrame][i << 1] == 4) {
                                x = itemCounts[2];
                            }
                            // Value 5 picks an image by matching the second value against
                            // introMarks. If none match, nothing is drawn.
                            if (introTimings[introFrame][i << 1] == 5) {
                                // Shifts columns 1 and 2 one pixel left for these images.
                                int[] nudge = {0, -1, -1};
                                if (introTimings[introFrame][(i << 1) + 1] == critValues[0]) {
                                    graphics.drawImage(logo51Image, x + nudge[i] + 32, top + 73, 17);
                                } else if (introTimings[introFrame][(i << 1) + 1] == critValues[1]) {
                                    graphics.drawImage(introLogoImages[introTimings[introFrame][i << 1]], x + 32, top + 100, 3);
                                } else if (introTimings[introFrame][(i << 1) + 1] == critValues[2]) {
                                    graphics.drawImage(logo52Image, x + nudge[i] + 32, top + 72, 17);
                                }
                            } else {
                                graphics.drawImage(introLogoImages[introTimings[introFrame][i << 1]], x + 32,
                                        introTimings[introFrame][(i << 1) + 1] + 100 + top, 3);
                            }
                        }
                    }
                }
                break;
            case 851655:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("\u786e\u8ba4\u9000\u51fa", 120, 160, 17);
                graphics.drawString("\u662f", 0, 320 - Font.getDefaultFont().getHeight(), 0);
                // The right label's x uses the width of the left label's string.
                graphics.drawString("\u5426", 240 - Font.getDefaultFont().stringWidth("\u662f"),
                        320 - Font.getDefaultFont().getHeight(), 0);
                return;
            case 851656:
                drawVisitSitePrompt(graphics);
                return;
            case 851657:
                drawMoreGamesScreen(graphics);
                return;
            default:
                break;
        }
    }

	private void drawGameplay(Graphics gfx) {
        // Substates 33 and 34 draw neither the game view nor the HUD.
        if (subState == 33 || subState == 34) return;
        gameData.draw(gfx);
        for (int i = 0; i < npcActors.size(); i++) {
            Actor h = (Actor) npcActors.elementAt(i);
            // Icon x is the actor centre minus two thirds of the icon width, plus 10. For example,
            // a 40-pixel actor and a 30-pixel icon at posX 100 give 100 + 20 - 20 + 10 = 110
            // before the view offset.
            gfx.drawImage(npcNameImages[i], h.posX + h.image.getWidth() / 2 - (npcNameImages[i].getWidth() << 1) / 3 + gameData.getOffsetX() + 10,
                    h.posY + gameData.getOffsetY() - npcNameImages[i].getHeight(), 0);
            // Status 1 and 2 draw different markers just above the icon; other values draw none.
            if (h.status == 1) {
                exclamationMark.draw(gfx, h.posX + h.image.getWidth() / 2 - 8 + gameData.getOffsetX() + 10,
                        h.posY + gameData.getOffsetY() - npcNameImages[i].getHeight() - 2);
            } else if (h.status == 2) {
                questionMark.draw(gfx, h.posX + h.image.getWidth() / 2 - 8 + gameData.getOffsetX() + 10,
                        h.posY + gameData.getOffsetY() - npcNameImages[i].getHeight() - 2);
            }
        }
        if (AppState.timerActive) {
            // A fifteen-second countdown in whole seconds, e.g. 3400 ms elapsed leaves 12.
            long remaining = 15L - getElapsedTime() / 1000L;
            if (remaining <= 0L) {
                // The flag is cleared before enterScene(40), so the scene is entered only once.
                AppState.timerActive = false;
                enterScene(40);
            } else {
                // bigDigitsImage is a strip of 11 equal glyphs, and the digits plus the banner are
                // centred as one block. For example, a 110-pixel strip, two digits and a 40-pixel
                // banner give a width of 60 and a startX of 90.
                int startX = 120 - (countDigits(remaining) * bigDigitsImage.getWidth() / 11 + exitMapImage.getWidth()) / 2;
                drawNumber(gfx, startX, 120, remaining, bigDigitsImage, 11, 20);
                gfx.drawImage(exitMapImage, startX + countDigits(remaining) * bigDigitsImage.getWidth() / 11, 120, 20);
            }
        }
        gfx.setColor(0xff0000);
        gfx.drawString(statusText, 0, 10, 0);
        paintHud(gfx);
    }

    /**
     * Picks the screen to draw from subState. Several subStates share a draw routine. Confirmation
     * subStates draw the detail view first and the dialog over it.
     */
    private void drawPlaying(Graphics graphics) {
        // Only phase 2 draws here. Any other phase, or a subState without a case such as 44,
        // leaves the frame untouched.
        switch (phase) {
            case 2:
                switch (subState) {
                    case 1:
                        drawBackground(graphics);
                        drawTitleBar(graphics);
                        if (categoryIndex == 0) {
                            drawPlayerStats(graphics);
                            graphics.setColor(16777144);
                            for (int i = 0; i < 5; i++) {
                                graphics.drawImage(playInfoImages[i], 20, 149 + i * (playInfoImages[i].getHeight() + 5), 20);
                                graphics.drawString(equipSlotNames[i], 20 + playInfoImages[i].getWidth() + 15,
                                        149 + playInfoImages[i].getHeight() / 2 - fontHeight / 2
                                        + i * (playInfoImages[i].getHeight() + 5), 20);
                            }
                            // player.getEquipped() must hold at least five Equipment entries, one
                            // per belt slot, each drawn over its slot icon.
                            for (int i = 0; i < 5; i++) {
                                ((Equipment) player.getEquipped().elementAt(i))
                                        .draw(graphics, 20, 149 + i * (playInfoImages[i].getHeight() + 5), 20);
                            }
                            // The cursor row uses playInfoImages[0]'s height, so it lines up with the
                            // slots only while all five belt images share one height.
                            graphics.drawImage(selectCursorImage, 20, 149 + equippedRow * (playInfoImages[0].getHeight() + 5), 20);
                            drawGold(graphics);
                        }
                        if (categoryIndex == 1) {
                            // List frames are drawn for the full visibleCount before rows is
                            // clamped, so frames can outnumber names.
                            int rows = visibleCount;
                            graphics.setColor(16777144);
                            drawPanelRows(graphics, rows, 10, 51, 320);
                            drawListFrame(graphics, 10, 51 + (cursorPos - scrollPos) * 35);
                            if (rows >= attrNames.length) {
                                rows = attrNames.length;
                            }
                            // Rows read attrNames[scrollPos + i], so scrollPos plus the clamped
                            // row count must stay within attrNames. Attribute i is shown with stat
                            // i + 1.
                            for (int i = 0; i < rows; i++) {
                                // Rows are 35 pixels apart starting at 51, and 68 is 17 pixels
                                // into the first row, so text centers on it. Example: row 2 with
                                // fontHeight 16 is at 68 - 8 + 70 = 130.
                                graphics.drawString(attrNames[scrollPos + i], 72, 68 - fontHeight / 2 + i * 35, 20);
                                graphics.drawString("" + player.getStat(scrollPos + i + 1), 120,
                                        68 - fontHeight / 2 + i * 35, 20);
                            }
                            return;
                        }
                        return;
                    case 2:
                        drawNpcDialog(graphics);
                        return;
                    case 3:
                        drawNpcMenu(graphics);
                        return;
                    case 4:
                        drawQuestList(graphics);
                        return;
                    case 5:
                        drawLearnList(graphics);
                        return;
                    case 6:
                        drawHeroDetail(graphics);
                        return;
                    case 7:
                    case 8:
                        drawGrid(graphics);
                        return;
                    case 9:
                        drawEquipList(graphics);
                        return;
                    case 10:
                        drawShortcutPanel(graphics);
                        return;
                    case 11:
                        drawShortcutPanel(graphics);
                        return;
                    case 12:
                        drawMissionList(graphics);
                        return;
                    case 13:
                        drawQuestDetail(graphics);
                        return;
                    case 14:
                        drawTaskPanel(graphics);
                        return;
                    case 15:
                        drawQuestDetail(graphics);
                        drawConfirmDialog(graphics, "\u662f\u5426\u63a5\u53d7\u4efb\u52a1");
                        return;
                    case 16:
                        drawTaskPanel(graphics);
                        drawConfirmDialog(graphics, "\u662f\u5426\u653e\u5f03\u4efb\u52a1");
                        return;
                    case 17:
                        drawPauseMenu(graphics);
                        return;
                    case 18:
                        drawInventory(graphics);
                        return;
                    case 19:
                        drawResultScreen(graphics);
                        return;
                    case 20:
                        drawItemDetail(graphics);
                        return;
                    case 21:
                        drawCharacterDetail(graphics);
                        return;
                    case 22:
                        drawMissionItemDetail(graphics);
                        return;
                    case 23:
                        drawCharacterDetail(graphics);
                        return;
                    case 24:
                        drawMissionReward(graphics);
                        return;
                    case 25:
                        drawCharacterDetail(graphics);
                        drawConfirmDialog(graphics, "\u786e\u8ba4\u51fa\u552e");
                        return;
                    case 26:
                        drawItemDetail(graphics);
                        drawConfirmDialog(graphics, "\u786e\u8ba4\u51fa\u552e");
                        return;
                    case 27:
                        drawCharacterDetail(graphics);
                        return;
                    case 28:
                        drawItemDetail(graphics);
                        return;
                    case 29:
                        drawCharacterDetail(graphics);
                        drawConfirmDialog(graphics, "\u786e\u8ba4\u8d2d\u4e70");
                        return;
                    case 30:
                        drawItemDetail(graphics);
                        drawConfirmDialog(graphics, "\u786e\u8ba4\u8d2d\u4e70");
                        return;
                    case 31:
                        drawCharacterDetail(graphics);
                        drawConfirmDialog(graphics, "\u786e\u8ba4\u66ff\u6362\u5f53\u524d\u88c5\u5907");
                        return;
                    case 32:
                        drawSystemMenu(graphics);
                        return;
                    case 33:
                        drawWorldMap(graphics);
                        return;
                    case 34:
                        drawLoadingScreen(graphics);
                        return;
                    case 35:
                    case 36:
                        drawRevivePrompt(graphics);
                        return;
                    case 37:
                        drawHelpMenu(graphics);
                        return;
                    case 38:
                        drawSoundSetting(graphics);
                        return;
                    case 39:
                        drawHelpText(graphics);
                        return;
                    case 40:
                        drawLoadingScreen(graphics);
                        return;
                    case 41:
                        drawMessageBox(graphics, "\u4fdd\u5b58\u5b8c\u6210");
                        drawOkButton(graphics, 215);
                        return;
                    case 42:
                        drawMessageBox(graphics, "\u6280\u80fd\u4e60\u5f97");
                        drawOkButton(graphics, 215);
                        return;
                    case 43:
                        drawMissionItemDetail(graphics);
                        drawConfirmDialog(graphics, "\u786e\u8ba4\u51fa\u552e");
                        return;
                    case 45:
                        drawTutorial(graphics);
                        return;
                    case 46:
                        // teleportPlaces needs at least two entries; the second is appended to the
                        // prompt.
                        drawConfirmDialog(graphics, "\u662f\u5426\u8981\u4f20\u9001\u5230" + teleportPlaces[1]);
                        return;
                    case 47:
                        drawInventory(graphics);
                        return;
                    case 48:
                        drawEnhanceConfirm(graphics);
                        return;
                    case 49:
                        drawEnhanceResult(graphics);
                        return;
                    case 50:
                        drawBackground(graphics);
                        graphics.setColor(16777215);
                        graphics.drawString(stageMapName, 120, 120 - 2 * fontHeight, 17);
                        graphics.drawString(stageLevelRange, 120, 120, 17);
                        // The arrows sit two character widths either side of the centered
                        // difficulty name. Both are placed with arrowImages[0]'s size, so the two
                        // arrow images are expected to match.
                        graphics.drawImage(arrowImages[0], 120 - 2 * charWidth - arrowImages[0].getWidth(),
                                120 + 2 * fontHeight + fontHeight / 2 - arrowImages[0].getHeight() / 2, 17);
                        graphics.drawImage(arrowImages[1], 120 + 2 * charWidth + arrowImages[0].getWidth(),
                                120 + 2 * fontHeight + fontHeight / 2 - arrowImages[0].getHeight() / 2, 17);
                        // player.difficulty must be a valid index into difficultyNames.
                        graphics.drawString(difficultyNames[player.difficulty], 120, 120 + 2 * fontHeight, 17);
                        return;
                    case 51:
                        drawConfirmDialog(graphics, "\u662f\u5426\u8981\u56de\u8fd4\u5230\u4e3b\u83dc\u5355");
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    private void drawTutorial(Graphics graphics) {
        drawGameWorld(graphics);
        drawTutorialFrame(graphics);
        switch (scriptRunner.getMode()) {
            case 0:
                switch (scriptRunner.getCommand()) {
                    case 1:
                        drawFramedPanel(graphics, talkFrameImages, transBgImage, 0, 290, 240, 70, 0);
                        graphics.drawImage(tutorialFaceImage, 0, 240 - tutorialFaceImage.getHeight(), 20);
                        graphics.setColor(16777215);
                        drawTextLines(graphics, dialogLines[dialogPage], 0 + tutorialFaceImage.getWidth(),
                                290 + talkFrameImages[1].getHeight());
                        break;
                    case 6:
                        fillScreen(graphics, scriptRunner.getFillColor());
                        break;
                    case 10:
                        drawEquipList(graphics);
                        break;
                    case 11:
                        drawShortcutPanel(graphics);
                        break;
                    case 13:
                        // Drawing this step also sets categoryIndex and bagFocus, and the values
                        // stay set after the tutorial moves on.
                        categoryIndex = 1;
                        bagFocus = 1;
                        drawInventory(graphics);
                        break;
                    case 14:
                        drawItemDetail(graphics);
                        break;
                    case 15:
                        categoryIndex = 0;
                        bagFocus = 0;
                        drawInventory(graphics);
                        break;
                    case 16:
                        drawCharacterDetail(graphics);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // hint text for the current tutorial step
        switch (scriptRunner.getLineIndex()) {
            case 7:
                tutorialHint = "\u6309\u65b9\u5411\u952e\u4e0a";
                break;
            case 9:
                tutorialHint = "\u6309\u65b9\u5411\u952e\u4e0b";
                break;
            case 11:
                tutorialHint = "\u6309\u65b9\u5411\u952e\u5de6";
                break;
            case 13:
                tutorialHint = "\u6309\u65b9\u5411\u952e\u53f3";
                break;
            case 16:
                tutorialHint = "\u6309\u4e2d\u95f4\u952e\u653b\u51fb";
                break;
            case 22:
                tutorialHint = "\u4f7f\u7528\u76f8\u5e94\u6280\u80fd";
                break;
            case 28:
                tutorialHint = "\u6309C\u952e\u5207\u6362\u5217\u8868";
                break;
            case 30:
                tutorialHint = "\u4f7f\u7528\u76f8\u5e94\u7269\u54c1";
                break;
            case 36:
                tutorialHint = "\u5bfb\u627e\u5e76\u6740\u6389\u602a\u7269";
                break;
            case 38:
                tutorialHint = "\u524d\u5f80\u5de6\u8fb9\u7684\u4f20\u9001\u95e8";
                break;
            default:
                tutorialHint = "";
                break;
        }
        // The hint is drawn only while tutorialHintVisible is set, in largeFont. smallFont is restored
        // afterwards because the other draw code expects it.
        if (tutorialHintVisible) {
            graphics.setColor(255, 255, 255);
            graphics.setFont(largeFont);
            graphics.drawString(tutorialHint, 120, 60, 17);
            graphics.setFont(smallFont);
        }
    }

    private void drawTitleBackground(Graphics graphics) {
        fillScreen(graphics, 0);
        graphics.drawImage(titleImage, 0, 0, 0);
    }

    private void drawMainMenu(Graphics graphics) {
        drawTitleBackground(graphics);
        // mainMenuIndex must be a valid index into menuWordImages. The arrows flank the current frame
        // by its half width plus one arrow width.
        graphics.drawImage(menuWordImages[mainMenuIndex], 120, 300, 17);
        graphics.drawImage(arrowImages[0], 120 - menuWordImages[mainMenuIndex].getWidth() / 2 - arrowImages[0].getWidth()
                , 302, 17);
        graphics.drawImage(arrowImages[1], 120 + menuWordImages[mainMenuIndex].getWidth() / 2 + arrowImages[0].getWidth()
                , 302, 17);
    }

    private void drawHelpMenu(Graphics graphics) {
        drawBackground(graphics);
        for (int i = 0; i < helpTopics.length; i++) {
            if (helpCursor != i) {
                graphics.setColor(16777215);
            } else {
                graphics.setColor(16777144);
            }
            // The options form a block centered on y 120. With 4 options and fontHeight 16, the
            // first is at 120 - 32 = 88.
            graphics.drawString(helpTopics[i], 120, 120 - helpTopics.length * fontHeight / 2 + i *
                    fontHeight, 17);
        }
    }

    private void drawHelpText(Graphics graphics) {
        drawBackground(graphics);
        textBox.draw(graphics);
    }

    private void drawSoundSetting(Graphics graphics) {
        drawBackground(graphics);
        graphics.setColor(16777144);
        // The label is chosen only by whether soundSetting is 0.
        if (soundSetting == 0) {
            graphics.drawString("\u58f0\u97f3\u5f00", 120, 120, 33);
        } else {
            graphics.drawString("\u58f0\u97f3\u5173", 120, 120, 33);
        }
        // Transform 2 mirrors the arrow. With top-left anchoring, its right edge ends at x 145 and
        // its bottom at y 120, facing the unmirrored arrow anchored bottom-left at 215.
        graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_MIRROR, 145 - arrowImage.getWidth(), 120 - arrowImage.getHeight(), 20);
        graphics.drawImage(arrowImage, 215, 120, 36);
    }

    private void drawMessageBox(Graphics graphics, String text) {
        drawFramedPanel(graphics, talkFrameImages, transBgImage, 0, 145, 240, 70, 0);
        graphics.setColor(16777215);
        graphics.drawString(text, 120, 155, 17);
    }

    private void drawConfirmDialog(Graphics graphics, String text) {
        drawMessageBox(graphics, text);
        // The panel spans y 145 to 215. Both buttons sit 5 pixels above its bottom, each inset one
        // image width from its side of the screen. confirmButtonFrames[0]'s height places both.
        graphics.drawImage(confirmButtonFrames[0], 0 + confirmButtonFrames[0].getWidth(), 215 - confirmButtonFrames[0].getHeight() - 5, 20);
        graphics.drawImage(confirmButtonFrames[1], 240 - 2 * confirmButtonFrames[1].getWidth(), 215 - confirmButtonFrames[0].getHeight() - 5, 20);
    }

    private void drawOkButton(Graphics graphics, int bottom) {
        // The button image is loaded on first use and kept. loadImage must not return null here.
        if (buttonImage == null) {
            buttonImage = loadImage("/button.png");
        }
        graphics.drawImage(buttonImage, 120, bottom - 5 - buttonImage.getHeight(), 17);
        graphics.setColor(16777144);
        // This works out to bottom - 5 - height/2 - fontHeight/2 + 2. Example: bottom 215, height
        // 20, fontHeight 16 gives 194, inside a button spanning 190 to 210.
        graphics.drawString("\u786e\u5b9a", 120, bottom - 5 + buttonImage.getHeight() / 2 - buttonImage.getHeight() - fontHeight / 2 + 2, 17);
    }

    private void drawNpcMenu(Graphics graphics) {
        int panelWidth = transBgImage.getWidth() * 5;
        int rowHeight = 4 * transBgImage.getHeight();
        int startX = 120 - panelWidth / 2;
        for (int i = 0; i < npcMenuOptions.size(); i++) {
            // Panels are stacked rowHeight apart around y 160. size()/2 is integer division, so
            // with 3 skills the rows start at 160 - rowHeight, 160 and 160 + rowHeight.
            int startY = 160 + i * rowHeight - npcMenuOptions.size() / 2 * rowHeight;
            drawFramedPanel(graphics, talkFrameImages, transBgImage, startX, startY,
                    panelWidth, rowHeight, 0);
            if (i == npcMenuCursor) {
                graphics.setColor(62719);
            } else {
                graphics.setColor(16777215);
            }
            graphics.drawString(npcMenuOptions.elementAt(i).toString(),
                    startX + panelWidth / 2 - charWidth, startY + rowHeight / 2 -
                            fontHeight / 2, 20);
        }
    }

    private void drawBottomHud(Graphics graphics) {
        hudFrames[0].getHeight();
        // quick slots show skills with their cooldown, or items with their count
        if (skillKeysMode) {
            int[] cooldowns = player.getSkillCooldowns();
            for (int i = 0; i < 4; i++) {
                graphics.drawImage(hudFrames[5], 84 + i * 24, 313, 33);
                if (player.skills.slots[i] != null) {
                    int iconIndex = player.skills.slots[i].getId();
                    // skillIconImage is a vertical strip of 22x22 icons, and iconIndex picks the row
                    // at iconIndex*22.
                    graphics.drawRegion(skillIconImage, 0, iconIndex * 22, 22, 22, Sprite.TRANS_NONE, 84 + i * 24, 313, 33);
                    // Cooldowns are percentages. The overlay covers height*cooldown/100 of the
                    // slot frame, e.g. 50 on a 22-pixel frame gives 11 pixels.
                    graphics.drawRegion(hudFrames[5], 0, 0, hudFrames[5].getWidth(), hudFrames[5].getHeight() * cooldowns[i] / 100, Sprite.TRANS_NONE,
                            84 + i * 24, 313, 33);
                }
            }
        } else {
            for (int i = 0; i < 4; i++) {
                graphics.drawImage(hudFrames[5], 84 + i * 24, 313, 33);
                // quickSlots hold indexes into player.items, with -1 for an empty slot.
                if (player.quickSlots[i] != -1) {
                    Item item = (Item) player.items.elementAt(player.quickSlots[i]);
                    item.draw(graphics, 84 + i * 24, 313, 33);
                    drawNumber(graphics, 93 + i * 24, 296, item.count, hudDigitsImage, 10, 10);
                }
            }
        }
        graphics.drawImage(hudFrames[0], 0, 320, 36);
        // Mirrored copy (transform 2) of the 72x54 corner frame, anchored bottom-right at the
        // right screen edge. The frame image must be at least that size.
        graphics.drawRegion(hudFrames[0], 0, 0, 72, 54, Sprite.TRANS_MIRROR, 240, 320, 40);
        graphics.drawImage(hudFrames[1], 120, 320, 33);

        int hp = player.getHp();
        int maxHp = player.getStat(1);
        // Lost HP as a share of the frame height. maxHp must not be zero. Example: maxHp 200, hp
        // 150, height 40 gives 50*100*40/200/100 = 10 pixels.
        int hpGap = (maxHp - hp) * 100 * hudFrames[3].getHeight() / maxHp / 100;
        // At zero HP, or when the gap would cover the whole frame, no mask is drawn.
        if (hp > 0 && hpGap < hudFrames[3].getHeight()) {
            drawImageSlice(graphics, hudFrames[3], 6, 310, hpGap, 2);
        }

        int mp = player.getMana();
        int maxMp = player.getStat(2);
        // The gap is scaled by hudFrames[3]'s height while hudFrames[4] is drawn, so the HP and MP
        // frames must share one height.
        int mpGap = (maxMp - mp) * 100 * hudFrames[3].getHeight() / maxMp / 100;
        if (mp > 0 && mpGap < hudFrames[3].getHeight()) {
            drawImageSlice(graphics, hudFrames[4], 198, 310, mpGap, 2);
        }

        int level = player.getStatCap(0);
        graphics.drawImage(hudFrames[6], 16, 320, 36);
        drawNumber(graphics, 36, 316, level, hudDigitsImage, 10, 10);
        graphics.setColor(16645554);
        // Experience bar: stat 10 over its cap, scaled to 152 pixels. The cap must not be zero.
        // Example: 30 of 120 gives 30*100*152/12000 = 38 pixels.
        graphics.fillRect(42, 316, player.getStat(10) * 100 * 152 / (player.getStatCap(10) * 100), 5);
        // The three rects share one width, with heights 5, 3 and 1. Each is drawn over the last,
        // so this order gives the layered bands.
        graphics.setColor(9754431);
        graphics.fillRect(42, 316, player.getStat(10) * 100 * 152 / (player.getStatCap(10) * 100), 3);
        graphics.setColor(2921486);
        graphics.fillRect(42, 316, player.getStat(10) * 100 * 152 / (player.getStatCap(10) * 100), 1);
    }

    private void drawTitleBar(Graphics graphics) {
        graphics.setColor(16777215);
        // Enough middle tiles to fill the span between the two caps, plus one so rounding down
        // never leaves a gap. Example: caps 20 wide, tiles 16 wide gives 200/16 + 1 = 13 tiles, or
        // 208 pixels.
        int tiles = (240 - 2 * titleFrameImages[0].getWidth()) / titleFrameImages[1].getWidth() + 1;
        graphics.drawImage(titleFrameImages[0], 0, 0, 20);
        for (int i = 0; i < tiles; i++) {
            graphics.drawImage(titleFrameImages[1], 0 + titleFrameImages[0].getWidth() + i * titleFrameImages[1].getWidth(), 0, 20);
        }
        // The right cap is the left cap mirrored (transform 2), at the screen's right edge.
        graphics.drawRegion(titleFrameImages[0], 0, 0, titleFrameImages[0].getWidth(), titleFrameImages[0].getHeight(), Sprite.TRANS_MIRROR, 240 - titleFrameImages[0].getWidth(), 0,
                20);
        switch (subState) {
            case 1:
                // armorNames is indexed by categoryIndex, with the arrows placed as in
                // drawDivider.
                graphics.drawString(armorNames[categoryIndex], 120, 8, 17);
                graphics.drawImage(arrowImages[0],
                        120 - subTitleImages[0].getWidth() / 2 - subTitleImages[1].getWidth() / 2 - 3 - arrowImages[0].getWidth() / 2,
                        6 + fontHeight / 2 - arrowImages[0].getHeight() / 2, 20);
                graphics.drawImage(arrowImages[1], 120 + subTitleImages[1].getWidth() + subTitleImages[1].getWidth() / 2 + 3 - arrowImages[1].getWidth() / 2,
                        6 + fontHeight / 2 - arrowImages[0].getHeight() / 2, 20);
                return;
            case 4:
            case 13:
                graphics.drawString("\u4efb\u52a1", 120, 8, 17);
                return;
            case 5:
            case 9:
                graphics.drawString("\u6280\u80fd", 120, 8, 17);
                break;
            case 12:
            case 14:
                graphics.drawString("\u4efb\u52a1", 120, 8, 17);
                drawDivider(graphics);
                graphics.drawString(missionCategories[categoryIndex], 120, 11 + 2 * fontHeight + subTitleImages[0].getHeight() / 2 - fontHeight / 2 - 10, 17);
                return;
            case 18:
                graphics.drawString("\u80cc\u5305", 120, 8, 17);
                drawDivider(graphics);
                graphics.drawString(bagCategories[categoryIndex], 120, 11 + 2 * fontHeight + subTitleImages[0].getHeight() / 2 - fontHeight / 2 - 5, 17);
                return;
            default:
                break;
        }
    }

    private void drawDivider(Graphics graphics) {
        // The divider row sits below two text lines. The center piece is raised 8 pixels, and the
        // left side piece ends 3 pixels before it.
        int y = 10 + 2 * fontHeight;
        graphics.drawImage(subTitleImages[0], 120 - subTitleImages[0].getWidth() / 2, y - 8, 20);
        graphics.drawImage(subTitleImages[1], 120 - subTitleImages[0].getWidth() / 2 - subTitleImages[1].getWidth() - 3, y, 20);
        graphics.drawImage(subTitleImages[1], 120 + subTitleImages[1].getWidth() + 3, y, 20);
        graphics.drawImage(arrowImages[0], 120 - subTitleImages[0].getWidth() / 2 - subTitleImages[1].getWidth()/2 - 3 - arrowImages[0].getWidth()/2, y + subTitleImages[1].getHeight()/2 - arrowImages[0].getHeight()/2, 20);
        graphics.drawImage(arrowImages[1], 120 + subTitleImages[1].getWidth() + subTitleImages[1].getWidth()/2 + 3 - arrowImages[1].getWidth()/2, y + subTitleImages[1].getHeight()/2 - arrowImages[0].getHeight()/2, 20);
        // The underline tiles from x 5, one fewer than fit in 240 pixels, and aligns with the
        // bottom of the side pieces.
        for(int i = 0; i < 240 / subTitleImages[2].getWidth() - 1; i++) {
            graphics.drawImage(subTitleImages[2], 5 + i * subTitleImages[2].getWidth(), y + subTitleImages[1].getHeight() - subTitleImages[2].getHeight(), 20);
        }
    }

    private void drawPlayerStats(Graphics g) {
        g.setColor(0xffffb8);

        g.drawString("职业：刺客", 20, 60 - 5, Graphics.TOP | Graphics.LEFT);

        g.drawString("经验：" + player.getStat(10), 20,
                60 - 5 + 16 + 16, Graphics.TOP | Graphics.LEFT);

        g.drawString("等级：" + player.getStatCap(0), 20,
                60 - 5 + 16 + 16 + 16 + 16, Graphics.TOP | Graphics.LEFT);

        drawPanelRows(g, 5, 160, 100, 60 * 2);


        // The panel shows the equipped piece picked by equippedRow; labels are drawn even when its
        // count is 0, values only when it is above 0.
        Equipment equ = ((Equipment) player.getEquipped().elementAt(equippedRow));

        for (int i = 0; i < 5; i++)
            g.drawString(attrLabels[i], 170, 110 + 7 - fontHeight / 2 + i * 35, 20);

        if (equ.count > 0) {

            // Quality (attribute 5) goes on row 0 in its own colour; an unlisted value leaves that
            // row's value blank.
            if (equ.getValue(5) == 0) {
                g.setColor(0xffffff);
                g.drawString("白色", 174 + 1 + smallFont.stringWidth(attrLabels[0]), 110 + 7 - fontHeight / 2, Graphics.TOP | Graphics.LEFT);

            } else if (equ.getValue(5) == 1) {
                g.setColor(0x0000ff);
                g.drawString("蓝色", 174 + 1 + smallFont.stringWidth(attrLabels[0]), 110 + 7 - fontHeight / 2, Graphics.TOP | Graphics.LEFT);

            } else if (equ.getValue(5) == 2) {
                g.setColor(0xb36bff);
                g.drawString("紫色", 174 + 1 + smallFont.stringWidth(attrLabels[0]), 110 + 7 - fontHeight / 2, Graphics.TOP | Graphics.LEFT);

            } else if (equ.getValue(5) == 3) {
                g.setColor(0xff00f0);
                g.drawString("粉色", 174 + 1 + smallFont.stringWidth(attrLabels[0]), 110 + 7 - fontHeight / 2, Graphics.TOP | Graphics.LEFT);

            }

            g.setColor(0xffffb8);
            // All values start at the same x, 175 plus the width of attrLabels[0], one row per 35
            // px. Rows 1 to 4 hold attributes 6, 7, 8 and 11, the same order drawCharacterDetail
            // uses.
            g.drawString("" + equ.getValue(6), 170 + 5 + smallFont.stringWidth(attrLabels[0]), 110 + 7 - fontHeight / 2 + 35, Graphics.TOP | Graphics.LEFT);
            g.drawString("" + equ.getValue(7), 170 + 5 + smallFont.stringWidth(attrLabels[0]), 110 + 7 - fontHeight / 2 + 70, Graphics.TOP | Graphics.LEFT);
            g.drawString("" + equ.getValue(8), 170 + 5 + smallFont.stringWidth(attrLabels[0]), 110 + 7 - fontHeight / 2 + 105, Graphics.TOP | Graphics.LEFT);
            g.drawString("" + equ.getValue(11), 170 + 5 + smallFont.stringWidth(attrLabels[0]), 110 + 7 - fontHeight / 2 + 140, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawInventory(Graphics g) {
        drawBackground(g);

        drawTitleBar(g);

        drawFramedPanel(g, selectBgFrames, selectBgFill, 20 + 10, gridY - 40, 160 * 2 - 20, 170, 0);

        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                g.drawImage(itemBlockImage, gridX + j * 24, gridY + i * 24, Graphics.VCENTER | Graphics.HCENTER);
            }
        }


        switch (categoryIndex) { // inventory panels
            case 0: // equipment items
                int len = player.equipments.size();

                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < 5; j++) {

                        // Slots fill row-major, so entry n goes at row n/5, column n%5, and at
                        // most 25 entries are shown.
                        if ((i * 5 + j) < len) {
                            Equipment equ = (Equipment) player.equipments.elementAt(i * 5 + j);
                            if (equ.count > 0) {
                                equ.draw(g, gridX + j * itemBlockImage.getWidth(), gridY + i * itemBlockImage.getHeight(), Graphics.VCENTER | Graphics.HCENTER);
                            }
                        } else {
                            // past the last entry: leave both loops
                            i = 5;
                            j = 5;
                        }

                    }
                }
                // The cursor appears only when the focused category is the one being shown.
                if (bagFocus == 0) {
                    g.drawImage(selectCursorImage, gridX + cursorCol * itemBlockImage.getWidth(), gridY + cursorRow * itemBlockImage.getHeight(), Graphics.VCENTER | Graphics.HCENTER);
                }
                break;

            case 1: // items
                len = player.items.size();

                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < 5; j++) {
                        if ((i * 5 + j) < len) {
                            Item item = (Item) player.items.elementAt(i * 5 + j);
                            if (item.count > 0) {

                                item.draw(g, gridX + j * itemBlockImage.getWidth(), gridY + i * itemBlockImage.getHeight(), Graphics.VCENTER | Graphics.HCENTER);
                                // The count badge sits at the cell's lower right, 12 px right of
                                // and 8 px below its centre.
                                drawNumber(g, gridX + j * itemBlockImage.getWidth() + 15 - 3, gridY + i * itemBlockImage.getHeight() + 10 - 2, item.count, hudDigitsImage, 10, 10);
                            }
                        } else {
                            i = 5;
                            j = 5;
                        }

                    }
                }
                if (bagFocus == 1) {
                    g.drawImage(selectCursorImage, gridX + cursorCol * (selectCursorImage.getWidth() + 2), gridY + cursorRow * (selectCursorImage.getHeight() + 2), Graphics.VCENTER | Graphics.HCENTER);
                }

                break;

            case 2: // mission
                len = player.questItems.size();

                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < 5; j++) {

                        if ((i * 5 + j) < len) {
                            Mission mission = (Mission) player.questItems.elementAt(i * 5 + j);
                            if (mission.count > 0) {
                                mission.draw(g, gridX + j * itemBlockImage.getWidth(), gridY + i * itemBlockImage.getHeight(), Graphics.VCENTER | Graphics.HCENTER);
                                drawNumber(g, gridX + j * itemBlockImage.getWidth() + 15 - 3, gridY + i * itemBlockImage.getHeight() + 10 - 2, mission.count, hudDigitsImage, 10, 10);
                            }
                        } else {
                            i = 5;
                            j = 5;
                        }

                    }
                }
                if (bagFocus == 2) {
                    g.drawImage(selectCursorImage, gridX + cursorCol * itemBlockImage.getWidth(), gridY + cursorRow * itemBlockImage.getHeight(), Graphics.VCENTER | Graphics.HCENTER);

                }

                break;

            case 3: //pet
                len = player.pets.size();
                int X = 36;
                int Y = 82;
                // Pets use their own fixed 39 px grid starting at (36, 82) instead of gridX/gridY.
                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < 5; j++) {

                        if ((i * 5 + j) < len) {
                            Mission mission = (Mission) player.pets.elementAt(i * 5 + j);
                            if (mission.count > 0) {
                                mission.draw(g, X + j * 39, Y + i * 39, Graphics.VCENTER | Graphics.HCENTER);
                                drawNumber(g, X + j * 39 + 14, Y + i * 39 + 10, mission.count, hudDigitsImage, 10, 10);
                            }
                        } else {
                            i = 5;
                            j = 5;
                        }

                    }
                }

                if (bagFocus == 3) {
                    g.drawImage(selectCursorImage, X + cursorCol * 39, Y + cursorRow * 39, Graphics.VCENTER | Graphics.HCENTER);

                }
                break;

            default:
                break;
        }

        drawGold(g);
    }


    private void drawItemKeySlots(Graphics g, int x, int y) {

        // This is the total width of the four slots with 5 px spacing, used to centre the group on
        // x=120, half of the 240 px screen. Example: a 30 px slot frame gives 140, so startX is
        // 50.
        int slotWidth = (skillBlockImages[0].getWidth() + 5) << 2;
        int startX = 120 - slotWidth / 2;

        for (int i = 0; i < 4; ++i) {
            g.drawImage(skillBlockImages[0], startX + i * (skillBlockImages[0].getWidth() + 5), y, Graphics.TOP | Graphics.HCENTER);
            // The highlight frame sits above its slot and overlaps it by 2 px.
            g.drawImage(skillKeyImages[i], startX + i * (skillBlockImages[0].getWidth() + 5), y - skillKeyImages[i].getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
            // A negative id marks an empty slot, which gets only its frames.
            if (player.quickSlots[i] >= 0) {
                Item item = player.getItem(player.quickSlots[i]);
                item.draw(g, startX + i * (skillBlockImages[0].getWidth() + 5), y + 5, Graphics.TOP | Graphics.HCENTER);

            }
        }

        // The selection frame is drawn last so it lies over the slot and its icon.
        g.drawImage(skillBlockImages[1], startX + selectedSlot * (skillBlockImages[1].getWidth() + 3), y, Graphics.TOP | Graphics.HCENTER);
    }

    private void drawItemDetail(Graphics g) {
        drawBackground(g);

        g.setColor(0xcaac87);

        Item item;
        // Sub-states 28 and 30 read the item from shopGoods, all others from the player's
        // inventory; both use the grid cursor as a row-major index, cursorRow*5+cursorCol.
        if (subState != 28 && subState != 30) {
            item = player.getItem(cursorRow * 5 + cursorCol);
        } else {
            item = (Item) shopGoods.elementAt(cursorRow * 5 + cursorCol);
        }

        drawPanelRows(g, 1, 20, 50, 320);

        item.draw(g, 30, 67 - itemBlockImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(item.getText(0), 120, 67 - fontHeight / 2, Graphics.TOP | Graphics.HCENTER);

        drawTextLines(g, item.getText(7), iconX, 98);

        // In those same sub-states, or in sell mode, the price (attribute 3) is shown instead of the
        // shortcut-key picker.
        if ((sellMode || subState == 28) || subState == 30) {
            g.drawString("价格：" + item.getValue(3), 15, 240 - itemBlockImage.getHeight() * 2, Graphics.TOP | Graphics.LEFT);

        } else {
            int offsetY = 240 - selectBarImage.getHeight() / 2;
            drawPanelRows(g, 1, 20, offsetY, 320);

            g.setColor(0xffffff);
            g.drawString("选择快捷键", 120, offsetY + selectBarImage.getHeight() / 2 - fontHeight / 2, Graphics.TOP | Graphics.HCENTER);

            drawItemKeySlots(g, 120, offsetY + selectBarImage.getHeight() + 15);
        }

        drawGold(g);

        // The message box and the option menu come after everything else so they are painted on
        // top.
        if (showMessage) {
            drawMessageBox(g, message);
            drawOkButton(g, 195);
        }

        drawContextMenu(g);
    }


    private void drawCharacterDetail(Graphics g) {
        drawBackground(g);

        g.setColor(0xcaac87);

        Equipment equ;
        // Sub-state 23 picks from the equipped list by equippedRow, 27 and 29 pick from shopGoods, and
        // the rest pick from the bag grid.
        if (subState == 23) {
            equ = (Equipment) player.getEquipped().elementAt(equippedRow);
        } else {
            if (subState != 27 && subState != 29) {
                equ = player.getEquipment(cursorRow * 5 + cursorCol); // equipment details
            } else {
                equ = (Equipment) shopGoods.elementAt(cursorRow * 5 + cursorCol);
            }


        }


        drawPanelRows(g, 7, 20, 30, 320);
        equ.draw(g, 50, 47 - itemBlockImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(equ.getText(1), 120, 47 - fontHeight / 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString("等级：" + equ.getValue(2), 30, 47 - fontHeight / 2 + 35, Graphics.TOP | Graphics.LEFT);
        g.drawString("品级：", 30, 47 - fontHeight / 2 + 35 + 35, Graphics.TOP | Graphics.LEFT);
        g.drawString("力量：" + equ.getValue(6), 30, 47 - fontHeight / 2 + 35 + 35 + 35, Graphics.TOP | Graphics.LEFT);
        g.drawString("智力：" + equ.getValue(7), 30, 47 - fontHeight / 2 + 35 + 35 + 35 + 35, Graphics.TOP | Graphics.LEFT);
        g.drawString("敏捷：" + equ.getValue(8), 30, 47 - fontHeight / 2 + 35 + 35 + 35 + 35 + 35, Graphics.TOP | Graphics.LEFT);
        g.drawString("体力：" + equ.getValue(11), 30, 47 - fontHeight / 2 + 35 + 35 + 35 + 35 + 35 + 35, Graphics.TOP | Graphics.LEFT);

        // Quality (attribute 5) values 0 to 3 are written as white, blue, purple or pink text in
        // that colour; any other value prints nothing after the label.
        if (equ.getValue(5) == 0) {
            g.setColor(0xffffff);
            g.drawString("白色", 30 + smallFont.stringWidth(attrLabels[0]), 47 - fontHeight / 2 + 35 + 35, Graphics.TOP | Graphics.LEFT);

        } else if (equ.getValue(5) == 1) {
            g.setColor(0x0000ff);
            g.drawString("蓝色", 30 + smallFont.stringWidth(attrLabels[0]), 47 - fontHeight / 2 + 35 + 35, Graphics.TOP | Graphics.LEFT);

        } else if (equ.getValue(5) == 2) {
            g.setColor(0xb36bff);
            g.drawString("紫色", 30 + smallFont.stringWidth(attrLabels[0]), 47 - fontHeight / 2 + 35 + 35, Graphics.TOP | Graphics.LEFT);

        } else if (equ.getValue(5) == 3) {
            g.setColor(0xff00f0);
            g.drawString("粉色", 30 + smallFont.stringWidth(attrLabels[0]), 47 - fontHeight / 2 + 35 + 35, Graphics.TOP | Graphics.LEFT);

        }

        drawGold(g);

        if ((sellMode || subState == 27 || subState == 29)) {
            // Equipment prices come from attribute 4, while item prices come from attribute 3.
            g.drawString("价格：" + equ.getValue(4), 15, 240 - itemBlockImage.getHeight() * 2, Graphics.TOP | Graphics.LEFT);

        }

        if (showMessage) {
            drawMessageBox(g, message);

            drawOkButton(g, 195);
        }

        drawContextMenu(g);
    }


    private void drawMissionItemDetail(Graphics g) {
        drawBackground(g);

        g.setColor(0xcaac87);

        Mission mission = player.getMission(cursorRow * 5 + cursorCol);
        drawPanelRows(g, 1, 20, 30, 320);
        mission.draw(g, 25, 47 - itemBlockImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

        // 230/2+5 is 120, the centre of the 240 px screen.
        g.drawString(mission.getText(0), 230 / 2 + 5, 47 - fontHeight / 2, Graphics.TOP | Graphics.HCENTER);
        drawTextLines(g, mission.getText(4), iconX, 65 + (fontHeight << 1));

        if (sellMode || (subState == 27 || subState == 29)) {
            g.drawString("价格：1", 15, 240 - itemBlockImage.getHeight() * 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawBackground(Graphics g) {
        g.setColor(0xffffff);
        drawFramedPanel(g, talkFrameImages, transBgImage, 0, 0, 240, 240, 0);
    }

    // Draws a frame from corner (frames[0]) and edge (frames[1]) pieces; the inside is tiled with
    // fill, or filled with fillColor when fill is null, or left empty when fillColor is -1.
    private static void drawFramedPanel(Graphics g, Image[] frames, Image fill, int x, int y, int w, int h, int fillColor) {
        int extra = 0;
        int edgeTrim = 2;
        // With a fill image, both the inner tiling and the edge strips start one fill width in
        // from x, so the fill image's width also sets where the border pieces begin.
        if (fill != null) {
            extra = fill.getWidth();
            int cols = w / fill.getWidth();
            int rows = h / fill.getHeight();
            if (w % fill.getWidth() != 0) {
                ++cols;
            }

            // The first and last tile in each direction are dropped to leave room for the border,
            // and only the horizontal count is rounded up. Example: w=240, h=240 with a 16 px fill
            // gives 15 and 15, then 13 by 13 tiles starting at x+16, y+16.
            cols -= 2;
            rows -= 2;

            for (int i = 0; i < cols; ++i) {
                for (int j = 0; j < rows; ++j) {
                    g.drawImage(fill, x + fill.getWidth() + i * fill.getWidth(), y + fill.getHeight() + j * fill.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
            }
        } else if (fillColor != -1) {
            g.setColor(fillColor);
            g.fillRect(x + 1, y + 1, w - 2, h - 2);
        } else {
            edgeTrim = 1;
        }

        int i;
        // edgeTrim is how many edge pieces are left out for the corners: 2 when the inside is filled
        // with a tile or a colour, 1 when nothing is filled.
        for (i = 0; i < w / frames[1].getWidth() - edgeTrim; ++i) {
            g.drawRegion(frames[1], 0, 0, frames[1].getWidth(), frames[1].getHeight(), Sprite.TRANS_NONE, x + extra + i * frames[1].getWidth(), y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(frames[1], 0, 0, frames[1].getWidth(), frames[1].getHeight(), Sprite.TRANS_ROT180, x + extra + i * frames[1].getWidth(), y + h - frames[1].getHeight(), Graphics.TOP | Graphics.LEFT);
        }

        // Vertical edges step by the edge piece's width because the piece is drawn turned a
        // quarter turn.
        for (i = 0; i < h / frames[1].getWidth() - edgeTrim; ++i) {
            g.drawRegion(frames[1], 0, 0, frames[1].getWidth(), frames[1].getHeight(), Sprite.TRANS_ROT270, x, y + extra + i * frames[1].getWidth(), Graphics.TOP | Graphics.LEFT);
            g.drawRegion(frames[1], 0, 0, frames[1].getWidth(), frames[1].getHeight(), Sprite.TRANS_ROT90, x + w - frames[1].getHeight(), y + extra + i * frames[1].getWidth(), Graphics.TOP | Graphics.LEFT);
        }

        // Corners are drawn after the edges so they cover the edge ends.
        g.drawRegion(frames[0], 0, 0, frames[0].getWidth(), frames[0].getHeight(), Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(frames[0], 0, 0, frames[0].getWidth(), frames[0].getHeight(), Sprite.TRANS_ROT90, x + w - frames[0].getWidth(), y, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(frames[0], 0, 0, frames[0].getWidth(), frames[0].getHeight(), Sprite.TRANS_ROT270, x, y + h - frames[0].getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawRegion(frames[0], 0, 0, frames[0].getWidth(), frames[0].getHeight(), Sprite.TRANS_ROT180, x + w - frames[0].getWidth(), y + h - frames[0].getHeight(), Graphics.TOP | Graphics.LEFT);
    }


    private void drawPanelRows(Graphics g, int count, int x, int y, int w) {
        for (int i = 0; i < count; ++i) {
            // Each row is 30 px tall on a 35 px stride, leaving a 5 px gap; the 35 px text offsets
            // elsewhere in this class follow that stride.
            drawFramedPanel(g, selectBgFrames, selectBgFill, x, y + i * 35, w, 30, 0);
        }
    }

    private void drawListFrame(Graphics g, int x, int y) {
        drawFramedPanel(g, selectionLineFrames, null, 10, y, 160 * 2, 30, -1);
    }


    private void drawQuestList(Graphics g) {
        drawBackground(g);
        drawTitleBar(g);
        int y = 53;
        int rowH = 35;
        int width = 220;

        int rowsVisible = visibleCount;
        // Panels are drawn for visibleCount rows even when fewer ids exist; only the text loop
        // below is cut down to the list size.
        drawPanelRows(g, rowsVisible, 10, y, width);
        // The selection frame sits at the cursor's row relative to the first visible entry.
        drawListFrame(g, 10, y + (cursorPos - scrollPos) * rowH);
        if (rowsVisible < availableIds.size()) {
            // scroll bar with its thumb
            y = 45 + scrollPos * 200 / (availableIds.size() - visibleCount);
            int x = 10 + 200 + 8;
            g.drawImage(scrollBarFrames[1], x, 45 - scrollBarFrames[1].getHeight(), Graphics.TOP | Graphics.LEFT);
            for (int i = 0; i < 23; ++i) {
                g.drawImage(scrollBarFrames[0], x, 45 + i * scrollBarFrames[0].getHeight(), Graphics.TOP | Graphics.LEFT);
            }

            // The bottom cap is the top cap flipped vertically, placed right after the 23 track
            // tiles.
            g.drawRegion(scrollBarFrames[1], 0, 0, scrollBarFrames[1].getWidth(), scrollBarFrames[1].getHeight(), Sprite.TRANS_MIRROR_ROT180, x, 45 + 23 * scrollBarFrames[0].getHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawImage(scrollThumbImage, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            rowsVisible = availableIds.size();
        }

        for (int i = 0; i < rowsVisible; ++i) {
            // Entries are held as objects whose text form is the quest id; text that is not a
            // number makes parseInt throw NumberFormatException.
            int questId = Integer.parseInt(availableIds.elementAt(scrollPos + i).toString());
            // Status 2 draws the name in white and any other status in grey, unless a done or
            // accepted marker below switches it to gold.
            if (currentNpc.getStatus(questId) == 2) {
                g.setColor(0xffffff);
            } else {
                g.setColor(0xc5c5c5);
            }

            // Icons are taken from index 1 onward; missionIconFrames[0] is not used here.
            g.drawImage(missionIconFrames[1 + currentNpc.getMissionValue(questId, 11)], iconX, 70 - missionIconFrames[1].getHeight() / 2 + i * rowH, Graphics.TOP | Graphics.LEFT);

            if (currentNpc.isMissionComplete(questId)) {
                g.setColor(0xffcc00);
                g.drawString(currentNpc.getMissionName(questId) + "[完成]", 48, 70 - fontHeight / 2 + i * rowH, Graphics.TOP | Graphics.LEFT);
            }
            if (currentNpc.isMissionAccepted(questId)) {
                g.setColor(0xffcc00);
                g.drawString(currentNpc.getMissionName(questId) + "[已接]", 48, 70 - fontHeight / 2 + i * rowH, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(currentNpc.getMissionName(questId), 48, 70 - fontHeight / 2 + i * rowH, Graphics.TOP | Graphics.LEFT);
            }
        }

    }

    private void drawQuestDetail(Graphics g) {
        drawBackground(g);
        // The reward banner sits two text lines plus its own height above y=280. The description
        // box starts at 40+fontHeight and ends one text line above the banner.
        int y = 280 - (fontHeight << 1) - selectBarImage.getHeight();
        g.drawImage(selectBarImage, 120, y, Graphics.TOP | Graphics.HCENTER);
        drawTitleBar(g);
        g.setColor(0xffffff);
        g.drawImage(missionWordIcons[currentNpc.getMissionValue(selectedMissionIndex, 11)], iconX, 40, Graphics.TOP | Graphics.LEFT);
        g.drawString(currentNpc.getMissionName(selectedMissionIndex), 120, 40, Graphics.TOP | Graphics.HCENTER);

        // selectedMissionIndex serves as the quest id for every lookup on this screen.
        textBox.setText(currentNpc.getMissionField(selectedMissionIndex, 6), 10, 40 + fontHeight, 220, y - (fontHeight << 1) - 40);

        textBox.draw(g);

        g.drawString("任务奖励", 120, y + selectBarImage.getHeight() / 2 - fontHeight / 2, Graphics.TOP | Graphics.HCENTER);

        drawRewardRow(g, iconX, y + selectBarImage.getHeight(), currentNpc);
    }

    // 按任务奖励配置挑选物品(5)和护符(7)，-1 表示随机
    private Vector selectRewards(Actor param) {
        // items and kinds are parallel vectors read by the same index. Kind 5 picks from itemAll
        // and kind 7 from equipAll, and any other kind adds nothing. A value of -1 takes one random
        // entry. Any other value adds every pool entry with that typeId, so it can add several
        // entries or none.
        Vector items = param.getValues(selectedMissionIndex, 5);
        Vector item_probabilitys = param.getKinds(selectedMissionIndex, 5);
        Vector items_to_choice = new Vector(0, 1);
        for (int i = 0; i < items.size(); i++) {
            if (Integer.parseInt(item_probabilitys.elementAt(i).toString()) == 5) {
                if (Integer.parseInt(items.elementAt(i).toString()) != -1) {
                    for (int k = 0; k < itemAll.size(); k++) {
                        if (Integer.parseInt(items.elementAt(i).toString()) == ((Item) itemAll.elementAt(k)).typeId) {
                            items_to_choice.addElement((Item) itemAll.elementAt(k));
                        }
                    }
                    continue;
                }
                items_to_choice.addElement((Item) itemAll.elementAt(RandomUtil.random(0, itemAll.size() - 1)));
            } else if (Integer.parseInt(item_probabilitys.elementAt(i).toString()) == 7) {
                if (Integer.parseInt(items.elementAt(i).toString()) != -1) {
                    for (int k = 0; k < equipAll.size(); k++) {
                        if (Integer.parseInt(items.elementAt(i).toString()) == ((Equipment) equipAll.elementAt(k)).typeId) {
                            items_to_choice.addElement((Equipment) equipAll.elementAt(k));
                        }
                    }
                    continue;
                }
                items_to_choice.addElement((Equipment) equipAll.elementAt(RandomUtil.random(0, equipAll.size() - 1)));
            }
        }
        return items_to_choice;
    }

    private void drawRewardRow(Graphics graphics, int x, int y, Actor param) {
        graphics.setColor(0x00FFFFFF);
        // 绘制
        for (int i = 0; i < rewardItems.size(); i++) {
            if (((Actor) rewardItems.elementAt(i)).type == 5) {
                Item item = (Item) rewardItems.elementAt(i);
                // Cards sit one frame width plus 2 px apart, and each icon is inset 4 px inside
                // its frame.
                graphics.drawImage(itemBlockImage, x + i * (itemBlockImage.getWidth() + 2), y, Graphics.LEFT | Graphics.TOP);
                item.draw(graphics, x + 4 + i * (itemBlockImage.getWidth() + 2), y + 4, Graphics.LEFT | Graphics.TOP);
            } else if (((Actor) rewardItems.elementAt(i)).type == 7) {
                Equipment equip = (Equipment) rewardItems.elementAt(i);
                graphics.drawImage(itemBlockImage, x + i * (itemBlockImage.getWidth() + 2), y, Graphics.LEFT | Graphics.TOP);
                equip.draw(graphics, x + 4 + i * (itemBlockImage.getWidth() + 2), y + 4, Graphics.LEFT | Graphics.TOP);
            }
        }
        param.getMissionValue(selectedMissionIndex, 4);
        long xpgain = param.getMissionValue(selectedMissionIndex, 3);
        graphics.drawString("经验 +" + xpgain, 240 - 10, y + fontHeight, Graphics.RIGHT | Graphics.TOP);
    }

    private void drawTaskPanel(Graphics graphics) {
        drawBackground(graphics);
        // Leaves room for the banner and two text lines above y = 280. With fontHeight 16 and a 30
        // px banner this gives 280 - 32 - 30 = 218.
        int bottom_y = 280 - 2 * fontHeight - selectBarImage.getHeight();
        graphics.drawImage(selectBarImage, 120, bottom_y, Graphics.HCENTER | Graphics.TOP);
        graphics.setColor(0x00FFFFFF);
        graphics.drawString("任务奖励", 120, bottom_y + selectBarImage.getHeight() / 2 - fontHeight / 2, Graphics.HCENTER | Graphics.TOP);
        // Stat 11 is used directly as an index into missionWordIcons.
        graphics.drawImage(missionWordIcons[player.getMissionValue(selectedMissionIndex, 11)], iconX, 40, Graphics.LEFT | Graphics.TOP);
        graphics.drawString(player.getMissionName(selectedMissionIndex), 120, 40, Graphics.HCENTER | Graphics.TOP);
        textBox.setText(player.getMissionField(selectedMissionIndex, 6), 10, 40 + fontHeight, 220, bottom_y - 2 * fontHeight - 40);
        textBox.draw(graphics);
        if (!player.isMissionComplete(selectedMissionIndex)) {
            int text_y = bottom_y - fontHeight;
            // Stat 14 chooses the progress line. 0 shows a remaining counter: it reads currentNpc
            // in subState 13 and player in 14, and any other subState shows an empty label with 0.
            // 3 shows hits taken against stat 15, and 4 shows combo count against stat 16.
            switch (player.getMissionValue(selectedMissionIndex, 14)) {
                case 0: {
                    String fix_str = "";
                    int fix_amount = 0;
                    if (subState == 13) {
                        fix_str = currentNpc.getMissionField(selectedMissionIndex, 8);
                        fix_amount = currentNpc.getMissionValue(selectedMissionIndex, 9);
                    } else if (subState == 14) {
                        fix_str = player.getMissionField(selectedMissionIndex, 8);
                        fix_amount = player.getMissionValue(selectedMissionIndex, 9);
                    }
                    graphics.drawString("剩余" + fix_str + ":" + fix_amount, 10, text_y, Graphics.LEFT | Graphics.TOP);
                    break;
                }
                case 3: {
                    String fix_str = "被击数：" + player.getHitsTaken() + "/";
                    int fix_amount = player.getMissionValue(selectedMissionIndex, 15);
                    graphics.drawString(fix_str + fix_amount, 10, text_y, Graphics.LEFT | Graphics.TOP);
                    break;
                }
                case 4: {
                    String fix_str = "连击数：" + player.getComboCount() + "/";
                    int fix_amount = player.getMissionValue(selectedMissionIndex, 16);
                    graphics.drawString(fix_str + fix_amount, 10, text_y, Graphics.LEFT | Graphics.TOP);
                    break;
                }
                default:
                    break;
            }
        }
        drawRewardRow(graphics, iconX, bottom_y + selectBarImage.getHeight(), player);
    }

    private void drawMissionList(Graphics graphics) {
        int amount = visibleCount;
        drawBackground(graphics);
        drawTitleBar(graphics);
        drawPanelRows(graphics, amount, 10, 79, 220);
        if (questList.size() > 0) {
            // 光标
            drawListFrame(graphics, 10, 79 + (cursorPos - scrollPos) * 35);
            // Clamping only covers lists shorter than the page. In every case scrollPos + amount
            // must not exceed questList.size(). cursorPos must lie between scrollPos and scrollPos
            // + visibleCount - 1 for the frame to land on a drawn row.
            if (amount >= questList.size()) {
                amount = questList.size();
            }
            for (int i = 0; i < amount; i++) {
                int id = Integer.parseInt(questList.elementAt(scrollPos + i).toString());
                // The vertical offset is taken from missionIconFrames[1], so every category frame is
                // assumed to be that height.
                graphics.drawImage(missionIconFrames[1 + categoryIndex], iconX, 104 - missionIconFrames[1].getHeight() / 2 + i * 35, Graphics.LEFT | Graphics.TOP);
                // Done quests are drawn gold and failed ones grey. Both get the same suffix, so
                // only the colour tells them apart.
                if (!player.isMissionComplete(id) && !player.isFailed(id)) {
                    graphics.setColor(0x00FFFFFF);
                    graphics.drawString(player.getMissionName(id), 48, 94 + selectBarImage.getHeight() / 2 - fontHeight / 2 + i * 35, Graphics.LEFT | Graphics.TOP);
                } else {
                    if (player.isMissionComplete(id)) {
                        graphics.setColor(0x00FFCC00);
                    } else {
                        graphics.setColor(0x00C5C5C5);
                    }
                    graphics.drawString(player.getMissionName(id) + "[完成]", 48, 94 + selectBarImage.getHeight() / 2 - fontHeight / 2 + i * 35, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }

    private void drawHeroDetail(Graphics graphics) {
        drawBackground(graphics);
        graphics.setColor(0x00CAAC87);
        if (subState == 6) {
            Hero hero = (Hero) player.getAvailableSkills().elementAt(learnCursor);
            drawPanelRows(graphics, 1, 20, 50, 200);
            // skillIconImage is a vertical strip of 22×22 icons, and a hero's icon starts at row
            // id × 22.
            graphics.drawRegion(skillIconImage, 0, hero.getId() * 22, 22, 22, Sprite.TRANS_NONE, 30, 56, Graphics.LEFT | Graphics.TOP);
            graphics.drawString(SkillManager.skillInfo[hero.getId()][1], 120, 67 - fontHeight / 2, Graphics.HCENTER | Graphics.TOP);

            // 4 * h / 2 equals 2h, so a 30 px banner gives 240 - 60 - 5 = 175. The description box
            // fills the space between y = 105 and this row.
            int bottomY = 240 - 4 * selectBarImage.getHeight() / 2 - 5;
            drawPanelRows(graphics, 1, 20, bottomY, 200);

            graphics.setColor(0x00FFCC00);
            graphics.drawString("Lv：" + hero.getLevel(), 100, bottomY + 17 - fontHeight / 2, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("金钱：" + hero.getPrice(), 170, bottomY + 17 - fontHeight / 2, Graphics.HCENTER | Graphics.TOP);
            textBox.setText(SkillManager.skillInfo[hero.getId()][2] + "|需要玩家级别：" + Hero.levelTable[hero.getId()][hero.getLevel()], iconX, 105, 240 - 2 * iconX, bottomY - 78);
            textBox.draw(graphics);
        }
        if (showMessage) {
            drawMessageBox(graphics, message);
            drawOkButton(graphics, 195);
        }
    }

    private void drawLearnList(Graphics graphics) {
        int amount = skillPageSize;
        drawBackground(graphics);
        drawTitleBar(graphics);
        drawPanelRows(graphics, amount, 10, 70, 200);
        // skillScroll is the first visible row and learnCursor the selected one. Their difference
        // must stay within 0 to listPageSize - 1.
        drawListFrame(graphics, 10, 70 + (learnCursor - skillScroll) * 35);
        graphics.setColor(0x00CAAC87);
        if (player.getAvailableSkills().size() <= skillPageSize) {
            amount = player.getAvailableSkills().size();
        }
        for (int i = 0; i < amount; i++) {
            int indx = ((Hero) player.getAvailableSkills().elementAt(skillScroll + i)).getId();
            graphics.drawRegion(skillIconImage, 0, indx * 22, 22, 22, Sprite.TRANS_NONE, 30, 74 + i * 35, Graphics.LEFT | Graphics.TOP);
            graphics.drawString(SkillManager.skillInfo[((Hero) player.getAvailableSkills().elementAt(skillScroll + i)).getId()][1], 60, 87 - fontHeight / 2 + i * 35, Graphics.LEFT | Graphics.TOP);
        }
    }

    private void drawEquipList(Graphics graphics) {
        int amount = skillPageSize;
        drawBackground(graphics);
        drawTitleBar(graphics);
        drawPanelRows(graphics, amount, 10, 70, 200);
        // This screen shares skillScroll as the scroll offset but uses skillCursor for the
        // selection, and it lists available rather than owned heroes.
        drawListFrame(graphics, 10, 70 + (skillCursor - skillScroll) * 35);
        graphics.setColor(0x00CAAC87);
        if (player.getLearnedSkills().size() <= skillPageSize) {
            amount = player.getLearnedSkills().size();
        }
        for (int i = 0; i < amount; i++) {
            int indx = ((Hero) player.getLearnedSkills().elementAt(skillScroll + i)).getId();
            graphics.drawRegion(skillIconImage, 0, indx * 22, 22, 22, Sprite.TRANS_NONE, 30, 74 + i * 35, Graphics.LEFT | Graphics.TOP);
            graphics.drawString(SkillManager.skillInfo[indx][1], 60, 87 - fontHeight / 2 + i * 35, Graphics.LEFT | Graphics.TOP);
        }
    }

    private void drawShortcutPanel(Graphics graphics) {
        drawBackground(graphics);
        graphics.setColor(0x00CAAC87);
        if (subState == 10 || subState == 45) {
            int indx = ((Hero) player.getLearnedSkills().elementAt(skillCursor)).getId();
            drawPanelRows(graphics, 1, 20, 35, 200);
            graphics.drawRegion(skillIconImage, 0, indx * 22, 22, 22, Sprite.TRANS_NONE, 30, 36, Graphics.LEFT | Graphics.TOP);

            graphics.drawString("等级: " + ((Hero) player.getLearnedSkills().elementAt(skillCursor)).getLevel(), 20, 85 + fontHeight + 5, Graphics.LEFT | Graphics.BOTTOM);
            graphics.drawString(SkillManager.skillInfo[((Hero) player.getLearnedSkills().elementAt(skillCursor)).getId()][1], 100, 67 - fontHeight / 2, Graphics.LEFT | Graphics.TOP);

            int bottomY = 240 - selectBarImage.getHeight() / 2;
            graphics.setColor(0x00A9A9A9);
            drawPanelRows(graphics, 1, 20, bottomY, 200);
            graphics.drawString("选择快捷键", 120, bottomY + selectBarImage.getHeight() / 2 - fontHeight / 2, Graphics.HCENTER | Graphics.TOP);
            drawSkillKeySlots(graphics, 120, bottomY + selectBarImage.getHeight() + 15);
            textBox.setText(SkillManager.skillInfo[((Hero) player.getLearnedSkills().elementAt(skillCursor)).getId()][2], 20, 75 + 2 * fontHeight + 5, 240 - 2 * iconX, bottomY - 78);
        }
        // Outside substates 10 and 45 this still draws whatever text the dialog box last held.
        textBox.draw(graphics);
    }

    // 绘制四个快捷键槽及当前选中标记
    private void drawSkillKeySlots(Graphics g, int x, int y) {
        int spacingBetweenSlots = 5;
        // Centres four slots spaced frame width + 5 around x = 120: the first centre is one and a
        // half steps left of it. A 30 px frame gives a start of 120 - 52 = 68 and slot centres at
        // 68, 103, 138, 173.
        int startX = 120 - ((itemBlockImage.getWidth() + spacingBetweenSlots) * 3) / 2;
        for (int i = 0; i < 4; i++) {
            g.drawImage(itemBlockImage, startX + i * (itemBlockImage.getWidth() + spacingBetweenSlots), y, Graphics.HCENTER | Graphics.TOP);
            // Each slot's label image sits above the frame and overlaps it by 2 px.
            g.drawImage(skillKeyImages[i], startX + i * (itemBlockImage.getWidth() + spacingBetweenSlots), y - skillKeyImages[i].getHeight() + 2, Graphics.HCENTER | Graphics.TOP);
            if (player.skills.slots[i] != null) {
                int indx = player.skills.slots[i].getId();
                // The 22 px icon is left-anchored 10 px left of the slot centre, which roughly
                // centres it.
                g.drawRegion(skillIconImage, 0, indx * 22, 22, 22, Sprite.TRANS_NONE, startX - 10 + i * (itemBlockImage.getWidth() + spacingBetweenSlots), y + 1, Graphics.LEFT | Graphics.TOP);
            }
        }
        // The marker steps by arrow width + 3. It lines up with the slots only while that equals
        // frame width + 5.
        g.drawImage(skillBlockImages[1], startX + selectedSlot * (skillBlockImages[1].getWidth() + 3), y, Graphics.HCENTER | Graphics.TOP);
    }

    private void drawNpcDialog(Graphics graphics) {
        if (currentNpc != null && currentNpc.type == 2) {
            drawFramedPanel(graphics, talkFrameImages, transBgImage, 0, 250, 240, 70, 0x000000);
            graphics.drawImage(npcFaceImage, 0, 320 - npcFaceImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            graphics.setColor(0x00FFFFFF);
            // This HUD shows only for a type 2 unit. dialogPage must be a valid index into
            // dialogLines.
            drawTextLines(graphics, dialogLines[dialogPage], 0 + npcFaceImage.getWidth(), 250 + talkFrameImages[1].getHeight());
        }
    }

    private static int drawTextLines(Graphics g, String text, int x, int y) {
        // Characters per line assume a fixed glyph width and keep one spare character of right
        // margin. With x = 20 and charWidth = 12 that is (240 - 20 - 12) / 12 = 17. If x leaves
        // less than two character widths to the 240 px edge, charsPerLine becomes 0 and the divisions below
        // throw ArithmeticException.
        int charsPerLine = (240 - x - charWidth) / charWidth; // 每一行能够容纳的字数
        // Rounds the line count up. 34 characters at 17 per line give 2 lines and 35 give 3. Empty
        // text gives 0 lines, and nothing is drawn.
        int lines = text.length() / charsPerLine + 1; // 行数
        if (text.length() % charsPerLine == 0) {
            lines--;
        }
        for (int i = 0; i < lines; i++) {
            int len;
            if (text.length() - i * charsPerLine >= charsPerLine) {
                len = charsPerLine;
            } else {
                len = text.length() - i * charsPerLine;
            }
            g.drawSubstring(text, i * charsPerLine, len, x, y + i * fontHeight, Graphics.LEFT | Graphics.TOP);
        }
        return lines;
    }

    private void drawGrid(Graphics graphics) {
        clearScreen(graphics);
        drawBackground(graphics);
        for (int row = 0; row < 5; row++) {
            for (int colum = 0; colum < 5; colum++) {
                graphics.drawImage(itemBlockImage, 36 + colum * 39, 82 + row * 39, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        int items_count = shopGoods.size();
        for (int row = 0; row < 5; row++) {
            for (int colum = 0; colum < 5; colum++) {
                if (row * 5 + colum < items_count) {
                    Actor actor = (Actor) shopGoods.elementAt(row * 5 + colum);
                    Equipment equip = null;
                    Item item = null;
                    if (actor.type == 7) {
                        equip = (Equipment) shopGoods.elementAt(row * 5 + colum);
                    } else if (actor.type == 5) {
                        item = (Item) shopGoods.elementAt(row * 5 + colum);
                    }
                    // Used-up equipment (durability 0) and empty items (count 0) still take a
                    // cell, so later entries keep their grid positions.
                    if (equip != null && equip.count > 0) {
                        equip.draw(graphics, 36 + colum * 39, 82 + row * 39, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    if (item != null && item.count > 0) {
                        item.draw(graphics, 36 + colum * 39, 82 + row * 39, Graphics.HCENTER | Graphics.VCENTER);
                    }
                } else {
                    // Pushing both counters to 5 ends both loops once the entries run out. Only
                    // the first 25 entries of shopGoods are ever shown.
                    row = 5;
                    colum = 5;
                }
            }
        }
        graphics.drawImage(selectCursorImage, 36 + cursorCol * 39, 82 + cursorRow * 39, Graphics.HCENTER | Graphics.VCENTER);
        // 金币
        drawGold(graphics);
    }

    private void drawGold(Graphics g) {
        g.drawImage(moneyBoxImage, 120, 320 - moneyBoxImage.getHeight() - 8, Graphics.HCENTER | Graphics.TOP);
        drawNumber(g, 120 + 5 * goldDigitsImage.getWidth() / 10, 320 - moneyBoxImage.getHeight() - 8 + moneyBoxImage.getHeight() / 2, player.getGold(), goldDigitsImage, 10, 10);
    }

    private static void drawImageSlice(Graphics graphics, Image image, int x, int y, int top, int bgType) {
        // Draws from row top to the bottom of the image. The bottom edge stays at y, so the slice
        // appears to grow upward.
        graphics.drawRegion(image, 0, top, image.getWidth(), image.getHeight() - top, Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.BOTTOM);
    }

    private static void fillScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 320);
    }

    private void drawRevivePrompt(Graphics g) {
        String healingCoinMessage = "没有复活硬币";
        g.drawImage(overBgImage, 120, 120, Graphics.RIGHT | Graphics.BOTTOM);
        // One corner image, mirrored and rotated, supplies the other three quarters of the frame.
        g.drawRegion(overBgImage, 0, 0, overBgImage.getWidth(), overBgImage.getHeight(), Sprite.TRANS_MIRROR, 120, 120, Graphics.LEFT | Graphics.BOTTOM);
        g.drawRegion(overBgImage, 0, 0, overBgImage.getWidth(), overBgImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, 120, 120, Graphics.RIGHT | Graphics.TOP);
        g.drawRegion(overBgImage, 0, 0, overBgImage.getWidth(), overBgImage.getHeight(), Sprite.TRANS_ROT180, 120, 120, Graphics.LEFT | Graphics.TOP);
        // subState 35 offers to revive with a coin and shows the two choice images. Any other
        // subState shows the no-coin message with a confirm button.
        if (subState == 35) {
            drawWrappedMessage(g, "使用复活硬币复活", 120, 140, 0x00FFFFFF);
            g.drawImage(confirmButtonFrames[0], 30 + confirmButtonFrames[0].getWidth() + 70, 195 - confirmButtonFrames[0].getHeight() - 5, Graphics.LEFT | Graphics.TOP);
            g.drawImage(confirmButtonFrames[1], 210 - 2 * confirmButtonFrames[1].getWidth() - 70, 195 - confirmButtonFrames[0].getHeight() - 5, Graphics.LEFT | Graphics.TOP);
            return;
        }
        drawWrappedMessage(g, healingCoinMessage, 120, 140, 0x00FFFFFF);
        drawOkButton(g, 200);
    }

    /** 按对话框宽度自动换行绘制文字 */
    private void drawWrappedMessage(Graphics g, String message, int centerX, int startY, int color) {
        Font font = g.getFont();
        int lineHeight = g.getFont().getHeight();
        // The text may span the width of two mirrored corner pieces, less 10 px on each side.
        int maxWidth = (overBgImage.getWidth() << 1) - 20;
        int len = message.length();
        g.setColor(0x00FFFFFF);
        int currentY = startY;
        int startIndex = 0;
        // Lines are split greedily, one character at a time, by measured pixel width: a line
        // ends before the character that would pass maxWidth. An empty message draws a single
        // empty line.
        for (int i = 1; i <= len; i++) {
            String line = message.substring(startIndex, i);
            if (font.stringWidth(line) > maxWidth) {
                g.drawString(message.substring(startIndex, i - 1), 120, currentY, Graphics.HCENTER | Graphics.BOTTOM);
                currentY += lineHeight + 4;
                startIndex = i - 1;
            }
        }
        g.drawString(message.substring(startIndex), 120, currentY, Graphics.HCENTER | Graphics.BOTTOM);
    }

    private void drawContextMenu(Graphics g) {
        if (!contextMenuOpen) {
            return;
        }
        // Multiplication binds tighter than the shift, so this is labels × border width × 4. For
        // example, 3 labels with an 8 px border give 96, centred at y = (320 - 96) / 2 = 112.
        int height = contextMenuLabels.length * transBgImage.getWidth() << 2;
        int y = (320 - height) / 2;
        drawFramedPanel(g, talkFrameImages, transBgImage, 90, y, 120, height, 0x898989);
        y += 10;
        g.setColor(255, 255, 255);
        for (int i = 0; i < contextMenuLabels.length; i++) {
            g.drawString(contextMenuLabels[i], 120, y + menuLineHeight * i, Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(0, 0, 255);
        // The selected label is drawn a second time in blue over its white copy. contextMenuCursor must
        // be a valid index into contextMenuLabels.
        g.drawString(contextMenuLabels[contextMenuCursor], 120, y + menuLineHeight * contextMenuCursor, Graphics.HCENTER | Graphics.TOP);
    }

    private void drawPauseMenu(Graphics g) {
        drawTitleBar(g);
        drawFramedPanel(g, talkFrameImages, transBgImage, 75, 90, 90, 140, 0x000000);
        g.setColor(0x00FFFFFF);
        // pauseMenuImages needs at least as many entries as pauseMenuLabels. The selected name is
        // redrawn in a second colour on top.
        for (int i = 0; i < pauseMenuLabels.length; i++) {
            g.drawImage(pauseMenuImages[i], 120 - pauseMenuImages[i].getWidth() - 5 - 3, 105 + i * (pauseMenuImages[i].getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
            g.drawString(pauseMenuLabels[i], 125, 105 + i * (pauseMenuImages[i].getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(0x0000F4FF);
        g.drawString(pauseMenuLabels[pauseMenuCursor], 125, 105 + pauseMenuCursor * (pauseMenuImages[pauseMenuCursor].getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
    }

    private void drawSystemMenu(Graphics g) {
        // The panel is 2 × b_h tall and centred on y = 120. A 10 px border with sysMenuCount = 3 gives
        // b_h = 10 × 2 × 3 / 2 + 15 = 45, so the panel runs from y = 75 to 165.
        int b_h = transBgImage.getHeight() * (sysMenuCount - 1) * 3 / 2 + 15;
        int b_y = 120 - b_h;

        int b_w = transBgImage.getWidth() << 2;
        int b_x = 120 - b_w * 3 / 2;
        drawFramedPanel(g, talkFrameImages, transBgImage, b_x, b_y, b_w * 3, b_h * 2, 0x000000);
        for (int i = 0; i < sysMenuCount; i++) {
            // Rows are one heart image tall, and each entry is centred vertically in its row. The
            // heart marks only the focused row.
            g.drawImage(sysMenuImages[i], 120, b_y + 25 + i * sysMenuSelectionImage.getHeight() + sysMenuSelectionImage.getHeight() / 2 - sysMenuImages[i].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
            if (sysMenuCursor == i) {
                g.drawImage(sysMenuSelectionImage, 120, b_y + 25 + i * sysMenuSelectionImage.getHeight(), Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    private void drawLoadingScreen(Graphics graphics) {
        graphics.setColor(0x00000000);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(loadingImage, 0, 0, 0);
        // The number appears only in state 3 or substates 40 and 34.
        if (phase == 3 || subState == 40 || subState == 34) {
            drawNumber(graphics, 120, 289 - goldDigitsImage.getHeight() + 3, loadStep * 10, goldDigitsImage, 10, 17);
            // The arrow follows the number, offset by its digit count times one tenth of the digit
            // strip's width.
            graphics.drawImage(percentImage, 120 + countDigits(loadStep * 10) * goldDigitsImage.getWidth() / 10, 289 - goldDigitsImage.getHeight() + 3, Graphics.HCENTER | Graphics.TOP);
        }
    }

    private static void clearScreen(Graphics graphics) {
        graphics.setColor(0x00000000);
        graphics.fillRect(0, 0, 240, 320);
    }

    /**
     * Reveals the player stats in stages. currentAction 1 shows gold, and each further level adds
     * attack, defense, magic, agility, play time and the difficulty icon in turn. finished 1
     * shows everything at once.
     */
    private void drawResultScreen(Graphics graphics) {
        clearScreen(graphics);
        drawBackground(graphics);
        this.resultAnim.draw(graphics);
        if (this.resultAnim.currentAction > 0 || this.resultAnim.finished == 1) {
            drawNumber(graphics, 150, 60, player.getGold(), resultDigitsImage, 12, 17);
        }
        if (this.resultAnim.currentAction >= 2 || this.resultAnim.finished == 1) {
            drawNumber(graphics, 150, 85, player.getAttack(), resultDigitsImage, 12, 17);
        }
        if (this.resultAnim.currentAction >= 3 || this.resultAnim.finished == 1) {
            drawNumber(graphics, 150, 107, player.getDefense(), resultDigitsImage, 12, 17);
        }
        if (this.resultAnim.currentAction >= 4 || this.resultAnim.finished == 1) {
            drawNumber(graphics, 150, 129, player.getMagic(), resultDigitsImage, 12, 17);
        }
        if (this.resultAnim.currentAction >= 5 || this.resultAnim.finished == 1) {
            drawNumber(graphics, 150, 151, player.getAgility(), resultDigitsImage, 12, 17);
        }
        if (this.resultAnim.currentAction >= 6 || this.resultAnim.finished == 1) {
            int playTime;
            // Play time is split by 60 into hours and remainder; for example, 125 gives 2 and 5.
            int hours = player.getPlayTime() / 60;
            playTime = player.getPlayTime() % 60;
            drawNumber(graphics, 30, 190, hours, resultDigitsImage, 12, 20);
            // resultDigitsImage is a strip of 12 equal cells, and the separator after the hours is the
            // second-to-last cell. It is placed one cell per hour digit after x 30. With a
            // 120-pixel strip each cell is 10 wide, so for hours 2 the separator sits at x 40,
            // minutes start at 50, and the last cell lands at 60 when the minutes have one digit.
            graphics.drawRegion(resultDigitsImage, resultDigitsImage.getWidth() - (resultDigitsImage.getWidth() / 12) * 2, 0, resultDigitsImage.getWidth() / 12, resultDigitsImage.getHeight(), Sprite.TRANS_NONE, 30 + countDigits(hours) * (resultDigitsImage.getWidth() / 12), 190, 20);
            drawNumber(graphics, 30 + (countDigits(hours) + 1) * (resultDigitsImage.getWidth() / 12), 190, playTime, resultDigitsImage, 12, 20);
            graphics.drawRegion(resultDigitsImage, resultDigitsImage.getWidth() - (resultDigitsImage.getWidth() / 12), 0, resultDigitsImage.getWidth() / 12, resultDigitsImage.getHeight(), Sprite.TRANS_NONE, 30 + (countDigits(hours) + countDigits(playTime) + 1) * (resultDigitsImage.getWidth() / 12), 190, 20);
        }
        if (this.resultAnim.currentAction >= 7 || this.resultAnim.finished == 1) {
            graphics.drawImage(mapLevelFrames[player.difficulty + 4], 30, 242, 20);
        }
        // While not fully unlocked, advance(1) is called on every draw for which hasPlayed(0,
        // currentAction) holds, so repainting is what drives the reveal forward.
        if (this.resultAnim.finished == 0 && this.resultAnim.hasPlayed(0, this.resultAnim.currentAction)) {
            this.resultAnim.advance(1);
        }
        // Draws three, two or one copies of resultImage for a party size of 0, 1, or anything
        // larger.
        if (this.resultAnim.finished == 1) {
            switch (player.getFalls()) {
                case 0:
                    graphics.drawImage(resultImage, 125, 193, 0);
                    graphics.drawImage(resultImage, 140, 203, 0);
                    graphics.drawImage(resultImage, 150, 213, 0);
                    return;
                case 1:
                    graphics.drawImage(resultImage, 125, 193, 0);
                    graphics.drawImage(resultImage, 145, 203, 0);
                    return;
                default:
                    graphics.drawImage(resultImage, 134, 203, 0);
                    return;
            }
        }
    }

    /**
     * Lists rewardItems in one row, with slot i at x 15 + i × (frame width + 2). Only kind 5,
     * drawn as an Item, and kind 7, drawn as Equipment, appear. Any other kind leaves its slot
     * empty rather than closing the gap.
     */
    private void drawMissionReward(Graphics graphics) {
        graphics.setColor(16777215);
        drawFramedPanel(graphics, this.talkFrameImages, this.transBgImage, 0, 110, 240, 140, 0);
        drawOkButton(graphics, 250);
        graphics.drawImage(missionFinishFrames[1], 120, 113, 17);
        graphics.setColor(16777215);
        for (int i = 0; i < this.rewardItems.size(); i++) {
            if (((Actor) rewardItems.elementAt(i)).type == 5) {
                Item item = (Item) rewardItems.elementAt(i);
                graphics.drawImage(this.itemBlockImage, 15 + i * (this.itemBlockImage.getWidth() + 2), 110 + missionFinishFrames[1].getHeight() + this.itemBlockImage.getHeight() / 3, 20);
                item.draw(graphics, 19 + i * (this.itemBlockImage.getWidth() + 2), 110 + missionFinishFrames[1].getHeight() + 4 + this.itemBlockImage.getHeight() / 3, 20);
                graphics.drawString(item.getText(0), 15 + i * (this.itemBlockImage.getWidth() + 2) + this.itemBlockImage.getWidth() + 5, 110 + missionFinishFrames[1].getHeight() + this.itemBlockImage.getHeight() / 2 - fontHeight / 2 + this.itemBlockImage.getHeight() / 3, 20);
            } else if (((Actor) rewardItems.elementAt(i)).type == 7) {
                Equipment equipment = (Equipment) rewardItems.elementAt(i);
                graphics.drawImage(this.itemBlockImage, 15 + i * (this.itemBlockImage.getWidth() + 2), 110 + missionFinishFrames[1].getHeight() + this.itemBlockImage.getHeight() / 3, 20);
                equipment.draw(graphics, 19 + i * (this.itemBlockImage.getWidth() + 2), 110 + missionFinishFrames[1].getHeight() + 4 + this.itemBlockImage.getHeight() / 3, 20);
                graphics.drawString(equipment.getText(1), 15 + i * (this.itemBlockImage.getWidth() + 2) + this.itemBlockImage.getWidth() + 5, 110 + missionFinishFrames[1].getHeight() + this.itemBlockImage.getHeight() / 2 - fontHeight / 2 + this.itemBlockImage.getHeight() / 3, 20);
            }
        }
    }

    /**
     * Fixed map files get fixed titles. Any other map shows mapNames[mapIndex] followed by the
     * difficulty name in brackets, so both indexes must be in range. The tip board at 190, 40 is
     * drawn only once tipMap is set.
     */
    private void drawMapTitle(Graphics graphics) {
        graphics.drawImage(this.mapNameBgImage, 240 - this.mapNameBgImage.getWidth(), 0, 0);
        graphics.setColor(16777215);
        if (gameData.getMapFile().equals("0_1.m")) {
            graphics.drawString("艾尔文防线", 120, this.mapNameBgImage.getHeight() / 2 - fontHeight / 2, 17);
        } else if (gameData.getMapFile().equals("h_0.m")) {
            graphics.drawString("赫顿玛尔东区", 120, this.mapNameBgImage.getHeight() / 2 - fontHeight / 2, 17);
        } else if (gameData.getMapFile().equals("h_1.m")) {
            graphics.drawString("赫顿玛尔西区", 120, this.mapNameBgImage.getHeight() / 2 - fontHeight / 2, 17);
        } else if (gameData.getMapFile().equals("x_0.m")) {
            graphics.drawString("西海岸东区", 120, this.mapNameBgImage.getHeight() / 2 - fontHeight / 2, 17);
        } else if (gameData.getMapFile().equals("x_1.m")) {
            graphics.drawString("西海岸西区", 120, this.mapNameBgImage.getHeight() / 2 - fontHeight / 2, 17);
        } else {
            if (gameData.getMapFile().equals("gt.m")) {
                graphics.drawString("根特", 120, this.mapNameBgImage.getHeight() / 2 - fontHeight / 2, 17);
            } else {
                graphics.drawString(new StringBuffer().append(this.mapNames[player.mapIndex]).append("[").append(this.difficultyNames[player.difficulty]).append("]").toString(), 120, this.mapNameBgImage.getHeight() / 2 - fontHeight / 2, 17);
            }
        }
        if (this.tipMap == null) {
            return;
        }
        // The board is laid out for a 360-wide screen: its right edge goes to this one's.
        graphics.translate(240 - 360, 0);
        this.tipMap.drawBoard(graphics, 190, 40);
        graphics.translate(360 - 240, 0);
    }

    private void drawWorldMap(Graphics graphics) {
        graphics.drawImage(this.worldMapImage, 0, 0, 20);
        // Orientation 1 draws the banner upright and 30 pixels lower. Orientation 0 draws it
        // rotated 180 degrees at the card's y. Any other value draws no banner.
        if (this.stageBannerFlipped[player.mapIndex] == 1) {
            graphics.drawImage(this.selectMapBgImage, this.stageBannerX[player.mapIndex], this.stageBannerY[player.mapIndex] + 30, 20);
        } else if (this.stageBannerFlipped[player.mapIndex] == 0) {
            graphics.drawRegion(this.selectMapBgImage, 0, 0, this.selectMapBgImage.getWidth(), this.selectMapBgImage.getHeight(), Sprite.TRANS_ROT180, this.stageBannerX[player.mapIndex], this.stageBannerY[player.mapIndex], 20);
        }
        // mapLevelFrames holds frames for difficulties 0 to 3 and a second set at 4 to 7, so it
        // needs at least 8 entries.
        graphics.drawImage(mapLevelFrames[player.difficulty], this.stageBannerX[player.mapIndex] + 7, this.stageBannerY[player.mapIndex] + 36, 20);
        graphics.drawImage(mapRequestLevelFrames[player.mapIndex], this.stageBannerX[player.mapIndex] + 40, this.stageBannerY[player.mapIndex] + 26, 20);
        graphics.drawImage(mapNameFrames[player.mapIndex], this.stageBannerX[player.mapIndex] + this.selectMapBgImage.getWidth() / 2, this.stageBannerY[player.mapIndex] + 39, 17);
        graphics.drawImage(mapLevelFrames[player.difficulty + 4], this.stageBannerX[player.mapIndex] + this.selectMapBgImage.getWidth() / 2, this.stageBannerY[player.mapIndex] + 36 + mapLevelFrames[player.difficulty + 4].getHeight() + 2, 17);
        // Transform 2 draws a mirrored copy of the arrow near the banner's left. The unmirrored
        // arrow sits two arrow widths plus 5 in from the banner's right edge.
        graphics.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_MIRROR, this.stageBannerX[player.mapIndex] + this.arrowImage.getWidth() + 5, this.stageBannerY[player.mapIndex] + 36 + mapLevelFrames[player.difficulty + 4].getHeight() + 4, 20);
        graphics.drawImage(this.arrowImage, (this.stageBannerX[player.mapIndex] + this.selectMapBgImage.getWidth()) - (2 * this.arrowImage.getWidth()) - 5, this.stageBannerY[player.mapIndex] + 36 + mapLevelFrames[player.difficulty + 4].getHeight() + 4, 20);
    }

    /**
     * Turns touches into key presses. The two soft-button rectangles between softKeyTop and
     * softKeyBottom send -6 and -7. The strip from quickKeyTop down to 320 splits into four
     * columns, each quickKeyWidth wide, starting at quickKeyLeft; they send KEY_NUM1, KEY_NUM3, KEY_NUM7
     * and KEY_NUM9. All bounds are strict, so a touch exactly on an edge sends nothing. For
     * example, quickKeyLeft 0 with quickKeyWidth 60 gives columns 1–59, 61–119, 121–179 and 181–239.
     */
    public final void pointerPressed(int x, int y) {
        if (x > 0 && x < leftSoftKeyRight && y > softKeyTop && y < softKeyBottom) {
            keyPressed(-6);
        }
        if (x > rightSoftKeyLeft && x < rightSoftKeyRight && y > softKeyTop && y < softKeyBottom) {
            keyPressed(-7);
        }
        if (x > quickKeyLeft && x < quickKeyLeft + quickKeyWidth && y > quickKeyTop && y < 320) {
            keyPressed(KEY_NUM1);
        }
        if (x > quickKeyLeft + quickKeyWidth && x < quickKeyLeft + (quickKeyWidth << 1) && y > quickKeyTop && y < 320) {
            keyPressed(KEY_NUM3);
        }
        if (x > quickKeyLeft + (quickKeyWidth << 1) && x < quickKeyLeft + quickKeyWidth * 3 && y > quickKeyTop && y < 320) {
            keyPressed(KEY_NUM7);
        }
        if (x > quickKeyLeft + quickKeyWidth * 3 && x < quickKeyLeft + (quickKeyWidth << 2) && y > quickKeyTop && y < 320) {
            keyPressed(KEY_NUM9);
        }
    }

    public final void keyPressed(int keyCode) {
        // Key codes other than -6, -7 and codes 35 or above become game actions. Digit keys keep
        // their raw codes 48 to 57, while arrow and fire keys arrive as Canvas actions: UP 1, LEFT
        // 2, RIGHT 5, DOWN 6, FIRE 8. This is why each case below pairs an action with a digit,
        // such as LEFT with 52 ('4').
        if (keyCode != -6 && keyCode != -7 && keyCode < 35) {
            keyCode = getGameAction(keyCode);
        }
        // These screens only receive keys on a 240-pixel-wide canvas.
        if (getWidth() == 240) {
            switch (getPhase()) {
                case 851655:
                    handleExitKey(keyCode);
                    break;
                case 851656:
                    handleVisitSiteKey(keyCode);
                    break;
                case 851657:
                    handleMoreGamesKey(keyCode);
                    break;
                case 187988:
                    // Soft keys answer the pending choice: left stores 0 in soundSetting and right
                    // stores 1. Both set playingIntro and clear askingSound; any other key leaves
                    // the choice open.
                    if (askingSound) {
                        if (keyCode == -6) {
                            soundSetting = 0;
                            playingIntro = true;
                            askingSound = false;
                            break;
                        }
                        if (keyCode == -7) {
                            soundSetting = 1;
                            playingIntro = true;
                            askingSound = false;
                        }
                    }
                    break;
            }
        }
        // While paused, every key is swallowed, including its key sound, and only FIRE
        // closes the popup.
        if (this.paused) {
            if (keyCode == FIRE) {
                this.paused = false;
                if (soundSetting == 0) {
                    resumeSound();
                }
            }
            return;
        }
        AudioPlayer.onKeyPressed(keyCode);
            switch (phase) {
                case 1:
                    switch (keyCode) {
                        case LEFT:case KEY_NUM4:
                            // mainMenuIndex wraps at both ends over menuWordImages.length entries, so
                            // that array's length sets how many menu entries exist.
                            if (this.mainMenuIndex > 0) {
                                this.mainMenuIndex--;

                            } else {

                            this.mainMenuIndex = this.menuWordImages.length - 1;
                            }
                            break;
                        case RIGHT:case KEY_NUM6:
                            if (this.mainMenuIndex < this.menuWordImages.length - 1) {
                                this.mainMenuIndex++;

                            } else {

                            this.mainMenuIndex = 0;
                            }
                            break;
                    }
                    System.out.println(new StringBuffer().append("mainMenuIndex: ").append(this.mainMenuIndex).toString());
                    // FIRE, '5' and the left soft key all confirm the highlighted entry.
                    if (keyCode == FIRE || keyCode == KEY_NUM5 || keyCode == -6) {
                        switch (this.mainMenuIndex) {
                            case 0:
                                // When a "dnfall" record exists, entry 0 goes to phase 9 first.
                                // Phase 9's left soft key then starts the same new game as the
                                // branch below.
                                if (RandomUtil.loadRecord("dnfall") != null) {
                                    setPhase(9);
                                } else {
                                    this.newGame = true;
                                    this.isLoaded = true;
                                    this.tutorialStarted = false;
                                    clearPending();
                                    setMapFile("h_0.m");
                                    setPhase(3);
                                }
                                break;
                            case 1:
                                this.newGame = false;
                                this.isLoaded = false;
                                clearPending();
                                setMapFile("h_0.m");
                                setPhase(3);
                                break;
                            case 2:
                                setPhase(6);
                                break;
                            case 3:
                                openWebsite();
                                break;
                            case 4:
                                setPhase(5);
                                break;
                            case 5:
                                setPhase(7);
                                break;
                            case 6:
                                setPhase(851655);
                                break;
                        }
                    }
                    break;
                case 2:
                    // While bagFull is set, only FIRE or '5' clears it. Any other key leaves phase
                    // 2 without reaching the subState handlers or scrollTextBox.
                    if (bagFull) {
                        if (keyCode != FIRE && keyCode != KEY_NUM5) {
                            break;
                        }
                        bagFull = false;
                        AudioPlayer.resume();
                        return;
                    }
                    switch (subState) {
                        case 0:
                            handleGameKey(keyCode);
                            break;
                        case 1:
                            handleCharacterKey(keyCode);
                            break;
                        case 2:
                            handleDialogKey(keyCode);
                            break;
                        case 3:
                            handleNpcMenuKey(keyCode);
                            break;
                        case 4:
                            handleNpcMissionListKey(keyCode);
                            break;
                        case 5:
                            handleLearnListKey(keyCode);
                            break;
                        case 6:
                            handleLearnSkillKey(keyCode);
                            break;
                        case 7:
                            handleShopGridKey(keyCode);
                            break;
                        case 8:
                            switch (keyCode) {
                                case -7:
                                    enterScene(3);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 9:
                            handleLearnedSkillsKey(keyCode);
                            break;
                        case 10:
                            handleSkillSlotKey(keyCode);
                            break;
                        case 11:
                            handleSkillSlotKey(keyCode);
                            break;
                        case 12:
                            handleMissionListKey(keyCode);
                            break;
                        case 13:
                            handleNpcMissionDetailKey(keyCode);
                            break;
                        case 14:
                            handleMissionDetailKey(keyCode);
                            break;
                        case 15:
                            handleAcceptMissionKey(keyCode);
                            break;
                        case 16:
                            handleAbandonMissionKey(keyCode);
                            break;
                        case 17:
                            handlePauseMenuKey(keyCode);
                            break;
                        case 18:
                            handleBagKey(keyCode);
                            break;
                        case 19:
                            switch (keyCode) {
                                case -7:
                                    clearPending();
                                    setMapFile("h_0.m");
                                    setPhase(3);
                                    break;
                            }
                            break;
                        case 20:
                            handleBagItemKey(keyCode);
                            break;
                        case 21:
                            handleBagEquipmentKey(keyCode);
                            break;
                        case 22:
                            handleBagMissionItemKey(keyCode);
                            break;
                        case 23:
                            handleRemoveKey(keyCode);
                            break;
                        case 24:
                            switch (keyCode) {
                                case FIRE:
                                case KEY_NUM5:
                                    enterScene(0);
                                    break;
                            }
                            break;
                        case 25:
                            handleSellEquipmentKey(keyCode);
                            break;
                        case 26:
                            handleSellItemKey(keyCode);
                            break;
                        case 27:
                            handleShopEquipmentKey(keyCode);
                            break;
                        case 28:
                            handleShopItemKey(keyCode);
                            break;
                        case 29:
                            handleBuyEquipmentKey(keyCode);
                            break;
                        case 30:
                            handleBuyItemKey(keyCode);
                            break;
                        case 31:
                            handleSwapKey(keyCode);
                            break;
                        case 32:
                            handleSystemMenuKey(keyCode);
                            break;
                        case 33:
                            handleMapSelectKey(keyCode);
                            break;

                        case 35:
                        case 36:
                            handleReviveKey(keyCode);
                            break;
                        case 37:
                            handleHelpMenuKey(keyCode);
                            break;
                        case 38:
                            handleSoundSettingKey(keyCode);
                            break;
                        case 39:
                            handleHelpTextKey(keyCode);
                            break;
                        case 41:
                            switch (keyCode) {
                                case FIRE:
                                case KEY_NUM5:
                                    enterScene(32);
                                    break;
                            }
                            break;
                        case 42:
                            switch (keyCode) {
                                case -6:
                                case FIRE:
                                case KEY_NUM5:
                                    enterScene(5);
                                    break;
                            }
                            break;
                        case 43:
                            handleSellMissionItemKey(keyCode);
                            break;
                        case 45:
                            handleTutorialKey(keyCode);
                            break;
                        case 46:
                            handleTeleportKey(keyCode);
                            break;
                        case 47:
                            handleEnhanceSelectKey(keyCode);
                            break;
                        case 48:
                            handleEnhanceConfirmKey(keyCode);
                            break;
                        case 49:
                            handleEnhanceResultKey(keyCode);
                            break;
                        case 50:
                            switch (keyCode) {
                                case -7:
                                    enterScene(0);
                                    break;
                                // The left soft key places the player at 120, 215 before entering
                                // phase 3. The tip map is blue for a world name containing "w_"
                                // and green otherwise, and its level comes from column 2 of
                                // mapData for the current map. The world's entry map is loaded.
                                case -6:
                                    player.setPosX(120);
                                    player.setPosY(215);
                                    player.resetMovement();
                                    if (currentMapFile.indexOf("w_") != -1) {
                                        this.tipMap = new BattleBoard(this.resourceLoader.loadFrames("/tip_map_blue.dat"));
                                    } else {
                                        this.tipMap = new BattleBoard(this.resourceLoader.loadFrames("/tip_map_green.dat"));
                                    }
                                    this.tipMap.level = player.mapData[player.mapIndex][2];
                                    currentMapFile = mapFiles[player.mapIndex];
                                    setPhase(3);
                                    break;
                                // Moving down from 0 wraps to the highest selectable difficulty,
                                // trying 3, then 2, then 1. Moving down onto a slot that
                                // isStageUnlocked rejects leaves the difficulty unchanged.
                                case LEFT:
                                case KEY_NUM4:
                                    if (player.difficulty > 0) {
                                        if (player.isStageUnlocked(player.mapIndex, player.difficulty - 1)) {
                                            player.difficulty--;
                                        }
                                    } else if (player.isStageUnlocked(player.mapIndex, 3)) {
                                        player.difficulty = 3;
                                    } else if (player.isStageUnlocked(player.mapIndex, 2)) {
                                        player.difficulty = 2;
                                    } else if (player.isStageUnlocked(player.mapIndex, 1)) {
                                        player.difficulty = 1;
                                    }
                                    break;
                                // Moving up onto a rejected slot, or past 3, wraps to 0 when slot
                                // 0 is selectable. Difficulty therefore stays within 0 to 3, which
                                // keeps mapLevelFrames[difficulty + 4] and
                                // difficultyNames[difficulty] in range.
                                case RIGHT:
                                case KEY_NUM6:
                                    if (player.difficulty < 3) {
                                        if (player.isStageUnlocked(player.mapIndex, player.difficulty + 1)) {
                                            player.difficulty++;
                                        } else if (player.isStageUnlocked(player.mapIndex, 0)) {
                                            player.difficulty = 0;
                                        }
                                    } else if (player.isStageUnlocked(player.mapIndex, 0)) {
                                        player.difficulty = 0;
                                    }
                                    break;
                            }
                            break;
                        case 51:
                            switch (keyCode) {
                                case -6:
                                    loadGameTitleImage();
                                    setPhase(1);
                                    break;
                                case -7:
                                    enterScene(32);
                                    break;
                            }
                            break;
                    }
                    // This runs after every subState handler, so UP and DOWN also step the
                    // cutscene lines whatever the sub-state. Sub-states with no case above, such
                    // as 34, 40 and 44, get only this call.
                    scrollTextBox(keyCode);
                    break;
                case 3:
                    repaint();
                    break;
                case 4:
                    if (keyCode == FIRE) {
                        setPhase(1);
                        break;
                    }
                    break;
                case 5:
                    handleSoundSettingKey(keyCode);
                    break;
                case 6:
                    handleHelpMenuKey(keyCode);
                    break;
                case 7:
                    switch (keyCode) {
                        case -7:
                            setPhase(1);
                            break;
                    }
                    break;
                case 8:
                    handleHelpTextKey(keyCode);
                    break;
                case 9:
                    switch (keyCode) {
                        case -7:
                            setPhase(1);
                            break;
                        case -6:
                            this.newGame = true;
                            this.isLoaded = true;
                            this.tutorialStarted = false;
                            clearPending();
                            setMapFile("h_0.m");
                            setPhase(3);
                            break;
                    }
                    break;
            }



    }

    /**
     * Steps textBox one line back on UP or '2' and one line forward on DOWN or '8', unless
     * contextMenuOpen is set. Because phase 2 calls this for every key, textBox has to be
     * set whenever phase 2 can receive those keys.
     */
    private void scrollTextBox(int keyCode) {
        if (!contextMenuOpen) {
        switch (keyCode) {
            case UP:
            case KEY_NUM2:
                    textBox.scrollUp();
                break;
            case DOWN:
            case KEY_NUM8:
                    textBox.scrollDown();
                break;
        }
        }
    }

    private void drawVisitSitePrompt(Graphics g) {

        // The line step is the font height plus 2 pixels. The three lines start at 120 - 2h, 120 -
        // h and 120, so the block begins above the vertical centre of the 240 x 240 screen.
        int h = Font.getDefaultFont().getHeight() + 2;

        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 240);

        g.setColor(0xffffff);
        try {
            // Loaded once and kept. If loading fails, the exception is dropped, bgImage stays
            // null, and loading is tried again on the next paint.
            if (bgImage == null) {
                bgImage = Image.createImage("/last.png");
            }
        } catch (Exception e) {
        }
        g.drawImage(bgImage, 120, 0, Graphics.TOP | Graphics.HCENTER);
        g.drawString("您确定要访问", 120, 120 - h * 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString("星河乐园并退", 120, 120 - h, Graphics.TOP | Graphics.HCENTER);
        g.drawString("出游戏么？", 120, 120, Graphics.TOP | Graphics.HCENTER);

        // Soft-key labels sit on the bottom edge: one at the left corner, and one inset from the
        // right edge by the width of a one-character label.
        g.drawString("是", 0, 240 - Font.getDefaultFont().getHeight(), 0);
        g.drawString("否", 240 - Font.getDefaultFont().stringWidth("是"), 240 - Font.getDefaultFont().getHeight(),
                0);
    }

    private void drawMoreGamesScreen(Graphics g) {

        int h = Font.getDefaultFont().getHeight() + 2;

        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 240);

        try {
            if (bgImage == null) {
                bgImage = Image.createImage("/last.png");
            }
        } catch (IOException e) {
        }
        g.drawImage(bgImage, 120, 120, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(0xffffff);
        g.drawString("更多精彩游戏", 120, 120 - h * 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString("尽在星河乐园", 120, 120 - h, Graphics.TOP | Graphics.HCENTER);
        g.drawString("http://starriver.example", 120, 120, Graphics.TOP | Graphics.HCENTER);

        g.drawString("退出", 0, 240 - Font.getDefaultFont().getHeight(), 0);
        g.drawString("确认", 240 - Font.getDefaultFont().stringWidth("退出"),
                240 - Font.getDefaultFont().getHeight(), 0);

    }

    private void openWebsite() {
        try {
            midlet.platformRequest("http://starriver.example");
            // Blocks the calling thread for 1.5 s after the request. An exception from either call
            // is ignored.
            Thread.sleep(1500);

        } catch (Exception e) {
        }
    }

    private void handleExitKey(int keyCode) {
        if (keyCode == -7) {
            setPhase(1);

        } else if (keyCode == -6) {
            try {
                // Reloads the image even if it is already loaded, before switching screens.
                bgImage = Image.createImage("/last.png");
            } catch (IOException e) {
            }
            setPhase(851656);
        }
    }

    private void handleVisitSiteKey(int keyCode) {
        if (keyCode == -7) {
            try {
                midlet.platformRequest("http://starriver.example");
                // notifyDestroyed sits inside the try, so if platformRequest throws, the MIDlet is
                // not destroyed.
                midlet.notifyDestroyed();
            } catch (Exception e) {

            }
        } else if (keyCode == -6) {
            midlet.notifyDestroyed();
        }
    }

    private void handleMoreGamesKey(int keyCode) {
        if (keyCode == -6) {
            try {
                midlet.platformRequest("http://starriver.example");
            } catch (Exception e) {
            }
            // Here notifyDestroyed is outside the try, so the MIDlet exits even when
            // platformRequest throws.
            midlet.notifyDestroyed();

        } else if (keyCode == -7) {
            setPhase(1);

        }
    }

    private int getPhase() {
        return phase;
    }

    private void handleSoundSettingKey(int keyCode) {
        switch (keyCode) {
            case -7:
                // phase decides where cancel leads: phase 5 returns to screen 1, and any other
                // phase enters scene 32.
                if (phase == 5) {
                    setPhase(1);
                } else {

                    enterScene(32);
                }
                break;
            // LEFT = 2 and RIGHT = 5 are GameCanvas game actions, and '4' and '6' are the keypad
            // digits for the same directions. Any of them flips soundSetting between 0 and 1, and
            // music is stopped only on the switch to 1.
            case LEFT:
            case RIGHT:
            case '4':
            case '6':
                if (soundSetting == 0) {
                    soundSetting = 1;
                    stopMusic();

                } else {
                    soundSetting = 0;
                }
                break;
        }
    }

    private void handleHelpTextKey(int keyCode) {
        switch (keyCode) {
            case -7:
                if (phase != 2) {
                    setPhase(6);
                    break;
                } else {
                    enterScene(37);
                }
                break;
            // UP = 1 and DOWN = 6 are matched as game actions, and '2' and '8' as keypad digits.
            case UP:           // 上
            case '2':
                textBox.scrollUp();
                break;

            case DOWN:           // 下
            case '8':
                textBox.scrollDown();
                break;
        }
    }

    private void handleHelpMenuKey(int keyCode) {
        switch (keyCode) {
            case -7:
                if (phase == 6) {
                    setPhase(1);
                } else {
                    enterScene(32);
                }
                break;
            // -6, FIRE (8) and '5' all confirm.
            case -6:            // 确定
            case FIRE:
            case '5':
                // Cursor positions 0 to 5 each show one help text. Any other value shows nothing
                // but still changes the screen.
                switch (helpCursor) {
                    case 0:
                        textBox.setText(controlsText, 15, 45, 210, 230);
                        break;
                    case 1:
                        textBox.setText(missionHelpText, 15, 45, 210, 230);
                        break;
                    case 2:
                        textBox.setText(itemHelpText, 15, 45, 210, 230);
                        break;
                    case 3:
                        textBox.setText(monsterHelpText, 15, 45, 210, 230);
                        break;
                    case 4:
                        textBox.setText(skillText, 15, 45, 210, 230);
                        break;
                    case 5:
                        textBox.setText(petText, 15, 45, 210, 230);
                        break;
                    default:
                        break;
                }
                if (phase == 6) {
                    setPhase(8);
                } else {
                    enterScene(39);
                }
                break;
            case UP:           // 上
            case '2':
                // Wraps: up from the first option goes to the last, and down from the last goes
                // back to the first.
                if (helpCursor > 0) {
                    helpCursor--;
                } else {
                    helpCursor = helpTopics.length - 1;
                }
                break;

            case DOWN:           // 下
            case '8':
                if (helpCursor < helpTopics.length - 1) {
                    helpCursor++;
                } else {
                    helpCursor = 0;
                }
                break;
        }
    }

    private void handleBagItemKey(int keyCode) {
        if (contextMenuOpen) {
            switch (keyCode) {
                case -7: {           // 取消
                    contextMenuOpen = false;
                    // Cancelling the menu calls setSoftKeyLabels(12, 0), while opening it uses (7,
                    // 0).
                    setSoftKeyLabels(12, 0);
                    break;
                }
                case -6:             // 确定
                case FIRE:
                case '5': {
                    if (contextMenuCursor == 0) {
                        // The bag index is row-major on a 5-column grid: row 2, column 3 gives 2 *
                        // 5 + 3 = 13.
                        selectedItem = player.getItem(cursorRow * 5 + cursorCol);

                        // In sell mode, the item is not assigned; scene 26 is entered instead.
                        if (sellMode) {
                            enterScene(26);
                        } else if (selectedItem.assignable) {
                            player.quickSlots[selectedSlot] = cursorRow * 5 + cursorCol;
                        }
                    } else if (contextMenuCursor == 1) {
                        // Every quick slot that points at this bag index is cleared before the
                        // entry's amount is zeroed, so none of the four slots keeps a reference to
                        // an emptied entry.
                        for (int i = 0; i < 4; ++i) {
                            if (player.quickSlots[i] == cursorRow * 5 + cursorCol) {
                                player.quickSlots[i] = -1;
                            }
                        }

                        Item p = player.getItem(cursorRow * 5 + cursorCol);
                        p.count = 0;
                        enterScene(18);
                    }
                    contextMenuOpen = false;
                    break;
                }
                case UP:              // 上
                case '2': {
                    --contextMenuCursor;
                    // Only steps 0 and 1 are acted on: 0 assigns the entry to the selected quick
                    // slot, and 1 empties it.
                    contextMenuCursor = RandomUtil.wrap(contextMenuCursor, contextMenuLabels.length);
                    break;
                }
                case DOWN:              // 下
                case '8': {
                    ++contextMenuCursor;
                    contextMenuCursor = RandomUtil.wrap(contextMenuCursor, contextMenuLabels.length);
                    break;
                }
            }
        } else {
            switch (keyCode) {
                case LEFT:
                case '4':
                    selectedSlot--;
                    break;

                case RIGHT:
                case '6':
                    selectedSlot++;

                    break;

                case -7:        // 取消
                    enterScene(18);
                    break;
                case -6:
                case FIRE:
                case '5': {

                    if (leftSoftKeyLabel != -1) {

                        selectedItem = player.getItem(cursorRow * 5 + cursorCol);

                        if (sellMode) {
                            enterScene(26);

                        } else {
                            // The first confirm only opens the context menu and returns, which
                            // skips the selectedSlot wrap below. The action itself runs from the
                            // contextMenuOpen branch.
                            if (!contextMenuOpen) {
                                contextMenuOpen = true;
                                setSoftKeyLabels(7, 0);
                                return;
                            } else {
                                if (selectedItem.assignable)
                                    player.quickSlots[selectedSlot] = cursorRow * 5 + cursorCol;
                            }
                        }

                    }
                    break;
                }

                default:
                    break;
            }
            selectedSlot = RandomUtil.wrap(selectedSlot, 4);
        }
    }

    private void handleBagEquipmentKey(int keyCode) {

        // A shown message takes priority. Only FIRE or '5' dismiss it; -6 does not.
        if (showMessage && (keyCode == FIRE || keyCode == '5')) {
            showMessage = false;
        } else if (contextMenuOpen) {
            switch (keyCode) {
                case -7:     // 取消
                    contextMenuOpen = false;
                    setSoftKeyLabels(12, 0);
                    break;
                case -6:     // 确定
                case FIRE:
                case '5':

                    if (contextMenuCursor == 0) {
                        if (!showMessage) {

                            selectedEquipment = player.getEquipment(cursorRow * 5 + cursorCol);
                            if (sellMode) {
                                enterScene(25);
                            } else {
                                // Equipping needs two checks. getValue(2) must not exceed
                                // getStat(0), and the target slot in getEquipped() must be empty
                                // (count 0); otherwise scene 31 or the level message follows.
                                // refreshStats runs after every attempt, including failures.
                                if (selectedEquipment.getValue(2) <= player.getStat(0)) {
                                    if (((Equipment) player.getEquipped().elementAt(selectedEquipment.slot)).count == 0) {
                                        // The slot receives a new Equipment built from selectedEquipment
                                        // before selectedEquipment.count is zeroed. Swapping these two
                                        // lines would pass it an object whose count is already 0.
                                        player.setEquipped(new Equipment(selectedEquipment), selectedEquipment.slot);
                                        selectedEquipment.count = 0;
                                        enterScene(18);
                                    } else {
                                        enterScene(31);
                                    }
                                } else {
                                    message = "等级不够";
                                    showMessage = true;
                                }
                                player.refreshStats();
                            }
                        }
                    } else if (contextMenuCursor == 1) {
                        Equipment equipment = player.getEquipment(cursorRow * 5 + cursorCol);
                        equipment.count = 0;
                        enterScene(18);

                    }
                    contextMenuOpen = false;
                    break;
                case UP:              // 上
                case '2':
                    --contextMenuCursor;
                    // Only steps 0 and 1 are acted on: 0 equips, and 1 zeroes the equipment count.
                    contextMenuCursor = RandomUtil.wrap(contextMenuCursor, contextMenuLabels.length);
                    break;
                case DOWN:              // 下
                case '8':
                    ++contextMenuCursor;
                    contextMenuCursor = RandomUtil.wrap(contextMenuCursor, contextMenuLabels.length);
                    break;
            }
        } else {
            switch (keyCode) {
                case -7: {          // 取消
                    if (!showMessage) {
                        enterScene(18);
                    }
                    break;
                }
                case -6:            // 确定
                case FIRE:
                case '5': {

                    if (!showMessage) {

                        selectedEquipment = player.getEquipment(cursorRow * 5 + cursorCol);


                        if (sellMode) {
                            enterScene(25);
                        } else {
                            // The first confirm only opens the context menu; the equip is done
                            // from the contextMenuOpen branch.
                            if (!contextMenuOpen) {

                                contextMenuOpen = true;
                                setSoftKeyLabels(7, 0);
                                break;
                            }
                            if (selectedEquipment.getValue(2) <= player.getStat(0)) {
                                if (((Equipment) player.getEquipped().elementAt(selectedEquipment.slot)).count == 0) {
                                    player.setEquipped(new Equipment(selectedEquipment), selectedEquipment.slot);
                                    selectedEquipment.count = 0;

                                    enterScene(18);
                                } else {
                                    enterScene(31);
                                }
                            } else {
                                message = "等级不够";
                                showMessage = true;
                            }
                            player.refreshStats();
                        }
                    }
                    break;
                }
            }
        }
    }

    private void handleBagMissionItemKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                enterScene(18);
                break;
            }
            case -6:
            case '5': {
                // Mission details open only in sell mode; otherwise the confirm key does nothing.
                if (sellMode) {
                    selectedMissionItem = player.getMission(cursorRow * 5 + cursorCol);
                    enterScene(43);
                }
            }
        }

    }

    private void handleSellEquipmentKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                enterScene(21);
                break;
            }
            case -6:
            case '5': {

                // Credits getValue(4) gold before PlayerData.discard drops the entry. Items use
                // getValue(3) instead.
                player.addGold(selectedEquipment.getValue(4));

                PlayerData.discard(selectedEquipment);
                enterScene(18);
            }

        }
    }

    private void handleSellItemKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                enterScene(20);
                break;
            }
            case -6:
            case '5': {

                player.addGold(selectedItem.getValue(3));

                PlayerData.discard(selectedItem);
                enterScene(18);
            }
        }
    }

    private void handleRemoveKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                bagFocus = 1;
                enterScene(1);
                break;
            }
            case -6:
            case FIRE:
            case '5':
                if (leftSoftKeyLabel == 8) {
                    // Acts only when leftSoftKeyLabel is 8. The equipped piece at equippedRow is added to
                    // the bag; only when the bag takes it is its slot count zeroed. Stats are
                    // refreshed after the change.
                    if (player.addToBag((Equipment) player.getEquipped().elementAt(equippedRow), false)) {
                        ((Equipment) player.getEquipped().elementAt(equippedRow)).count = 0;
                    }

                    enterScene(1);
                    player.refreshStats();
                }
        }

    }

    private void handleSkillSlotKey(int keyCode) {
        switch (keyCode) {
            case -7:
                enterScene(9);
                break;
            case LEFT:
            case '4':
                // selectedSlot wraps over 0 to 3 in both directions.
                if (selectedSlot > 0)
                    selectedSlot--;
                else
                    selectedSlot = 3;
                break;

            case RIGHT:
            case '6':
                if (selectedSlot < 3)
                    selectedSlot++;
                else
                    selectedSlot = 0;
                break;
            case -6:            // 确定
            case FIRE:
            case '5':

                // Binds the hero at list position skillCursor to quick slot selectedSlot, which the
                // wraparound above keeps within 0 to 3.
                player.assignSlot(((Hero) player.skills.getLearnedSkills().elementAt(skillCursor)).getId(), selectedSlot);
                break;

        }
    }

    private void handleLearnListKey(int keyCode) {
        int s = player.getAvailableSkills().size();

        switch (keyCode) {
            case -7:
                enterScene(3);
                return;
            case -6:            // 确定
            case FIRE:
            case '5':
                if (player.getAvailableSkills().size() > 0) {
                    enterScene(6);
                }
                return;
            case UP:             // 上
            case '2':
                if (learnCursor > 0) {
                    learnCursor--;

                    if (learnCursor < s - skillPageSize && skillScroll > 0) {
                        skillScroll--;
                    }

                    if (skillCursor > 0) {
                        skillCursor--;
                    }
                }
                break;
            // With s = 10 and skillPageSize = 4, stepping down from item 3 (on-screen row 3, window top
            // 0) to item 4 raises skillScroll to 1 while skillCursor stays at 3. The window scrolls
            // instead of the row marker.
            case DOWN:             // 下
            case '8':
                if (learnCursor < s - 1) {
                    learnCursor++;

                    if (learnCursor >= skillPageSize) {
                        if (skillScroll < s - skillPageSize) {
                            skillScroll++;
                        }
                    }

                    if (skillCursor < skillPageSize - 1) {
                        skillCursor++;
                    }
                }
                break;

        }
    }

    private void handleLearnSkillKey(int keyCode) {
        if (showMessage) {
            // While a message shows, only FIRE (8) dismisses it and every other key is ignored.
            if (keyCode == FIRE) {
                showMessage = false;
            }
        } else {

            switch (keyCode) {
                case -7:        // 取消
                    enterScene(5);
                    return;
                case -6: {
                    Hero h = (Hero) player.getAvailableSkills().elementAt(learnCursor);
                    // Gold is checked before the level requirement from Hero.levelTable, so a hero
                    // failing both shows only the gold message.
                    if (h.getPrice() > player.getGold()) {
                        // 金钱不足
                        message = "金钱不够";
                        showMessage = true;
                    } else if (Hero.levelTable[h.getId()][h.getLevel()] > player.getStat(0)) {
                        // 等级不足
                        message = "等级不够";
                        showMessage = true;
                    } else {
                        // 确认购买
                        player.addGold(h.getPrice() * -1);

                        // The bought entry is removed at learnCursor. Only afterwards are
                        // learnCursor, skillScroll and skillCursor reset to 0, because the old index
                        // may now be past the end of the shorter list.
                        player.getAvailableSkills().removeElementAt(learnCursor);

                        // Marks the hero in skills.skillLevels by setting column 0 to 1 and column 1 to
                        // the bought level, then skills.rebuildSkills() runs.
                        player.skills.skillLevels[h.getId()][0] = 1;
                        player.skills.skillLevels[h.getId()][1] = h.getLevel();

                        skillScroll = 0;
                        learnCursor = 0;
                        skillCursor = 0;
                        player.skills.rebuildSkills();

                        enterScene(42);

                    }
                }
            }
        }
    }

    private void handleLearnedSkillsKey(int keyCode) {
        int s = player.getLearnedSkills().size();
        switch (keyCode) {
            case -7:
                enterScene(17);
                return;
            case -6:            // 确定
            case FIRE:
            case '5':
                if (player.getLearnedSkills().size() > 0) {

                    enterScene(10);
                }
                return;
            case UP:             // 上
            case '2':
                if (skillCursor > 0) {
                    skillCursor--;

                    if (skillCursor < skillScroll) {
                        --skillScroll;
                    }
                } else {
                    // Up from the first entry wraps to the last. With s = 7 and skillPageSize = 5, this
                    // sets skillCursor to 6 and skillScroll to 2, so entries 2 to 6 are shown.
                    skillCursor = s - 1;
                    if (s > skillPageSize) {
                        skillScroll = s - skillPageSize;
                    } else {
                        skillScroll = 0;
                    }
                }
                break;
            case DOWN:             // 下
            case '8':
                if (skillCursor < s - 1) {
                    skillCursor++;

                    // Scrolls once the selection would fall one past the window. With skillPageSize = 5
                    // and skillScroll 0, reaching skillCursor 5 moves skillScroll to 1.
                    if (skillCursor - skillScroll == skillPageSize) {
                        ++skillScroll;
                    }
                } else {
                    skillCursor = 0;
                    skillScroll = 0;
                }
                break;
        }
    }

    private void handleShopGridKey(int keyCode) {
        switch (keyCode) {
            case UP:             // 上
            case '2':
                cursorRow--;
                break;

            case LEFT:             // 左
            case '4':
                cursorCol--;
                break;

            case RIGHT:             // 右
            case '6':
                cursorCol++;
                break;

            case DOWN:             // 下
            case '8':
                cursorRow++;
                break;
            case -7:     // 取消
                cursorCol = 0;
                cursorRow = 0;
                enterScene(3);
                break;
            case -6:
            case FIRE:
            case '5': {
                // Uses the same 5-column index as elsewhere. It is checked against
                // shopGoods.size() because the 5 x 5 grid can address 25 cells while the list may
                // be shorter.
                int id = cursorRow * 5 + cursorCol;

                if (id < shopGoods.size()) {
                    Actor a = (Actor) shopGoods.elementAt(id);


                    // Kind 7 entries are read as Equipment and kind 5 as Item. Entries whose count
                    // or amount is 0 open nothing.
                    if (a.type == 7) {      // 装备
                        Equipment e = (Equipment) shopGoods.elementAt(id);
                        if (e.count > 0) {
                            enterScene(27);
                        }
                    } else if (a.type == 5) {
                        Item p = (Item) shopGoods.elementAt(id);
                        if (p.count > 0) {
                            enterScene(28);
                        }

                    }
                }
                break;

            }
        }
        // Runs after every key, cancel and confirm included.
        cursorCol = RandomUtil.wrap(cursorCol, 5);
        cursorRow = RandomUtil.wrap(cursorRow, 5);
    }

    private void handleBuyEquipmentKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                enterScene(27);
                break;
            }
            case -6: {
                int id = cursorRow * 5 + cursorCol;
                Equipment e = (Equipment) shopGoods.elementAt(id);
                if (player.addToBag(e, false)) {
                    // Gold is charged only when addToBag succeeds; scene 7 follows either way.
                    player.spendGold(e.getValue(4));
                }
                enterScene(7);
            }
        }


    }

    private void handleSwapKey(int keyCode) {
        switch (keyCode) {
            case -7: {        // 取消
                enterScene(21);
                break;
            }
            case -6: {
                // The currently equipped piece is read before setEquipped replaces it. Reading it
                // afterwards would return selectedEquipment, and the old piece would be lost instead of
                // moved into the bag at the cursor index.
                Equipment e = (Equipment) player.getEquipped().elementAt(selectedEquipment.slot);
                player.setEquipped(selectedEquipment, selectedEquipment.slot);

                player.equipments.setElementAt(e, cursorRow * 5 + cursorCol);

                enterScene(18);
                break;
            }
        }
    }

    private void handleBuyItemKey(int keyCode) {

        switch (keyCode) {
            case -7: {
                enterScene(28);
                break;
            }
            case -6: {

                int id = cursorRow * 5 + cursorCol;

                Item p = (Item) shopGoods.elementAt(id);
                if (player.addToBag(p, false)) {
                    player.spendGold(p.getValue(3));
                }
                enterScene(7);

            }
        }

    }

    private void handleShopEquipmentKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                if (!showMessage) {
                    enterScene(7);
                }

                break;
            }
        }
        // Cancel is handled above. A shown message is cleared only by FIRE or '5', and -6 confirms
        // only when no message is shown.
        if ((keyCode == FIRE || keyCode == '5') && showMessage) {
            showMessage = false;
        } else if ((keyCode == FIRE || keyCode == '5' || keyCode == -6) && !showMessage) {
            int id = cursorRow * 5 + cursorCol;

            Equipment e = (Equipment) shopGoods.elementAt(id);
            // Equal gold is enough. The message shows only when gold is strictly less than the
            // price getValue(4).
            if (player.getGold() < e.getValue(4)) {
                message = "金币不足";
                showMessage = true;
            } else {
                enterScene(29);
            }

        }

    }

    private void handleSellMissionItemKey(int keyCode) {

        switch (keyCode) {
            case -7: {
                enterScene(22);

                break;
            }
        }
        if (keyCode == FIRE || keyCode == '5' || keyCode == -6) {
            // Any confirm key credits 1 gold and discards selectedMissionItem before returning to scene
            // 18.
            player.addGold(1);
            PlayerData.discard(selectedMissionItem);
            enterScene(18);
        }

    }

    private void handleShopItemKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                if (!showMessage) {
                    enterScene(7);
                }
                break;
            }
        }
        if ((keyCode == FIRE || keyCode == '5') && showMessage) {
            showMessage = false;
        } else if ((keyCode == FIRE || keyCode == '5' || keyCode == -6) && !showMessage) {
            int id = cursorRow * 5 + cursorCol;
            Item p = (Item) shopGoods.elementAt(id);
            // Same rule, with getValue(3) as the price.
            if (player.getGold() < p.getValue(3)) {
                message = "金币不足";
                showMessage = true;
            } else {
                enterScene(30);
            }
        }
    }

    private void handleBagKey(int key) {

        // bagFocus -1 means the category tabs have focus; any other value means the slot grid has
        // it.
        if (bagFocus==-1){
            System.out.println("focusInBag--------------------------:"+bagFocus);
            switch(key) {
                case -7:
                    // Cleared here so the next visit to the bag backs out to scene 17.
                    if(sellMode){
                        sellMode=false;
                        enterScene(3);
                        break;
                    }
                    enterScene(17);
                    break;
                case LEFT:
                case '4':
                    if(categoryIndex==0){
                        categoryIndex=bagCategories.length-1;
                    }else   categoryIndex--;
                    break;
                case RIGHT:
                case '6':
                    if(categoryIndex==bagCategories.length-1){
                        categoryIndex=0;
                    }else  categoryIndex++;
                    break;
                case -6:
                case '5':
                case FIRE:
                    // Focus moves from the tabs into the grid of the current category. -7 in the
                    // grid sets it back to -1.
                    setSoftKeyLabels(2,0);
                    bagFocus=categoryIndex;
            }
        }else{
            System.out.println("focusInBag--------------------------:"+bagFocus);
            switch(key) {
                case UP:
                case '2':
                    --this.cursorRow;
                    break;
                case LEFT:
                case '4':
                    --this.cursorCol;
                    break;
                case RIGHT:
                case '6':
                    ++this.cursorCol;
                    break;
                case DOWN:
                case '8':
                    ++this.cursorRow;
                    break;
                case -7:
                    setSoftKeyLabels(7,0);
                    bagFocus=-1;
                    this.cursorCol = 0;
                    this.cursorRow = 0;
                    break;
                case -6:
                case '5':
                case FIRE:
                    switch(categoryIndex){
                        case 0:
                            // Slots form a 5x5 grid indexed row * 5 + col, e.g. row 2, col 3 is
                            // slot 13. While subState is 45, equipment and consumables cannot be
                            // opened, but misc items can.
                            if (this.player.getEquipment(this.cursorRow * 5 + this.cursorCol) != null&&subState!=45) {
                                this.enterScene(21);
                            }
                            // Each confirm case returns early, so it wraps the cursor itself
                            // rather than reaching the wrap after the switch.
                            this.cursorCol = RandomUtil.wrap(this.cursorCol, 5);
                            this.cursorRow = RandomUtil.wrap(this.cursorRow, 5);
                            return;
                        case 1:
                            if (this.player.getItem(this.cursorRow * 5 + this.cursorCol) != null&&subState!=45) {
                                this.enterScene(20);
                            }
                            this.cursorCol = RandomUtil.wrap(this.cursorCol, 5);
                            this.cursorRow = RandomUtil.wrap(this.cursorRow, 5);
                            return;
                        case 2:
                            if (this.player.getMission(this.cursorRow * 5 + this.cursorCol) != null) {
                                this.enterScene(22);
                            }
                            this.cursorCol = RandomUtil.wrap(this.cursorCol, 5);
                            this.cursorRow = RandomUtil.wrap(this.cursorRow, 5);
                            return;
                        default:
                            break;
                    }
            }

            // Moves can leave the cursor at -1 or 5 until this wrap runs. The confirm case
            // therefore reads the values wrapped on the previous key.
            this.cursorCol = RandomUtil.wrap(this.cursorCol, 5);
            this.cursorRow = RandomUtil.wrap(this.cursorRow, 5);
        }


    }

    private void handleMissionDetailKey(int keyCode) {
        switch(keyCode) {
            case -6:
            case '5':
            case FIRE:
                // Scene 16 opens only for a mission that is neither locked nor ready to hand in.
                // Confirm then falls through to default and does nothing more.
                if (!this.player.isMissionLocked(this.selectedMissionIndex) && !this.player.canSubmitMission(this.selectedMissionIndex)) {
                    this.enterScene(16);
                }
            default:
                break;
            case -7:
                 this.enterScene(12);
        }

    }

    private void handleAbandonMissionKey(int keyCode) {
        switch(keyCode) {
            case -6:
            case '5':
            case FIRE:
                // Abandons the mission stored in selectedMissionIndex, then returns to scene 12.
                this.player.abandonMission(this.selectedMissionIndex);
                this.enterScene(12);
            default:
                break;
            case -7:
                this.enterScene(14);
        }

    }

    private void handleMissionListKey(int key) {
        switch(key) {
            case UP:
            case '2':
                if(this.cursorPos > 0) {
                    --this.cursorPos;
                    // Keeps scrollPos <= cursorPos < scrollPos + visibleCount. Going up from the
                    // top wraps to the last entry: 8 quests with 5 visible gives cursorPos 7 and
                    // scrollPos 3.
                    if(this.cursorPos < this.scrollPos) {
                        --this.scrollPos;
                    }
                } else {
                    this.cursorPos = this.questList.size() - 1;
                    if(this.questList.size() > this.visibleCount) {
                        this.scrollPos = this.questList.size() - this.visibleCount;
                    } else {
                        this.scrollPos = 0;
                    }
                }
                break;
            case LEFT:
            case '4':
                if(categoryIndex==0){
                    categoryIndex=missionCategories.length-1;
                }else   categoryIndex--;
                // The id list is rebuilt for the new category and the touch regions are refreshed.
                // cursorPos and scrollPos keep their values.
                buildMatchingIds( categoryIndex );
                 refreshSoftKeyLabels();
                break;
            case RIGHT:
            case '6':
                if(categoryIndex==missionCategories.length-1){
                    categoryIndex=0;
                }else  categoryIndex++;
                buildMatchingIds( categoryIndex );
                refreshSoftKeyLabels();
                break;
            case DOWN:
            case '8':
                if(this.cursorPos < this.questList.size() - 1) {
                    ++this.cursorPos;
                    // Going down scrolls one row when the cursor passes the last visible row. From
                    // the last entry it wraps to 0 with the view back at the top.
                    if(this.cursorPos - this.scrollPos == this.visibleCount) {
                        ++this.scrollPos;
                    }
                } else {
                    this.cursorPos = 0;
                    this.scrollPos = 0;
                }
                break;
            case -6:
            case '5':
            case FIRE:
                // An empty list cannot open details. With no quests, up leaves cursorPos at -1.
                if (this.questList.size() > 0) {
                    enterScene(14);
                }
                break;
            case -7:
                enterScene(17);
                break;
            default:
                break;
        }
        System.out.println(" missionPointer " + scrollPos);
    }

    private void handleEnhanceConfirmKey(int key) {
        // Acts on the equipment at the bag cursor, so cursorRow and cursorCol must still point at
        // the slot chosen before this screen opened.
        Equipment e=player.getEquipment(cursorRow *5+cursorCol);
        // enhanceStatus 0 allows the attempt. 1 and 2 are the gold-short and material-short states
        // drawn by drawEnhanceConfirm; there only fire or '5' returns to scene 47.
        if (e.enhanceStatus==0){
            switch (key) {
                case -7:
                    enterScene(47);
                    break;
                case -6:
                    Item item;
                    if((item=this.player.findItemByName("炉岩碳"))!=null){
                        // Costs are taken before the roll, so they are spent whether or not the
                        // enhancement succeeds. Material is deducted only if the player holds
                        // some. A stack of 3 against a cost of 5 drops to 0 rather than going
                        // negative.
                        int materialCost=e.getMaterialCost();
                        if (item.count-materialCost>0){
                            item.count=item.count-materialCost;
                        }else  item.count=0;
                    }

                    int goldCost=e.getGoldCost();
                    // Gold is clamped the same way. 40 gold against a cost of 100 leaves 0, and an
                    // exact match also leaves 0.
                    if( player.getGold()-goldCost>0){
                        this.player.setGold(this.player.getGold()-goldCost);
                    }else this.player.setGold(0);

                    // Success chance falls as the level in attribute 12 rises. Levels 0-2 always
                    // succeed. Levels 3-5 fail with result 1: costs are paid and the item is
                    // unchanged. Level 6 and up fail with result 2, which zeroes durability.
                    // Levels outside 0..14 match no case, so enhanceResult keeps whatever value it
                    // held before.
                    switch ( e.getValue(12)){
                        case 0:
                            e.enhanceResult=0;
                            break;
                        case UP:
                            e.enhanceResult=0;
                            break;
                        case LEFT:
                            e.enhanceResult=0;
                            break;
                        case 3:
                            if (RandomUtil.random(0,100)<80){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=1;
                            break;
                        case 4:
                            if (RandomUtil.random(0,100)<60){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=1;
                            break;
                        case RIGHT:
                            if (RandomUtil.random(0,100)<50){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=1;
                            break;
                        case DOWN:
                            if (RandomUtil.random(0,100)<45){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                        case 7:
                            if (RandomUtil.random(0,100)<40){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                        case FIRE:
                            if (RandomUtil.random(0,100)<35){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                        case 9:
                            if (RandomUtil.random(0,100)<30){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                        case 10:
                            if (RandomUtil.random(0,100)<25){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                        case 11:
                            if (RandomUtil.random(0,100)<20){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                        case 12:
                            if (RandomUtil.random(0,100)<15){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                        case 13:
                            if (RandomUtil.random(0,100)<5){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                        case 14:
                            // Succeeds only if random returns 0 or less, so level 14 almost always
                            // ends in result 2.
                            if (RandomUtil.random(0,100)<=0){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                    }
                    // Result 0 raises the level by one, e.g. 5 becomes 6.
                    if (e.enhanceResult==0){
                        e.setAttribute(12, e.getValue(12)+1);
                    }else if (e.enhanceResult==2){
                        e.count=0;
                    }
                    enterScene(49);
                    break;
            }
        }else if (e.enhanceStatus==1||e.enhanceStatus==2){
            switch (key) {
                case FIRE:
                case '5':
                    enterScene(47);
            }
        }


    }


    //-----------物品界面绘制--------------------------------------------
    private void drawEnhanceConfirm( Graphics g) {
        Equipment equipment= player.getEquipment(cursorRow*5+cursorCol);
        g.setColor(0xFFFFFF);
        this.drawFramedPanel(g, this.talkFrameImages, this.transBgImage, 0, 90, 240, 120, 0);
        g.drawString("炉岩碳："+equipment.getMaterialCost(),20, 110, Graphics.TOP | Graphics.LEFT);
        g.drawString("金币："+equipment.getGoldCost(),20, 110+fontHeight, Graphics.TOP | Graphics.LEFT);
        if (equipment.enhanceStatus==0) {

            g.drawString("是否确定要强化？", 120, 110+2*fontHeight, Graphics.TOP | Graphics.HCENTER);
            // One confirmButtonFrames image sits one image width from the left edge of the 240-wide panel,
            // the other two widths from the right. Both use frame 0's height to put their bottom 5
            // pixels above y 270.
            g.drawImage(this.confirmButtonFrames[0], 0 + this.confirmButtonFrames[0].getWidth(), 270 - confirmButtonFrames[0].getHeight() - 5, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.confirmButtonFrames[1],  240 - 2 * this.confirmButtonFrames[1].getWidth(), 270 - confirmButtonFrames[0].getHeight() - 5, Graphics.TOP | Graphics.LEFT);
        }else  if (equipment.enhanceStatus==1){
            g.drawString("金币不足无法强化", 120, 110+2*fontHeight, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(this.buttonImage, 120, 240,Graphics.TOP|Graphics.HCENTER);
            g.drawString("确定", 120,240+this.buttonImage.getHeight()/2-fontHeight/2, Graphics.TOP|Graphics.HCENTER);
        }else  if (equipment.enhanceStatus==2){
            g.drawString("炉岩碳不足无法强化", 120, 110+2*fontHeight, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(this.buttonImage, 120, 240,Graphics.TOP|Graphics.HCENTER);
            g.drawString("确定", 120,240+this.buttonImage.getHeight()/2-fontHeight/2, Graphics.TOP|Graphics.HCENTER);
        }
    }


    private void drawEnhanceResult( Graphics g) {
        // An empty slot at the cursor is reported with the broken-equipment message instead of a
        // result.
        if (player.getEquipment(cursorRow*5+cursorCol)!=null){
            Equipment equipment= player.getEquipment(cursorRow*5+cursorCol);
            if (equipment.enhanceResult==0){
                drawMessageBox(g,"装备强化成功");
            }else if (equipment.enhanceResult==1){
                drawMessageBox(g,"装备强化失败");
            }
        }else {
            drawMessageBox(g,"装备损坏");
        }


        drawOkButton(g,215);
    }

    private void handleEnhanceResultKey(int key) {
        System.out.println("keyPressedNpcEnhanceResult");
        switch (key){
            case -6:
            case '5':
            case FIRE:
                enterScene(47);
        }

    }

    private void handleEnhanceSelectKey(int key) {
        switch (key){
            case UP:
            case '2':
                cursorRow--;
                break;
            case LEFT:
            case '4':
                cursorCol--;
                break;
            case RIGHT:
            case '6':
                cursorCol++;
                break;
            case DOWN:
            case '8':
                cursorRow++;
                break;
            case -7:
                // Touch position is reset to -1,-1 and the cursor to the top-left slot before
                // leaving, so the next visit starts there.
                setSoftKeyLabels(-1,-1);
                this.cursorCol = 0;
                this.cursorRow = 0;
                enterScene(0);
                break;
            case -6:
            case '5':
            case FIRE:
                // Only an occupied slot opens scene 48.
                if (this.player.getEquipment(this.cursorRow * 5 + this.cursorCol) != null) {
                    this.enterScene(48);
                    break;
                }
                break;
        }
        this.cursorCol = RandomUtil.wrap(this.cursorCol, 5);
        this.cursorRow = RandomUtil.wrap(this.cursorRow, 5);
    }

    private void handleTeleportKey(int key) {

        switch (key){
            case -7:
                this.enterScene(0);
                break;
            case -6:
                // currentMapFile is static and must be set before loadMapFromName. Only the first
                // entry of teleportPlaces is used, with ".m" appended.
                currentMapFile = this.teleportPlaces[0] + ".m";
                this.loadMapFromName();
                break;
        }

    }

    private void handleNpcMissionListKey(int key) {
        switch (key) {
            case -7:
                enterScene(3);
                break;
            case -6:
            case '5':
            case FIRE:
                enterScene(13);
                break;
            case UP:
            case '2':
                if ( this.cursorPos > 0) {
                    --this.cursorPos;
                    if ( this.cursorPos < this.scrollPos) {
                        --this.scrollPos;
                    }
                } else {
                    // Same wrap and scroll rule as the mission list, applied to availableIds.
                    this.cursorPos = availableIds.size() - 1;
                    if (availableIds.size() > this.visibleCount) {
                        this.scrollPos = availableIds.size() - this.visibleCount;
                    } else {
                        this.scrollPos = 0;
                    }
                }
                break;
            case DOWN:
            case '8':
                if (this.cursorPos < availableIds.size() - 1) {
                    ++this.cursorPos;
                    if (this.cursorPos - this.scrollPos == this.visibleCount) {
                        ++this.scrollPos;
                    }
                } else {
                    this.cursorPos = 0;
                    this.scrollPos = 0;
                }
        }

    }

    //--------------------------任务------------------------------------
    private void handleNpcMissionDetailKey(int key) {
        Actor ac;
        switch (key) {
            case -7:
                this.enterScene(4);
                return;
            case -6:
            case '5':
            case FIRE:
                int n;
                // The order matters. A mission ready to hand in goes to scene 2 first, and an
                // accepted one is left alone. Only a fresh one can grant its item and move on to
                // scene 15.
                if (this.currentNpc.canSubmitMission(n=parseSelectedId(availableIds))) {
                    System.out.println("交任务");
                    this.enterScene(2);
                    return;
                }

                if (this.currentNpc.isMissionAccepted(n)) {
                    return;
                }

                int goal=this.currentNpc.getMissionValue(n, 14);
                // Only goal 2 in field 14 grants an item. It is looked up by target id in itemAll
                // for type 5, or in missionAll for type 9. Every element with a matching id is
                // added, so duplicate ids give several items.
                if (goal == 2) {

                    int id = this.currentNpc.getMissionTargetId(n, 17);
                    int giftKind = this.currentNpc.getMissionTargetType(n, 17);

                    if (giftKind == 5) {
                        for (int i = 0; i < GameScreen.itemAll.size(); ++i) {
                            Mission gift = (Mission)GameScreen.itemAll.elementAt(i);
                            if (gift.id == id) {
                                this.player.addToBag(gift,false);
                            }
                        }
                    } else if (giftKind == 9) {
                        for (int i = 0; i < GameScreen.missionAll.size(); ++i) {
                             ac= (Mission)GameScreen.missionAll.elementAt(i);
                            if (((Mission)ac).id == id) {
                                this.player.addToBag(ac,false);
                            }
                        }
                    }


                }
                this.enterScene(15);

        }
    }

    private void handleAcceptMissionKey(int key) {
        int n;
        switch(key) {
            case -7:
                this.enterScene(13);
                break;
            // Only -6 accepts here; fire and '5' do nothing on this screen.
            case -6:
                // selectedMissionIndex keeps the selected mission id. handleMissionDetailKey and handleAbandonMissionKey
                // later use it as the mission to check or abandon.
                this.selectedMissionIndex = n = parseSelectedId(availableIds);

                //将所选任务加入玩家的任务列表
                Vector o = (Vector)this.currentNpc.missions.elementAt(n);
                this.player.missions.addElement(o);
                // The new entry is the last element, so its index is size() - 1.
                this.player.acceptMission(this.player.missions.size() - 1);

                System.out.println("mission name: "+o.elementAt(0));

                this.currentNpc.acceptMission(n);

                // Field 1 of the unit's mission decides the next scene. The sentinel text returns
                // to scene 0; anything else opens scene 2.
                if(this.currentNpc.getMissionField(n, 1).equals(Actor.NO_MATCH)) {
                    this.enterScene(0);
                } else {
                    this.enterScene(2);
                }
        }
    }

    private void handleNpcMenuKey(int key) {
        switch(key) {
            case -7:
                this.enterScene(0);
                return;
            case -6:
            case '5':
            case FIRE:
                // Menu entries are matched by their label text, so a label that differs from these
                // strings opens nothing.
                if (this.npcMenuOptions.elementAt(this.npcMenuCursor).equals("商店")) {
                    //随机生成20件商品
                    this.shopGoods.removeAllElements();
                    // The shop is refilled with exactly 20 entries each time it is opened, and the
                    // previous stock is discarded.
                    for (int i = 0; i < 20; i++) {
                        Actor goods;
                        // Values below 30 draw a charm, levelled to the player's stat 0 plus an
                        // offset of -3..3. For example, stat 10 gives a level from 7 to 13.
                        if (RandomUtil.random(0, 100) < 30) {
                            // The charm is the element stored in equipAll itself, so setLevel
                            // changes it there too. If it is drawn twice, the last level set
                            // applies to both entries.
                            goods = (Equipment) GameScreen.equipAll.elementAt(RandomUtil.random(0, GameScreen.equipAll.size() - 1));
                            ((Equipment) goods).setLevel(this.player.getStat(0) + RandomUtil.random(-3, 3));
                        } else {
                            // The upper bound here is size() - 2, one below the bound the charm
                            // draw uses.
                            int index = RandomUtil.random(0, GameScreen.itemAll.size() - 2);
                            goods = (Item) GameScreen.itemAll.elementAt(index);
                        }
                        this.shopGoods.addElement(goods);
                    }
                    this.enterScene(7);
                    return;
                }
                if (this.npcMenuOptions.elementAt(this.npcMenuCursor).equals("出售")) {
                    // sellMode marks that the bag was opened for selling. handleBagKey checks it on -7 to
                    // return to scene 3 instead of 17.
                    this.sellMode = true;
                    this.enterScene(18);
                    return;
                }
                if (this.npcMenuOptions.elementAt(this.npcMenuCursor).equals("修理")) {
                    this.enterScene(8);
                    return;
                }
                if (this.npcMenuOptions.elementAt(this.npcMenuCursor).equals("学习")) {
                    this.enterScene(5);
                    return;
                }
                if (this.npcMenuOptions.elementAt(this.npcMenuCursor).equals("任务")) {
                    this.enterScene(4);
                    return;
                }
                if (this.npcMenuOptions.elementAt(this.npcMenuCursor).equals("传送")) {
                    this.enterScene(46);
                    return;
                }
                if (this.npcMenuOptions.elementAt(this.npcMenuCursor).equals("强化")) {
                    this.enterScene(47);
                    return;
                }
                break;
            case UP:
            case '2':
                if (this.npcMenuCursor == 0) {
                    this.npcMenuCursor = this.npcMenuOptions.size() - 1;
                } else {
                    --this.npcMenuCursor;
                }
                break;
            case DOWN:
            case '8':
                if (this.npcMenuCursor == this.npcMenuOptions.size() - 1) {
                    this.npcMenuCursor = 0;
                } else {
                    ++this.npcMenuCursor;
                }
                break;
            default:
                break;
        }

    }

    private void handleDialogKey(int key) {
        if (key == FIRE || key == '5') {
            // Each confirm shows the next line. The actions below run only once the last line is
            // reached.
            if(this.dialogPage < this.dialogLines.length - 1) {
                ++this.dialogPage;
                return;
            }
            // handInMissionIndex and targetMissionIndex hold a mission index or -1. handInMissionIndex is checked first, then targetMissionIndex,
            // then the id selected from availableIds.
            if(this.handInMissionIndex != -1) {
                int n=this.handInMissionIndex;
                player.chooseRewards(n);
                this.rewardItems =this.player.getRewards(n);
                this.player.handInMission(this.handInMissionIndex, this.player.getRewards(handInMissionIndex));
                this.enterScene(24);
                return;
            }
            if(this.targetMissionIndex != -1) {
                int n=this.targetMissionIndex;
                player.chooseRewards(n);
                this.rewardItems =this.player.getRewards(n);
                this.player.handInMission(this.targetMissionIndex, this.player.getRewards(targetMissionIndex));
                this.enterScene(24);
                return;
            }
            if(cursorPos != -1) {
                int n;
                // For a mission ready to hand in, the text of the player mission with the same id
                // is set, stopping at the first match.
                if(this.currentNpc.canSubmitMission(n=parseSelectedId(availableIds))) {
                    for(int i = 0; i < this.player.missions.size(); ++i) {
                        if(this.currentNpc.getMissionId(n) == this.player.getMissionId(i)) {
                            this.rewardItems = selectRewards(currentNpc);
                            this.player.handInMission(i, this.rewardItems);
                            break;
                        }
                    }

                    this.enterScene(24);
                    return;
                }

                // A mission not yet accepted keeps the dialog open. An accepted one falls through
                // to scene 0.
                if(!this.currentNpc.isMissionAccepted(n)) {
                    return;
                }

            }else if(this.npcMenuOptions.size() > 0) {
                this.enterScene(3);
                return;
            }

            this.enterScene(0);
        }

    }

    private void handleCharacterKey(int key) {

        // Keys are handled only while the tab row has focus, and -7 returns before the list logic
        // below.
        if (bagFocus==-1) {
            switch (key) {
                case -7:
                    bagFocus=-1;
                    enterScene(17);
                    return;
                case UP:
                case '2':
                    --this.equippedRow;
                    this.equippedRow = RandomUtil.wrap(this.equippedRow, 5);
                    break;
                case LEFT:
                case '4':
                    if (categoryIndex == 0) {
                        categoryIndex = armorNames.length - 1;
                    } else categoryIndex--;
                    break;
                case RIGHT:
                case '6':
                    if (categoryIndex == armorNames.length - 1) {
                        categoryIndex = 0;
                    } else categoryIndex++;
                    break;
                case DOWN:
                case '8':
                    ++this.equippedRow;
                    this.equippedRow = RandomUtil.wrap(this.equippedRow, 5);
                    break;
            }

            // In category 1, up and down also move the attrNames list with the same wrap and
            // scroll rule, so one key changes equippedRow and cursorPos together.
            if (categoryIndex != 0) {
                if (categoryIndex == 1) {
                    switch (key) {
                        case UP:
                        case '2':
                            if (this.cursorPos > 0) {
                                --this.cursorPos;
                                if (this.cursorPos < this.scrollPos) {
                                    --this.scrollPos;
                                }
                            } else {
                                this.cursorPos = attrNames.length - 1;
                                if (attrNames.length > this.visibleCount) {
                                    this.scrollPos = attrNames.length - this.visibleCount;
                                } else {
                                    this.scrollPos = 0;
                                }
                            }
                            break;
                        case DOWN:
                        case '8':
                            if (this.cursorPos < attrNames.length - 1) {
                                ++this.cursorPos;
                                if (this.cursorPos - this.scrollPos == this.visibleCount) {
                                    ++this.scrollPos;
                                }
                            } else {
                                this.cursorPos = 0;
                                this.scrollPos = 0;
                            }
                            break;
                        default:
                            break;
                        case -7:
                            bagFocus=-1;
                            break;
                    }
                    System.out.println("missionSelectionIndex: " + this.cursorPos);
                }
            }
        }

    }

    private void handleMapSelectKey(int keyCode) {
        switch (keyCode) {
            // Goes back to the map currently loaded in data, not the one selected in the list.
            case -7:
                this.clearPending();
                this.releaseResources();
                currentMapFile = gameData.getMapFile();
                this.setPhase(3);
                return;
            case -6:
            case FIRE:
                currentMapFile = mapFiles[player.mapIndex];
                this.setPhase(3);
                player.resetStage();
                tipMap = new BattleBoard(this.resourceLoader.loadFrames("/tip_map_green.dat"));
                // Column 2 of mapData holds a 1-based value, and the highlight is 0-based, so a
                // stored 3 highlights index 2.
                tipMap.level = player.mapData[player.mapIndex][2] - 1;
                return;
            case UP:
            case KEY_NUM2:
                // Wraps to the last map. openMapIds must be non-empty; otherwise size() - 1 is -1
                // and elementAt throws.
                if (mapListCursor > 0) {
                    mapListCursor--;
                } else {
                    mapListCursor = openMapIds.size() - 1;
                }
                // The string form of each openMapIds element must parse as a decimal map index.
                // Changing map always restarts at stage 0.
                player.mapIndex = Integer.parseInt(openMapIds.elementAt(mapListCursor).toString());
                player.difficulty = 0;
                return;
            case LEFT:
            case KEY_NUM4:
                // Left moves to the previous stage only if that stage is unlocked; it does not
                // search further back. From stage 0 it wraps to the highest unlocked stage among
                // 3, 2 and 1, and stays put if none is unlocked.
                if (player.difficulty > 0) {
                    if (player.isStageUnlocked(player.mapIndex, player.difficulty - 1)) {
                        player.difficulty--;
                        return;
                    }
                    break;
                }
                if (player.isStageUnlocked(player.mapIndex, 3)) {
                    player.difficulty = 3;
                    return;
                }
                if (player.isStageUnlocked(player.mapIndex, 2)) {
                    player.difficulty = 2;
                    return;
                }
                if (player.isStageUnlocked(player.mapIndex, 1)) {
                    player.difficulty = 1;
                    return;
                }
                break;
            case RIGHT:
            case KEY_NUM6:
                // Stages run from 0 to 3. Right moves to the next stage if it is unlocked,
                // otherwise wraps to stage 0 if that one is unlocked. From stage 3 it can only
                // wrap to 0.
                if (player.difficulty < 3) {
                    if (player.isStageUnlocked(player.mapIndex, player.difficulty + 1)) {
                        player.difficulty++;
                        return;
                    }
                    if (player.isStageUnlocked(player.mapIndex, 0)) {
                        player.difficulty = 0;
                        return;
                    }
                    break;
                }
                if (player.isStageUnlocked(player.mapIndex, 0)) {
                    player.difficulty = 0;
                }
                break;
            case DOWN:
            case KEY_NUM8:
                if (mapListCursor < openMapIds.size() - 1) {
                    mapListCursor++;
                } else {
                    mapListCursor = 0;
                }
                player.mapIndex = Integer.parseInt(openMapIds.elementAt(mapListCursor).toString());
                player.difficulty = 0;
                return;
            default:
                break;
        }
    }

    /**
     * sysMenuCursor wraps over sysMenuCount entries, but only positions 0 to 6 act on select.
     */
    private void handleSystemMenuKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.enterScene(17);
                return;
            case -6:
            case FIRE:
            case KEY_NUM5:
                switch (sysMenuCursor) {
                    case 0:
                        this.playSceneMusic();
                        this.enterScene(0);
                        return;
                    case 1:
                        this.enterScene(37);
                        return;
                    case 2:
                        this.enterScene(38);
                        return;
                    case 3:
                        this.clearPending();
                        currentMapFile = "h_0.m";
                        this.setPhase(3);
                        return;
                    case 4:
                        player.save();
                        mainMenuIndex = 0;
                        this.enterScene(41);
                        return;
                    case 5:
                        this.enterScene(51);
                        return;
                    case 6:
                        this.enterScene(44);
                        return;
                    default:
                        return;
                }
            case UP:
            case KEY_NUM2:
                if (sysMenuCursor > 0) {
                    sysMenuCursor--;
                    return;
                }
                sysMenuCursor = sysMenuCount - 1;
                return;
            case DOWN:
            case KEY_NUM8:
                if (sysMenuCursor < sysMenuCount - 1) {
                    sysMenuCursor++;
                    return;
                }
                sysMenuCursor = 0;
                return;
            default:
                return;
        }
    }

    public final void keyReleased(int keyCode) {
        // Soft keys -6 and -7 and codes from 35 up ('#', '*' and the digit keys) pass through
        // unchanged. Other codes become game actions, which is why handlers accept both FIRE (8)
        // and digit 5 (53), UP (1) and digit 2 (50), and so on.
        if (keyCode != -6 && keyCode != -7 && keyCode < 35) {
            keyCode = this.getGameAction(keyCode);
        }
        AudioPlayer.onKeyReleased(keyCode);
    }

    /**
     * In scene 35, -6 restores the saved selection and resumes the game, while -7 clears it and
     * reloads "h_0.m". In any other scene only select (8 or 53) does that reload; all other keys
     * are ignored.
     */
    private void handleReviveKey(int keyCode) {
        if (this.subState == 35) {
            if (keyCode == -6) {
                player.reviveWithCoin();
                this.enterScene(0);
                return;
            }
            if (keyCode != -7) {
                return;
            }
        } else if (keyCode != FIRE && keyCode != KEY_NUM5) {
            return;
        }
        player.giveUp();
        this.clearPending();
        currentMapFile = "h_0.m";
        this.setPhase(3);
    }

    /**
     * Navigation wraps across helpTopics, but only indices 0 to 4 do anything on select. After
     * -7, the selection check below matches nothing.
     */
    private void handlePauseMenuKey(int keyCode) {
        if (keyCode == -7) {
            this.playSceneMusic();
            this.enterScene(0);
        } else if (keyCode != DOWN && keyCode != KEY_NUM8) {
            if (keyCode == UP || keyCode == KEY_NUM2) {
                if (pauseMenuCursor > 0) {
                    pauseMenuCursor--;
                } else {
                    pauseMenuCursor = levelThresholds.length - 1;
                }
            }
        } else if (pauseMenuCursor < levelThresholds.length - 1) {
            pauseMenuCursor++;
        } else {
            pauseMenuCursor = 0;
        }
        if (keyCode == FIRE || keyCode == -6 || keyCode == KEY_NUM5) {
            switch (pauseMenuCursor) {
                case 0:
                    this.enterScene(9);
                    skillCursor = 0;
                    skillScroll = 0;
                    learnCursor = 0;
                    return;
                case 1:
                    bagFocus = -1;
                    this.enterScene(1);
                    return;
                case 2:
                    bagFocus = -1;
                    this.enterScene(18);
                    return;
                case 3:
                    categoryIndex = 0;
                    this.enterScene(12);
                    return;
                case 4:
                    this.enterScene(32);
                    return;
                default:
                    return;
            }
        }
    }

    private void handleGameKey(int keyCode) {
        // The method does not return after opening the pause scene, so the interaction check below
        // still runs for the same key.
        if (keyCode == -6 && !AppState.blocked) {
            System.out.println("KEY_PAUSE");
            this.enterScene(17);
        }
        if (this.player.isInTown() && (keyCode == FIRE || keyCode == KEY_NUM5)) {
            // Probe the four neighbouring positions for an object to interact with.
            player.posY = player.posY - player.getStep();
            Actor collided = gameData.findCollision(player);
            player.posY = player.posY + player.getStep();
            if (collided == null) {
                player.posY = player.posY + player.getStep();
                collided = gameData.findCollision(player);
                player.posY = player.posY - player.getStep();
            }
            if (collided == null) {
                player.posX = player.posX - player.getStep();
                collided = gameData.findCollision(player);
                player.posX = player.posX + player.getStep();
            }
            if (collided == null) {
                player.posX = player.posX + player.getStep();
                collided = gameData.findCollision(player);
                player.posX = player.posX - player.getStep();
            }
            System.out.println(new StringBuffer().append("collideObject: ").append(collided).toString());
            // This also runs when none of the four probes found anything, so talkToNpc can
            // receive null.
            this.talkToNpc(collided);
        }
    }

    private void playSceneMusic() {
        // Only level 0 has music. It plays track 0 while the player is selectable and track 1
        // otherwise, and a loop count of -1 repeats the track until it is stopped.
        if (soundSetting == 0) {
            if (this.player.isInTown()) {
                this.playMusic(0, -1);
                return;
            }
            this.playMusic(1, -1);
        }
    }

    private boolean loadMusicPlayer(int musicId) {
        // An existing player that is not CLOSED (state 0) is reused, whatever musicId is asked
        // for. playMusic calls stopMusic first, which clears the field, so a fresh player is
        // created there.
        if (this.musicPlayer != null && this.musicPlayer.getState() != Player.CLOSED) {
            return true;
        }
        try {
            // Tracks are resources named by id, so id 1 reads "/1.mid". A missing resource or any
            // failure returns false, and no music plays.
            InputStream stream = openResource(this.getClass(), new StringBuffer().append("/").append(musicId).append(".mid").toString());
            if (stream == null) {
                return false;
            }
            this.musicPlayer = Manager.createPlayer(stream, "audio/midi");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void playMusic(int musicId, int loopCount) {
        this.stopMusic();
        if (!this.loadMusicPlayer(musicId)) {
            return;
        }
        try {
            this.musicPlayer.setLoopCount(loopCount);
            // State 100 is UNREALIZED and 200 is REALIZED. Both are brought to PREFETCHED here,
            // before start.
            if (this.musicPlayer.getState() == Player.UNREALIZED) {
                this.musicPlayer.realize();
                this.musicPlayer.prefetch();
            } else if (this.musicPlayer.getState() == Player.REALIZED) {
                this.musicPlayer.prefetch();
            }
            this.musicPlayer.start();
        } catch (Exception e) {
            return;
        }
    }

    private boolean stopMusic() {
        try {
            if (this.musicPlayer != null) {
                // A STARTED (400) player is stopped and then closed; a PREFETCHED (300) one is
                // closed directly. UNREALIZED or REALIZED players are not closed, only dropped.
                if (this.musicPlayer.getState() == Player.STARTED) {
                    this.musicPlayer.stop();
                    this.musicPlayer.close();
                } else if (this.musicPlayer.getState() == Player.PREFETCHED) {
                    this.musicPlayer.close();
                }
                this.musicPlayer = null;
                // True means a player was present. False means there was none, or a failure
                // happened before the field was cleared, in which case musicPlayer keeps its old
                // value.
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Every phase change clears the touch position and audio state before the phase-specific
     * setup.
     */
    private void setPhase(int newPhase) {
        this.phase = newPhase;
        this.setSoftKeyLabels(-1, -1);
        AudioManager.reset();
        switch (this.phase) {
            case 0:
                logoFrames = resourceLoader.loadFrames("/logo.dat");
                return;
            case 1:
                mainMenuIndex = 0;
                this.clearPending();
                this.releaseResources();
                if (this.player != null) {
                    // Breaks the player's links to owner and target before dropping the player.
                    this.player.owner = null;
                    this.player.target = null;
                }
                this.player = null;
                pauseMenuImages = null;
                sysMenuImages = null;
                anyKeyImage = null;
                menuWordImages = resourceLoader.loadFrames("/menuword.dat");
                arrowImages = resourceLoader.loadFrames("/menuArrow.dat");
                return;
            case 2: {
                // Decide whether the tutorial script scene has to run on the current map.
                boolean scriptScene;
                if (gameData != null) {
                    // On the first arrival on "h_0.m" while running, with no load pending, this
                    // starts the runner's first script at line 1, so line 0 is not used. Setting
                    // tutorialStarted means this branch runs only once; later returns to "h_0.m" or
                    // "t_0.m" take the branches below. It needs scriptRunner to exist (phase 4
                    // creates it), scripts to be non-empty and that script to hold at least two
                    // lines.
                    if (isLoaded && gameData.getMapFile().equals("h_0.m") && !tutorialStarted && isRunning) {
                        ItemCatalog runner = scriptRunner;
                        // The next line replaces this new Vector.
                        runner.scriptLines = new Vector(0, 1);
                        runner.scriptLines = (Vector) runner.scripts.elementAt(0);
                        for (int i = 0; i < runner.scriptLines.size(); i++) {
                            System.out.println(new StringBuffer().append("script list:")
                                    .append(runner.scriptLines.elementAt(i)).toString());
                        }
                        runner.scriptState = 0;
                        runner.scriptIndex = 1;
                        System.out.println(new StringBuffer().append("\u5f53\u524d\u811a\u672c\u5185\u5bb9\uff1a")
                                .append(runner.scriptLines.elementAt(runner.scriptIndex)).toString());
                        tutorialStarted = true;
                        scriptScene = true;
                    } else if (isLoaded && gameData.getMapFile().equals("t_0.m") && tutorialStarted) {
                        if (this.player != null) {
                            this.player.stopAnimation(0);
                        }
                        scriptScene = true;
                    } else if (isLoaded && gameData.getMapFile().equals("h_0.m") && tutorialStarted) {
                        if (this.player != null) {
                            this.player.stopAnimation(0);
                        }
                        scriptScene = true;
                    } else {
                        scriptScene = false;
                    }
                } else {
                    scriptScene = false;
                }
                if (scriptScene) {
                    this.enterScene(45);
                } else {
                    this.enterScene(0);
                }
                this.playSceneMusic();
                return;
            }
            case 3:
                loadStep = 0;
                this.loadLoadingImages();
                this.stopMusic();
                // -1 marks the loading timer as not yet started. Scenes 34 and 40 reset it the
                // same way.
                startTime = -1L;
                break;
            case 4:
                this.loadGameTitleImage();
                anyKeyImage = loadImage("/anykey.png");
                this.scriptRunner = new ItemCatalog();
                return;
            case 5:
                this.setSoftKeyLabels(-1, 0);
                return;
            case 6:
                helpCursor = 0;
                this.setSoftKeyLabels(7, 0);
                return;
            case 7:
                aboutImage = loadImage("/about.png");
                this.setSoftKeyLabels(-1, 0);
                return;
            case 8:
                this.setSoftKeyLabels(-1, 0);
                return;
            default:
                break;
        }
    }

    /**
     * Every entry resets the touch position, audio state and pending keys, then prepares per-scene
     * state. A scene id with no case only records the new id.
     */
    private void enterScene(int sceneId) {
        this.subState = sceneId;
        this.setSoftKeyLabels(-1, -1);
        AudioManager.reset();
        AudioPlayer.clearKeys();
        switch (this.subState) {
            case 0:
                loadingImage = null;
                worldMapImage = null;
                selectMapBgImage = null;
                mapLevelFrames = null;
                mapNameFrames = null;
                mapRequestLevelFrames = null;
                pauseMenuImages = null;
                return;
            case 1:
                cursorPos = 0;
                categoryIndex = 0;
                this.loadPlayInfoImages();
                this.setSoftKeyLabels(-1, 0);
                return;
            case 2:
                rewardItems = new Vector(0, 1);
                this.loadFaceImage();
                this.prepareConversation();
                dialogPage = 0;
                break;
            case 3:
                npcMenuCursor = 0;
                cursorPos = 0;
                return;
            case 4:
                this.setSoftKeyLabels(2, 0);
                this.updateMissionStates();
                this.rebuildAvailableIds();
                cursorPos = 0;
                scrollPos = 0;
                return;
            case 5:
                skillCursor = 0;
                skillScroll = 0;
                learnCursor = 0;
                this.loadSkillKeyImages();
                this.setSoftKeyLabels(2, 0);
                return;
            case 6:
                this.setSoftKeyLabels(11, 0);
                return;
            case 7:
                this.setSoftKeyLabels(2, 0);
                return;
            case 8:
                this.setSoftKeyLabels(2, 0);
                return;
            case 9:
                this.loadSkillKeyImages();
                this.setSoftKeyLabels(2, 0);
                return;
            case 10:
                selectedSlot = 0;
                this.setSoftKeyLabels(1, 0);
                return;
            case 11:
                this.setSoftKeyLabels(-1, 0);
                return;
            case 12:
                this.buildMatchingIds(categoryIndex);
                this.refreshSoftKeyLabels();
                return;
            case 13:
                selectedMissionIndex = this.parseSelectedId(availableIds);
                // The reward cards are chosen once here, so a random one (-1) stays as drawn.
                rewardItems = selectRewards(currentNpc);
                // canSubmitMission is checked before isMissionAccepted, so it decides the touch layout when both
                // hold.
                if (currentNpc.canSubmitMission(selectedMissionIndex)) {
                    this.setSoftKeyLabels(6, 0);
                    return;
                }
                if (currentNpc.isMissionAccepted(selectedMissionIndex)) {
                    this.setSoftKeyLabels(-1, 0);
                    return;
                }
                this.setSoftKeyLabels(5, 0);
                return;
            case 14:
                selectedMissionIndex = this.parseSelectedId(questList);
                rewardItems = selectRewards(player);
                if (!player.isMissionLocked(selectedMissionIndex) && !player.canSubmitMission(selectedMissionIndex)) {
                    this.setSoftKeyLabels(8, 0);
                    return;
                }
                this.setSoftKeyLabels(-1, 0);
                return;
            case 17:
                this.stopMusic();
                cursorPos = 0;
                this.loadPauseMenuImages();
                playInfoImages = null;
                return;
            case 18:
                if (bagFocus != -1) {
                    this.setSoftKeyLabels(2, 0);
                    return;
                }
                this.setSoftKeyLabels(7, 0);
                categoryIndex = 1;
                return;
            case 19:
                this.setSoftKeyLabels(-1, 0);
                return;
            case 20: {
                selectedSlot = 0;
                this.loadSkillKeyImages();
                if (sellMode) {
                    this.setSoftKeyLabels(9, 0);
                    return;
                }
                // Bag slots form a grid of five columns, so row 2, column 3 is slot 13.
                Item item = player.getItem(cursorRow * 5 + cursorCol);
                if (item.assignable) {
                    this.setSoftKeyLabels(12, 0);
                    return;
                }
                this.setSoftKeyLabels(-1, 0);
                return;
            }
            case 21:
                if (sellMode) {
                    this.setSoftKeyLabels(9, 0);
                    return;
                }
                this.setSoftKeyLabels(12, 0);
                return;
            case 22:
                if (sellMode) {
                    this.setSoftKeyLabels(9, 0);
                    return;
                }
                this.setSoftKeyLabels(-1, 0);
                return;
            case 23:
                if (equippedRow != 0) {
                    this.setSoftKeyLabels(8, 0);
                    return;
                }
                this.setSoftKeyLabels(-1, 0);
                return;
            case 24:
                this.loadMissionFinishImages();
                this.loadNpcNames();
                return;
            case 25:
                this.setSoftKeyLabels(9, 0);
                return;
            case 26:
                this.setSoftKeyLabels(9, 0);
                return;
            case 27:
                this.setSoftKeyLabels(10, 0);
                showMessage = false;
                return;
            case 28:
                this.setSoftKeyLabels(10, 0);
                showMessage = false;
                return;
            case 32:
                this.stopMusic();
                this.loadSysMenuImages();
                return;
            case 33:
                this.releaseResources();
                loadingImage = null;
                // getOpenMaps must return at least one map, because firstElement throws
                // NoSuchElementException on an empty Vector. The map-list cursor also indexes into
                // this list.
                openMapIds = player.getOpenMaps();
                player.mapIndex = Integer.parseInt(openMapIds.firstElement().toString());
                return;
            case 34:
                loadStep = 0;
                this.stopMusic();
                startTime = -1L;
                this.loadLoadingImages();
                return;
            case 35:
            case 36:
                overBgImage = loadImage("/overbg.png");
                return;
            case 37:
                helpCursor = 0;
                this.setSoftKeyLabels(7, 0);
                return;
            case 38:
                this.setSoftKeyLabels(-1, 0);
                return;
            case 39:
                this.setSoftKeyLabels(-1, 0);
                return;
            case 40:
                // Clears bagFull, then does the same loading reset as phase 3 and scene 34.
                bagFull = false;
                loadStep = 0;
                this.stopMusic();
                exitMapImage = null;
                this.releaseResources();
                startTime = -1L;
                this.loadLoadingImages();
                return;
            case 43:
                this.setSoftKeyLabels(9, 0);
                return;
            case 46:
                return;
            case 47:
                bagFocus = 0;
                categoryIndex = 0;
                return;
            case 48: {
                Equipment equipment = player.getEquipment(cursorRow * 5 + cursorCol);
                // Money is checked before materials. Lacking both gives result 1, lacking only
                // materials gives 2, and 0 means both requirements are met.
                int materialCount = player.getItemCount("\u7089\u5ca9\u78b3");
                int money = player.getGold();
                int goldCost = equipment.getGoldCost();
                int materialCost = equipment.getMaterialCost();
                System.out.println(new StringBuffer().append("enhance request money: ").append(money).toString());
                if (money < goldCost) {
                    equipment.enhanceStatus = 1;
                } else if (materialCount < materialCost) {
                    equipment.enhanceStatus = 2;
                } else {
                    equipment.enhanceStatus = 0;
                }
                this.loadMissionFinishImages();
                return;
            }
            case 50:
                player.difficulty = 0;
                this.setSoftKeyLabels(7, 0);
                return;
            default:
                break;
        }
    }

    private static void setMapFile(String mapFile) {
        currentMapFile = mapFile;
    }

    private void loadMapFromName() {
        String mapFile = currentMapFile;
        String mapFileName = "";
        // The text before the first '_' is the map key, so "tk_2.m" gives "tk". A name without '_'
        // is used whole, which is how "gt.m" is matched.
        for (int i = 0; i < mapFile.length() && mapFile.charAt(i) != '_'; i++) {
            mapFileName = new StringBuffer().append(mapFileName).append(mapFile.charAt(i)).toString();
        }
        System.out.println(new StringBuffer().append("mapFileName: ").append(mapFileName).toString());
        if (mapFileName.equals("g")) {
            stageMapName = "洛兰之森";
            stageLevelRange = "1至5级";
            player.mapIndex = 0;
            this.enterScene(50);
            return;
        }
        if (mapFileName.equals("w")) {
            stageMapName = "万年雪山";
            stageLevelRange = "10至15级";
            player.mapIndex = 1;
            this.enterScene(50);
            return;
        }
        if (mapFileName.equals("tk")) {
            stageMapName = "天空之城";
            stageLevelRange = "15至20级";
            player.mapIndex = 2;
            this.enterScene(50);
            return;
        }
        if (mapFileName.equals("gtw")) {
            stageMapName = "根特外围";
            stageLevelRange = "20至30级";
            player.mapIndex = 3;
            this.enterScene(50);
            return;
        }
        // "x" and "gt.m" skip stage selection. They place the player at (120, 215) and go straight
        // to loading. A key that matches none of these checks, such as "h", changes nothing.
        if (mapFileName.equals("x")) {
            stageMapName = "西海岸";
            player.posX = 120;
            player.posY = 215;
            this.setPhase(3);
            return;
        }
        if (mapFileName.equals("gt.m")) {
            stageMapName = "根特";
            player.posX = 120;
            player.posY = 215;
            this.setPhase(3);
        }
    }
  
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
        
        // In a town the map file is set on both paths. A map not yet in PlayerData is loaded
        // directly; a known one goes through phase 3.
        if (this.player.isInTown())
        {
          if (!PlayerData.hasMapData(new StringBuffer().append(obstacle.getText(0)).append(".m").toString()))
          {
            currentMapFile = new StringBuffer().append(obstacle.getText(0)).append(".m").toString();
            loadMapFromName();
          }
          else
          {
            currentMapFile = new StringBuffer().append(obstacle.getText(0)).append(".m").toString();
            setPhase(3);
          }
          return;
        }
        else if ((obstacle.variant == 2) || (obstacle.variant == 5) || (obstacle.variant == 8) || (obstacle.variant == 11))
        {
          break;
        }
        currentMapFile = new StringBuffer().append(obstacle.getText(0)).append(".m").toString();
        
        if (this.tipMap != null)
        {
          this.tipMap.moveCursor(this.player.entryPoint);
        }
        
        setPhase(3);
        break;
      
      case -1: 
        this.player.setAction(0);
        this.gameData.setEvent(-1);
        
        advanceScript();
      }
    }
  }
  
  /**
   * Returns the actor the player ran into while moving sideways, or null. Action 6 and a busy
   * player never move.
   */
  private Actor moveHorizontally(PlayerData hero)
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
   * Vertical version of moveHorizontally. With keys 1 and 2 both held, the player moves up
   * only when already facing 3, otherwise down.
   */
  private Actor moveVertically(PlayerData hero) {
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
    for (int index = 0; index < this.gameData.getActors().size(); 
        index++) {
      ((Actor)this.gameData.getActors().elementAt(index)).update(100L);
    }
  }
  
  /**
   * Splits text into pages of linesPerPage lines each. A page holds charsPerLine * linesPerPage
   * characters, and the last page takes the remainder. dialogPage is reset to the first page.
   */
  private void splitConversation(String text)
  {
    this.dialogPage = 0;
    
    // Usable width is 240 minus the bubble image and one character. With a bubble 40 wide and
    // charWidth 12: (240 - 40 - 12) / 12 = 15 characters per line. charWidth must be non-zero, and
    // the result must be positive or the divisions below fail.
    int charsPerLine = (240 - this.tutorialFaceImage.getWidth() - charWidth) / charWidth;
    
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
  private void handleTutorialKey(int keyCode) { System.out.println("keyPressedScript(int keyCode)");
    
    switch (this.scriptRunner.getMode()) {
    case 0: 
      switch (this.scriptRunner.getCommand()) {
      case 1: 
        // A confirm key (8, 53 or -6) first turns the page, then moves to the next dialog line,
        // and only after the last line moves the script on.
        if ((keyCode == FIRE) || (keyCode == KEY_NUM5) || (keyCode == -6)) {
          if (this.dialogPage < this.dialogLines.length - 1) {
            this.dialogPage += 1;
          }
          else {
            boolean move = false;
            if (this.scriptRunner.currentLine < this.scriptRunner.lineCount - 1) {
              this.scriptRunner.currentLine++;
              move = true;
            }
            if (move == true) {
              splitConversation(this.scriptRunner.getCurrentText());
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
        int[] skillSlots = this.player.getSkillSlots();
        if ((keyCode == KEY_NUM1) && (skillSlots[0] != 0)) {
          this.player.useSkill(0);
          advanceScript();
        } else if ((keyCode == KEY_NUM3) && (skillSlots[1] != 0)) {
          this.player.useSkill(1);
          advanceScript();
        } else if ((keyCode == KEY_NUM7) && (skillSlots[2] != 0)) {
          this.player.useSkill(2);
          advanceScript();
        } else if ((keyCode == KEY_NUM9) && (skillSlots[3] != 0)) {
          this.player.useSkill(3);
          advanceScript();
        }
        
        break;
      
      case 10: 
        if (keyCode != -7) {
          if ((keyCode == -6) || (keyCode == FIRE) || (keyCode == KEY_NUM5)) {
            setSoftKeyLabels(-1, -1);
            advanceScript();
          }
          else {
            handleLearnedSkillsKey(keyCode);
          }
        }
        
        break;
      
      case 11: 
        if (keyCode != -7) {
          handleSkillSlotKey(keyCode);
          if ((keyCode == -6) || (keyCode == FIRE) || (keyCode == KEY_NUM5)) {
            setSoftKeyLabels(-1, -1);
            advanceScript();
          }
        }
        
        break;
      
      // -6 grants the starter item and equipment, then continues. -7 drops loaded state and goes
      // to scene 0.
      case 6: 
        if (keyCode == -6) {
          this.isRunning = false;
          this.player.addToBag(new Item((Item)itemAll.elementAt(2)), false);
          this.player.addToBag(new Equipment((Equipment)equipAll.elementAt(0)), false);
          advanceScript();
        }
        else if (keyCode == -7) {
          this.isLoaded = false;
          enterScene(0);
        }
        break;
      
      case 12: 
        if ((keyCode == KEY_NUM1) && (this.player.quickSlots[0] != -1)) {
          this.player.useQuickItem(0);
          advanceScript();
        }
        else if ((keyCode == KEY_NUM3) && (this.player.quickSlots[1] != -1)) {
          this.player.useQuickItem(1);
          advanceScript();
        }
        else if ((keyCode == KEY_NUM7) && (this.player.quickSlots[2] != -1)) {
          this.player.useQuickItem(2);
          advanceScript();
        }
        else if ((keyCode == KEY_NUM9) && (this.player.quickSlots[3] != -1)) {
          this.player.useQuickItem(3);
          advanceScript();
        }
        
        updateActors();
        break;
      case 13: 
        if (keyCode != -7) {
          handleBagKey(keyCode);
          
          if ((keyCode == -6) || (keyCode == FIRE) || (keyCode == KEY_NUM5))
          {
            // The bag grid is 5 wide, so the slot index is row * 5 + column. Confirming an empty
            // slot does nothing.
            if (this.player.getItem(this.cursorRow * 5 + this.cursorCol) != null) {
              setSoftKeyLabels(-1, -1);
              
              advanceScript();
            }
          }
        }
        break;
      
      case 16: 
        if (keyCode != -7) {
          handleBagEquipmentKey(keyCode);
          
          if ((keyCode == -6) || (keyCode == FIRE) || (keyCode == KEY_NUM5)) {
            // A copy of selectedEquipment is put on, and then the source count is set to 0.
            this.player.setEquipped(new Equipment(this.selectedEquipment), this.selectedEquipment.slot);
            this.selectedEquipment.count = 0;
            this.contextMenuOpen = false;
            setSoftKeyLabels(-1, -1);
            advanceScript();
          }
        }
        
        break;
      
      case 14: 
        if (keyCode != -7) {
          handleBagItemKey(keyCode);
          if ((keyCode == -6) || (keyCode == FIRE) || (keyCode == KEY_NUM5)) {
            // The selected quick slot takes the bag index under the cursor, then selectedSlot
            // moves on through the 4 slots.
            this.player.quickSlots[this.selectedSlot] = (this.cursorRow * 5 + this.cursorCol);
            this.selectedSlot = RandomUtil.wrapIncrement(this.selectedSlot, 4);
            setSoftKeyLabels(-1, -1);
            advanceScript();
          }
        }
        
        break;
      
      case 15: 
        if (keyCode != -7) {
          if (((keyCode == -6) || (keyCode == FIRE) || 
            (keyCode == KEY_NUM5)) && 
            (this.player.getEquipment(this.cursorRow * 5 + this.cursorCol) != null))
          {
            this.contextMenuOpen = false;
            setSoftKeyLabels(-1, -1);
            advanceScript();
          }
          else handleBagKey(keyCode);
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
  private boolean noEnemiesLeft()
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
  
  private void updateTutorial()
  {
    if (this.gameData == null)
    {
      return;
    }
    
    // While the script waits in command 4, updateActors runs there, once a frame.
    if (this.scriptRunner.getCommand() != 4) {
      updateActors();
    }
    switch (this.scriptRunner.getCommand())
    {
    // Tutorial movement step: only the direction the script expects is honoured. The matching key
    // (2/4096, 4/256, 8/1024 or 1/64) must be held. Any other key leaves the switch, and
    // gameData.update() still runs.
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
        if ((!this.scriptRunner.expectsKey("num2")) && (!this.scriptRunner.expectsKey("up")))
        {
          if (this.scriptRunner.expectsKey("num8"))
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
            
            Actor collideObject = moveVertically(this.player);
            if (collideObject != null)
            {
              System.out.println(new StringBuffer().append("collideObject type: ").append(collideObject.type).toString());
              
              handleCollision(this.player, collideObject);
            }
          }
          else if (this.scriptRunner.expectsKey("num4"))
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
            
            Actor collideObject = moveHorizontally(this.player);
            if (collideObject != null)
            {
              handleCollision(this.player, collideObject);
            }
          }
          else if (this.scriptRunner.expectsKey("num6"))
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
            
            Actor collideObject = moveHorizontally(this.player);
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
          
          Actor collideObject = moveVertically(this.player);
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
      if ((this.scriptRunner.expectsKey("num5")) && 
        ((AudioPlayer.isKeyPressed(262144)) || (AudioPlayer.isKeyPressed(512))))
      {
        handleMovementInput();
        advanceScript();
      }
      
      if ((this.scriptRunner.expectsKey("star")) && 
        (AudioPlayer.isKeyPressed(16384)))
      {
        handleMovementInput();
        advanceScript();
      }
      
      break;
    
    case 9: 
      break;
    
    // Free play continues until noEnemiesLeft reports no enemies left. On the first update with
    // none, the script moves on.
    case 17: 
      if (noEnemiesLeft())
      {
        advanceScript();
      }
      else
      {
        handleMovementInput();
        
        Actor collideObject = moveHorizontally(this.player);
        if (collideObject != null)
        {
          handleCollision(this.player, collideObject);
        }
        collideObject = moveVertically(this.player);
        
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
      Actor collideObject = moveHorizontally(this.player);
      
      if (collideObject != null)
      {
        if (collideObject.type == 4)
        {
          advanceScript();
        }
      }
      
      collideObject = moveVertically(this.player);
      
      if (collideObject != null)
      {
        if (collideObject.type == 4)
        {
          advanceScript();
        }
      }
      
      break;
    case 19: 
      // Scroll the view by at most the step amount until the remaining distance is used up
      if (this.gameData != null)
      {
        ItemCatalog script = this.scriptRunner;
        GameData scene = this.gameData;
        int step = 10;
        // cameraMove[0] is the direction: 0 or 1 is horizontal and anything else vertical, with 1
        // and 3 reversing the sign. cameraMove[1] is the distance left. cameraMove[2] is the
        // amount counted off per step, and -1 means 10.
        if (script.cameraMove[2] != -1)
        {
          step = script.cameraMove[2];
        }
        
        int sign = 1;
        
        if ((script.cameraMove[0] == 0) || (script.cameraMove[0] == 1))
        {
          if (script.cameraMove[0] == 1)
          {
            sign = -1;
          }
          if (script.cameraMove[1] > step)
          {
            scene.setOffsetX(scene.getOffsetX() - sign * step);
          }
          else
          {
            scene.setOffsetX(scene.getOffsetX() - script.cameraMove[1] * sign);
          }
        }
        else {
          if (script.cameraMove[0] == 3)
          {
            sign = -1;
          }
          if (script.cameraMove[1] > step)
          {
            scene.setOffsetY(scene.getOffsetY() - sign * step);
          }
          else
          {
            scene.setOffsetY(scene.getOffsetY() - script.cameraMove[1] * sign);
          }
        }
        
        // The shift above and the countdown both use step. With the default 10 and 25 left, the
        // view moves 10, 10 and then 5, and the script moves on at 0.
        if (script.cameraMove[1] >= step)
        {
          script.cameraMove[1] -= step;
        }
        else {
          script.cameraMove[1] = 0;
        }
        if (script.cameraMove[1] == 0)
        {
          advanceScript();
        }
      }
      break;
    case 4: 
      // The script waits here until the current map name equals the argument. Until then, normal
      // play runs through updatePlay.
      if (this.gameData.getMapFile().equals(this.scriptRunner.getArgument())) {
        System.out.println("地图正确");
        updateActors();
        advanceScript();
      }
      else {
        updatePlay();
      }
      break;
    case 7: 
      enterScene(0);
      break;
    case 3: case 5: case 6: default: 
      break;
    }
    
    this.gameData.update();
  }
  
  /**
   * Moves to the next script line, or stays on the last one once finished. Either way, setup for
   * the current command runs again after the move.
   */
  private void advanceScript()
  {
    ItemCatalog script = this.scriptRunner;
    if (script.scriptIndex < ((Vector)script.scripts.elementAt(script.scriptGroup)).size() - 1)
    {
      script.scriptIndex += 1;
      System.out.println(new StringBuffer().append("当前脚本内容：").append(script.scriptLines.elementAt(script.scriptIndex)).toString());
    }
    else
    {
      System.out.println("脚本完成");
    }
    
    switch (script.getCommand())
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
    
    System.out.println(new StringBuffer().append("script.getCommand(): ").append(this.scriptRunner.getCommand()).toString());
    
    switch (this.scriptRunner.getCommand())
    {
    case 1: 
      this.scriptRunner.loadConversation(this.scriptRunner.getArgument());
      this.tutorialFaceImage = loadImage(new StringBuffer().append("/").append(this.scriptRunner.dialogData[this.scriptRunner.currentLine][3].toString()).append(".png").toString());
      
      splitConversation(this.scriptRunner.getCurrentText());
      return;
    case 8: 
      if (this.scriptRunner.getMode() == 0)
      {
        this.tutorialPointerData = new DataFile();
        this.tutorialPointerData.load("turotialPointer.dat");
        this.tutorialPointer = new Actor(this.tutorialPointerData, this.scriptRunner.pointerPos[0], this.scriptRunner.pointerPos[1], 1, -1);
        
        this.gameData.addActor(this.tutorialPointer);
        return;
      }
      return;
    case 9: 
      // Command 9 takes its argument as the map file, skips ahead one more command and starts
      // phase 3.
      currentMapFile = this.scriptRunner.getArgument();
      advanceScript();
      setPhase(3);
      return;
    case 10: 
      loadSkillKeyImages();
      setSoftKeyLabels(2, -1);
      return;
    case 11: 
      this.selectedSlot = 0;
      break;
    case 13: 
      setSoftKeyLabels(7, -1);
      return;
    case 14: 
      this.selectedSlot = 0;
      loadSkillKeyImages();
      break;
    case 15: 
      setSoftKeyLabels(7, -1);
      return;
    case 16: 
      break;
    default: 
      return;
    }
    // Only commands 11, 14 and 16 reach this point. The others have already returned.
    setSoftKeyLabels(1, -1);
  }
  
  /**
   * Normal play step that also drains the boss hit queue one entry per call. Once the queue is
   * empty, the battle state is cleared and the exit opens.
   */
  private void updatePlay()
  {
    updateActors();
    Actor collideObject = moveHorizontally(this.player);
    if (collideObject != null)
    {
      handleCollision(this.player, collideObject);
    }
    collideObject = moveVertically(this.player);
    if (collideObject != null)
    {
      handleCollision(this.player, collideObject);
    }
    
    if (AppState.bossDefeated)
    {
      this.player.killNextQueuedMonster();
      if (AppState.bossHitQueue.size() == 0)
      {
        this.player.clearStage();
        this.player.restoreStatus();
        AppState.bossDefeated = false;
        System.out.println("BOSS KILLED");
        frameInterval = 80;
        
        this.exitMapImage = loadImage("/exitmap.png");
        AppState.timerActive = true;
        // -1 makes getElapsedTime restart its clock on its next call.
        this.startTime = -1L;
      }
      else {
        AppState.bossHitQueue.removeElementAt(0);
      }
    }
    
    if (this.gameData != null)
    {
      this.gameData.update();
    }
  }
  
  /**
   * The first call after startTime is set to -1 records the current time, so it returns about 0.
   */
  private long getElapsedTime()
  {
    if (this.startTime == -1L)
    {
      this.startTime = getTimeMillis();
    }
    return getTimeMillis() - this.startTime;
  }
  
  private void handleMovementInput() {
    if (this.player.getAction() == 6)
    {
      if (this.player.isActionDone())
      {
        // When action 6 has finished, script line 36 revives the player in place. Otherwise the
        // player goes to scene 35 or 36 depending on hasRevive.
        if (this.scriptRunner.scriptIndex == 36)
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
    
    // In a town, pick-up, attacks, skills and toggles are skipped.
    if (this.player.isInTown())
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
      if (this.skillKeysMode)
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
      if (this.skillKeysMode)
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
      if (this.skillKeysMode)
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
      if (this.skillKeysMode)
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
      this.skillKeysMode = (!this.skillKeysMode);
    }
    else if (AudioPlayer.isKeyPressed(16))
    {
      // only dungeons have a tip map
      if (this.tipMap != null)
        this.tipMap.toggleHighlight();
    } else if (AudioPlayer.isKeyPressed(32768))
    {
      this.skillKeysMode = (!this.skillKeysMode);
    }
  }

    public final void run() {
        if (initFlag < 1) {
            // 按固定步长推进，直到结束时间
            while (cipherSeed < cipherState) {
                if (isShown()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    onIdle();
                    repaint();
                    serviceRepaints();
                    int elapsed = (int) (System.currentTimeMillis() - currentTimeMillis);
                    // Sleeps away the rest of the step: with tickLength 50 and a frame that took
                    // 20 ms, the thread sleeps 30 ms. A frame slower than tickLength gets no sleep
                    // and is not made up.
                    if (elapsed < cipherIndex) {
                        try {
                            Thread.sleep(cipherIndex - elapsed);
                        } catch (Exception e) {}
                    }
                    cipherSeed += (long) cipherIndex;
                }
            }
            incrementRunState();
            try {
                // Any exception from finish is ignored so the thread can still return.
                runMidletInit();
            } catch (Exception e) {}
            return;
        }

        try {
            try {
                gameLogoImage = Image.createImage("/gameLogo.png");
                soundAskImages = new Image[4];
                for (int i = 0; i < soundAskImages.length; i++) {
                    soundAskImages[i] = Image.createImage("/soundAsk_" + i + ".png");
                }
                introBackground = Image.createImage("/bg.png");
                introLogoImages = new Image[6];
                for (int i = 0; i < 6; i++) {
                    introLogoImages[i] = Image.createImage("/logo" + i + ".png");
                }
                logo51Image = Image.createImage("/logo51.png");
                logo52Image = Image.createImage("/logo52.png");
                loadMusicPlayer(999);
            } catch (Exception e) {
                System.out.println("there is a error when init");
            }
            if (showingGameLogo) {
                repaint();
                System.out.println("G_Plus_showGameLogo");
                Thread.sleep(2000L);
                showingGameLogo = false;
                // Setting the level here stops the frame-0 check below from starting the intro
                // music.
                soundSetting = 1;
            }
            // 等待选择
            while (askingSound) {
                repaint();
                Thread.sleep(200L);
            }
            // 播放开场 logo 动画
            while (playingIntro) {
                if (introFrame == 0 && soundSetting == 0) {
                    playMusic(999, 1);
                }
                repaint();
                // Column 6 of each introTimings row holds that frame's delay in milliseconds.
                Thread.sleep(introTimings[introFrame][6]);
                introFrame++;
                long waited;
                // Sets a minimum gap between frames. The first frame is exempt because
                // lastIntroFrameTime is still 0. With a 300 ms minimum and 120 ms already passed,
                // it sleeps another 180 ms.
                if (lastIntroFrameTime != 0L
                        && (waited = System.currentTimeMillis() - lastIntroFrameTime) < introFrameDelayMin) {
                    Thread.sleep(introFrameDelayMin - waited);
                }
                lastIntroFrameTime = System.currentTimeMillis();
                // After the last frame, all intro images and the music player are dropped before
                // phase 4 begins.
                if (introFrame >= introTimings.length) {
                    playingIntro = false;
                    // 释放开场资源
                    gameLogoImage = null;
                    soundAskImages = null;
                    introBackground = null;
                    introLogoImages = null;
                    logo51Image = null;
                    logo52Image = null;
                    if (musicPlayer != null) {
                        try {
                            musicPlayer.stop();
                            musicPlayer.close();
                        } catch (MediaException e) {
                            e.printStackTrace();
                        }
                    }
                    musicPlayer = null;
                    setPhase(4);
                }
            }
        } catch (Exception e) {}

        while (true) {
            // Both updaters run before the pause check, so they keep running while paused.
            FrameUpdater.update();
            StateUpdater.update();
            // While paused, only repainting happens; phase logic and frame pacing are skipped.
            if (paused) {
                repaint();
                serviceRepaints();
                try {
                    Thread.yield();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }
            switch (phase) {
                case 0:
                    logoTime += 100;
                    // Each image stays up for 2000 counter units, which is 20 passes at 100 per
                    // pass. The sequence ends once logoTime reaches 2000 times the image
                    // count, e.g. 6000 for three images.
                    if (logoTime / 2000 > logoFrames.length - 1) {
                        releaseLogoFrames();
                        setPhase(4);
                    }
                    break;
                case 2:
                    switch (subState) {
                        case 0:
                            if (!bagFull) {
                                updatePlay();
                                handleMovementInput();
                            }
                            break;
                        case 34:
                            // 分步载入选择地图的资源
                            if (getElapsedTime() > 400L) {
                                try {
                                    switch (loadStep) {
                                        case 0:
                                            worldMapImage = resourceLoader.loadImage("/worldMap.dat");
                                            loadStep++;
                                            break;
                                        case 1:
                                            loadStep++;
                                            break;
                                        case 2:
                                            selectMapBgImage = loadImage("/selectMapBG.png");
                                            loadStep++;
                                            break;
                                        case 3:
                                            loadStep++;
                                            break;
                                        case 4:
                                            mapLevelFrames = resourceLoader.loadFrames("/mapLevel.dat");
                                            loadStep++;
                                            break;
                                        case 5:
                                            loadStep++;
                                            break;
                                        case 6:
                                            mapNameFrames = resourceLoader.loadFrames("/worldmapname.dat");
                                            loadStep++;
                                            break;
                                        case 7:
                                            loadStep++;
                                            break;
                                        case 8:
                                            loadStep++;
                                            break;
                                        case 9:
                                            loadStep++;
                                            break;
                                        case 10:
                                            mapRequestLevelFrames = resourceLoader.loadFrames("/maprequestLevel.dat");
                                            enterScene(33);
                                            mapListCursor = 0;
                                            player.selectedIndex = 0;
                                            // Reset so the next staged load starts again from step
                                            // 0.
                                            loadStep = 0;
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 40:
                            // 分步载入结算画面的资源
                            if (getElapsedTime() > 400L) {
                                try {
                                    switch (loadStep) {
                                        case 0:
                                            loadStep++;
                                            break;
                                        case 1:
                                            // The DataFile is created here so that step 7 can load
                                            // into it; the two steps must stay in this order.
                                            resultAnim = new DataFile();
                                            loadStep++;
                                            break;
                                        case 2:
                                            loadStep++;
                                            break;
                                        case 3:
                                            switch (player.getGrade()) {
                                                // Results 0 to 2 share one image; any value outside
                                                // 0 to 6 leaves resultImage as it was.
                                                case 0:
                                                case 1:
                                                case 2:
                                                    resultImage = loadImage("/result_01.png");
                                                    break;
                                                case 3:
                                                    resultImage = loadImage("/result_02.png");
                                                    break;
                                                case 4:
                                                    resultImage = loadImage("/result_03.png");
                                                    break;
                                                case 5:
                                                    resultImage = loadImage("/result_04.png");
                                                    break;
                                                case 6:
                                                    resultImage = loadImage("/result_05.png");
                                                    break;
                                                default:
                                                    break;
                                            }
                                            loadStep++;
                                            break;
                                        case 4:
                                            loadStep++;
                                            break;
                                        case 5:
                                            loadStep++;
                                            break;
                                        case 6:
                                            loadStep++;
                                            break;
                                        case 7:
                                            resultAnim.load("result.dat");
                                            loadStep++;
                                            break;
                                        case 8:
                                            loadStep++;
                                            break;
                                        case 9:
                                            mapLevelFrames = resourceLoader.loadFrames("/mapLevel.dat");
                                            loadStep++;
                                            break;
                                        case 10:
                                            loadingImage = null;
                                            enterScene(19);
                                            loadStep = 0;
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 45:
                            tutorialHintVisible = !tutorialHintVisible;
                            updateTutorial();
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    // The release may run on several passes below 200; setting the same fields to
                    // null again changes nothing. Between 200 and 400 neither branch runs.
                    if (getElapsedTime() < 200L) {
                        releaseResources();
                        titleImage = null;
                        menuWordImages = null;
                        resultAnim = null;
                        resultImage = null;
                    }
                    if (getElapsedTime() > 400L) {
                        try {
                            advanceLoading(currentMapFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
            currentFrameTime = System.currentTimeMillis();
            // frameInterval is the target time per pass. If a pass takes 25 ms and the target is
            // 60, the thread sleeps 35 ms.
            if (currentFrameTime - lastFrameTime < frameInterval) {
                try {
                    Thread.sleep(frameInterval - (currentFrameTime - lastFrameTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Taken after the sleep, so the next pass is measured from here.
            lastFrameTime = System.currentTimeMillis();
            repaint();
            serviceRepaints();
        }
    }

    // 记录到过的地图，再次进入时移除怪物并刷新玩家
    private void markMapVisited(String mapFile) {
        for (int i = 0; i < visitedMaps.size(); i++) {
            if (visitedMaps.elementAt(i).equals(mapFile)) {
                gameData.removeActorsOfType(3);
                gameData.removeActorsOfType(11);
                player.refresh();
                return;
            }
        }

        visitedMaps.addElement(mapFile);
    }

    //============= 图档载入段 =============
	// 主游戏画面
    private void loadMainImages() {
        hudFrames = resourceLoader.loadFrames("/UI/GameStateUI.dat");
        hudDigitsImage = loadImage("/UI/no2.png");
        goldDigitsImage = loadImage("/UI/no1.png");
        // 大数字
        bigDigitsImage = loadImage("/number05.png");
        // 红色数字
        redDigitsImage = loadImage("/numberred.png");
        resultDigitsImage = loadImage("/number03.png");
        itemBlockImage = loadImage("/icon_itemBlock.png");
        selectCursorImage = loadImage("/select01.png");
        // 对话框
        talkFrameImages = resourceLoader.loadFrames("talkFrame.dat");
        transBgImage = resourceLoader.loadImage("transBG.dat");
        resourceLoader.loadFrames("npcMenu.dat");
        skillIconImage = loadImage("/skillicon_big.png");
        skillBlockImages = new Image[2];

        for (int i = 0; i < skillBlockImages.length; i++) {
            skillBlockImages[i] = loadImage("/skillBlock" + i + ".png");
        }
        scrollThumbImage = loadImage("/gundongtiao02.png");
        scrollBarFrames = resourceLoader.loadFrames("/barBG.dat");
        mapNameBgImage = loadImage("/mapname.png");

        hitEffectImage = loadImage("/hit.png");
        loadImage("/commontransBG.png");
        arrowImage = loadImage("/arrow.png");
        selectBgFrames = resourceLoader.loadFrames("/UISelectBG.dat");
        selectBgFill =
                loadImage("/gameUiSelectBgFrameBg.png");
        selectionLineFrames =
                resourceLoader.loadFrames("/ui_selectionLine.dat");
        titleFrameImages =
                resourceLoader.loadFrames("/uiTitleFrame.dat");
        subTitleImages =
                resourceLoader.loadFrames("/uiSubTitle.dat");
        backAttackImage = loadImage("/back_attack.png");
        unhitImage = loadImage("/unhit.png");
        // 任务资料
        exclamationMark.load("assignment.dat");
        questionMark.load("question.dat");
         // 选项按钮
         buttonImage= loadImage("/button.png");
         selectBarImage = loadImage("/select03.png");
         //任务图标
         missionIconFrames = resourceLoader.loadFrames("/missionImgIcon.dat");
         //任务图标上的文字
         missionWordIcons = resourceLoader.loadFrames("/missionWordIcon.dat");

         confirmButtonFrames = resourceLoader.loadFrames("/button_conform.dat");
          moneyBoxImage = loadImage("/moneybox.png");
    }

    // 技能按键图
    private void loadSkillKeyImages() {
        skillKeyImages = new Image[4];

        for (int i = 0; i < skillKeyImages.length; i++) {
            skillKeyImages[i] = loadImage("/skillkey0" + i + ".png");
        }
    }

    // 任务完成画面
    private void loadMissionFinishImages() {
        missionFinishFrames = resourceLoader.loadFrames("/missionFinish.dat");
    }

    // 暂停选单画面
    private void loadPauseMenuImages() {
        // Drops the play-info and system-menu images before the pause menu is loaded.
        playInfoImages = null;
        sysMenuImages = null;
        pauseMenuImages = new Image[5];

        for (int i = 0; i < 5; i++) {
            pauseMenuImages[i] = loadImage("/pausemenu0" + i + ".png");
        }
    }

    // 游戏标题画面
    private void loadGameTitleImage() {
        titleImage = loadImage("/gameTitle.png");
    }

    private void loadPlayInfoImages() {
        playInfoImages = new Image[5];

        for (int i = 0; i < 5; i++) {
            playInfoImages[i] = loadImage("/playinfo_" + i + ".png");
        }
    }

    // 载入地图画面
    private void loadLoadingImages() {
        System.out.println("g_strMapToLoad: " + currentMapFile);

        loadingImage = loadImage("/gameTitle.png");

        // 进度条资料
        percentImage = loadImage("/percent.png");
    }

    // 系统选单画面
    private void loadSysMenuImages() {
        // Loads sysMenuCount images named sys0 upward; a sysMenuCount of 0 gives an empty array.
        sysMenuImages = new Image[sysMenuCount];

        for (int i = 0; i < sysMenuCount; i++) {
            sysMenuImages[i] = loadImage("/sys" + i + ".png");
        }

        sysMenuSelectionImage = loadImage("/sysmenuSelection.png");
    }

    // 设定按钮状态，需要时载入按钮图
    private void setSoftKeyLabels(int x, int y) {
        leftSoftKeyLabel = x;
        rightSoftKeyLabel = y;

        try {
            // The button image is loaded once, the first time either value is not -1. If loading
            // fails, buttonImage stays null and the next call tries again.
            if (leftSoftKeyLabel != -1 || rightSoftKeyLabel != -1) {
                if (buttonImage == null) {
                    buttonImage = Image.createImage("/button.png");
                }
            }
        } catch (IOException e) {
        }
    }

    private void refreshSoftKeyLabels() {
        // The second value is always 0 here, so both branches lead to the button image being
        // loaded.
        if (questList.size() > 0) {
            setSoftKeyLabels(2, 0);
        } else {
            setSoftKeyLabels(-1, 0);
        }
    }

    /**
     * Returns null when the file cannot be read, so callers get null images instead of exceptions.
     */
    private static Image loadImage(String fileName) {
        Image image = null;

        try {
            image = Image.createImage(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * img must hold charCount glyphs of equal width in one row, with digit d in column d, because
     * digit d is cut from d * charWidth.
     */
    public static void drawNumber(Graphics graphics, int x, int topY, long n, Image img, int charCount, int anchor) {
        // 位数
        int bit = countDigits(n);

        // 单个数字宽度
        int charWidth = img.getWidth() / charCount;

        // 每个数字间距
        int gap = charWidth;

        // 图片高度
        int height = img.getHeight();

        for (int i = 0; i < bit; i++) {
            // 个位数
            int index = (int)n % 10;

            n /= 10;

            // Anchor 20 treats x as the left edge of the most significant digit; any other anchor
            // treats x as the position of the units digit and draws the rest leftward. For n = 347
            // and 10-pixel digits, anchor 20 puts 3, 4, 7 at x, x+10, x+20; otherwise 7, 4, 3 land
            // at x, x-10, x-20.
            if (anchor != 10 && anchor == 20) {
                graphics.drawRegion(img, index * charWidth, 0, charWidth, height,
                        Sprite.TRANS_NONE, x + (bit - 1 - i) * gap, topY, anchor);
            } else {
                graphics.drawRegion(img, index * charWidth, 0, charWidth, height,
                        Sprite.TRANS_NONE, x - i * gap, topY, anchor);
            }
        }
    }

    /**
     * Returns at least 1, so 0 counts as one digit, and so does any negative value; 1000 gives 4.
     */
    public static int countDigits(long value) {
        int count = 1;

        while (value > 9) {
            value /= 10;
            count++;
        }

        return count;
    }

    //============= 功能段 =============
    // 准备对白
    private void prepareConversation() {
        String text = "";
        handInMissionIndex = -1;
        targetMissionIndex = -1;

        handInMissionIndex = player.findMissionToHandIn(currentNpc);
        if (handInMissionIndex == -1) {
            targetMissionIndex = player.findMissionTargeting(currentNpc);
        }

        // Text comes from the first source that matches: the player's mission, then the alternate
        // mission, then the selected id, then a random idle line.
        if (handInMissionIndex != -1) {
            int index = handInMissionIndex;
            text = player.getMissionField(index, 2);
        } else if (targetMissionIndex != -1) {
            int index = targetMissionIndex;
            text = player.getMissionField(index, 2);
        } else if (cursorPos != -1) {
            int flag = parseSelectedId(availableIds);
            if (currentNpc.canSubmitMission(flag)) {
                text = currentNpc.getMissionField(flag, 2);
            } else if (currentNpc.canDeliver(flag)) {
                System.out.println("接受任务对白");
                text = currentNpc.getMissionField(flag, 1);
            }
        } else {
            int n;

            // Values up to 30 pick line 1, 31 to 60 pick line 6, and anything higher picks line 7.
            if ((n = RandomUtil.random(0, 100)// 
            ) <= 30) {
                text = currentNpc.getText(1);
            } else if (n > 30 && n <= 60) {
                text = currentNpc.getText(6);
            } else {
                text = currentNpc.getText(7);
            }
        }

        // 每行字符数
        int charsPerLine = (240 - npcFaceImage.getWidth() - charWidth) / charWidth;

        // 对白行数
        int lineCount = text.length() / charsPerLine + 1;
        // Rounds the line count up: with 14 characters per line, 28 characters make 2 lines and 29
        // make 3. Empty text gives 0 lines, then 0 pages and an empty dialogLines array.
        if (text.length() % charsPerLine == 0) {
            lineCount--;
        }

        // 总页数
        int pageCount = lineCount / linesPerPage;
        if (lineCount % linesPerPage > 0) {
            pageCount++;
        }

        // 初始化对白文字
        dialogLines = new String[pageCount];
        for (int i = 0; i < pageCount; i++) {
            dialogLines[i] = "";
        }

        // 按页切分对白文字
        for (int i = 0; i < pageCount; i++) {
            // Every page but the last holds exactly charsPerLine * linesPerPage characters; the last
            // page takes whatever remains.
            if (i == pageCount - 1) {
                dialogLines[i] = text.substring(i * charsPerLine * linesPerPage,
                        text.length());
            } else {
                dialogLines[i] = text.substring(i * charsPerLine * linesPerPage,
                        (i + 1) * charsPerLine * linesPerPage);
            }
            System.out.println("conversationText" + "[" + i + "]: " + dialogLines[i]);
        }
    }

    // 设定当前交谈的角色
    private void talkToNpc(Actor obj) {
        currentNpc = obj;
        // Only type 2 actors get a menu and the scene change; any other actor, or null, just
        // becomes currentNpc.
        if (currentNpc != null && currentNpc.type == 2) {
            // 村民：建立选单项
            npcMenuOptions.removeAllElements();

            // 选项数量
            int y = 0;

            if (currentNpc.getValue(2) == 1) {
                y++;
                npcMenuOptions.addElement("商店");
            }

            if (currentNpc.getValue(3) == 1) {
                npcMenuOptions.addElement("出售");
                y++;
            }

            if (currentNpc.getValue(4) == 1) {
                npcMenuOptions.addElement("修理");
                y++;
            }

            if (currentNpc.getValue(5) == 1) {
                npcMenuOptions.addElement("学习");
                y++;
            }

            //配传送
            if (!currentNpc.getText(8).equals("0")) {
                //分配传送地图名
                teleportPlaces[0] = "";
                teleportPlaces[1] = "";
                String teleportText = currentNpc.getText(8);
                int num=0;
                // Everything before the first comma goes to teleportPlaces[0]. Everything after it goes
                // to teleportPlaces[1] with further commas dropped, so "a,b,c" gives "a" and "bc".
                // teleportPlaces needs at least two slots.
                for(int i=0;i<teleportText.length();i++){
                    if(teleportText.charAt(i)!=','){
                        if(num==0){
                            teleportPlaces[0]+=teleportText.charAt(i);
                        }else{
                            teleportPlaces[1]+=teleportText.charAt(i);
                        }
                    }else{
                        num++;
                    }
                }
                System.out.println("str_NpcTransform_Place[0]: "+teleportPlaces[0]+"_str_NpcTransform_Place[1]: "+teleportPlaces[1]);

                npcMenuOptions.addElement("传送");
                y++;
            }

            // 强化
            if (currentNpc.getValue(9) == 1) {
                npcMenuOptions.addElement("强化");
                y++;
            }

            // 有任务
            if (currentNpc.missions.size() > 0) {
                rebuildAvailableIds();
                if (currentNpc.status == 1
                        || currentNpc.status == 2) {
                    npcMenuOptions.addElement("任务");
                }
            }

            // 移除玩家记录中已有的任务
            for (int i = 0; i < currentNpc.missions.size(); i++) {
                for (int i2 = 0; i2 < player.finishedMissionIds.size(); i2++) {
                    // Every player entry must parse as an integer or this throws
                    // NumberFormatException.
                    int finishedId = Integer.parseInt(player.finishedMissionIds.elementAt(i2).toString());
                    if (currentNpc.getMissionId(i) == finishedId) {
                        System.out.println("rebuild mission: " + currentNpc.getMissionName(i));

                        currentNpc.removeMission(i);
                        // The next mission moves into slot i: check that slot again.
                        i--;
                        break;
                    }
                }
            }

            // Resetting to -1 makes prepareConversation skip the selected-id branch until a new
            // selection is made.
            cursorPos = -1;

            enterScene(2);
        }
    }

    // 载入角色头像
    private void loadFaceImage() {
        String fileName = "";
        // Keeps faceName up to its first '.', so "npc3.png" loads "/npc3_face.png"; a name with no
        // dot is used whole.
        for (int i = 0; 
                i < currentNpc.faceName.length() && currentNpc.faceName.charAt(i) != '.'; i++) {
            fileName += currentNpc.faceName.charAt(i);
        }

        npcFaceImage = loadImage("/" + fileName + "_face.png");
    }

    private void rebuildAvailableIds()
    {
        // Collect the active unit's missions whose prerequisite is met and that the player has not finished yet.
        int i, j;
        availableIds.removeAllElements();
        for(i = 0; i < currentNpc.missions.size(); i++)
        {
            if(!isPrerequisiteMet(currentNpc, i))
                continue;
            j = 0;
            for(int k = 0; k < player.finishedMissionIds.size(); k++)
            {
                if(Integer.parseInt(player.finishedMissionIds.elementAt(k).toString()) == currentNpc.getMissionId(i))
                    break;
                j++;
            }

            // j reaches the size only when no finished id matched, and the mission index is then
            // stored as text.
            if(j == player.finishedMissionIds.size())
                availableIds.addElement(Integer.toString(i));
        }

    }
    private void buildMatchingIds(int type)
    {
        // Collect player quests matching the selected mission type.
        questList.removeAllElements();
        for(int i = 0; i < player.missions.size(); i++)
            if(player.getMissionValue(i, 11) == type)
                questList.addElement(Integer.toString(i));

        // The selection restarts at the top because the list contents have changed.
        cursorPos = 0;
        scrollPos = 0;
    }



    private void updateMissionStates()
    {
        // Propagate player mission progress into the active unit's mission states.
        for(int i = 0; i < currentNpc.missions.size(); i++)
        {
            for(int j = 0; j < player.missions.size(); j++)
                if(currentNpc.getMissionId(i) == player.getMissionId(j))
                    if(player.isMissionComplete(j))
                    {
                        currentNpc.setMissionComplete(i);
                        System.out.println((new StringBuffer("Mission Complete")).append(currentNpc.getMissionName(i)).toString());
                    } else
                    {
                        currentNpc.setMissionAccepted(i);
                    }

            if(currentNpc.isMissionAccepted(i))
            {
                boolean flag = false;
                for(int k = 0; k < player.missions.size(); k++)
                    if(currentNpc.getMissionId(i) == player.getMissionId(k))
                        flag = true;

                // An accepted mission that is absent from the player's list has field 1 set back
                // to "2".
                if(!flag)
                {
                    if(i < currentNpc.missions.size())
                        ((Vector) currentNpc.missions.elementAt(i)).setElementAt(Integer.toString(2), 1);
                    else
                        System.out.println("setMissionUnComplete(int index)\u8d8a\u754c");
                }
            }
        }

        for(int i = 0; i < currentNpc.missions.size(); i++)
        {
            for(int j = 0; j < player.finishedMissionIds.size(); j++)
                if(currentNpc.getMissionId(i) == Integer.parseInt(player.finishedMissionIds.elementAt(j).toString()))
                {
                    System.out.println((new StringBuffer("Mission Finished")).append(currentNpc.getMissionName(i)).toString());
                    currentNpc.setMissionFinished(i);
                    i = 0;
                    j = player.finishedMissionIds.size();
                }

        }

    }
    private int parseSelectedId(Vector ids)
    {
        // cursorPos must be a valid index into ids, and the entries must be decimal text.
        return Integer.parseInt(ids.elementAt(cursorPos).toString());
    }

    private void loadNpcNames()
    {
        // Update the mission markers on the map's NPCs and load their name images.
        Vector v = player.getGameData().getActors();
        Actor npc;
        for (int k = 0; k < v.size(); k++) {
            npc = (Actor) v.elementAt(k);

            if (npc.type == 2) {
                boolean flag = false;
                npc.status = 0;
                for (int j = 0; j < npc.missions.size(); j++) {
                    if (isPrerequisiteMet(npc, j)) {
                        int m = 0;
                        for (int i1 = 0; i1 < player.finishedMissionIds.size(); i1++) {
                            if (Integer.parseInt(player.finishedMissionIds.elementAt(i1).toString()) != npc.getMissionId(j)) {
                                m++;
                            }
                        }

                        // m counts finished ids that differ from this mission, so m equal to the
                        // size means the player has not finished it.
                        if (m == player.finishedMissionIds.size()) {
                            flag = true;
                            npc.status = 1;

                            npc.setQuestMarker(1);
                            break;
                        }
                    }
                }

                if (!flag) {
                    npc.setQuestMarker(0);
                }

                // Mark 2 overrides mark 1 when the player holds one of this NPC's missions with
                // status 1.
                for (int i1 = 0; i1 < player.missions.size(); i1++)
                    if (player.getMissionStatus(i1) == 1) {
                        for (int l1 = 0; l1 < npc.missions.size(); l1++) {
                            if (player.getMissionId(i1) == npc.getMissionId(l1)) {
                                npc.status = 2;

                                break;
                            }
                        }

                    }

            }
        }

        npcNameImages = new Image[npcActors.size()];
        for (int i = 0; i < npcActors.size(); i++) {
            String baseName = "";
            npc = (Actor) npcActors.elementAt(i);

            // The name image comes from talkPath up to its first dot. For example, "elder.txt"
            // loads "/elder_name.png". npcNameImages shares its indices with npcActors.
            for (int j = 0; j < npc.talkPath.length(); j++) {
                if (npc.talkPath.charAt(j) != '.') {
                    baseName = (new StringBuffer(String.valueOf(baseName))).append(npc.talkPath.charAt(j)).toString();
                } else {
                    break;
                }
            }

            System.out.println((new StringBuffer("npcTalkPath baseName: ")).append(baseName).append("_name.png").toString());
            npcNameImages[i] = loadImage((new StringBuffer("/")).append(baseName).append("_name.png").toString());
        }
    }

    /**
     * A field 21 equal to the sentinel text counts as met. Any other value must parse as an int
     * and match a finished mission id, or parseInt throws.
     */
    private boolean isPrerequisiteMet(Actor actor, int i)
    {
        if(actor.getMissionField(i, 21).equals(Actor.NO_MATCH))
        {
            return true;
        } else
        {
            for(int j = 0; j < player.finishedMissionIds.size(); j++)
            {
                System.out.println((new StringBuffer("getFinishedMissions ID: ")).append(player.finishedMissionIds.elementAt(j)).append(" _ ").append(actor.getMissionValue(i, 21)).toString());
                if(Integer.parseInt(player.finishedMissionIds.elementAt(j).toString()) == Integer.parseInt(actor.getMissionField(i, 21)))
                    return true;
            }

            return false;
        }
    }
    private void markFinishedMissions()
    {
        Vector v = player.getGameData().getActors();
        Actor npc;
        for (int k = 0; k < v.size(); k++) {
            npc = (Actor) v.elementAt(k);

            if (npc.type == 2) {
                for (int j = 0; j < npc.missions.size(); j++) {
                    for (int i1 = 0; i1 < player.finishedMissionIds.size(); i1++) {
                        if (Integer.parseInt(player.finishedMissionIds.elementAt(i1).toString()) == npc.getMissionId(j)) {
                            npc.setMissionFinished(j);

                            break;
                        }
                    }
                }

            }
        }
    }

    private void clearPending()
    {
        // Drop the queued entries and the current tip map.
        visitedMaps.removeAllElements();
        tipMap = null;
    }

    private void releaseResources()
    {
        if(gameData != null)
            gameData.release();
        System.gc();
    }
    public final void hideNotify()
    {
        // The first hide after start-up only advances initFlag and skips the pause logic.
        if(initFlag == 1)
        {
            initFlag++;
            return;
        }
        stopMusic();
        if(phase >= 0 && phase <= 9)
        {
            paused = true;
        }
        if(subState == 0)
        {
            // During a battle or event the player is paused in place rather than switching scene.
            if(AppState.inBattle || AppState.inEvent)
            {
                AudioPlayer.stop();
                player.pause(0);
                return;
            }

            enterScene(32);
        }
    }

    public final void showNotify()
    {
    }

    /**
     * RC4 key setup over the whole key, repeating it when it is shorter than 256 bytes. The stream
     * counters are reset so decryption starts a fresh keystream.
     */
    private void initRc4(byte abyte0[])
    {
        for(int i = 0; i < 256; i++)
            byteTable[i] = (byte)i;

        int j = 0;
        for(int k = 0; k < 256; k++)
        {
            j = j + byteTable[k] + abyte0[k % abyte0.length] & 0xff;
            byte byte0 = byteTable[k];
            byteTable[k] = byteTable[j];
            byteTable[j] = byte0;
        }

        frameCount = 0;
        frameIndex2 = 0;
    }

    /**
     * Walks the bytes from last to first, multiplying by 147 and XORing in each byte with its sign
     * kept. For example, "A" gives 147*147 = 21609, and 21609 ^ 65 = 21544.
     */
    private static final int hashString(String s)
    {
        byte abyte0[] = s.getBytes();
        int i = 147;
        try
        {
            for(int j = abyte0.length; --j >= 0;)
                i = (i *= 147) ^ abyte0[j];

        }
        catch(Exception _ex) { }
        return i;
    }

    public static InputStream openResource(Class class1, String s)
    {
        InputStream inputstream = null;
        // Streams are handed out only once initFlag has reached 1, and null is returned before
        // that.
        if(initFlag < 1)
            return null;
        if(class1 != null)
        {
            inputstream = class1.getResourceAsStream(s);
        } else
        {
            // Without a class the lookup goes through String's class, where a relative name would
            // resolve inside its package, so a leading slash is forced.
            if(!s.startsWith("/"))
                s = "/".concat(s);
            inputstream = (new String()).getClass().getResourceAsStream(s);
        }
        return inputstream;
    }
    public static long getTimeMillis()
    {
        if(initFlag >= 1)
            return System.currentTimeMillis();
        else
            return 0L;
    }

    /**
     * Each char has 1 subtracted and is then XORed with its index. For example, "bc" becomes "ac".
     */
    private String decodeString(String s)
    {
        char ac[] = new char[s.length()];
        s.getChars(0, s.length(), ac, 0);
        char c = '\0';
        for(int i = 0; i < ac.length; i++)
            ac[i] = (char)((ac[i] - 1) ^ c++);

        return new String(ac);
    }
    /**
     * The counters are saved back, so consecutive calls continue one keystream instead of
     * restarting it.
     */
    private void rc4Crypt(byte abyte0[], int i, byte abyte1[], int j, int k)
    {
        int l = frameCount;
        int i1 = frameIndex2;
        for(int j1 = 0; j1 < k; j1++)
        {
            l = l + 1 & 0xff;
            i1 = i1 + byteTable[l] & 0xff;
            byte byte0 = byteTable[l];
            byteTable[l] = byteTable[i1];
            byteTable[i1] = byte0;
            abyte1[j + j1] = (byte)(abyte0[i + j1] ^ byteTable[byteTable[l] + byteTable[i1] & 0xff]);
        }

        frameCount = l;
        frameIndex2 = i1;
    }
    private final void initSha()
    {
        // Reset SHA-1 state.
        shaH0 = 0x67452301;
        shaH1 = 0xefcdab89;
        shaH2 = 0x98badcfe;
        musicIndex = 0x10325476;
        lastKeyCode = 0;
        byteCount = 0L;
        bufferLen = 0;
        lastKeyCode = -1009589776;
        block = new byte[64];
        scratchInts = new int[80];
    }
    /**
     * Writes j big-endian, most significant byte first.
     */
    private static void writeInt(byte abyte0[], int i, int j)
    {
        abyte0[i] = (byte)(j >>> 24);
        abyte0[i + 1] = (byte)(j >>> 16);
        abyte0[i + 2] = (byte)(j >>> 8);
        abyte0[i + 3] = (byte)j;
    }
    private void processBlock(byte abyte0[], int i)
    {
        int ai[] = scratchInts;
        for(int i1 = 0; i1 < 16; i1++)
        {
            ai[i1] = abyte0[i] << 24 | (abyte0[i + 1] & 0xff) << 16 | (abyte0[i + 2] & 0xff) << 8 | abyte0[i + 3] & 0xff;
            i += 4;
        }

        for(int j1 = 16; j1 < 80; j1++)
        {
            int l1 = ai[j1 - 3] ^ ai[j1 - 8] ^ ai[j1 - 14] ^ ai[j1 - 16];
            ai[j1] = l1 << 1 | l1 >>> 31;
        }

        int k1 = shaH0;
        int l = shaH1;
        int i2 = shaH2;
        int l2 = musicIndex;
        int i3 = lastKeyCode;
        int k3 = 0;
        for(k3 = 0; k3 < 20; k3++)
        {
            int j = (k1 << 5 | k1 >>> 27) + (l & i2 | ~l & l2) + i3 + ai[k3] + 0x5a827999;
            i3 = l2;
            l2 = i2;
            i2 = l << 30 | l >>> 2;
            l = k1;
            k1 = j;
        }

        for(k3 = 20; k3 < 40; k3++)
        {
            int k = (k1 << 5 | k1 >>> 27) + (l ^ i2 ^ l2) + i3 + ai[k3] + 0x6ed9eba1;
            i3 = l2;
            l2 = i2;
            i2 = l << 30 | l >>> 2;
            l = k1;
            k1 = k;
        }

        for(k3 = 40; k3 < 60; k3++)
        {
            int i4 = (k1 << 5 | k1 >>> 27) + (l & i2 | l & l2 | i2 & l2) + i3 + ai[k3] + 0x8f1bbcdc;
            i3 = l2;
            l2 = i2;
            i2 = l << 30 | l >>> 2;
            l = k1;
            k1 = i4;
        }

        for(k3 = 60; k3 < 80; k3++)
        {
            int j4 = (k1 << 5 | k1 >>> 27) + (l ^ i2 ^ l2) + i3 + ai[k3] + 0xca62c1d6;
            i3 = l2;
            l2 = i2;
            i2 = l << 30 | l >>> 2;
            l = k1;
            k1 = j4;
        }

        shaH0 += k1;
        shaH1 += l;
        shaH2 += i2;
        musicIndex += l2;
        lastKeyCode += i3;
        // byteCount counts bits, not bytes: each 64-byte block adds 512.
        byteCount += 512L;
    }
    /**
     * Pads the final block with 0x80, zeros and the 64-bit bit length. Example: with 60 bytes
     * buffered, j becomes 61 after the 0x80, which is past 56, so two blocks are processed.
     * Because block is then nulled, a repeat call only rewrites the same hash words.
     */
    private final void finishDigest(byte abyte0[], int i)
    {
        if(block != null)
        {
            int j = bufferLen;
            long l = byteCount + (long)(j << 3);
            block[j++] = -128;
            if(j > 56)
            {
                for(; j < 64; j++)
                    block[j] = 0;

                processBlock(block, 0);
                j = 0;
            }
            for(; j < 56; j++)
                block[j] = 0;

            writeInt(block, 56, (int)(l >> 32));
            writeInt(block, 60, (int)l);
            processBlock(block, 0);
            block = null;
            scratchInts = null;
        }
        writeInt(abyte0, i, shaH0);
        writeInt(abyte0, i + 4, shaH1);
        writeInt(abyte0, i + 8, shaH2);
        writeInt(abyte0, i + 12, musicIndex);
        writeInt(abyte0, i + 16, lastKeyCode);
    }
    private final byte[] getDigest()
    {
        byte abyte0[] = new byte[20];
        finishDigest(abyte0, 0);
        return abyte0;
    }
    /**
     * Fills any partly buffered block first, then hashes whole 64-byte blocks straight from the
     * input and buffers the remainder. Calls must follow initSha, since block is null after a
     * digest.
     */
    private final void updateDigest(byte abyte0[], int offset, int len)
    {
        if(bufferLen > 0)
        {
            int i = 64 - bufferLen;
            if(len >= i)
            {
                System.arraycopy(abyte0, offset, block, bufferLen, i);
                processBlock(block, 0);
                bufferLen = 0;
                offset += i;
                len -= i;
            }
        }
        for(; len >= 64; len -= 64)
        {
            processBlock(abyte0, offset);
            offset += 64;
        }

        System.arraycopy(abyte0, offset, block, bufferLen, len);
        bufferLen += len;
    }

    public static Displayable getCurrentDisplayable()
    {
        // Returns null both when nothing is shown and before initFlag reaches 1.
        if(Display.getDisplay(appMidlet).getCurrent() == null)
            return null;
        else
            return initFlag >= 1 ? Display.getDisplay(appMidlet).getCurrent() : null;
    }


    private void incrementRunState()
    {
        initFlag++;
    }

    /**
     * Reads a big-endian int. For example, bytes 00 00 01 02 give 258.
     */
    private static final int readInt(byte abyte0[], int i)
    {
        return (abyte0[i] & 0xff) << 24 | (abyte0[i + 1] & 0xff) << 16 | (abyte0[i + 2] & 0xff) << 8 | abyte0[i + 3] & 0xff;
    }

    /**
     * The input must be at least 36 bytes: 8 header bytes, an 8-byte inner header and a 20-byte
     * SHA-1 tag. Byte 0 must equal byteCursor, and bytes 1 to 7 are mixed with the key to form the
     * RC4 key.
     */
    private byte[] decryptData(byte abyte0[], byte abyte1[])
    {
        // RC4-decrypt the payload with a SHA-1 derived key, then check its SHA-1 tag.
        int j = abyte1.length;
        if(j < 36 || abyte1[0] != byteCursor)
            throw new IllegalArgumentException();
        initSha();
        updateDigest(abyte1, 1, 7);
        updateDigest(abyte0, 0, abyte0.length);
        initRc4(getDigest());
        byte abyte2[] = new byte[j - 8];
        rc4Crypt(abyte1, 8, abyte2, 0, j - 8);
        initSha();
        updateDigest(abyte1, 0, 8);
        // The tag covers the 8 clear header bytes plus the decrypted bytes before the tag. With j
        // = 100 the decrypted array has 92 bytes, the tag sits at 72..91 and the payload is 64
        // bytes at 8..71.
        updateDigest(abyte2, 0, j - 28);
        byte abyte3[] = getDigest();
        for(int k = 0; k < 20; k++)
            if(abyte3[k] != abyte2[j - 28 + k])
                throw new IllegalArgumentException();

        // The inner header holds the output length first and a marker second. The marker must be
        // -1. A length smaller than j - 36 makes the copy throw, which loadKey turns into null.
        int l = readInt(abyte2, 0);
        int i1 = readInt(abyte2, 4);
        byte abyte4[] = new byte[l];
        if(i1 == -1)
        {
            System.arraycopy(abyte2, 8, abyte4, 0, j - 36);
            return abyte4;
        } else
        {
            throw new IllegalArgumentException();
        }
    }

    private byte[] loadKey()
    {
        try
        {
            byte abyte0[] = new byte[16];
            System.arraycopy(decodeString("467;3h62").getBytes(), 0, abyte0, 0, 8);
            System.arraycopy(decodeString("c8e<7d76").getBytes(), 0, abyte0, 8, 8);
            return decryptData(abyte0, data);
        }
        catch(Exception _ex)
        {
            return null;
        }
    }

    private void loadAssets()
    {
        try
        {
            // A null result from loadKey makes the next line throw, so any decode or tag failure
            // ends in notifyDestroyed.
            data = loadKey();
            int k = 0;
            for(int i = 0; i < stringTable.length; i++)
            {
                // Each table entry is the decimal text of one big-endian int, taken in order from
                // the start of the decrypted data. The image bytes start at offset 80.
                stringTable[i] = (new StringBuffer()).append("").append((data[k] & 0xff) << 24 | (data[k + 1] & 0xff) << 16 | (data[k + 2] & 0xff) << 8 | data[k + 3] & 0xff).toString();
                k += 4;
            }

            cachedImage = Image.createImage(data, 80, data.length - 80);
            data = null;
            if(cachedImage == null)
                appMidlet.notifyDestroyed();
        }
        catch(Exception exception)
        {
            data = null;
            appMidlet.notifyDestroyed();
        }
    }

    /**
     * Draws black copies one pixel up, left, right and down, then white on top, giving outlined
     * text. Anchor 20 is TOP | LEFT.
     */
    private static final void DrawEffect(Graphics g, String s, int x, int y)
    {
        g.setColor(0);
        g.drawString(s, x, y - 1, 20);
        g.drawString(s, x - 1, y, 20);
        g.drawString(s, x + 1, y, 20);
        g.drawString(s, x, y + 1, 20);
        g.setColor(0xffffff);
        g.drawString(s, x, y, 20);
    }
    public void runMidletInit() throws Exception
    {
        ((Midlet) appMidlet).prepare();
        ((Midlet) appMidlet).launch();
    }

    private void onIdle()
    {
    }

    public GameScreen(MIDlet midlet, int width)
    {
        super(false);
        cipherIndex = 64;
        cipherState = 2048L;
        // cipherSeed is static, so every new screen resets the value the key checks subtract.
        cipherSeed = 0L;

        appMidlet = midlet;
        // Assets must be decoded before the screen is shown, since a failed decode destroys the
        // MIDlet.
        loadAssets();
        setFullScreenMode(true);
        Display.getDisplay(appMidlet).setCurrent(this);
    }

    public void startThread()
    {
        new Thread(this).start();
    }


    /**
     * Returns true when the hash of the entry, less cipherSeed, differs from the stored constant.
     * The two methods below follow the same rule.
     */
    public static boolean verifyKeyA()
    {
        return checkC != (long)hashString(stringTable[15]) - cipherSeed;
    }

    public static boolean verifyKeyB()
    {
        return checkA != (long)hashString(stringTable[1]) - cipherSeed;
    }

    public static boolean verifyKeyC()
    {
        return checkB != (long)hashString(stringTable[7]) - cipherSeed;
    }

    /** Over every screen of phases 0-9: in free play, the map's name banner and the tip map. */
    private void drawCommonLayer(Graphics g) {
        if (phase == 2 && subState == 0) {
            drawMapTitle(g);
        }
    }

    /** The in-game HUD, drawn under every screen of play. */
    private void paintHud(Graphics g) {
        drawBottomHud(g);
    }

    /**
     * Nothing left to draw: the world under the tutorial's screens, its pointer among the actors,
     * is drawn by drawGameplay, and updateTutorial's updateActors moves the pointer's frames on.
     */
    private void drawGameWorld(Graphics g) {
    }

    /** The band behind the tutorial's hint, while the hint shows. */
    private void drawTutorialFrame(Graphics g) {
        if (tutorialHintVisible && tutorialHint.length() > 0) {
            g.setColor(0);
            g.fillRect(0, 55, 240, largeFont.getHeight() + 10);
        }
    }

    /** Music goes on after the pause notice, in play. */
    private void resumeSound() {
        if (phase == 2 && player != null) {
            playSceneMusic();
        }
    }
}
