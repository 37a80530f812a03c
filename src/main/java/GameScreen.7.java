import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Canvas that draws the game screens and routes key and touch input, first by getState(), then by
 * phase and, in phase 2, by subState.
 */
public final class GameScreen extends GameCanvas implements Runnable, Tickable {

    private int phase;
    private long startTime;

    private static String currentMapFile;
    private static int currentLevel;
    private GameData data;
    private PlayerData player;
    private Vector entries;
    private int cursorFrame;

    public static int pauseDepth;
    public static Image logoImage;
    private Image[] castleImages;
    public static Vector mapList;

    private Image notepadImage;

    private static Image logoImage2;
    private Image[] panelImages;
    private Image borderImage;
    private Image arrowImage2;
    private Image bannerImage2;
    private Image frameImage;
    private Image frameImage2;
    private Image clockDigits;// 数字图片
    private Image arrowImage3;
    private Image backdrop;
    private Image arrowImage4;
    private Image bannerImage3;
    private Image[] cursorFrames;
    private Image[] iconFramesB;
    private Image[] chestFrames;
    private Image arrowImage5;
    private Image[] doorFrames;
    private Image arrowImage6;
    private Image heartImage;
    private Image[] defenseImages;
    private Image anyKeyImage;
    private Image arrowImage;
    private Image bannerImage;
    private Image coinImage;
    private DataFile dialogBox;
    private Image dialogImage;
    private ResourceLoader resourceLoader;

    private static Font smallFont;
    private static int fontHeight;

    private int subState;
    private Image buttonImage;
    private boolean newGame;
    /**
     * Indexed by player.mapIndex. drawUnitCard uses enemyHp as the card's x, enemyX as its y, and
     * enemyY as the banner orientation.
     */
    private int[] enemyHp;
    private int[] enemyX;
    private int[] enemyY;

    private String[] mapNames;
    private String[] difficultyNames;

    private BattleBoard tipMap;
    private Vector activeQuests;
    private Mission battleScene;
    private Equipment activeSkill;
    private int frameIndex;
    private int menuCursor;

    private boolean isLoaded;
    private boolean loadPending;
    public static boolean bagFull;

    private int categoryIndex;

    private int gridX;
    private int gridY;
    private boolean awaitingConfirm;
    private int dialogStep;

    private int gridTop;
    private int enhanceLevel;
    private int bottomBound;
    private int colCount;
    private int leftButtonRight;
    private int flashTimer;
    private int rightButtonRight;
    private int pageCol;
    private int respawnTimer;
    private int blinkTimer;

    private static boolean awaitingChoice;
    private static boolean choiceMade;

    private DialogBox cutscenePlayer;
    private boolean dialogOpen2;

