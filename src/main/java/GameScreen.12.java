import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Runs the intro, the staged resource loading and the main frame loop on its own thread, and holds
 * the images for every scene.
 */
public final class GameScreen extends GameCanvas implements Runnable, Tickable {

    // 场景
    private int phase;					// 游戏内的场景

    // 记录开始计时的时点
    private long startTime;

    private String statusText;		    // 提示文字

    private static String currentMapFile;		        // 欲进入并加载的地图
    private static int currentLevel;

    // 游戏数据
    private GameData data;

    // 玩家
    private PlayerData player;
    private Vector entries;	            // 玩家获得道具或信息

    private Midlet midlet;

    // 各场景画面
    private Image[] frameImages;		// logo图、画面动画帧
    private int frameCounter;			// 帧计时器

    // -- 游戏时钟 --//
    private long startTime2;
    private long currentFrameTime;			            // 游戏循环当前时间
    /**
     * Step counter for staged loading; it goes back to 0 when a load finishes.
     */
    private int cursorFrame;					// 加载资源的执行步骤
    public static int bossExitDelay; 							            // 游戏画面重绘所需的时间差
    public static Image attackImage;
    public static Image logoImage;

    private Image backgroundImage;
    private Image[] btnFrames;
    private Image badgeImage;
    private static Image logoImage2;
    public static Image cursorImage;
    private Image[] panelImages;
    private Image borderImage;
    private Image arrowImage2;              // NPC 头像
    private Image arrowImage;
    private Image frameImage;
    private Image frameImage2;
    private Image[] petImages;
    private Image[] axeFrames;
    private Image[] arrowFrames;
    private Image[] ghostFrames;
    private Image[] attributeIcons;
    private Image[] batFrames;
    private Image[] attackImages;
    public static Image menuImage;
    private Image clockDigits;
    private Image cursorImage2;
    private Image moneyboxImage;
    private Image arrowImage3;
    private Image backdrop;
    private Image worldMap;			    // 世界地图
    private Image mapSelectBackground;
    private Image[] mapLevelFrames;
    private Image[] mapRequestFrames;
    private Image[] worldMapNameFrames;
    private Image arrowImage5;
    private Image[] doorFrames;
    public static Image hitEffectImage;
    private Image alertImage;
    private Image arrowImage6;
    private Image[] batteryImages;
    private Image heartImage;
    private Image[] cursorFrames;
    private Image sceneImage;
    private Image coinImage;

    // 文件读档
    private DataFile dialogBox;
    private Image dialogImage;

    private ResourceLoader resourceLoader;

    private static Font smallFont;
    private static int charWidth;

    private Actor activeUnit;				    // 当前交谈的角色
    private int subState;				        // 各场景内的状态

    private Vector skillList;					    // NPC 选单项
    private int lastSelected;
    private int lastHovered;
    private Image buttonImage;				            // 按钮
    private int cursorPos;
    private String[] dialogLines;					    // 文字对白
    private int linesPerPage;					        // 每页显示的行数

    private Vector availableIds;
    private Vector questList;

    private int mapListCursor;

    private String[] fileNames;                          // 传送地点

    private DataFile assignmentData;
    private DataFile confirmPanel;

    public static boolean bagFull;					    // 背包是否已满

    private Image[] tileImages;
    private Image[] armorImages;
    private Image[] defenseImages;
    private Image[] nameplateImages;
    private Image panelCorner;
    private Image[] bossFrames;
    private int gridTop;
    private int pageRow;
    private int pageCol;

    private static boolean showingGameLogo;
    private static boolean awaitingChoice;                    // 是否等待选择
    private static boolean playingLogo;

    private Image gameLogoImage;			    // 开头游戏画面
    private Image logo51Image;
    private Image logo52Image;
    private Image logoBackgroundImage;
    private Image[] logoFrames;
    private Image[] soundAskImages;

    private static int introFrameIndex;
    private long lastIntroFrameTime;
    private static int introFrameDelayMin;
    private int[][] introTimings;						// 开场画面各帧时间

    private int missionIndex;
    private int altMissionIndex;

    private Player musicPlayer; // 正在播放的音乐播放器

    private static boolean optionOn;
    private boolean paused;

    private int tickLength;
    private long tickEndTime;
    private static long tickTime;
    private byte byteCursor = 2;
    private int frameCount;
    private int frameIndex2;
    /**
     * Values below 1 make run use the fixed-step loop and then finish.
     */
    private static int initFlag;

