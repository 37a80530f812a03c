import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Game canvas whose draw methods assume a fixed 240-pixel-wide layout with x 120 as the center.
 * Anchors are MIDP Graphics flags: 20 is TOP|LEFT, 17 TOP|HCENTER, 33 BOTTOM|HCENTER, 36
 * BOTTOM|LEFT, 40 BOTTOM|RIGHT, and 0 counts as TOP|LEFT.
 */
public final class GameScreen extends GameCanvas implements Runnable, Tickable {
    public static Image logoImage;

    private static String currentMapFile;
    private static int currentLevel;
    /**
     * When set, drawTutorial shows the current step's hint text.
     */
    private static boolean showFps;
    private static Font smallFont;
    private static Font largeFont;
    private static int charWidth;
    private static int fontHeight;

    private GameData data;
    private PlayerData player;
    private Vector entries;
    private Midlet midlet;

    private Image[] frameImages;
    private int cursorFrame;
    private Image backgroundImage;
    private Image[] btnFrames;
    private Image badgeImage;
    private static Image logoImage2;
    private Image[] panelImages;
    private Image borderImage;
    private Image arrowImage2;
    private Image bannerImage2;
    private Image frameImage, frameImage2;
    private Image[] batFrames;
    private Image cursorImage2;
    private Image arrowImage3;
    private Image bulletImage;
    private Image backdrop;
    private Image arrowImage4;
    private Image arrowImage5;
    private Image iconImage;
    private Image markerImage;
    private Image[] defenseImages;
    private Image anyKeyImage;
    private Image[] arrowImages;
    private Image arrowImage;
    private Image bannerImage;
    private Image coinImage;
    private Image buttonImage;
    private Image bubbleImage;

    private ItemCatalog itemCatalog;
    private Actor actor;
    private Tutorial tutorial;
    private BattleBoard battleBoard;
    private DialogBox cutscenePlayer;
    private int phase;
    private int subState;
    private int frameIndex;
    private int cursorY;
    private int cursorPos;
    private int visibleCount;
    private int scrollPos;
    private int dialogCharIndex;
    private int statCursor;
    private int bagFocus;
    private int menuCursor;
    private int categoryIndex;
    private int gridX;
    private int gridY;
    private int gridTop;
    private int colCount;
    private int bagRow;
    private int leftButtonRight;
    private boolean runMode;

    private long startTime;
    /**
     * drawTutorial stores the current step's hint text here.
     */
    private String currentBgm;
    private String message;
    private String lastMessage;
    private String lastError;

    private Vector skillList;
    private String[] menuOptions;
    private String[] dialogLines;
    private String[] difficultyNames;
    private String[] fileNames;
    private String[] bagCategories;
    private String[] missionCategories;
    private String[] armorNames;
    private String[] attrNames;
    private String[] equipSlotNames;