    /**
     * Reveals the player stats in stages. unlockLevel 1 shows gold, and each further level adds
     * attack, defense, magic, agility, play time and the difficulty icon in turn. fullUnlock 1
     * shows everything at once.
     */
    private void drawHud(Graphics graphics) {
        clearScreen(graphics);
        drawBackground(graphics);
        this.dialogBox.draw(graphics);
        if (this.dialogBox.unlockLevel > 0 || this.dialogBox.fullUnlock == 1) {
            drawNumber(graphics, 150, 60, player.getGold(), clockDigits, 12, 17);
        }
        if (this.dialogBox.unlockLevel >= 2 || this.dialogBox.fullUnlock == 1) {
            drawNumber(graphics, 150, 85, player.getAttack(), clockDigits, 12, 17);
        }
        if (this.dialogBox.unlockLevel >= 3 || this.dialogBox.fullUnlock == 1) {
            drawNumber(graphics, 150, 107, player.getDefense(), clockDigits, 12, 17);
        }
        if (this.dialogBox.unlockLevel >= 4 || this.dialogBox.fullUnlock == 1) {
            drawNumber(graphics, 150, 129, player.getMagic(), clockDigits, 12, 17);
        }
        if (this.dialogBox.unlockLevel >= 5 || this.dialogBox.fullUnlock == 1) {
            drawNumber(graphics, 150, 151, player.getAgility(), clockDigits, 12, 17);
        }
        if (this.dialogBox.unlockLevel >= 6 || this.dialogBox.fullUnlock == 1) {
            int playTime;
            // Play time is split by 60 into hours and remainder; for example, 125 gives 2 and 5.
            int hours = player.getPlayTime() / 60;
            playTime = player.getPlayTime() % 60;
            drawNumber(graphics, 30, 190, hours, clockDigits, 12, 20);
            // clockDigits is a strip of 12 equal cells, and the separator after the hours is the
            // second-to-last cell. It is placed one cell per hour digit after x 30. With a
            // 120-pixel strip each cell is 10 wide, so for hours 2 the separator sits at x 40,
            // minutes start at 50, and the last cell lands at 60 when the minutes have one digit.
            graphics.drawRegion(clockDigits, clockDigits.getWidth() - (clockDigits.getWidth() / 12) * 2, 0, clockDigits.getWidth() / 12, clockDigits.getHeight(), 0, 30 + countDigits(hours) * (clockDigits.getWidth() / 12), 120, 20);
            drawNumber(graphics, 30 + (countDigits(hours) + 1) * (clockDigits.getWidth() / 12), 120, playTime, clockDigits, 12, 20);
            graphics.drawRegion(clockDigits, clockDigits.getWidth() - (clockDigits.getWidth() / 12), 0, clockDigits.getWidth() / 12, clockDigits.getHeight(), 0, 30 + (countDigits(hours) + countDigits(playTime) + 1) * (clockDigits.getWidth() / 12), 120, 20);
        }
        if (this.dialogBox.unlockLevel >= 7 || this.dialogBox.fullUnlock == 1) {
            graphics.drawImage(cursorFrames[player.difficulty + 4], 30, 242, 20);
        }
        // While not fully unlocked, advance(1) is called on every draw for which canAdvance(0,
        // unlockLevel) holds, so repainting is what drives the reveal forward.
        if (this.dialogBox.fullUnlock == 0 && this.dialogBox.canAdvance(0, this.dialogBox.unlockLevel)) {
            this.dialogBox.advance(1);
        }
        // Draws three, two or one copies of dialogImage for a party size of 0, 1, or anything
        // larger.
        if (this.dialogBox.fullUnlock == 1) {
            switch (player.getPartySize()) {
                case 0:
                    graphics.drawImage(dialogImage, 125, 193, 0);
                    graphics.drawImage(dialogImage, 140, 203, 0);
                    graphics.drawImage(dialogImage, 150, 213, 0);
                    return;
                case 1:
                    graphics.drawImage(dialogImage, 125, 193, 0);
                    graphics.drawImage(dialogImage, 145, 203, 0);
                    return;
                default:
                    graphics.drawImage(dialogImage, 134, 203, 0);
                    return;
            }
        }
    }

