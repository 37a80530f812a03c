import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Full-screen menu canvas. Its layouts are fixed for a 240 px wide screen and centre on x=120.
 */
public final class GameScreen extends GameCanvas implements Runnable, Tickable {
    private int phase;
    private long startTime;
    private String statusText;
    private static String sharedText;
    private Player player;
    private Vector objects;
    private Midlet midlet;
    private long currentFrameTime;
    private int mode;
    public static Image logoImage;
    private Image levelBadgeImage;
    private Image[] panelImages;
    private Image borderImage;
    private Image bannerImage2;
    private Image cursorImage;
    private Image scrollThumbImage;
    private Image[] scrollBarImages;
    private Image[] equipHighlightFrames;
    private Image[] equipSlotFrames;
    private Image[] attributeIcons;
    private Image[] questDetailIcons;
    private Image cursorImage2;
    private Image arrowImage3;
    private Image backdrop;
    private Image bannerImage;
    private Image dialogImage;
    private static Font smallFont;
    private static int fontHeight;
    private Actor activeUnit;
    private int subState;
    private Vector skillList;
    private int iconX;
    private int cursorPos;
    private int visibleCount;
    private int scrollPos;
    private int selectedSlot;
    private int keyCount;
    private Vector availableIds;
    private int bagRow;
    private int cursorCol;
    private int cursorRow;
    private int bagFocus;
    private boolean busy;
    private Item extraPanel;
    private Vector detailList;
    private String message;
    private boolean showMessage;
    private Overlay overlay;
    private Actor buildingMenu;
    public static boolean dialogOpen;
    private int categoryIndex;
    private String[] attrLabels;
    private int gridX;
    private int gridY;
    private Image[] panelFrameImages;
    private Image backgroundImage;
    private Image[] selectionFrameImages;
    private TextBox cutscenePlayer;