    public final void run() {
        if (initFlag < 1) {
            // 按固定步长推进，直到结束时间
            while (tickTime < tickEndTime) {
                if (isShown()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    stepFrame();
                    repaint();
                    serviceRepaints();
                    int elapsed = (int) (System.currentTimeMillis() - currentTimeMillis);
                    // Sleeps away the rest of the step: with tickLength 50 and a frame that took
                    // 20 ms, the thread sleeps 30 ms. A frame slower than tickLength gets no sleep
                    // and is not made up.
                    if (elapsed < tickLength) {
                        try {
                            Thread.sleep(tickLength - elapsed);
                        } catch (Exception e) {}
                    }
                    tickTime += (long) tickLength;
                }
            }
            stopFrames();
            try {
                // Any exception from finish is ignored so the thread can still return.
                finish();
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
                logoBackgroundImage = Image.createImage("/bg.png");
                logoFrames = new Image[6];
                for (int i = 0; i < 6; i++) {
                    logoFrames[i] = Image.createImage("/logo" + i + ".png");
                }
                logo51Image = Image.createImage("/logo51.png");
                logo52Image = Image.createImage("/logo52.png");
                loadMusic(999);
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
                currentLevel = 1;
            }
            // 等待选择
            while (awaitingChoice) {
                repaint();
                Thread.sleep(200L);
            }
            // 播放开场 logo 动画
            while (playingLogo) {
                if (introFrameIndex == 0 && currentLevel == 0) {
                    playMusic(999, 1);
                }
                repaint();
                // Column 6 of each introTimings row holds that frame's delay in milliseconds.
                Thread.sleep(introTimings[introFrameIndex][6]);
                introFrameIndex++;
                long waited;
                // Sets a minimum gap between frames. The first frame is exempt because
                // lastIntroFrameTime is still 0. With a 300 ms minimum and 120 ms already passed,
                // it sleeps another 180 ms.
                if (lastIntroFrameTime != 0L
                        && (waited = System.currentTimeMillis() - lastIntroFrameTime) < introFrameDelayMin) {
                    Thread.sleep(introFrameDelayMin - waited);
                }
                lastIntroFrameTime = System.currentTimeMillis();
                // After the last frame, all intro images and the player are dropped before scene 4
                // begins.
                if (introFrameIndex >= introTimings.length) {
                    playingLogo = false;
                    // 释放开场资源
                    gameLogoImage = null;
                    soundAskImages = null;
                    logoBackgroundImage = null;
                    logoFrames = null;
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
                    setScene(4);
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
                    frameCounter += 100;
                    // Each image stays up for 2000 counter units, which is 20 passes at 100 per
                    // pass. The sequence ends once frameCounter reaches 2000 times the image
                    // count, e.g. 6000 for three images.
                    if (frameCounter / 2000 > frameImages.length - 1) {
                        releaseFrames();
                        setScene(4);
                    }
                    break;
                case 2:
                    switch (subState) {
                        case 0:
                            if (!bagFull) {
                                updateScene();
                                processInput();
                            }
                            break;
                        case 34:
                            // 分步载入选择地图的资源
                            if (getElapsedTime() > 400L) {
                                try {
                                    switch (cursorFrame) {
                                        case 0:
                                            worldMap = resourceLoader.loadImage("/worldMap.dat");
                                            cursorFrame++;
                                            break;
                                        case 1:
                                            cursorFrame++;
                                            break;
                                        case 2:
                                            mapSelectBackground = loadImage("/selectMapBG.png");
                                            cursorFrame++;
                                            break;
                                        case 3:
                                            cursorFrame++;
                                            break;
                                        case 4:
                                            mapLevelFrames = resourceLoader.loadFrames("/mapLevel.dat");
                                            cursorFrame++;
                                            break;
                                        case 5:
                                            cursorFrame++;
                                            break;
                                        case 6:
                                            worldMapNameFrames = resourceLoader.loadFrames("/worldmapname.dat");
                                            cursorFrame++;
                                            break;
                                        case 7:
                                            cursorFrame++;
                                            break;
                                        case 8:
                                            cursorFrame++;
                                            break;
                                        case 9:
                                            cursorFrame++;
                                            break;
                                        case 10:
                                            mapRequestFrames = resourceLoader.loadFrames("/maprequestLevel.dat");
                                            enterScene(33);
                                            mapListCursor = 0;
                                            player.selectedIndex = 0;
                                            // Reset so the next staged load starts again from step
                                            // 0.
                                            cursorFrame = 0;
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
                                    switch (cursorFrame) {
                                        case 0:
                                            cursorFrame++;
                                            break;
                                        case 1:
                                            // The DataFile is created here so that step 7 can load
                                            // into it; the two steps must stay in this order.
                                            dialogBox = new DataFile();
                                            cursorFrame++;
                                            break;
                                        case 2:
                                            cursorFrame++;
                                            break;
                                        case 3:
                                            switch (player.getResult()) {
                                                // Results 0 to 2 share one image; any value outside
                                                // 0 to 6 leaves dialogImage as it was.
                                                case 0:
                                                case 1:
                                                case 2:
                                                    dialogImage = loadImage("/result_01.png");
                                                    break;
                                                case 3:
                                                    dialogImage = loadImage("/result_02.png");
                                                    break;
                                                case 4:
                                                    dialogImage = loadImage("/result_03.png");
                                                    break;
                                                case 5:
                                                    dialogImage = loadImage("/result_04.png");
                                                    break;
                                                case 6:
                                                    dialogImage = loadImage("/result_05.png");
                                                    break;
                                                default:
                                                    break;
                                            }
                                            cursorFrame++;
                                            break;
                                        case 4:
                                            cursorFrame++;
                                            break;
                                        case 5:
                                            cursorFrame++;
                                            break;
                                        case 6:
                                            cursorFrame++;
                                            break;
                                        case 7:
                                            dialogBox.load("result.dat");
                                            cursorFrame++;
                                            break;
                                        case 8:
                                            cursorFrame++;
                                            break;
                                        case 9:
                                            mapLevelFrames = resourceLoader.loadFrames("/mapLevel.dat");
                                            cursorFrame++;
                                            break;
                                        case 10:
                                            alertImage = null;
                                            enterScene(19);
                                            cursorFrame = 0;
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
                            optionOn = !optionOn;
                            applyOption();
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    // The release may run on several passes below 200; setting the same fields to
                    // null again changes nothing. Between 200 and 400 neither branch runs.
                    if (getElapsedTime() < 200L) {
                        releaseSceneImages();
                        coinImage = null;
                        cursorFrames = null;
                        dialogBox = null;
                        dialogImage = null;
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
            // bossExitDelay is the target time per pass. If a pass takes 25 ms and the target is
            // 60, the thread sleeps 35 ms.
            if (currentFrameTime - startTime2 < bossExitDelay) {
                try {
                    Thread.sleep(bossExitDelay - (currentFrameTime - startTime2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Taken after the sleep, so the next pass is measured from here.
            startTime2 = System.currentTimeMillis();
            repaint();
            serviceRepaints();
        }
    }

    // 记录道具名称，已存在时设置标记并刷新玩家
    private void addUniqueMessage(String itemName) {
        for (int i = 0; i < entries.size(); i++) {
            String obj = (String)entries.elementAt(i);
            if (obj.equals(itemName)) {
                data.setFlag(3);
                data.setFlag(11);
                player.refresh();
                return;
            }
        }

        entries.addElement(itemName);
    }

    //============= 图档载入段 =============
	// 主游戏画面
    private void loadMainImages() {
        btnFrames = resourceLoader.loadFrames("/UI/GameStateUI.dat");
        badgeImage = loadImage("/UI/no2.png");
        logoImage2 = loadImage("/UI/no1.png");
        // 大数字
        cursorImage = loadImage("/number05.png");
        // 红色数字
        menuImage = loadImage("/numberred.png");
        clockDigits = loadImage("/number03.png");
        frameImage = loadImage("/icon_itemBlock.png");
        cursorImage2 = loadImage("/select01.png");
        // 对话框
        panelImages = resourceLoader.loadFrames("talkFrame.dat");
        borderImage = resourceLoader.loadImage("transBG.dat");
        resourceLoader.loadFrames("npcMenu.dat");
        arrowImage3 = loadImage("/skillicon_big.png");
        arrowFrames = new Image[2];

        for (int i = 0; i < arrowFrames.length; i++) {
            arrowFrames[i] = loadImage("/skillBlock" + i + ".png");
        }
        frameImage2 = loadImage("/gundongtiao02.png");
        petImages = resourceLoader.loadFrames("/barBG.dat");
        backdrop = loadImage("/mapname.png");

        hitEffectImage = loadImage("/hit.png");
        loadImage("/commontransBG.png");
        arrowImage5 = loadImage("/arrow.png");
        nameplateImages = resourceLoader.loadFrames("/UISelectBG.dat");
        panelCorner =
                loadImage("/gameUiSelectBgFrameBg.png");
        bossFrames =
                resourceLoader.loadFrames("/ui_selectionLine.dat");
        tileImages =
                resourceLoader.loadFrames("/uiTitleFrame.dat");
        armorImages =
                resourceLoader.loadFrames("/uiSubTitle.dat");
        attackImage = loadImage("/back_attack.png");
        logoImage = loadImage("/unhit.png");
        // 任务资料
        assignmentData.load("assignment.dat");
        confirmPanel.load("question.dat");
         // 选项按钮
         buttonImage= loadImage("/button.png");
         arrowImage = loadImage("/select03.png");
         //任务图标
         ghostFrames = resourceLoader.loadFrames("/missionImgIcon.dat");
         //任务图标上的文字
         attributeIcons = resourceLoader.loadFrames("/missionWordIcon.dat");

         batFrames = resourceLoader.loadFrames("/button_conform.dat");
          moneyboxImage = loadImage("/moneybox.png");
    }

    // 技能按键图
    private void loadSkillKeyImages() {
        axeFrames = new Image[4];

        for (int i = 0; i < axeFrames.length; i++) {
            axeFrames[i] = loadImage("/skillkey0" + i + ".png");
        }
    }

    // 任务完成画面
    private void loadMissionFinishImages() {
        doorFrames = resourceLoader.loadFrames("/missionFinish.dat");
    }

    // 暂停选单画面
    private void loadPauseMenuImages() {
        // Drops the play-info and system-menu images before the pause menu is loaded.
        defenseImages = null;
        batteryImages = null;
        attackImages = new Image[5];

        for (int i = 0; i < 5; i++) {
            attackImages[i] = loadImage("/pausemenu0" + i + ".png");
        }
    }

    // 游戏标题画面
    private void loadGameTitleImage() {
        coinImage = loadImage("/gameTitle.png");
    }

    private void loadPlayInfoImages() {
        defenseImages = new Image[5];

        for (int i = 0; i < 5; i++) {
            defenseImages[i] = loadImage("/playinfo_" + i + ".png");
        }
    }

    // 载入地图画面
    private void loadLoadingImages() {
        System.out.println("g_strMapToLoad: " + currentMapFile);

        alertImage = loadImage("/gameTitle.png");

        // 进度条资料
        arrowImage6 = loadImage("/percent.png");
    }

    // 系统选单画面
    private void loadSysMenuImages() {
        // Loads gridTop images named sys0 upward; a gridTop of 0 gives an empty array.
        batteryImages = new Image[gridTop];

        for (int i = 0; i < gridTop; i++) {
            batteryImages[i] = loadImage("/sys" + i + ".png");
        }

        heartImage = loadImage("/sysmenuSelection.png");
    }

    // 设定按钮状态，需要时载入按钮图
    private void setTouchPosition(int x, int y) {
        lastSelected = x;
        lastHovered = y;

        try {
            // The button image is loaded once, the first time either value is not -1. If loading
            // fails, buttonImage stays null and the next call tries again.
            if (lastSelected != -1 || lastHovered != -1) {
                if (buttonImage == null) {
                    buttonImage = Image.createImage("/button.png");
                }
            }
        } catch (IOException e) {
        }
    }

    private void refreshTouchState() {
        // The second value is always 0 here, so both branches lead to the button image being
        // loaded.
        if (questList.size() > 0) {
            setTouchPosition(2, 0);
        } else {
            setTouchPosition(-1, 0);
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
        missionIndex = -1;
        altMissionIndex = -1;

        missionIndex = player.findIndex(activeUnit);
        if (missionIndex == -1) {
            altMissionIndex = player.findAltIndex(activeUnit);
        }

        // Text comes from the first source that matches: the player's mission, then the alternate
        // mission, then the selected id, then a random idle line.
        if (missionIndex != -1) {
            int index = missionIndex;
            text = player.getText(index, 2);
        } else if (altMissionIndex != -1) {
            int index = altMissionIndex;
            text = player.getText(index, 2);
        } else if (cursorPos != -1) {
            int flag = parseSelectedId(availableIds);
            if (activeUnit.canAccept(flag)) {
                text = activeUnit.getText(flag, 2);
            } else if (activeUnit.canDeliver(flag)) {
                System.out.println("接受任务对白");
                text = activeUnit.getText(flag, 1);
            }
        } else {
            int n;

            // Values up to 30 pick line 1, 31 to 60 pick line 6, and anything higher picks line 7.
            if ((n = RandomUtil.nextInt(0, 100)// 
            ) <= 30) {
                text = activeUnit.getText(1);
            } else if (n > 30 && n <= 60) {
                text = activeUnit.getText(6);
            } else {
                text = activeUnit.getText(7);
            }
        }

        // 每行字符数
        int charNum = (240 - arrowImage2.getWidth() - charWidth) / charWidth;

        // 对白行数
        int lineCount = text.length() / charNum + 1;
        // Rounds the line count up: with 14 characters per line, 28 characters make 2 lines and 29
        // make 3. Empty text gives 0 lines, then 0 pages and an empty dialogLines array.
        if (text.length() % charNum == 0) {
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
            // Every page but the last holds exactly charNum * linesPerPage characters; the last
            // page takes whatever remains.
            if (i == pageCount - 1) {
                dialogLines[i] = text.substring(i * charNum * linesPerPage,// 
                        text.length());
            } else {
                dialogLines[i] = text.substring(i * charNum * linesPerPage,// 
                        (i + 1) * charNum * linesPerPage);
            }
            System.out.println("conversationText" + "[" + i + "]: " + dialogLines[i]);
        }
    }

    // 设定当前交谈的角色
    private void setCurrentMission(Actor obj) {
        activeUnit = obj;
        // Only type 2 actors get a menu and the scene change; any other actor, or null, just
        // becomes activeUnit.
        if (activeUnit != null && activeUnit.type == 2) {
            // 村民：建立选单项
            skillList.removeAllElements();

            // 选项数量
            int y = 0;

            if (activeUnit.getFlag(2) == 1) {
                y++;
                skillList.addElement("商店");
            }

            if (activeUnit.getFlag(3) == 1) {
                skillList.addElement("出售");
                y++;
            }

            if (activeUnit.getFlag(4) == 1) {
                skillList.addElement("修理");
                y++;
            }

            if (activeUnit.getFlag(5) == 1) {
                skillList.addElement("学习");
                y++;
            }

            //配传送
            if (!activeUnit.getText(8).equals("0")) {
                //分配传送地图名
                fileNames[0] = "";
                fileNames[1] = "";
                String places = activeUnit.getText(8);
                int num=0;
                // Everything before the first comma goes to fileNames[0]. Everything after it goes
                // to fileNames[1] with further commas dropped, so "a,b,c" gives "a" and "bc".
                // fileNames needs at least two slots.
                for(int i=0;i<places.length();i++){
                    if(places.charAt(i)!=','){
                        if(num==0){
                            fileNames[0]+=places.charAt(i);
                        }else{
                            fileNames[1]+=places.charAt(i);
                        }
                    }else{
                        num++;
                    }
                }
                System.out.println("str_NpcTransform_Place[0]: "+fileNames[0]+"_str_NpcTransform_Place[1]: "+fileNames[1]);

                skillList.addElement("传送");
                y++;
            }

            // 强化
            if (activeUnit.getFlag(9) == 1) {
                skillList.addElement("强化");
                y++;
            }

            // 有任务
            if (activeUnit.missions.size() > 0) {
                rebuildAvailableIds();
                if (activeUnit.status == 1
                        || activeUnit.status == 2) {
                    skillList.addElement("任务");
                }
            }

            // 移除玩家记录中已有的任务
            for (int i = 0; i < activeUnit.missions.size(); i++) {
                for (int i2 = 0; i2 < player.entries.size(); i2++) {
                    // Every player entry must parse as an integer or this throws
                    // NumberFormatException.
                    int fileNameId = Integer.parseInt(player.entries.elementAt(i2).toString());
                    if (activeUnit.getMissionId(i) == fileNameId) {
                        System.out.println("rebuild mission: " + activeUnit.getMissionName(i));

                        activeUnit.removeMission(i);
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
                i < activeUnit.faceName.length() && activeUnit.faceName.charAt(i) != '.'; i++) {
            fileName += activeUnit.faceName.charAt(i);
        }

        arrowImage2 = loadImage("/" + fileName + "_face.png");
    }
}