    /**
     * Lists activeQuests in one row, with slot i at x 15 + i × (frame width + 2). Only kind 5,
     * drawn as an Item, and kind 7, drawn as Equipment, appear. Any other kind leaves its slot
     * empty rather than closing the gap.
     */
    private void drawUnitList(Graphics graphics) {
        graphics.setColor(16777215);
        drawFramedPanel(graphics, this.panelImages, this.borderImage, 0, 110, 240, 140, 0);
        paintConfirmButton(graphics, 250);
        graphics.drawImage(doorFrames[1], 120, 113, 17);
        graphics.setColor(16777215);
        for (int i = 0; i < this.activeQuests.size(); i++) {
            Actor actor;
            if ((actor = (Actor) activeQuests.elementAt(i)).kind == 5) {
                Item item = (Item) activeQuests.elementAt(i);
                graphics.drawImage(this.frameImage, 15 + i * (this.frameImage.getWidth() + 2), 110 + doorFrames[1].getHeight() + this.frameImage.getHeight() / 3, 20);
                item.drawIcon(graphics, 19 + i * (this.frameImage.getWidth() + 2), 110 + doorFrames[1].getHeight() + 4 + this.frameImage.getHeight() / 3, 20);
                graphics.drawString(item.getLabel(0), 15 + i * (this.frameImage.getWidth() + 2) + this.frameImage.getWidth() + 5, 110 + doorFrames[1].getHeight() + this.frameImage.getHeight() / 2 - fontHeight / 2 + this.frameImage.getHeight() / 3, 20);
            } else if ((actor = (Actor) activeQuests.elementAt(i)).kind == 7) {
                Equipment equipment = (Equipment) activeQuests.elementAt(i);
                graphics.drawImage(this.frameImage, 15 + i * (this.frameImage.getWidth() + 2), 110 + doorFrames[1].getHeight() + this.frameImage.getHeight() / 3, 20);
                equipment.drawIcon(graphics, 19 + i * (this.frameImage.getWidth() + 2), 110 + doorFrames[1].getHeight() + 4 + this.frameImage.getHeight() / 3, 20);
                graphics.drawString(equipment.getLabel(0), 15 + i * (this.frameImage.getWidth() + 2) + this.frameImage.getWidth() + 5, 110 + doorFrames[1].getHeight() + this.frameImage.getHeight() / 2 - fontHeight / 2 + this.frameImage.getHeight() / 3, 20);
            }
        }
    }

    /**
     * Fixed map files get fixed titles. Any other map shows mapNames[mapIndex] followed by the
     * difficulty name in brackets, so both indexes must be in range. The tip board at 190, 40 is
     * drawn only once tipMap is set.
     */
    private void drawMapTitle(Graphics graphics) {
        graphics.drawImage(this.backdrop, 240 - this.backdrop.getWidth(), 0, 0);
        graphics.setColor(16777215);
        if (data.getMapFile().equals("0_1.m")) {
            graphics.drawString("艾尔文防线", 120, this.backdrop.getHeight() / 2 - fontHeight / 2, 17);
        } else if (data.getMapFile().equals("h_0.m")) {
            graphics.drawString("赫顿玛尔东区", 120, this.backdrop.getHeight() / 2 - fontHeight / 2, 17);
        } else if (data.getMapFile().equals("h_1.m")) {
            graphics.drawString("赫顿玛尔西区", 120, this.backdrop.getHeight() / 2 - fontHeight / 2, 17);
        } else if (data.getMapFile().equals("x_0.m")) {
            graphics.drawString("西海岸东区", 120, this.backdrop.getHeight() / 2 - fontHeight / 2, 17);
        } else if (data.getMapFile().equals("x_1.m")) {
            graphics.drawString("西海岸西区", 120, this.backdrop.getHeight() / 2 - fontHeight / 2, 17);
        } else {
            if (data.getMapFile().equals("gt.m")) {
                graphics.drawString("根特", 120, this.backdrop.getHeight() / 2 - fontHeight / 2, 17);
            } else {
                graphics.drawString(new StringBuffer().append(this.mapNames[player.mapIndex]).append("[").append(this.difficultyNames[player.difficulty]).append("]").toString(), 120, this.backdrop.getHeight() / 2 - fontHeight / 2, 17);
            }
        }
        if (this.tipMap == null) {
            return;
        }
        this.tipMap.drawBoard(graphics, 190, 40);
    }