    private void drawPlayerStats(Graphics g) {
        g.setColor(0xffffb8);

        g.drawString("职业：刺客", 20, 60 - 5, Graphics.TOP | Graphics.LEFT);

        g.drawString("经验：" + player.getStat(10), 20,
                60 - 5 + 16 + 16, Graphics.TOP | Graphics.LEFT);

        g.drawString("等级：" + player.getLevel(0), 20,
                60 - 5 + 16 + 16 + 16 + 16, Graphics.TOP | Graphics.LEFT);

        drawPanelRows(g, 5, 160, 100, 60 * 2);


        // The panel shows the equipped piece picked by bagRow; labels are drawn even when its
        // count is 0, values only when it is above 0.
        Equipment equ = ((Equipment) player.getEquipment().elementAt(bagRow));

        for (int i = 0; i < 5; i++)
            g.drawString(attrLabels[i], 170, 110 + 7 - fontHeight / 2 + i * 35, 20);

        if (equ.count > 0) {

            // Quality (attribute 5) goes on row 0 in its own colour; an unlisted value leaves that
            // row's value blank.
            if (equ.getAttr(5) == 0) {
                g.setColor(0xffffff);
                g.drawString("白色", 174 + 1 + smallFont.stringWidth(attrLabels[0]), 110 + 7 - fontHeight / 2, Graphics.TOP | Graphics.LEFT);

            } else if (equ.getAttr(5) == 1) {
                g.setColor(0x0000ff);
                g.drawString("蓝色", 174 + 1 + smallFont.stringWidth(attrLabels[0]), 110 + 7 - fontHeight / 2, Graphics.TOP | Graphics.LEFT);

            } else if (equ.getAttr(5) == 2) {
                g.setColor(0xb36bff);
                g.drawString("紫色", 174 + 1 + smallFont.stringWidth(attrLabels[0]), 110 + 7 - fontHeight / 2, Graphics.TOP | Graphics.LEFT);

            } else if (equ.getAttr(5) == 3) {
                g.setColor(0xff00f0);
                g.drawString("粉色", 174 + 1 + smallFont.stringWidth(attrLabels[0]), 110 + 7 - fontHeight / 2, Graphics.TOP | Graphics.LEFT);

            }

            g.setColor(0xffffb8);
            // All values start at the same x, 175 plus the width of attrLabels[0], one row per 35
            // px. Rows 1 to 4 hold attributes 6, 7, 8 and 11, the same order drawCharacterDetail
            // uses.
            g.drawString("" + equ.getAttr(6), 170 + 5 + smallFont.stringWidth(attrLabels[0]), 110 + 7 - fontHeight / 2 + 35, Graphics.TOP | Graphics.LEFT);
            g.drawString("" + equ.getAttr(7), 170 + 5 + smallFont.stringWidth(attrLabels[0]), 110 + 7 - fontHeight / 2 + 70, Graphics.TOP | Graphics.LEFT);
            g.drawString("" + equ.getAttr(8), 170 + 5 + smallFont.stringWidth(attrLabels[0]), 110 + 7 - fontHeight / 2 + 105, Graphics.TOP | Graphics.LEFT);
            g.drawString("" + equ.getAttr(11), 170 + 5 + smallFont.stringWidth(attrLabels[0]), 110 + 7 - fontHeight / 2 + 140, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawInventory(Graphics g) {
        drawBackground(g);

        paintTitleBar(g);

        drawFramedPanel(g, panelFrameImages, backgroundImage, 20 + 10, gridY - 40, 160 * 2 - 20, 170, 0);

        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                g.drawImage(cursorImage, gridX + j * 24, gridY + i * 24, Graphics.VCENTER | Graphics.HCENTER);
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
                                equ.draw(g, gridX + j * cursorImage.getWidth(), gridY + i * cursorImage.getHeight(), Graphics.VCENTER | Graphics.HCENTER);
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
                    g.drawImage(cursorImage2, gridX + cursorCol * cursorImage.getWidth(), gridY + cursorRow * cursorImage.getHeight(), Graphics.VCENTER | Graphics.HCENTER);
                }
                break;

            case 1: // items
                len = player.items.size();

                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < 5; j++) {
                        if ((i * 5 + j) < len) {
                            Item item = (Item) player.items.elementAt(i * 5 + j);
                            if (item.count > 0) {

                                item.draw(g, gridX + j * cursorImage.getWidth(), gridY + i * cursorImage.getHeight(), Graphics.VCENTER | Graphics.HCENTER);
                                // The count badge sits at the cell's lower right, 12 px right of
                                // and 8 px below its centre.
                                drawNumber(g, gridX + j * cursorImage.getWidth() + 15 - 3, gridY + i * cursorImage.getHeight() + 10 - 2, item.count, levelBadgeImage, 10, 10);
                            }
                        } else {
                            i = 5;
                            j = 5;
                        }

                    }
                }
                if (bagFocus == 1) {
                    g.drawImage(cursorImage2, gridX + cursorCol * (cursorImage2.getWidth() + 2), gridY + cursorRow * (cursorImage2.getHeight() + 2), Graphics.VCENTER | Graphics.HCENTER);
                }

                break;

            case 2: // mission
                len = player.missions.size();

                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < 5; j++) {

                        if ((i * 5 + j) < len) {
                            Mission mission = (Mission) player.missions.elementAt(i * 5 + j);
                            if (mission.count > 0) {
                                mission.draw(g, gridX + j * cursorImage.getWidth(), gridY + i * cursorImage.getHeight(), Graphics.VCENTER | Graphics.HCENTER);
                                drawNumber(g, gridX + j * cursorImage.getWidth() + 15 - 3, gridY + i * cursorImage.getHeight() + 10 - 2, mission.count, levelBadgeImage, 10, 10);
                            }
                        } else {
                            i = 5;
                            j = 5;
                        }

                    }
                }
                if (bagFocus == 2) {
                    g.drawImage(cursorImage2, gridX + cursorCol * cursorImage.getWidth(), gridY + cursorRow * cursorImage.getHeight(), Graphics.VCENTER | Graphics.HCENTER);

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
                                drawNumber(g, X + j * 39 + 14, Y + i * 39 + 10, mission.count, levelBadgeImage, 10, 10);
                            }
                        } else {
                            i = 5;
                            j = 5;
                        }

                    }
                }

                if (bagFocus == 3) {
                    g.drawImage(cursorImage2, X + cursorCol * 39, Y + cursorRow * 39, Graphics.VCENTER | Graphics.HCENTER);

                }
                break;

            default:
                break;
        }

        drawCoinGauge(g);
    }


    private void drawEquipSlots(Graphics g, int x, int y) {

        // This is the total width of the four slots with 5 px spacing, used to centre the group on
        // x=120, half of the 240 px screen. Example: a 30 px slot frame gives 140, so startX is
        // 50.
        int slotWidth = (equipSlotFrames[0].getWidth() + 5) << 2;
        int startX = 120 - slotWidth / 2;

        for (int i = 0; i < 4; ++i) {
            g.drawImage(equipSlotFrames[0], startX + i * (equipSlotFrames[0].getWidth() + 5), y, Graphics.TOP | Graphics.HCENTER);
            // The highlight frame sits above its slot and overlaps it by 2 px.
            g.drawImage(equipHighlightFrames[i], startX + i * (equipSlotFrames[0].getWidth() + 5), y - equipHighlightFrames[i].getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
            // A negative id marks an empty slot, which gets only its frames.
            if (player.equippedIds[i] >= 0) {
                Item item = player.getItem(player.equippedIds[i]);
                item.drawIcon(g, startX + i * (equipSlotFrames[0].getWidth() + 5), y + 5, Graphics.TOP | Graphics.HCENTER);

            }
        }

        // The selection frame is drawn last so it lies over the slot and its icon.
        g.drawImage(equipSlotFrames[1], startX + selectedSlot * (equipSlotFrames[1].getWidth() + 3), y, Graphics.TOP | Graphics.HCENTER);
    }

    private void drawItemDetail(Graphics g) {
        drawBackground(g);

        g.setColor(0xcaac87);

        Item item;
        // Sub-states 28 and 30 read the item from detailList, all others from the player's
        // inventory; both use the grid cursor as a row-major index, cursorRow*5+cursorCol.
        if (subState != 28 && subState != 30) {
            item = player.getItem(cursorRow * 5 + cursorCol);
        } else {
            item = (Item) detailList.elementAt(cursorRow * 5 + cursorCol);
        }

        drawPanelRows(g, 1, 20, 50, 320);

        item.draw(g, 30, 67 - cursorImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(item.getText(0), 120, 67 - fontHeight / 2, Graphics.TOP | Graphics.HCENTER);

        drawTextLines(g, item.getText(7), iconX, 98);

        // In those same sub-states, or when busy, the price (attribute 3) is shown instead of the
        // shortcut-key picker.
        if ((busy || subState == 28) || subState == 30) {
            g.drawString("价格：" + item.getAttr(3), 15, 240 - cursorImage.getHeight() * 2, Graphics.TOP | Graphics.LEFT);

        } else {
            int offsetY = 240 - bannerImage2.getHeight() / 2;
            drawPanelRows(g, 1, 20, offsetY, 320);

            g.setColor(0xffffff);
            g.drawString("选择快捷键", 120, offsetY + bannerImage2.getHeight() / 2 - fontHeight / 2, Graphics.TOP | Graphics.HCENTER);

            drawEquipSlots(g, 120, offsetY + bannerImage2.getHeight() + 15);
        }

        drawCoinGauge(g);

        // The message box and the option menu come after everything else so they are painted on
        // top.
        if (showMessage) {
            paintPanelText(g, message);
            paintConfirmButton(g, 195);
        }

        drawOptionMenu(g);
    }


    private void drawCharacterDetail(Graphics g) {
        drawBackground(g);

        g.setColor(0xcaac87);

        Equipment equ;
        // Sub-state 23 picks from the equipped list by bagRow, 27 and 29 pick from detailList, and
        // the rest pick from the bag grid.
        if (subState == 23) {
            equ = (Equipment) player.getEquipment().elementAt(bagRow);
        } else {
            if (subState != 27 && subState != 29) {
                equ = player.getEquipmentAt(cursorRow * 5 + cursorCol); // equipment details
            } else {
                equ = (Equipment) detailList.elementAt(cursorRow * 5 + cursorCol);
            }


        }


        drawPanelRows(g, 7, 20, 30, 320);
        equ.draw(g, 50, 47 - cursorImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(equ.getText(1), 120, 47 - fontHeight / 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString("等级：" + equ.getAttr(2), 30, 47 - fontHeight / 2 + 35, Graphics.TOP | Graphics.LEFT);
        g.drawString("品级：", 30, 47 - fontHeight / 2 + 35 + 35, Graphics.TOP | Graphics.LEFT);
        g.drawString("力量：" + equ.getAttr(6), 30, 47 - fontHeight / 2 + 35 + 35 + 35, Graphics.TOP | Graphics.LEFT);
        g.drawString("智力：" + equ.getAttr(7), 30, 47 - fontHeight / 2 + 35 + 35 + 35 + 35, Graphics.TOP | Graphics.LEFT);
        g.drawString("敏捷：" + equ.getAttr(8), 30, 47 - fontHeight / 2 + 35 + 35 + 35 + 35 + 35, Graphics.TOP | Graphics.LEFT);
        g.drawString("体力：" + equ.getAttr(11), 30, 47 - fontHeight / 2 + 35 + 35 + 35 + 35 + 35 + 35, Graphics.TOP | Graphics.LEFT);

        // Quality (attribute 5) values 0 to 3 are written as white, blue, purple or pink text in
        // that colour; any other value prints nothing after the label.
        if (equ.getAttr(5) == 0) {
            g.setColor(0xffffff);
            g.drawString("白色", 30 + smallFont.stringWidth(attrLabels[0]), 47 - fontHeight / 2 + 35 + 35, Graphics.TOP | Graphics.LEFT);

        } else if (equ.getAttr(5) == 1) {
            g.setColor(0x0000ff);
            g.drawString("蓝色", 30 + smallFont.stringWidth(attrLabels[0]), 47 - fontHeight / 2 + 35 + 35, Graphics.TOP | Graphics.LEFT);

        } else if (equ.getAttr(5) == 2) {
            g.setColor(0xb36bff);
            g.drawString("紫色", 30 + smallFont.stringWidth(attrLabels[0]), 47 - fontHeight / 2 + 35 + 35, Graphics.TOP | Graphics.LEFT);

        } else if (equ.getAttr(5) == 3) {
            g.setColor(0xff00f0);
            g.drawString("粉色", 30 + smallFont.stringWidth(attrLabels[0]), 47 - fontHeight / 2 + 35 + 35, Graphics.TOP | Graphics.LEFT);

        }

        drawCoinGauge(g);

        if ((busy || subState == 43)) {
            // Equipment prices come from attribute 4, while item prices come from attribute 3.
            g.drawString("价格：" + equ.getAttr(4), 15, 240 - cursorImage.getHeight() * 2, Graphics.TOP | Graphics.LEFT);

        }

        if (showMessage) {
            paintPanelText(g, message);

            paintConfirmButton(g, 195);
        }

        drawOptionMenu(g);
    }


    private void drawSkillDetail(Graphics g) {
        drawBackground(g);

        g.setColor(0xcaac87);

        Mission mission = player.getMission(cursorRow * 5 + cursorCol);
        drawPanelRows(g, 1, 20, 30, 320);
        mission.draw(g, 25, 47 - cursorImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

        // 230/2+5 is 120, the centre of the 240 px screen.
        g.drawString(mission.getText(0), 230 / 2 + 5, 47 - fontHeight / 2, Graphics.TOP | Graphics.HCENTER);
        drawTextLines(g, mission.getText(4), iconX, 65 + (fontHeight << 1));

        if (busy || (subState == 27 || subState == 29)) {
            g.drawString("价格：1", 15, 240 - cursorImage.getHeight() * 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawBackground(Graphics g) {
        g.setColor(0xffffff);
        drawFramedPanel(g, panelImages, borderImage, 0, 0, 240, 240, 0);
    }

    // Draws a frame from corner (frames[0]) and edge (frames[1]) pieces; the inside is tiled with
    // fill, or filled with fillColor when fill is null, or left empty when fillColor is -1.
    private static void drawFramedPanel(Graphics g, Image[] frames, Image fill, int x, int y, int w, int h, int fillColor) {
        int extra = 0;
        int method = 2;
        // With a fill image, both the inner tiling and the edge strips start one fill width in
        // from x, so the fill image's width also sets where the border pieces begin.
        if (fill != null) {
            extra = fill.getWidth();
            int rows = w / fill.getWidth();
            int rx = h / fill.getHeight();
            if (w % fill.getWidth() != 0) {
                ++rows;
            }

            // The first and last tile in each direction are dropped to leave room for the border,
            // and only the horizontal count is rounded up. Example: w=240, h=240 with a 16 px fill
            // gives 15 and 15, then 13 by 13 tiles starting at x+16, y+16.
            rows -= 2;
            rx -= 2;

            for (int i = 0; i < rows; ++i) {
                for (int j = 0; j < rx; ++j) {
                    g.drawImage(fill, x + fill.getWidth() + i * fill.getWidth(), y + fill.getHeight() + j * fill.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
            }
        } else if (fillColor != -1) {
            g.setColor(fillColor);
            g.fillRect(x + 1, y + 1, w - 2, h - 2);
        } else {
            method = 1;
        }

        int i;
        // method is how many edge pieces are left out for the corners: 2 when the inside is filled
        // with a tile or a colour, 1 when nothing is filled.
        for (i = 0; i < w / frames[1].getWidth() - method; ++i) {
            g.drawRegion(frames[1], 0, 0, frames[1].getWidth(), frames[1].getHeight(), Sprite.TRANS_NONE, x + extra + i * frames[1].getWidth(), y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(frames[1], 0, 0, frames[1].getWidth(), frames[1].getHeight(), Sprite.TRANS_ROT180, x + extra + i * frames[1].getWidth(), y + h - frames[1].getHeight(), Graphics.TOP | Graphics.LEFT);
        }

        // Vertical edges step by the edge piece's width because the piece is drawn turned a
        // quarter turn.
        for (i = 0; i < h / frames[1].getWidth() - method; ++i) {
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
            drawFramedPanel(g, panelFrameImages, backgroundImage, x, y + i * 35, w, 30, 0);
        }
    }

    private void drawListFrame(Graphics g, int x, int y) {
        drawFramedPanel(g, selectionFrameImages, null, 10, y, 160 * 2, 30, -1);
    }


    private void drawQuestList(Graphics g) {
        drawBackground(g);
        paintTitleBar(g);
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
            g.drawImage(scrollBarImages[1], x, 45 - scrollBarImages[1].getHeight(), Graphics.TOP | Graphics.LEFT);
            for (int i = 0; i < 23; ++i) {
                g.drawImage(scrollBarImages[0], x, 45 + i * scrollBarImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
            }

            // The bottom cap is the top cap flipped vertically, placed right after the 23 track
            // tiles.
            g.drawRegion(scrollBarImages[1], 0, 0, scrollBarImages[1].getWidth(), scrollBarImages[1].getHeight(), Sprite.TRANS_MIRROR_ROT180, x, 45 + 23 * scrollBarImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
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
            if (activeUnit.getStatus(questId) == 2) {
                g.setColor(0xffffff);
            } else {
                g.setColor(0xc5c5c5);
            }

            // Icons are taken from index 1 onward; attributeIcons[0] is not used here.
            g.drawImage(attributeIcons[1 + activeUnit.getIconIndex(questId, 11)], iconX, 70 - attributeIcons[1].getHeight() / 2 + i * rowH, Graphics.TOP | Graphics.LEFT);

            if (activeUnit.isDone(questId)) {
                g.setColor(0xffcc00);
                g.drawString(activeUnit.getName(questId) + "[完成]", 48, 70 - fontHeight / 2 + i * rowH, Graphics.TOP | Graphics.LEFT);
            }
            if (activeUnit.isAccepted(questId)) {
                g.setColor(0xffcc00);
                g.drawString(activeUnit.getName(questId) + "[已接]", 48, 70 - fontHeight / 2 + i * rowH, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(activeUnit.getName(questId), 48, 70 - fontHeight / 2 + i * rowH, Graphics.TOP | Graphics.LEFT);
            }
        }

    }

    private void drawQuestDetail(Graphics g) {
        drawBackground(g);
        // The reward banner sits two text lines plus its own height above y=280. The description
        // box starts at 40+fontHeight and ends one text line above the banner.
        int y = 280 - (fontHeight << 1) - bannerImage2.getHeight();
        g.drawImage(bannerImage2, 120, y, Graphics.TOP | Graphics.HCENTER);
        paintTitleBar(g);
        g.setColor(0xffffff);
        g.drawImage(questDetailIcons[activeUnit.getIconIndex(keyCount, 11)], iconX, 40, Graphics.TOP | Graphics.LEFT);
        g.drawString(activeUnit.getName(keyCount), 120, 40, Graphics.TOP | Graphics.HCENTER);

        // keyCount serves as the quest id for every lookup on this screen.
        cutscenePlayer.show(activeUnit.getRewards(keyCount, 6), 10, 40 + fontHeight, 220, y - (fontHeight << 1) - 40);

        cutscenePlayer.draw(g);

        g.drawString("任务奖励", 120, y + bannerImage2.getHeight() / 2 - fontHeight / 2, Graphics.TOP | Graphics.HCENTER);

        drawCardRow(g, iconX, y + bannerImage2.getHeight(), activeUnit);
    }
}
