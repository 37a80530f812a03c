import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Canvas that drives the game through phases (setPhase) and sub-scenes (enterScene), dispatches
 * keys and plays background music. currentMapFile, currentLevel, charms and bagFull are static, so
 * every instance shares them.
 */
public final class GameScreen extends GameCanvas implements Runnable, Tickable {
    private Image splashImage;
    private int phase;
    private long startTime;
    private String statusText;
    /**
     * Set before entering phase 3. loadMapFromName derives the map from its prefix.
     */
    private static String currentMapFile;
    private static int currentLevel;
    private GameData data;
    private PlayerData player;
    private Vector entries;
    private Thread gameThread;
    private Midlet midlet;
    private Image[] frameImages;
    private long currentFrameTime;
    private int loadingProgress;
    public static int bossExitDelay;
    private Image[] enemyFrames;
    public static Vector charms;
    private Image aboutImage;
    private Image[] attackImages;
    private Image bgImage;
    private Image frameImage;
    private Image backgroundImage;
    private Image[] animImages;
    private Image[] defenseImages;
    private Image bannerImage2;
    private Image frameImage2;
    private Image bannerImage3;
    private Image arrowImage3;
    private Image[] chestFrames;
    private Image[] iconFramesB;
    private Image[] axeFrames;
    private Image alertImage;
    private Image arrowImage4;
    private Image[] arrowImages;
    private Image[] menuWordFrames;
    private Image anyKeyImage;
    private Image[] menuArrowFrames;
    private Image overBgImage;
    private Image bannerImage;
    private DataFile dialogBox;
    private ResourceLoader resourceLoader;
    private static Font largeFont;
    private static Font smallFont;
    private Actor activeUnit;
    private int subState;
    private int subCursor;
    private Vector activeQuests;
    private int cursorPos;
    private int scrollPos;
    private int itemRow;
    private int itemColumn;
    private int itemIndex;
    private int selectedSlot;
    private int selectedId;
    private int optionIndex;
    private int dialogCharIndex;
    private Vector availableIds;
    private Vector questList;
    private int bagRow;
    private int cursorCol;
    private int cursorRow;
    private int bagFocus;
    private String[] mapFiles;
    private Vector inventory;
    private int mapListCursor;
    private BattleBoard tipMap;
    private Vector skillList;
    private boolean busy;
    private Item extraPanel;
    private boolean showMessage;
    private int focusIndex;
    private int frameIndex;
    private int menuCursor;
    private ScriptRunner scriptRunner;
    private boolean isLoaded;
    private boolean loadPending;
    private String mapTitle;
    private String levelRange;
    private DataFile confirmPanel;
    private boolean isRunning;
    public static boolean bagFull;
    private int categoryIndex;
    private Image[] beltImages;
    private int[] menuOptions;
    private int menuItemCount;
    private int leftButtonRight;
    private int rightBound;
    private int bottomBound;
    private int colCount;
    private int rows;
    private int equipCursor;
    private int skillCursor;
    private int shopCol;
    private Player musicPlayer;
    private int musicIndex;