    private void drawUnitCard(Graphics graphics) {
        graphics.drawImage(this.arrowImage4, 0, 0, 20);
        // Orientation 1 draws the banner upright and 30 pixels lower. Orientation 0 draws it
        // rotated 180 degrees at the card's y. Any other value draws no banner.
        if (this.enemyY[player.mapIndex] == 1) {
            graphics.drawImage(this.bannerImage3, this.enemyHp[player.mapIndex], this.enemyX[player.mapIndex] + 30, 20);
        } else if (this.enemyY[player.mapIndex] == 0) {
            graphics.drawRegion(this.bannerImage3, 0, 0, this.bannerImage3.getWidth(), this.bannerImage3.getHeight(), 3, this.enemyHp[player.mapIndex], this.enemyX[player.mapIndex], 20);
        }
        // cursorFrames holds frames for difficulties 0 to 3 and a second set at 4 to 7, so it
        // needs at least 8 entries.
        graphics.drawImage(cursorFrames[player.difficulty], this.enemyHp[player.mapIndex] + 7, this.enemyX[player.mapIndex] + 36, 20);
        graphics.drawImage(iconFramesB[player.mapIndex], this.enemyHp[player.mapIndex] + 40, this.enemyX[player.mapIndex] + 26, 20);
        graphics.drawImage(chestFrames[player.mapIndex], this.enemyHp[player.mapIndex] + this.bannerImage3.getWidth() / 2, this.enemyX[player.mapIndex] + 39, 17);
        graphics.drawImage(cursorFrames[player.difficulty + 4], this.enemyHp[player.mapIndex] + this.bannerImage3.getWidth() / 2, this.enemyX[player.mapIndex] + 36 + cursorFrames[player.difficulty + 4].getHeight() + 2, 17);
        // Transform 2 draws a mirrored copy of the arrow near the banner's left. The unmirrored
        // arrow sits two arrow widths plus 5 in from the banner's right edge.
        graphics.drawRegion(this.arrowImage5, 0, 0, this.arrowImage5.getWidth(), this.arrowImage5.getHeight(), 2, this.enemyHp[player.mapIndex] + this.arrowImage5.getWidth() + 5, this.enemyX[player.mapIndex] + 36 + cursorFrames[player.difficulty + 4].getHeight() + 4, 20);
        graphics.drawImage(this.arrowImage5, (this.enemyHp[player.mapIndex] + this.bannerImage3.getWidth()) - (2 * this.arrowImage5.getWidth()) - 5, this.enemyX[player.mapIndex] + 36 + cursorFrames[player.difficulty + 4].getHeight() + 4, 20);
    }

    /**
     * Turns touches into key presses. The two soft-button rectangles between enhanceLevel and
     * bottomBound send -6 and -7. The strip from respawnTimer down to 320 splits into four
     * columns, each blinkTimer wide, starting at pageCol; they send KEY_NUM1, KEY_NUM3, KEY_NUM7
     * and KEY_NUM9. All bounds are strict, so a touch exactly on an edge sends nothing. For
     * example, pageCol 0 with blinkTimer 60 gives columns 1–59, 61–119, 121–179 and 181–239.
     */
    public final void pointerPressed(int x, int y) {
        if (x > 0 && x < leftButtonRight && y > enhanceLevel && y < bottomBound) {
            keyPressed(-6);
        }
        if (x > flashTimer && x < rightButtonRight && y > enhanceLevel && y < bottomBound) {
            keyPressed(-7);
        }
        if (x > pageCol && x < pageCol + blinkTimer && y > respawnTimer && y < 320) {
            keyPressed(49);
        }
        if (x > pageCol + blinkTimer && x < pageCol + (blinkTimer << 1) && y > respawnTimer && y < 320) {
            keyPressed(51);
        }
        if (x > pageCol + (blinkTimer << 1) && x < pageCol + blinkTimer * 3 && y > respawnTimer && y < 320) {
            keyPressed(55);
        }
        if (x > pageCol + blinkTimer * 3 && x < pageCol + (blinkTimer << 2) && y > respawnTimer && y < 320) {
            keyPressed(57);
        }
    }