    private Image[] tileImages;
    private Image[] armorImages;
    private Image[] beltImages;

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
                        drawMenuBackground(graphics);
                        drawTitleBar(graphics);
                        if (categoryIndex == 0) {
                            drawStatsHeader(graphics);
                            graphics.setColor(16777144);
                            for (int i = 0; i < 5; i++) {
                                graphics.drawImage(beltImages[i], 20, 149 + i * (beltImages[i].getHeight() + 5), 20);
                                graphics.drawString(equipSlotNames[i], 20 + beltImages[i].getWidth() + 15,
                                        149 + beltImages[i].getHeight() / 2 - fontHeight / 2
                                        + i * (beltImages[i].getHeight() + 5), 20);
                            }
                            // player.getEquipment() must hold at least five Equipment entries, one
                            // per belt slot, each drawn over its slot icon.
                            for (int i = 0; i < 5; i++) {
                                ((Equipment) player.getEquipment().elementAt(i))
                                        .draw(graphics, 20, 149 + i * (beltImages[i].getHeight() + 5), 20);
                            }
                            // The cursor row uses beltImages[0]'s height, so it lines up with the
                            // slots only while all five belt images share one height.
                            graphics.drawImage(cursorImage2, 20, 149 + statCursor * (beltImages[0].getHeight() + 5), 20);
                            drawStatsFooter(graphics);
                        }
                        if (categoryIndex == 1) {
                            // List frames are drawn for the full visibleCount before rows is
                            // clamped, so frames can outnumber names.
                            int rows = visibleCount;
                            graphics.setColor(16777144);
                            drawListRows(graphics, rows, 10, 51, 320);
                            drawListCursor(graphics, 10, 51 + (cursorPos - scrollPos) * 35);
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
                        drawPauseMenu(graphics);
                        return;
                    case 3:
                        drawSkillList(graphics);
                        return;
                    case 4:
                        drawTaskMenu(graphics);
                        return;
                    case 5:
                        drawSkillMenu(graphics);
                        return;
                    case 6:
                        drawSkillInfo(graphics);
                        return;
                    case 7:
                    case 8:
                        drawSkillAssign(graphics);
                        return;
                    case 9:
                        drawSkillDetail(graphics);
                        return;
                    case 10:
                        drawSkillShortcut(graphics);
                        return;
                    case 11:
                        drawSkillShortcut(graphics);
                        return;
                    case 12:
                        drawTaskTabs(graphics);
                        return;
                    case 13:
                        drawTaskDetail(graphics);
                        return;
                    case 14:
                        drawActiveTaskDetail(graphics);
                        return;
                    case 15:
                        drawTaskDetail(graphics);
                        drawConfirmDialog(graphics, "\u662f\u5426\u63a5\u53d7\u4efb\u52a1");
                        return;
                    case 16:
                        drawActiveTaskDetail(graphics);
                        drawConfirmDialog(graphics, "\u662f\u5426\u653e\u5f03\u4efb\u52a1");
                        return;
                    case 17:
                        drawShop(graphics);
                        return;
                    case 18:
                        drawBackpack(graphics);
                        return;
                    case 19:
                        drawEquipPanel(graphics);
                        return;
                    case 20:
                        drawItemDetail(graphics);
                        return;
                    case 21:
                        drawEquipDetail(graphics);
                        return;
                    case 22:
                        drawMaterialDetail(graphics);
                        return;
                    case 23:
                        drawEquipDetail(graphics);
                        return;
                    case 24:
                        drawStorage(graphics);
                        return;
                    case 25:
                        drawEquipDetail(graphics);
                        drawConfirmDialog(graphics, "\u786e\u8ba4\u51fa\u552e");
                        return;
                    case 26:
                        drawItemDetail(graphics);
                        drawConfirmDialog(graphics, "\u786e\u8ba4\u51fa\u552e");
                        return;
                    case 27:
                        drawEquipDetail(graphics);
                        return;
                    case 28:
                        drawItemDetail(graphics);
                        return;
                    case 29:
                        drawEquipDetail(graphics);
                        drawConfirmDialog(graphics, "\u786e\u8ba4\u8d2d\u4e70");
                        return;
                    case 30:
                        drawItemDetail(graphics);
                        drawConfirmDialog(graphics, "\u786e\u8ba4\u8d2d\u4e70");
                        return;
                    case 31:
                        drawEquipDetail(graphics);
                        drawConfirmDialog(graphics, "\u786e\u8ba4\u66ff\u6362\u5f53\u524d\u88c5\u5907");
                        return;
                    case 32:
                        drawForge(graphics);
                        return;
                    case 33:
                        drawForgeResult(graphics);
                        return;
                    case 34:
                        drawSaveMenu(graphics);
                        return;
                    case 35:
                    case 36:
                        drawSystemMenu(graphics);
                        return;
                    case 37:
                        drawMenuItems(graphics);
                        return;
                    case 38:
                        drawAnyKeyPrompt(graphics);
                        return;
                    case 39:
                        drawCutscene(graphics);
                        return;
                    case 40:
                        drawSaveMenu(graphics);
                        return;
                    case 41:
                        drawInputLeftRightPrompt(graphics, "\u4fdd\u5b58\u5b8c\u6210");
                        drawOkButton(graphics, 215);
                        return;
                    case 42:
                        drawInputLeftRightPrompt(graphics, "\u6280\u80fd\u4e60\u5f97");
                        drawOkButton(graphics, 215);
                        return;
                    case 43:
                        drawMaterialDetail(graphics);
                        drawConfirmDialog(graphics, "\u786e\u8ba4\u51fa\u552e");
                        return;
                    case 45:
                        drawTutorial(graphics);
                        return;
                    case 46:
                        // fileNames needs at least two entries; the second is appended to the
                        // prompt.
                        drawConfirmDialog(graphics, "\u662f\u5426\u8981\u4f20\u9001\u5230" + fileNames[1]);
                        return;
                    case 47:
                        drawBackpack(graphics);
                        return;
                    case 48:
                        drawGameOver(graphics);
                        return;
                    case 49:
                        drawVictory(graphics);
                        return;
                    case 50:
                        drawMenuBackground(graphics);
                        graphics.setColor(16777215);
                        graphics.drawString(lastMessage, 120, 120 - 2 * fontHeight, 17);
                        graphics.drawString(lastError, 120, 120, 17);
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
        switch (tutorial.getPhase()) {
            case 0:
                switch (tutorial.getStep()) {
                    case 1:
                        drawFramedPanel(graphics, panelImages, borderImage, 0, 290, 240, 70, 0);
                        graphics.drawImage(bubbleImage, 0, 240 - bubbleImage.getHeight(), 20);
                        graphics.setColor(16777215);
                        drawTextLines(graphics, dialogLines[dialogCharIndex], 0 + bubbleImage.getWidth(),
                                290 + panelImages[1].getHeight());
                        break;
                    case 6:
                        fillScreen(graphics, tutorial.getFillColor());
                        break;
                    case 10:
                        drawSkillDetail(graphics);
                        break;
                    case 11:
                        drawSkillShortcut(graphics);
                        break;
                    case 13:
                        // Drawing this step also sets categoryIndex and bagFocus, and the values
                        // stay set after the tutorial moves on.
                        categoryIndex = 1;
                        bagFocus = 1;
                        drawBackpack(graphics);
                        break;
                    case 14:
                        drawItemDetail(graphics);
                        break;
                    case 15:
                        categoryIndex = 0;
                        bagFocus = 0;
                        drawBackpack(graphics);
                        break;
                    case 16:
                        drawEquipDetail(graphics);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // hint text for the current tutorial step
        switch (tutorial.getHintId()) {
            case 7:
                currentBgm = "\u6309\u65b9\u5411\u952e\u4e0a";
                break;
            case 9:
                currentBgm = "\u6309\u65b9\u5411\u952e\u4e0b";
                break;
            case 11:
                currentBgm = "\u6309\u65b9\u5411\u952e\u5de6";
                break;
            case 13:
                currentBgm = "\u6309\u65b9\u5411\u952e\u53f3";
                break;
            case 16:
                currentBgm = "\u6309\u4e2d\u95f4\u952e\u653b\u51fb";
                break;
            case 22:
                currentBgm = "\u4f7f\u7528\u76f8\u5e94\u6280\u80fd";
                break;
            case 28:
                currentBgm = "\u6309C\u952e\u5207\u6362\u5217\u8868";
                break;
            case 30:
                currentBgm = "\u4f7f\u7528\u76f8\u5e94\u7269\u54c1";
                break;
            case 36:
                currentBgm = "\u5bfb\u627e\u5e76\u6740\u6389\u602a\u7269";
                break;
            case 38:
                currentBgm = "\u524d\u5f80\u5de6\u8fb9\u7684\u4f20\u9001\u95e8";
                break;
            default:
                currentBgm = "";
                break;
        }
        // The hint is drawn only while showFps is set, in largeFont. smallFont is restored
        // afterwards because the other draw code expects it.
        if (showFps) {
            graphics.setColor(255, 255, 255);
            graphics.setFont(largeFont);
            graphics.drawString(currentBgm, 120, 60, 17);
            graphics.setFont(smallFont);
        }
    }

    private void drawBackground(Graphics graphics) {
        fillScreen(graphics, 0);
        graphics.drawImage(coinImage, 0, 0, 0);
    }

    private void drawCounterAttack(Graphics graphics) {
        drawBackground(graphics);
        // frameIndex must be a valid index into defenseImages. The arrows flank the current frame
        // by its half width plus one arrow width.
        graphics.drawImage(defenseImages[frameIndex], 120, 320, 17);
        graphics.drawImage(arrowImages[0], 120 - defenseImages[frameIndex].getWidth() / 2 - arrowImages[0].getWidth()
                , 322, 17);
        graphics.drawImage(arrowImages[1], 120 + defenseImages[frameIndex].getWidth() / 2 + arrowImages[0].getWidth()
                , 322, 17);
    }

    private void drawMenuItems(Graphics graphics) {
        drawMenuBackground(graphics);
        for (int i = 0; i < menuOptions.length; i++) {
            if (menuCursor != i) {
                graphics.setColor(16777215);
            } else {
                graphics.setColor(16777144);
            }
            // The options form a block centered on y 120. With 4 options and fontHeight 16, the
            // first is at 120 - 32 = 88.
            graphics.drawString(menuOptions[i], 120, 120 - menuOptions.length * fontHeight / 2 + i *
                    fontHeight, 17);
        }
    }

    private void drawCutscene(Graphics graphics) {
        drawMenuBackground(graphics);
        cutscenePlayer.draw(graphics);
    }

    private void drawAnyKeyPrompt(Graphics graphics) {
        drawMenuBackground(graphics);
        graphics.setColor(16777144);
        // The label is chosen only by whether currentLevel is 0.
        if (currentLevel == 0) {
            graphics.drawString("\u58f0\u97f3\u5f00", 120, 120, 33);
        } else {
            graphics.drawString("\u58f0\u97f3\u5173", 120, 120, 33);
        }
        // Transform 2 mirrors the arrow. With top-left anchoring, its right edge ends at x 145 and
        // its bottom at y 120, facing the unmirrored arrow anchored bottom-left at 215.
        graphics.drawRegion(arrowImage5, 0, 0, arrowImage5.getWidth(), arrowImage5.getHeight(), 2, 145 - arrowImage5.getWidth(), 120 - arrowImage5.getHeight(), 20);
        graphics.drawImage(arrowImage5, 215, 120, 36);
    }

    private void drawInputLeftRightPrompt(Graphics graphics, String text) {
        drawFramedPanel(graphics, panelImages, borderImage, 0, 145, 240, 70, 0);
        graphics.setColor(16777215);
        graphics.drawString(text, 120, 155, 17);
    }

    private void drawConfirmDialog(Graphics graphics, String text) {
        drawInputLeftRightPrompt(graphics, text);
        // The panel spans y 145 to 215. Both buttons sit 5 pixels above its bottom, each inset one
        // image width from its side of the screen. batFrames[0]'s height places both.
        graphics.drawImage(batFrames[0], 0 + batFrames[0].getWidth(), 215 - batFrames[0].getHeight() - 5, 20);
        graphics.drawImage(batFrames[1], 240 - 2 * batFrames[1].getWidth(), 215 - batFrames[0].getHeight() - 5, 20);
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

    private void drawSkillList(Graphics graphics) {
        int panelWidth = borderImage.getWidth() * 5;
        int rowHeight = 4 * borderImage.getHeight();
        int startX = 120 - panelWidth / 2;
        for (int i = 0; i < skillList.size(); i++) {
            // Panels are stacked rowHeight apart around y 160. size()/2 is integer division, so
            // with 3 skills the rows start at 160 - rowHeight, 160 and 160 + rowHeight.
            int startY = 160 + i * rowHeight - skillList.size() / 2 * rowHeight;
            drawFramedPanel(graphics, panelImages, borderImage, startX, startY,
                    panelWidth, rowHeight, 0);
            if (i == cursorY) {
                graphics.setColor(62719);
            } else {
                graphics.setColor(16777215);
            }
            graphics.drawString(skillList.elementAt(i).toString(),
                    startX + panelWidth / 2 - charWidth, startY + rowHeight / 2 -
                            fontHeight / 2, 20);
        }
    }

    private void drawBottomHud(Graphics graphics) {
        btnFrames[0].getHeight();
        // quick slots show skills with their cooldown, or items with their count
        if (runMode) {
            int[] cooldowns = player.getSkillCooldowns();
            for (int i = 0; i < 4; i++) {
                graphics.drawImage(btnFrames[5], 84 + i * 24, 313, 33);
                if (player.skillBar.slots[i] != null) {
                    int iconIndex = player.skillBar.slots[i].getIconIndex();
                    // bulletImage is a vertical strip of 22x22 icons, and iconIndex picks the row
                    // at iconIndex*22.
                    graphics.drawRegion(bulletImage, 0, iconIndex * 22, 22, 22, 0, 84 + i * 24, 313, 33);
                    // Cooldowns are percentages. The overlay covers height*cooldown/100 of the
                    // slot frame, e.g. 50 on a 22-pixel frame gives 11 pixels.
                    graphics.drawRegion(btnFrames[5], 0, 0, btnFrames[5].getWidth(), btnFrames[5].getHeight() * cooldowns[i] / 100, 0,
                            84 + i * 24, 354, 33);
                }
            }
        } else {
            for (int i = 0; i < 4; i++) {
                graphics.drawImage(btnFrames[5], 84 + i * 24, 313, 33);
                // quickSlots hold indexes into player.items, with -1 for an empty slot.
                if (player.quickSlots[i] != -1) {
                    Item item = (Item) player.items.elementAt(player.quickSlots[i]);
                    item.draw(graphics, 84 + i * 24, 313, 33);
                    drawNumber(graphics, 93 + i * 24, 296, item.count, badgeImage, 10, 10);
                }
            }
        }
        graphics.drawImage(btnFrames[0], 0, 320, 36);
        // Mirrored copy (transform 2) of the 72x54 corner frame, anchored bottom-right at the
        // right screen edge. The frame image must be at least that size.
        graphics.drawRegion(btnFrames[0], 0, 0, 72, 54, 2, 240, 320, 40);
        graphics.drawImage(btnFrames[1], 120, 320, 33);

        int hp = player.getHp();
        int maxHp = player.getStat(1);
        // Lost HP as a share of the frame height. maxHp must not be zero. Example: maxHp 200, hp
        // 150, height 40 gives 50*100*40/200/100 = 10 pixels.
        int hpGap = (maxHp - hp) * 100 * btnFrames[3].getHeight() / maxHp / 100;
        // At zero HP, or when the gap would cover the whole frame, no mask is drawn.
        if (hp > 0 && hpGap < btnFrames[3].getHeight()) {
            drawBarMask(graphics, btnFrames[3], 6, 310, hpGap, 2);
        }

        int mp = player.getMp();
        int maxMp = player.getStat(2);
        // The gap is scaled by btnFrames[3]'s height while btnFrames[4] is drawn, so the HP and MP
        // frames must share one height.
        int mpGap = (maxMp - mp) * 100 * btnFrames[3].getHeight() / maxMp / 100;
        if (mp > 0 && mpGap < btnFrames[3].getHeight()) {
            drawBarMask(graphics, btnFrames[4], 198, 310, mpGap, 2);
        }

        int level = player.getStatCap(0);
        graphics.drawImage(btnFrames[6], 16, 320, 36);
        drawNumber(graphics, 36, 316, level, badgeImage, 10, 10);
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
        int tiles = (240 - 2 * tileImages[0].getWidth()) / tileImages[1].getWidth() + 1;
        graphics.drawImage(tileImages[0], 0, 0, 20);
        for (int i = 0; i < tiles; i++) {
            graphics.drawImage(tileImages[1], 0 + tileImages[0].getWidth() + i * tileImages[1].getWidth(), 0, 20);
        }
        // The right cap is the left cap mirrored (transform 2).
        graphics.drawRegion(tileImages[0], 0, 0, tileImages[0].getWidth(), tileImages[0].getHeight(), 2, 0 + 10 * tileImages[0].getWidth() + 120, 0,
                20);
        switch (subState) {
            case 1:
                // armorNames is indexed by categoryIndex, with the arrows placed as in
                // drawDivider.
                graphics.drawString(armorNames[categoryIndex], 120, 8, 17);
                graphics.drawImage(arrowImages[0],
                        120 - armorImages[0].getWidth() / 2 - armorImages[1].getWidth() / 2 - 3 - arrowImages[0].getWidth() / 2,
                        6 + fontHeight / 2 - arrowImages[0].getHeight() / 2, 20);
                graphics.drawImage(arrowImages[1], 120 + armorImages[1].getWidth() + armorImages[1].getWidth() / 2 + 3 - arrowImages[1].getWidth() / 2,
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
                graphics.drawString(missionCategories[categoryIndex], 120, 11 + 2 * fontHeight + armorImages[0].getHeight() / 2 - fontHeight / 2 - 10, 17);
                return;
            case 18:
                graphics.drawString("\u80cc\u5305", 120, 8, 17);
                drawDivider(graphics);
                graphics.drawString(bagCategories[categoryIndex], 120, 11 + 2 * fontHeight + armorImages[0].getHeight() / 2 - fontHeight / 2 - 5, 17);
                return;
            default:
                break;
        }
    }

    private void drawDivider(Graphics graphics) {
        // The divider row sits below two text lines. The center piece is raised 8 pixels, and the
        // left side piece ends 3 pixels before it.
        int y = 10 + 2 * fontHeight;
        graphics.drawImage(armorImages[0], 120 - armorImages[0].getWidth() / 2, y - 8, 20);
        graphics.drawImage(armorImages[1], 120 - armorImages[0].getWidth() / 2 - armorImages[1].getWidth() - 3, y, 20);
        graphics.drawImage(armorImages[1], 120 + armorImages[1].getWidth() + 3, y, 20);
        graphics.drawImage(arrowImages[0], 120 - armorImages[0].getWidth() / 2 - armorImages[1].getWidth()/2 - 3 - arrowImages[0].getWidth()/2, y + armorImages[1].getHeight()/2 - arrowImages[0].getHeight()/2, 20);
        graphics.drawImage(arrowImages[1], 120 + armorImages[1].getWidth() + armorImages[1].getWidth()/2 + 3 - arrowImages[1].getWidth()/2, y + armorImages[1].getHeight()/2 - arrowImages[0].getHeight()/2, 20);
        // The underline tiles from x 5, one fewer than fit in 240 pixels, and aligns with the
        // bottom of the side pieces.
        for(int i = 0; i < 240 / armorImages[2].getWidth() - 1; i++) {
            graphics.drawImage(armorImages[2], 5 + i * armorImages[2].getWidth(), y + armorImages[1].getHeight() - armorImages[2].getHeight(), 20);
        }
    }
}
