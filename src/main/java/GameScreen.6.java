import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Every layout position is hard-coded for a 240×320 screen with its centre column at x = 120.
 */
public final class GameScreen extends GameCanvas implements Runnable, Tickable {
    // 游戏状态管理
    private int currentState;
    private long stateTimer;
    private String currentText;
    private static String currentMapFile;
    private Player player;
    private Vector actors;
    private long frameTime;
    private int cursorFrame;
    public static Vector itemAll;
    public static Image logoImage;
    public static Vector charms;
    private static Image logoImage2;
    private Image[] panelImages;
    private Image borderImage;
    private Image arrowImage2;
    private Image bannerImage2;
    private Image frameImage;
    private Image frameImage2;
    private Image[] axeFrames;
    private Image[] arrowFrames;
    private Image[] ghostFrames;
    private Image[] attributeIcons;
    private Image[] batFrames;
    private Image[] animImages;
    private Image cursorImage2;
    private Image coinImage;
    private Image skillIconImage;
    private Image bulletImage;
    private Image backdrop;
    private Image alertImage;
    private Image arrowImage6;
    private Image[] attackImages;
    private Image heartImage;
    private Image anyKeyImage;
    private Image dialogCorner;
    private Image bannerImage;
    private Image dialogImage;
    private Image dashImage;
    private static int charWidth;
    private static int fontHeight;
    private static int menuLineHeight;
    private Actor activeUnit;
    private int subState;
    private Image buttonImage;
    private int iconX;
    private int cursorPos;
    private int visibleCount;
    private int scrollPos;
    private int equipCursor;
    private int itemCursor;
    private int listPageSize;
    private int skillCursor;
    private int selectedSlot;
    private int questId;
    private int optionIndex;
    private String[] dialogLines;
    private int dialogCharIndex;
    private Vector questList;
    private int cursorCol;
    private int cursorRow;
    private Mission battleScene;
    private Vector detailList;
    private String message;
    private boolean showMessage;
    private int focusIndex;
    private int frameIndex;
    private int menuCursor;
    private int categoryIndex;
    private boolean awaitingConfirm;
    private static String[] contextMenuLabels;
    private int dialogStep;
    private String[] achievementNames;
    private int gridTop;
    private DialogBox cutscenePlayer;