    public final void keyPressed(int keyCode) {
        int keyCode2 = keyCode;
        // Key codes other than -6, -7 and codes 35 or above become game actions. Digit keys keep
        // their raw codes 48 to 57, while arrow and fire keys arrive as Canvas actions: UP 1, LEFT
        // 2, RIGHT 5, DOWN 6, FIRE 8. This is why each case below pairs an action with a digit,
        // such as LEFT with 52 ('4').
        if (keyCode != -6 && keyCode != -7 && keyCode < 35) {
            keyCode = getGameAction(keyCode);
        }
        // The getState() screens only receive keys on a 240-pixel-wide canvas.
        if (getWidth() == 240) {
            switch (getState()) {
                case 851655:
                    handleExitKey(keyCode);
                    break;
                case 851656:
                    handleAboutKey(keyCode);
                    break;
                case 851657:
                    handleOkKey(keyCode);
                    break;
                case 187988:
                    // Soft keys answer the pending choice: left stores 0 in currentLevel and right
                    // stores 1. Both set choiceMade and clear awaitingChoice; any other key leaves
                    // the choice open.
                    if (awaitingChoice) {
                        if (keyCode == -6) {
                            currentLevel = 0;
                            choiceMade = true;
                            awaitingChoice = false;
                            break;
                        }
                        if (keyCode == -7) {
                            currentLevel = 1;
                            choiceMade = true;
                            awaitingChoice = false;
                        }
                    }
                    break;
            }
        }
        // keyCode2 still holds the untouched code, so it gets the same conversion here and ends up
        // equal to keyCode.
        if (keyCode2 != -6 && keyCode2 != -7 && keyCode2 < 35) {
            keyCode2 = getGameAction(keyCode2);
        }
        // While dialogOpen2 is set, every key is swallowed, including its key sound, and only FIRE
        // closes the popup.
        if (this.dialogOpen2) {
            if (keyCode2 == 8) {
                this.dialogOpen2 = false;
                if (Settings.soundEnabled) {
                    resumeSound();
                }
            }
            return;
        }
        AudioPlayer.playKeySound(keyCode2);
            switch (phase) {
                case 1:
                    switch (keyCode2) {
                        case 2:case 52:
                            // frameIndex wraps at both ends over defenseImages.length entries, so
                            // that array's length sets how many menu entries exist.
                            if (this.frameIndex > 0) {
                                this.frameIndex--;

                            } else {

                            this.frameIndex = this.defenseImages.length - 1;
                            }
                            break;
                        case 5:case 54:
                            if (this.frameIndex < this.defenseImages.length - 1) {
                                this.frameIndex++;

                            } else {

                            this.frameIndex = 0;
                            }
                            break;
                    }
                    int command = keyCode2;
                    System.out.println(new StringBuffer().append("mainMenuIndex: ").append(this.frameIndex).toString());
                    // FIRE, '5' and the left soft key all confirm the highlighted entry.
                    if (command == 8 || command == 53 || command == -6) {
                        switch (this.frameIndex) {
                            case 0:
                                // When a "dnfall" record exists, entry 0 goes to phase 9 first.
                                // Phase 9's left soft key then starts the same new game as the
                                // branch below.
                                if (RandomUtil.loadRecord("dnfall") != null) {
                                    enterPhase(9);
                                } else {
                                    this.newGame = true;
                                    this.isLoaded = true;
                                    this.loadPending = false;
                                    clearPending();
                                    setScriptName("h_0.m");
                                    enterPhase(3);
                                }
                                break;
                            case 1:
                                this.newGame = false;
                                this.isLoaded = false;
                                clearPending();
                                setScriptName("h_0.m");
                                enterPhase(3);
                                break;
                            case 2:
                                enterPhase(6);
                                break;
                            case 3:
                                openWebsite();
                                break;
                            case 4:
                                enterPhase(5);
                                break;
                            case 5:
                                enterPhase(7);
                                break;
                            case 6:
                                enterPhase(851655);
                                break;
                        }
                    }
                    break;
                case 2:
                    // While bagFull is set, only FIRE or '5' clears it. Any other key leaves phase
                    // 2 without reaching the subState handlers or handleCommand.
                    if (bagFull) {
                        if (keyCode2 != 8 && keyCode2 != 53) {
                            break;
                        }
                        bagFull = false;
                        AudioPlayer.resume();
                        return;
                    }
                    switch (subState) {
                        case 0:
                            handleInteractKey(keyCode2);
                            break;
                        case 1:
                            handleMissionMenuKey(keyCode2);
                            break;
                        case 2:
                            handleDialogKey(keyCode2);
                            break;
                        case 3:
                            handleMainMenuKey(keyCode2);
                            break;
                        case 4:
                            handleListKey(keyCode2);
                            break;
                        case 5:
                            handlePageKey(keyCode2);
                            break;
                        case 6:
                            handlePurchaseKey(keyCode2);
                            break;
                        case 7:
                            handleCursorKey(keyCode2);
                            break;
                        case 8:
                            switch (keyCode2) {
                                case -7:
                                    enterScene(3);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 9:
                            handleScrollKey(keyCode2);
                            break;
                        case 10:
                            handleListKey2(keyCode2);
                            break;
                        case 11:
                            handleListKey2(keyCode2);
                            break;
                        case 12:
                            handleMissionListKey(keyCode2);
                            break;
                        case 13:
                            handleMissionAcceptKey(keyCode2);
                            break;
                        case 14:
                            handleEquipKey(keyCode2);
                            break;
                        case 15:
                            handleMissionSubmitKey(keyCode2);
                            break;
                        case 16:
                            handleUnequipKey(keyCode2);
                            break;
                        case 17:
                            handleOptionsKey(keyCode2);
                            break;
                        case 18:
                            onBagKey(keyCode2);
                            break;
                        case 19:
                            switch (keyCode2) {
                                case -7:
                                    clearPending();
                                    setScriptName("h_0.m");
                                    enterPhase(3);
                                    break;
                            }
                            break;
                        case 20:
                            handleGridKey(keyCode2);
                            break;
                        case 21:
                            handleCardKey(keyCode2);
                            break;
                        case 22:
                            handleItemDetailKey(keyCode2);
                            break;
                        case 23:
                            handleRemoveKey(keyCode2);
                            break;
                        case 24:
                            switch (keyCode2) {
                                case 8:
                                case 53:
                                    enterScene(0);
                                    break;
                            }
                            break;
                        case 25:
                            handleSlotKey(keyCode2);
                            break;
                        case 26:
                            handleSlotDetailKey(keyCode2);
                            break;
                        case 27:
                            handleConfirmKey(keyCode2);
                            break;
                        case 28:
                            handleUpgradeConfirmKey(keyCode2);
                            break;
                        case 29:
                            handleSellKey(keyCode2);
                            break;
                        case 30:
                            handleBuyKey(keyCode2);
                            break;
                        case 31:
                            handleSwapKey(keyCode2);
                            break;
                        case 32:
                            handleMenuKey(keyCode2);
                            break;
                        case 33:
                            handleMapSelectKey(keyCode2);
                            break;

                        case 35:
                        case 36:
                            handlePauseKey(keyCode2);
                            break;
                        case 37:
                            handleItemKey(keyCode2);
                            break;
                        case 38:
                            handleScreenKey(keyCode2);
                            break;
                        case 39:
                            handleMenuKey2(keyCode2);
                            break;
                        case 41:
                            switch (keyCode2) {
                                case 8:
                                case 53:
                                    enterScene(32);
                                    break;
                            }
                            break;
                        case 42:
                            switch (keyCode2) {
                                case -6:
                                case 8:
                                case 53:
                                    enterScene(5);
                                    break;
                            }
                            break;
                        case 43:
                            handleUpgradeKey(keyCode2);
                            break;
                        case 45:
                            handleTaskKey(keyCode2);
                            break;
                        case 46:
                            handleRecordKey(keyCode2);
                            break;
                        case 47:
                            handleItemSlotKey(keyCode2);
                            break;
                        case 48:
                            handleEnhanceConfirmKey(keyCode2);
                            break;
                        case 49:
                            handleEnhanceResultKey(keyCode2);
                            break;
                        case 50:
                            switch (keyCode2) {
                                case -7:
                                    enterScene(0);
                                    break;
                                // The left soft key places the player at 120, 215 before entering
                                // phase 3. The tip map is blue for any map file containing "w_"
                                // and green otherwise, and its level comes from column 2 of
                                // mapData for the current map.
                                case -6:
                                    player.setPosX(120);
                                    player.setPosY(215);
                                    player.resetMovement();
                                    if (currentMapFile.indexOf("w_") != -1) {
                                        this.tipMap = new BattleBoard(this.resourceLoader.readFile("/tip_map_blue.dat"));
                                    } else {
                                        this.tipMap = new BattleBoard(this.resourceLoader.readFile("/tip_map_green.dat"));
                                    }
                                    this.tipMap.level = player.mapData[player.mapIndex][2];
                                    enterPhase(3);
                                    break;
                                // Moving down from 0 wraps to the highest selectable difficulty,
                                // trying 3, then 2, then 1. Moving down onto a slot that
                                // canSelectSlot rejects leaves the difficulty unchanged.
                                case 2:
                                case 52:
                                    if (player.difficulty > 0) {
                                        if (player.canSelectSlot(player.mapIndex, player.difficulty - 1)) {
                                            player.difficulty--;
                                        }
                                    } else if (player.canSelectSlot(player.mapIndex, 3)) {
                                        player.difficulty = 3;
                                    } else if (player.canSelectSlot(player.mapIndex, 2)) {
                                        player.difficulty = 2;
                                    } else if (player.canSelectSlot(player.mapIndex, 1)) {
                                        player.difficulty = 1;
                                    }
                                    break;
                                // Moving up onto a rejected slot, or past 3, wraps to 0 when slot
                                // 0 is selectable. Difficulty therefore stays within 0 to 3, which
                                // keeps cursorFrames[difficulty + 4] and
                                // difficultyNames[difficulty] in range.
                                case 5:
                                case 54:
                                    if (player.difficulty < 3) {
                                        if (player.canSelectSlot(player.mapIndex, player.difficulty + 1)) {
                                            player.difficulty++;
                                        } else if (player.canSelectSlot(player.mapIndex, 0)) {
                                            player.difficulty = 0;
                                        }
                                    } else if (player.canSelectSlot(player.mapIndex, 0)) {
                                        player.difficulty = 0;
                                    }
                                    break;
                            }
                            break;
                        case 51:
                            switch (keyCode2) {
                                case -6:
                                    loadGameTitleImage();
                                    enterPhase(1);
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
                    handleCommand(keyCode2);
                    break;
                case 3:
                    ((Canvas) this).repaint();
                    break;
                case 4:
                    if (keyCode2 == 8) {
                        enterPhase(1);
                        break;
                    }
                    break;
                case 5:
                    handleScreenKey(keyCode2);
                    break;
                case 6:
                    handleItemKey(keyCode2);
                    break;
                case 7:
                    switch (keyCode2) {
                        case -7:
                            enterPhase(1);
                            break;
                    }
                    break;
                case 8:
                    handleMenuKey2(keyCode2);
                    break;
                case 9:
                    switch (keyCode2) {
                        case -7:
                            enterPhase(1);
                            break;
                        case -6:
                            this.newGame = true;
                            this.isLoaded = true;
                            this.loadPending = false;
                            clearPending();
                            setScriptName("h_0.m");
                            enterPhase(3);
                            break;
                    }
                    break;
            }



    }

    /**
     * Steps cutscenePlayer one line back on UP or '2' and one line forward on DOWN or '8', unless
     * awaitingConfirm is set. Because phase 2 calls this for every key, cutscenePlayer has to be
     * set whenever phase 2 can receive those keys.
     */
    private void handleCommand(int command) {
        if (!awaitingConfirm) {
        switch (command) {
            case 1:
            case 50:
                    cutscenePlayer.previousLine();
                break;
            case 6:
            case 56:
                    cutscenePlayer.nextLine();
                break;
        }
        }
    }

}
