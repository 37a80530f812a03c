import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen game canvas that also runs as a thread body and a tick target. Much of its state is
 * static, so it is shared by every instance and set only when the class first loads.
 */
public final class GameScreen extends GameCanvas implements Runnable, Tickable {
    private Image bgImage;
    private int phase;
    private long startTime;
    private String statusText;
    private static String currentMapFile;
    private static int currentLevel;
    private GameData gameData;
    private PlayerData player;
    private Vector entries;
    private Thread gameThread;
    private Midlet midlet;
    private Image[] frameImages;
    private int frameCounter;
    private long startTime2;
    private long currentFrameTime;
    private int cursorFrame;
    public static int bossExitDelay;
    public static Vector itemAll;
    public static Image attackImage;
    public static Image logoImage;
    private Image[] enemyFrames;
    private Image[] bulletFrames;
    public static Vector charms;
    private Vector affectList;
    public static Vector pendingEntries;
    private Image backgroundImage;
    private Image[] btnFrames;
    private Image badgeImage;
    private static Image logoImage2;
    public static Image cursorImage;
    private Image[] panelImages;
    private Image borderImage;
    private Image arrowImage2;
    private Image bannerImage2;
    private Image frameImage;
    private Image frameImage2;
    private Image[] petImages;
    private Image[] axeFrames;
    private Image[] arrowFrames;
    private Image[] ghostFrames;
    private Image[] attributeIcons;
    private Image[] batFrames;
    private Image[] animImages;
    public static Image menuImage;
    private Image clockDigits;
    private Image cursorImage2;
    private Image arrowImage3;
    private Image bulletImage;
    private Image backdrop;
    private Image arrowImage4;
    private Image bannerImage3;
    private Image[] cursorFrames;
    private Image[] iconFramesB;
    private Image[] chestFrames;
    private Image arrowImage5;
    private Image[] doorFrames;
    public static Image hitEffectImage;
    private Image alertImage;
    private Image arrowImage6;
    private Image[] attackImages;
    private Image heartImage;
    private Image[] defenseImages;
    private Image anyKeyImage;
    private Image[] arrowImages;
    private Image arrowImage;
    private Image bannerImage;
    private Image coinImage;
    private DataFile dialogBox;
    private Image dialogImage;
    private ResourceLoader resourceLoader;
    private static Font smallFont;
    private static Font largeFont;
    private static int charWidth;
    private static int fontHeight;
    private static int menuLineHeight;
    private Actor activeUnit;
    private int subState;
    private int cursorY;
    private Vector skillList;
    private int lastSelected;
    private int lastHovered;
    private Image buttonImage;
    private int iconX;
    private int cursorPos;
    private int visibleCount;
    private int scrollPos;
    private int equipCursor;
    private int itemCursor;
    private int cameraX;
    private int cameraY;
    private int selectedSlot;
    private int keyCount;
    private int optionIndex;
    private String[] dialogLines;
    private int linesPerPage;
    private int dialogCharIndex;
    private Vector availableIds;
    private Vector questList;
    private boolean newGame;
    private int bagRow;
    private int cursorCol;
    private int cursorRow;
    private int bagFocus;
    private int[] enemyHp;
    private int[] enemyX;
    private int[] enemyY;
    private String[] mapFiles;
    private String[] mapNames;
    private String[] difficultyNames;
    private Vector inventory;
    private int mapListCursor;
    private BattleBoard tipMap;
    private Vector activeQuests;
    private boolean busy;
    private Mission battleScene;
    private Equipment activeSkill;
    private Item extraPanel;
    private Vector detailList;
    private String message;
    private boolean showMessage;
    private int focusIndex;
    private int frameIndex;
    private String[] menuOptions;
    private int menuCursor;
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
    private DataFile hudLeft;
    private Actor buildingMenu;
    private boolean runMode;
    private boolean loadPending;
    private String[] fileNames;
    private String lastMessage;
    private String lastError;
    private DataFile assignmentData;
    private DataFile confirmPanel;
    private boolean isRunning;
    public static boolean dialogOpen;
    private Vector inventoryItems;
    public static boolean bagFull;
    public static String bagMessage;
    private String[] bagCategories;
    private String[] missionCategories;
    private String[] armorNames;
    private int categoryIndex;
    private Image[] tileImages;
    private Image[] armorImages;
    private Image[] beltImages;
    private String[] attrLabels;
    private String[] attrNames;
    private String[] equipSlotNames;
    private int gridX;
    private int gridY;
    private Image[] nameplateImages;
    private Image panelCorner;
    private Image[] bossFrames;
    private boolean awaitingConfirm;
    private static String[] contextMenuLabels;
    private int dialogStep;
    private int[] levelThresholds;
    private String[] achievementNames;
    private int gridTop;
    private int enhanceLevel;
    private int bottomBound;
    private int colCount;
    private int leftButtonRight;
    private int flashTimer;
    private int selectedRow;
    private int pageCol;
    private int respawnTimer;
    private int blinkTimer;
    private static boolean musicOn;
    private static boolean awaitingChoice;
    private static boolean choiceMade;
    private static boolean debugMode;
    private Image gameLogoImage;
    private Image logo5Image;
    private Image heartEmptyImage;
    private Image battleBackground;
    private Image[] battleSprites;
    private Image[] soundAskImages;
    private static int currentSlot;
    private long lastSaveTime;
    private static int introFrameDelayMin;
    private static int selectedTab;
    private int[] itemCounts;
    private int[] damageValues;
    private int[] critValues;
    private int[][] introTimings;
    private DialogBox cutscenePlayer;
    private int mouseX;
    private int mouseY;
    private Player musicPlayer;
    private String currentBgm;
    private static boolean showFps;
    private Image[] effectFrames;
    private boolean dialogOpen2;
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
        currentLevel = 0;
        bossExitDelay = 80;
        // Capacity 0 with an increment of 1 means no slots are reserved up front and the vector
        // grows one slot each time it fills. This keeps memory low at the cost of a copy on every
        // add.
        itemAll = new Vector<>(0, 1);
        // The shared images start null, so anything drawing them before they are loaded must
        // handle null.
        attackImage = null;
        logoImage = null;
        charms = new Vector<>(0, 1);
        pendingEntries = new Vector<>(0, 1);
        logoImage2 = null;
        cursorImage = null;
        menuImage = null;
        hitEffectImage = null;
        // Font face 0, style 0 and sizes 8 and 16 are the MIDP SYSTEM face, PLAIN style, and SMALL
        // and LARGE sizes. The actual pixel sizes depend on the device.
        smallFont = Font.getFont(0, 0, 8);
        largeFont = Font.getFont(0, 0, 16);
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
        musicOn = true;
        awaitingChoice = true;
        choiceMade = false;
        debugMode = false;
        currentSlot = 0;
        introFrameDelayMin = 40;
        selectedTab = -1;
        showFps = false;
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
}