    private void handleMapSelectKey(int keyCode) {
        switch (keyCode) {
            // Goes back to the map currently loaded in data, not the one selected in the list.
            case -7:
                this.clearScene();
                this.releaseMapImages();
                currentMapFile = data.getCurrentScript();
                this.setPhase(3);
                return;
            case -6:
            case 8:
                currentMapFile = mapFiles[player.mapIndex];
                this.setPhase(3);
                player.resetStage();
                tipMap = new BattleBoard(this.resourceLoader.loadFrames("/tip_map_green.dat"));
                // Column 2 of stageTable holds a 1-based value, and the highlight is 0-based, so a
                // stored 3 highlights index 2.
                tipMap.highlightIndex = player.stageTable[player.mapIndex][2] - 1;
                return;
            case 1:
            case 50:
                // Wraps to the last map. inventory must be non-empty; otherwise size() - 1 is -1
                // and elementAt throws.
                if (mapListCursor > 0) {
                    mapListCursor--;
                } else {
                    mapListCursor = inventory.size() - 1;
                }
                // The string form of each inventory element must parse as a decimal map index.
                // Changing map always restarts at stage 0.
                player.mapIndex = Integer.parseInt(inventory.elementAt(mapListCursor).toString());
                player.stageIndex = 0;
                return;
            case 2:
            case 52:
                // Left moves to the previous stage only if that stage is unlocked; it does not
                // search further back. From stage 0 it wraps to the highest unlocked stage among
                // 3, 2 and 1, and stays put if none is unlocked.
                if (player.stageIndex > 0) {
                    if (player.isStageUnlocked(player.mapIndex, player.stageIndex - 1)) {
                        player.stageIndex--;
                        return;
                    }
                    break;
                }
                if (player.isStageUnlocked(player.mapIndex, 3)) {
                    player.stageIndex = 3;
                    return;
                }
                if (player.isStageUnlocked(player.mapIndex, 2)) {
                    player.stageIndex = 2;
                    return;
                }
                if (player.isStageUnlocked(player.mapIndex, 1)) {
                    player.stageIndex = 1;
                    return;
                }
                break;
            case 5:
            case 54:
                // Stages run from 0 to 3. Right moves to the next stage if it is unlocked,
                // otherwise wraps to stage 0 if that one is unlocked. From stage 3 it can only
                // wrap to 0.
                if (player.stageIndex < 3) {
                    if (player.isStageUnlocked(player.mapIndex, player.stageIndex + 1)) {
                        player.stageIndex++;
                        return;
                    }
                    if (player.isStageUnlocked(player.mapIndex, 0)) {
                        player.stageIndex = 0;
                        return;
                    }
                    break;
                }
                if (player.isStageUnlocked(player.mapIndex, 0)) {
                    player.stageIndex = 0;
                }
                break;
            case 6:
            case 56:
                if (mapListCursor < inventory.size() - 1) {
                    mapListCursor++;
                } else {
                    mapListCursor = 0;
                }
                player.mapIndex = Integer.parseInt(inventory.elementAt(mapListCursor).toString());
                player.stageIndex = 0;
                return;
            default:
                break;
        }
    }