    // 按任务奖励配置挑选物品(5)和护符(7)，-1 表示随机
    private Vector selectCards(Actor param) {
        // items and kinds are parallel vectors read by the same index. Kind 5 picks from itemAll
        // and kind 7 from charms, and any other kind adds nothing. A value of -1 takes one random
        // entry. Any other value adds every pool entry with that typeId, so it can add several
        // entries or none.
        Vector items = param.getValues(questId, 5);
        Vector item_probabilitys = param.getKinds(questId, 5);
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
                items_to_choice.addElement((Item) itemAll.elementAt(RandomUtil.randomInt(0, itemAll.size() - 1)));
            } else if (Integer.parseInt(item_probabilitys.elementAt(i).toString()) == 7) {
                if (Integer.parseInt(items.elementAt(i).toString()) != -1) {
                    for (int k = 0; k < charms.size(); k++) {
                        if (Integer.parseInt(items.elementAt(i).toString()) == ((Equipment) charms.elementAt(k)).typeId) {
                            items_to_choice.addElement((Equipment) charms.elementAt(k));
                        }
                    }
                    continue;
                }
                items_to_choice.addElement((Equipment) charms.elementAt(RandomUtil.randomInt(0, charms.size() - 1)));
            }
        }
        return items_to_choice;
    }

    private void drawCardRow(Graphics graphics, int x, int y, Actor param) {
        graphics.setColor(0x00FFFFFF);
        Vector items = selectCards(param);
        // 绘制
        for (int i = 0; i < items.size(); i++) {
            if (((Actor) items.elementAt(i)).type == 5) {
                Item item = (Item) items.elementAt(i);
                // Cards sit one frame width plus 2 px apart, and each icon is inset 4 px inside
                // its frame.
                graphics.drawImage(frameImage, x + i * (frameImage.getWidth() + 2), y, Graphics.LEFT | Graphics.TOP);
                item.drawIcon(graphics, x + 4 + i * (frameImage.getWidth() + 2), y + 4, Graphics.LEFT | Graphics.TOP);
            } else if (((Actor) items.elementAt(i)).type == 7) {
                Equipment equip = (Equipment) items.elementAt(i);
                graphics.drawImage(frameImage, x + i * (frameImage.getWidth() + 2), y, Graphics.LEFT | Graphics.TOP);
                equip.drawIcon(graphics, x + 4 + i * (frameImage.getWidth() + 2), y + 4, Graphics.LEFT | Graphics.TOP);
            }
        }
        param.getStat(questId, 4);
        long xpgain = param.getStat(questId, 3);
        graphics.drawString("经验 +" + xpgain, 240 - 10, y + fontHeight, Graphics.RIGHT | Graphics.TOP);
    }

    private void drawTaskPanel(Graphics graphics) {
        drawBackground(graphics);
        // Leaves room for the banner and two text lines above y = 280. With fontHeight 16 and a 30
        // px banner this gives 280 - 32 - 30 = 218.
        int bottom_y = 280 - 2 * fontHeight - bannerImage2.getHeight();
        graphics.drawImage(bannerImage2, 120, bottom_y, Graphics.HCENTER | Graphics.TOP);
        graphics.setColor(0x00FFFFFF);
        graphics.drawString("任务奖励", 120, bottom_y + bannerImage2.getHeight() / 2 - fontHeight / 2, Graphics.HCENTER | Graphics.TOP);
        // Stat 11 is used directly as an index into attributeIcons.
        graphics.drawImage(attributeIcons[player.getStat(questId, 11)], iconX, 40, Graphics.LEFT | Graphics.TOP);
        graphics.drawString(player.getUnitName(questId), 120, 40, Graphics.HCENTER | Graphics.TOP);
        cutscenePlayer.setText(player.getDescription(questId, 6), 10, 40 + fontHeight, 220, bottom_y - 2 * fontHeight - 40);
        cutscenePlayer.draw(graphics);
        if (!player.isDone(questId)) {
            int text_y = bottom_y - fontHeight;
            // Stat 14 chooses the progress line. 0 shows a remaining counter: it reads activeUnit
            // in subState 13 and player in 14, and any other subState shows an empty label with 0.
            // 3 shows hits taken against stat 15, and 4 shows combo count against stat 16.
            switch (player.getStat(questId, 14)) {
                case 0: {
                    String fix_str = "";
                    int fix_amount = 0;
                    if (subState == 13) {
                        fix_str = activeUnit.getStatName(questId, 8);
                        fix_amount = activeUnit.getStat(questId, 9);
                    } else if (subState == 14) {
                        fix_str = player.getStatName(questId, 8);
                        fix_amount = player.getStat(questId, 9);
                    }
                    graphics.drawString("剩余" + fix_str + ":" + fix_amount, 10, text_y, Graphics.LEFT | Graphics.TOP);
                    break;
                }
                case 3: {
                    String fix_str = "被击数：" + player.getDeathCount() + "/";
                    int fix_amount = player.getStat(questId, 15);
                    graphics.drawString(fix_str + fix_amount, 10, text_y, Graphics.LEFT | Graphics.TOP);
                    break;
                }
                case 4: {
                    String fix_str = "连击数：" + player.getComboCount() + "/";
                    int fix_amount = player.getStat(questId, 16);
                    graphics.drawString(fix_str + fix_amount, 10, text_y, Graphics.LEFT | Graphics.TOP);
                    break;
                }
                default:
                    break;
            }
        }
        drawCardRow(graphics, iconX, bottom_y + bannerImage2.getHeight(), player);
    }

    private void drawMissionList(Graphics graphics) {
        int amount = visibleCount;
        drawBackground(graphics);
        paintTitleBar(graphics);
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
                // The vertical offset is taken from ghostFrames[1], so every category frame is
                // assumed to be that height.
                graphics.drawImage(ghostFrames[1 + categoryIndex], iconX, 104 - ghostFrames[1].getHeight() / 2 + i * 35, Graphics.LEFT | Graphics.TOP);
                // Done quests are drawn gold and failed ones grey. Both get the same suffix, so
                // only the colour tells them apart.
                if (!player.isDone(id) && !player.isFailed(id)) {
                    graphics.setColor(0x00FFFFFF);
                    graphics.drawString(player.getUnitName(id), 48, 94 + bannerImage2.getHeight() / 2 - fontHeight / 2 + i * 35, Graphics.LEFT | Graphics.TOP);
                } else {
                    if (player.isDone(id)) {
                        graphics.setColor(0x00FFCC00);
                    } else {
                        graphics.setColor(0x00C5C5C5);
                    }
                    graphics.drawString(player.getUnitName(id) + "[完成]", 48, 94 + bannerImage2.getHeight() / 2 - fontHeight / 2 + i * 35, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }

    private void drawHeroDetail(Graphics graphics) {
        drawBackground(graphics);
        graphics.setColor(0x00CAAC87);
        if (subState == 6) {
            Hero hero = (Hero) player.getOwnedHeroes().elementAt(itemCursor);
            drawPanelRows(graphics, 1, 20, 50, 200);
            // skillIconImage is a vertical strip of 22×22 icons, and a hero's icon starts at row
            // id × 22.
            graphics.drawRegion(skillIconImage, 0, hero.getId() * 22, 22, 22, 0, 30, 56, Graphics.LEFT | Graphics.TOP);
            graphics.drawString(SkillManager.skillInfo[hero.getId()][1], 120, 67 - fontHeight / 2, Graphics.HCENTER | Graphics.TOP);

            // 4 * h / 2 equals 2h, so a 30 px banner gives 240 - 60 - 5 = 175. The description box
            // fills the space between y = 105 and this row.
            int bottomY = 240 - 4 * bannerImage2.getHeight() / 2 - 5;
            drawPanelRows(graphics, 1, 20, bottomY, 200);

            graphics.setColor(0x00FFCC00);
            graphics.drawString("Lv：" + hero.getLevel(), 100, bottomY + 17 - fontHeight / 2, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("金钱：" + hero.getGold(), 120, bottomY + 17 - fontHeight / 2, Graphics.HCENTER | Graphics.TOP);
            cutscenePlayer.setText(SkillManager.skillInfo[hero.getId()][2] + "|需要玩家级别：" + Hero.requiredLevels[hero.getId()][hero.getRank()], iconX, 105, 240 - 2 * iconX, bottomY - 78);
            cutscenePlayer.draw(graphics);
        }
        if (showMessage) {
            paintPanelText(graphics, message);
            paintConfirmButton(graphics, 195);
        }
    }

    private void drawSkillList(Graphics graphics) {
        int amount = listPageSize;
        drawBackground(graphics);
        paintTitleBar(graphics);
        drawPanelRows(graphics, amount, 10, 70, 200);
        // equipCursor is the first visible row and itemCursor the selected one. Their difference
        // must stay within 0 to listPageSize - 1.
        drawListFrame(graphics, 10, 70 + (itemCursor - equipCursor) * 35);
        graphics.setColor(0x00CAAC87);
        if (player.getOwnedHeroes().size() <= listPageSize) {
            amount = player.getOwnedHeroes().size();
        }
        for (int i = 0; i < amount; i++) {
            int indx = ((Hero) player.getOwnedHeroes().elementAt(equipCursor + i)).getId();
            graphics.drawRegion(skillIconImage, 0, indx * 22, 22, 22, 0, 30, 74 + i * 35, Graphics.LEFT | Graphics.TOP);
            graphics.drawString(SkillManager.skillInfo[((Hero) player.getOwnedHeroes().elementAt(equipCursor + i)).getId()][1], 60, 87 - fontHeight / 2 + i * 35, Graphics.LEFT | Graphics.TOP);
        }
    }

    private void drawEquipList(Graphics graphics) {
        int amount = listPageSize;
        drawBackground(graphics);
        paintTitleBar(graphics);
        drawPanelRows(graphics, amount, 10, 70, 200);
        // This screen shares equipCursor as the scroll offset but uses skillCursor for the
        // selection, and it lists available rather than owned heroes.
        drawListFrame(graphics, 10, 70 + (skillCursor - equipCursor) * 35);
        graphics.setColor(0x00CAAC87);
        if (player.getAvailableHeroes().size() <= listPageSize) {
            amount = player.getAvailableHeroes().size();
        }
        for (int i = 0; i < amount; i++) {
            int indx = ((Hero) player.getAvailableHeroes().elementAt(equipCursor + i)).getId();
            graphics.drawRegion(skillIconImage, 0, indx * 22, 22, 22, 0, 30, 74 + i * 35, Graphics.LEFT | Graphics.TOP);
            graphics.drawString(SkillManager.skillInfo[indx][1], 60, 87 - fontHeight / 2 + i * 35, Graphics.LEFT | Graphics.TOP);
        }
    }

    private void drawShortcutPanel(Graphics graphics) {
        drawBackground(graphics);
        graphics.setColor(0x00CAAC87);
        if (subState == 10 || subState == 45) {
            int indx = ((Hero) player.getAvailableHeroes().elementAt(skillCursor)).getId();
            drawPanelRows(graphics, 1, 20, 35, 200);
            graphics.drawRegion(skillIconImage, 0, indx * 22, 22, 22, 0, 30, 36, Graphics.LEFT | Graphics.TOP);

            graphics.drawString("等级: " + ((Hero) player.getAvailableHeroes().elementAt(skillCursor)).getLevel(), 20, 85 + fontHeight + 5, Graphics.LEFT | Graphics.BOTTOM);
            graphics.drawString(SkillManager.skillInfo[((Hero) player.getAvailableHeroes().elementAt(skillCursor)).getId()][1], 100, 67 - fontHeight / 2, Graphics.LEFT | Graphics.TOP);

            int bottomY = 240 - bannerImage2.getHeight() / 2;
            graphics.setColor(0x00A9A9A9);
            drawPanelRows(graphics, 1, 20, bottomY, 200);
            graphics.drawString("选择快捷键", 120, bottomY + bannerImage2.getHeight() / 2 - fontHeight / 2, Graphics.HCENTER | Graphics.TOP);
            drawCoinSlots(graphics, 120, bottomY + bannerImage2.getHeight() + 15);
            cutscenePlayer.setText(SkillManager.skillInfo[((Hero) player.getAvailableHeroes().elementAt(skillCursor)).getId()][2], 20, 75 + 2 * fontHeight + 5, 240 - 2 * iconX, bottomY - 78);
        }
        // Outside substates 10 and 45 this still draws whatever text the dialog box last held.
        cutscenePlayer.draw(graphics);
    }

    // 绘制四个快捷键槽及当前选中标记
    private void drawCoinSlots(Graphics g, int x, int y) {
        int spacingBetweenSlots = 5;
        // Centres four slots spaced frame width + 5 around x = 120. A 30 px frame gives a start of
        // 120 - 70 = 50 and slot centres at 50, 85, 120, 155.
        int COIN_SLOTS_START_X = 120 - ((frameImage.getWidth() + spacingBetweenSlots) * 4) / 2;
        for (int i = 0; i < 4; i++) {
            g.drawImage(frameImage, COIN_SLOTS_START_X + i * (frameImage.getWidth() + spacingBetweenSlots), y, Graphics.HCENTER | Graphics.TOP);
            // Each slot's label image sits above the frame and overlaps it by 2 px.
            g.drawImage(axeFrames[i], COIN_SLOTS_START_X + i * (frameImage.getWidth() + spacingBetweenSlots), y - axeFrames[i].getHeight() + 2, Graphics.HCENTER | Graphics.TOP);
            if (player.equippedSlots.slots[i] != null) {
                int indx = player.equippedSlots.slots[i].getId();
                // The 22 px icon is left-anchored 10 px left of the slot centre, which roughly
                // centres it.
                g.drawRegion(skillIconImage, 0, indx * 22, 22, 22, 0, COIN_SLOTS_START_X - 10 + i * (frameImage.getWidth() + spacingBetweenSlots), y + 1, Graphics.LEFT | Graphics.TOP);
            }
        }
        // The marker steps by arrow width + 3. It lines up with the slots only while that equals
        // frame width + 5.
        g.drawImage(arrowFrames[1], COIN_SLOTS_START_X + selectedSlot * (arrowFrames[1].getWidth() + 3), y, Graphics.HCENTER | Graphics.TOP);
    }

    private void drawEnemyHud(Graphics graphics) {
        if (activeUnit != null && activeUnit.type == 2) {
            drawFramedPanel(graphics, panelImages, borderImage, 0, 250, 240, 70, 0x000000);
            graphics.drawImage(arrowImage2, 0, 320 - arrowImage2.getHeight(), Graphics.LEFT | Graphics.TOP);
            graphics.setColor(0x00FFFFFF);
            // This HUD shows only for a type 2 unit. dialogCharIndex must be a valid index into
            // dialogLines.
            drawTextLines(graphics, dialogLines[dialogCharIndex], 0 + arrowImage2.getWidth(), 250 + panelImages[1].getHeight());
        }
    }

    private static int drawTextLines(Graphics g, String text, int x, int y) {
        // Characters per line assume a fixed glyph width and keep one spare character of right
        // margin. With x = 20 and charWidth = 12 that is (240 - 20 - 12) / 12 = 17. If x leaves
        // less than two character widths to the 240 px edge, tmp becomes 0 and the divisions below
        // throw ArithmeticException.
        int tmp = (240 - x - charWidth) / charWidth; // 每一行能够容纳的字数
        // Rounds the line count up. 34 characters at 17 per line give 2 lines and 35 give 3. Empty
        // text gives 0 lines, and nothing is drawn.
        int lines = text.length() / tmp + 1; // 行数
        if (text.length() % tmp == 0) {
            lines--;
        }
        for (int i = 0; i < lines; i++) {
            int len;
            if (text.length() - i * tmp >= tmp) {
                len = tmp;
            } else {
                len = text.length() - i * tmp;
            }
            g.drawSubstring(text, i * tmp, len, x, y + i * fontHeight, Graphics.LEFT | Graphics.TOP);
        }
        return lines;
    }

    private void drawGrid(Graphics graphics) {
        clearScreen(graphics);
        drawBackground(graphics);
        for (int row = 0; row < 5; row++) {
            for (int colum = 0; colum < 5; colum++) {
                graphics.drawImage(frameImage, 36 + colum * 39, 82 + row * 39, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        int items_count = detailList.size();
        for (int row = 0; row < 5; row++) {
            for (int colum = 0; colum < 5; colum++) {
                if (row * 5 + colum < items_count) {
                    Actor actor = (Actor) detailList.elementAt(row * 5 + colum);
                    Equipment equip = null;
                    Item item = null;
                    if (actor.type == 7) {
                        equip = (Equipment) detailList.elementAt(row * 5 + colum);
                    } else if (actor.type == 5) {
                        item = (Item) detailList.elementAt(row * 5 + colum);
                    }
                    // Used-up equipment (durability 0) and empty items (count 0) still take a
                    // cell, so later entries keep their grid positions.
                    if (equip != null && equip.durability > 0) {
                        equip.drawIcon(graphics, 36 + colum * 39, 82 + row * 39, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    if (item != null && item.count > 0) {
                        item.drawIcon(graphics, 36 + colum * 39, 82 + row * 39, Graphics.HCENTER | Graphics.VCENTER);
                    }
                } else {
                    // Pushing both counters to 5 ends both loops once the entries run out. Only
                    // the first 25 entries of detailList are ever shown.
                    row = 5;
                    colum = 5;
                }
            }
        }
        graphics.drawImage(cursorImage2, 36 + cursorCol * 39, 82 + cursorRow * 39, Graphics.HCENTER | Graphics.VCENTER);
        // 金币
        drawCoinGauge(graphics);
    }

    private void drawCoinGauge(Graphics g) {
        g.drawImage(coinImage, 120, 320 - coinImage.getHeight() - 8, Graphics.HCENTER | Graphics.TOP);
        drawNumber(g, 120 + 5 * logoImage2.getWidth() / 10, 320 - coinImage.getHeight() - 8 + coinImage.getHeight() / 2, player.getGold(), logoImage2, 10, 10);
    }

    private static void drawImageSlice(Graphics graphics, Image image, int x, int y, int top, int bgType) {
        // Draws from row top to the bottom of the image. The bottom edge stays at y, so the slice
        // appears to grow upward.
        graphics.drawRegion(image, 0, top, image.getWidth(), image.getHeight() - top, 0, x, y, Graphics.LEFT | Graphics.BOTTOM);
    }

    private static void fillScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 320);
    }

    private void drawRevivePrompt(Graphics g) {
        String healingCoinMessage = "没有复活硬币";
        g.drawImage(dialogCorner, 120, 160, Graphics.RIGHT | Graphics.BOTTOM);
        // One corner image, mirrored and rotated, supplies the other three quarters of the frame.
        g.drawRegion(dialogCorner, 0, 0, dialogCorner.getWidth(), dialogCorner.getHeight(), Sprite.TRANS_MIRROR, 120, 120, Graphics.LEFT | Graphics.BOTTOM);
        g.drawRegion(dialogCorner, 0, 0, dialogCorner.getWidth(), dialogCorner.getHeight(), Sprite.TRANS_MIRROR_ROT180, 120, 120, Graphics.RIGHT | Graphics.TOP);
        g.drawRegion(dialogCorner, 0, 0, dialogCorner.getWidth(), dialogCorner.getHeight(), Sprite.TRANS_ROT180, 120, 120, Graphics.LEFT | Graphics.TOP);
        // subState 35 offers to revive with a coin and shows the two choice images. Any other
        // subState shows the no-coin message with a confirm button.
        if (subState == 35) {
            drawWrappedMessage(g, "使用复活硬币复活", 120, 140, 0x00FFFFFF);
            g.drawImage(batFrames[0], 30 + batFrames[0].getWidth() + 70, 195 - batFrames[0].getHeight() - 5, Graphics.LEFT | Graphics.TOP);
            g.drawImage(batFrames[1], 210 - 2 * batFrames[1].getWidth() - 70, 195 - batFrames[0].getHeight() - 5, Graphics.LEFT | Graphics.TOP);
            return;
        }
        drawWrappedMessage(g, healingCoinMessage, 120, 140, 0x00FFFFFF);
        paintConfirmButton(g, 200);
    }

    /** 按对话框宽度自动换行绘制文字 */
    private void drawWrappedMessage(Graphics g, String message, int centerX, int startY, int color) {
        Font font = g.getFont();
        int lineHeight = g.getFont().getHeight();
        // The text may span the width of two mirrored corner pieces, less 10 px on each side.
        int maxWidth = (dialogCorner.getWidth() << 1) - 20;
        int len = message.length();
        g.setColor(0x00FFFFFF);
        int currentY = startY;
        int startIndex = 0;
        // Lines are split greedily, one character at a time, by measured pixel width. An empty
        // message draws a single empty line.
        for (int i = 1; i < len; i++) {
            String line = message.substring(startIndex, i);
            if (font.stringWidth(line) > maxWidth) {
                g.drawString(line, 120, currentY, Graphics.HCENTER | Graphics.BOTTOM);
                currentY += lineHeight + 4;
                startIndex = i;
            }
        }
        g.drawString(message.substring(startIndex), 120, currentY, Graphics.HCENTER | Graphics.BOTTOM);
    }

    private void drawOptionMenu(Graphics g) {
        if (!awaitingConfirm) {
            return;
        }
        // Multiplication binds tighter than the shift, so this is labels × border width × 4. For
        // example, 3 labels with an 8 px border give 96, centred at y = (320 - 96) / 2 = 112.
        int height = contextMenuLabels.length * borderImage.getWidth() << 2;
        int y = (320 - height) / 2;
        drawFramedPanel(g, panelImages, borderImage, 90, y, 120, height, 0x898989);
        y += 10;
        g.setColor(255, 255, 255);
        for (int i = 0; i < contextMenuLabels.length; i++) {
            g.drawString(contextMenuLabels[i], 120, y + menuLineHeight * i, Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(0, 0, 255);
        // The selected label is drawn a second time in blue over its white copy. dialogStep must
        // be a valid index into contextMenuLabels.
        g.drawString(contextMenuLabels[dialogStep], 120, y + menuLineHeight * dialogStep, Graphics.HCENTER | Graphics.TOP);
    }

    private void drawMenuItems(Graphics g) {
        drawTitleBarFrame(g);
        drawFramedPanel(g, panelImages, borderImage, 75, 90, 90, 140, 0x000000);
        g.setColor(0x00FFFFFF);
        // animImages needs at least as many entries as achievementNames. The selected name is
        // redrawn in a second colour on top.
        for (int i = 0; i < achievementNames.length; i++) {
            g.drawImage(animImages[i], 120 - animImages[i].getWidth() - 5 - 3, 105 + i * (animImages[i].getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
            g.drawString(achievementNames[i], 125, 105 + i * (animImages[i].getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(0x0000F4FF);
        g.drawString(achievementNames[optionIndex], 125, 105 + optionIndex * (animImages[optionIndex].getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
    }

    private void drawLevelList(Graphics g) {
        // The panel is 2 × b_h tall and centred on y = 120. A 10 px border with gridTop = 3 gives
        // b_h = 10 × 2 × 3 / 2 + 15 = 45, so the panel runs from y = 75 to 165.
        int b_h = borderImage.getHeight() * (gridTop - 1) * 3 / 2 + 15;
        int b_y = 120 - b_h;

        int b_w = borderImage.getWidth() << 2;
        int b_x = 120 - b_w * 3 / 2;
        drawFramedPanel(g, panelImages, borderImage, b_x, b_y, b_w * 3, b_h * 2, 0x000000);
        for (int i = 0; i < gridTop; i++) {
            // Rows are one heart image tall, and each entry is centred vertically in its row. The
            // heart marks only the focused row.
            g.drawImage(attackImages[i], 120, b_y + 25 + i * heartImage.getHeight() + heartImage.getHeight() / 2 - attackImages[i].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
            if (focusIndex == i) {
                g.drawImage(heartImage, 120, b_y + 25 + i * heartImage.getHeight(), Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    private void drawStatusBar(Graphics graphics) {
        graphics.setColor(0x00000000);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(alertImage, 0, 0, 0);
        // The number appears only in state 3 or substates 40 and 34.
        if (currentState == 3 || subState == 40 || subState == 34) {
            drawNumber(graphics, 120, 289 - logoImage2.getHeight() + 3, cursorFrame * 10, logoImage2, 10, 17);
            // The arrow follows the number, offset by its digit count times one tenth of the digit
            // strip's width.
            graphics.drawImage(arrowImage6, 120 + countDigits((long) (cursorFrame * 10)) * logoImage2.getWidth() / 10, 289 - logoImage2.getHeight() + 3, Graphics.HCENTER | Graphics.TOP);
        }
    }

    private static void clearScreen(Graphics graphics) {
        graphics.setColor(0x00000000);
        graphics.fillRect(0, 0, 240, 320);
    }
}