    /**
     * focusIndex wraps over menuItemCount entries, but only positions 0 to 6 act on select.
     */
    private void handleMenuKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.enterScene(17);
                return;
            case -6:
            case 8:
            case 53:
                switch (focusIndex) {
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
                        this.clearScene();
                        currentMapFile = "h_0.m";
                        this.setPhase(3);
                        return;
                    case 4:
                        player.init();
                        frameIndex = 0;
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
            case 1:
            case 50:
                if (focusIndex > 0) {
                    focusIndex--;
                    return;
                }
                focusIndex = menuItemCount - 1;
                return;
            case 6:
            case 56:
                if (focusIndex < menuItemCount - 1) {
                    focusIndex++;
                    return;
                }
                focusIndex = 0;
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
    private void handlePauseKey(int keyCode) {
        if (this.subState == 35) {
            if (keyCode == -6) {
                player.restoreSelection();
                this.enterScene(0);
                return;
            }
            if (keyCode != -7) {
                return;
            }
        } else if (keyCode != 8 && keyCode != 53) {
            return;
        }
        player.clearSelection();
        this.clearScene();
        currentMapFile = "h_0.m";
        this.setPhase(3);
    }

    /**
     * Navigation wraps across menuOptions, but only indices 0 to 4 do anything on select. After
     * -7, the selection check below matches nothing.
     */
    private void handleOptionsKey(int keyCode) {
        if (keyCode == -7) {
            this.playSceneMusic();
            this.enterScene(0);
        } else if (keyCode != 6 && keyCode != 56) {
            if (keyCode == 1 || keyCode == 50) {
                if (optionIndex > 0) {
                    optionIndex--;
                } else {
                    optionIndex = menuOptions.length - 1;
                }
            }
        } else if (optionIndex < menuOptions.length - 1) {
            optionIndex++;
        } else {
            optionIndex = 0;
        }
        if (keyCode == 8 || keyCode == -6 || keyCode == 53) {
            switch (optionIndex) {
                case 0:
                    this.enterScene(9);
                    itemIndex = 0;
                    itemRow = 0;
                    itemColumn = 0;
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
        if (keyCode == -6 && !GameState.blocked) {
            System.out.println("KEY_PAUSE");
            this.enterScene(17);
        }
        if (this.player.isSelectable() && (keyCode == 8 || keyCode == 53)) {
            // Probe the four neighbouring positions for an object to interact with.
            player.posY = player.posY - player.getStep();
            Actor collided = data.findCollision(player);
            player.posY = player.posY + player.getStep();
            if (collided == null) {
                player.posY = player.posY + player.getStep();
                collided = data.findCollision(player);
                player.posY = player.posY - player.getStep();
            }
            if (collided == null) {
                player.posX = player.posX - player.getStep();
                collided = data.findCollision(player);
                player.posX = player.posX + player.getStep();
            }
            if (collided == null) {
                player.posX = player.posX + player.getStep();
                collided = data.findCollision(player);
                player.posX = player.posX - player.getStep();
            }
            System.out.println(new StringBuffer().append("collideObject: ").append(collided).toString());
            // This also runs when none of the four probes found anything, so setCurrentMission can
            // receive null.
            this.setCurrentMission(collided);
        }
    }

    private void playSceneMusic() {
        // Only level 0 has music. It plays track 0 while the player is selectable and track 1
        // otherwise, and a loop count of -1 repeats the track until it is stopped.
        if (currentLevel == 0) {
            if (this.player.isSelectable()) {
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
        if (this.musicPlayer != null && this.musicPlayer.getState() != 0) {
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
            if (this.musicPlayer.getState() == 100) {
                this.musicPlayer.realize();
                this.musicPlayer.prefetch();
            } else if (this.musicPlayer.getState() == 200) {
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
                if (this.musicPlayer.getState() == 400) {
                    this.musicPlayer.stop();
                    this.musicPlayer.close();
                } else if (this.musicPlayer.getState() == 300) {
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
        this.setTouchPosition(-1, -1);
        AudioManager.reset();
        switch (this.phase) {
            case 0:
                frameImages = resourceLoader.loadFrames("/logo.dat");
                return;
            case 1:
                frameIndex = 0;
                this.clearScene();
                this.releaseMapImages();
                if (this.player != null) {
                    // Breaks the player's links to owner and target before dropping the player.
                    this.player.owner = null;
                    this.player.target = null;
                }
                this.player = null;
                defenseImages = null;
                arrowImages = null;
                anyKeyImage = null;
                menuWordFrames = resourceLoader.loadFrames("/menuword.dat");
                menuArrowFrames = resourceLoader.loadFrames("/menuArrow.dat");
                return;
            case 2: {
                // Decide whether the tutorial script scene has to run on the current map.
                boolean scriptScene;
                if (data != null) {
                    // On the first arrival on "h_0.m" while running, with no load pending, this
                    // starts the runner's first script at line 1, so line 0 is not used. Setting
                    // loadPending means this branch runs only once; later returns to "h_0.m" or
                    // "t_0.m" take the branches below. It needs scriptRunner to exist (phase 4
                    // creates it), scripts to be non-empty and that script to hold at least two
                    // lines.
                    if (isLoaded && data.getCurrentScript().equals("h_0.m") && !loadPending && isRunning) {
                        ScriptRunner runner = scriptRunner;
                        // The next line replaces this new Vector.
                        runner.currentScript = new Vector(0, 1);
                        runner.currentScript = (Vector) runner.scripts.elementAt(0);
                        for (int i = 0; i < runner.currentScript.size(); i++) {
                            System.out.println(new StringBuffer().append("script list:")
                                    .append(runner.currentScript.elementAt(i)).toString());
                        }
                        runner.scriptState = 0;
                        runner.lineIndex = 1;
                        System.out.println(new StringBuffer().append("\u5f53\u524d\u811a\u672c\u5185\u5bb9\uff1a")
                                .append(runner.currentScript.elementAt(runner.lineIndex)).toString());
                        loadPending = true;
                        scriptScene = true;
                    } else if (isLoaded && data.getCurrentScript().equals("t_0.m") && loadPending) {
                        if (this.player != null) {
                            this.player.stopAnimation(0);
                        }
                        scriptScene = true;
                    } else if (isLoaded && data.getCurrentScript().equals("h_0.m") && loadPending) {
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
                loadingProgress = 0;
                this.loadLoadingImages();
                this.stopMusic();
                // -1 marks the loading timer as not yet started. Scenes 34 and 40 reset it the
                // same way.
                startTime = -1L;
                break;
            case 4:
                this.loadTitleImages();
                anyKeyImage = loadImage("/anykey.png");
                this.scriptRunner = new ScriptRunner();
                return;
            case 5:
                this.setTouchPosition(-1, 0);
                return;
            case 6:
                menuCursor = 0;
                this.setTouchPosition(7, 0);
                return;
            case 7:
                aboutImage = loadImage("/about.png");
                this.setTouchPosition(-1, 0);
                return;
            case 8:
                this.setTouchPosition(-1, 0);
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
        this.setTouchPosition(-1, -1);
        AudioManager.reset();
        AudioPlayer.clearKeys();
        switch (this.subState) {
            case 0:
                alertImage = null;
                bannerImage3 = null;
                arrowImage3 = null;
                chestFrames = null;
                axeFrames = null;
                iconFramesB = null;
                defenseImages = null;
                return;
            case 1:
                cursorPos = 0;
                categoryIndex = 0;
                this.loadSkillKeyImages();
                this.setTouchPosition(-1, 0);
                return;
            case 2:
                skillList = new Vector(0, 1);
                this.loadMainImages();
                this.prepareConversation();
                dialogCharIndex = 0;
                break;
            case 3:
                subCursor = 0;
                cursorPos = 0;
                return;
            case 4:
                this.setTouchPosition(2, 0);
                this.loadPlayInfoImages();
                this.rebuildAvailableIds();
                cursorPos = 0;
                scrollPos = 0;
                return;
            case 5:
                itemIndex = 0;
                itemRow = 0;
                itemColumn = 0;
                this.loadSysMenuImages();
                this.setTouchPosition(2, 0);
                return;
            case 6:
                this.setTouchPosition(11, 0);
                return;
            case 7:
                this.setTouchPosition(2, 0);
                return;
            case 8:
                this.setTouchPosition(2, 0);
                return;
            case 9:
                this.loadSysMenuImages();
                this.setTouchPosition(2, 0);
                return;
            case 10:
                selectedSlot = 0;
                this.setTouchPosition(1, 0);
                return;
            case 11:
                this.setTouchPosition(-1, 0);
                return;
            case 12:
                this.loadCategory(categoryIndex);
                this.loadBagImages();
                return;
            case 13:
                selectedId = this.parseSelectedId(availableIds);
                // canAct is checked before isBlocked, so it decides the touch layout when both
                // hold.
                if (activeUnit.canAct(selectedId)) {
                    this.setTouchPosition(6, 0);
                    return;
                }
                if (activeUnit.isBlocked(selectedId)) {
                    this.setTouchPosition(-1, 0);
                    return;
                }
                this.setTouchPosition(5, 0);
                return;
            case 14:
                selectedId = this.parseSelectedId(questList);
                if (!player.isEquipped(selectedId) && !player.canAct(selectedId)) {
                    this.setTouchPosition(8, 0);
                    return;
                }
                this.setTouchPosition(-1, 0);
                return;
            case 17:
                this.stopMusic();
                cursorPos = 0;
                this.releaseResources();
                beltImages = null;
                return;
            case 18:
                if (bagFocus != -1) {
                    this.setTouchPosition(2, 0);
                    return;
                }
                this.setTouchPosition(7, 0);
                categoryIndex = 1;
                return;
            case 19:
                this.setTouchPosition(-1, 0);
                return;
            case 20: {
                selectedSlot = 0;
                this.loadSysMenuImages();
                if (busy) {
                    this.setTouchPosition(9, 0);
                    return;
                }
                // Bag slots form a grid of five columns, so row 2, column 3 is slot 13.
                Item item = player.getItem(cursorRow * 5 + cursorCol);
                if (item.isReady) {
                    this.setTouchPosition(12, 0);
                    return;
                }
                this.setTouchPosition(-1, 0);
                return;
            }
            case 21:
                if (busy) {
                    this.setTouchPosition(9, 0);
                    return;
                }
                this.setTouchPosition(12, 0);
                return;
            case 22:
                if (busy) {
                    this.setTouchPosition(9, 0);
                    return;
                }
                this.setTouchPosition(-1, 0);
                return;
            case 23:
                if (bagRow != 0) {
                    this.setTouchPosition(8, 0);
                    return;
                }
                this.setTouchPosition(-1, 0);
                return;
            case 24:
                this.loadResultImages();
                this.loadNpcNames();
                return;
            case 25:
                this.setTouchPosition(9, 0);
                return;
            case 26:
                this.setTouchPosition(9, 0);
                return;
            case 27:
                this.setTouchPosition(10, 0);
                showMessage = false;
                return;
            case 28:
                this.setTouchPosition(10, 0);
                showMessage = false;
                return;
            case 32:
                this.stopMusic();
                this.loadPauseMenuImages();
                return;
            case 33:
                this.releaseMapImages();
                alertImage = null;
                // getOpenMaps must return at least one map, because firstElement throws
                // NoSuchElementException on an empty Vector. The map-list cursor also indexes into
                // this list.
                inventory = player.getOpenMaps();
                player.mapIndex = Integer.parseInt(inventory.firstElement().toString());
                return;
            case 34:
                loadingProgress = 0;
                this.stopMusic();
                startTime = -1L;
                this.loadLoadingImages();
                return;
            case 35:
            case 36:
                overBgImage = loadImage("/overbg.png");
                return;
            case 37:
                menuCursor = 0;
                this.setTouchPosition(7, 0);
                return;
            case 38:
                this.setTouchPosition(-1, 0);
                return;
            case 39:
                this.setTouchPosition(-1, 0);
                return;
            case 40:
                // Clears bagFull, then does the same loading reset as phase 3 and scene 34.
                bagFull = false;
                loadingProgress = 0;
                this.stopMusic();
                bannerImage = null;
                this.releaseMapImages();
                startTime = -1L;
                this.loadLoadingImages();
                return;
            case 43:
                this.setTouchPosition(9, 0);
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
                int money = player.getMoney();
                int price = equipment.getPrice();
                int cost = equipment.getCost();
                System.out.println(new StringBuffer().append("enhance request money: ").append(money).toString());
                if (money < price) {
                    equipment.result = 1;
                } else if (materialCount < cost) {
                    equipment.result = 2;
                } else {
                    equipment.result = 0;
                }
                this.loadResultImages();
                return;
            }
            case 50:
                player.stageIndex = 0;
                this.setTouchPosition(7, 0);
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
            mapTitle = "洛兰之森";
            levelRange = "1至5级";
            // Map indices do not follow the order of these checks: "w" is 2 and "tk" is 1.
            player.mapIndex = 0;
            this.enterScene(50);
            return;
        }
        if (mapFileName.equals("w")) {
            mapTitle = "万年雪山";
            levelRange = "10至15级";
            player.mapIndex = 2;
            this.enterScene(50);
            return;
        }
        if (mapFileName.equals("tk")) {
            mapTitle = "天空之城";
            levelRange = "15至20级";
            player.mapIndex = 1;
            this.enterScene(50);
            return;
        }
        if (mapFileName.equals("gtw")) {
            mapTitle = "根特外围";
            levelRange = "20至30级";
            player.mapIndex = 3;
            this.enterScene(50);
            return;
        }
        // "x" and "gt.m" skip stage selection. They place the player at (120, 215) and go straight
        // to loading. A key that matches none of these checks, such as "h", changes nothing.
        if (mapFileName.equals("x")) {
            mapTitle = "西海岸";
            player.posX = 120;
            player.posY = 215;
            this.setPhase(3);
            return;
        }
        if (mapFileName.equals("gt.m")) {
            mapTitle = "根特";
            player.posX = 120;
            player.posY = 215;
            this.setPhase(3);
        }
    }
}
